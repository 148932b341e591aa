/*
 * Stand-in for the GMF runtime's CanonicalConnectionEditPolicy: keeps a container view in step with its
 * semantic element. When it starts, and when one of the features to synchronize changes, it creates a node view
 * for each semantic child without one, removes the views the subclass finds orphaned, and creates an edge view
 * for each semantic connection without one.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.swt.widgets.Display;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Keeps the host's notation children and diagram edges in step with the subclass's semantic lists.
 * activate attaches a listener to the host's semantic element and refreshes at once. Each
 * non-touch change to a synchronized feature (to any feature when that set is null) queues a
 * refresh on the display thread, and the refresh runs only while the host is still active. A
 * refresh creates and deletes node views before edge views, because edge ends are looked up among
 * the host view's direct children. Each change runs inside a transactional command of the host's
 * editing domain.
 */
public abstract class CanonicalConnectionEditPolicy extends AbstractEditPolicy {

	private final Adapter semanticListener = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification notification) {
			Set features = getFeaturesToSynchronize();
			if (!notification.isTouch() && (features == null || features.contains(notification.getFeature()))) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (getHost() != null && getHost().isActive()) {
							refresh();
						}
					}
				});
			}
		}
	};

	private EObject semanticHost;

	protected abstract List getSemanticChildrenList();

	protected abstract List getSemanticConnectionsList();

	protected abstract EObject getSourceElement(EObject relationship);

	protected abstract EObject getTargetElement(EObject relationship);

	protected String getDefaultFactoryHint() {
		return null;
	}

	protected Set getFeaturesToSynchronize() {
		return null;
	}

	protected boolean shouldDeleteView(View view) {
		return true;
	}

	protected boolean isOrphaned(Collection semanticChildren, View view) {
		return !semanticChildren.contains(view.getElement());
	}

	protected boolean shouldIncludeConnection(Edge connector, Collection children) {
		return true;
	}

	protected IGraphicalEditPart host() {
		return (IGraphicalEditPart) getHost();
	}

	@Override
	public void activate() {
		super.activate();
		semanticHost = host().resolveSemanticElement();
		if (semanticHost != null) {
			semanticHost.eAdapters().add(semanticListener);
		}
		refresh();
	}

	@Override
	public void deactivate() {
		if (semanticHost != null) {
			semanticHost.eAdapters().remove(semanticListener);
		}
		super.deactivate();
	}

	public void refresh() {
		refreshSemantic();
	}

	protected void refreshSemantic() {
		List createdViews = refreshSemanticChildren();
		createdViews.addAll(refreshSemanticConnections());
		makeViewsImmutable(createdViews);
	}

	/**
	 * Does nothing in this stub, while GMF's marks the created views immutable.
	 */
	protected void makeViewsImmutable(List createdViews) {
	}

	/** Creates node views for the semantic children without one and removes orphaned views; gives the new views' adapters. */
	protected List refreshSemanticChildren() {
		final List semanticChildren = getSemanticChildrenList();
		final View hostView = host().getNotationView();
		final List<Object> created = new ArrayList<Object>();
		if (hostView == null || semanticChildren == null) {
			return created;
		}
		final List<View> orphaned = new ArrayList<View>();
		final List<EObject> missing = new ArrayList<EObject>(semanticChildren);
		for (Object child : hostView.getChildren()) {
			View view = (View) child;
			missing.remove(view.getElement());
			if (shouldDeleteView(view) && isOrphaned(semanticChildren, view)) {
				orphaned.add(view);
			}
		}
		if (missing.isEmpty() && orphaned.isEmpty()) {
			return created;
		}
		executeCommand(new Change() {
			@Override
			protected void run() {
				for (View view : orphaned) {
					EcoreUtil.delete(view, true);
				}
				for (EObject element : missing) {
					View view = ViewService.getInstance().createNode(new EObjectAdapter(element), hostView,
							getDefaultFactoryHint(), -1, true, host().getDiagramPreferencesHint());
					if (view != null) {
						created.add(new EObjectAdapter(view));
					}
				}
			}
		});
		return created;
	}

	/** Creates edge views for the semantic connections without one; gives the new views' adapters. */
	protected List refreshSemanticConnections() {
		final List<Object> created = new ArrayList<Object>();
		final View hostView = host().getNotationView();
		List connections = getSemanticConnectionsList();
		if (hostView == null || connections == null || hostView.getDiagram() == null) {
			return created;
		}
		final List<EObject> missing = new ArrayList<EObject>();
		for (Object relationship : connections) {
			boolean found = false;
			for (Object edge : hostView.getDiagram().getEdges()) {
				found |= ((Edge) edge).getElement() == relationship;
			}
			if (!found) {
				missing.add((EObject) relationship);
			}
		}
		if (missing.isEmpty()) {
			return created;
		}
		executeCommand(new Change() {
			@Override
			protected void run() {
				for (EObject relationship : missing) {
					View source = viewOf(hostView, getSourceElement(relationship));
					View target = viewOf(hostView, getTargetElement(relationship));
					if (source == null || target == null) {
						continue;
					}
					Edge edge = ViewService.getInstance().createEdge(new EObjectAdapter(relationship), hostView, null,
							-1, true, host().getDiagramPreferencesHint());
					if (edge != null) {
						edge.setSource(source);
						edge.setTarget(target);
						created.add(new EObjectAdapter(edge));
					}
				}
			}
		});
		return created;
	}

	/** Deletes the given views; tells whether there were any. */
	protected boolean deleteViews(Iterator views) {
		final List<View> doomed = new ArrayList<View>();
		while (views.hasNext()) {
			doomed.add((View) views.next());
		}
		if (!doomed.isEmpty()) {
			executeCommand(new Change() {
				@Override
				protected void run() {
					for (View view : doomed) {
						EcoreUtil.delete(view, true);
					}
				}
			});
		}
		return !doomed.isEmpty();
	}

	private static View viewOf(View container, EObject element) {
		for (Object child : container.getChildren()) {
			if (((View) child).getElement() == element) {
				return (View) child;
			}
		}
		return null;
	}

	/** Runs the command at once, outside the undo history: the views follow the model. */
	protected void executeCommand(Command command) {
		if (command != null && command.canExecute()) {
			command.execute();
		}
	}

	/** A change to the views, made in a transaction of the host's editing domain. */
	private abstract class Change extends Command {

		protected abstract void run();

		@Override
		public void execute() {
			new ICommandProxy(new AbstractTransactionalCommand(host().getEditingDomain(), "Synchronize views", null) {
				@Override
				protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
					run();
					return CommandResult.newOKCommandResult();
				}
			}).execute();
		}
	}
}
