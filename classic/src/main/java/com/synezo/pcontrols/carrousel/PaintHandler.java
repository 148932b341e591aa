/*
 * Paints the whole carousel. It fills the background, lets each item draw itself at its bounds,
 * then draws both arrows vertically centered at the edges, so they stay on top of any item.
 */
package com.synezo.pcontrols.carrousel;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PaintHandler implements PaintListener {

    final Carousel carousel;

    PaintHandler(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void paintControl(PaintEvent e) {
        if (e.gc.isDisposed()) {
            return;
        }

        e.gc.setBackground(carousel.getBackground());
        e.gc.fillRectangle(0, 0, carousel.getBounds().width, carousel.getBounds().height);

        for (CarouselItem item : carousel.items) {
            item.paint(e.gc);
        }

        // Draw arrows
        e.gc.drawImage(Carousel.ARROW_LEFT, 0, (carousel.getBounds().height - Carousel.ARROW_LEFT.getBounds().height) / 2);
        // The right arrow's x is the carousel width minus the arrow width. This is the same
        // rectangle that hitsRightArrow tests for clicks.
        e.gc.drawImage(Carousel.ARROW_RIGHT, carousel.getBounds().width - Carousel.ARROW_RIGHT.getBounds().width, (carousel.getBounds().height - Carousel.ARROW_RIGHT.getBounds().height) / 2);
    }
}
