/*
 * Maps each palette model object to its edit part. createEditPart first tests model-specific types
 * such as widget tools and object attributes, then GEF roots and stacks, then containers chosen by
 * their type string. Last come templates, separators and plain entries; plain entries go to
 * createEntryEditPart, which handles the EVC entry classes. The first matching test wins, so when
 * a model fits several types the order of the tests decides its edit part. A model that matches no
 * test gives null, and the protected create methods are points a subclass can override.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteDrawerPart;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteEntryPart;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventScreenEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenarioPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenarioToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetsDrawerEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetsPaletteDrawer;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.internal.ui.palette.editparts.GroupEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.PaletteStackEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.SeparatorEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.SliderPaletteEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.TemplateEditPart;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.palette.PaletteTemplateEntry;

/**
 * Creates the edit parts for the entries and containers of the EVC palettes.
 */
public class PaletteEditPartFactory implements EditPartFactory {

	/**
	 * All three drawer builders cast the model to ModelPaletteDrawer, so any container routed to
	 * them must be of that class.
	 */
	protected EditPart createDrawerEditPart(EditPart context, Object model) {
		return new PaletteDrawerEditPart((ModelPaletteDrawer) model);
	}
	protected EditPart createContainerEditPart(EditPart context, Object model) {
		return new PaletteDrawerEditPart2((ModelPaletteDrawer) model);
	}
	protected EditPart createEventDrawerEditPart(EditPart context, Object model) {
		return new EventPaletteDrawerPart((ModelPaletteDrawer) model);
	}
	
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		// UserWidgetTool is tested before WidgetTool, and WidgetLibraryDrawer before
		// PaletteContainer, so the narrower match wins when a model is both.
		if (model instanceof UserWidgetTool) {
			return new UserWidgetEditPart(model);
		} else if(model instanceof WidgetTool){
			return new WidgetEditPart(model);
		} else if(model instanceof ObjectAttribute){
			return new ObjectAttributeEditPart(model);
		} else if (model instanceof PaletteRoot) {
			return createRootEditPart(context, model);
		} else if (model instanceof PaletteStack) {
			return createStackEditPart(context, model);
		} else if (model instanceof WidgetLibraryDrawer) {
			return new FilteredPaletteEditPart((ModelPaletteDrawer) model);
		} else if (model instanceof PaletteContainer) {
			// Container types of the EVC palettes, the event palette included
			if ("Palette Event".equals(((PaletteContainer) model).getType())) {
				return createEventDrawerEditPart(context, model);
			} else if (ScreenPaletteEditor.PALETTE_AUTO_DRAWER_TYPE.equals(((PaletteContainer) model).getType())) {
				return createContainerEditPart(context, model);
			} else if (PaletteDrawer.PALETTE_TYPE_DRAWER.equals(((PaletteContainer) model).getType())) {
				return createDrawerEditPart(context, model);
			} else if ("Palette_Group".equals(((PaletteContainer) model).getType())||
					   "Palette_type_Unknown".equals(((PaletteContainer) model).getType())) {
				return createContainerEditPart(context, model);
			} else if (ScenarioWidgetsPaletteDrawer.SCENARIOS_DRAWER.equals(((PaletteContainer) model).getType())) {
				return new ScenarioWidgetsDrawerEditPart((ModelPaletteDrawer) model);
			}
		}
		// A container whose type matches none of the strings above falls through to here. Since
		// PaletteContainer extends PaletteEntry in GEF, it reaches createEntryEditPart, which
		// returns null unless the container is one of the entry classes listed there.
		if (model instanceof PaletteTemplateEntry) {
			return createTemplateEditPart(context, model);
		} else if (model instanceof PaletteSeparator) {
			return createSeparatorEditPart(context, model);
		} else if (model instanceof PaletteEntry) {
			return createEntryEditPart(context, model);
		}
		
		// Null when the model is none of the types above, for example a plain String.
		return null;
	}

	/**
	 * These builders wrap the standard GEF edit parts and add no EVC behavior.
	 */
	protected EditPart createSeparatorEditPart(EditPart context, Object model) {
		return new SeparatorEditPart((PaletteSeparator) model);
	}

	protected EditPart createStackEditPart(EditPart context, Object model) {
		return new PaletteStackEditPart((PaletteStack) model);
	}

	protected EditPart createEntryEditPart(EditPart context, Object model) {
		// Entries of the EVC palettes
		if (model instanceof BusinessObjectPaletteNode){
			return new BusinessObjectPaletteEditPart(context, (PaletteEntry) model);
		}
		if(model instanceof ScreenPaletteItem){
			return new SiteMapToolEditPart(context, (PaletteEntry) model);
		}
		if(model instanceof ScreenPaletteEntry){
			return new ScreenToolEditPart(context, (PaletteEntry) model);	
		}
		if(model instanceof EventScreenEntry){
			return new EventPaletteEntryPart(context, (PaletteEntry) model);
		}
		if(model instanceof ScreenToolEntry){
			return new ScreenEntryPart(context, (PaletteEntry) model);
		}
		// Activity scenario entries
		if(model instanceof ScenarioPaletteEntry){
			return new ScenarioToolEditPart(context, (PaletteEntry) model);
		}
		if(model instanceof ScenarioWidgetPaletteEntry){
			return new ScenarioWidgetToolEditPart(context, (ScenarioWidgetPaletteEntry) model);
		}
		if(model instanceof TemplateEntry){
			return new TemplateEditPart2(context, (PaletteEntry) model);	
		}
		if(model instanceof CustomComponentPaletteNode){
			return new CustomComponentEntry(context, (PaletteEntry) model);
		}
		if(model instanceof WidgetGroupEntry){
			return new WidgetToolGroupPaletteEditPart(context, (PaletteEntry) model);
		}
		if(model instanceof VariableEntry){
			return new VariableEditPart(context, (PaletteEntry) model);
		}
	
		// An entry of no listed class, such as a plain GEF ToolEntry, gets no edit part.
		return null;
	}
	
	protected EditPart createGroupEditPart(EditPart context, Object model) {
		return new GroupEditPart((PaletteContainer) model);
	}

	protected EditPart createRootEditPart(EditPart context, Object model) {
		return new SliderPaletteEditPart((PaletteRoot) model);
	}

	protected EditPart createTemplateEditPart(EditPart context, Object model) {
		return new TemplateEditPart((PaletteTemplateEntry) model);
	}

}
