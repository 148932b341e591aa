/*
 * TableView with the PXTable style class whose column sorting stays off until setSortable(true) is
 * called. It has methods that move a row one place up or down and then reselect it. It also
 * switches between header and no-header style classes. For theming, it gathers the row cells,
 * their direct children and each column header graphic. moveIndex is only stored here for callers.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ThemeAware;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.skin.VirtualFlow;
import javafx.util.Callback;

public class SortableTable<T> extends TableView<T> implements ThemeAware {

    //Id de PXTable
    private static final String ID = "PXTable";

    // Flag para indicar si se ordena la tabla por columna
    private boolean sortable = false;

    // Indice de la fila a mover
    private int moveIndex = 0;

    public SortableTable() {
        super();

        this.getStyleClass().add(ID);

        setRowFactory(new Callback<TableView<T>, TableRow<T>>() {
            @Override
            public TableRow<T> call(TableView<T> param) {
                // Every row is created as an anonymous NoLineTableRow subclass.
                return new NoLineTableRow<T>() {};
            }
        });
    }

    @Override
    public void initialize() {

    }

    @Override
    public List<Node> getThemedChildren() {
        // The VirtualFlow appears among the children only once the table's skin is built; before
        // that only column graphics are returned. Each row adds its cells' direct children and the
        // cells themselves, one level deep.
        List<Node> themedChildren = new ArrayList<>();
        for (Node child: this.getChildren()) {
            if (child instanceof VirtualFlow) {
                for (int row = 0; row < ((VirtualFlow) child).getCellCount(); row ++) {
                    for (Node cell : ((VirtualFlow) child).getCell(row).getChildrenUnmodifiable()) {
                        if (cell instanceof Parent) {
                            themedChildren.addAll(((Parent) cell).getChildrenUnmodifiable());
                        }
                        themedChildren.add(cell);
                    }
                }
            }
        }

        // Get header components

        for (TableColumn column : this.getColumns()) {
            // Header graphics, such as the check box that CheckBoxColumn installs, are themed as
            // well.
            if (column.getGraphic() != null) {
                themedChildren.add(column.getGraphic());
            }
        }

        return themedChildren;
    }

    public boolean hasHeader() {
        return this.getStyleClass().contains("header");
    }

    /**
     * Indica si tiene CAbecera la Tabla
     */
    public void setHeaderVisible(boolean headerVisible) {
        // Keeps exactly one of header and no-header in the style classes; before the first call
        // neither is present and hasHeader returns false.
        if (headerVisible) {
            if (this.getStyleClass().contains("no-header")) {
                this.getStyleClass().remove("no-header");
            }
            if (!this.getStyleClass().contains("header")) {
                this.getStyleClass().add("header");
            }
        } else {
            if (this.getStyleClass().contains("header")) {
                this.getStyleClass().remove("header");
            }
            if (!this.getStyleClass().contains("no-header")) {
                this.getStyleClass().add("no-header");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sort() {
        // Requests to sort, including those from clicks on column headers, leave the order
        // unchanged while sortable is false, which is the default.
        if(sortable) {
            super.sort();
        }
    }

    /**
     * Setter de sortable
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Getter de sortable
     * @return sortable
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Setter de moveIndex
     */
    public void setMoveIndex(int index) {
        moveIndex = index;
    }

    /**
     * Getter de moveIndex
     * @return moveIndex
     */
    public int getMoveIndex() {
        return moveIndex;
    }

    /**
     * Metodo para mover una fila a una posicion superior
     */
    public void moveRowUp(int index) {
        // Example: index 2 in [a,b,c,d] removes c and inserts it at 1, giving [a,c,b,d] and
        // selecting row 1; index 0 does nothing.
        if (index > 0) {
            T data = this.getItems().get(index);
            this.getItems().remove(index);
            this.getItems().add(index - 1, data);

            this.getSelectionModel().select(index - 1);
        }
    }

    /**
     * Metodo para mover una fila a una posicion inferior
     */
    public void moveRowDown(int index) {
        // The insert comes before the removal: index 1 in [a,b,c,d] gives [a,b,c,b,d] after
        // add(3), then [a,c,b,d] after remove(1), and row 2 is selected; the last index does
        // nothing.
        if (index < this.getItems().size() - 1) {
            T data = this.getItems().get(index);
            this.getItems().add(index + 2, data);
            this.getItems().remove(index);


            this.getSelectionModel().select(index + 1);
        }
    }

    /**
     * Always true here; subclasses can override it.
     */
    protected boolean isReorderable() {
        return true;
    }
}
