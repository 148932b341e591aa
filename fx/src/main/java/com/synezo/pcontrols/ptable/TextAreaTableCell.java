/*
 * Table cell that edits through one PXTextArea, created in the constructor and kept for the cell's
 * whole life. startEdit puts that editor in as the graphic, selects its text and focuses it. When
 * the editor loses focus it commits through silentCommitEdit, and Escape cancels the edit.
 * cancelEdit commits instead of cancelling when the table has already moved editing to another
 * cell. updateItem keeps the text and graphic matched to the editing state, and an optional Tab
 * filter moves editing to the next column, wrapping to the next row.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

/**
 * A cell allows the user to edit their data.
 *
 * @param <S> The type of the TableView generic type 
 * @param <T> The type of the item contained within the Cell
 */
public class TextAreaTableCell<S, T> extends TableCell<S, T> {
   
    private PXTextArea editor;
    private boolean focusingEditor = false;
    /**
     * Tab moves editing one column to the right in the same row. From the last column it wraps to
     * the next row, landing on the table's move index for a SortableTable and on column 0
     * otherwise. With 4 columns and editing at row 2 column 3, 3+1 equals 4, so editing goes to
     * row 3 at the wrap column. The filter consumes the event, so the text area never receives the
     * Tab.
     */
    private EventHandler<KeyEvent> keyPressedHandler = event -> {
        if (event.getCode() == KeyCode.TAB) {
            TableView tableView = getTableView();
            TablePosition editingCell = tableView.getEditingCell();
            int index = tableView instanceof SortableTable ? ((SortableTable) tableView).getMoveIndex() : 0;
            int nextColumn = editingCell.getColumn() + 1 == tableView.getColumns().size() ? index : editingCell.getColumn() + 1;
            int nextRow = editingCell.getColumn() + 1 == tableView.getColumns().size() ? editingCell.getRow() + 1 : editingCell.getRow();
            tableView.edit(nextRow, tableView.getVisibleLeafColumn(nextColumn));
            event.consume();
        }
    };

    /***************************************************************************
     *                                                                         *
     *  Public API                                                             *
     *                                                                         *
     **************************************************************************/

    public static <S> Callback<TableColumn<S, String>, TableCell<S, String>> defaultColumnFactory() {
        return columnFactory((StringConverter) new DefaultStringConverter());
    }

    public static <S, T> Callback<TableColumn<S, T>, TableCell<S, T>> columnFactory(StringConverter<T> converter) {
        // Each call of the returned callback builds a new cell, and every such cell shares the one
        // converter passed in.
        return column -> new TextAreaTableCell(converter);
    }

    public TextAreaTableCell() {
        // The raw cast lets a DefaultStringConverter stand as StringConverter<T>, which fits when
        // T is String.
        this((StringConverter) new DefaultStringConverter());
    }

    public TextAreaTableCell(StringConverter<T> stringConverter) {
        getStyleClass().add("text-area-table-cell");
        // The converter field is declared below, but instance initializers run before this body,
        // so the property already exists here.
        setConverter(stringConverter);
        // editor has no initializer and is still null here, so one editor is built per cell. Its
        // focus listener captures the converter set just above, and a later setConverter call does
        // not change the converter that listener uses.
        if(editor == null)
            editor = createEditor(this, getConverter());
        
        setWrapText(true);
    }
    
    private ObjectProperty<StringConverter<T>> converter = new SimpleObjectProperty<StringConverter<T>>(this, "converter");

    public final ObjectProperty<StringConverter<T>> converterProperty() {
        return converter;
    }

    public final void setConverter(StringConverter<T> value) {
        converterProperty().set(value);
    }

    public final StringConverter<T> getConverter() {
        return converterProperty().get();
    }
    
    private static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");
    /**
     * invalidated runs on every value change and switches the :error pseudo-class on or off to
     * match.
     */
    private ReadOnlyBooleanWrapper error = new ReadOnlyBooleanWrapper(false) {
        @Override protected void invalidated() {
            final boolean error = get();
            pseudoClassStateChanged(errorPseudoClass, error);
        }

        @Override public Object getBean() {
            return TextAreaTableCell.this;
        }

        @Override public String getName() {
            return "err";
        }
    };
    public final ReadOnlyBooleanProperty errorProperty() { return error.getReadOnlyProperty(); }
    private void setError(boolean error) { this.error.set(error); }
    public final boolean isError() { return error.get(); }

    @Override
    public void startEdit() {
        // Editing starts only when the cell, its table and its column are all editable, so
        // getTableView() and getTableColumn() must be non-null here.
        if (!isEditable()
                || !getTableView().isEditable()
                || !getTableColumn().isEditable()) {
            return;
        }

        super.startEdit();
        
        // super.startEdit does not enter editing for an empty cell, so the editor is installed
        // only after editing has really begun.
        if (isEditing())
            startEditing(this, getConverter(), null, null, editor);
    }

    // requests focus only when nothing is focused or the focus owner lies inside the control
    void focusControl(Control control) {
        Scene scene = control.getScene();
        Node owner = scene == null ? null : scene.getFocusOwner();
        if(owner == null) {
            control.requestFocus();
        } else {
            if(!control.equals(owner)) {
                // Walks up from the focus owner's parent and gives focus at the first ancestor
                // equal to the control; nothing happens when the owner is the control itself or
                // lies outside it.
                Parent parent = owner.getParent();
                while(parent != null) {
                    if(control.equals(parent)) {
                        control.requestFocus();
                        return;
                    }
                    parent = parent.getParent();
                }
            }
        }
    }

    /**
     * When the table moves editing to another cell while this cell is still editing, the editor
     * text is committed instead of cancelled: the commit event is fired straight at the column,
     * since the table's editing cell already points at the other cell, and the committed value is
     * shown at once. If validation fails, the edit is cancelled and the old item is shown again.
     */
    @Override public void cancelEdit() {
        if (! isEditing()) return;

        TableView<S> tableView = getTableView();
        TablePosition<S, ?> editingCell = tableView == null ? null : tableView.getEditingCell();
        // The editing cell differs from this cell only after the table has moved editing
        // elsewhere; when it is null or still this cell, the plain cancel path below runs.
        if (editingCell != null
                && (editingCell.getRow() != getIndex() || editingCell.getTableColumn() != getTableColumn())) {
            // The editor text is parsed with the cell's current converter.
            T value = getConverter().fromString(editor.getText());
            if (validate(value)) {
                Event.fireEvent(getTableColumn(), new TableColumn.CellEditEvent<S, T>(tableView,
                        new TablePosition<S, T>(tableView, getIndex(), getTableColumn()),
                        TableColumn.editCommitEvent(), value));
                // super.cancelEdit runs before updateItem so the cell is no longer editing, and
                // updateCellContent then shows the value as text instead of the editor.
                super.cancelEdit();
                updateItem(value, false);
                return;
            }
        }
        // TableCell ends the edit, resets the table's editing cell unless the table moved it, and
        // fires the edit-cancel event.
        super.cancelEdit();

        // Shows the item's text again and removes the editor graphic.
        showCellValue(this, getConverter(), null);
    }

    /**
     * Commits the value only while the cell is editing.
     */
    public void silentCommitEdit(T value) {
        if (isEditing()) {
            commitEdit(value);
        }
    }

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // After the base class stores the item and the empty flag, the content follows the editing
        // state, so a cell that is still editing keeps its editor.
        updateCellContent(this, getConverter(), null, null, editor);
    }
    
    private static <T> String toDisplayText(final Cell<T> cell, final StringConverter<T> converter) {
        // With no converter, a null item shows as "" and any other item as its toString().
        return converter == null ? 
            (cell.getItem() == null ? "" : cell.getItem().toString()) :
            converter.toString(cell.getItem());
    }

    <T> void refreshCell(final Cell<T> cell, final StringConverter<T> converter, final TextArea editor) {
        updateCellContent(cell, converter, null, null, editor);
    }

    <T> void updateCellContent(final Cell<T> cell, final StringConverter<T> converter, HBox hbox, Node graphic, final TextArea editor) {
        // An empty cell loses its text and graphic. An editing cell gets its editor text refreshed
        // from the item and the editor as its graphic. Any other cell shows the display text. hbox
        // is read only when graphic is non-null, and both callers in this file pass null.
        if (cell.isEmpty()) {
            cell.setText(null);
            cell.setGraphic(null);
        } else {
            if (cell.isEditing()) {
                if (editor != null) {
                    editor.setText(toDisplayText(cell, converter));
                }
                cell.setText(null);

                if (graphic != null) {
                    hbox.getChildren().setAll(graphic, editor);
                    cell.setGraphic(hbox);
                } else {
                    cell.setGraphic(editor);
                }
            } else {
                cell.setText(toDisplayText(cell, converter));
                cell.setGraphic(graphic);
            }
        }
    }

    <T> void startEditing(final Cell<T> cell, final StringConverter<T> converter, HBox hbox, Node graphic, final TextArea editor) {
        if (editor != null) {
            editor.setText(toDisplayText(cell, converter));
        }
        cell.setText(null);

        if (graphic != null) {
            hbox.getChildren().setAll(graphic, editor);
            cell.setGraphic(hbox);
        } else {
            cell.setGraphic(editor);
        }

        // Selecting all the text makes the first keystroke replace the whole value.
        editor.selectAll();

        // requesting focus so that key input can immediately go into the
        // editor
        focusingEditor = true;
        editor.requestFocus();
        focusingEditor = false;
    }

    <T> void showCellValue(Cell<T> cell, final StringConverter<T> converter, Node graphic) {
        cell.setText(toDisplayText(cell, converter));
        cell.setGraphic(graphic);
    }
    
    <T> PXTextArea createEditor(final Cell<T> cell, final StringConverter<T> converter) {
        // Equal minimum and maximum heights fix the editor at 29 px.
        final PXTextArea txtArea = ControlFactory.createBoundNode(PXTextArea.class, TextAreaTableCell.this.tableViewProperty());
        txtArea.setMinHeight(29.0d);
        txtArea.setMaxHeight(29.0d);
        txtArea.textProperty().addListener(observable -> {
        });
        // Escape acts on key release; when editing has not moved, cancelEdit takes the plain
        // cancel path.
        txtArea.addEventFilter(KeyEvent.KEY_RELEASED, t -> {
            if(t.getCode() == KeyCode.ESCAPE){
                cell.cancelEdit();
                t.consume();
            }
        });
        // Losing focus commits the parsed text, but silentCommitEdit ignores it once editing has
        // ended, so focus lost after Escape or after a finished edit commits nothing.
        txtArea.focusedProperty().addListener((ChangeListener<Boolean>) (value, was, is) -> {
            if (!is) {
                ((TextAreaTableCell<?, T>) cell).silentCommitEdit(converter.fromString(txtArea.getText()));
            }
        });
        return txtArea;
    }
    
    public void setTabNavigation(boolean tabNavigation) {
        // The handler is a single field instance, so the remove call matches the filter added
        // earlier.
        if(tabNavigation)
            editor.addEventFilter(KeyEvent.KEY_PRESSED, keyPressedHandler);
        else editor.removeEventFilter(KeyEvent.KEY_PRESSED, keyPressedHandler);
    }
    
    /**
     * Accepts every value by default; a subclass that returns false makes cancelEdit cancel
     * instead of committing to the column.
     */
    protected boolean validate(T newValue) {
        return true;
    }

    public PXTextArea getEditor() {
        return editor;
    }
}
