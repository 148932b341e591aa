/*
 * Turns Eclipse 4 binding contexts on and off through the application's EContextService. Each
 * change cascades to the child contexts of the binding table that matches. activationCounts
 * records deactivate calls that arrive while a context is already inactive, so a later activate
 * cancels one of those instead of turning the context on. isActive also ties the user interface
 * and scenarios contexts to the editor that is currently open. resetForEditor turns off whichever
 * of those two does not fit a given editor.
 */
package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.utils.enums.ContextEnum;

import java.util.HashMap;

import org.eclipse.e4.ui.model.application.commands.MBindingContext;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.services.EContextService;

public class ContextActivator {

	/**
	 * Maps a context ID to the number of deactivate calls still owed. An ID is absent when nothing
	 * is owed, so a stored count is never zero.
	 */
	private static HashMap<String, Integer> activationCounts = new HashMap<>();

	public static void activate(ContextEnum contextEnum) {
		if(Application.instance.getWorkbench().getApplication() == null) return;
		EContextService cs = Application.instance.getWorkbench().getApplication().getContext().get(EContextService.class);
		// Example: two deactivate calls on an inactive context store 2. The next activate lowers
		// it to 1, the one after removes the entry, and only a third activate turns the context
		// on.
		if(activationCounts.containsKey(contextEnum.getID())) {
			if(activationCounts.get(contextEnum.getID()) == 1) activationCounts.remove(contextEnum.getID());
			else activationCounts.put(contextEnum.getID(), activationCounts.get(contextEnum.getID()) - 1);
		} else if(!cs.getActiveContextIds().contains(contextEnum.getID())) cs.activateContext(contextEnum.getID());
		// Runs even when a pending count absorbed the call, so child contexts follow every call.
		applyContextTable(contextEnum.getID(), true);
	}

	private static void applyContextTable(String contextID, boolean activate) {
		// Picks the first binding table whose context ID matches. Children without a ContextEnum
		// are skipped, and the rest go back through activate or deactivate, so their own counts
		// and tables apply recursively.
		MBindingTable table = Application.instance.getWorkbench().getApplication().getBindingTables().stream().filter(t -> t.getBindingContext().getElementId().equals(contextID)).findFirst().orElse(null);
		if(table != null) {
			for(MBindingContext context: table.getBindingContext().getChildren()) {
				ContextEnum contextEnum = findContextEnum(context);
				if(contextEnum != null) {
					if(activate) ContextActivator.activate(contextEnum);
					else ContextActivator.deactivate(contextEnum);
				}
			}
		}
	}

	private static ContextEnum findContextEnum(MBindingContext context) {
		ContextEnum contextEnum = null;
		for(ContextEnum e: ContextEnum.values()) {
			if(e.getID().equals(context.getElementId())) {
				contextEnum = e;
				break;
			}
		}
		return contextEnum;
	}

	public static void deactivate(ContextEnum contextEnum) {
		if(Application.instance.getWorkbench().getApplication() == null) return;
		EContextService cs = Application.instance.getWorkbench().getApplication().getContext().get(EContextService.class);
		// A context that is already inactive is not left alone: the call is recorded as one more
		// pending count.
		if(cs.getActiveContextIds().contains(contextEnum.getID())) cs.deactivateContext(contextEnum.getID());
		else if(activationCounts.containsKey(contextEnum.getID())) {
			activationCounts.put(contextEnum.getID(), activationCounts.get(contextEnum.getID()) + 1);
		} else activationCounts.put(contextEnum.getID(), 1);
		applyContextTable(contextEnum.getID(), false);
	}

	public static boolean isActive(ContextEnum contextEnum) {
		EContextService cs = Application.instance.getWorkbench().getApplication().getContext().get(EContextService.class);
		// The editor check applies only once the primary stage and the editor manager exist.
		// Before that, the answer comes straight from the context service.
		if(Application.instance.getPrimaryStage() != null && Application.instance.getEditorManager() != null) {
			EDITORS editor = Application.instance.getEditorManager().getCurrentEditor().getEditorType();
			if(contextEnum == ContextEnum.USER_INTERFACE &&
					!editor.equals(EDITORS.UIEDITOR)) return false;
			if(contextEnum == ContextEnum.SCENARIOS &&
					!editor.equals(EDITORS.SCENARIOS)) return false;
		}
		return cs.getActiveContextIds().contains(contextEnum.getID());
	}

	public static void resetForEditor(EDITORS editor) {
		if(editor.equals(EDITORS.UIEDITOR)) deactivate(ContextEnum.SCENARIOS);
		else if(editor.equals(EDITORS.SCENARIOS)) deactivate(ContextEnum.USER_INTERFACE);
		else {
			deactivate(ContextEnum.USER_INTERFACE);
			deactivate(ContextEnum.SCENARIOS);
		}
		// Clearing after the deactivate calls drops any counts they recorded, so the next activate
		// of either context turns it on directly.
		activationCounts.clear();
	}
}
