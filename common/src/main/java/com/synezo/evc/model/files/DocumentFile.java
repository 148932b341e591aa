/*
 * A stored file, never a directory, kept in the storage's documents folder, with default name
 * patterns for PDF, text and XML files.
 */
package com.synezo.evc.model.files;

import com.synezo.evc.model.items.BrowserItem;

import java.io.File;
import java.io.IOException;

/**
 * Represents a text file
 */
public class DocumentFile extends StoredFile<DocumentFile> {

    public static final String[] DEFAULT_PATTERNS = {"*.pdf", "*.txt", "*.xml"};

    public DocumentFile(String name, FontStorage storage) {
        super(name, storage);
    }

    public DocumentFile(File source, FontStorage storage) throws IOException {
        super(source, storage);
    }

    /**
     * The name constructor sets both name and fileName to the argument, so the logical name is
     * then restored from this file; copy2 passes fileName here, and the replica keeps that stored
     * name with the original display name.
     */
    @Override
    protected DocumentFile createWithName(String name) {
        DocumentFile cf = new DocumentFile(name,getStorage());
        cf.setName(this.name);
        return cf;
    }

    @Override
    public String toString() {
        // Joins name, subfolder and stored file name with single spaces, leaving a trailing space
        // at the end.
        StringBuffer sb = new StringBuffer();
        sb.append(getName()).append(" ");
        sb.append(getSubfolder()).append(" ");
        sb.append(getFileName()).append(" ");
        return sb.toString();
    }

    @Override
    public String getSubfolder() {
        return BrowserItem.DOCUMENTS_FOLDER;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }
}
