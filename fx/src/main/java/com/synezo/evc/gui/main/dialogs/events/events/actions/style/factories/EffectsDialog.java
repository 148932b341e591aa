/*
 * Dialog typed to an effects pane that keeps the factory which opened it in owner.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gui.main.dialogs.TypedResultDialog;

class EffectsDialog extends TypedResultDialog<EffectsDialogPane> {

    final EffectsStyleFactory owner;

    EffectsDialog(EffectsStyleFactory factory) {
        this.owner = factory;
    }
}
