/*
 * Fires a snapshot refresh event on a canvas after an operation, whatever the execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;

import java.util.List;

public class UpdateThumbnailPostprocess implements Operation {

	private AbstractCanvas canvas;

	public UpdateThumbnailPostprocess(AbstractCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
		canvas.notifyChange( "refresh_snapshot_jpop", null, null );
	}

	@Override
	public String getName() {
		// The name is keyed by the canvas name, so two canvases with the same name produce the
		// same name here.
		return "UPDATE_THUMBNAIL_" + canvas.getName();
	}
}
