/*
 * Tracks one file or directory resource by two names: the name the user gave it, with accents
 * removed, and the name it has on disk. A handler with no FileManager is external and resolves to
 * its original parent folder under its real name. A handler with a manager resolves under the
 * manager's root and the subclass folder, and is copied there under a random UUID name that keeps
 * the extension. getPath reads the current manager on each call, so assigning the manager must
 * come before creating folders or copying. Subclasses supply the folder, the directory flag and
 * the shallow clone.
 */
package com.synezo.evc.model.files;

import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.UUID;

public abstract class EVCFileHandler<T extends EVCFileHandler> {

    private String nameOriginal;
    private String systemFileName;
    /**
     * Null means the handler is external; getPath and isExternal switch on this field.
     */
    private FileManager fileManager = null;
    /**
     * Used only while fileManager is null; it is set from the source file's parent folder.
     */
    private String externalPath = "";

    public EVCFileHandler(File file) {
        initOriginalName(file);
        // The system name is the real file name, so getPath resolves to the parent directory plus
        // that name.
        this.systemFileName = file.getName();
        this.externalPath = file.getParent();
    }

    /**
     * Builds a handler for a file assumed to be already under the manager, so both names are the
     * same and nothing is copied.
     */
    public EVCFileHandler(String completeFileName, FileManager fileManager) {
        this.fileManager = fileManager;
        this.nameOriginal = completeFileName;
        this.systemFileName = completeFileName;
    }

    /**
     * Copies the file into the manager's folder at once; an IOException from creating the copy
     * propagates to the caller.
     */
    public EVCFileHandler(File file, FileManager fileManager) throws IOException {
        initOriginalName(file);
        createPhysicFileIntoFileManagerPath(file, fileManager);
    }

    private void initOriginalName(File file) {
        // NFD splits each accented letter into a base letter plus a combining mark, so removing
        // the marks turns "café.pdf" into "cafe.pdf".
        String decomposed = Normalizer.normalize(file.getName(), Normalizer.Form.NFD);
        this.nameOriginal = decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    private void createPhysicFileIntoFileManagerPath(File originalFile, FileManager fileManager) throws IOException {
        // Assigned first because checkFolder and getPath both read the manager.
        this.fileManager = fileManager;
        checkFolder();
        String extension = "";
        // Keeps the text from the last dot: "report.v2.pdf" gives ".pdf", and "README" gives no
        // extension.
        if (originalFile.getName().contains("."))
            extension = originalFile.getName().substring(originalFile.getName().lastIndexOf("."));

        // A fresh UUID per call means each copy gets a new system name and never overwrites an
        // earlier one.
        this.systemFileName = UUID.randomUUID().toString() + extension;

        if (isDirectory())
            FileUtils.copyDirectoryTo(originalFile.getAbsolutePath(), this.getPath());
        else
            FileUtils.copyFileTo(originalFile, this.getPath());
    }

    public void changeFileManger(FileManager fileManager) throws IOException {
        // External handlers and moves to the same manager are ignored; otherwise the current file
        // is copied to the new manager under a new UUID name.
        if (fileManager == null || this.fileManager == null || fileManager.equals(this.fileManager))
            return;
        createPhysicFileIntoFileManagerPath(new File(this.getPath()), fileManager);
    }

    /**
     * Puts the resource under the file manager, keeping its system file name: the file of that
     * name in the given folder is copied to the resource's place under the manager.
     */
    public void setFileManager(String folder, FileManager fileManager) throws IOException {
        // The folder is joined to the name with no separator, so it must already end with one; it
        // is read before the manager changes.
        File source = new File(folder + systemFileName);
        this.fileManager = fileManager;
        checkFolder();
        File target = new File(getPath());
        // Copying is skipped when the source is missing or is already the target file, as compared
        // by canonical paths.
        if (source.exists() && !source.getCanonicalFile().equals(target.getCanonicalFile())) {
            if (isDirectory())
                FileUtils.copyDirectoryTo(source.getAbsolutePath(), target.getPath());
            else
                FileUtils.copyFileTo(source, target.getPath());
        }
    }

    private void checkFolder() {
        String relative = fileManager.getResourcesRootPath() + File.separator + this.getFolder();
        File dir = new File(relative);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * @return the name of the system
     */
    public String getSystemFileName() {
        return systemFileName;
    }

    /**
     * @return the user-set file name
     */
    public String getNameOriginal() {
        return nameOriginal;
    }

    /**
     * @return the user-set file name
     */
    public String setNameOriginal(String name) {
        // Returns the value just assigned.
        return nameOriginal = name;
    }

    protected boolean isExternal() {
        if (fileManager == null)
            return true;
        return false;
    }

    protected FileManager getFileManager() {
        return fileManager;
    }

    /**
     * Must return a handler of the subclass's type whose system name is the given one.
     */
    protected abstract T flatClone(String fileName);

    public T getClone() {
        // The clone keeps the same system name, so it points at the same file on disk rather than
        // at a copy.
        T t = flatClone(systemFileName);
        if (this.isExternal())
            ((EVCFileHandler) t).externalPath = this.externalPath;
        return t;
    }

    public abstract boolean isDirectory();

    public abstract String getFolder();

    /**
     * With a manager under root "/data", folder "docs" and name "ab.pdf", the result on a "/"
     * system is "/data/docs/ab.pdf".
     */
    public String getPath() {
        if (fileManager == null)
            return (externalPath + File.separator + systemFileName);
        else
            return (fileManager.getResourcesRootPath() + File.separator + getFolder() + File.separator + systemFileName);
    }

    public File getFile() {
        return new File(getPath());
    }

    /**
     * Leaves out the manager root and the external folder, so it gives the same result whether or
     * not a manager is set.
     */
    public String getRelativePath() {
        return getFolder() + File.separator + systemFileName;
    }

}
