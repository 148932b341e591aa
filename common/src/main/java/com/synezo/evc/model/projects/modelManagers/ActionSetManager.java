/*
 * Provides default operations for template actions that match the other model managers: the
 * implementer supplies the FolderTree through getCollection, lookups match by name, equals or
 * uuid, and add renames an incoming action until its name is free.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface ActionSetManager extends PropertyListener {

    FolderTree<TemplateAction> getCollection();

    default TemplateAction getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default boolean hasName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name)) != null;
    }

    default boolean contains(TemplateAction item) {
        return getCollection().findItem(item1 -> item1.equals(item)) != null;
    }

    default List<TemplateAction> getAll() {
        return getCollection().getItems();
    }

    default void add(TemplateAction item) {
        addUnique(item, true);
    }

    default void addUnique(TemplateAction item, boolean firePropertyChange) {
        // Duplicates are rejected by equals before any renaming, so an action that is already
        // stored keeps its name.
        if (contains(item)) {
            return;
        }

        String name = item.getName();
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }
        item.setName(name);

        getCollection().addItem(item);
    }

    default void remove(TemplateAction item) {
        removeIfPresent(item, true);
    }

    default void removeIfPresent(TemplateAction item, boolean firePropertyChange) {
        // Presence is judged by name, not identity, so removeItem is called with the given action
        // whenever any stored action shares its name.
        if (hasName(item.getName())) {
            getCollection().removeItem(item);
        }
    }

    default TemplateAction get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }

}
