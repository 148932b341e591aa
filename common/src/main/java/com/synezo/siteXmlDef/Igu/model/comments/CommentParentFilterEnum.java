/*
 * Lists filters over which kind of element a comment belongs to, each constant carrying a display
 * title.
 */
package com.synezo.siteXmlDef.Igu.model.comments;

public enum CommentParentFilterEnum {

    ALL("All"),
    SCREEN("Screen"),
    TEMPLATE("Template"),
    MASTER("Master"),
    SCENARIO("Board");

    String title;

    CommentParentFilterEnum(String s) {
        title = s;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compares constant names, not titles, ignoring case: "scenario" gives SCENARIO, while "Board"
     * matches no name and gives null.
     */
    public static CommentParentFilterEnum getType(String val) {
        CommentParentFilterEnum type = null;
        for (CommentParentFilterEnum t : CommentParentFilterEnum.values()) {
            if (t.name().toLowerCase().equals(val.toLowerCase())) {
                type = t;
                break;
            }
        }
        return type;
    }
}
