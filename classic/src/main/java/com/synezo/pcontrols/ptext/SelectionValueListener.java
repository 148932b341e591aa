package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextActionListener;

/**
 * Keeps the caret in view after a key action (caret move, selection) in the panel's text.
 */
class SelectionValueListener implements TextActionListener {
    final StyledTextPanel owner;

    SelectionValueListener(StyledTextPanel owner) {
        this.owner = owner;
    }

    @Override
    public void textActionPerformed(int action) {
        this.owner.scrollToOffset(this.owner.textControl.getCaretOffset());
    }
}
