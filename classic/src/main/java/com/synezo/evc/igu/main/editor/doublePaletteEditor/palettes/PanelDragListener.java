/*
 * Handles mouse input on a palette panel: a left-button drag resizes an open panel, and a left
 * click without movement toggles it between collapsed and pinned open. Each change is saved
 * through PaletteSettings. pressed, dragging and wasOpen carry state from mouseDown through
 * mouseMove to mouseUp, which resets all three.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * MouseListener class that resizes the palette panel by dragging and toggles it on click
 */

class PanelDragListener extends MouseAdapter implements MouseMoveListener {

    final PalettePanel panel;

    /**
     * Set by the first move after a left press, so even a one-pixel move turns the click into a
     * drag.
     */
    protected boolean dragging = false;

    /**
     * Whether the panel was PINNED_OPEN or EXPANDED at press time; only such panels can be
     * resized.
     */
    protected boolean wasOpen = false;

    /**
     * True between a left-button press and the next mouseUp.
     */
    protected boolean pressed = false;

    /**
     * Press coordinates; they stay fixed, so each move measures its offset from the press point.
     */
    protected int startX;

    protected int startY;

    public PanelDragListener( PalettePanel panel )
    {

        this.panel = panel;

    }

    @Override
    public void mouseDown( MouseEvent e )
    {
        // Only the left button starts a press or drag.
        if ( e.button != 1 )
        {
            return;
        }

        pressed = true;
        wasOpen = panel.isState( PaletteState.PINNED_OPEN )
                          || panel.isState( PaletteState.EXPANDED );
        startX = e.x;
        startY = e.y;
    }

    public void mouseMove( MouseEvent e )
    {
        if ( pressed )
        {
            dragging = true;
        }

        if ( dragging )
        {
            // A collapsed panel is not resized, but dragging stays true, so the release will not
            // toggle it either.
            if ( !wasOpen )
            {
                return;
            }

            int s;

            // For a TOP panel pressed at y=20 and moved to y=30, s = 10 is negated to -10 and the
            // size drops by 10; for LEFT the x offset is negated the same way.
            if ( ( panel.position == SWT.TOP ) || ( panel.position == SWT.BOTTOM ) )
            {
                s = e.y - startY;

                if ( panel.position == SWT.TOP )
                {
                    s = -s;
                }
            }
            else
            {
                s = e.x - startX;

                if ( panel.position == SWT.LEFT )
                {
                    s = -s;
                }
            }

            // The new size is saved together with the current state, so it is kept across
            // sessions.
            panel.setSize( panel.size + s );
            PaletteSettings.setPanelState( panel.getPalettePanelID(), panel.getState() );

            // Drawing is suspended during layout to avoid painting intermediate sizes, and update
            // then paints at once.
            panel.container.getParent().setRedraw( false );
            panel.container.getParent().layout();
            panel.container.getParent().setRedraw( true );
            panel.container.getParent().update();

            PalettePanel.refreshAll( panel );
        }
    }

    @Override
    public void mouseUp( MouseEvent e )
    {
        // Click toggle: COLLAPSED becomes PINNED_OPEN, PINNED_OPEN or EXPANDED become COLLAPSED,
        // and any other state is left unchanged.
        if ( !dragging && e.button == 1 )
        {
            if ( panel.isState( PaletteState.COLLAPSED ) )
            {
                panel.setState( PaletteState.PINNED_OPEN );
                PaletteSettings.setPanelState( panel.getPalettePanelID(), PaletteState.PINNED_OPEN );
            }
            else if ( panel.isState( PaletteState.PINNED_OPEN )
                              || panel.isState( PaletteState.EXPANDED ) )
            {
                panel.setState( PaletteState.COLLAPSED );
                PaletteSettings.setPanelState( panel.getPalettePanelID(), PaletteState.COLLAPSED );
            }
        }

        // Reset on every release, including other buttons, so the next press starts clean.
        dragging = false;
        wasOpen = false;
        pressed = false;
    }
}
