/*
 * Maps each section type to an ordered item list that builders fill and ContextMenuManager reads
 * section by section.
 */
package com.synezo.evc.gui.main.editor.contextmenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContextMenuModel {

    private HashMap<ContextMenuMapType, List<Object>> itemsByType;

    public ContextMenuModel(){
        itemsByType = new HashMap<>();
    }

    public List<Object> getItems(ContextMenuMapType type){
        // A missing type yields a new list that is not stored; insertItem puts it back into the
        // map.
        List<Object> items = itemsByType.get(type);
        if (items == null)
            return new ArrayList<>();
        else
            return items;
    }

    public void addItem(ContextMenuMapType type, Object object){
        insertItem(type, object, -1);
    }

    public void insertItem(ContextMenuMapType type, Object object, int position) {
        List<Object> items = getItems(type);
        if (items == null)
            items = new ArrayList<>();
        // Out-of-range positions append; addItem passes -1, so with two items present, position 5
        // or -1 both land at index 2.
        if (position < 0 || position > items.size())
            items.add(object);
        else
            items.add(position, object);
        itemsByType.put(type, items);
    }

    public void clear() {
        itemsByType.clear();
    }

    /**
     * True only when nothing was added since the last clear, because a list is stored only by
     * insertItem, which always adds one item.
     */
    public boolean isEmpty() {
        return itemsByType.isEmpty();
    }
}
