package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextChangeEvent;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextChangeListener;

class TextChangeScrollListener implements TextChangeListener {
    final StyledTextPanel owner;

    TextChangeScrollListener(StyledTextPanel owner) {
        this.owner = owner;
    }

    @Override
    public void textChanged(TextChangeEvent event) {
        // Keeps the changed offset in view, but only while the text control has focus.
        if (this.owner.textControl.isFocusControl()) {
            this.owner.scrollToOffset(event.offset);
        }

    }
}
