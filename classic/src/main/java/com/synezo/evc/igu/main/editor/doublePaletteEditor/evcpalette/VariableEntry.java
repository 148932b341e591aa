/*
 * Palette tool entry for a Variable. It reads its name and model from the variable and updates its
 * label on rename events. The constructor subscribes the entry to the variable's property changes,
 * and dispose() unsubscribes it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * Entry to add variables to the palette
 */
public class VariableEntry extends NamedToolEntry
{
	private Variable	variable;


	/**
	 * Constructor
	 *
	 * @param aVariable
	 */
	public VariableEntry(final Variable aVariable)
	{
		super(aVariable.getName());
		this.variable = aVariable;
		aVariable.addPropertyChangeListener(this);
	}


	@Override
	public void propertyChange(final PropertyChangeEvent aEvent)
	{
		super.propertyChange(aEvent);
		if (aEvent.getPropertyName().equals("p_variable_rename"))
		{
			// getName() reads from the variable, so the label picks up the new name; other events
			// are left to the inherited handler.
			this.setLabel(this.getName());
		}
	}


	@Override
	public AbstractModel getModel()
	{
		return this.variable;
	}


	@Override
	public String getName()
	{
		return this.variable.getName();
	}


	@Override
	public void dispose()
	{
		this.variable.removePropertyChangeListener(this);
	}
}
