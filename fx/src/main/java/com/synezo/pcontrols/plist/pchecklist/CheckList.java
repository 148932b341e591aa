/*
 * A reorderable multi-selection list of CheckItems. While syncSelection is on, checking a row also
 * selects it and unchecking deselects it. init installs the cell factory. createCheckListener
 * builds a cell listener that keeps the cell's style and the selection in step with the checked
 * flag. selectLabels checks items by label and sets the selection in one step.
 */
package com.synezo.pcontrols.plist.pchecklist;

import com.google.inject.Inject;
import com.synezo.pcontrols.plist.ReorderableList;
import com.synezo.pcontrols.plist.SelectableList;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.scene.input.MouseEvent;

public class CheckList extends ReorderableList<CheckItem> {

    // When false, checking or unchecking an item does not touch the selection
    private boolean syncSelection;
    public static final String ID = "PXCheckList";


    public CheckList() {
        syncSelection = true;
        // The list reuses SelectableList's style class rather than its own ID.
        getStyleClass().add(SelectableList.ID);
        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    /**
     * Guice calls this after construction; until then the list has no custom cell factory.
     */
    @Inject
    public void init() {
        setCellFactory((listView) -> {
            return new CheckListCellPlaceholder(this, CheckItem::checkedProperty, CheckItem.converter);
        });
    }

    private EventHandler<MouseEvent> createClickHandler(CheckBoxListCell<CheckItem> cb) {
        return (e) -> {
            if (e.isConsumed()) return;
            e.consume();
            if (cb != null && cb.getItem() != null) {
                if (cb.getItem().isChecked()) {
                    cb.getItem().checkedProperty().set(false);
                } else cb.getItem().checkedProperty().set(true);
            }
        };
    }

    /**
     * Checking adds the isChecked style class and, with syncing on, selects the cell's row if it
     * has one (-1 means none). Unchecking rebuilds the selection without that row. Example: rows
     * 1, 3 and 5 are selected and row 3 is unchecked; vals becomes [1,5], the selection is cleared
     * and both rows are reselected.
     */
    protected ChangeListener<? super Boolean> createCheckListener(CheckBoxListCell<CheckItem> cb) {
        return (o, oldVal, isCheck) -> {
            if (isCheck) {
                cb.getStyleClass().add("isChecked");
                if (syncSelection && cb.getIndex() >= 0) getSelectionModel().select(cb.getIndex());

            } else {
                cb.getStyleClass().remove("isChecked");
                if (syncSelection) {
                    List<Integer> ts = getSelectionModel().getSelectedIndices();
                    if (ts.contains(cb.getIndex())) {
                        int[] vals = new int[ts.size() - 1];
                        int j = 0;
                        for (Integer s : ts) {
                            if (cb.getIndex() == s) continue;
                            vals[j] = s;
                            j++;
                        }
                        if (vals.length == 0)
                            getSelectionModel().clearSelection();
                        else if (vals.length == 1)
                            getSelectionModel().clearAndSelect(vals[0]);
                        else {
                            getSelectionModel().clearSelection();
                            getSelectionModel().selectIndices(vals[0], vals);
                        }
                    }
                }
            }
        };
    }

    public CheckItem createItem(String val) {
        return new CheckItem(val);
    }

    /**
     * The listener is attached only to the items present now, so call this after setLabels.
     */
    public void addCheckListener(ChangeListener<Boolean> checkListener) {
        getItems().forEach((t) -> {
            t.checkedProperty().addListener(checkListener);
        });
    }

    /**
     * Each label becomes a new unchecked item through createItem, and these replace the whole item
     * list.
     */
    public void setLabels(List<String> labels) {
        ObservableList<CheckItem> cs = FXCollections.observableArrayList(labels.stream().map(this::createItem).collect(Collectors.toList()));
        setItems(cs);
    }

    /**
     * Afterwards getItems returns null until new items are set, for example with setLabels.
     */
    public void clearItems() {
        itemsProperty().set(null);
    }

    public void selectLabels(List<String> labels) {
        // Turning syncing off stops each flag change from altering the selection item by item; the
        // selection is set once below.
        syncSelection = false;
        int[] checks = new int[labels.size()];
        int i = 0;
        for (CheckItem item : getItems()) {
            // The i bound keeps checks within its length when several items share a label.
            // Example: labels [a,c] and items a,b,c check a and c, uncheck b, and give checks
            // [0,2].
            if (labels.contains(item.getText()) && i < labels.size()) {
                checks[i] = getItems().indexOf(item);
                i++;
                item.checkedProperty().set(true);
            } else {
                item.checkedProperty().set(false);
            }
        }

        // checks is trimmed to the matched count before selecting; with no match the selection is
        // only cleared.
        if (i > 0) {
            checks = Arrays.copyOf(checks, i);
            getSelectionModel().clearSelection();
            getSelectionModel().selectIndices(checks[0], checks);
        } else {
            getSelectionModel().clearSelection();
        }

        syncSelection = true;
    }

    public void addSelectionListener(ChangeListener<CheckItem> changeListener) {
        getSelectionModel().selectedItemProperty().addListener(changeListener);
    }
}
