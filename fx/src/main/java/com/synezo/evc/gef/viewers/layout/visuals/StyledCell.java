/*
 * A list cell for StyledComboSkin. After the skin sets its text, it reapplies the style stored in
 * the combo's "textStyle" property for non-null items, so cells created or reused after applyStyle
 * still carry that style.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;

import javafx.scene.control.ListCell;

class StyledCell extends ListCell<String> {
    final StyledComboSkin owner;

    StyledCell(final StyledComboSkin owner) {
        this.owner = owner;
    }

    @Override
    public void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);

        owner.updateDisplayText(this, item, empty);

        if (item != null && owner.view.comboBox.getProperties().get("textStyle") != null) {
            owner.view.applyStyle(this,
                    (TextStyle2) owner.view.comboBox.getProperties().get("textStyle"));
        }
    }
}
