/*
 * A stored file, never a directory, whose copies go under the comments attachments subfolder of
 * the storage it is bound to.
 */
package com.synezo.evc.model.files;

import java.io.File;
import java.io.IOException;

/**
 * Represents a comment attachment file
 */
public class AttachmentFile extends StoredFile<AttachmentFile> {

    public static final String ATTACHMENTS_FOLDER = "attachments";
    /**
     * Built with the platform separator, so on a Unix-like system a storage rooted at /r stores
     * attachments under /r/comments/attachments.
     */
    public static final String COMMENTS_ATTACHMENTS_PATH = "comments" + File.separator + ATTACHMENTS_FOLDER;

    public AttachmentFile(String name, FontStorage storage) {
        super(name, storage);
    }

    public AttachmentFile(File source, FontStorage storage) throws IOException {
        super(source, storage);
    }

    @Override
    protected AttachmentFile createWithName(String name) {
        return null;
    }

    @Override
    public String getSubfolder() {
        return COMMENTS_ATTACHMENTS_PATH;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }
}
