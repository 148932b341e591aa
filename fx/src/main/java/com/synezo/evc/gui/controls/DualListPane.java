/*
 * Places two list views side by side, with buttons to move elements between them one at a time or
 * all at once, and up/down buttons to reorder the right-hand list. buildUi must run before
 * setItems or updateButtonStates, because it creates the lists and the move-all buttons those
 * methods change. Which buttons are enabled depends on selection listeners on both lists and on
 * each move handler. setItems enables the move-all buttons only for the lists it is given that are
 * not empty.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.ModelListView;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class DualListPane extends HBox implements Attachable {
    protected ModelListView<ModelElement> sourceList;
    protected ModelListView<ModelElement> targetList;

    /**
     * Only the move-all buttons are kept as fields, because setItems and updateButtonStates toggle
     * them later; the other buttons are reached only through the handlers wired in buildUi.
     */
    private IconButton moveAllRightButton, moveAllLeftButton;

    @Override
    public void buildUi() {
        setSpacing(5);
        setPrefHeight(95);
        // Makes this pane span two columns when it is placed in a PGridPane.
        PGridPane.setColumnSpan(this, 2);

        sourceList = ComponentFactory.create(ModelListView.class);

        setHgrow(sourceList, Priority.ALWAYS);

        VBox center = ComponentFactory.create(VBox.class);
        center.setSpacing(4);

        IconButton moveRight = ComponentFactory.create(IconButton.class);
        moveRight.setSize(IconButtonSize.SMALL);
        moveRight.getStyleClass().add(ImageResources.MOVE_RIGHT_ICON.getResourceName());

        IconButton moveLeft = ComponentFactory.create(IconButton.class);
        moveLeft.setSize(IconButtonSize.SMALL);
        moveLeft.getStyleClass().add(ImageResources.MOVE_LEFT_ICON.getResourceName());

        moveAllRightButton = ComponentFactory.create(IconButton.class);
        moveAllRightButton.setSize(IconButtonSize.SMALL);
        moveAllRightButton.getStyleClass().add(ImageResources.MOVE_ALL_RIGHT_ICON.getResourceName());

        moveAllLeftButton = ComponentFactory.create(IconButton.class);
        moveAllLeftButton.setSize(IconButtonSize.SMALL);
        moveAllLeftButton.getStyleClass().add(ImageResources.MOVE_ALL_LEFT_ICON.getResourceName());

        center.getChildren().addAll(moveRight, moveLeft, moveAllRightButton, moveAllLeftButton);
        center.setMinWidth(28);
        center.setAlignment(Pos.TOP_CENTER);

        targetList = ComponentFactory.create(ModelListView.class);
        setHgrow(targetList, Priority.ALWAYS);

        VBox order = ComponentFactory.create(VBox.class);
        order.setSpacing(5);
        order.setAlignment(Pos.TOP_CENTER);

        IconButton moveUp = ComponentFactory.create(IconButton.class);
        moveUp.setSize(IconButtonSize.SMALL);
        moveUp.getStyleClass().add(ImageResources.UP_ICON_LIST.getResourceName());

        IconButton moveDown = ComponentFactory.create(IconButton.class);
        moveDown.setSize(IconButtonSize.SMALL);
        moveDown.getStyleClass().add(ImageResources.DOWN_ICON_LIST.getResourceName());

        order.getChildren().addAll(moveUp, moveDown);

        // These start disabled because nothing is selected and the target is assumed empty;
        // move-all-right stays enabled until setItems or updateButtonStates sets it.
        moveRight.setDisable(true);
        moveLeft.setDisable(true);
        moveAllLeftButton.setDisable(true);
        moveUp.setDisable(true);
        moveDown.setDisable(true);

        // Wiring must come after both lists exist, because it adds listeners to their selection
        // models.
        wireMoveButtons(moveRight, moveLeft, moveAllRightButton, moveAllLeftButton);
        wireReorderButtons(moveUp, moveDown);

        getChildren().addAll(sourceList, center, targetList, order);
    }

    private void wireMoveButtons(IconButton moveRight, IconButton moveLeft, IconButton moveAllRight, IconButton moveAllLeft) {
        moveRight.setOnAction(event -> {
            // Acts only on a single selection. The item is added to the target before it is
            // removed from the source, because the removal uses the source's selected index.
            if (sourceList.getSelectionModel().getSelectedItems().size() == 1) {
                targetList.addItem(sourceList.getSelectionModel().getSelectedItem());
                sourceList.removeItem(sourceList.getSelectionModel().getSelectedIndex());

                // When the source becomes empty, both move-right buttons are disabled.
                // Move-all-left is always enabled, since the target now holds at least the moved
                // item.
                if (sourceList.getItems().size() == 0) {
                    moveRight.setDisable(true);
                    moveAllRight.setDisable(true);
                }

                moveAllLeft.setDisable(false);
            }
        });
        moveAllRight.setOnAction(event -> {
            // Adds before clearing, because the items are read from the source list itself; in the
            // other order nothing would be moved.
            targetList.addItems(sourceList.getItems());
            sourceList.getItems().clear();
            moveAllRight.setDisable(true);
            moveRight.setDisable(true);
            moveAllLeft.setDisable(false);
        });
        moveLeft.setOnAction(event -> {
            if (targetList.getSelectionModel().getSelectedItems().size() == 1) {
                // Mirror of the move-right handler: add to the source first, then remove from the
                // target by its selected index.
                sourceList.addItem(targetList.getSelectionModel().getSelectedItem());
                targetList.removeItem(targetList.getSelectionModel().getSelectedIndex());

                if (targetList.getItems().size() == 0) {
                    moveLeft.setDisable(true);
                    moveAllLeft.setDisable(true);
                }

                moveAllRight.setDisable(false);
            }
        });
        moveAllLeft.setOnAction(event -> {
            // Adds the target's items to the source before clearing the target, for the same
            // reason as the move-all-right handler.
            sourceList.addItems(targetList.getItems());
            targetList.getItems().clear();
            moveAllRight.setDisable(false);
            moveLeft.setDisable(true);
            moveAllLeft.setDisable(true);
        });

        // Each single-move button is enabled only while its own list has a selected item.
        sourceList.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> moveRight.setDisable(newValue == null));
        targetList.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> moveLeft.setDisable(newValue == null));
    }

    private void wireReorderButtons(IconButton moveUpButton, IconButton moveDownButton) {
        moveUpButton.setOnAction(event -> {
            // Index 0 is already at the top, so only a single selection at index 1 or higher is
            // moved.
            if (targetList.getSelectionModel().getSelectedItems().size() == 1 && targetList.getSelectionModel().getSelectedIndex() > 0) {
                int index = targetList.getSelectionModel().getSelectedIndex();
                targetList.moveItemUp(index);
            }
        });
        moveDownButton.setOnAction(event -> {
            int index = targetList.getSelectionModel().getSelectedIndex();
            // With three items, index 2 is last and is not moved down; index -1 (no selection) is
            // skipped too.
            if (index >= 0 && index < targetList.getItems().size() - 1) {
                targetList.moveItemDown(index);
            }
        });

        // Both listeners compute the up/down states, so the buttons also refresh when only the
        // selected index changes and the selected item stays the same.
        targetList.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            int selectedIndex = targetList.getSelectionModel().getSelectedIndex();
            moveUpButton.setDisable(newValue == null || selectedIndex <= 0);
            moveDownButton.setDisable(newValue == null || selectedIndex >= targetList.getItems().size() - 1);
        });
        targetList.getSelectionModel().selectedIndexProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            // With three items, index 0 disables up and enables down, and index 2 enables up and
            // disables down.
            moveUpButton.setDisable(((Number) newValue).intValue() <= 0);
            moveDownButton.setDisable(((Number) newValue).intValue() >= targetList.getItems().size() - 1);
        });
    }

    public void setItems(ObservableList<ModelElement> sourceList, ObservableList<ModelElement> targetList) {
        // Move-all button states come from the lists being given, before those lists are
        // installed.
        moveAllRightButton.setDisable(sourceList.isEmpty());
        moveAllLeftButton.setDisable(targetList.isEmpty());

        this.sourceList.setItems(sourceList);
        this.targetList.setItems(targetList);
    }

    public ModelListView<ModelElement> getSourceList() {
        return sourceList;
    }

    public ModelListView<ModelElement> getTargetList() {
        return targetList;
    }

    public void updateButtonStates() {
        // Sets the states for a filled source and an empty target, whatever the lists actually
        // hold.
        moveAllLeftButton.setDisable(true);
        moveAllRightButton.setDisable(false);
    }

}
