/*
 * Reuses MatchSizeAction for a height-only variant. The constructor sets the label from GEF's
 * messages, the icons, a localized tooltip and the action id. The width delta is overridden to
 * zero for every part, whatever the bounds.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class MatchHeightAction extends MatchSizeAction {

	public static final String ID = "com.synezo.evc.igu.actions.kc";
	private static final ImageDescriptor ICON;
	private static final ImageDescriptor DISABLED_ICON;
	static {
		// Both icon descriptors are resolved once per class from the theme toolbar directory.
		ICON = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
				+ File.separator + "ui" + File.separator
				+ "matchheight_icondrop.png");
		DISABLED_ICON = EVCPlugin
				.getImageDescriptor(ThemeResources.toolbarDir + File.separator
						+ "ui" + File.separator
						+ "matchheight_icondrop_disabled.png");
	}


	/**
	 * @param part
	 *            the workbench part the action belongs to
	 */
	public MatchHeightAction(IWorkbenchPart part) {
		super(part);
		setText(GEFMessages.MatchHeightAction_Label);
		setImageDescriptor(ICON);
		setDisabledImageDescriptor(DISABLED_ICON);
		setToolTipText(Messages2.getMessage("EVCMatchHeightAction.0"));
		setId(ID);
	}

	/**
	 * Returns always 0.
	 */
	@Override
	protected double getWidthDelta(PrecisionRectangle orchestratorBounds,
			PrecisionRectangle partBounds) {
		// Zero for any pair of bounds, so the width component computed by the parent is never
		// changed here.
		return 0;
	}

}
