/*
 * Drawer edit part whose figure layout follows the editor's current view mode instead of only the
 * palette preferences. On layout, view or children changes it refreshes its own visuals and then
 * relays the event to each child edit part. getLayoutSetting picks the mode by first checking the
 * active user-interface editor's palette kind, then a screen palette viewer's entry style, and
 * finally falls back to the preferences.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventDrawerFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Drawer edit part whose layout follows the current view mode.
 */
public class ViewModeDrawerPart extends DrawerPart
{
	/**
	 * @param drawerModel
	 */
	public ViewModeDrawerPart(PaletteDrawerBase drawerModel)
	{
		super(drawerModel);
		
	}

	/**
	 * @see GraphicalEditPart#createFigure()
	 */
	@Override
	public IFigure createFigure()
	{
		EventDrawerFigure figure = new PaletteTooltipEntry(this, getViewer().getControl(),this);
		figure.setExpanded(getDrawerModel().isInitiallyOpen());
		figure.setPinned(getDrawerModel().isInitiallyPinned());
		figure.setBackgroundColor(GefResources.BUTTON_FACE);
		// Focusing the collapse toggle selects this drawer in its viewer.
		figure.getCollapseToggle().addFocusListener(new CollapseFocusListener(this));
		return figure;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent  evt){
		super.propertyChange(evt);
		
		if (evt.getPropertyName().equals("p_refresh_layout")
			|| evt.getPropertyName().equals("p_view_changed")
			|| evt.getPropertyName().equals("Children Changed")) {
			// Visuals are refreshed before the children get the event, so the drawer's layout mode
			// is current when they react.
			refreshVisuals();
			for(AbstractModelEditPart a:(List<AbstractModelEditPart>)this.getChildren()){
				a.propertyChange(evt);
			}
		}
	}

	@Override
	protected int getLayoutSetting()
	{
		// Only AbstractPaletteDrawer viewers get a view-mode setting; other viewers go straight to
		// the preference setting.
		if (getViewer() instanceof AbstractPaletteDrawer){
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)
					&& EditorManager.getEditor(EditorType.USER_INTERFACE) != null)
			{
				LayoutEditor editor = 
						(LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				// The captures palette kind gives 1 and any other kind gives 0, whatever the
				// viewer's own entry style.
				if(editor.getPaletteKind().equals(PaletteKind.CAPTURES)){
					return 1;
				}
				return 0;
			}
			// Reached only when no user-interface editor is active or found. An image-grid entry
			// style gives 1, and any other style gives 0.
			if (getViewer() instanceof ScreenPaletteViewer){
				if (((ScreenPaletteViewer)getViewer()).getEntryStyle() == ViewMode.GRID_IMAGE){
					return 1;						
				}
				return 0;
			}
		}
		// Fallback is the palette preferences' layout setting.
		return super.getLayoutSetting();
	}
	
	static IFigure createDrawerTooltip(ViewModeDrawerPart viewmodedrawerpart)
	{
		return viewmodedrawerpart.createToolTip();
	}
}
