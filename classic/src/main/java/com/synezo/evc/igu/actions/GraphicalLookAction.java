/*
 * Hides the top-level items of the main viewer's selection. The selected edit parts are copied,
 * reduced by EditPartGroupUtils to their top-level items, and mapped to their GraphicalLook
 * models. A SetHiddenCommand with true is then executed on the application's command stack, but
 * only if it reports it can execute.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.SetHiddenCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.DoublePaletteEditor;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

public class GraphicalLookAction extends Action {

	/**
	 * The id of the action
	 */
	public static final String ID = "com.synezo.evc.igu.actions.le";

	private EditPartViewer viewer;

	/**
	 * Construct a GraphicalLookAction
	 * @param paletteEditor The main paletteEditor
	 */
	public GraphicalLookAction(final DoublePaletteEditor paletteEditor) {
		this.viewer = paletteEditor.getEditor().getMainViewer();
		this.setId(ID);
	}

	@Override
	public void run() {

		// The selection is copied into a fresh list, so the viewer's own list is never passed to
		// EditPartGroupUtils.getTopLevelItems.
		List list2 = new ArrayList();

		final List aux = viewer.getSelectedEditParts();

		list2.addAll(aux);

		// The selection is reduced to its top-level items; if none remain, no command is built.
		list2 = EditPartGroupUtils.getTopLevelItems(list2);

		if (list2.size() >= 1) {

			final Command cmd =
				new SetHiddenCommand(this
					.toGraphicalLooks(list2), true);

			// A command that cannot execute is dropped silently.
			if (cmd.canExecute()) {
				Application.commandStack.execute(cmd);
			}
		}

	}

	/**
	 * Keeps only edit parts whose model is a GraphicalLook, in list order, so the result may be
	 * shorter than the selection or even empty.
	 */
	private List<GraphicalLook> toGraphicalLooks(final List<EditPart> selectedEditParts) {
		final List<GraphicalLook> toReturn = new ArrayList<GraphicalLook>();
		for (final EditPart editPart : selectedEditParts) {
			if (editPart.getModel() instanceof GraphicalLook) {
				toReturn.add((GraphicalLook)editPart.getModel());
			}
		}

		return toReturn;
	}

	/**
	 * Dispose this action.
	 */
	public void dispose() {
		// After dispose the viewer is null, so run would fail if called again.
		viewer = null;
	}

}
