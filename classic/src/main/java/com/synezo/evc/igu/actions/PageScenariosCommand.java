/*
 * Shows the activity scenarios that include a given navigation page. On execute, it loads the
 * diagram of every scenario in the project that owns the host's screen. It keeps the scenarios
 * whose root element is an ActivityScenario with a page node named like the screen. Then it opens
 * PageScenariosDialog with them, or shows a warning when there are none. Screen, shell and
 * resource bundles are read from the host through static accessors on PageScenariosAction. The
 * command cannot be undone.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.gui.dialogs.PageScenariosDialog;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Displays the scenarios associated with a navigation page.
 */
class PageScenariosCommand extends Command {
    /**
     * The action that supplies the screen, shell and bundles used on every execution.
     */
    final PageScenariosAction host;

    private PageScenariosCommand(PageScenariosAction action) {
        super();
        this.host=action;
    }      

    /**
     * The second argument is ignored; this constructor only delegates to the private one.
     */
    PageScenariosCommand(PageScenariosAction action, PageScenariosCommand unused) {
        this(action);
    }

    @Override
    public void execute() {
        List<ActivityScenarioModel> models = ((ScenarioProjectModel)
        Utils.getProjectFromAbstractModel(PageScenariosAction.screenOf(host)))
        .getActivityScenarios().getScenarios();
        List<ActivityScenarioModel> validModels = new ArrayList<ActivityScenarioModel>();
        
        for (ActivityScenarioModel model : models) {
            // Loads each scenario's diagram and takes the semantic element of its first content,
            // which is assumed to be a Diagram.
            EObject element = ((Diagram) model.loadDiagram().getContents().get(0)).getElement();

            if (!(element instanceof ActivityScenario)) {
                continue;
            }
                        
            ActivityScenario scenario = (ActivityScenario) element;
            List<ScenarioNode> actions = scenario.getScenarioNodes();

            for (ScenarioNode action : actions) {
                // Pages are matched by name only. The break adds each scenario at most once, even
                // if it contains several matching page nodes.
                if (action instanceof ScenarioPageImpl && 
                    action.getName().equals(PageScenariosAction.screenOf(host).getName())) {
                    validModels.add(model);
                    break;
                }
            }
        }
        
        // An empty result leads to a warning instead of an empty dialog.
        if (validModels.size() > 0) {
            new PageScenariosDialog(PageScenariosAction.shellOf(host),
                validModels, PageScenariosAction.screenOf(host).getName()).open();
        } else {
            showEmptyMessage();
        }
    }
    
    /**
     * @see Command#canUndo()
     */
    @Override
    public boolean canUndo() {
        // Execution only opens a dialog or a message and changes no model, so there is nothing to
        // undo.
        return false;
    }
    
    /**
     * Shows a message informing the user that the page is not associated
     * with any scenario.
     */
    protected void showEmptyMessage() {
        // The message comes from the error bundle and the title from the operations bundle, both
        // taken from the host.
        String message = PageScenariosAction.errorBundleOf(host).getString("pageScenariosEmpty");
                
        MessageDialog2.showWarning(PageScenariosAction.shellOf(host), PageScenariosAction.operationsBundleOf(host)
            .getString("pageScenarios"), message);
    }

	
}
