package com.synezo.evc.clipboard;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.ClipboardContent;

/**
 * This class represents an object that can be stored cloned in the copy/paste
 * buffer.
 */
public class ClipboardPayload extends ClipboardContent {

    /**
     * Generated ID.
     */
    private static final long serialVersionUID = -5137903169478702111L;

    /**
     * Values for mode; only CUT is tested by isCut.
     */
    public static final int NONE = 0;

    public static final int COPY = 1;

    public static final int CUT = 2;

    /**
     * List of elements composing this temporary model.
     */
    protected List<CanvasComponentModel> items = new ArrayList<>();

    /**
     * Original parent model for elements
     */
    protected ComponentContainer parentModel = null;

    /**
     * The uuids matching the items by index.
     */
    protected List<String> uuids;

    /**
     * The uuid mappings added to this payload.
     */
    protected List<String> mappedUuids;

    /**
     * The copy mode. The possible values are:
     * <ul>
     * <li><code>NONE</code>: 0 to indicate the <i>NONE</i> mode.</li>
     * <li><code>COPY</code>: 1 to indicate the <i>COPY</i> mode.</li>
     * <li><code>CUT</code>: 2 to indicate the <i>CUT</i> mode.</li>
     * </ul>
     */
    protected int mode;

    /**
     * Flag to indicate if the clipboard content needs refresh.
     */
    private boolean needsRefresh = false;

    /**
     * Default constructor.
     */
    public ClipboardPayload() {
        items = new ArrayList<>();
        mode = NONE;
        uuids = new ArrayList<>();
        mappedUuids = new ArrayList<>();
    }

    public List<CanvasComponentModel> getItems() {
        return items;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public void setItems(List<CanvasComponentModel> items) {
        // Replacing the items also replaces the uuids with an empty list, so no uuid matches an
        // item by index until setItemsAndUuids is used.
        setItemsAndUuids(items, new ArrayList<String>());
    }

    public void setItemsAndUuids(List<CanvasComponentModel> items, List<String> uuids) {
        // Both lists are stored by reference, so later changes by the caller show here.
        this.items = items;
        this.uuids = uuids;
        // Renew the mapped uuids
        this.mappedUuids = new ArrayList<>();
    }

    /**
     * @return the parentModel
     */
    public ComponentContainer getParentModel() {
        return parentModel;
    }

    /**
     * @param parentModel the parentModel to set
     */
    public void setParentModel(ComponentContainer parentModel) {
        // Null or equal values are ignored, so once set, the parent cannot be cleared through this
        // setter.
        if (parentModel != null && !parentModel.equals(this.parentModel)) {
            this.parentModel = parentModel;
        }
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * If is a "cut" operation, the mode will be {@code true} otherwise it will
     * be {@code false}.
     *
     * @return {@code true} if it is a cut or {@code false} in other case.
     */
    public boolean isCut() {
        // Only CUT counts; NONE and COPY both give false.
        if (this.mode == CUT) {
            return true;
        }
        return false;
    }

    /**
     * Adds the given uuid mapping to the list.
     *
     * @param newMap The mapping between uuids.
     */
    public void addMappedUuid(String newMap) {
        // Duplicates are kept; the list is replaced by every setItemsAndUuids call.
        mappedUuids.add(newMap);
    }

    /**
     * @return the mappedUuids
     */
    public List<String> getMappedUuids() {
        return mappedUuids;
    }

    /**
     * Clear the items from references.
     */
    public void resetItems() {
        // Only ModelElement items lose their references and reference id; other items are left
        // untouched.
        for (CanvasComponentModel item : items) {
            if (item instanceof ModelElement) {
                ((ModelElement) item).clearReferences();
                ((ModelElement) item).setReferenceId((String)null);
            }
        }
    }

    /**
     * Checks whether the clipboard content needs refresh.
     *
     * @return true if the content needs a refresh
     */
    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    /**
     * Sets whether the clipboard content needs refresh.
     *
     * @param needsRefresh true to mark the content as needing refresh
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        // The flag is only stored here; nothing in this class reads it.
        this.needsRefresh = needsRefresh;
    }


    // Paste count set by the editor's cut.

    /** How many times the content has been pasted; new content starts at zero. */
    private int pasteCount;

    public int getPasteCount() {
        return pasteCount;
    }

    public void setPasteCount(int pasteCount) {
        this.pasteCount = pasteCount;
    }
}
