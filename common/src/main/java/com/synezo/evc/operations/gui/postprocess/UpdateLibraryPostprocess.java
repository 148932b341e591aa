/*
 * Fires a canvas snapshot change on the group of a widget, passing the widget as the new value, on
 * every execution type.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;

import java.util.List;

public class UpdateLibraryPostprocess implements Operation {

	private Widget library;

	public UpdateLibraryPostprocess(Widget library) {
		this.library = library;
	}
	@Override
	public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
		library.getGroup().notifyChange( "p_canvas_snapshot", null, this.library );
	}

	@Override
	public String getName() {
		// The name comes from the library reached through the group and its category, so the
		// group, the category and the library must all be set.
		return "UPDATE_LIBRARY_" + library.getGroup().getCategory().getLibrary().getName();
	}
}
