/*
 * Supplies default lookup, add and remove operations for screen actions held in the FolderTree
 * that each implementer returns from getCollection, which holds all the state. Lookups pass a
 * predicate to findItem and treat a null result as no match. Adding keeps names unique by renaming
 * the incoming action before it is stored.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface ActionManager extends PropertyListener {

    FolderTree<ScreenAction> getCollection();

    default ScreenAction getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default List<ScreenAction> getAll() {
        return getCollection().getItems();
    }

    default boolean hasName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name)) != null;
    }

    default boolean contains(ScreenAction item) {
        return getCollection().findItem(item1 -> item1.equals(item)) != null;
    }


    default void add(ScreenAction item) {
        addUnique(item, true);
    }

    default void addUnique(ScreenAction item, boolean firePropertyChange) {
        if (contains(item)) {
            return;
        }

        String name = item.getName();
        // Renames by asking EVCProjectModel.nextName for a new candidate until no stored action
        // has that name. An action already present by equals has returned above with its name
        // unchanged.
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }
        item.setName(name);

        getCollection().addItem(item);
    }

    default void remove(ScreenAction item) {
        removeIfPresent(item, true);
    }

    default void removeIfPresent(ScreenAction item, boolean firePropertyChange) {
        if (hasName(item.getName())) {
            getCollection().removeItem(item);
        }
    }

    default ScreenAction get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }

}
