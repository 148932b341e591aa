/*
 * A named category of a widget library with a kind, one default group and an ordered list of
 * further groups. The default group is built in the constructor and kept apart from the list.
 * Copying to another library copies the default group and each listed group in order.
 */
package com.synezo.evc.model.libraries;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class WidgetCategory extends ModelElement {
    
    private  String name;
    private  WidgetLibrary library;
    private  WidgetGroup defaultGroup;
    private  List<WidgetGroup> groups;
    private WidgetLibraryCategory category;
    
    public static final String RENAME_KEY = "p_widget_category_rename";
    public static final String GROUP_RENAME_KEY = "p_widget_group_rename";

    public WidgetCategory(String name, WidgetLibrary library, WidgetLibraryCategory category) {
        // The name must be assigned before createDefaultGroup runs, since the default group's name
        // is built from it, for example "default Colors group".
        this.name = name;
        this.library = library;
        this.category = category;
        this.defaultGroup = createDefaultGroup();
        // The list is created after the default group, so an override of createDefaultGroup would
        // still see it as null.
        groups=new ArrayList<WidgetGroup>();
    }

    protected WidgetGroup createDefaultGroup() {
        return new WidgetGroup("default " + name + " group", this);
    }

    public WidgetGroup getDefaultGroup() {
        return  defaultGroup;
    }

    public void setDefaultGroup(WidgetGroup defaultGroup) {
        this.defaultGroup = defaultGroup;
    }
    
    public List<WidgetGroup> getGroups() {
        return groups;
    }

    public void setGroups( List<WidgetGroup> groups) {
        this.groups = groups;
    }
    
    public void addGroup( WidgetGroup group) {
        groups.add(group);
    }
    
    public void insertGroup( WidgetGroup group, int idx) {
        // The index must lie between 0 and the list size, or add throws IndexOutOfBoundsException.
        groups.add(idx,group);
    }
    
    public void addGroupFirst( WidgetGroup group) {
        groups.add(0,group);
    }
    
    public void removeGroup(WidgetGroup group) {
        groups.remove(group);
    }

    public WidgetLibrary getLibrary() {
        return library;
    }

    public void setLibrary(WidgetLibrary library) {
        this.library = library;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public String getId() {
        // Categories carry no id; they are reached through their library's entries.
        return null;
    }

    public WidgetCategory copyTo(CustomWidgetLibrary l) {
        // The new category first builds its own default group, which the copied default group then
        // replaces.
        final WidgetCategory n = new WidgetCategory(getName(), l, category);
        n.setDefaultGroup(defaultGroup.copyTo(n));
        for (WidgetGroup m : getGroups()) {
            // Groups go straight into the list, keeping their order, and each copy points at the
            // new category.
            n.groups.add(m.copyTo(n));
        }
        return n;
    }

    public WidgetLibraryCategory getCategory() {
        return category;
    }
}
