/*
 * Palette viewer holding one drawer of widgets from a given group. It builds a widget container
 * for that group, picks the drawer description from the group, and can expand or collapse every
 * widget group at once. It also keeps a view mode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;

/**
 * Palette viewer showing a drawer of widgets.
 */
public class WidgetPaletteViewer extends EvcPaletteViewer {
	protected ResourceBundle	messages;
	protected WidgetGroup		paletteType;
	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	
	/**
	 * Starts at MODE_ALTERNATE (1). setViewMode stores any int without checking it.
	 */
	private int viewMode = MODE_ALTERNATE;

	public WidgetPaletteViewer(EVCProjectModel projectModel, WidgetGroup paletteType) {
		super(projectModel);

		// paletteType and messages are still null while initialize runs; they are set only after
		// it returns.
		initialize();

		this.paletteType = paletteType;
		this.messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	}

	@Override
	protected PaletteDrawerBase createDrawer() {
		String description = ""; //$NON-NLS-1$
		
		// Scenario widgets get their own description. Every other group gets the general widget
		// description with a space appended.
		if (paletteType == WidgetGroup.SCENARIO_WIDGETS)
			description = messages.getString("widgetsScenariosDescription"); //$NON-NLS-1$
		else
			description = messages.getString("widgetsDescription") + " "; //$NON-NLS-1$ //$NON-NLS-2$
		
		PaletteDrawerBase toReturn = new WidgetPaletteContainer(getProjectModel(),paletteType, messages.getString("objects"), //$NON-NLS-1$
				description);
		
		return toReturn;
	}
	/**
	 * @return Returns the paletteType.
	 */
	public WidgetGroup getPaletteType() {
		return paletteType;
	}

	public void setAllExpanded(boolean allExpanded) {
		// Only the first child of the contents is looked at. If it is a DrawerPart, every
		// WidgetToolGroupEditPart under it is collapsed when allExpanded is false and expanded
		// when it is true.
		if (getContents().getChildren().get(0) instanceof DrawerPart) {
			DrawerPart drawer = (DrawerPart) getContents().getChildren().get(0);

			for (Object child : drawer.getChildren()) {
				if (child instanceof WidgetToolGroupEditPart) {
					WidgetToolGroupEditPart part = (WidgetToolGroupEditPart) child;
					// Other kinds of children are left as they are.
					part.setCollapsed(!allExpanded);
				}
			}
		}
	}
	
	/**
	 * Does nothing with the given selection.
	 */
	public void setFocus(EditPart selection) {
	}
	/**
	 * @param viewMode the viewMode to set
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	/**
	 * @return the viewMode
	 */
	public int getViewMode() {
		return viewMode;
	}
}
