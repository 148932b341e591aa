/*
 * Names the sections of a context menu; ContextMenuManager walks values() in declaration order, so
 * this order is the order the sections appear, with separators between them.
 */
package com.synezo.evc.gui.main.editor.contextmenu;

public enum  ContextMenuMapType {

    SPECIFIC("specific"),
    SELECTION("selection"),
    EVENTS("events"),
    BASIC("basic"),
    DELETE("delete"),
    GROUP("group"),
    OTHERS("others"),
    SVG("svg"),
    TEAMWORK("teamwork"),
    COMMENTS("comments"),
    WIDGETS("widgets"),
    SAVE_IMAGE("save_image"),
    SAVE_AS_IMAGE("save_as_image"),
    SELECT_CANVAS("select_canvas"),
    ;

    private String name;

    ContextMenuMapType(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }
}
