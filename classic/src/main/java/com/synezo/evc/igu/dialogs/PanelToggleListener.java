/*
 * Shows the owner panel's values table and hides the single-value input rows. On each click it
 * first makes sure a live table exists. A disposed table is dropped, and a missing one is created
 * in the values group and filled from the fixed values. An existing live table is only made
 * visible again. Then the Bo row (label, text, browse and clear buttons) and the Oa row are each
 * hidden as a group of four. All state lives in BoValuesPanel and is reached through its static
 * accessors.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Displays the values' table.
 */
class PanelToggleListener
	extends SelectionAdapter
{
	/** Enclosing dialog */
	final BoValuesPanel owner;
	
	/**
	 * Creates a panel toggle listener.
	 * 
	 */
	PanelToggleListener(BoValuesPanel owner)
	{
		super();

		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		//Si la lista existe pero está liberada, la descartamos.
		if(BoValuesPanel.getValuesList(owner) != null && BoValuesPanel.getValuesList(owner).isDisposed())
		{
			// The stale reference is cleared so the null check below builds a fresh table instead
			// of using a disposed widget.
			BoValuesPanel.setValuesList(owner, (TableEditorComposite) null);
		}
		//Si no existe la variable de la lista la creamos
		if(BoValuesPanel.getValuesList(owner) == null)
		{
			BoValuesPanel.setValuesList(owner, new TableEditorComposite(BoValuesPanel.getValuesGroup(owner)));
			BoValuesPanel.getValuesList(owner).setBackground(GefResources.BUTTON_FACE);
			// Absolute bounds inside the values group: x 10, y 25, width 390, height 150.
			BoValuesPanel.getValuesList(owner).setBounds(10,25,390,150);
			//Agregamos los elementos de los valores de lista
			if (BoValuesPanel.getFixValues(owner) != null)
			{
				// Items are added only when the table is created, so repeated clicks do not
				// duplicate the fixed values.
				BoValuesPanel.getValuesList(owner).addItems(BoValuesPanel.getFixValues(owner));
			}
		}
		//Si la lista no es visible, la hacemos visible
		else if(! BoValuesPanel.getValuesList(owner).isVisible())
		{
			// A table that already exists keeps its current rows; it is only shown again.
			BoValuesPanel.getValuesList(owner).setVisible(true);
		}
		
		// This is all or nothing. The four Bo controls are hidden only if each one exists, is not
		// disposed and is visible. If any single control fails a check, none of the four is
		// touched.
		if (BoValuesPanel.getBoValueLabel(owner) != null && ! BoValuesPanel.getBoValueLabel(owner).isDisposed() && BoValuesPanel.getBoValueLabel(owner).isVisible() &&
				BoValuesPanel.getBoValueText(owner) != null && ! BoValuesPanel.getBoValueText(owner).isDisposed() && BoValuesPanel.getBoValueText(owner).isVisible() &&
				BoValuesPanel.getBoBrowseButton(owner) != null && ! BoValuesPanel.getBoBrowseButton(owner).isDisposed() && BoValuesPanel.getBoBrowseButton(owner).isVisible() &&
				BoValuesPanel.getBoClearButton(owner) != null && ! BoValuesPanel.getBoClearButton(owner).isDisposed() && BoValuesPanel.getBoClearButton(owner).isVisible())
		{
			BoValuesPanel.getBoValueLabel(owner).setVisible(false);
			BoValuesPanel.getBoValueText(owner).setVisible(false);
			BoValuesPanel.getBoBrowseButton(owner).setVisible(false);
			BoValuesPanel.getBoClearButton(owner).setVisible(false);
		}
		// The Oa row follows the same all-or-nothing rule, checked on its own, so one row can be
		// hidden while the other stays as it was.
		if (BoValuesPanel.getOaValueLabel(owner) != null && ! BoValuesPanel.getOaValueLabel(owner).isDisposed() && BoValuesPanel.getOaValueLabel(owner).isVisible() &&
				BoValuesPanel.getOaValueText(owner) != null && ! BoValuesPanel.getOaValueText(owner).isDisposed() && BoValuesPanel.getOaValueText(owner).isVisible() &&
				BoValuesPanel.getOaBrowseButton(owner) != null && ! BoValuesPanel.getOaBrowseButton(owner).isDisposed() && BoValuesPanel.getOaBrowseButton(owner).isVisible() &&
				BoValuesPanel.getOaClearButton(owner) != null && ! BoValuesPanel.getOaClearButton(owner).isDisposed() && BoValuesPanel.getOaClearButton(owner).isVisible())
		{
			BoValuesPanel.getOaValueLabel(owner).setVisible(false);
			BoValuesPanel.getOaValueText(owner).setVisible(false);
			BoValuesPanel.getOaBrowseButton(owner).setVisible(false);
			BoValuesPanel.getOaClearButton(owner).setVisible(false);
		}
	}
}
