/*
 * Row skin that, after the base layout, places the row's disclosure box and arrow at the left edge
 * and shows them only for items whose getEditable is false.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ExpandableRowSkin<T extends RowItem> extends LoadingOverlayRowSkin<T>{

    public ExpandableRowSkin(ExpandableTableRow<T> tableRow) {
        super(tableRow);
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        super.layoutChildren(x, y, w, h);
        VBox disclosureBox = ((ExpandableTableRow<T>)getSkinnable()).getDisclosureBox();
        StackPane arrowPane = ((ExpandableTableRow<T>)getSkinnable()).getArrowPane();
        boolean visible = getSkinnable().getItem() != null && !((RowItem)getSkinnable().getItem()).getEditable();
        disclosureBox.setVisible(visible);
        arrowPane.setVisible(visible);
        if(visible) {
            double D = 14;
            double realX = x + 5;
            
            // The 14×14 box sits 5 px in from x and is centered vertically, so h = 30 puts it at y
            // + 8; the 8×5 arrow sits 3 px further right and is centered the same way.
            disclosureBox.relocate(realX, y + (h - D) / 2);
            disclosureBox.resize(D, D);
            
            arrowPane.relocate(realX + 3, y + (h - 5) / 2);
            arrowPane.resize(8, 5);
            arrowPane.layout();
            
            // Nodes that have no parent are added to the skin's children, and toFront keeps them
            // drawn above the cells.
            if(disclosureBox.getParent() == null)
                getChildren().add(disclosureBox);
            disclosureBox.toFront();

            if(arrowPane.getParent() == null)
                getChildren().add(arrowPane);
            arrowPane.toFront();
            // The arrow's rotation is 0 when the item is expanded and 270 otherwise.
            arrowPane.setRotate(getSkinnable().getItem() != null && ((RowItem)getSkinnable().getItem()).getExpanded() ? 0 : 270);
        }
    }
}
