/*
 * Edits a list of strings by showing a popup of check boxes, one for each entry of a shared items
 * list. startEdit opens the popup only once the cell is actually editing, and each box starts
 * checked when the cell's current list holds its text. Whenever the popup hides, on auto-hide or
 * through hidePopup, the checked texts are gathered into a new list and committed. Outside
 * editing, the cell shows the list as text through its converter, which by default joins the
 * entries with commas.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class DropPopupTableCell<S,T extends List<String>> extends TableCell<S,T> {

    /**
     * Every cell made by this factory shares the same items list; the lambda's parameter is the
     * column and goes unused.
     */
    public static <S,T extends List<String>> Callback<TableColumn<S,T>,TableCell<S,T>> forItems(ObservableList<String> items) {
        return list -> new DropPopupTableCell<>(items);
    }

    private Popup popup;

    private boolean dirty = false;

    private final ObservableList<String> items;

    /**
     * Holds the boxes built by the latest showPopup so that commitSelection can read them; it
     * stays null until a popup has been shown.
     */
    private List<TypedCheckBox> checkItems;

    /**
     * Joins the entries with commas, so ["a","b"] gives "a,b" and a null list gives ""; fromString
     * returns null, so text cannot be turned back into a list.
     */
    private StringConverter<T> defaultConverter = new StringConverter<T>() {
        @Override public T  fromString(String string) {
            return null;
        }
        @Override public String toString(T list) {
            String str = "";
            if (list != null) {
                for (String string : list) {
                    str+=(str.isEmpty()?"":",")+string;
                }
                return str;
            } else {
                return str;
            }
        }
    };



    public DropPopupTableCell() {
        this(FXCollections.observableArrayList());
    }

    /**
     * Creates a cell whose popup offers the given items as check boxes.
     *
     * @param items The items to show in the popup.
     */
    public DropPopupTableCell(ObservableList<String> items) {
        this(null, items);
    }

    public DropPopupTableCell(StringConverter<T> converter, ObservableList<String> items) {
        this.getStyleClass().add("drop-popup-table-cell");
        this.items = items;
        // Field initializers run before this body, so defaultConverter and the converter property
        // already exist even though they are declared further down.
        converter = converter != null ? converter : defaultConverter;
        setConverter(converter);
    }

    /*Start Converter*/
    private ObjectProperty<StringConverter<T>> converter =
            new SimpleObjectProperty<>(this, "converter");

    /**
     * The {@link StringConverter} used to turn the selected items into the cell text.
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

    /** {@inheritDoc} */
    @Override public void startEdit() {
        super.startEdit();

        // super.startEdit can leave the cell not editing, for instance when the table or column is
        // not editable, and then no popup opens.
        if (isEditing()) {
            showPopup();
        }
    }

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // An empty cell has a null item, which the default converter turns into "".
        setText(cellText(this, this.getConverter()));
        setGraphic(null);
    }


    private static <T> String cellText(Cell<T> cell, StringConverter<T> converter) {

        return converter == null ?
                cell.getItem() == null ? "" : cell.getItem().toString() :
                    converter.toString(cell.getItem());
    }

    /**
     * Popup
     */

    private void hidePopup() {
        // Setting popup to null is a separate statement, so the field is cleared whether or not a
        // popup existed.
        if (popup != null) popup.hide(); popup = null;
    }

    private void showPopup() {

        // Hiding an earlier popup fires its showing listener, which commits that popup's selection
        // before checkItems is replaced below.
        hidePopup();
        popup = new Popup();
        popup.setAutoHide(true);

        // position this popup just below the cell
        Bounds b1 = localToScreen(this.getBoundsInLocal());
        // In screen coordinates the popup sits 5 pixels left of the cell's left edge and 25 pixels
        // below its top.
        popup.setX(b1.getMinX() - 5);
        popup.setY(b1.getMinY() + 25);
        popup.show(getScene().getWindow());

        popup.showingProperty().addListener((value, oldValue, newValue)-> {
            // Any hide commits, so closing the popup by clicking outside it still writes the
            // current choices.
            if (!newValue) {
                commitSelection();
            }
        });

        VBox listContent = ControlFactory.createThemedNode(VBox.class, ThemeType.LIGHT);
        listContent.getStyleClass().add("popuplist-table-cell");
        listContent.setPrefSize(175, 70);
        checkItems = new ArrayList<>();
        TypedCheckBox checkBox;
        for (String item : items) {
            checkBox = ControlFactory.createNode(TypedCheckBox.class);
            checkBox.setText(item);
            // getItem() must not be null here; with items [a,b,c] and a cell value of [b], only b
            // starts checked.
            checkBox.setSelected(getItem().contains(item));
            checkItems.add(checkBox);
        }
        listContent.getChildren().addAll(checkItems);
        popup.getContent().add(listContent);
    }

    private void commitSelection() {

        // The result follows the order of items, not the old value: checking c and then a yields
        // [a,c].
        List<String> list = new ArrayList<>();
        if (checkItems != null) {
            for (TypedCheckBox checkBox : checkItems) {
                if (checkBox.isSelected()) {
                    list.add(checkBox.getText());
                }
            }
        }
        // The cast is unchecked, so T has to accept an ArrayList of the checked texts.
        commitEdit((T)list);
    }

    protected boolean isValidItem(T list) {
        return true;
    }
}
