/*
 * Kinds of folder node, each with the label that toString returns.
 */
package com.synezo.evc.model.actions.folders;

public enum FolderType{
    CANVAS("canvas"), FOLDER("folder"), OBJECT("object");
    private String label;
    private FolderType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
