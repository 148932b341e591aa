/*
 * Scrolls the owning panel to follow the caret whenever the caret moves while the styled text
 * control has focus.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;

class TextChangeScrollListener implements CaretListener {
    final StyledTextPanel owner;

    TextChangeScrollListener(StyledTextPanel owner) {
        this.owner = owner;
    }

    @Override
    public void caretMoved(CaretEvent event) {
        if (this.owner.textControl.isFocusControl()) {
            this.owner.scrollToOffset(event.caretOffset);
        }

    }
}
