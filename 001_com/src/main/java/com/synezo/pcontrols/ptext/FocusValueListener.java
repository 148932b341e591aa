package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.LineListener;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextRange2;

class FocusValueListener implements LineListener {
    final StyledTextPanel owner;

    FocusValueListener(StyledTextPanel owner) {
        this.owner = owner;
    }

    @Override
    public void lineChanged(TextRange2 event) {
        // Scrolls only while the text control has focus, so changes made while unfocused leave the
        // view as it is.
        if (this.owner.textControl.isFocusControl()) {
            this.owner.scrollToOffset(this.owner.textControl.getCaretPosition());
        }

    }
}
