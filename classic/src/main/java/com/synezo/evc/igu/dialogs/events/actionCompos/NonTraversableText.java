/*
 * Text field for KeyPressedComposite that overrides the PText hook stopTraverseToShell to always
 * return true.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;

class NonTraversableText extends PText {
    final KeyPressedComposite owner;

    NonTraversableText(KeyPressedComposite owner, PComposite composite, int i) {
        super(composite, i);
        this.owner = owner;
    }

    @Override
    protected boolean stopTraverseToShell() {
        return true;
    }
}
