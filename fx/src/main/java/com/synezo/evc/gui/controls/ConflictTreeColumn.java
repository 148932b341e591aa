/*
 * Shows one radio button per resolution option in each row of a tree table column and keeps the
 * chosen option's index in sync with that row's model. The cell value factory reads the conflict
 * property of the row's PrototypePartTreeModel. The cell factory makes a ConflictCell for each
 * cell, and the cell rebuilds its buttons on every updateItem call. A cell's selectedIndex is
 * bound both ways to the shown item's selected index, so a click writes the index back to the
 * item, and a reused cell drops its old binding first.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.evc.gui.main.editor.ui.palettes.PrototypePartTreeModel;
import com.synezo.pcontrols.ptree.TreeNode;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * Tree table column that shows radio buttons to choose how each conflict is resolved.
 *
 * @param <T> The type of TreeNode that the treeTableView references.
 */
public class ConflictTreeColumn<T extends TreeNode> extends TreeTableColumn<T, ResolveOptions> {

    private boolean interactive;

    public enum ResolveConflict {
        /**
         * Each label is looked up once, when the enum constants are initialized, so the text stays
         * fixed after the class loads.
         */
        COPY("ImportProjectDialogPane.copy"), DISCARD("ImportProjectDialogPane.discard"), UPDATE("ImportProjectDialogPane.update");

        private String label;

        ResolveConflict(String key) {
            this.label = Messages.getMessage(key);
        }

        /**
         * Returns the name of the conflict.
         *
         * @return The name of the conflict.
         */
        public String getName() {
            return label;
        }
    }

    /**
     * Cell of the column. It shows one radio button for each resolve option of the item.
     *
     * @param <T> The type of TreeNode that the treeTableView references.
     */
    private class ConflictCell<T extends TreeNode> extends TreeTableCell<T, ResolveOptions> {

        /**
         * One box per cell, reused across updates; its children are cleared and rebuilt each time
         * the item changes.
         */
        HBox buttonBox = ControlFactory.createBoundNode(HBox.class, treeTableViewProperty());

        /**
         * Cell-side end of the two-way binding; button handlers write here and the binding carries
         * the value to the item.
         */
        private SimpleIntegerProperty selectedIndex = new SimpleIntegerProperty();

        /**
         * The item property currently bound, kept only so that binding can be removed when the
         * cell is reused for another item.
         */
        private Property<Number> boundIndex;

        public ConflictCell() {
        }

        @Override
        protected void updateItem(ResolveOptions item, boolean empty) {
            super.updateItem(item, empty);
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            if (item != null && !empty) {

                // A new group per update makes the buttons built below exclusive among themselves
                // only.
                ToggleGroup group = new ToggleGroup();

                // Detach from the previously shown item before binding to the new one.
                if (boundIndex != null) {
                    selectedIndex.unbindBidirectional(boundIndex);
                }
                // Seeds the local index from the item so the loop below can mark the right button
                // as selected.
                selectedIndex.set(item.getSelectedIndex().get());
                selectedIndex.bindBidirectional(item.getSelectedIndex());
                boundIndex = item.getSelectedIndex();
                buttonBox.getChildren().clear();
                for (int i = 0; i < item.getOptions().length; i++) {
                    ResolveConflict selectedConflict = item.getOptions()[i];
                    RadioButtonControl button = ControlFactory.createNode(RadioButtonControl.class);
                    button.setText(selectedConflict.getName());
                    // For options [COPY, DISCARD] with index 1, only DISCARD starts selected; an
                    // index outside the array, such as -1, leaves every button unselected.
                    button.setSelected(i == selectedIndex.getValue());
                    group.getToggles().add(button);
                    buttonBox.getChildren().add(button);

                    // The 20-pixel right margin goes only between buttons: with three options, the
                    // first two get it and the last gets none.
                    if (i < item.getOptions().length - 1) {
                        HBox.setMargin(button, new Insets(0.0, 20.0, 0.0, 0.0));
                    }

                    final int index = i;
                    button.setOnAction(event -> {
                        // Writes only when the button ends up selected, and through the binding
                        // this also updates the item's index.
                        if (button.isSelected()) {
                            selectedIndex.set(index);
                        }
                    });
                }

                setGraphic(buttonBox);
                return;
            }
            // Empty rows and null items show no graphic.
            setGraphic(null);
        }
    }

    /**
     * Public constructor of the conflict column.
     */
    public ConflictTreeColumn(boolean interactive) {
        this.interactive = interactive;
        setPrefWidth(230);
        setResizable(false);
        setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<T, ResolveOptions>, ObservableValue<ResolveOptions>>() {
            @Override
            public ObservableValue<ResolveOptions> call(TreeTableColumn.CellDataFeatures<T, ResolveOptions> features) {
                // Each row's value must be a PrototypePartTreeModel, or the cast throws
                // ClassCastException.
                return ((PrototypePartTreeModel) features.getValue().getValue()).conflictProperty();
            }
        });
        setCellFactory(new Callback<TreeTableColumn<T, ResolveOptions>, TreeTableCell<T, ResolveOptions>>() {
            @Override
            public TreeTableCell<T, ResolveOptions> call(TreeTableColumn<T, ResolveOptions> column) {
                return new ConflictCell<T>();
            }
        });
    }

    public boolean isInteractive() {
        return interactive;
    }
}
