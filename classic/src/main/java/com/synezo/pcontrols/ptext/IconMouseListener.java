/*
 * Passes presses and releases on a PText's right icon to that control's icon hooks. A press first
 * moves keyboard focus into the text control; double clicks do nothing.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class IconMouseListener implements MouseListener {
    final PText text;

    private IconMouseListener(PText text) {
        this.text = text;
    }

    public void mouseUp(MouseEvent event) {
        this.text.performIconUpAction(event);
    }

    public void mouseDown(MouseEvent event) {
        this.text.textControl.setFocus();
        this.text.performIconDownAction(event);
    }

    public void mouseDoubleClick(MouseEvent event) {
        ;
    }

    /**
     * The second argument is ignored; this constructor only calls the private one.
     */
    IconMouseListener(PText text, IconMouseListener other) {
        this(text);
    }
}
