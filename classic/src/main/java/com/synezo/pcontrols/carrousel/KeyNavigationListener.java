/*
 * Maps left and right arrow key presses on the carousel to selecting the previous or next item.
 * Other keys and all key releases do nothing, and the carousel ignores the request while a slide
 * is running.
 */
package com.synezo.pcontrols.carrousel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class KeyNavigationListener implements KeyListener {

    final Carousel carousel;

    KeyNavigationListener(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
     
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ARROW_LEFT) {
            carousel.selectPrevious();
        } else if (e.keyCode == SWT.ARROW_RIGHT) {
            carousel.selectNext();
        }
    }
}
