/*
 * Palette drawer that holds one WidgetGroupEntry per tool group of a widget library, with the
 * default group listed before the other groups. getFilteredChildren picks the visible entries:
 * while a filter is set, it keeps the groups that have matching tools; otherwise, for libraries
 * that are not custom, it hides empty default groups. The library can be replaced through
 * setLibrary, but the entries are only rebuilt when reloadEntries is called. Move mode changes are
 * reported to listeners as a property event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WidgetLibraryDrawer extends ModelPaletteDrawer {

    /**
     * Name of the property event fired by notifyMoveModeDisabled.
     */
    public static final String DISABLE_MOVE_MODE_PROPERTY = "p_disable_move_mode";

    Map<Object, WidgetGroupEntry> entries2 = new HashMap<Object, WidgetGroupEntry>();

    PaletteSource category;

    protected WidgetLibrary library;

    public WidgetLibraryDrawer(EVCProjectModel project, PaletteSource category, String label, String name, WidgetLibrary library) {

        super(label, name);
        this.category = category;
        this.library = library;

        // With a null library no entries are built at construction; setLibrary followed by
        // reloadEntries fills the drawer later.
        if (library != null) {
            refreshEntries();
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Puts the default group first and then the library's other groups in their own order; a null
     * library gives an empty list.
     */
    protected void refreshEntries() {
        List<Object> list = new ArrayList<Object>();

        if (library != null) {
            list.add(library.getDefaultGroup());
            list.addAll(library.getGroups());
        }

        setEntries(list);
    }

    public List getFilteredChildren() {

        List children = super.getChildren();
        List list = new ArrayList();

        // Calls equals on the filter text itself, so the filter text must not be null; every child
        // is cast to WidgetGroupEntry.
        if (!this.getFilterText().equals("")) {
            //keep the groups that have tools matching the filter
            Iterator ite = children.iterator();
            while (ite.hasNext()) {
                WidgetGroupEntry obj = (WidgetGroupEntry) ite.next();
                // A group is kept if at least one of its tools matches the filter, for example a
                // group with tools "Label" and "Button" under a filter that matches only "Button".
                if (!((WidgetToolGroup) obj.getModel()).findTools(getFilterText()).isEmpty()) {
                    list.add(obj);
                }
            }
        } else {
            //hide empty default groups
            if (library != null && !library.isCustom()) {
                Iterator ite = children.iterator();
                while (ite.hasNext()) {
                    WidgetGroupEntry obj = (WidgetGroupEntry) ite.next();
                    if (((WidgetToolGroup) obj.getModel()).isDefault()) {
                        List tools = ((WidgetToolGroup) obj.getModel()).getTools();
                        if (tools.size() > 0) {
                            list.add(obj);
                        }
                    } else {
                        list.add(obj);
                    }
                }
            } else {
                // For a custom or null library, the superclass's children list itself is returned,
                // not a copy.
                list = children;
            }
        }

        return list;
    }

    @Override
    public void setFilterText(String filterText) {
        super.setFilterText(filterText);
    }

    @Override
    protected void addChildEntry(AbstractModel object) {

        // The entries map prevents duplicates; a new group is inserted at index 1, just after the
        // first child, which is normally the default group.
        if (!entries.containsKey(object)) {
            NamedToolEntry entry = createNewEntry(object);
            entries.put(object, entry);
            super.add(1, entry);
        }
    }

    @Override
    protected NamedToolEntry createNewEntry(AbstractModel entry) {
        return new WidgetGroupEntry((WidgetToolGroup) entry);
    }

    public void notifyMoveModeDisabled() {
        // Both old and new values are null, which still fires the event, so listeners must react
        // to the property name alone.
        listeners.firePropertyChange(DISABLE_MOVE_MODE_PROPERTY, null, null);
    }

    public void setLibrary(WidgetLibrary modifyLibrary) {
        // Replaces the library without rebuilding; reloadEntries must follow for the drawer to
        // show the new groups.
        this.library = modifyLibrary;

    }

    public void reloadEntries() {
        refreshEntries();
    }
}
