/*
 * Builds a fixed 20-pixel column whose cells show a small delete icon only while the mouse is over
 * a row that holds data. Each cell sets the enter and exit handlers of its table row when the row
 * has an item, and removes them when the row becomes empty. The click handler is created on the
 * first hover. A click calls deleteRow with the row's item and index, and by default deleteRow
 * calls removeRow on the table's items, so subclasses can override either step.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Clase que representa la columna de eliminar en las tablas con acciones
 */
public class DeleteColumn<T> extends TableColumn<T, Boolean> {

    public DeleteColumn(){
        super();

        this.setMaxWidth(20);
        this.setMinWidth(20);
        this.setResizable(false);

        this.setCellFactory(new Callback<TableColumn<T, Boolean>, TableCell<T, Boolean>>() {
            @Override
            public TableCell<T, Boolean> call(TableColumn<T, Boolean> column) {
                return new DeleteCell<T>();
            }
        });
    }

    private class DeleteCell<T> extends TableCell<T, Boolean> {

        /**
         * Kept hidden until the row is hovered; it sits centered in a VBox that serves as the cell
         * graphic.
         */
        private IconButton deleteIcon = ControlFactory.createNode(IconButton.class);

        EventHandler<MouseEvent> onEnter;
        EventHandler<MouseEvent> onExit;
        EventHandler<MouseEvent> onClick;

        public DeleteCell() {
            super();

            deleteIcon.getStyleClass().add("delete_row_icon");
            deleteIcon.setSize(IconButtonSize.SMALL);

            this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

            VBox vbox = ControlFactory.createNode(VBox.class);
            vbox.getChildren().add(deleteIcon);
            vbox.setAlignment(Pos.CENTER);

            this.setGraphic(vbox);
            this.setText(null);
            setIconVisible(false);
        }

        private void setIconVisible(boolean visible){
            deleteIcon.setVisible(visible);
        }

        private void createEnterHandler(){
            this.onEnter = new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    setIconVisible(true);
                    // The click handler is created once per cell and reads getIndex() at click
                    // time, so it acts on whichever row the reused cell shows then.
                    if (onClick == null){
                        createClickHandler();
                        deleteIcon.setOnMouseClicked(onClick);
                    }
                }
            };
        }

        private void createExitHandler(){
            this.onExit = new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    setIconVisible(false);
                }
            };
        }

        private void createClickHandler(){
            this.onClick = new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    deleteRow(getTableView().getItems().get(getIndex()), getIndex());
                }
            };
        }

        @Override
        protected void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);

            // The handlers are set on the TableRow and replace any enter or exit handler already
            // set there; the null checks install them only once while the row has data.
            if (this.getTableRow().getItem() != null) {
                if (onEnter == null){
                    createEnterHandler();

                    getTableRow().setOnMouseEntered(onEnter);
                }

                if (onExit == null){
                    createExitHandler();

                    getTableRow().setOnMouseExited(onExit);
                }

            }
            else {
                // On an empty row, handlers are removed and the icon is hidden so a blank row
                // cannot delete anything.
                if (onEnter != null) {
                    getTableRow().setOnMouseEntered(null);
                    onEnter = null;
                }
                if (onExit != null) {
                    getTableRow().setOnMouseExited(null);
                    onExit = null;
                }

                if (onClick != null) {
                    deleteIcon.setOnMouseClicked(null);
                    onClick = null;
                }

                setIconVisible(false);
            }
        }
    }

    /**
     * Removes by position; an index outside the list makes ObservableList.remove throw.
     */
    protected void removeRow(ObservableList list, int row) {
        list.remove(row);
    }

    /**
     * Receives the row's item and its index; overrides can act on the item before calling
     * removeRow or instead of it.
     */
    protected void deleteRow(Object data, int row){
        removeRow(getTableView().getItems(), row );
    }
}
