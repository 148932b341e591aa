/*
 * Retarget action that shows a scenario transition icon.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Retarget action shown with the scenario transition icon.
 *
 */
public class ScenarioTransitionAction extends LabelRetargetAction {

	/**
	 * A single Image, built once when the class loads from the plugin's GIF data, is shared by
	 * every instance.
	 */
	public static Image ICON = new Image(Display.getDefault(), EVCPlugin.findImageDescriptor(
			"icons/ActivityScenarios/obj16/ScenarioTransition.gif").getImageData());
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.t"; //$NON-NLS-1$

	public ScenarioTransitionAction(String id, String label) {
		super(id, label);
		setId(ID);
		// Each instance wraps that shared Image in a descriptor.
		setImageDescriptor(ImageDescriptor.createFromImage(ICON));
	}
	
}
