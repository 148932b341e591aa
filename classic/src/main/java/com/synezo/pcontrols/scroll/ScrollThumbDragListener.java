package com.synezo.pcontrols.scroll;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

/**
 * Listens to clicks on a scrollable control's thumb and allows it to be
 * dragged to the desired position.
 */
class ScrollThumbDragListener implements MouseListener, MouseMoveListener {

    // The scrollbar whose thumb is dragged
    final PScrollBar scrollBar;
    private boolean dragging;
    private int dragOrigin;
    // Scroll position when the drag started
    float startScroll;

    /**
     * Creates a drag listener for the thumb of the given scrollbar.
     */
    public ScrollThumbDragListener( final PScrollBar scrollBar ) {
        this.scrollBar = scrollBar;
        dragging = false;
        dragOrigin = 0;
    }

    @Override
    public void mouseMove( final MouseEvent e ) {

        // Display coordinates are used because the thumb moves under the pointer as it scrolls, so
        // coordinates local to the thumb would shift mid-drag.
        if ( dragging ) {
            // Calculate number of pixels scrolled per pixel dragged
            int trackSize = scrollBar.isVertical() ? scrollBar.getBounds().height : scrollBar.getBounds().width;
            // The thumb can only travel the part of the track not covered by itself.
            int markerSize = scrollBar.isVertical() ? PScrollBar.thumbOf( scrollBar ).getBounds().height : PScrollBar.thumbOf( scrollBar ).getBounds().width;
            final int trackRange = ( trackSize - markerSize );

            // With nothing to scroll or no room for the thumb to travel, the ratio below would be
            // zero or divide by zero.
            if ( scrollBar.getMaxScroll() == 0 || trackRange == 0 ) {
                return;
            }

            // Example: track 200, thumb 50, max scroll 600 gives 150 / 600 = 0.25, so a 30 px drag
            // scrolls 120.
            final float pixelRatio = (float)trackRange / scrollBar.getMaxScroll();
            final Point displayPoint = PScrollBar.thumbOf( scrollBar ).toDisplay( e.x, e.y );
            // The offset is taken from the position at mouse-down, not the last move, and the
            // scroll delta is truncated toward zero.
            final float scrollPosition = startScroll + (int)( ( ( scrollBar.isVertical() ? displayPoint.y : displayPoint.x ) - dragOrigin )
                / pixelRatio );
            scrollBar.setScrollPosition( scrollPosition );
        }
    }

    @Override
    public void mouseDoubleClick( final MouseEvent e ) {}

    @Override
    public void mouseDown( final MouseEvent e ) {
        // Only the primary button starts a drag.
        if ( e.button == 1 ) {
            final Point displayPoint = PScrollBar.thumbOf( scrollBar ).toDisplay( e.x, e.y );
            dragOrigin = scrollBar.isVertical() ? displayPoint.y : displayPoint.x;
            startScroll = PScrollBar.scrollPositionOf( scrollBar );
            dragging = true;
            scrollBar.setHovered( true );
        }
    }

    @Override
    public void mouseUp( final MouseEvent e ) {
        // Any button release ends the drag.
        dragging = false;
        scrollBar.setHovered( false );
    }
}
