/*
 * Abstract table cell that edits its value in a TemporalTextField made by the subclass hook
 * newEditor. The converter turns the item into display text and turns the editor text back into a
 * value; by default it is a pass-through converter. The editor's editable state follows
 * comboBoxEditable, which starts as true. startEdit swaps the text for the editor and cancelEdit
 * restores the text. The listeners from createEditor commit the converted text when the editor
 * loses focus or when its dialog closes.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

public abstract class TextEditCell<S, T> extends TableCell<S, T> {

    protected TemporalTextField textEditor;

    /**
     * toString maps null to null and otherwise calls toString; fromString returns the text
     * unchanged.
     */
    protected static final StringConverter<?> identityConverter = new StringConverter<Object>() {
        @Override
        public String toString(Object t) {
            return t == null ? null : t.toString();
        }

        @Override
        public Object fromString(String string) {
            return (Object) string;
        }
    };

    private ObjectProperty<StringConverter<T>> converterProp;

    public final ObjectProperty<StringConverter<T>> converterProperty() {
        return converterProp;
    }

    public final void setConverter(StringConverter<T> value) {
        converterProperty().set(value);
    }

    public final StringConverter<T> getConverter() {
        return converterProperty().get();
    }

    private BooleanProperty comboBoxEditable;

    public final BooleanProperty comboBoxEditableProperty() {
        return comboBoxEditable;
    }

    public final void setComboBoxEditable(boolean value) {
        comboBoxEditableProperty().set(value);
    }

    public final boolean isComboBoxEditable() {
        return comboBoxEditableProperty().get();
    }

    public TextEditCell(StringConverter<T> converter) {
        super();

        // Both properties must exist before setConverter and the editable binding below use them.
        this.converterProp = new SimpleObjectProperty<StringConverter<T>>(this, "converter");
        this.comboBoxEditable = new SimpleBooleanProperty(this, "comboBoxEditable", true);

        getStyleClass().add("browse-table-cell");
        setConverter((converter != null ? converter : (StringConverter<T>)identityConverter));

        if (textEditor == null) {
            // newEditor runs inside this constructor, before any subclass field is initialized, so
            // overrides may only use state already set up, such as the table view property or
            // getDialog.
            textEditor = createEditor(this, getConverter());
            textEditor.editableProperty().bind(comboBoxEditableProperty());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void startEdit() {

        // Editing requires the cell, its table and its column all to be editable.
        if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
            return;
        }

        // The editor text is filled before super.startEdit, which may still decline to start
        // editing.
        textEditor.setText(toDisplayText(this, getConverter()));
        super.startEdit();
        if (!isEditing()) {
            return;
        }

        setText(null);
        setGraphic(textEditor);
        
        textEditor.requestFocus();
    }

    /** {@inheritDoc} */
    @Override public void cancelEdit() {
        if (! isEditing()) return;
        // TableCell ends the edit, resets the table's editing cell and fires the edit-cancel event.
        super.cancelEdit();

        // Shows the item's text again through the converter and removes the editor.
        setText(getConverter().toString(getItem()));
        setGraphic(null);
    }

    /**
     * Commits the value only while the cell is editing.
     */
    public void silentCommitEdit(T value) {
        // Lets the focus listener call this with no effect once editing has already ended.
        if (isEditing()) {
            commitEdit(value);
        }
    }

    @Override
    public void updateItem(final T item, final boolean empty) {
        super.updateItem(item, empty);

        // With no label node and no box, the cell shows only the editor while editing and only the
        // text otherwise.
        updateCell(
                this,
                getConverter(),
                null,
                null,
                textEditor
        );
    }

    /**
     * Without a converter a null item shows as an empty string; with the pass-through converter a
     * null item gives null text.
     */
    private static <T> String toDisplayText(Cell<T> cell, StringConverter<T> converter) {
        return (converter == null) ?
                (cell.getItem() == null) ? "" : cell.getItem().toString() :
                converter.toString(cell.getItem());
    }

    static <T> void updateCell(
            Cell<T> cell,
            StringConverter<T> converter,
            HBox hbox,
            Node labeledNode,
            TemporalTextField textField
    ) {
        // hbox is read only when labeledNode is non-null, so the two must be given together.
        if (cell.isEmpty()) {
            cell.setText(null);
            cell.setGraphic(null);
        } else {
            if (cell.isEditing()) {
                cell.setText(null);

                if (labeledNode != null) {
                    hbox.getChildren().setAll(labeledNode, textField);
                    cell.setGraphic(hbox);
                } else {
                    cell.setGraphic(textField);
                }
            } else {
                cell.setText(toDisplayText(cell, converter));
                cell.setGraphic(labeledNode);
            }
        }
    }

    <T> TemporalTextField createEditor(final Cell<T> cell, StringConverter<T> converter) {
        TemporalTextField editor = newEditor();

        // Losing focus commits the parsed text if the cell is still editing.
        editor.focusedProperty().addListener((value, oldValue, newValue) -> {
            if (!newValue) {
                ((TextEditCell<?, T>) cell).silentCommitEdit(converter.fromString(editor.getText()));
            }
        });

        editor.dialogShowingProperty().addListener((value, oldValue, newValue) -> {
            // Runs only when the dialog goes from showing to closed. startEdit refills the editor
            // from the item, so the chosen text is saved first and put back before committing.
            if (!newValue && oldValue) {
                String text = editor.getText();
                if (!cell.isEditing()) {
                    cell.startEdit();
                    editor.setText(text);
                }
                ((TableCell) cell).commitEdit(converter.fromString(text));
            }
        });

        editor.focusedProperty();
        return editor;
    }

    public void commitText() {
        commitEdit((T) textEditor.getText());
    }

    public abstract TemporalTextField newEditor();

    /**
     * By default there is no dialog; subclasses can return one, which DateTimeCell and PXTimeCell
     * pass to their editors.
     */
    public TemporalProvider getDialog() {
        return null;
    }
}
