/*
 * Toggles one axis of an image component's flip state and restores the previous state on undo.
 * doExecute reads the current flip pair and copies it. It inverts the first value when the
 * FLIP_HORIZONTAL setting is true and the second otherwise, then delegates to doRedo. Each
 * direction records a "p_flip_image" binding on the image. getEntries lets callers learn which
 * extra property the operation affects.
 */
package com.synezo.evc.operations.gui.images;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class FlipImageOperation extends SiteOperation implements EntryProvider {

    /**
     * Flip pair as read from the image; undo applies it unchanged.
     */
    private Pair<Boolean, Boolean> originalState;
    /**
     * Separate pair built from the original's values, so toggling it leaves originalState
     * untouched.
     */
    private Pair<Boolean, Boolean> flippedState;
    private boolean flipHorizontal = false;

    public FlipImageOperation(ImageComponent target) {
        super(target);
    }

    @Override
    public ImageComponent getTarget() {
        return (ImageComponent) super.getTarget();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        originalState = getTarget().getImageFlip();
        flippedState = new Pair<Boolean, Boolean>(originalState.first, originalState.second);
        // Unboxed to boolean, so a missing setting would throw NullPointerException here.
        flipHorizontal = getSettings().getTyped(Boolean.class, ParameterKeyType.FLIP_HORIZONTAL.name());
        if (flipHorizontal) {
            // Example: original (false, true) with a horizontal flip gives (true, true); a
            // vertical flip would give (false, false).
            flippedState.first = !flippedState.first;
        } else {
            flippedState.second = !flippedState.second;
        }
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setImageFlip(flippedState);
        addUndoEntry(new Binding(getTarget(), "p_flip_image"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setImageFlip(originalState);
        addRedoEntry(new Binding(getTarget(), "p_flip_image"));
        return TaskStatus.OK;
    }

    @Override
    public List<LocalizedProperty> getEntries() {
        // Stays empty when the first model has no events enabled.
        List<LocalizedProperty> result = new ArrayList<LocalizedProperty>();
        // Only the first model is checked, and it must be an CanvasComponentModel. P_VALUE is reported
        // only when it has events.
        if (((CanvasComponentModel) getModelsToProcess().get(0)).isEventEnabled()) {
            result.add(SpecificGraphicalLookProperty.P_VALUE);
        }
        return result;
    }

}
