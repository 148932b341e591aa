/*
 * Palette drawer listing the variables held by a GlobalVariablesManager. It subscribes to the
 * manager as soon as it is built, loads the current variables sorted on their nameToLowerCase
 * property, and then tracks create and delete events. Each variable is wrapped in a VariableEntry.
 * dispose unsubscribes from the manager before the base class cleans up.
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
 * Variables palette
 */
public class VariablesPalette2 extends ModelPaletteDrawer implements PropertyChangeListener {
    
    GlobalVariablesManager variablesManager;
    
    public VariablesPalette2(GlobalVariablesManager variablesManager, String title, String description) {
        super(title, description);
        this.variablesManager = variablesManager;
        // Subscribes before the initial load, so a variable created during construction also
        // arrives as an event.
        variablesManager.addPropertyChangeListener(this);
        loadVariables();
    }
    
    protected void loadVariables(){
        // The double cast through a raw List turns the manager's list into a List of Variable with
        // no runtime check of its elements.
        List<Variable> vars = (List<Variable>) (List) variablesManager.getVariables(); 
        // We want variables to be ordered by name
        BeanComparer bc = new BeanComparer();
        bc.setBeanName(Variable.class.getName());
        // The sort compares the nameToLowerCase property of each Variable, not its plain name.
        bc.setFieldName("nameToLowerCase");         //$NON-NLS-1$
        // Sorts the list object that getVariables returned, in place, before it is handed to
        // setEntries.
        Collections.sort(vars, bc);
        setEntries(vars);
    }
    
    /**
     * This class listens for the creation and removal of Variables.
     * It adds or removes the entry.
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Any other property name is ignored; a create event uses the new value and a delete event
        // uses the old value.
        if (evt.getPropertyName().equals("p_variable_create")) {
            this.addEntry((Variable)evt.getNewValue());
        }else if (evt.getPropertyName().equals("p_variable_delete")) {
            this.removeEntry((Variable)evt.getOldValue());
        }
    }
    
    public void dispose() {
        // Unsubscribing here stops the manager from notifying a disposed drawer.
        variablesManager.removePropertyChangeListener(this);
    	super.dispose() ;
    }
    
    protected NamedToolEntry createNewEntry(AbstractModel model) {
        // The model must be a Variable; any other AbstractModel throws ClassCastException.
        return new VariableEntry((Variable)model);
    }
    
}
