/*
 * On mouse release, tests the left arrow's area before the right one and selects the previous or
 * next item. Clicks on the items themselves are handled by each item's own listener.
 */
package com.synezo.pcontrols.carrousel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseSelectListener implements MouseListener {

    final Carousel carousel;

    MouseSelectListener(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (carousel.hitsLeftArrow(e.x, e.y)) {
            carousel.selectPrevious();
        } else if (carousel.hitsRightArrow(e.x, e.y)) {
            carousel.selectNext();
        }
    }

    @Override
    public void mouseDown(MouseEvent e) {
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }
}
