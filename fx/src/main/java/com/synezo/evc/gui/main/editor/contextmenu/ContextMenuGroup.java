/*
 * Holds a submenu's title and its ordered children; ContextMenuManager renders Action children as
 * items, nested groups as submenus and null children as separators.
 */
package com.synezo.evc.gui.main.editor.contextmenu;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuGroup {
    private List<Object> children;
    private String title;

    public ContextMenuGroup(){
        children = new ArrayList<>();
    }

    public void addChild(Object item) {
        children.add(item);
    }

    public List<Object> getChildren(){
        return children;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }
}
