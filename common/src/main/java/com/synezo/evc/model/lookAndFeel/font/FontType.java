/*
 * Kinds of font source, each with a priority (shared 3, google 2, system 1) and a lowercase name;
 * fromString needs that exact lowercase name and gives SYSTEM for anything else, null included.
 */
package com.synezo.evc.model.lookAndFeel.font;

public enum FontType {
    SHARED (3),
    GOOGLE (2),
    SYSTEM (1);

    int priority;
    FontType(int p){
        this.priority = p;
    }

    public int getPriority() {
        return priority;
    }

    public String getName(){
        return this.name().toLowerCase();
    }

    public static FontType fromString(String t) {
        for(FontType v: FontType.values()) {
            if (v.getName().equals(t))
                return v;
        }
        return SYSTEM;
    }
}
