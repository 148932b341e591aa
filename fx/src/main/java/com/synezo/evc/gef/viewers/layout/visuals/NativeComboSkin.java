/*
 * Skin for NativeComboView. Its cell factory creates NativeCell instances passed through the
 * inherited styleCell, and it reports the view's inner pane as the combo's parent node.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

class NativeComboSkin extends StyledComboBoxSkin<String> {
    final NativeComboView view;

    NativeComboSkin(final NativeComboView view, final ComboBox box) {
        super(box);
        this.view = view;
    }

    protected Callback<ListView<String>, ListCell<String>> getDefaultCellFactory() {
        return listView -> {
            // Each cell keeps this skin so that its updateItem can call back into
            // updateDisplayText.
            final NativeCell listCell = new NativeCell(NativeComboSkin.this);
            styleCell(listCell);
            return listCell;
        };
    }

    @Override
    protected Node getComboParent() {
        return view.getInnerPane();
    }

}
