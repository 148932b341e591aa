/*
 * Lists the positions where a tree node can be inserted relative to another.
 */
package com.synezo.pcontrols.ptree;

public enum InsertType {

    INSERT_INTO_LAST,
    INSERT_INTO_FIRST,
    INSERT_ABOVE,
    INSERT_BELOW,
    INSERT_TREE_LAST,
    INSERT_TREE_FIRST;


}
