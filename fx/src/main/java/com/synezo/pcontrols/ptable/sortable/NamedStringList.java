/*
 * Pairs a name with a list of strings. The no-argument constructor starts with an empty list and a
 * null name.
 */
package com.synezo.pcontrols.ptable.sortable;

import java.util.ArrayList;
import java.util.List;

public class NamedStringList {
    private String name;
    private List<String> items;

    public NamedStringList() {
        items = new ArrayList<>();
    }

    /**
     * The new object holds the same list object as the source, so a change to one list shows in
     * both.
     */
    public NamedStringList(NamedStringList namedStringList) {
       setName(namedStringList.getName());
       setItems(namedStringList.getItems());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
