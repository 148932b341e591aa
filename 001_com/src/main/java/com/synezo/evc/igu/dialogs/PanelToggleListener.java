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
	final PropertiesDialog owner;
	
	/**
	 * Creates a panel toggle listener.
	 * 
	 */
	PanelToggleListener(PropertiesDialog owner)
	{
		super();

		this.owner = owner;
	}
	
	/**
	 * Shows the values list, creating it if it is missing or disposed, and hides the Bo and Oa
	 * value controls.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		//Si la lista existe pero está liberada, la descartamos.
		if(PropertiesDialog.getValuesList(owner) != null && PropertiesDialog.getValuesList(owner).isDisposed())
		{
			// A disposed list is dropped, so the null check below creates a new one.
			PropertiesDialog.setValuesList(owner, (TableEditorComposite) null);
		}
		//Si no existe la variable de la lista la creamos
		if(PropertiesDialog.getValuesList(owner) == null)
		{
			// A new list gets fixed bounds of 10,25,390,150 inside the values group. Fixed values
			// are added only when they are non-null.
			PropertiesDialog.setValuesList(owner, new TableEditorComposite(PropertiesDialog.getValuesGroup(owner)));
			PropertiesDialog.getValuesList(owner).setBackground(GefResources.BUTTON_FACE);
			PropertiesDialog.getValuesList(owner).setBounds(10,25,390,150);
			//Agregamos los elementos de los valores de lista
			if (PropertiesDialog.getFixValues(owner) != null)
			{
				PropertiesDialog.getValuesList(owner).addItems(PropertiesDialog.getFixValues(owner));
			}
		}
		//Si la lista no es visible, la hacemos visible
		else if(! PropertiesDialog.getValuesList(owner).isVisible())
		{
			// An existing list is only made visible again; its items are not added a second time.
			PropertiesDialog.getValuesList(owner).setVisible(true);
		}
		
		// The four Bo controls are hidden only when all four exist, are not disposed, and are
		// visible. If any one of them fails a check, none are hidden.
		if (PropertiesDialog.getBoValueLabel(owner) != null && ! PropertiesDialog.getBoValueLabel(owner).isDisposed() && PropertiesDialog.getBoValueLabel(owner).isVisible() &&
				PropertiesDialog.getBoValueText(owner) != null && ! PropertiesDialog.getBoValueText(owner).isDisposed() && PropertiesDialog.getBoValueText(owner).isVisible() &&
				PropertiesDialog.getBoBrowseButton(owner) != null && ! PropertiesDialog.getBoBrowseButton(owner).isDisposed() && PropertiesDialog.getBoBrowseButton(owner).isVisible() &&
				PropertiesDialog.getBoClearButton(owner) != null && ! PropertiesDialog.getBoClearButton(owner).isDisposed() && PropertiesDialog.getBoClearButton(owner).isVisible())
		{
			PropertiesDialog.getBoValueLabel(owner).setVisible(false);
			PropertiesDialog.getBoValueText(owner).setVisible(false);
			PropertiesDialog.getBoBrowseButton(owner).setVisible(false);
			PropertiesDialog.getBoClearButton(owner).setVisible(false);
		}
		// The four Oa controls follow the same all-or-nothing rule.
		if (PropertiesDialog.getOaValueLabel(owner) != null && ! PropertiesDialog.getOaValueLabel(owner).isDisposed() && PropertiesDialog.getOaValueLabel(owner).isVisible() &&
				PropertiesDialog.getOaValueText(owner) != null && ! PropertiesDialog.getOaValueText(owner).isDisposed() && PropertiesDialog.getOaValueText(owner).isVisible() &&
				PropertiesDialog.getOaBrowseButton(owner) != null && ! PropertiesDialog.getOaBrowseButton(owner).isDisposed() && PropertiesDialog.getOaBrowseButton(owner).isVisible() &&
				PropertiesDialog.getOaClearButton(owner) != null && ! PropertiesDialog.getOaClearButton(owner).isDisposed() && PropertiesDialog.getOaClearButton(owner).isVisible())
		{
			PropertiesDialog.getOaValueLabel(owner).setVisible(false);
			PropertiesDialog.getOaValueText(owner).setVisible(false);
			PropertiesDialog.getOaBrowseButton(owner).setVisible(false);
			PropertiesDialog.getOaClearButton(owner).setVisible(false);
		}
	}
}
