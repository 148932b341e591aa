/*
 * Two sort directions whose toString gives a word label, while name() still returns the constant
 * name.
 */
package com.synezo.evc.model.businessLogic;

/*
 Sort order enum
 */
public enum SortOrderType {

    SORT_ASC("ascendant"),
    SORT_DESC("descendant");
    private String name;

    private SortOrderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
