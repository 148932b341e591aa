/*
 * Saves the scenarios editor that EditorManager holds through the active workbench page, passing
 * false so the user is not asked to confirm. Any exception, such as no active window or page or a
 * failed cast, is swallowed.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.ui.PlatformUI;

class SaveScenariosTask implements Runnable {
	final AutosaveJob owner;

	SaveScenariosTask(AutosaveJob autosaveJob) {
		owner=autosaveJob;
	}

	public void run() {
		try{
			ActivityScenariosDiagramEditor scenarios = (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(scenarios, false);
		}catch(Exception e){}
	}
}
