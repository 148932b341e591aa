/*
 * Abstract source of the root directory under which managed resources are stored.
 */
package com.synezo.evc.model.files;

public abstract class FileManager {

    public abstract String getResourcesRootPath();
}
