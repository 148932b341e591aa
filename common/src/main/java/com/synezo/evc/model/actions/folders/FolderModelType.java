/*
 * Kinds of content a folder tree can hold, each with the lowercase label returned by getName.
 */
package com.synezo.evc.model.actions.folders;

public enum FolderModelType {
    SCREEN("screens"), TEMPLATE("templates"), MASTER("components"), VARIABLE("variables"), DATA_MASTER("objects"), SCENARIO("scenarios");
    private String label;
    private FolderModelType(String label) {
        this.label = label;
    }

    public String getName() {
        return this.label;
    }
}
