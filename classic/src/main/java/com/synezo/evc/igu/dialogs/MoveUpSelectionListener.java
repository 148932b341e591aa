/*
 * Shifts the first checked row of the owner dialog's attribute table by one position. The
 * descriptor list, the values list and the table viewer are kept in step, so index i refers to the
 * same attribute in all three.
 */
package com.synezo.evc.igu.dialogs;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

	class MoveUpSelectionListener implements SelectionListener
	{
		
		final BusinessObjectDialog owner;
		
		MoveUpSelectionListener(final BusinessObjectDialog owner)
		{
			this.owner = owner;
		}
		
		public void widgetSelected(final SelectionEvent e)
		{
			boolean rowsSelected = false;
			// tras el bucle, minIndex queda una posición después de la primera fila marcada
			int minIndex;
			for (minIndex = 0; minIndex < BusinessObjectDialog.getAttributesTable(owner).getItemCount() && !rowsSelected; ++minIndex) 
			{
				if (BusinessObjectDialog.getAttributesTable(owner).getItem(minIndex).getChecked())
				{
					rowsSelected = true;
				}
			}
			// Nothing moves when no row is checked, or when the first checked row is the last one,
			// since minIndex then equals the item count.
			if (rowsSelected && minIndex >= minIndex && minIndex != BusinessObjectDialog.getAttributesTable(owner).getItemCount())
			{
				// With the first checked row at index 2, minIndex is 3: the entry at 2 is removed
				// and reinserted at 3 in each list and in the viewer, then the row at 3 is checked
				// again.
				final Object elementFrom = BusinessObjectDialog.getAttributesTable(owner).getItem(minIndex - 1).getData();
				final ItemDescriptor desc = BusinessObjectDialog.getAttributeList(owner).get(minIndex - 1);
				BusinessObjectDialog.getAttributeList(owner).remove(desc);
				BusinessObjectDialog.getAttributeList(owner).add(minIndex, desc);
				final List<String> valuesArray = (List<String>) BusinessObjectDialog.getAttributeValues(owner).get(minIndex - 1);
                BusinessObjectDialog.getAttributeValues(owner).remove(minIndex - 1);
                BusinessObjectDialog.getAttributeValues(owner).add(minIndex, valuesArray);
				BusinessObjectDialog.getAttributesViewer(owner).remove(elementFrom);
				BusinessObjectDialog.getAttributesViewer(owner).insert(elementFrom, minIndex);
				BusinessObjectDialog.getAttributesTable(owner).getItem(minIndex).setChecked(true);
				BusinessObjectDialog.getAttributesViewer(owner).reveal(elementFrom);
			}
		}
		
		public void widgetDefaultSelected(final SelectionEvent e) 
		{		 
		}
	}
