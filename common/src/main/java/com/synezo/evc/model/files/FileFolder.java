/*
 * A stored file that is a directory, kept under the storage's websites folder. Importing one
 * copies a whole directory tree, and listPaths collects the paths found under its resolved
 * location.
 */
package com.synezo.evc.model.files;

import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a folder to be stored inside the temp or person project
 */
public class FileFolder extends StoredFile<FileFolder> {

    public FileFolder(String name, FontStorage storage) {
        super(name, storage);
    }

    public FileFolder(File source, FontStorage storage) throws IOException {
        super(source, storage);
    }

    /**
     * Here the replica's name equals the given stored file name; copy2 overwrites it with the
     * logical name afterwards.
     */
    @Override
    protected FileFolder createWithName(String name) {
        return new FileFolder(name,getStorage());
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getName()).append(" ");
        sb.append(getSubfolder()).append(" ");
        sb.append(getFileName());
        return sb.toString();
    }

    @Override
    public String getSubfolder() {
        return WebsiteItem.WEBSITES_FOLDER;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    /**
     * Returns an empty list when the resolved folder does not exist. Otherwise FileUtils fills the
     * list in place, and the path comes from getFullPath, so it depends on whether a storage is
     * set.
     */
    public List<String> listPaths(){
        List<String> paths = new ArrayList();
        String path = getFullPath();
        File folder = new File(path);
        if ( folder.exists() )
            FileUtils.getListPathsInDirectory(folder,paths);
        return paths;
    }
}
