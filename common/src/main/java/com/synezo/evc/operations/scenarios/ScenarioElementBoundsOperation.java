package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Sizeable;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.bounds.BoundsOperation;

/**
 * Applies a given size and position to a ScenarioNode. The size is only
 * changed on resizable elements.
 *
 */
public class ScenarioElementBoundsOperation extends BoundsOperation {

    public ScenarioElementBoundsOperation(ScenarioNode target, Size size, Point position) {
        super(target, size, position);
    }

    @Override
    protected void setSize(Size oldSize, Size newSize) {
        // Non-resizable elements keep their size, and only the position changes.
        if (getTarget() instanceof Sizeable) {
            ((Sizeable) getTarget()).setSize(newSize);
        }
    }

    @Override
    public ScenarioNode getTarget() {
        return (ScenarioNode) super.getTarget();
    }
}
