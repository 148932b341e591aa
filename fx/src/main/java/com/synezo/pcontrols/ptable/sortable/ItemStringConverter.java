/*
 * Converts NamedStringList values to and from text using only their name, and shows a null list as
 * an empty string.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.util.StringConverter;

/**
 * StringConverter that shows a {@link NamedStringList} by its name
 */
public class ItemStringConverter extends StringConverter<NamedStringList> {

    /*********************************************************
     * BEHAVIOR METHODS                                      *
     ********************************************************/
    
    @Override
    public String toString(NamedStringList itemList) {
        return itemList != null ? itemList.getName() : "";
    }

    @Override
    public NamedStringList fromString(String item) {
        NamedStringList itemList = new NamedStringList();
        itemList.setName(item);
        return itemList;
    }
    
    /**
     * Renames the given list in place and returns it; unlike fromString it creates nothing, and a
     * null list throws NullPointerException.
     */
    public NamedStringList fillFromString(String item, NamedStringList itemList) {
        itemList.setName(item);
        return itemList;
    }

}
