/*
 * Moves from the selected folder to the previous folder in its root folder's flattened child list.
 * A CanvasFolder target opens its canvas through EditorManager, while a Folder target fires
 * "p_select_graph_aware" with null values. Only the first selected edit part is considered.
 */
package com.synezo.evc.igu.actions.navigation;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;

public class PreviousFolderAction extends Action {

	public static final String ID = "com.synezo.evc.igu.actions.navigation." + "b";

	private EditPartViewer viewer;

	public PreviousFolderAction(EditPartViewer viewer) {
		super();
		this.viewer = viewer;

		setId(ID);
	}

	@Override
	public void run() {
		// A null or empty selection skips navigation, and super.run is still called.
		if (viewer.getSelectedEditParts() != null && viewer.getSelectedEditParts().size() > 0) {
			EditPart ep = (EditPart) viewer.getSelectedEditParts().get(0);

			if (ep != null && ep.getModel() instanceof AbstractFolder) {
				// Built from the root folder, so the previous entry may lie in a different branch.
				List allCF = ((AbstractFolder) ep.getModel()).getRootFolder().getAllChildFolders();

				int index = allCF.indexOf(ep.getModel());

				// Index 0, the first folder, has no predecessor, and -1 means the model is not
				// listed; with three folders, index 2 moves to 1.
				if ((index > 0) && (index <= allCF.size() - 1)) {
					AbstractFolder cf = (AbstractFolder) allCF.get(index - 1);

					// Targets of other AbstractFolder subtypes get no action.
					if (cf instanceof CanvasFolder) {
						EditorManager.openCanvas(((CanvasFolder) cf).getAbstractCanvas());
					} else if (cf instanceof Folder) {
						((Folder) cf).firePropertyChange("p_select_graph_aware", null, null);
					}
				}
			}
		}

		// Called whether or not a move took place.
		super.run();
	}
}
