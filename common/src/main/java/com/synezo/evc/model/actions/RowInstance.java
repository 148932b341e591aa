/*
 * Models one rendered copy of a Row. Building one registers it in the row's instance list, copies
 * the row's style and size, and creates one RowCellInstance per template cell. Its position in
 * that list is its index in the table, and its table and action type are read through the row.
 * Traversals list each cell instance followed by its components, except getVisibleSiteComponents,
 * which always returns an empty list.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

public class RowInstance extends CanvasComponentModel implements ChildCollector {
	
	/**
	 * This class only changes the list through addCellInstance and removeCellInstance; the
	 * constructor does not add to it itself.
	 */
	private List<RowCellInstance> cellInstances;
	private Row row;
	
	public RowInstance(Row row){
		uuid = generateUuid();
		this.row = row;
		cellInstances = new ArrayList<>();
		// The row lists the instance before any of its cell instances is created.
		row.addRowInstance(this);
		setStyle(row.getStyle().copy());
		this.setSize(row.getSize());
		setEventsEnabled(true);
		for (RowCell cell : row.getCells()){
			// The result is not kept here, so any link between this instance and the new cell
			// instance is made inside RowCellInstance.
			new RowCellInstance(this, cell);
		}
	}
	
	@Override
	public String getMessageKey() {
		return null;
	}
	
	public List<RowCellInstance> getCellInstances() {
		return cellInstances;
	}

	public void addCellInstance(RowCellInstance cellInstance) {
		cellInstances.add(cellInstance);
	}
	
	public void removeCellInstance(RowCellInstance cellInstance) {
		cellInstances.remove(cellInstance);
	}
	public int getIndexInTable(){
		// Returns -1 once the row's removeRowInstance or clearRowInstances has dropped this
		// instance.
		return row.getRowInstances().indexOf(this);
	}

	public Row getRow() {
		return row;
	}

	public DataListComponent getTable() {
		return row.getTable();
	}

	@Override
	public ComponentContainer getActionType() {
		// Needs the row to belong to a table.
		return getTable().getActionType();
	}
	
	@Override
	public List<ActionComponent> getAllDescendants() {
		List<ActionComponent> childs = new ArrayList<ActionComponent>();
		 for (RowCellInstance celda : cellInstances) {
			childs.addAll(celda.getAllDescendants());
		}
		return childs;
	}

	
	@Override
	public List<CanvasComponentModel> getDefaultSiteComponents() {
		return getSiteComponentsDeep(true);
	}
	
	@Override
	public List<CanvasComponentModel> getSiteComponentsDeep(boolean excludeLockedElems) {
		List<CanvasComponentModel> cmp = new ArrayList<CanvasComponentModel>();	
		for (RowCellInstance cellInstance : cellInstances) {
			cmp.add(cellInstance);
			cmp.addAll(cellInstance.getSiteComponentsDeep(excludeLockedElems));
		}
		return cmp;
	}

	@Override
	public List<CanvasComponentModel> getVisibleSiteComponents(boolean editMode){
		// Always returns a new empty list, unlike the other traversal methods in this class.
		return new ArrayList<CanvasComponentModel>();
	}
	
	@Override
	public List<CanvasComponentModel> getSiteComponentsShallow(boolean excludeLockedElems) {
		List<CanvasComponentModel> cmp = new ArrayList<CanvasComponentModel>();	
		for (RowCellInstance cellInstance : cellInstances) {
			cmp.add(cellInstance);
			cmp.addAll(cellInstance.getSiteComponentsShallow(excludeLockedElems));
		}
		return cmp;
	}

	@Override
	public List<CanvasComponentModel> collectSiteComponents(boolean editMode) {
		List<CanvasComponentModel> components = new ArrayList<CanvasComponentModel>();
		for (RowCellInstance cellInstance : cellInstances) {
			components.add(cellInstance);
			components.addAll(cellInstance.collectSiteComponents(editMode));
		}
		return components;
	}
	
	public List<ComponentContainer> collectCellProperties() {
		// Concatenates every cell instance's ancestors; duplicates are kept.
		List<ComponentContainer> ownerExpressions = new ArrayList<>();
		for (RowCellInstance cellInstance : cellInstances) {
			ownerExpressions.addAll(cellInstance.getAncestors());
		}
		return ownerExpressions;
	}
	
	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.ROWINSTANCE;
	}
	
	@Override
	public String getDefaultName() {
		return "Row_instance";
	}

	/**
	 * The classic simulation list of the instance: each cell instance, then its own descendants.
	 */
	public List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
		List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> list = new ArrayList<com.synezo.siteXmlDef.Igu.model.GraphicalLook>();
		for (RowCellInstance cellInstance : getCellInstances()) {
			list.add(cellInstance);
			list.addAll(cellInstance.getSimulationGraphicalLookList(searchForCCIChildren));
		}
		return list;
	}
}
