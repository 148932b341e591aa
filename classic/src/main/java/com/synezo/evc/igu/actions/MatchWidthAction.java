/*
 * Specializes MatchSizeAction by always returning a zero height delta, so no height change is
 * requested. The constructor sets the GEF match-width label, theme icons for the enabled and
 * disabled states, a localized tooltip and the action ID.
 */
package com.synezo.evc.igu.actions;

import com.synezo.licence.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class MatchWidthAction extends MatchSizeAction {

	/**
	 * The id of the action
	 */
	public static final String ID = "com.synezo.evc.igu.actions.lc";

	/**
	 * Icon descriptors are resolved once, when the class loads, from the theme toolbar directory
	 * using the platform file separator.
	 */
	private final static ImageDescriptor ICON_ENABLED =
		EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
			+ File.separator + "ui" + File.separator + "matchwidth_icondrop.png");

	private final static ImageDescriptor ICON_DISABLED =
		EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
			+ File.separator + "ui" + File.separator + "matchwidth_icondrop_disabled.png");

	public MatchWidthAction(final IWorkbenchPart part) {
		super(part);
		this.setText(GEFMessages.MatchWidthAction_Label);
		this.setImageDescriptor(ICON_ENABLED);
		this.setDisabledImageDescriptor(ICON_DISABLED);
		this.setToolTipText(Messages2.getMessage("EVCMatchWidthAction.0"));
		this.setId(ID);
	}

	/**
	 * Zero regardless of both rectangles, so each part keeps its height as far as this delta is
	 * concerned.
	 */
	@Override
	protected double getHeightDelta(final PrecisionRectangle alignmentRectangle,
		final PrecisionRectangle rect) {
		return 0;
	}
}
