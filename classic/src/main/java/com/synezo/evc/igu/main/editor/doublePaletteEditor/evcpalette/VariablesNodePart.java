/*
 * Palette drawer listing the global variables of a GlobalVariablesManager. The constructor
 * registers for the manager's property changes and loads the variables sorted by lowercased name.
 * Create and delete events add or remove one entry, each Variable is shown as a
 * VariablePaletteItem, and dispose unregisters the listener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * It creates the list of Variables in the palette
 *
 */
public class VariablesNodePart extends PaletteDrawerBase implements PropertyChangeListener {

	GlobalVariablesManager variablesManager;
	
	public VariablesNodePart(GlobalVariablesManager model, String label, String name) {
		super(label,name);
		this.variablesManager=model;
		
		variablesManager.addPropertyChangeListener(this);
		
		loadVariables();

	}

	
	protected void loadVariables() {
		List variables = variablesManager.getVariables();
		// ordenamos las variables por su nombre en minusculas
		// si no las ordenaramos no se veria el orden correcto
		BeanComparer bc = new BeanComparer ();
		bc.setBeanName(Variable.class.getName());
		bc.setFieldName("nameToLowerCase");
		// Collections.sort reorders, in place, the list that getVariables returned.
		Collections.sort(variables,  bc);
		
		setEntries(variables);
	}

	/**
	 * Create events carry the variable as the new value; delete events carry it as the old value.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_variable_create"))
			addEntry((Variable)evt.getNewValue());
		else if (evt.getPropertyName().equals("p_variable_delete")){
			removeEntry((Variable)evt.getOldValue());
		}
	}

	@Override
	protected AbstractPaletteToolEntry createNewEntry(AbstractModel model) {
		return new VariablePaletteItem((Variable)model);
	}
	
	public void dispose(){
		// Removing the listener first stops manager events from reaching a disposed drawer.
		variablesManager.removePropertyChangeListener(this);
		super.dispose();
	}	
}
