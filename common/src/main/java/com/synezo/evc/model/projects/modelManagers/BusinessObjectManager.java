/*
 * Manages the business objects of a project through the FolderTree that implementers return from
 * getCollection, with name, equality and uuid lookups plus adding and removing. Objects added
 * through add or addUnique get a name that no other stored object has. insertAt places an object
 * at a chosen position directly under the tree's root folder.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface BusinessObjectManager extends PropertyListener {

    FolderTree<BusinessObject> getCollection();


    default BusinessObject getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default boolean hasName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name)) != null;
    }

    default boolean contains(BusinessObject item) {
        return getCollection().findItem(item1 -> item1.equals(item)) != null;
    }

    default List<BusinessObject> getAll() {
        return getCollection().getItems();
    }


    default void add(BusinessObject object) {
        addUnique(object, true);
    }

    /**
     * Insert a model object at a specific index.
     *
     * @param object the object to insert
     * @param index  the position
     */
    default void insertAt(BusinessObject object, int index) {
        // Unlike addUnique, this skips both the contains check and the renaming loop, so it can
        // store an object whose name is already in use.
        getCollection().addItemAt(object, index, getCollection().getRoot().uuid);
    }

    default void addUnique(BusinessObject object, boolean firePropertyChange) {
        if (contains(object)) {
            return;
        }

        String name = object.getName();
        // Each pass tests the latest candidate from EVCProjectModel.nextName, so the loop ends
        // only on a name that is unused.
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }

        object.setName(name);

        getCollection().addItem(object);
    }

    default void remove(BusinessObject object) {
        removeIfPresent(object, true);
    }

    default void removeIfPresent(BusinessObject object, boolean firePropertyChange) {
        if (hasName(object.getName())) {
            getCollection().removeItem(object);
        }
    }

    default BusinessObject get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }

}
