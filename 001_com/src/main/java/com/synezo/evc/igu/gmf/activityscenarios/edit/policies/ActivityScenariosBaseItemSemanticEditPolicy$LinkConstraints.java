package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

public class ActivityScenariosBaseItemSemanticEditPolicy$LinkConstraints {

	/**
	 * Creation is allowed only when isScenarioLocked returns true. canExist always returns true,
	 * so that check alone decides.
	 */
	public static boolean canCreateScenarioTransition_3001(ActivityScenario container, ScenarioNode source, ScenarioNode target) {
		if (isScenarioLocked(container)) {
			return canExistScenarioTransition_3001(container, source, target);
		}
		return false;

	}

	/**
	 * Returns true when no scenario has the container's name or locking is disabled. Otherwise it
	 * returns the lock manager's state.
	 */
	private static boolean isScenarioLocked(ActivityScenario container) {
		boolean ret = true;
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		ActivityScenarioModel activityScenario = editor.getEVCProjectModel().getScenarioManager().getScenarioByName(container.getName());
		if (activityScenario != null) {
			if (editor.getEVCProjectModel().getLockManager().isLockingEnabled()) {
				ret = editor.getEVCProjectModel().getLockManager().isLocked(activityScenario);
			}
		}
		return ret;
	}

	public static boolean canExistScenarioTransition_3001(ActivityScenario container, ScenarioNode source, ScenarioNode target) {
		return true;
	}

}
