package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.swt.SWT;

/**
 * The listener triggered when the user presses a key while the canvas is focused, that will respond by
 * scrolling the viewport depending on the specific key.
 * <p>The listener uses arrow keys, Home/End and Page Up/Down, moving the viewport to the
 * specified key direction.</p>
 * <br><br>
 * Pan movements are calculated relative to the viewport size (25% dimension on key hit).
 */
class ScrollKeyListener extends KeyListener.Stub {

    final ViewportNavigator navigator;

    /**
     * Create a new ScrollKeyListener for a {@link ViewportNavigator}.
     *
     * @param navigator the {@link ViewportNavigator} that will be notified
     */
    ScrollKeyListener(ViewportNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Listens for arrow, Home/End and Page Up/Down keys, taking the
     * {@code mirrored} state into account for the horizontal arrows.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Steps are a quarter of the client area, e.g. 400x200 gives 100 horizontally and 50
        // vertically. Integer division makes an area under 4 pixels step 0.
        int xWeight = ViewportNavigator.getViewport(navigator).getClientArea().width / 4;
        int yWeight = ViewportNavigator.getViewport(navigator).getClientArea().height / 4;

        // When mirrored, the right arrow scrolls toward negative x and the left arrow toward
        // positive x. Home and End ignore mirroring.
        if (event.keycode == SWT.HOME || (navigator.isMirrored() ? event.keycode == SWT.ARROW_RIGHT
                : event.keycode == SWT.ARROW_LEFT)) {
            ViewportNavigator.getViewport(navigator).setViewLocation(
                    ViewportNavigator.getViewport(navigator).getViewLocation().translate(-xWeight, 0));
        } else if (event.keycode == SWT.END
                || (navigator.isMirrored() ? event.keycode == SWT.ARROW_LEFT : event.keycode == SWT.ARROW_RIGHT)) {
            ViewportNavigator.getViewport(navigator).setViewLocation(
                    ViewportNavigator.getViewport(navigator).getViewLocation().translate(xWeight, 0));
        } else if (event.keycode == SWT.ARROW_UP || event.keycode == SWT.PAGE_UP) {
            // Page Up and Page Down move by the same quarter step as the arrows, not by a full
            // page.
            ViewportNavigator.getViewport(navigator).setViewLocation(
                    ViewportNavigator.getViewport(navigator).getViewLocation().translate(0, -yWeight));
        } else if (event.keycode == SWT.ARROW_DOWN || event.keycode == SWT.PAGE_DOWN) {
            ViewportNavigator.getViewport(navigator).setViewLocation(
                    ViewportNavigator.getViewport(navigator).getViewLocation().translate(0, yWeight));
        }
    }
}
