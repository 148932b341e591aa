/*
 * Maps outline model objects to GEF edit parts. createEditPart tests the model against a fixed
 * sequence of instanceof checks and returns a new part for the first match, wrapping the model.
 * The order therefore decides the result when a model is an instance of more than one listed type.
 * GraphicalLook is tested last as the broad fallback, and a model that matches none of the types
 * yields null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.editor.outline.CanvasOutlinePart;
import com.synezo.evc.igu.main.editor.outline.CanvasTreePart;
import com.synezo.evc.igu.main.editor.outline.CellPart;
import com.synezo.evc.igu.main.editor.outline.DataGridPart;
import com.synezo.evc.igu.main.editor.outline.DataListPart;
import com.synezo.evc.igu.main.editor.outline.EmptyOutlinePart;
import com.synezo.evc.igu.main.editor.outline.FirerListenerPart;
import com.synezo.evc.igu.main.editor.outline.ItemContainerPart;
import com.synezo.evc.igu.main.editor.outline.ItemContainerTreePart;
import com.synezo.evc.igu.main.editor.outline.NavigationComponentPart;
import com.synezo.evc.igu.main.editor.outline.RowPart;
import com.synezo.evc.igu.main.editor.outline.TabOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TabbedBoxOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TableOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TextCellPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

class OutlineEditPartFactory implements EditPartFactory {

	/**
	 * Outline page given at construction, kept in a final package-visible field.
	 */
	final PaletteOutlinePage outlinePage;
	
	OutlineEditPartFactory(PaletteOutlinePage outlinePage) {
		super();
		this.outlinePage = outlinePage;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {

		// A scenario project model becomes the canvas tree part.
		if (model instanceof ScenarioProjectModel) {
			return new CanvasTreePart(model);
		}
		
		if (model instanceof AbstractCanvas) {
			return new CanvasOutlinePart(model);
		}
		
		if(model instanceof CustomComponentItem){
			return new FirerListenerPart(model);
		}
		
		if(model instanceof TabbedBox){
			return new TabbedBoxOutlinePart(model);
		}
		
		if(model instanceof Tab){
			return new TabOutlinePart(model);
		}
		
		// Text boxes get an EmptyOutlinePart.
		if(model instanceof TextBox){
			return new EmptyOutlinePart(model);
		}
		
		if (model instanceof DataList) {
			return new DataListPart(model);
		}
		
		if (model instanceof DataGridComponent) {
			return new DataGridPart(model);
		}
		
		if (model instanceof Row) {
			return new RowPart(model);
		}
		
		// Table and TextTable both map to TableOutlinePart.
		if (model instanceof Table) {
			return new TableOutlinePart(model);
		}
		
		if (model instanceof TextTable) {
			return new TableOutlinePart(model);
		}
		
		if (model instanceof Cell) {
			return new CellPart(model);
		}
		
		if (model instanceof TextCell) {
			return new TextCellPart(model);
		}
		
		if(model instanceof AbstractNavigationComponent) {
			return new NavigationComponentPart(model);
		}
		
		// If GroupContainer is also a GraphicalLook, this check has to stay above the next one, or
		// it would get the generic container part.
		if(model instanceof GroupContainer) {
			return new ItemContainerTreePart(model);
		}
		
		// Fallback for any other look not matched above.
		if (model instanceof GraphicalLook) {
			return new ItemContainerPart(model);
		}

		// Returned for models of no listed type.
		return null;
	}

}
