package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.ResizableScenarioElement;
import com.synezo.evc.model.scenarios.ScenarioElement;
import com.synezo.evc.operations.bounds.BoundsOperation;

/**
 * Applies a given size and position to a ScenarioElement. The size is only
 * changed on resizable elements.
 *
 */
public class ScenarioElementBoundsOperation extends BoundsOperation {

    public ScenarioElementBoundsOperation(ScenarioElement target, Size size, Point position) {
        super(target, size, position);
    }

    @Override
    protected void setSize(Size oldSize, Size newSize) {
        // Non-resizable elements keep their size, and only the position changes.
        if (getTarget() instanceof ResizableScenarioElement) {
            ((ResizableScenarioElement) getTarget()).resize(newSize);
        }
    }

    @Override
    public ScenarioElement getTarget() {
        return (ScenarioElement) super.getTarget();
    }
}
