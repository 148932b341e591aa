/*
 * Stand-in for the GMF runtime's DiagramAction: an action on the active diagram editor that sends a request
 * to the selected edit parts and runs the commands they give on the editor's command stack.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

public abstract class DiagramAction extends WorkbenchPartAction {

	private final IWorkbenchPage workbenchPage;

	/**
	 * The action stays bound to the editor that is active when it is made, as GEF's
	 * WorkbenchPartAction is. GMF's DiagramAction builds on its own action handler base class
	 * instead.
	 */
	public DiagramAction(IWorkbenchPage workbenchPage) {
		super(workbenchPage.getActiveEditor());
		this.workbenchPage = workbenchPage;
	}

	protected GraphicalViewer getViewer() {
		return getWorkbenchPart() == null ? null : getWorkbenchPart().getAdapter(GraphicalViewer.class);
	}

	protected DiagramEditPart getDiagramEditPart() {
		GraphicalViewer viewer = getViewer();
		Object contents = viewer == null ? null : viewer.getContents();
		return contents instanceof DiagramEditPart ? (DiagramEditPart) contents : null;
	}

	protected List getSelectedObjects() {
		GraphicalViewer viewer = getViewer();
		ISelection selection = viewer == null ? null : viewer.getSelection();
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : new ArrayList();
	}

	protected Request createTargetRequest() {
		return null;
	}

	protected Command getCommand() {
		Request request = createTargetRequest();
		if (request == null) {
			return null;
		}
		CompoundCommand command = new CompoundCommand(getText());
		for (Object selected : getSelectedObjects()) {
			if (selected instanceof EditPart) {
				command.add(((EditPart) selected).getCommand(request));
			}
		}
		return command.isEmpty() ? null : command.unwrap();
	}

	@Override
	protected boolean calculateEnabled() {
		Command command = getCommand();
		return command != null && command.canExecute();
	}

	/** Runs as the runtime's action manager runs an action with progress: under a monitor */
	@Override
	public void run() {
		run(new NullProgressMonitor());
	}

	public void run(IProgressMonitor progressMonitor) {
		doRun(progressMonitor);
	}

	protected void doRun(IProgressMonitor progressMonitor) {
		execute(getCommand());
	}
}
