/*
 * Stand-in for the GMF runtime's DiagramActionBarContributor: the action bar contributor of a diagram editor;
 * it builds its actions when initialised and hands the editor's undo, redo and delete handlers to the action bars.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

public abstract class DiagramActionBarContributor extends EditorActionBarContributor {

	private static final ActionFactory[] GLOBAL_ACTIONS = {ActionFactory.UNDO, ActionFactory.REDO, ActionFactory.DELETE};

	protected abstract Class getEditorClass();

	protected abstract String getEditorId();

	@Override
	public void init(IActionBars bars) {
		super.init(bars);
		buildActions();
	}

	protected void buildActions() {
	}

	@Override
	public void setActiveEditor(IEditorPart editor) {
		super.setActiveEditor(editor);
		ActionRegistry registry = editor == null ? null : (ActionRegistry) editor.getAdapter(ActionRegistry.class);
		if (registry == null) {
			return;
		}
		for (ActionFactory factory : GLOBAL_ACTIONS) {
			IAction action = registry.getAction(factory.getId());
			getActionBars().setGlobalActionHandler(factory.getId(), action);
		}
		getActionBars().updateActionBars();
	}
}
