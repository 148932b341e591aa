/*
 * Single shared transfer type for dragging edit parts, holding the dragged object and, in a static
 * field, the viewer the drag came from.
 */
package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * Local transfer for dragged edit parts that also keeps the viewer the drag started from.
 */
public final class EditPartTransfer extends SimpleObjectTransfer {

    private static final EditPartTransfer instance = new EditPartTransfer();

    /**
     * The instance must be initialized first because its hash code goes into this name; the time
     * and the hash keep the registered name distinct for each run.
     */
    private static final String transferTypeName = "Local Transfer" + System.currentTimeMillis() + ":" + instance.hashCode();

    private static final int transferTypeId = registerType(transferTypeName);

    /**
     * Static, so one viewer value is shared by every caller of the singleton.
     */
    private static EditPartViewer viewer;

    public static EditPartTransfer getInstance() {
        return instance;
    }

    private EditPartTransfer() {
    }

    protected int[] getTypeIds() {
        return new int[] { transferTypeId };
    }

    protected String[] getTypeNames() {
        return new String[] { transferTypeName };
    }

    public EditPartViewer getViewer() {
        return viewer;
    }

    public void setViewer(EditPartViewer viewer) {
        EditPartTransfer.viewer = viewer;
    }
}
