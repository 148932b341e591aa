/*
 * Holds the custom components of a project in the FolderTree supplied by getCollection and builds
 * default lookups, uniquely named additions and name-checked removals on top of it.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface CustomComponentManager extends PropertyListener {

    FolderTree<CustomComponent> getCollection();

    /**
     * Names are compared with equals, so matching is exact and case-sensitive, and the result is
     * null when nothing matches.
     */
    default CustomComponent getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default boolean hasName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name)) != null;
    }

    /**
     * Matches by equals on each stored component, so the result depends on how CustomComponent
     * defines equality rather than on its name.
     */
    default boolean contains(CustomComponent item) {
        return getCollection().findItem(item1 -> item1.equals(item)) != null;
    }


    default List<CustomComponent> getAll() {
        return getCollection().getItems();
    }

    default void add(CustomComponent component) {
        addUnique(component, true);
    }

    /**
     * A component that is already present returns before anything changes. Otherwise its own name
     * is overwritten with the first free candidate, so the caller's object is changed before it is
     * added.
     */
    default void addUnique(CustomComponent component, boolean firePropertyChange) {
        if (contains(component)) {
            return;
        }

        String name = component.getName();
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }

        component.setName(name);

        getCollection().addItem(component);
    }

    default void remove(CustomComponent component) {
        removeIfPresent(component, true);
    }

    default void removeIfPresent(CustomComponent component, boolean firePropertyChange) {
        if (hasName(component.getName())) {
            getCollection().removeItem(component);
        }
    }

    default CustomComponent get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }


}
