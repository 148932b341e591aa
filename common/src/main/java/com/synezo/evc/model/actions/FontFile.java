/*
 * Represents a font file in project storage, accepting only the suffixes listed in EXTENSIONS.
 * Every constructor detects the extension from the file name and throws RuntimeException for any
 * other suffix. Static helpers turn the same list into filter patterns. Rebinding to another
 * storage carries the font's registered family, style name, type and project across.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontFile extends StoredFile<FontFile> {
    public static final String FOLDER = "fonts";
    public static final String[] EXTENSIONS = {".ttf", ".otf", ".ttc", ".woff", ".woff2"};
    /**
     * Holds the matching EXTENSIONS entry in lower case, such as ".ttf", not the suffix as written
     * in the file name.
     */
    private String extension;

    public FontFile(File file) {
        super(file);
        detectExtension(file.getName());
    }

    public FontFile(String fileName, FontStorage storage) {
        super(fileName, storage);
        detectExtension(fileName);
    }

    public FontFile(File file, String fileName, FontStorage storage) throws IOException {
        super(file, fileName, storage);
        detectExtension(file.getName());
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isTtcCollection() {
        // A null extension counts as not a collection; only ".ttc" does.
        return this.getExtension() == null ? false : this.getExtension().equals(".ttc");
    }

    protected FontFile createWithName(String newName) {
        return new FontFile(newName, this.getStorage());
    }

    public FontFile copy2() {
        // The new file shares this file's storage and file name. The parent directory is carried
        // over only when there is no storage, and the name field is copied separately.
        FontFile file = this.createWithName(this.fileName);
        if (this.hasNoStorage()) {
            file.parentDirectory = this.parentDirectory;
        }

        file.name = this.name;
        return file;
    }

    public FontFile duplicate() {
        // Attaches the copy to the file at this file's full path in the same storage. Any
        // exception from attaching is ignored and the copy is still returned.
        FontFile file = this.copy2();

        try {
            file.attachFile(new File(this.getFullPath()), this.storage);
        } catch (Exception e) {
        }

        return file;
    }

    public boolean isSameAs(FontFile file) {
        if (file == null) {
            return false;
        } else if (!file.getExtension().equals(this.getExtension())) {
            return false;
        } else {
            // Equal when the extensions match exactly and the names match ignoring case, so
            // "Roboto" and "roboto" with the same extension are the same font.
            return !file.getName().toLowerCase().equals(this.getName().toLowerCase()) ? false : true;
        }
    }

    public boolean isDirectory() {
        return false;
    }

    public String getSubfolder() {
        return "fonts";
    }

    private void detectExtension(String fileName) {
        // Matching uses the lower-cased name and takes the first suffix in list order. For example
        // "Font.WOFF2" becomes ".woff2", since it does not end with ".woff".
        String lcName = fileName.toLowerCase();
        String[] extensions;
        int length = (extensions = EXTENSIONS).length;

        for(int i = 0; i < length; ++i) {
            String extension = extensions[i];
            if (lcName.endsWith(extension)) {
                this.extension = extension;
                return;
            }
        }

        // A name with none of the listed suffixes aborts construction.
        throw new RuntimeException("Unsupported Font format: " + lcName);
    }

    public static boolean hasFontExtension(String fileName) {
        // Same case-insensitive suffix test as detectExtension, but it answers false instead of
        // throwing.
        String lcFileName = fileName.toLowerCase();
        String[] extensions;
        int length = (extensions = getExtensions()).length;

        for(int i = 0; i < length; ++i) {
            String extension = extensions[i];
            if (lcFileName.endsWith(extension)) {
                return true;
            }
        }

        return false;
    }

    public static String[] getExtensions() {
        return EXTENSIONS;
    }

    public static String getFilterString() {
        StringBuilder sb = new StringBuilder();
        String[] extensions;
        int length = (extensions = getExtensions()).length;

        for(int i = 0; i < length; ++i) {
            String extension = extensions[i];
            sb.append("*" + extension + ";");
        }

        // Drops the trailing semicolon, giving "*.ttf;*.otf;*.ttc;*.woff;*.woff2".
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    public static List<String> getFilterList() {
        List<String> filters = new ArrayList();
        String[] extensions;
        int length = (extensions = getExtensions()).length;

        for(int i = 0; i < length; ++i) {
            String extension = extensions[i];
            filters.add("*" + extension);
        }

        return filters;
    }

    public void bindTo(FontStorage storage, boolean changePath) throws IOException {
        // The font key is read from the current storage before the superclass rebinds. It is then
        // registered again in the new storage with the same family, style name, type and project.
        // A file with no storage, or with no key, is only rebound.
        ProjectFontFace lsKey = this.hasNoStorage() ? null : this.getStorage().getFontKey(this);
        super.bindTo(storage, changePath);
        if (lsKey != null) {
            storage.putFont(this, lsKey.getFamily(), lsKey.getStyleName(), lsKey.getType(), lsKey.getProject());
        }

    }

    public void attachTo(FontStorage storage) throws IOException {
        this.bindTo(storage, true);
    }

    protected void copyToTarget(File source, String target) throws IOException {
        // The target argument is not used: the source is copied to this file's full path.
        FileUtils.copyFileTo(source, new File(this.getFullPath()), false, false);
    }
}
