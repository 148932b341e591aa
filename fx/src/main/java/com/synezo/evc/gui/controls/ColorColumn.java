/*
 * A thin, read-only tree-table column that shows each row's color as a small rectangle and cannot
 * be edited or reordered. The value factory exposes the row model element's color property, and
 * the cell factory builds one ColorCell per cell that draws that color. When reorderTargetable is
 * true, each cell is also set up by TreeDragController to handle drops.
 */
package com.synezo.evc.gui.controls;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.TreeDragController;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

public class ColorColumn<T extends TreeNode<ModelElement>> extends TreeTableColumn<T, Color> {

    /**
     * Read-only cell showing the item's color.
     * @param <T> Model type.
     */
    private class ColorCell<T extends TreeNode> extends TreeTableCell<T, Color> {

        /**
         * Color swatch shown in the cell.
         */
        private Rectangle swatch;

        /**
         * The flag comes from the column constructor and is fixed for the cell's lifetime, since
         * the drag controller is attached only here.
         */
        public ColorCell(boolean reorderTargetable) {
            setEditable(false);
            swatch = ControlFactory.createNode(Rectangle.class);
            // A 2 by 19 rectangle makes a narrow vertical bar; each cell keeps and refills its own
            // swatch instead of creating one per update.
            swatch.setHeight(19);
            swatch.setWidth(2);
            if (reorderTargetable) {
                // Manage drop on the cell
                new TreeDragController<T>(this, false, true);
            }

        }

        @Override
        protected void updateItem(Color t, boolean empty) {
            super.updateItem(t, empty);

            // Graphic-only display means no text ever shows in the cell, only the swatch.
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            if (t == null) {
                setGraphic(null);
            } else {
                // The swatch is set only while the row has a tree item; a null color removes the
                // graphic.
                if (getTreeTableRow().getTreeItem() != null) {
                    swatch.setFill(t);
                    setGraphic(swatch);
                }
            }
        }
    };

    /**
     * The no-argument form builds cells that are not drop targets.
     */
    public ColorColumn() {
        this(false);
    }

    public ColorColumn(boolean reorderTargetable) {
        setupValueFactory();
        setCellFactory(new Callback<TreeTableColumn<T, Color>, TreeTableCell<T, Color>>() {
            @Override
            public TreeTableCell<T, Color> call(TreeTableColumn<T, Color> p) {
                return new ColorCell<T>(reorderTargetable);
            }
        });
        setReorderable(false);
        setStyle("-fx-padding: 0 6 0 3;");
        setMinWidth(5);
        setPrefWidth(5);
        setEditable(false);
    }

    /**
     * Binds each cell to the color property of its item.
     */
    private void setupValueFactory() {
        setCellValueFactory(new Callback<CellDataFeatures<T, Color>, ObservableValue<Color>>() {
            @Override
            public ObservableValue<Color> call(CellDataFeatures<T, Color> prop) {
                // The first getValue() gives the tree node and the second gives its ModelElement;
                // returning the live color property lets the cell repaint when the color changes.
                return prop.getValue().getValue().getColorProperty();
            }
        });
    }
}
