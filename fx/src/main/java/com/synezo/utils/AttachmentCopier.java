package com.synezo.utils;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Copies the files that copied elements use between the project folder and the clipboard's
 * temporary folder, each under a subfolder named as the folder it comes from (images, audio, ...).
 */
public final class AttachmentCopier {

    private AttachmentCopier() {
    }

    /** Copies each existing file into folder/(its parent folder's name)/. */
    public static void exportAttachments(List<File> files, String folder) throws IOException {
        for (File file : files) {
            if (file != null && file.isFile()) {
                File target = new File(new File(folder, file.getParentFile().getName()), file.getName());
                FileUtils.copyFileTo(file, target);
            }
        }
    }

    /** Copies the subfolders of folder into the project's folder, files already there overwritten. */
    public static void importAttachments(String folder, EVCProjectModel project) throws IOException {
        File[] children = new File(folder).listFiles();
        if (children == null || project == null || project.getPath() == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                FileUtils.copyDirectoryTo(child.getPath(), project.getPath() + File.separator + child.getName());
            }
        }
    }
}
