package com.synezo.evc.model.files;

import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.UUID;

/**
 * This is the base class for files that need to be stored inside the temp or person project folders.
 * This file seamlessly copies itself into the target directory when needed.
 * Stored id can be used to force a constant filename. If it is null, then the filename is randomly generated.
 * The final filename mUST be obtained with 'getFileName' not with getName()
 */
public abstract class StoredFile<T extends StoredFile> {

    /**
     * Display name with diacritics removed. It is not the on-disk name.
     */
    protected String name;
    protected String fileName;
    protected FontStorage storage = null;
    protected String parentDirectory = "";
    protected String fixedId = null;

    public StoredFile(){}

    /**
     * The file stays where it is: there is no storage, so getFullPath resolves to the source's own
     * parent directory.
     */
    public StoredFile(File source){
        setNameFromFile(source);
        fileName = source.getName();
        parentDirectory = source.getParent();
    }

    public StoredFile(String name, FontStorage storage){
        this.storage = storage;
        this.name = name;
        fileName = name;
    }

    /**
     * Copies the file to a temporal directory and sets the name to the file's name
     * @param source file to copy
     * @param fixedId if not null it is used as filename of the copied file
     * @throws IOException if source does not exists or destination cannot be created
     */
    public StoredFile(File source, String fixedId, FontStorage storage) throws IOException {
        this.fixedId = fixedId;
        setNameFromFile(source);
        importFile(source, storage, false);
    }

    public StoredFile(File source, FontStorage storage) throws IOException {
        this(source, null, storage);
    }

    /**
     * NFD splits accented letters into base letter plus mark, and the marks are then dropped:
     * "café.png" becomes "cafe.png".
     */
    protected void setNameFromFile(File source){
        name =
            Normalizer.normalize(source.getName(), Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * A fixedId gives the same file name on every import. Otherwise each import draws a new UUID.
     */
    protected String generateId(){
        if (fixedId != null)
            return fixedId;
        else
            return UUID.randomUUID().toString();
    }

    protected void attachFile(File source, FontStorage storage) throws IOException {
        importFile(source, storage, fixedId != null);
    }

    /**
     * When suffix is true, the current fileName is kept instead of generating a new one.
     */
    protected void importFile(File source, FontStorage storage, boolean suffix) throws IOException {
        // Must be set before ensureDirectory and getFullPath, which both resolve against the new
        // storage.
        this.storage = storage;
        ensureDirectory();

        String ext = "";
        boolean imgRetina = false;
        String colorTag = "";
        String fileNameNoExt = source.getName();
        if(fileNameNoExt.contains(".")) {
            // The extension includes the dot and comes after the last one: "a.tar.gz" gives ".gz".
            // A name without a dot gets "".
            ext = source.getName().substring(source.getName().lastIndexOf("."));
        }
        if (ext.equals(".png")) {
            imgRetina = fileNameNoExt.contains("@2x");
            String fileTitle = fileNameNoExt.replaceAll("(@2x)*.png", "");
            if (fileTitle.matches(".*-#[a-fA-F0-9]{6}")) {
                colorTag = fileTitle.substring(fileTitle.length() - 8, fileTitle.length());
            }
        }
        if (!suffix) {
            String id = generateId();
            fileName = id + colorTag + (imgRetina ? "@2x" : "") + ext;
        }

        if ( isDirectory() )
            FileUtils.copyDirectoryTo(source.getAbsolutePath(), getFullPath());
        else
            copyToTarget(source, getFullPath());
    }

    protected void copyToTarget(File source, String target) throws IOException {
        FileUtils.copyFileTo(source, getFullPath());
    }

    public void attachTo(FontStorage storage) throws IOException {
        bindTo(storage, false);
    }

    /**
     * Does nothing if either storage is null or both are equal. A file with no storage is never
     * moved here.
     */
    public void bindTo(FontStorage storage, boolean addEncryptionSuffix) throws IOException {
        if (storage == null || this.storage == null ||  storage.equals(this.storage))
            return;

        // The path is captured from the old storage before importFile switches this.storage.
        File file = new File(getFullPath());
        importFile(file, storage, addEncryptionSuffix || fixedId != null);
    }

    public void attachFromPath(String source, FontStorage storage) throws IOException {
        attachFromPathWithFlag(source, storage, false);
    }

    public void attachFromPathWithFlag(String source, FontStorage storage, boolean addEncryptionSuffix) throws IOException {
        // source is concatenated as-is, so it must end with a separator.
        File file= new File(source+getFileName());
        importFile(file, storage, addEncryptionSuffix || fixedId != null);
    }

    private void ensureDirectory() {
        // storage must already be set. importFile assigns it before calling this.
        File folder = new File(storage.getRootDir()+ File.separator+getSubfolder());
        if ( !folder.exists() ){
            folder.mkdirs();
        }
    }

    public void setFileName(String name){
        this.fileName = name;
    }

    public String getFileName(){
        return fileName;
    }

    public String getName(){
        return name;
    }

    public String setName(String name){
        this.name = name;
        return name;
    }

    /**
     * Tells if the file has no storage assigned.
     * If so, it is a normal file, movable to any location
     */
    protected boolean hasNoStorage(){
        if ( storage == null )
            return true;
        return false;
    }

    public FontStorage getStorage(){
        return storage;
    }

    public T copy2() {

        StoredFile replica = createWithName(fileName);
        replica.name = name;
        // Only copies the parent directory when no storage was assigned
        if ( hasNoStorage() ){
            replica.parentDirectory = parentDirectory;
        }

        return (T)replica;
    }

    public abstract boolean isDirectory();

    public abstract String getSubfolder();

    public String getFullPath(){
        if ( storage == null ){
            // With the default empty parentDirectory, this gives a path that starts with the
            // separator.
            return parentDirectory+File.separator+fileName;
        }
        else {
            return storage.getRootDir() + File.separator + getSubfolder() + File.separator + fileName;
        }
    }

    public File getFile(){
        return new File(getFullPath());
    }

    public String getRelativePath(){
        return getSubfolder() + File.separator + fileName;
    }

    protected abstract T createWithName(String fileName);
}
