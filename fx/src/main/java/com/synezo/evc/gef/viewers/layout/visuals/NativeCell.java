/*
 * A list cell for NativeComboSkin; after each default item update it lets the skin set the
 * displayed text.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.control.ListCell;

class NativeCell extends ListCell<String> {
    final NativeComboSkin owner;

    NativeCell(final NativeComboSkin owner) {
        this.owner = owner;
    }

    @Override
    public void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);

        owner.updateDisplayText(this, item, empty);
    }
}
