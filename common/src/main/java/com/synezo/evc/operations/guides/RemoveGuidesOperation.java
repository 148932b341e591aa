package com.synezo.evc.operations.guides;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * This operation removes all guides of the given orientation from the canvas.
 */
public class RemoveGuidesOperation extends EvcBaseOperation {

    /**
     * true selects horizontal guides, false vertical ones.
     */
    private boolean orientation;
    private List<GuidePropertyRefresh> removedGuides = new ArrayList<>();

    public RemoveGuidesOperation(AbstractCanvas target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // If getParameter returns null, unboxing into the primitive field throws
        // NullPointerException.
        orientation = getSettings().getParameter(Boolean.class, ParameterKeyType.ORIENTATION.name());
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        removedGuides.clear();
        // removeGuide in the loop would otherwise change the list being iterated.
        List<GuidePropertyRefresh> guides = new ArrayList<>(getCanvas().getGuides()); // this is a copy for preventing concurrence
        for (GuidePropertyRefresh guide : guides) {
            // True when guide.isEnabled2() equals orientation, e.g. a horizontal guide with
            // orientation true is removed.
            if (!(guide.isEnabled2() ^ orientation)) {
                removedGuides.add(guide);
                getCanvas().removeObserver(guide);
            }
        }
        addUndoEntry(new Binding(getCanvas(), "p_canvas_remove_guide"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Guides come back in the order they were removed.
        for (GuidePropertyRefresh guide : removedGuides) {
            getCanvas().addGuide(guide);
        }
        addRedoEntry(new Binding(getCanvas(), "p_canvas_remove_guide"));
        return TaskStatus.OK;
    }

    /**
     * Returns the canvas the operation is using as target.
     *
     * @return
     *         The selected Canvas.
     */
    public AbstractCanvas getCanvas() {
        return (AbstractCanvas) target;
    }
}
