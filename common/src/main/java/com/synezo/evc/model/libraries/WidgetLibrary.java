/*
 * Holds one widget library: its identity (a random id unless one is set), its name, title, type
 * and system flag, and the categories of widgets read from its files. It also keeps a usage table
 * that counts how many times each widget, keyed by its uuid, is used. The entry methods add and
 * remove categories, while incrementUsage and decrementUsage keep the counts that findWidget,
 * getWidgets and getDataMasters read. setProject ties the library to a storage that initializes
 * it, and unload empties both entries and usages so the library can be read again.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WidgetLibrary extends ModelElement {
    /**
     * Each instance gets a fresh random id, which getId returns. setUuid2 or setId replace it when
     * a stored id must be kept.
     */
    private String uuid2 = UUID.randomUUID().toString();
    private String name;
    private FontStorage project;
    private String title;
    private String description = "System widget library";
    private boolean system;
    private boolean loaded;
    protected List<WidgetCategory> entries;
    private WidgetLibraryType type;
    /**
     * Maps a widget uuid to the widget and its use count. decrementUsage removes an entry once its
     * count drops to zero or below.
     */
    private HashMap<String, Pair<BusinessObject, Integer>> usages;

    /**
     * New libraries are CUSTOM and not system, and the description keeps its default text until it
     * is set.
     */
    public WidgetLibrary(String name, String title) {
        this.title = title;
        this.entries = new ArrayList<>();
        this.name = name;
        this.type = WidgetLibraryType.CUSTOM;
        this.system = false;
        this.usages = new HashMap<>();
    }

    public void setType(WidgetLibraryType type) {
        this.type = type;
    }

    public WidgetLibraryType getType() {
        return type;
    }

    public String getTitle() {
        return this.title;
    }

    public List<WidgetCategory> getEntries() {
        return entries;
    }
    public void setEntries(List<WidgetCategory> entries) {
        this.entries = entries;
    }

    public void addEntry(WidgetCategory c) {
        this.entries.add(c);
    }

    public void insertEntry(WidgetCategory c, int index) {
        // The index must lie in 0..size, as List.add requires, or this throws
        // IndexOutOfBoundsException.
        this.entries.add(index, c);
    }

    public void removeEntry(WidgetCategory c) {
        this.entries.remove(c);
    }

    public WidgetCategory findEntry(WidgetLibraryCategory category) {
        // Returns the first entry whose category equals the argument, or null when none does.
        return this.entries.stream().filter(x -> x.getCategory().equals(category)).findFirst().orElse(null);
    }

    @Override
    public String getId() { return uuid2; }
    public void setUuid2(String uuid2) { this.uuid2 = uuid2; }
    public boolean isCustom() {
        return this.getType().equals(WidgetLibraryType.CUSTOM);
    }
    @Override
    public String getName() {
        return name;
    }
    public void setName(String name) { this.name = name; }
    public FontStorage getStorage() {
        return project;
    }
    public void setProject(FontStorage project) {
        this.project = project;
        // The storage must be non-null. It is stored before initLibrary runs, so initLibrary can
        // already reach it through getStorage.
        this.project.initLibrary(this);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSystem(boolean s) {
        system = s;
    }

    public boolean isSystem() {
        return system;
    }

    /** Whether the library's widgets have been read from its files. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Drops the widgets read from the library's files, so that loading it reads them anew. */
    public void unload() {
        entries.clear();
        clearUsages();
        loaded = false;
    }

    public void clearEntries() {
        // Does nothing for non-system libraries. Each group and the default group are refreshed
        // before being detached. The system flag is cleared inside the loop, so a system library
        // with no categories keeps the flag.
        if (system) {
            for (WidgetCategory category : getEntries()) {
                for (WidgetGroup group : category.getGroups()) {
                    group.refresh();
                }

                if (category.getDefaultGroup() != null) {
                    category.getDefaultGroup().refresh();
                }

                category.setGroups(null);
                category.setDefaultGroup(null);
                setSystem(false);
            }

            this.entries.clear();
        }
    }

    public void incrementUsage(BusinessObject m, String uuid) {
        // An existing entry keeps the widget it was first recorded with, and m is stored only for
        // a new uuid. Example: two calls with uuid "a" give a count of 2.
        if (usages.containsKey(uuid)) {
            Pair<BusinessObject, Integer> p = usages.get(uuid);
            p.second += 1;
            usages.put(uuid, p);
        } else {
            usages.put(uuid, new Pair<>(m, 1));
        }
    }

    public void decrementUsage(String uuid) {
        // The uuid must be present, or usages.get returns null and this line throws. Example: a
        // count of 1 drops to 0 and the entry is removed.
        Pair<BusinessObject, Integer> p = usages.get(uuid);
        Integer count = p.second - 1;
        p.second = count;
        if (count <= 0) {
            usages.remove(uuid);
        } else {
            usages.put(uuid, p);
        }
    }

    public BusinessObject findWidget(String id) {
        if (usages.containsKey(id)) {
            return usages.get(id).getFirst();
        }
        return null;
    }

    public BusinessObject findWidgetByUuid(String uuid) {
        for (Map.Entry<String, Pair<BusinessObject, Integer>> entry : usages.entrySet()) {
            // Matches on each widget's description rather than on the usage key. It returns the
            // first hit in map order, which HashMap leaves unspecified.
            if (entry.getValue().first.getDescription() != null && entry.getValue().first.getDescription().equals(uuid)) {
                return entry.getValue().first;
            }
        }

        return null;
    }

    public ArrayList<BusinessObject> getWidgets() {
        ArrayList<BusinessObject> list = new ArrayList<>();
        usages.forEach((k, v) -> {
            list.add(v.first);
        });

        return list;
    }

    public int getUsageCount(String id) {
        // Throws when id has no entry, since get then returns null.
        return usages.get(id).second;
    }

    public void addWidgets(HashMap<BusinessObject, Integer> widgets) {
        widgets.forEach((k, v) -> {
            // Keys come from each widget's getUuid. An existing key is replaced, count included,
            // rather than added to.
            usages.put(k.getUuid(), new Pair<>(k, v));
        });
    }

    public void clearUsages() { usages.clear(); }

    /**
     * Widget libraries type
     */
    public enum WidgetLibraryType {
        CUSTOM,
        SYSTEM,
        FUNCTIONS,
        CONSTANTS
    }

    public static String systemSuffix = "_system";
    public static String userSuffix = "_user";
    public static String functionSuffix = "_function";
    public static String scenariosSuffix = "_scenarios";

    /** The name the library loaders use for setUuid2. */
    public void setId(String id) {
        setUuid2(id);
    }

    /**
     * The change a library's listeners hear when it must be saved (the operations send it after
     * changing a library); named like the group keys.
     */
    public static final String SAVE_EVENT = "p_widget_library_save";

    /** The data masters the library's widgets use, each once. */
    public List<BusinessObject> getDataMasters() {
        List<BusinessObject> dataMasters = new ArrayList<>();
        for (Pair<BusinessObject, Integer> usage : usages.values()) {
            dataMasters.add(usage.getFirst());
        }
        return dataMasters;
    }
}
