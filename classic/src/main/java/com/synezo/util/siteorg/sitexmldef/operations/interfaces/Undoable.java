package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

/**
 * undo() returns an int status; Operation's default returns 0.
 */
public interface Undoable {

    /**
     * Undo.
     *
     * @return the int
     */
    public int undo();

    /**
     * Gets the value3.
     *
     * @return the value3
     */
    public Object getValue3();
}
