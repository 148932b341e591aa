/*
 * Top of a comment thread, which can point to the canvas component and scenario it concerns.
 */
package com.synezo.prototyper.api.comment;

import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;

public interface IRootComment extends IComment {
    public ICanvasComponent getApiRelatedComponent();
    public IScenario getApiRelatedScenario();
}
