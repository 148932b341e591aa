/*
 * Kinds of message dialog, each carrying the style class name of its image.
 */
package com.synezo.pcontrols.pdialog;

public enum MessageDialogType {
    INFORMATION("information"),
    WARNING("warning"),
    CONFIRM("confirm"),
    ERROR("error"),
    QUESTION("question"),
    /**
     * SAVE and DELETE reuse the question image class.
     */
    SAVE("question"),
    LOCK("lock"),
    CONNECTION_ERROR("connection_error"),
    DELETE("question"),
    ADD_USERS("add_users"),
    NONE("none");

    private String imageClass;

    private MessageDialogType(String imageClass) {
        this.imageClass = imageClass;
    }

    public String getImageClass() {
        return imageClass;
    }
}
