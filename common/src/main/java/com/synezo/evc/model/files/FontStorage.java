/*
 * Base for storages that keep files under a root directory supplied by subclasses and index font
 * files in memory. Each font is keyed by a ProjectFontFace built from family, style, type and
 * version. A second map links a font's stored file name, with its extension cut off, back to that
 * key, so lookups work in both directions. Font faces are a separate list that callers set and
 * read, and distinct family names are derived from it. clear empties all three collections.
 */
package com.synezo.evc.model.files;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.projects.ProjectVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main font storage interface
 */
public abstract class FontStorage {

    /**
     * getFont and putFont rebuild keys through createKey, so a lookup matches only an entry
     * created from the same four values.
     */
    private HashMap<ProjectFontFace, FontFile> fontFiles = new HashMap<>();
    /**
     * Holds the stored file name without its extension, mapped to the face key; it is filled
     * together with fontFiles so the two stay in step.
     */
    private HashMap<String, ProjectFontFace> fontKeys = new HashMap<>();
    private List<FontFace> fontFaces = new ArrayList<>();

    public abstract String getRootDir();

    /**
     * Returns the directory of this storage
     */
    public String getDirectory() throws IOException {
        return getRootDir();
    }

    public void initLibrary(WidgetLibrary widgetLibrary) {}

    /**
     * Whether the current user owns the files of this storage; a library's storage may say otherwise.
     */
    public boolean isUserOwned() {
        return true;
    }

    /**
     * Gets the parent storage
     * @return parent storage if found or null if not
     */
    public FontStorage getParentStorage() {
        return null;
    }

    private ProjectFontFace createKey(String family, String style, FontType type, ProjectVersion version) {
        return new ProjectFontFace(family, style, type, version, null);
    }

    /**
     * Adds a font file to the storage
     * @return the added font file, or null if it could not be added
     */
    public FontFile addFont(File path, String family, String style, FontType type, ProjectVersion version) {
        // The FontFile takes the key's unique key as its name. Any exception while creating it
        // returns null before either map is touched, and an existing entry with the same key is
        // replaced.
        ProjectFontFace key = createKey(family, style, type, version);
        try {
            FontFile fontFile = new FontFile(path, key.getUniqueKey(), this);
            fontFiles.put(key, fontFile);
            fontKeys.put(getFamilyPath(fontFile), key);
            return fontFile;
        } catch (Exception e) {
            return null;
        }
    }

    public void putFont(FontFile fontFile, String family, String style, FontType type, ProjectVersion version) {
        ProjectFontFace key = createKey(family, style, type, version);
        // Unlike addFont, a key already present is kept, so the first file registered for a face
        // wins and later ones are ignored.
        if (!fontFiles.containsKey(key)) {
            fontFiles.put(key, fontFile);
            fontKeys.put(getFamilyPath(fontFile), key);
        }
    }

    public HashMap<ProjectFontFace, FontFile> getFontFiles() {
        return fontFiles;
    }

    public FontFile getFont(String family, String style, FontType type, ProjectVersion version) {
        ProjectFontFace key = createKey(family, style, type, version);
        return fontFiles.get(key);
    }

    public ProjectFontFace getFontKey(FontFile fontFile) {
        return fontKeys.get(getFamilyPath(fontFile));
    }

    private String getFamilyPath(FontFile fontFile) {
        // The name is cut before the last occurrence of the extension; if the extension is missing
        // (index -1) or sits at index 0, the whole file name is used.
        int index = fontFile.getFileName().lastIndexOf(fontFile.getExtension());
        return index > 0 ? fontFile.getFileName().substring(0, index) : fontFile.getFileName();
    }

    /**
     * Gets the list of font faces
     */
    public List<FontFace> getFontFaces(){
        return fontFaces;
    }

    /**
     * Keeps first-seen order and drops repeated family names with a linear contains check.
     */
    public List<String> getFontFamilies(){
        List<String> families = new ArrayList<>();
        for(FontFace f : fontFaces)
        {
            String family = f.getFamily();
            if(!families.contains(family))
            {
                families.add(family);
            }
        }
        return families;
    }

    /**
     * Stores the caller's list itself rather than a copy, so clear later empties that same list.
     */
    public void setFontFaces(List<FontFace> faces){
        this.fontFaces = faces;
    }
    
    public void clear() {
        fontFiles.clear();
        fontFaces.clear();
        fontKeys.clear();
    }
}
