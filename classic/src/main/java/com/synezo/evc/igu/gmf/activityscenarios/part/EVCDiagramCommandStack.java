package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.teamwork.TeamworkBlockAction;
import com.synezo.teamwork.TeamworkManager;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;

/**
 * Diagram command stack that asks for confirmation before executing a command
 * on a scenario that is not editable in teamwork mode.
 */
public class EVCDiagramCommandStack extends DiagramCommandStack {

	/**
	 * Creates the command stack for the given edit domain.
	 * 
	 * @param diagramEditDomain
	 *            the diagram edit domain to associate to the diagram command stack
	 */
	public EVCDiagramCommandStack(IDiagramEditDomain diagramEditDomain) {
		super(diagramEditDomain);
	}

	/**
	 * Executes the command on the operation history. When the current scenario
	 * is not editable, the user is asked first and the command is dropped unless
	 * the user confirms.
	 *
	 * @param command
	 *            the command to execute
	 * @param monitor
	 *            an optional monitor to record/display underlying operation progress to a progress bar
	 */
	protected void execute(final ICommand command, IProgressMonitor monitor) {	  
    	  // The check runs before the command reaches the operation history, so a declined command
    	  // is neither executed nor recorded for undo.
    	  if ( !canEdit() ) {
    		  ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
    		  // The diagram name is used as the scenario ID, the same lookup canEdit() performs.
    		  String screenID = editor.getDiagram().getName();
    		  TeamworkBlockAction blockAction = 
    				  new TeamworkBlockAction(
    						  EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), 
    						  editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(screenID));
    		  
    		  blockAction.run();
    		  
    		  // any answer but the first one cancels the command
    		  if (blockAction.getResult() != 0)
    			  return;
    	  }
    	  
		// Both branches are the same except that a null monitor is replaced by a
		// NullProgressMonitor.
		if (monitor != null) {
			try {
				// The undo context must be added before executing so the command joins this
				// stack's undo and redo history.
				command.addContext(getUndoContext());
				getOperationHistory().execute(command, monitor, null);
			} catch (ExecutionException e) {
				// Execution failures are traced and logged here, not rethrown, so callers are not
				// told the command failed.
				Trace.catching(DiagramUIPlugin.getInstance(),
						DiagramUIDebugOptions.EXCEPTIONS_CATCHING,
						this.getClass(), "execute", e); //$NON-NLS-1$
				Log.error(DiagramUIPlugin.getInstance(),
						IStatus.ERROR,
						"execute", e);
			}
		} else {
			try {
				command.addContext(getUndoContext());
				getOperationHistory().execute(command, new NullProgressMonitor(), null);
			} catch (ExecutionException e) {
				Trace.catching(DiagramUIPlugin.getInstance(),
						DiagramUIDebugOptions.EXCEPTIONS_CATCHING,
						this.getClass(), "execute", e); //$NON-NLS-1$
				Log.error(DiagramUIPlugin.getInstance(),
						IStatus.ERROR,
						"execute", e);
			}
		}
	}

	/**
	 * This requires the scenarios editor to be open and its diagram name to match a scenario ID.
	 */
	private boolean canEdit() {
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		String screenID = editor.getDiagram().getName();  	  
		ActivityScenarioModel scenario = editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(screenID);  
		TeamworkManager editGuard = editor.getEVCProjectModel().getTeamworkManager();
		  
		// With teamwork mode off, every scenario counts as editable.
		if (editGuard.isEnabled()) { // if teamwork mode is ON
			return editGuard.isTeamworkUnit(scenario);
		}		
		
		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	
		// Release the operation history.
		setOperationHistory(null);
	}	


}
