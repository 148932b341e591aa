package com.synezo.evc.gef.models;

/**
 * The tool requested on a viewer, as read by the handle parts. {@link ToolStateModel}, the viewer's
 * tool adapter, implements it.
 */
public interface ToolSelectionModel {

	/**
	 * @return the {@link ToolType} currently requested.
	 */
	ToolType getRequestedTool();
}
