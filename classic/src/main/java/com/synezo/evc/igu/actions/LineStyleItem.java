package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

/**
 * EVC version of the GEF match width action.
 * @see org.eclipse.gef.ui.actions.MatchWidthAction
 *
 */
public class LineStyleItem extends MatchSizeAction {

	/** The action's ID. */
	public static final String ID = "com.synezo.evc.igu.actions.lc"; //$NON-NLS-1$

	/**
	 * Icon paths are resolved from the theme's toolbar directory when the class loads.
	 */
	private static final ImageDescriptor ICON_DESCRIPTOR = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+
	                                                              File.separator+"matchwidth_icondrop.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final ImageDescriptor DISABLED_ICON_DESCRIPTOR = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+
	                                                              File.separator+"matchwidth_icondrop_disabled.png"); //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * Constructs a new action for the given editor.
	 * 
	 * @param editor
	 *            the GraphicalEditor this action operates on
	 */
	public LineStyleItem(IWorkbenchPart editor) {
		super(editor);
		setText(GEFMessages.MatchWidthAction_Label);
		setImageDescriptor(ICON_DESCRIPTOR);
		setDisabledImageDescriptor(DISABLED_ICON_DESCRIPTOR);
		setToolTipText(Messages2.getMessage("EVCMatchWidthAction.0"));
		setId(ID);
	}

	/**
	 * A zero height delta keeps every height, so only the width is matched to the primary
	 * selection.
	 */
	@Override
	protected double getHeightDelta(PrecisionRectangle primary, PrecisionRectangle rect) {
		
	return 0;}


}
