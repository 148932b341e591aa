/*
 * Edits a NamedStringList cell through a combo box of the list's item strings, and falls back to a
 * read-only label when the item's name is not among those strings. updateItem loads the strings
 * and picks the combo or the label, and that choice also decides whether the cell can edit.
 * Opening the popup calls startEdit. Enter, a mouse release in the popup list, or the editor
 * losing focus while the combo is unfocused commits, and Escape cancels. Each commit builds the
 * new value with the converter's fillFromString from the combo's text or value plus the current
 * item.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

/**
 * Table cell that edits its value with a combo box.
 *
 */
public class ComboBoxCell<S> extends TableCell<S, NamedStringList> {
    /**
     * Added to each cell by the constructor, which both constructors reach.
     */
    private static final String ACTIVE_STYLE_CLASS = "active_combo_cell";

    /**
     * Built once per cell by buildComboBox and reused for every item the cell shows; it is the
     * graphic whenever the item's name is one of its strings.
     */
    protected PComboBox<String> comboBox;
    /**
     * Graphic used instead of the combo when the item's name is not among its strings; it shows
     * the converter's text for the whole item.
     */
    protected StyledLabel label;
    /**
     * Read by updateItem for the label text and by every commit path to turn the combo's string
     * back into an item.
     */
    private ObjectProperty<ItemStringConverter> converter =
        new SimpleObjectProperty<ItemStringConverter>(this, "converter");
    /**
     * Cell-level switch for the combo, which ComboBoxColumn binds to its own column flag; a
     * listener copies changes to the combo, and updateItem combines it with the name check.
     */
    private BooleanProperty comboBoxDisabled = new SimpleBooleanProperty(this, "comboBoxDisable");

    public ComboBoxCell() {
        this(new ItemStringConverter());
    }

    public ComboBoxCell(ItemStringConverter converter) {
        getStyleClass().add(ACTIVE_STYLE_CLASS);


        if (comboBox == null) {
            comboBox = buildComboBox();
            label = ControlFactory.createBoundNode(StyledLabel.class, tableViewProperty());

            // Reacts only to changes, so updateItem also reads the current value when it sets the
            // combo's disabled state.
            comboBoxDisabledProperty().addListener((observable, oldValue, newValue) -> {
                comboBox.setDisable(newValue);
            });
        }

        setConverter(converter);
    }

    public final ObjectProperty<ItemStringConverter> converterProperty() {
        return converter;
    }

    /**
     * Sets the string converter to be used to convert the object to a
     * string representation.
     */
    public final void setConverter(ItemStringConverter value) {
        converterProperty().set(value);
    }

    /**
     * Returns the string converter used to convert the object to a
     * string representation.
     */
    public final ItemStringConverter getConverter() {
        return converterProperty().get();
    }

    /***************************************************************************
     *                                                                         *
     * Public API                                                              *
     *                                                                         *
     **************************************************************************/

    public final BooleanProperty comboBoxDisabledProperty() {
        return comboBoxDisabled;
    }

    /**
     * Sets whether the combo box is disabled or not.
     */
    public final void setComboBoxDisabled(boolean value) {
        comboBoxDisabledProperty().set(value);
    }

    /**
     * Returns true if the combo box is disable.
     */
    public final boolean getComboBoxDisabled() {
        return comboBoxDisabledProperty().get();
    }

    @Override
    public void startEdit() {
        // A cell, table or column that is not editable stops here; updateItem makes the cell
        // non-editable when the item's name is missing from the combo's strings, so such cells
        // never enter edit mode.
        if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
            return;
        }

        // Preselects the stored name before the edit state begins, so the combo shows the current
        // choice when it takes focus.
        comboBox.getSelectionModel().select(getItem().getName());
        super.startEdit();
        setText(null);
        setGraphic(comboBox);
        comboBox.requestFocus();
    }

    /**
     * A commit on focus loss does nothing: only Enter and a pick in the popup commit.
     */
    public void silentCommitEdit(NamedStringList newValue) {
    }

    @Override
    public void cancelEdit() {
        // Escape can reach this when no edit is running; the guard makes that a no-op.
        if (!isEditing()) return;
        // TableCell ends the edit, resets the table's editing cell and fires the edit-cancel event.
        super.cancelEdit();

        // Keeps the combo as the graphic after cancelling, as updateItem shows it for an editable
        // item.
        setText(null);
        setGraphic(comboBox);
    }

    @Override
    public void updateItem(NamedStringList item, boolean empty) {

        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // Reloaded on every call because cells are reused for different rows, and each
            // NamedStringList carries its own choices.
            comboBox.setItemList(item.getItems());
            // Example: with strings ["A","B"] and name "B", the combo is enabled unless
            // comboBoxDisabled is true, and the cell is editable; with name "C" the combo is
            // disabled, the cell is not editable, and the label is shown instead.
            comboBox.setDisable(getComboBoxDisabled() || !comboBox.getItems().contains(item.getName()));
            setEditable(comboBox.getItems().contains(item.getName()));

            if (comboBox.getItems().contains(item.getName())) {
                setText(null);
                setGraphic(comboBox);
                comboBox.getSelectionModel().select(item.getName());
            } else {
                label.setText(getConverter().toString(item));
                setGraphic(label);
            }

        }
    }

    protected PComboBox<String> createComboBox() {
        return ControlFactory.createBoundNode(PComboBox.class, tableViewProperty());
    }

    PComboBox<String> buildComboBox() {
        PComboBox<String> comboBox = createComboBox();
        // Lets the combo stretch to the full cell width.
        comboBox.setMaxWidth(Double.MAX_VALUE);

        // Opening the popup enters edit mode, so a click on the combo works without a separate
        // edit request; startEdit's own guards still apply.
        comboBox.setOnShown(e -> startEdit());

        // An event filter, so Enter and Escape are seen before the combo's own handlers process
        // the key.
        comboBox.addEventFilter(KeyEvent.KEY_RELEASED, t -> {
            if (t.getCode() == KeyCode.ENTER) {
                commitComboValue(comboBox);
            } else if (t.getCode() == KeyCode.ESCAPE) {
                cancelEdit();
            }
        });

        // commits the value when focus is lost
        comboBox.getEditor().focusedProperty().addListener(observable -> {
            // Runs on any change of the editor's focus, but commits only when the combo itself is
            // not focused at that moment.
            if (!comboBox.isFocused()) {
                commitComboValue(comboBox);
            }
        });

        // The popup content exists only once the combo has a skin. When there is none yet, the
        // handler is attached on a later skin change, and the listener removes itself after the
        // first success so the mouse handler is not added twice.
        if (!attachPopupHandler(comboBox)) {
            comboBox.skinProperty().addListener(new InvalidationListener() {
                public void invalidated(Observable o) {
                    if (attachPopupHandler(comboBox)) {
                        comboBox.skinProperty().removeListener(this);
                    }
                }
            });
        }

        // commits the edit without firing commit action
        comboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                silentCommitComboValue(comboBox);
            }
        });
        return comboBox;
    }

    private void commitComboValue(ComboBox<String> combo) {
        StringConverter<NamedStringList> converter = getConverter();

        // An editable combo commits the typed editor text, otherwise the selected value; in both
        // cases fillFromString merges that string with the current item.
        if (combo.isEditable() && converter != null) {
            NamedStringList newValue = converter.fromString(combo.getEditor().getText());
            commitEdit(getConverter().fillFromString(combo.getEditor().getText(), getItem()));
        } else {
            commitEdit(getConverter().fillFromString(combo.getValue(), getItem()));
        }
    }

    private void silentCommitComboValue(ComboBox<String> combo) {
        if (combo.isEditable()) {
            silentCommitEdit(getConverter().fillFromString(combo.getEditor().getText(), getItem()));
        } else {
            silentCommitEdit(getConverter().fillFromString(combo.getValue(), getItem()));
        }
    }

    private boolean attachPopupHandler(ComboBox<String> combo) {
        Skin<?> skin = combo.getSkin();
        // Only the list-view skin exposes popup content to hook; any other skin returns false, so
        // the caller keeps waiting for a skin change.
        if (skin == null || !(skin instanceof ComboBoxListViewSkin)) return false;
        Node popupContent = ((ComboBoxListViewSkin<?>) skin).getPopupContent();
        if (popupContent == null || !(popupContent instanceof ListView)) return false;

        // Runs after the mouse release that picks an entry and commits the combo's current value.
        popupContent.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                commitEdit(getConverter().fillFromString(combo.getValue(), getItem()));
            }
        });
        return true;
    }
}
