/*
 * Keeps the caret in view while typing. After each change to the styled text, the panel scrolls to
 * the caret offset, but only if that text control has focus; changes made without focus leave the
 * scroll position alone.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

class FocusValueListener implements ExtendedModifyListener {
    final StyledTextPanel owner;

    FocusValueListener(StyledTextPanel owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ExtendedModifyEvent event) {
        if (this.owner.textControl.isFocusControl()) {
            this.owner.scrollToOffset(this.owner.textControl.getCaretOffset());
        }

    }
}
