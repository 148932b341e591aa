package com.synezo.evc.model.libraries;

import com.synezo.evc.model.files.FontStorage;

import java.io.File;
import java.io.IOException;

/**
 * A custom widget library defined by the user.
 */
public class CustomWidgetLibrary extends WidgetLibrary
{
    /**
     * Upper bound for a library name length.
     */
    public static final int MAX_NAME_LENGTH = 255;
    private LibraryMetadata content;
    private boolean modified;
    private boolean xmlPresent;
    private boolean exportable;
    private boolean locked;
    private boolean shared;
    private Boolean downloaded = true;
    private boolean upToDate;
    private boolean saved;
    private boolean active;
    private boolean available = true;
    private boolean merged;
    private boolean published;
    private boolean detached;
    private boolean editing;

    public static final String RENAME_KEY = "p_library_rename";
    public static String SAVE_KEY = "_save_library";
    
    public CustomWidgetLibrary(String name, FontStorage project) {
        this(name, false, project);
    }
    
    /**
     * Creates a new widget library and checks whether its widgets.xml file already exists.
     */
    public CustomWidgetLibrary(String name, boolean exportable, FontStorage project) {
        super(name, WidgetLibrary.userSuffix);
        setDescription("Custom widget library");
        setProject(project);
        setExportable(exportable);
        // Runs after setProject so that the widgets.xml lookup uses this library's project
        // directory.
        refreshXmlPresent();
    }

    /**
     * An IOException while resolving the project directory counts as "no widgets.xml" rather than
     * failing the caller.
     */
    private void refreshXmlPresent() {
        try {
            xmlPresent = new File(getStorage().getDirectory()+File.separator+"widgets.xml").exists();
        } catch(IOException e) {
            xmlPresent=false;
        }
        
    }

    /**
     * Refreshes every widget in each category: the named groups first, then the default group when
     * one is set.
     */
    public void releaseWidgets() {
        for(WidgetCategory l:getEntries()) {
            for(WidgetGroup m:l.getGroups()) {
                m.refresh();
            }
            if(l.getDefaultGroup()!=null) {
                l.getDefaultGroup().refresh();
            }
        }
    }
    
    @Override
    public void setId(String id) {
        super.setId(id);
        // Recomputes the widgets.xml flag each time the id changes.
        refreshXmlPresent();
    }
    
    @Override
    public boolean isCustom() {
        return true;
    }

    /**
     * Also creates empty library content if none has been set yet.
     * @param exportable
     */
    public void setExportable(boolean exportable) {
        this.exportable = exportable;
        if (content == null) {
            content = new LibraryMetadata();
        }
    }
    
    

    public boolean isExportable() {
        return exportable;
    }
    
    
    public void setContent(LibraryMetadata content) {
        this.content = content;
    }

    public LibraryMetadata getContent() {
        return content;
    }
    
    /**
     * @return a copy of this library with the same id, description, content, exportable flag and name
     */
    @Override
    public CustomWidgetLibrary getReferenced() {
        // The constructor makes the copy non-exportable with fresh empty metadata. Both are
        // overwritten below, except that null content leaves that empty metadata in place.
        final CustomWidgetLibrary copy = new CustomWidgetLibrary(getName(), getStorage().getParentStorage());
        copy.setId(getId());
        if (getDescription() != null) {
            copy.setDescription(getDescription());
        }
        if (content != null) {
            copy.setContent(content.copy());
        }
        copy.setExportable(isExportable());
        copy.setName(getName());
        return copy;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isXmlPresent() {
        return xmlPresent;
    }

    public void setXmlPresent(boolean xmlPresent) {
        this.xmlPresent = xmlPresent;
    }
    
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Each call appends four new categories in a fixed order: Colors, Text Styles, Components and
     * Assets.
     */
    public void createDefaultCategories() {
        addEntry(new WidgetCategory("Colors", this, WidgetLibraryCategory.COLORS));
        addEntry(new WidgetCategory("Text Styles", this, WidgetLibraryCategory.FONTS));
        addEntry(new WidgetCategory("Components", this, WidgetLibraryCategory.COMPONENTS));
        addEntry(new WidgetCategory("Assets", this, WidgetLibraryCategory.ASSETS));
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Whether the library is shared through the sharing server. */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Whether the library's widget files are on this machine; a shared library listed by the
     * sharing server is not until it is downloaded.
     */
    public Boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Whether the shared library is known to match the sharing server's revision. */
    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
    
    /**
     * Whether the library's name is set and no longer than MAX_NAME_LENGTH.
     */
    public boolean validate() {
        return getName() != null && !getName().trim().isEmpty() && getName().length() <= MAX_NAME_LENGTH;
    }

    /** Whether the current user owns the library's files, as its storage tells. */
    public boolean isUserOwned() {
        return getStorage().isUserOwned();
    }

    /** Whether the library has never been uploaded: it has no id on the sharing server. */
    public boolean isLocalOnly() {
        return content == null || content.getId() == null;
    }

    /**
     * Empties every category: its default group and its own groups lose their widgets, the
     * categories themselves stay.
     */
    public void clearCategories() {
        for (WidgetCategory category : getEntries()) {
            if (category.getDefaultGroup() != null) {
                category.getDefaultGroup().getWidgets().clear();
            }
            for (WidgetGroup group : category.getGroups()) {
                group.getWidgets().clear();
            }
        }
    }

    /** Whether the library has been written to its folder. */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /** Whether the library is in use in the current project. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the library is in editing mode, as its palette item's edit toggle sets it (its id may change meanwhile). */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Whether the library's files could be read; a library that failed to load is not. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** Whether an import replaced the library's categories with the imported ones. */
    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /** Whether the library has been published to the sharing server. */
    public void setPublished(boolean published) {
        this.published = published;
    }

    /** Whether the library's local copy is kept apart from the sharing server. */
    public boolean isDetached() {
        return detached;
    }
}
