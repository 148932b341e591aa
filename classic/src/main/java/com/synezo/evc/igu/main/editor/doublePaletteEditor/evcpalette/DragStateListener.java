package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A simple listener that tracks mouse presses on the palette composite.
 * <br><br>
 * On MouseDown the owner's {@code dirty} flag is set to whether the button
 * had been released before; the owner is notified on every press and release.
 *
 */
class DragStateListener implements MouseListener {

    /**
     * Whether the mouse button has been released since the last press
     */
    private boolean pressed;

    /**
     * The palette composite
     */
    final ZoomablePaletteComposite owner;

    /**
     * Creates a new MouseListener for {@link ZoomablePaletteComposite}
     * 
     * @param owner the owner composite
     */
    DragStateListener(ZoomablePaletteComposite owner) {
        this.owner = owner;
        // Starts as released, so the first press sets dirty to true.
        pressed = true;
    }

    @Override
    public void mouseDoubleClick(MouseEvent evt) {
    }

    @Override
    public void mouseDown(MouseEvent evt) {
        // dirty is true only for a press that follows a release; two presses with no release
        // between set it false.
        owner.dirty = pressed;
        pressed = false;
        owner.fireChangeAndReset();
    }

    @Override
    public void mouseUp(MouseEvent evt) {
        pressed = true;
        // A release only re-arms the flag; dirty is left as the last press set it.
        owner.fireChangeAndReset();
    }
}
