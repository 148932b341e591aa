/*
 * A file holding several font faces, which are listed by style name in one mutable list.
 */
package com.synezo.usernote.model;

import java.util.ArrayList;
import java.util.List;

public class UsernoteFontFamily extends UsernoteFile {

    private List<String> faces = new ArrayList<>();

    public UsernoteFontFamily(Long id) {
        super(id);
    }

    public List<String> getFaces() {
        return faces;
    }

    public void setFaces(List<String> faces) {
        // Copies the input before clearing, so passing the list that getFaces returned does not
        // empty it; the same list instance is kept throughout.
        List<String> copy = new ArrayList<>(faces);
        this.faces.clear();
        this.faces.addAll(copy);
    }
}
