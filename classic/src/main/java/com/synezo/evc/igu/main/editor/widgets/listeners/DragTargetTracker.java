package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.SharedCursors;

/**
 * A drag tracker that shows the tree-add cursor while moving and performs the drag
 * on button up.
 */
public class DragTargetTracker extends ActivityScenariosDragEditPartsTracker {

    public DragTargetTracker(EditPart sourceEditPart) {
        super(sourceEditPart);
        setUnloadWhenFinished(true);
    }

    /**
     * Completes the drag here whenever the tracker is not moving from STATE_DRAG_IN_PROGRESS to
     * terminal. Feedback is shown and then erased so the command is computed against a fully
     * updated request.
     */
    protected boolean handleButtonUp(int button) {
        // If in drag in progress
        if (!stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
            // Make sure the request is up to date before performing the drag.
            updateTargetRequest();
            if (updateTargetUnderMouse())
                updateTargetRequest();
            showTargetFeedback();
            showSourceFeedback();
            setCurrentCommand(getCommand());
            eraseSourceFeedback();
            eraseTargetFeedback();
            performDrag();
            return true;
        } else {
            return super.handleButtonUp(button);
        }

    }

    /**
     * Only sets the cursor. The target and request are not updated while moving; that happens on
     * button up.
     */
    protected boolean handleMove() {
        this.setCursor(SharedCursors.CURSOR_TREE_ADD);
        return true;
    }
}
