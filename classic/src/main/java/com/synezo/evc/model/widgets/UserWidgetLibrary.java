/*
 * A user-editable widget library that keeps its files under the user's directory rather than the
 * shared widgets folder. It also carries sharing state: a shared flag, a SharedLibraryInfo record
 * and a dirty flag. copy and getClone build a new library with the same id, name and sharing
 * state. reset refreshes the tools of every group and of the default group.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.IOException;
import java.util.Iterator;

public class UserWidgetLibrary extends WidgetLibrary {
    private boolean shared;
    private SharedLibraryInfo sharedInfo;
    private boolean dirty;

    public UserWidgetLibrary() {
        this("");
    }

    public UserWidgetLibrary(String name) {
        this(name, false);
    }

    public UserWidgetLibrary(String name, boolean shared) {
        super(name, WidgetLibrary.USER_KEY);
        this.setDescription("Custom widget library");

        try {
            // Replaces the file manager that the superclass set up. If this throws IOException,
            // the superclass's manager under the widgets folder stays in place.
            this.setFileManager(new WidgetsLibraryFileManager(EVCPlugin.getUserDirPath() + "user_widgets"));
        } catch (IOException e) {
        }
        this.setShared(shared);
    }

    protected WidgetToolGroup createGroup(String name) {
        // The given name becomes the group's filter, not its label. Every group made here is
        // labelled "default group" and takes the library's key.
        return new WidgetToolGroup("default group", this, name);
    }

    public void reset() {
        for (Iterator<WidgetToolGroup> it = getGroups().iterator(); it.hasNext();) {
            WidgetToolGroup group = it.next();
            group.refresh();
        }
        if (getDefaultGroup() != null) {
            getDefaultGroup().refresh();
        }
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
        // Every constructor ends here, so a library always has a record after construction; an
        // existing record is kept as it is.
        if (this.sharedInfo == null) {
            this.sharedInfo = new SharedLibraryInfo();
        }
    }

    public boolean isShared() {
        return shared;
    }

    public void setSharedInfo(SharedLibraryInfo sharedInfo) {
        this.sharedInfo = sharedInfo;
    }

    public SharedLibraryInfo getSharedInfo() {
        return sharedInfo;
    }

    public UserWidgetLibrary copy() {
        // Groups and the dirty flag are not carried over. If the source has no shared info, the
        // copy keeps the fresh record its own constructor made.
        UserWidgetLibrary library = new UserWidgetLibrary(this.getName());
        library.setId(this.getId());
        if (sharedInfo != null) {
            library.setSharedInfo(sharedInfo.copy());
        }
        library.setShared(this.isShared());
        library.setName(this.getName());
        return library;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Object getClone() {
        return copy();
    }

    /** The file manager of the library's folder (getFileManager). */
    public WidgetsLibraryFileManager a() {
        return getFileManager();
    }

    /** Marks the library as changed since it was last shared (setDirty). */
    public void a(boolean dirty) {
        setDirty(dirty);
    }

    /** Sets the file manager of the library's folder (setFileManager). */
    public void a(WidgetsLibraryFileManager fileManager) {
        setFileManager(fileManager);
    }
}
