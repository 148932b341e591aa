package com.synezo.evc.igu.dialogs;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Moves the selected attribute up and updates the attribute list to reflect the changes
 * in order of appearance in the table.
 */
class MoveUpListener
	implements SelectionListener
{
	/** Enclosing dialog */
	final BusinessObjectDialog owner;

	/**
	 * Creates a move up listener.
	 */
	MoveUpListener(BusinessObjectDialog owner)
	{
		super();

		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent evt)
	{
		//Obtiene la posisión siguiente al elemento selecionado
		int i = 0;
		// The loop stops after the first checked row, leaving i one past it. The checked row's
		// index is therefore i-1.
		boolean encontrado = false;
		while ((i < BusinessObjectDialog.getAttributesTable(owner).getItemCount()) && (encontrado == false))
		{
			if (BusinessObjectDialog.getAttributesTable(owner).getItem(i).getChecked())
			{
				encontrado = true;
			}
			i++;
		}
		// i >= 2 means the checked row is not already first. For example, a checked row 3 gives i
		// = 4, and the row moves to index 2.
		if (encontrado == true && i >= 2)
		{
			//Obtiene el elemento que se va a mover
			Object seleccionado = BusinessObjectDialog.getAttributesTable(owner).getItem(i-1).getData();
			//Obtiene el nombre del elemento que se va a mover
			ItemDescriptor elemento = BusinessObjectDialog.getAttributeList(owner).get(i-1);
			//Elimina el elemento de la lista base
			BusinessObjectDialog.getAttributeList(owner).remove(elemento);
			//Inserta el elemento eliminado en la nueva posisión
			BusinessObjectDialog.getAttributeList(owner).add(i-2, elemento);
			//Obtiene el nombre del elemento que se va a mover
			List valores = (List)BusinessObjectDialog.getAttributeValues(owner).get(i-1);
			//Elimina el elemento de la lista base
			BusinessObjectDialog.getAttributeValues(owner).remove(i-1);
			//Inserta el elemento eliminado en la nueva posisión
			BusinessObjectDialog.getAttributeValues(owner).add(i-2, valores);
			//Cambia el orden del elto selec. y el anterior en la vista.
			BusinessObjectDialog.getAttributesViewer(owner).remove(seleccionado);
			// The attribute list and the values list are moved in step so they stay index-aligned
			// with the table rows. The check mark is set again on the reinserted row.
			BusinessObjectDialog.getAttributesViewer(owner).insert(seleccionado, i-2);
			//Selecciona el elemento subido.
			BusinessObjectDialog.getAttributesTable(owner).getItem(i-2).setChecked(true);
			//Centra ese elemento en la vista.
			BusinessObjectDialog.getAttributesViewer(owner).reveal(seleccionado);
		}
	}
	
	/**
	 * Default selection is ignored.
	 */
	public void widgetDefaultSelected(SelectionEvent evt)
	{
	}
}
