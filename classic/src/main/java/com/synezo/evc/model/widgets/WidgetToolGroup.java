package com.synezo.evc.model.widgets;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetToolGroup extends AbstractModel {
    private WidgetLibrary library;
    /**
     * Raw list that must hold WidgetTool objects: findTools and refresh cast to WidgetTool, and
     * copyTo casts to UserWidgetTool.
     */
    private List tools;
    private String filter;
    private String key = WidgetLibrary.SYSTEM_KEY;
    private String name;
    /** Columns of the palette grid the group's tools are laid out in. */
    private int order = 1;
    /** Whether the group shows its first tool in a column of its own and flows the rest beside it. */
    private boolean creatable;
    /** The category the group is read under (function groups' expression type). */
    private String source;
    /** The older widget manager the loaders read the group into. */
    private WidgetManager manager;
    /** The group's label: a as it was loaded, b as it is shown (renamed). */
    protected final GroupLabel a = new GroupLabel();

    /** Label holder of a group. */
    public static class GroupLabel {
        public String a;
        public String b;
    }
    /**
     * NOTIFICATION : Indica que se ha creado un grupo de herramientas.
     */
    public static final String GROUP_CREATE = "p_widget_group_create";
    /**
     * NOTIFICATION : Indica que se ha borrado un grupo de herramientas.
     */
    public static final String GROUP_DELETE = "p_widget_group_delete";
    /**
     * NOTIFICATION : Indica que se ha cambiado el nombre de un grupo de herramientas.
     */
    public static final String GROUP_RENAME = "p_widget_group_rename";
    /**
     * NOTIFICATION : Indica que se ha cambiado el layout.
     */
    public static final String GROUP_LAYOUT = "p_widget_group_layout";

    public WidgetToolGroup(String name, WidgetLibrary library) {
        this(name, 1, library);
    }

    /**
     * priority is not stored; getPriority always returns 1.
     */
    public WidgetToolGroup(String name, int priority, WidgetLibrary library) {
        // key is copied from the library here and is not updated by setLibrary. library must be
        // non-null.
        key = library.getKey();
        this.name = name;
        this.a.a = name;
        this.a.b = name;
        this.library = library;
        tools = new ArrayList();
        filter = null;
    }

    public WidgetToolGroup(String name, int order, boolean creatable, WidgetLibrary library, String key) {
        this(name, library);
        this.order = order;
        this.creatable = creatable;
        this.key = key;
    }

    public WidgetToolGroup(String name, int order, boolean creatable, WidgetManager manager, String key) {
        this(name, order, creatable, manager, key, null);
    }

    public WidgetToolGroup(String name, int order, boolean creatable, WidgetManager manager, String key, String source) {
        this.name = name;
        this.a.a = name;
        this.a.b = name;
        this.order = order;
        this.creatable = creatable;
        this.manager = manager;
        this.key = key;
        this.source = source;
        tools = new ArrayList();
    }

    public WidgetToolGroup(String group, WidgetLibrary library, String key) {
        this(group, library);
        // The third argument becomes the filter, not the key; the key still comes from library.
        this.filter = key;
    }

    @Override
    public String getName() {
        return a.b != null ? a.b : name;
    }

    public int getOrder() {
        return order;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public String getSource() {
        return source;
    }

    public WidgetManager getManager() {
        return manager;
    }

    public WidgetLibrary getLibrary() {
        return library;
    }

    public void setLibrary(WidgetLibrary library) {
        this.library = library;
    }

    public List getTools() {
        return tools;
    }

    public void setTools(List tools) {
        this.tools = tools;
    }

    public void addTool(WidgetTool ref) {
        tools.add(ref);
    }

    public void addToolAt(WidgetTool ref, int pos) {
        tools.add(pos, ref);
    }

    public void removeTool(WidgetTool ref) {
        tools.remove(ref);
    }

    @Override
    public String getId() {
        return null;
    }

    public int getPriority() {
        return 1;
    }

    public String getKey() {
        return key;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Case-insensitive substring match on tool names. filter must be non-null. Returns a new list.
     */
    public List findTools(String filter) {
        List toolsFiltered = new ArrayList();
        Iterator it = this.getTools().iterator();
        while (it.hasNext()) {
            WidgetTool tool = (WidgetTool) it.next();
            if (tool.getName().toLowerCase().contains(filter.toLowerCase())) {
                toolsFiltered.add(tool);
            }
        }
        return toolsFiltered;
    }

    public void refresh() {
        Iterator it = this.getTools().iterator();
        while (it.hasNext()) {
            WidgetTool ref = (WidgetTool) it.next();
            ref.refresh();
        }

    }

    public boolean isDefault() {

        // library must be set.
        if (this.equals(this.getLibrary().getDefaultGroup())) {
            return true;
        }
        return false;
    }

    /**
     * Every tool must be a UserWidgetTool. The copy's filter is this group's key, and its key is
     * the target library's key. The copy is not added to library.
     */
    public WidgetToolGroup copyTo(UserWidgetLibrary library) {
        WidgetToolGroup group = new WidgetToolGroup(this.getName(), library, this.getKey());

        Iterator it = this.getTools().iterator();
        while (it.hasNext()) {
            UserWidgetTool tool = (UserWidgetTool) it.next();
            group.addTool(tool.copyTo(group));
        }
        return group;
    }

    public void setName(String name) {
        this.name = name;
        this.a.b = name;
    }

    /** The key user groups are created with (WidgetLibrary.USER_KEY). */
    public static final String h = WidgetLibrary.USER_KEY;

    // Short forms the widget operations call; each one does what the named member beside it does.

    public WidgetLibrary a() {
        return getLibrary();
    }

    public List b() {
        return getTools();
    }

    public void a(WidgetTool tool) {
        addTool(tool);
    }

    public boolean c() {
        return isCreatable();
    }

    public int d() {
        return getOrder();
    }

    public String f() {
        return getKey();
    }

    public String g() {
        return getSource();
    }
}
