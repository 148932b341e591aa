/*
 * Stand-in for the GMF runtime's SelectAllAction: selects all shapes, all connections, or both, of the
 * active diagram.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;

import org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

public class SelectAllAction extends DiagramAction {

	private final boolean shapes;

	private final boolean connections;

	protected SelectAllAction(IWorkbenchPage page, boolean shapes, boolean connections, String id) {
		super(page);
		setId(id);
		this.shapes = shapes;
		this.connections = connections;
		setText(shapes && connections ? "Select All" : shapes ? "Select All Shapes" : "Select All Connections");
		setToolTipText(getText());
	}

	public static SelectAllAction createToolbarSelectAllAction(IWorkbenchPage page) {
		return new SelectAllAction(page, true, true, "toolbarSelectAllAction");
	}

	public static SelectAllAction createToolbarSelectAllShapesAction(IWorkbenchPage page) {
		return new SelectAllAction(page, true, false, "toolbarSelectAllShapesAction");
	}

	public static SelectAllAction createToolbarSelectAllConnectionsAction(IWorkbenchPage page) {
		return new SelectAllAction(page, false, true, "toolbarSelectAllConnectorsAction");
	}

	@Override
	protected boolean calculateEnabled() {
		return getDiagramEditPart() != null;
	}

	@Override
	public void run() {
		DiagramEditPart diagram = getDiagramEditPart();
		GraphicalViewer viewer = getViewer();
		if (diagram == null || viewer == null) {
			return;
		}
		List<Object> selection = new ArrayList<Object>();
		for (Object child : diagram.getChildren()) {
			if (shapes) {
				selection.add(child);
			}
			if (connections) {
				selection.addAll(((GraphicalEditPart) child).getSourceConnections());
			}
		}
		if (!shapes) {
			selection.removeIf(part -> !(part instanceof ConnectionEditPart));
		}
		viewer.setSelection(new StructuredSelection(selection));
	}
}
