/*
 * A plain java.io.File built from a path string, adding no behavior.
 */
package com.synezo.evc.vp.model;

import java.io.File;

public class ProjectFile extends File {

    private static final long serialVersionUID = 833146670756182207L;

    public ProjectFile(String pathname) {
        super(pathname);
    }

}
