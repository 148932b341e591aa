/*
 * Stand-in for the GMF runtime's DiagramActionBarContributor: a GEF action bar contributor whose retarget actions
 * and undo, redo and delete keys are served by the active diagram editor's action registry.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.ui.actions.ActionFactory;

public abstract class DiagramActionBarContributor extends ActionBarContributor {

	protected abstract Class getEditorClass();

	protected abstract String getEditorId();

	@Override
	protected void buildActions() {
	}

	@Override
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.UNDO.getId());
		addGlobalActionKey(ActionFactory.REDO.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
	}
}
