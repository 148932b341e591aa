package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Represents the model element associated with Entry EditParts.
 */
public class VariablePaletteItem extends AbstractPaletteToolEntry {

	private Variable variable;

	/**
	 * Shared by all items and resolved once, when the class is initialized.
	 */
	static ImageDescriptor variableIcon = EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "template.gif");

	public VariablePaletteItem(Variable variable) {
		super(variable.getName(), variableIcon );
		this.variable = variable;
		// The variable keeps a reference to this item until dispose() removes the listener.
		variable.addPropertyChangeListener( this );
	}

	/**
	 * Updates the label when the variable is renamed and, when it is selected, fires a property change
	 * to notify the listeners of this entry.
	 */
	public void propertyChange( PropertyChangeEvent evt ){

		if (evt.getPropertyName().equals("p_variable_rename")){
			// getName() reads the variable, so the label follows the new name.
			this.setLabel( getName());
		}
		else 
			if (evt.getPropertyName().equals("p_variable_selected")){
				// Old and new values are both null. Listeners such as VariableEditPart react only
				// to the property name.
				listeners.firePropertyChange("p_variable_selected", null, null);
			}
	}
	
	public AbstractModel getModel() {
		return variable;
	}

	@Override
	public String getName() {
		return variable.getName();
	}
	
	@Override
	public void dispose(){
		variable.removePropertyChangeListener( this );
	}
	
}
