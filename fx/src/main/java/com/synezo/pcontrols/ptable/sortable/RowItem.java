/*
 * Row model for the sortable table: observable boolean flags that cells, rows and bindings can
 * follow, plus a plain dirty flag. visible and enabled start true, and every other flag starts
 * false. The base item has no tree, since getChildren hands back a new empty list and getParent
 * returns null, so subclasses supply the hierarchy that setVisibleRecursively walks.
 * LoadingOverlayRow binds its overlay's visibility to selectedProperty.
 */
package com.synezo.pcontrols.ptable.sortable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * The item to be used on our SortableTable.
 *
 */
public class RowItem {
    private SimpleBooleanProperty selected = new SimpleBooleanProperty();
    private SimpleBooleanProperty sortable = new SimpleBooleanProperty();
    private SimpleBooleanProperty expanded = new SimpleBooleanProperty();
    private SimpleBooleanProperty visible = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty editable = new SimpleBooleanProperty();
    private SimpleBooleanProperty focused = new SimpleBooleanProperty();
    private SimpleBooleanProperty enabled = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty loading = new SimpleBooleanProperty();
    /**
     * Not observable: setExpanded sets it on a real change, and only setDirty clears it, so
     * readers poll getDirty.
     */
    private boolean dirty = false;

    public boolean getSelected() {
        return selected.getValue();
    }

    /**
     * Property that represents whether this item is selected in the table,
     */
    public SimpleBooleanProperty selectedProperty() {
        return selected;
    }
    public void setSelected(boolean val) {
        selected.setValue(val);
    }

    public boolean getSortable() {
        return sortable.getValue();
    }

    public SimpleBooleanProperty sortableProperty() {
        return sortable;
    }

    public void setSortable(boolean val) {
        sortable.setValue(val);
    }

    public boolean getExpanded() {
        return expanded.getValue();
    }

    /**
     * Property that represents whether the node should be expanded or not
     */
    public SimpleBooleanProperty expandedProperty() {
        return expanded;
    }

    /**
     * Sets visible on each direct child only, leaving this item and any grandchildren as they are;
     * on the base item, with no children, it does nothing.
     */
    public void setVisibleRecursively(boolean visibleRecursively) {
        getChildren().forEach(c -> c.setVisible(visibleRecursively));
    }

    public void setExpanded(boolean val) {
        // Example: with expanded false, setExpanded(true) marks the item dirty; a second
        // setExpanded(true) leaves dirty as it was and does not clear it.
        if (val != getExpanded()) dirty = true;

        expanded.setValue(val);
    }

    public boolean getVisible() {
        return visible.getValue();
    }

    /**
     * Property that represents whether the node should be visible or not
     */
    public SimpleBooleanProperty visibleProperty() {
        return visible;
    }

    public void setVisible(boolean val) {
        visible.setValue(val);
    }

    public boolean getEditable() {
        return editable.getValue();
    }

    public SimpleBooleanProperty editableProperty() {
        return editable;
    }

    public void setEditable(boolean val) {
        editable.setValue(val);
    }

    public boolean getEnabled() {
        return enabled.getValue();
    }

    public SimpleBooleanProperty enabledProperty() {
        return enabled;
    }

    public void setEnabled(boolean val) {
        enabled.setValue(val);
    }


    public boolean getFocused() {
        return focused.getValue();
    }

    public SimpleBooleanProperty focusedProperty() {
        return focused;
    }

    public void setFocused(boolean val) {
        focused.setValue(val);
    }

    public boolean getLoading() {
        return loading.getValue();
    }

    /**
     * Property that represents whether the item is busy with an action that has not finished yet
     */
    public SimpleBooleanProperty loadingProperty() {
        return loading;
    }

    public void setLoading(boolean val) {
        loading.setValue(val);
    }

    public List<RowItem> getChildren() {
        // A fresh list on each call, so adding to it changes nothing in the item.
        return new ArrayList<>();
    }

    public RowItem getParent() {
        return null;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
