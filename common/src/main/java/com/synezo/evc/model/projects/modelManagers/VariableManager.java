/*
 * Keeps a project's model variables in the FolderTree given by getCollection, with name, equality
 * and uuid lookups. Adding renames a variable until its name is free, and removal goes by name.
 * Both can notify listeners through notifyChange with the variable as the new or old value.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface VariableManager extends PropertyListener {

    FolderTree<ModelVariable> getCollection();

    default ModelVariable getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default boolean hasName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name)) != null;
    }

    default boolean contains(ModelVariable item) {
        return getCollection().findItem(item1 -> item1.equals(item)) != null;
    }

    default List<ModelVariable> getAll() {
        return getCollection().getItems();
    }


    default void add(ModelVariable item) {
        addUnique(item, true);
    }

    default void addUnique(ModelVariable item, boolean firePropertyChange) {
        if (contains(item)) {
            return;
        }

        String name = item.getName();
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }
        item.setName(name);

        getCollection().addItem(item);

        // Sent only after a variable is actually stored and only if firePropertyChange is true,
        // with null as the old value and the variable as the new value.
        if (firePropertyChange) {
            notifyChange("p_variable_delete", null, item);
        }
    }

    default void remove(ModelVariable item) {
        removeIfPresent(item, true);
    }

    default void removeIfPresent(ModelVariable item, boolean firePropertyChange) {
        if (hasName(item.getName())) {
            getCollection().removeItem(item);

            // Unlike the add path, nothing is sent when no stored variable has this name.
            if (firePropertyChange) {
                notifyChange("p_variable_delete", item, null);
            }
        }
    }

    default ModelVariable get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }

}
