/*
 * A file holding one font face, adding its style name to the fields it inherits from UsernoteFile.
 */
package com.synezo.usernote.model;

public class UsernoteFontFace extends UsernoteFile {

    protected String style;

    public UsernoteFontFace(Long id) {
        super(id);
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
