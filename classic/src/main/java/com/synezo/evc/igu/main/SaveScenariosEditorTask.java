/*
 * Saves the scenarios diagram editor on the active workbench page without prompting. It is a
 * Runnable that AutosaveJob runs on the UI thread.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.ui.PlatformUI;

class SaveScenariosEditorTask implements Runnable {
	private final AutosaveJob owner;

	SaveScenariosEditorTask (AutosaveJob owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			ActivityScenariosDiagramEditor scenariosEditor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
			// The false argument saves without asking the user for confirmation.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(scenariosEditor, false);
		}
		catch(Exception e) {
			// Any failure, such as the editor not being open or the cast failing, is swallowed so
			// that the autosave continues.
			return;
		}
	}
}
