/*
 * Singleton that loads and saves the rulers of the user-interface LayoutEditor for a project by
 * delegating to RulersPersistence. Any exception, including from looking up or casting the editor,
 * is caught and logged at info level rather than passed on.
 */
package com.synezo.evc.igu.main.editor.rulers.manager;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import java.util.ArrayList;
import java.util.List;

public class RulersManager {
	private static RulersManager instance = null;
	
	public static RulersManager getInstance() {
		if (instance == null) {
			// Created lazily on first call and reused afterwards.
			instance = new RulersManager();
		}
		return instance;
	}

	public void loadRulers(EVCProjectModel project) {
		try {
			LayoutEditor userInterfaceEditor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			RulersPersistence.getInstance().loadRulers(userInterfaceEditor , project);
		} catch (Exception e) { 
			GefUtilities.prototyperLogger.info("Rulers cannot be loaded\n" + e);
		}
	}

	
	public List<Exception> saveRulers(EVCProjectModel project) {
		try {
			LayoutEditor userInterfaceEditor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			RulersPersistence.getInstance().saveRulers(userInterfaceEditor , project);
		} catch (Exception e) { 
			GefUtilities.prototyperLogger.info("Rulers cannot be saved\n" + e);
		}
	
		// Always a new empty list, whether or not saving failed; a failure shows only in the log.
		return new ArrayList<Exception>();
	}

}
