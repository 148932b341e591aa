/*
 * When one of the menu items is chosen, this listener copies that item's image to the owner's tool
 * item and records this listener's legend item on the owner. It then applies a legend-category
 * action to the rows selected in the owner's tree viewer and clears the owner's table selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners;

import com.synezo.evc.igu.actions.LegendCategoryAction;
import com.synezo.evc.model.legend.LegendItem;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class LegendMenuItemListener implements SelectionListener
{
	final LegendToolItemListener owner;
	private final LegendItem legendItem;

	LegendMenuItemListener(LegendToolItemListener owner, LegendItem legendItem)
	{
		this.owner = owner;
		this.legendItem = legendItem;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent inE)
	{
	}

	@Override
	public void widgetSelected(SelectionEvent inE)
	{
		MenuItem item = (MenuItem)inE.widget;
		owner.toolItem.setImage(item.getImage());
		// Clearing the text leaves only the copied image showing on the tool item.
		owner.toolItem.setText("");
		owner.legendItem = legendItem;
		owner.toolItem.setData(owner.legendItem);

		LegendCategoryAction action = new LegendCategoryAction("", null, legendItem);
		// This cast assumes the viewer always returns a StructuredSelection; any other selection
		// type throws ClassCastException.
		action.setItems(((StructuredSelection)owner.tableTreeViewer.getSelection()).toList());
		action.applyProject(owner.projectModel);

		owner.table.deselectAll();
	}
}
