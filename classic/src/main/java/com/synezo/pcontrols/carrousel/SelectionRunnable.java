/*
 * Finishes a slide on the display thread by applying the new selection and clearing the animating
 * flag. With no pending selection, listeners fire at once. With a pending one, the slide either
 * completes it or starts another one-step slide toward it, so a multi-step jump fires listeners
 * only on arrival.
 */
package com.synezo.pcontrols.carrousel;

class SelectionRunnable implements Runnable {

    final Carousel carousel;
    private final CarouselItem item;

    SelectionRunnable(Carousel carousel, CarouselItem item) {
        this.carousel = carousel;
        this.item = item;
    }

    @Override
    public void run() {
        carousel.applySelection(item);
        carousel.animating = false;

        // Slide pending item if need be
        if (carousel.pending) {
            if (carousel.pendingItem == item) {
                carousel.pendingItem = null;
                carousel.pending = false;
                carousel.fireSelected();
            } else {
                // Keep sliding to pending
                carousel.slideToPending();
            }
        } else {
            carousel.fireSelected();
        }
    }
}
