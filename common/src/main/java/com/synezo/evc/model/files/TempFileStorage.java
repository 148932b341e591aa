package com.synezo.evc.model.files;

import com.synezo.util.file.FileUtils;

/**
 * A storage implementation for temporary files.
 */
public class TempFileStorage extends FontStorage {
    /**
     * Files stored here are rooted in the directory FileUtils reports as temp.
     */
    @Override
    public String getRootDir() {
        return FileUtils.getTempDir();
    }
}
