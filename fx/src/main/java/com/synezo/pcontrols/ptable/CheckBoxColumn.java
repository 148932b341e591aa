/*
 * Builds a fixed 30-pixel column of check boxes for marking table rows, plus an optional header
 * check box that marks or clears every row. Each cell binds its check box both ways to the row's
 * boolean property. A per-cell binding keeps selectedCells holding the non-empty cells whose value
 * is true. Marking reaches row objects only through FlagListener.onStateChanged. The drag fields
 * live on the column because every cell reads and writes them: pressing a box starts a drag,
 * dragging paints the boxes under the pointer, and releasing resets the state.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

/**
 * Clase que representa la columna de marcar en las tablas con acciones
 *
 * @param <T> Tipo de los datos
 */
public class CheckBoxColumn<T> extends TableColumn<T, Boolean> {

    /**
     * Set by a mouse press on any cell's check box and cleared on release; every cell's drag
     * handler reads it.
     */
    private boolean dragging = false;
    /**
     * Value that dragged-over check boxes receive: the opposite of the pressed box's state at the
     * moment of the press.
     */
    private boolean dragSelected = false;
    /**
     * Flipped on each header action; rows added to the table later are marked with this value.
     */
    private boolean allSelected = false;
    /**
     * Becomes true once the drag first reaches a check box other than the pressed one; from then
     * on the pressed box is painted too when the pointer passes over it again.
     */
    private boolean dragNotified  = false;

    /**
     * Holds cells, not rows, that currently show a true value; because cells are reused while
     * scrolling, the list follows what is on screen.
     */
    private SimpleListProperty<TableCell> selectedCells = new SimpleListProperty<>(FXCollections.observableArrayList(new ArrayList<>()));

    public CheckBoxColumn(){
        super();

        this.setMaxWidth(30);
        this.setMinWidth(30);
        this.setResizable(false);

        // Each new cell gets its own binding and listener, so list membership tracks whatever item
        // that reused cell currently shows.
        this.setCellFactory(column -> {

            CheckBoxCell<T> checkBoxCell = new CheckBoxCell<>();

            checkBoxCell.checkedBinding = Bindings.createBooleanBinding(() ->  {
                // True only for a non-empty cell whose item is Boolean.TRUE; a null item counts as
                // false instead of failing on unboxing.
                return checkBoxCell.itemProperty().getValue() != null && checkBoxCell.itemProperty().get() && checkBoxCell.emptyProperty().getValue() != null && !checkBoxCell.emptyProperty().get();
            }, checkBoxCell.itemProperty(), checkBoxCell.emptyProperty());

            checkBoxCell.checkedBinding.addListener((value, oldValue, newValue) -> {
                if (newValue != null) {
                    // The contains checks keep duplicates out of the list when the value is
                    // recomputed.
                    if (newValue && !selectedCells.contains(checkBoxCell)) {
                        selectedCells.add(checkBoxCell);
                    }
                    else if (!newValue && selectedCells.contains(checkBoxCell)) {
                        selectedCells.remove(checkBoxCell);
                    }
                }
            });

            return checkBoxCell;
        });
    }

    /**
     * Call this after the column is in a table: the listener for new rows is attached only when
     * getTableView() is non-null, and only to the items list the table holds at that moment.
     */
    public void initHeaderCheckBox(){

        TypedCheckBox headerCheckBox = ControlFactory.createBoundNode(TypedCheckBox.class, tableViewProperty());

        this.setGraphic(headerCheckBox);
        allSelected = false;
        headerCheckBox.setOnAction(event -> {
            // The header box's own selected state, not allSelected, decides what every existing
            // row receives.
            allSelected = !allSelected;
            setAllRowsSelected(((TypedCheckBox)event.getSource()).isSelected());
        });

        if (getTableView() != null) {
            // Added rows take the header state; adding two items at index 3 gives getFrom() 3 and
            // getTo() 5, exclusive, so rows 3 and 4 are marked.
            getTableView().getItems().addListener ((ListChangeListener<Object>) c -> {
                while (c.next())
                if (c.wasAdded()) {
                    int start = c.getFrom();
                    int end = c.getTo();
                    for (int i = start; i < end; i++) {
                        setRowSelected(allSelected, i);
                    }
                }
            });
        }
    }

    /**
     * Ignores rows outside 0 to size-1 and items that are not FlagListener; for example, row 5 in
     * a five-row table does nothing.
     */
    public void setRowSelected(boolean selected, int row){
        if (row >= 0 && row < getTableView().getItems().size() && getTableView().getItems().get(row) instanceof FlagListener) {
            ((FlagListener) getTableView().getItems().get(row)).onStateChanged(selected);
        }
    }

    private void setAllRowsSelected(boolean selected){
        for (Object data : getTableView().getItems()) {
            if (data instanceof FlagListener) {
                ((FlagListener) data).onStateChanged(selected);
            }
        }
    }

    public SimpleListProperty<TableCell> getSelectedCells() {
        return selectedCells;
    }

    public boolean getDragging() {
        return dragging;
    }

    public boolean getDragSelected() {
        return dragSelected;
    }

    public void setDragState(boolean dragState, boolean selectState) {
        dragging = dragState;
        dragSelected = selectState;
    }

    public boolean getDragNotified() {
        return dragNotified;
    }

    public void setDragNotified(boolean dragNotified) {
        this.dragNotified = dragNotified;
    }

    /**
     * Clase que representa la celda de la columna de check
     */
    private class CheckBoxCell<T> extends TableCell<T, Boolean> {

        /**
         * One box per cell, created bound to the cell's table view property and reused for
         * whatever row the cell shows.
         */
        private TypedCheckBox checkBox = ControlFactory.createBoundNode(TypedCheckBox.class, tableViewProperty());
        private ObservableValue<Boolean> boundValue;
        public BooleanBinding checkedBinding;

        public CheckBoxCell() {
            super();

            this.getStyleClass().add("check-box-table-cell");

            checkBox.setOnMouseDragged(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    // During a press-drag-release gesture JavaFX keeps sending mouse events to the
                    // pressed box, so the box under the pointer is found by a hit test from the
                    // table view using scene coordinates.
                    if (getDragging()) {
                        Node n = findCheckBoxAt(getTableView(), event.getSceneX(), event.getSceneY());

                        if (n instanceof CheckBox) {
                            // The pressed box is left alone until the drag first reaches another
                            // box; after that every box under the pointer, the pressed one
                            // included, gets dragSelected. The pressed box is disarmed so that the
                            // release does not fire it as a click.
                            if (!(getDragNotified()) && !(n.equals(checkBox))) {
                                setDragNotified(true)
                                ;
                                ((CheckBox)n).setSelected(getDragSelected());
                            } else if (getDragNotified()) {
                                ((CheckBox)n).setSelected(getDragSelected());
                                checkBox.disarm();
                            }
                        }
                    }
                }
            });

            checkBox.setOnMousePressed(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    // Records the state a click on this box would produce, so every dragged-over
                    // box ends up matching it.
                    setDragState(true, !checkBox.isSelected());
                }
            });

            checkBox.setOnMouseReleased(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    // Clears the shared drag state so the next press starts fresh.
                    setDragState(false, false);
                    setDragNotified(false);
                }
            });
        }

        private void commitValue() {
            TablePosition<?, ?> pos = new TablePosition<>(getTableView(), getIndex(), getTableColumn());
            boolean isSelected = getDragSelected();

            TableColumn.CellEditEvent<?, Boolean> ev = new TableColumn.CellEditEvent(getTableView(), pos,
                                                                                     TableColumn.editCommitEvent(), isSelected);
            Event.fireEvent(getTableColumn(), ev);

            /**
             * Tras disparar el evento de commit se posiciona el valor dentro del registro de la tabla.
             */
            ObservableValue ov = getCellObservableValue(getIndex());
            if (ov instanceof SimpleBooleanProperty) {
                ((SimpleBooleanProperty)ov).set(isSelected);
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);

            setAlignment(Pos.CENTER);
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            // Empty cells show nothing, so rows past the data have no box.
            if (empty) {
                setGraphic(null);
            } else {
                setGraphic(checkBox);

                // Cells are reused for other rows; the old two-way binding is dropped first so the
                // box stops writing into the row it showed before.
                if (boundValue instanceof BooleanProperty) {
                    checkBox.selectedProperty().unbindBidirectional((BooleanProperty)boundValue);
                }

                final ObservableValue<?> ov = getCellObservableValue(getIndex());

                // Only a BooleanProperty value is bound; for any other value the box shows but is
                // not tied to the row.
                if (ov instanceof BooleanProperty) {
                    boundValue = (ObservableValue<Boolean>)ov;
                    checkBox.selectedProperty().bindBidirectional((BooleanProperty)boundValue);
                }
            }
        }

        /**
         * Returns the top-most visible, mouse-receiving CheckBox under the scene point. It returns
         * null if the point lies outside node, or the deepest node hit when no check box is found;
         * the caller acts only on CheckBox results.
         */
        public Node findCheckBoxAt(Node node, double x, double y) {

            Point2D point = node.sceneToLocal(x, y, true);
            if (!node.contains(point)) {
                return null;
            }

            if (node instanceof Parent) {
                Node targetNode = null;
                List<Node> children = ((Parent) node).getChildrenUnmodifiable();
                // Children are scanned from last to first because later children are drawn on top.
                for (int i = children.size() - 1; i >= 0; i--) {
                    Node child = children.get(i);
                    point = child.sceneToLocal(x, y, true);

                    if (child.isVisible() && !child.isMouseTransparent() && child.contains(point)) {
                        targetNode = child;
                        break;
                    }
                }

                if (targetNode != null) {
                    if (targetNode instanceof CheckBox) {
                        return targetNode;
                    } else {
                        return findCheckBoxAt(targetNode, x, y);
                    }
                } else {
                    return node;
                }
            }
            else {
                return node;
            }
        }
    }
}
