/*
 * Manages a project's scenarios in the FolderTree returned by getCollection and reports additions
 * and deletions to listeners through notifyChange, using the property keys it declares. Besides
 * uniquely named adds, name-checked removals and lookups, it gathers the screen actions and
 * devices used across every scenario into lists without duplicates.
 */
package com.synezo.evc.model.projects.modelManagers;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface ScenarioManager extends PropertyListener {

    /**
     * Model key to rename scenario
     */
    public static final String PROPERTY_NAME_SCENARIO = "property_name_scenario";

    /**
     * Model key to add scenario
     */
    public static final String PROPERTY_ADD_SCENARIO = "property_add_scenario";

    /**
     * Model key to delete scenario
     */
    public static final String PROPERTY_DEL_SCENARIO = "property_del_scenario";


    FolderTree<Scenario> getCollection();

    default void add(Scenario scenario) {
        addUnique(scenario, true);
    }

    default void addUnique(Scenario scenario, boolean firePropertyChange) {
        if (contains(scenario)) {
            return;
        }

        String name = scenario.getName();
        while (hasName(name)) {
            name = EVCProjectModel.nextName(name);
        }

        scenario.setName(name);

        getCollection().addItem(scenario);

        // Listeners hear PROPERTY_ADD_SCENARIO with a null old value and the scenario as the new
        // value. This happens only when the scenario was really added, since a duplicate returns
        // earlier.
        if (firePropertyChange) {
            notifyChange(PROPERTY_ADD_SCENARIO, null, scenario);
        }
    }

    default void remove(Scenario scenario) {
        removeIfPresent(scenario, true);
    }

    default void removeIfPresent(Scenario scenario, boolean firePropertyChange) {
        if (hasName(scenario.getName())) {
            getCollection().removeItem(scenario);
        }

        // The deletion notice does not depend on the name check above: when firePropertyChange is
        // true it is sent even if no stored scenario had this name.
        if (firePropertyChange) {
            notifyChange(PROPERTY_DEL_SCENARIO, scenario, null);
        }
    }

    default boolean contains(Scenario scenario) {
        Scenario sc = getCollection().findItem(item -> item.equals(scenario));
        return sc != null;
    }

    default List<Scenario> getAll() {
        return getCollection().getItems();
    }

    default Scenario get(String uuid) {
        return getCollection().getItemByUuid(uuid);
    }

    default Scenario getByName(String name) {
        return getCollection().findItem(item -> item.getName().equals(name));
    }

    default List<ScreenAction> getActions() {
        // A HashSet merges screens linked by several scenarios, so a screen shared by two
        // scenarios appears once. The returned list has no set order.
        HashSet<ScreenAction> actions = new HashSet<>();

        for (Scenario scenario : getAll()) {
            actions.addAll(scenario.getLinkedDeviceScreens());
        }
        return new ArrayList<>(actions);
    }

    default List<ScenarioDevice> getDevices() {
        // Devices are merged the same way as in getActions, using ScenarioDevice equality.
        HashSet<ScenarioDevice> devices = new HashSet<>();
        for (Scenario scenario : getAll()) {
            devices.addAll(scenario.getDevices());
        }
        return new ArrayList<>(devices);
    }

    default boolean hasName(String name) {
        Scenario scenario = getCollection().findItem(item -> item.getName().equals(name));
        return scenario != null;
    }
}
