package com.synezo.evc.igu.main.editor.actions;

import java.beans.PropertyChangeListener;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.ColorPickerTool;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;

public class NavigationPanAction extends ToolAction {
	/**
	 * Variable to hold the navigation tool
	 */
	private ColorPickerTool navigationTool;

	/**
	 * Variable to hold the tool's listener
	 */
	private PropertyChangeListener toolListener;

	/**
	 * Instantiates a new navigation pan action.
	 * 
	 * @param d
	 *            The {@link EditDomain} to apply the action
	 */
	public NavigationPanAction(EditDomain d) {
		super(d);
		setImageDescriptor(GefUtilities.captureIconOver);
		setId("com.synezo.evc.igu.main.editor.actions.p");
	}

	/**
	 * Runs from the ToolAction constructor. navigationTool and toolListener have no initializers,
	 * so the values set here are kept.
	 */
	@Override
	protected Tool createTool() {
		// Create the navigation tool (ColorPicker)
		navigationTool = new ColorPickerTool();
		// Create listener
		toolListener = new PropertyForwarder(this);
		navigationTool.addPropertyChangeListener(toolListener);
		return navigationTool;
	}

	/**
	 * @return the picked color by the action
	 */
	public RGB getPickedColor() {
		return navigationTool.getPickedColor();
	}

	/**
	 * Restores the default tool if this action's tool is active, then detaches the listener and
	 * disposes the tool's feedback color.
	 */
	public void release() {
		if (this.getEditDomain().getActiveTool().equals(navigationTool)) {
			this.getEditDomain().setActiveTool(this.getEditDomain() .getDefaultTool());
		}

		navigationTool.removePropertyChangeListener(toolListener);
		navigationTool.disposeFeedbackColor();
	}

	/**
	 * Package accessors. forwardPropertyChange refires the tool's event as this action's own.
	 */
	static ColorPickerTool getNavigationTool(NavigationPanAction action) {
		return action.navigationTool;
	}

	static void forwardPropertyChange(NavigationPanAction action, PropertyChangeEvent event) {
		action.firePropertyChange(event);
	}
}
