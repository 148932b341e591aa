/*
 * Shows the scenarios of an ActivityScenariosManager as palette entries and keeps them in step
 * with the manager through property change events. On construction the drawer registers itself as
 * a listener and fills its entries sorted by the scenarios' nameToLowerCase field. After that,
 * "add_scenario" events add an entry built by createNewEntry, and "del_scenario" events remove the
 * entry for the old value. dispose unregisters the drawer from the manager.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenToolEntry;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditDomain;

public class ScenarioPaletteDrawer extends ModelPaletteDrawer implements PropertyChangeListener {
    ActivityScenariosManager scenariosManager; // the scenarios manager

    LinkedList<ScreenToolEntry> oldChildren = new LinkedList<ScreenToolEntry>();
    List<ScreenToolEntry> scenarios = new LinkedList<ScreenToolEntry>();

    EVCProjectModel project;
    EditDomain edit;

    /**
     * The constructor
     *
     * @param scenariosManager the scenarios manager which holds the scenarios shown by the drawer
     * @param title the drawer's title
     */
    public ScenarioPaletteDrawer(ActivityScenariosManager scenariosManager, String title) {
        super(title, "");
        this.scenariosManager = scenariosManager;

        // The manager keeps a reference to this drawer from here until dispose removes it. A
        // drawer that is never disposed goes on receiving events.
        this.scenariosManager.addPropertyChangeListener(this);
        initChildren();

    }

    @Override
    public void dispose() {
        scenariosManager.removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Initializes all scenarios
     */
    protected void initChildren() {
        ArrayList scenarios = scenariosManager.getScenarios();

        // we order all this array regarding scenario's name
        BeanComparer c = new BeanComparer();
        c.setBeanName(ActivityScenarioModel.class.getName());
        c.setFieldName("nameToLowerCase");
        // Collections.sort reorders, in place, the very list returned by getScenarios, using
        // BeanComparer on the nameToLowerCase field of ActivityScenarioModel beans.
        Collections.sort(scenarios, c);

        setEntries(scenarios);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only these two property names have any effect; every other event is ignored. An addition
        // reads the event's new value, while a deletion reads its old value.
        if (evt.getPropertyName().equals("add_scenario")) {
            this.addChildEntry((ActivityScenarioModel) evt.getNewValue());
        } else if (evt.getPropertyName().equals("del_scenario")) {
            this.removeEntry((ActivityScenarioModel) evt.getOldValue());
        }

    }

    @Override
    protected NamedToolEntry createNewEntry(AbstractModel model) {
        // The cast assumes every model handed to this drawer is an ActivityScenarioModel; any
        // other model throws ClassCastException.
        return new ScenarioPaletteEntry((ActivityScenarioModel)model);
    }
}
