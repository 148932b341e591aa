/*
 * A named group of widgets inside a category, stored in an untyped list. It can search its widgets
 * by name, refresh each one, tell whether it is its category's default group, and copy itself with
 * every widget into another category, keeping each widget's uuid.
 */
package com.synezo.evc.model.libraries;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class WidgetGroup extends ModelElement {

    private WidgetCategory category;
    /**
     * Raw list; the code reads it as Widget and, when copying, as BaseWidget.
     */
    private  List widgets;
    private String name;
    
    public static final String CREATE_KEY = "p_widget_group_create";
    public static final String DELETE_KEY = "p_widget_group_delete";
    public static final String RENAME_KEY = "p_widget_group_rename";
    public static final String CLEAR_SELECTED_KEY = "p_widget_clear_selected";
    public static final String LAYOUT_KEY = "p_widget_group_layout";

    public WidgetGroup(String text, WidgetCategory category) {
        uuid = generateUuid();
        this.name = text;
        this.category = category;
        widgets=new ArrayList();
    }
    
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WidgetCategory getCategory() {
        return category;
    }

    public void setCategory(WidgetCategory category) {
        this.category = category;
    }
    
    public  List getWidgets() {
        return widgets;
    }
    
    public void setWidgets( List widgets) {
        this.widgets = widgets;
    }
    
    public void addWidget(Widget widget) {
        widgets.add(widget);
    }
    
    public void insertWidget(Widget widget, int i) {
        widgets.add(i,widget);
    }
    public void removeWidget(Widget widget) {
        widgets.remove(widget);
    }
    
    @Override
    public String getId() {
        return null;
    }
    
    public List<Widget> findWidgets(String search) {
        // spaces in the search text match any characters
        final  List result = new ArrayList<>();
        // Each space becomes ".*?", so the search "red box" becomes ".*?red.*?box.*?" and matches
        // the name "Dark Red Box" after lower-casing.
        String searchPattern = ".*?"+search.replaceAll(" ", ".*?");
        searchPattern+=".*?";
        for (final Widget c : (List<Widget>) getWidgets()) {
            try {
                if (c.getName().toLowerCase().matches(searchPattern.toLowerCase())) {
                    result.add(c);
                }
            } catch (PatternSyntaxException e) {
                if (c.getName().toLowerCase().contains(search.toLowerCase())) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    public void refresh() {
        for(Widget ref:(List<Widget>) getWidgets()) {
            ref.refresh();
        }
    }

    public boolean isDefaultGroup() {
        // Compared with equals against the category's default group, so the category must be set.
        return equals(getCategory().getDefaultGroup());
    }

    public WidgetGroup copyTo(WidgetCategory c) {
        final WidgetGroup n = new WidgetGroup(getName(), c);
        for (final BaseWidget ref : (List<BaseWidget>)getWidgets()) {
            // Each widget must be a BaseWidget, because copying goes through copyToGroup.
            final Widget ref1 = ref.copyToGroup(n);
            // The copy keeps its source's uuid; a null or empty source uuid is ignored, so the
            // freshly generated one stays.
            ref1.setUuid(ref.getUuid());
            n.addWidget(ref1);
        }
        return  n;
    }
}
