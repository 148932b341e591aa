/*
 * Palette entry for one ActivityScenarioModel. It listens to the scenario from construction until
 * dispose and resets its label to the scenario's current name on every change.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * The Scenario entry for the Palette
 *
 */

public class ScenarioPaletteEntry extends NamedToolEntry{

    ActivityScenarioModel scenario;

    /**
     *
     * @param scenario the scenario shown by this entry
     */
    public ScenarioPaletteEntry(ActivityScenarioModel scenario) {
        super(scenario.getName(),null);
        this.scenario=scenario;
        // The scenario holds a reference to this entry until dispose removes it.
        scenario.addPropertyChangeListener(this);
    }

    @Override
    public void dispose(){
        scenario.removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt){
        super.propertyChange(evt);
        // The label is refreshed after the inherited handling on every event, whichever property
        // changed.
        this.setLabel(scenario.getName());
    }

    /**
     * Returns the scenario
     */
    @Override
    public AbstractModel getModel(){
        return scenario;
    }

    public Object getType() {
        // Fixed tag that marks this entry as a scenario.
        return "scenario";
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry#getName()
     */
    @Override
    public String getName() {
        return scenario.getName();
    }





}
