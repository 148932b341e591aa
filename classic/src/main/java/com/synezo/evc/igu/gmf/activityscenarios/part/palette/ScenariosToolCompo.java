/*
 * Palette base whose left tool bar holds one push item for creating a new activity scenario; the
 * right tool bar is left empty. Clicking the item calls createModelForNewScenarioOperation. That
 * method wraps a NewActivityScenarioOperation for the project's scenarios manager in a
 * CreationOperationCommand. It then executes the command on the shared Application.commandStack
 * rather than running the operation directly.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.operations.NewActivityScenarioOperation;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteBase;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ScenariosToolCompo extends EvcPaletteBase {

    Label type;
    private ResourceBundle messages;

    public ScenariosToolCompo(PComposite parent, EVCProjectModel project) {
        super(parent, project);
        // This sets the inherited projectModel field, which createModelForNewScenarioOperation
        // later casts.
        projectModel = project;
    }

    protected void createModelForNewScenarioOperation() {
    	// The cast requires a ScenarioProjectModel, otherwise ClassCastException.
    	ActivityScenariosManager scenariosManager = ((ScenarioProjectModel)this.projectModel).getActivityScenarios();
        NewActivityScenarioOperation activityScenarioOperation = new NewActivityScenarioOperation(scenariosManager);
        // The project comes from the scenarios manager, not from projectModel.
        activityScenarioOperation.setProject(scenariosManager.getProject());
        CreationOperationCommand command = new CreationOperationCommand(activityScenarioOperation);
        Application.commandStack.execute(command);
    }

    @Override
    protected void populateLeftToolbar(ToolBar toolBar) {
        // The bundle is loaded on each call, in the current locale. This local variable, not the
        // field, supplies the tooltip below.
        ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        // Scenarios toolbar
        ToolItem timeLine = new ToolItem(toolBar, SWT.PUSH);
        timeLine.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                createModelForNewScenarioOperation();
            }
        });

        // Both icons come from the theme's palettes directory. The disabled image is the one shown
        // while the item is disabled.
        timeLine.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png")));
        timeLine.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_disabled.png")));
        timeLine.setToolTipText(messages.getString("newScenario"));
    }

    @Override
    protected void populateRightToolbar(ToolBar toolBar) {
    }
}
