/*
 * Line-style dropdown that replaces the inherited style list with four entries in a fixed order:
 * none, solid, dotted and dashed. For each style the constructor loads three images (disabled,
 * normal and dropdown states) from the theme's properties directory through the shared resource
 * manager. It wraps those images and a localized label in a LineStyleItem and stores the item in
 * the inherited field for that style.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.BorderMode;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.LineStyleDropdown;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Line style dropdown offering none, solid, dotted and dashed lines.
 * @see LineStyleDropdown
 */
public class LineStyleToolBar extends LineStyleDropdown {

	/**Constructor
	 * @param parent The parent toolbar
	 */
	public LineStyleToolBar(final ToolBar parent, final BorderMode bi15borders) {
		super(parent, bi15borders);
		// Each image is looked up by its literal file name under ThemeResources.propertiesDir. The
		// dotted style's files are named lines_doted_*, and these names must match the resource
		// files exactly.
		final Image noneDisabled = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_none_disabled.png")); //$NON-NLS-1$
		final Image noneNormal = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_none_normal.png")); //$NON-NLS-1$
		final Image noneDropdown = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_none_dropdown.png")); //$NON-NLS-1$
		final Image solidDisabled = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_solid_disabled.png")); //$NON-NLS-1$
		final Image solidNormal = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_solid_normal.png")); //$NON-NLS-1$
		final Image solidDropdown = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_solid_dropdown.png")); //$NON-NLS-1$
		final Image dottedDisabled = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_doted_disabled.png")); //$NON-NLS-1$
		final Image dottedNormal = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_doted_normal.png")); //$NON-NLS-1$
		final Image dottedDropdown = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_doted_dropdown.png")); //$NON-NLS-1$
		final Image dashedDisabled = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_dashed_disabled.png")); //$NON-NLS-1$
		final Image dashedNormal = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_dashed_normal.png")); //$NON-NLS-1$
		final Image dashedDropdown = ResourceManager.getImage(EVCPlugin.
				getImageDescriptor(ThemeResources.propertiesDir+"lines_dashed_dropdown.png")); //$NON-NLS-1$
		// Each item takes its images in disabled, normal, dropdown order, followed by the label
		// read from the inherited messages bundle under the key none, solid, dotted or dashed.
		noneLine = new LineStyleItem(noneDisabled, noneNormal, noneDropdown, messages.getString("none")); //$NON-NLS-1$
		solidLine = new LineStyleItem(solidDisabled, solidNormal, solidDropdown, messages.getString("solid")); //$NON-NLS-1$
		dottedLine = new LineStyleItem(dottedDisabled, dottedNormal, dottedDropdown,
				messages.getString("dotted")); //$NON-NLS-1$
		dashedLine = new LineStyleItem(dashedDisabled, dashedNormal, dashedDropdown,
				messages.getString("dashed")); //$NON-NLS-1$
		// Clearing first drops whatever entries lineStyles already held, so the list ends with
		// exactly these four items, in insertion order.
		lineStyles.clear();
		lineStyles.add(this.noneLine);
		lineStyles.add(this.solidLine);
		lineStyles.add(this.dottedLine);
		lineStyles.add(this.dashedLine);
	}

}
