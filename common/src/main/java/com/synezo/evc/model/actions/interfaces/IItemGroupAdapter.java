package com.synezo.evc.model.actions.interfaces;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

/**
 * An element that holds other items (an item group, a navigation component, a grid, a row):
 * the lists walk its items and, through nested holders, theirs.
 */
public interface IItemGroupAdapter {

	/**
	 * The items held, nested ones included.
	 */
	public List<IItem> getIItemList();

	/**
	 * The same as getGraphicalLookList(true).
	 */
	public List<GraphicalLook> getGraphicalLookList();

	/**
	 * The looks held, nested ones included; with searchForCCIChildren the contents of custom
	 * component instances too.
	 */
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren);

	/**
	 * The looks that carry an id of their own (copied, renamed or freed with the holder).
	 */
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren);

	/**
	 * The looks the simulation shows.
	 */
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren);
}
