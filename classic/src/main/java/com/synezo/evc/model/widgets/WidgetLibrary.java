/*
 * A named palette library of widget tool groups plus one default group. It is identified by a
 * random UUID and tied to a WidgetsLibraryFileManager whose resource folder is named after that
 * id. The constructor picks the library's folder under the application's widgets directory from
 * its key. unload refreshes every tool and drops the groups until they are set again. The a field
 * and the a/b short forms mirror the groups list and its add methods.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.graphics.Image;

public class WidgetLibrary extends AbstractModel {
    public static String SYSTEM_KEY = "_system";
    public static String USER_KEY = "_user";
    public static String FUNCTION_KEY = "_function";
    public static String SCENARIOS_KEY = "_scenarios";

    public static enum WidgetLibraryType {
        CUSTOM, SYSTEM, FUNCTIONS, CONSTANTS;
    }
    List<WidgetToolGroup> groups;
    /** The groups list (as getGroups, kept by setGroups). */
    protected List<WidgetToolGroup> a;
    WidgetToolGroup defaultGroup;
    private String id;

    private String name;
    private Image image;
    private String key;
    private WidgetLibraryType type;

    WidgetsLibraryFileManager fileManager;
    private String description;

    private boolean loaded;

    public WidgetLibrary(String name, String key) {
        id = UUID.randomUUID().toString();
        this.description = "System widget library";
        this.key = key;
        groups = new ArrayList<WidgetToolGroup>();
        // Keeps a pointing at the same list object, so changes through either reference show in
        // both; setGroups keeps the pair in step.
        a = groups;
        this.name = name;
        defaultGroup = createDefaultGroup();
        type = WidgetLibraryType.CUSTOM;
        loaded = false;
        // Maps the key to a folder: _system uses ui, _function uses expressions and _scenarios
        // uses scenarios. Any other key, _user included, uses the widgets folder itself.
        String folder = "";
        if (key.equals(SYSTEM_KEY)) {
            folder = "ui";
        } else if (key.equals(FUNCTION_KEY)) {
            folder = "expressions";
        } else if (key.equals(SCENARIOS_KEY)) {
            folder = "scenarios";
        }
        try {
            this.setFileManager(new WidgetsLibraryFileManager(EVCPlugin.getRootPath() + File.separator + "widgets" + File.separator + folder));
        } catch (IOException e) {
            // If the root path cannot be read, the same folder is taken relative to the working
            // directory.
            this.setFileManager(new WidgetsLibraryFileManager("widgets" + File.separator + folder));
        }

    }

    public void setType(WidgetLibraryType type) {
        this.type = type;
    }

    public WidgetLibraryType getType() {
        return this.type;
    }

    protected WidgetToolGroup createDefaultGroup() {
        WidgetToolGroup group = new WidgetToolGroup("default group", this);
        group.setTools(new ArrayList<WidgetTool>());
        return group;
    }

    public String getKey() {
        return key;
    }

    public List<WidgetToolGroup> getGroups() {
        return this.groups;
    }

    public void setGroups(List<WidgetToolGroup> groups) {
        this.groups = groups;
        this.a = groups;
    }

    public void addGroup(WidgetToolGroup group) {
        this.groups.add(group);
    }

    public void addGroupFirst(WidgetToolGroup group) {
        this.groups.add(0, group);
    }

    public void removeGroup(WidgetToolGroup group) {
        this.groups.remove(group);

    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The resource folder path is built from the id, so changing the id changes where the tools'
     * images are looked up.
     */
    public void setId(String id) {
        this.id = id;
    }

    public WidgetToolGroup getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(WidgetToolGroup defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public boolean isCustom() {
        // Depends on the type, which starts as CUSTOM, so a library counts as custom until setType
        // changes it.
        return this.getType().equals(WidgetLibraryType.CUSTOM);

    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WidgetsLibraryFileManager getFileManager() {
        return fileManager;
    }

    public void setFileManager(WidgetsLibraryFileManager fileManager) {
        this.fileManager = fileManager;
        // Links the manager back to this library so that its resource path can use the library id.
        // A null manager throws NullPointerException here.
        fileManager.setLibrary(this);
    }

    public void setImage(Image image) {
        // The library owns its SWT image. The previous image is disposed when it is replaced, so
        // callers must not keep using it.
        if (this.image != null && !this.image.isDisposed()) {
            this.image.dispose();
        }
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void unload() {
        if (this.loaded) {
            for (Iterator<WidgetToolGroup> it = this.getGroups().iterator(); it.hasNext();) {
                WidgetToolGroup group = it.next();
                group.refresh();
            }
            if (this.getDefaultGroup() != null) {
                this.getDefaultGroup().refresh();
            }
            // After unloading, getGroups and getDefaultGroup return null, and addGroup fails until
            // setGroups supplies a new list. A library that is not loaded is left untouched.
            this.setGroups((List<WidgetToolGroup>) null);
            this.setDefaultGroup(null);
            this.setLoaded(false);
        }
    }

    // Short forms the widget operations call; each one does what the named member beside it does.

    public void a(WidgetToolGroup group) {
        addGroup(group);
    }

    public void b(WidgetToolGroup group) {
        addGroupFirst(group);
    }
}
