package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * <p>
 * A table cell that edits its value with a {@link PXBrowse} control.
 *
 * @param <S> The type of the TableView generic type (i.e. S == TableView&lt;S&gt;)
 * @param <T> The type of the item edited in the browse control.
 */
public class BrowseTableCell<S,T> extends TableCell<S,T> {

    /**
     * Built once in the constructor and reused by every edit of this cell, so its listeners always
     * point at this cell.
     */
    private PXBrowse browse;

    /* Default StringConverter based on the toString method. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final StringConverter<?> DEFAULT_CONVERTER = new StringConverter<Object>() {
        // A null item stays null rather than becoming the text "null".
        @Override public String toString(Object t) {
            return t == null ? null : t.toString();
        }
        // Returns the typed text itself, so without a converter the committed value is the raw
        // String.
        @Override public Object fromString(String string) {
            return (Object) string;
        }
    };

    /**
     * Null selects the toString based default converter in the constructor.
     */
    public static <S,T> Callback<TableColumn<S,T>,TableCell<S,T>> forTableColumn() {
        return forTableColumn(
            (StringConverter<T>) null);
    }

    /**
     * Provides a cell factory whose cells edit their value with a browse control.
     *
     * @param converter The converter used for the cell text, or null for the default one.
     * @param <S> The type of the elements contained within the TableColumn.
     *
     * @return A {@link Callback} that can be inserted into the
     * {@link TableColumn#cellFactoryProperty() cell factory property} of a TableColumn, that enables
     * cell editing using a browse control and having the given String converter used for the cell value.
     */
    public static <S,T> Callback<TableColumn<S,T>,TableCell<S,T>> forTableColumn(
            StringConverter<T> converter) {
        return list -> new BrowseTableCell<>(converter);
    }

    public BrowseTableCell() {
        // Null selects the toString based default converter.
        this((StringConverter<T>) null);
    }

    /**
     * Creates a cell that edits its value with a browse control.
     *
     * @param converter The converter used for the cell text, or null for a toString based one.
     */
    public BrowseTableCell(StringConverter<T> converter) {
        this.getStyleClass().add("browse-table-cell");

        // Field initializers run before this body, so the converter property already exists when
        // it is set here.
        StringConverter<T> converter1 = converter != null ? converter : (StringConverter<T>) DEFAULT_CONVERTER;
        try {
            setConverter(converter1);
            // The browse control is created with the converter just set, so its listeners capture
            // that converter instead of any later one.
            if (browse == null) {
                browse = createBrowse(this, getConverter());
                // Editability follows comboBoxEditable, which defaults to true.
                browse.editableProperty().bind(this.comboBoxEditableProperty());
            }
        } catch(IllegalStateException e) {
            throw rethrow(e);
        }
    }


    /*Start Converter*/
    private ObjectProperty<StringConverter<T>> converter =
            new SimpleObjectProperty<>(this, "converter");

    /**
     * The {@link StringConverter} property is required when the browse control is editable. This is because
     * the String input provided by the user must be converted into an object
     * to give to the model.
     */
    public final ObjectProperty<StringConverter<T>> converterProperty() {
        return converter;
    }

    /**
     * Sets the {@link StringConverter} to be used in this cell.
     */
    public final void setConverter(StringConverter<T> value) {
        converterProperty().set(value);
    }

    /**
     * Returns the {@link StringConverter} used in this cell.
     */
    public final StringConverter<T> getConverter() {
        return converterProperty().get();
    }
    /*End Converter*/


    /*Start ComboBoxEditable*/
    private BooleanProperty comboBoxEditable = new SimpleBooleanProperty(this, "comboBoxEditable", true);

    public final BooleanProperty comboBoxEditableProperty() {
        return comboBoxEditable;
    }
    public final void setComboBoxEditable(boolean value) {
        comboBoxEditableProperty().set(value);
    }
    public final boolean isComboBoxEditable() {
        return comboBoxEditableProperty().get();
    }
    /*End ComboBoxEditable*/

    /** {@inheritDoc} */
    @Override public void startEdit() {
        // A cell, table or column that is not editable leaves the cell in display mode.
        try {
            if (! isEditable() ||
                    ! getTableView().isEditable()) {
                return;
            } else if (! getTableColumn().isEditable()) {
                return;
            }
        } catch(IllegalStateException e) {
            throw rethrow(e);
        }

        // The browse control gets the current text before editing begins, so it opens showing the
        // present value.
        browse.setText(cellText(this, this.getConverter()));
        super.startEdit();
        if (! isEditing()) {
            return;
        }
        // Text is cleared so only the browse control is visible while editing.
        setText(null);

        setGraphic(browse);
        browse.requestFocus();
    }

    /** {@inheritDoc} */
    @Override public void cancelEdit() {
        try {
            if (! isEditing()) {
                return;
            }
            // TableCell ends the edit, resets the table's editing cell and fires the edit-cancel
            // event.
            super.cancelEdit();
        } catch(IllegalStateException e) {
            throw rethrow(e);
        }

        // Restores the display text through the converter once the browse control is removed.
        setText(getConverter().toString(getItem()));
        setGraphic(null);
    }

    /**
     * Commits the value only while the cell is editing.
     */
    public void silentCommitEdit(T value) {
        if (isEditing()) {
            commitEdit(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        updateCell(this, getConverter(), null, null, browse);
    }

    /**
     * A null converter falls back to toString, with a null item shown as "".
     */
    private static <T> String cellText(Cell<T> cell, StringConverter<T> converter) {
        return converter != null ? converter.toString(cell.getItem()) :
                (cell.getItem() == null) ? "" : cell.getItem().toString();
    }

    /**
     * Shared display logic: empty cells show nothing, editing cells show the browse control, and
     * other cells show converted text. hbox must be non-null whenever graphic is.
     */
    static <T> void updateCell(
            Cell<T> cell,
            StringConverter<T> converter,
            HBox hbox,
            Node graphic,
            PXBrowse browse) {
        try {
            if (cell.isEmpty()) {
                cell.setText(null);
                cell.setGraphic(null);
                return;
            }
        } catch(IllegalStateException e) {
            throw rethrow(e);
        }

        try {
            if (cell.isEditing()) {
                if (browse != null) {
                    browse.setPathText(cellText(cell, converter));
                }

                cell.setText(null);
                if (graphic != null) {
                    // Puts graphic and browse side by side in the given hbox.
                    hbox.getChildren().setAll(graphic, browse);
                    cell.setGraphic(hbox);
                } else {
                    cell.setGraphic(browse);
                }
                return;
            }
        } catch(IllegalStateException e) {
            throw rethrow(e);
        }

        cell.setText(cellText(cell, converter));
        cell.setGraphic(graphic);
    }

    <T> PXBrowse createBrowse(
            final Cell<T> cell, final StringConverter<T> converter) {
        PXBrowse browse = ControlFactory.createBoundNode(PXBrowse.class, tableViewProperty());

        // Commits the converted path reported by the browse control.
        browse.pathProperty().addListener((ov, t, t1) -> {
            try {
                if (converter == null) {
                    throw new IllegalStateException("Attempting to convert browse input into Object, but provided "
                        + "StringConverter is null. Be sure to set a StringConverter in your cell factory.");
                }

                if (t1 == null || t1.equals(t)) {
                    return;
                }

                // Commits the path after it is converted back through the cell's converter.
                cell.commitEdit(converter.fromString(t1));
            } catch(IllegalStateException e) {
                throw rethrow(e);
            }
        });

        // Commits when focus leaves the browse control, but not while it is updating itself or
        // when no edit is active.
        browse.focusedProperty().addListener((ov, t, t1) -> {
            try {
                if (t1) {
                    return;
                }
                if (browse.isUpdating()) {
                    return;
                }
                if (!isEditing()) return;
            } catch(IllegalStateException e) {
                throw rethrow(e);
            }

            // Commits the typed text, not the path, converted through the captured converter.
            try {
                ((BrowseTableCell<?, T>) cell).silentCommitEdit(converter.fromString(browse.getText()));
            } catch(IllegalStateException e) {
                throw rethrow(e);
            }
        });
        return browse;
    }

    /**
     * Returns the same exception unchanged so callers can write throw rethrow(e).
     */
    private static IllegalStateException rethrow(final IllegalStateException illegalStateException) {
        return illegalStateException;
    }
}
