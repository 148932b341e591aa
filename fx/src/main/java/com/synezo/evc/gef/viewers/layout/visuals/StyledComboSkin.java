/*
 * Skin for CustomComboView. It creates StyledCell cells, colors cells from the view's paints and
 * stored text style, and rescales the popup to the canvas zoom each time the popup opens.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.util.Callback;

class StyledComboSkin extends StyledComboBoxSkin<String> {
    final CustomComboView view;
    private final CoveringScrollCanvas canvas;

    StyledComboSkin(final CustomComboView view, final ComboBox box,
            final CoveringScrollCanvas canvas) {
        super(box);
        this.view = view;
        this.canvas = canvas;
    }

    protected Callback<ListView<String>, ListCell<String>> getDefaultCellFactory() {
        return listView -> {
            final StyledCell listCell = new StyledCell(StyledComboSkin.this);
            styleCell(listCell);
            return listCell;
        };
    }

    @Override
    protected void updateCellColors(final boolean hover, final ListCell<?> listCell) {
        // Highlights the cell when it is hovered, or when it is selected and its parent is a
        // Group; both colors come from the view and stay null until its setters are called.
        if (hover || (listCell.isSelected() && listCell.getParent() instanceof Group)) {
            listCell.setTextFill(view.selectedTextPaint);
            listCell.setBackground(
                    new Background(new BackgroundFill(view.backgroundPaint, null, null)));
        } else {
            // Unselected cells take the stored style's text fill. Selected cells outside a Group,
            // and any cell when no style is stored, fall back to black.
            if (view.comboBox.getProperties().get("textStyle") != null
                    && !listCell.isSelected()) {
                listCell.setTextFill(((TextStyle2) view.comboBox.getProperties()
                        .get("textStyle")).getTextFill());
            } else {
                listCell.setTextFill(Color.BLACK);
            }
            listCell.setBackground(null);
        }
    }

    @Override
    protected void positionAndShowPopup() {
        super.positionAndShowPopup();

        // Hay que adaptarlo al zoom...
        Transform transform = null;
        // Only the last Scale in the list is kept for removal; when none is found, the removal
        // call removes nothing.
        for (final Transform t : getPopupContent().getTransforms()) {
            if (t instanceof Scale) {
                transform = t;
            }
        }
        // The previous zoom scale is removed first so that scales do not stack: without this,
        // opening twice at zoom 2 would draw the popup at 4.
        getPopupContent().getTransforms().removeAll(transform);

        // At a content scale of 1.5, the popup content is drawn at 150% in both directions.
        final double scale = canvas.getContentScale();
        final Transform scalateTransform = new Scale(scale, scale);
        getPopupContent().getTransforms().addAll(scalateTransform);

    }

    @Override
    protected Node getComboParent() {
        return view.getInnerPane();
    }

}
