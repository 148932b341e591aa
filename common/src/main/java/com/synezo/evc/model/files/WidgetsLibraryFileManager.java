/*
 * File manager whose resource root is a fixed path, set at construction and returned unchanged.
 */
package com.synezo.evc.model.files;

public class WidgetsLibraryFileManager extends FileManager {

    String rootPath;

    public WidgetsLibraryFileManager(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public String getResourcesRootPath() {
        return rootPath;
    }
}
