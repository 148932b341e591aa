/*
 * Runnable that re-enables redraw on the owning TeamworkUpdateApplier and then refreshes the UI
 * for one unit. After recalculating accessible screens, it opens that unit if it is a canvas,
 * otherwise the project's initial screen. It then refreshes the canvas's root folder, reloads the
 * current activity scenario diagram and fires requirement_focus on the project.
 */
package com.synezo.teamwork;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.teamwork.TeamworkUnits;

import org.eclipse.ui.PartInitException;

class SelectedLeftToRightListener
implements Runnable
{
SelectedLeftToRightListener(TeamworkUpdateApplier owner, String unitId) {
this.owner = owner; 
this.unitId = unitId;
}
public void run() { 
	TeamworkUpdateApplier.setRedrawEnabledOf(this.owner, true);
	
	ITeamworkUnit unit = TeamworkUnits.findUnitInProject(this.unitId, this.owner.project);
	
	AbstractCanvas canvas;
	
	if(unit!=null && unit instanceof AbstractCanvas) {
		canvas = (AbstractCanvas)unit;
	}else {
		canvas = this.owner.project.getInitialScreen();
	}
	
	((EVCProjectModel)this.owner.project).recalculateAccessibleScreens();
	EditorManager.openCanvas(canvas);
	if (canvas.getCanvasFolder() != null) {
		canvas.getCanvasFolder().getRootFolder()
				.firePropertyChange(
						"refreshFolder", null, null);
	}
	// A PartInitException while reloading the diagram is swallowed, so the focus event below still
	// fires.
	try {
		ActivityScenariosDiagramEditorUtil
				.changeDiagram(
						this.owner.project.getActivityScenarios()
								.getCurrentScenario().loadDiagram(),
						true);
	} catch (PartInitException e) {
	}
	this.owner.project.firePropertyChange("requirement_focus", null, null);
}

private final String unitId;
final TeamworkUpdateApplier owner;
}
