/*
 * Contract for a model container of items that also fires property changes. The add, remove and
 * set methods change its item list. The P_ constants name the change events. The int-index insert
 * is built on the plain add plus the item group's move, so any implementer gets it without extra
 * code.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.util.List;

public interface IItemContainer extends IPropertyChangeFirer, IItemGroupAdapter {

    /**
     * Property names used for this container's change events, one for each kind of change to its
     * children or layout.
     */
    public static final String P_REMOVE_CHILD  = "remove child";
    public static final String P_ADD_CHILD  = "add child";
    public static final String P_SET_CHILDREN  = "set children";
    public static final String P_CONTAINER_LAYOUT  = "container layout";

    public void addIItem(IItem item);

    public void addIItem(IItem item, IItem position);

    public boolean removeIItem(IItem iItem);

    public boolean removeIItem(IItem iItem, boolean fromParent);

    public List<IItem> getIItems();

    public void setIItems(List<IItem> iItemsForGroup);

    public AbstractItemGroup itemGroup();

    public <T extends ICanvasComponent> T getApiParent();

    /** Adds the item and puts it at the given index of the container's items. */
    public default void addIItem(IItem item, int index) {
        // The item is added first and then moved, so itemGroup() must return the group that now
        // holds it; moveIItemToIndex is what puts it at the position.
        addIItem(item);
        itemGroup().moveIItemToIndex(index, item);
    }
}
