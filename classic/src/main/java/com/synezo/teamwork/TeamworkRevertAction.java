/*
 * Discards local changes to one teamwork unit and restores the editor state afterwards. run saves
 * the scenarios editor and asks for confirmation. It then disables canvas listeners around the
 * inherited run and re-enables them after. Finally it reopens the screen that was current, or the
 * project's initial screen if that screen is gone, and reloads the scenario diagram when the
 * reverted unit is a scenario. runOperation does the revert on the UI thread through
 * RevertRunnable and turns a negative note id into a message and -1.
 */
package com.synezo.teamwork;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.teamwork.TeamworkRevertOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.teamwork.TeamworkUnits;
import com.synezo.evc.Messages2;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

public class TeamworkRevertAction extends TeamworkAction {

    public static String revertActionId = "com.synezo.evc.igu.actions.TeamworkRevertAction";
    ITeamworkUnit unit;

    public TeamworkRevertAction(ScenarioProjectModel project, ITeamworkUnit unit) {
        super(project);
        this.unit = unit;
        
        this.setText(java.util.ResourceBundle.getBundle("locale.MainWindow", SXDLocale
                .getCurrent()).getString("twRevert"));
        this.setId(revertActionId);
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        if(super.runOperation(monitor) == -1)
            return -1;

        if (isConnected()) 
        {
            monitor.setTaskName(Messages2.getMessage("TeamworkDiscardChanges.discarding"));
            TeamworkRevertOperation operation = new TeamworkRevertOperation(project, unit);
            // syncExec blocks until RevertRunnable has run on the display thread, so the
            // operation's note id is checked only afterwards.
            Display.getDefault().syncExec(new RevertRunnable(this, operation));
            if (operation.getNoteId() < 0) 
            {
                if (unit instanceof BusinessObject)
                {
                    showWarning(Messages2.getMessage("UsernoteWarningDialog.revertDMElement"), unit.getName());
                    return -1;
                }
                else if ( operation.getUsernote() != null)
                {
                    showErrorResult(operation.getUsernote());
                }
                else
                {
                    showMessage(Messages2.getMessage("TeamworkRevertError.reloadingError"), null);
                }
                return -1;
            }
            
        } 
        else 
        {
            return -1;
        }
        return 0;
    }

    @Override
    public void run()
    {
        /* save the current scenarios editor content */
        saveScenariosEditor();
        
        if (! askConfirmation(Messages2.getMessage("UsernoteWarningDialog.revertElement"),
                unit.getName(),
                Messages2.getMessage("TeamworkRevert.title")))
        {
            // Declining sets resultCode 2 and skips the revert altogether, including the listener
            // toggling.
            this.resultCode = 2;
            return;
        }
        
        // The teamwork ID of the current canvas is captured before the revert, so the screen is
        // found again afterwards by ID rather than by object reference.
        String teamworkID = EditorManager.getCurrentCanvas().getTeamworkID();
        
        // Deactivate canvas editor listeners to avoid events caused by the load screen canvases...
        EditorManager.getCanvasViewer().setListenersEnabled(false);
        
        super.run();
        
        // Listeners are re-enabled whatever resultCode the inherited run left.
        EditorManager.getCanvasViewer().setListenersEnabled(true);
        
        if (this.resultCode > -1)
        {
            AbstractCanvas canvas;
            
            ITeamworkUnit currentUnit = TeamworkUnits.findUnitInProject(teamworkID, project); 
            if ( ( currentUnit != null) && ( currentUnit instanceof AbstractCanvas ))
            {
                // the current screen still exists after reverting, activate it
                canvas = (AbstractCanvas) currentUnit;
                // Only a canvas inside a folder triggers the root folder refresh.
                if ( canvas.getCanvasFolder() != null )
                {
                    canvas.getCanvasFolder().getRootFolder().firePropertyChange( "refreshFolder",
                                                                                 null,
                                                                                 null);
                }
            }
            else
            {
                // current screen has disappeared, select main screen
                canvas = project.getInitialScreen();
            }
            
            // refresh the current selected scenario if the selected item has been changed
            if( ( this.unit != null ) && ( this.unit instanceof ActivityScenarioModel) )
            {
                try
                {
                    // If the reverted scenario no longer exists by ID, the project's current
                    // scenario is opened instead; a PartInitException from the diagram switch is
                    // ignored.
                    ITeamworkUnit tempCurrentUnit = TeamworkUnits.findUnitInProject(this.unit.getTeamworkID(), project); 
                    ActivityScenarioModel scenarioToOpen = project.getActivityScenarios().getCurrentScenario();
                    if ( tempCurrentUnit != null )
                    {
                        scenarioToOpen = (ActivityScenarioModel) tempCurrentUnit;
                    }
                    ActivityScenariosDiagramEditorUtil.changeDiagram(scenarioToOpen.loadDiagram(), true);
                }
                catch (PartInitException e)
                {
                    // do nothing
                }
            }
            project.firePropertyChange("requirement_focus", null, null);
            EditorManager.openCanvas(canvas);
            showPreConnectDialog();
        }
    }

    @Override
    public String getErrorMessage()
    {
        // Returns the same key that labels the action in the locale.MainWindow bundle.
        return "twRevert";
    }

}
