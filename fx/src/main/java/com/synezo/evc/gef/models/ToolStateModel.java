package com.synezo.evc.gef.models;

import com.synezo.evc.gef.TextEditSession;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Class used to handle GEF tool selection. Contains the requested, effective and default {@link ToolType}. Switches them when required.
 *
 *
 */
public class ToolStateModel {

	/**
	 * The tool to return back to by default.
	 */
	private ToolType defaultTool = ToolType.SELECTION_TOOL;

	/**
	 * The {@link ToolType} representing the tool to restore.
	 */
	private ToolType effectiveTool = defaultTool;

	/**
	 * The {@link ToolType} representing the currently selected tool.
	 */
	private SimpleObjectProperty<ToolType> requestedTool = new SimpleObjectProperty<>(null);

	/**
	 * Sets the requested tool for the model marking it as such and automatically switching effective tool if needed.
	 *
	 * @param tool The {@link ToolType} instance.
	 */
	public void setRequestedTool(ToolType tool) {
		// The tool must not be null because equals is called on it. Requesting the current tool
		// again does nothing.
		if (!tool.equals(requestedTool.get())) {
			// The effective tool takes the outgoing requested tool before the switch, so it
			// remembers the previous tool unless shouldReset excludes the transition.
			if (shouldReset(tool)) {
				updateEffectiveTool();
			}

			this.requestedTool.set(tool);
		}
	}

	/**
	 * Updates the {@link #effectiveTool} to the {@link #requestedTool}, or to the default tool if none is requested.
	 */
	public void updateEffectiveTool() {
		// With no requested tool, the default tool becomes effective.
		this.effectiveTool = (this.requestedTool.get() != null) ? this.requestedTool.get() : defaultTool;
	}

	/**
	 * Checks whether the "effective tool" should be overwritten by the new one.
	 *
	 * @param tool The new {@link ToolType} instance.
	 * @return true, if the tool should be updated.
	 */
	private boolean shouldReset(ToolType tool) {

		// The effective tool is kept for path edit to creation, creation to path edit, and any
		// switch away from pan; so after panning, restoring returns to the tool used before pan.
		// Tools are compared by identity, which holds because they are shared constants.
		boolean condition = (requestedTool.get() != null) && (requestedTool.get() == ToolType.PATH_EDIT_TOOL) && (tool != null)
				&& (tool == ToolType.CREATION_TOOL);
		condition = condition || ((requestedTool.get() == ToolType.CREATION_TOOL) && (tool == ToolType.PATH_EDIT_TOOL));
		condition = condition || ((requestedTool.get() != null) && (requestedTool.get() == ToolType.PAN_TOOL));
		return !condition;
	}

	/**
	 * Retrieves the {@link ToolType} currently being required.
	 *
	 * @return ToolType
	 */
	public ToolType getRequestedTool() {
		return this.requestedTool.get();
	}

	/**
	 * Retrieves the {@link ToolType} currently marked as effective.
	 *
	 * @return ToolType
	 */
	public ToolType getEffectiveTool() {
		return this.effectiveTool;
	}

	/**
	 * Retrieves the {@link ToolType} currently marked as default for the model.
	 *
	 * @return ToolType
	 */
	public ToolType getDefaultTool() {
		return this.defaultTool;
	}

	/**
	 * Retrieves the SimpleObjectProperty instance backing the currently requested {@link ToolType}.
	 *
	 * @return SimpleObjectProperty
	 */
	public SimpleObjectProperty<ToolType> requestedToolProperty() {
		return this.requestedTool;
	}

	/**
	 * Sets the {@link #defaultTool} for the model.
	 *
	 * @param tool
	 */
	public void setDefaultTool(ToolType tool) {
		this.defaultTool = tool;
	}

	/**
	 * Sets the effective tool, the one to restore, back to the default tool.
	 */
	public void reset() {
		this.effectiveTool = defaultTool;
	}

	/**
	 * Sets active GEF tool to default by setting requestedTool.
	 */
	public void resetToDefault() {
		// Only the requested tool changes; the effective tool is left as it is.
		requestedTool.set(defaultTool);
	}

	/**
	 * Requests the tool to "effective tool".
	 */
	public void restoreEffectiveTool() {
		this.requestedTool.set(this.effectiveTool);
	}

	/**
	 * Requests the effective tool to be restored if the effective tool is a compatible one.
	 */
	public void restoreIfAllowed() {

		// Slice and path edit are never restored; see isRestorable.
		if (isRestorable(this.effectiveTool)) {
			restoreEffectiveTool();
		}
	}

	/**
	 * Checks whether the tool is allowed to be restored.
	 *
	 * @param tool The GEF {@link ToolType} instance.
	 * @return True if the tool isn't the slice or path edit tool and, while text is being edited, is a selection tool.
	 */
	private boolean isRestorable(ToolType tool) {

		if ((tool == ToolType.SLICE_TOOL) || (tool == ToolType.PATH_EDIT_TOOL)) {
			return false;
		}

		// While text is being edited, only the selection and direct selection tools may be
		// restored.
		if (TextEditSession.getInstance().isEditing() && (tool != ToolType.SELECTION_TOOL) && (tool != ToolType.DIRECT_SELECTION_TOOL)) {
			return false;
		}

		return true;
	}

}
