/*
 * Base for canvas actions, holding the canvas acted on and the operation that a run creates.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.Operation;

public abstract class CanvasAction extends Action {
	
	protected Operation operation;
	protected AbstractCanvas canvas;
	
}
