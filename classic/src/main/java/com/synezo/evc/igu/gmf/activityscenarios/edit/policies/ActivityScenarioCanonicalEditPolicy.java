/*
 * Keeps the notation views of an activity scenario diagram in step with its semantic model. When
 * the canonical refresh runs, refreshSemantic first reconciles the host's child node views against
 * the nodes the diagram updater reports. It then reconciles every edge of the whole diagram
 * against the links gathered by walking the view tree: edges with no matching link are deleted,
 * and links with no edge get views created through connection requests on their source and target
 * edit parts. When two or more node views are created in one pass they get a deferred layout, and
 * everything created is then made immutable.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdater;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosLinkDescriptor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosNodeDescriptor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.DeferredLayoutCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalConnectionEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenarioCanonicalEditPolicy extends CanonicalConnectionEditPolicy {

	/**
	 * Filled lazily by getFeaturesToSynchronize and reused afterwards; null until the first call.
	 */
	Set myFeaturesToSynchronize;

	/**
	 * Unwraps the updater's node descriptors into their model elements. The base policy compares
	 * this list with the existing child views to decide which views to create.
	 */
	protected List getSemanticChildrenList() {
		View viewObject = (View) getHost().getModel();
		List result = new LinkedList();
		for (Iterator it = ActivityScenariosDiagramUpdater.getActivityScenario_79SemanticChildren(viewObject).iterator(); it.hasNext();) {
			result.add(((ActivityScenariosNodeDescriptor) it.next()).getModelElement());
		}
		return result;
	}

	/**
	 * Every view that isOrphaned reports may be deleted; no view is kept back.
	 */
	protected boolean shouldDeleteView(View view) {
		return true;
	}

	/**
	 * Only views with the four listed visual IDs can be reported as orphaned. Views of any other
	 * ID are never removed by this policy.
	 */
	protected boolean isOrphaned(Collection semanticChildren, final View view) {
		int visualID = ActivityScenariosVisualIDRegistry.getVisualID(view);
		switch (visualID) {
		// page, action, decision and note nodes
		case 1001:
		case 1002:
		case 1003:
		case 4000:
			if (!semanticChildren.contains(view.getElement())) {
				return true;
			}
			// A view whose element still exists is orphaned when the registry would now give that
			// element a different node visual ID. For example, a 1002 view whose element now
			// resolves to 1003 is dropped, so a view of the right kind can be created in its
			// place.
			return visualID != ActivityScenariosVisualIDRegistry.getNodeVisualID((View) getHost().getModel(), view.getElement());
		}
		return false;
	}

	protected String getDefaultFactoryHint() {
		return null;
	}

	/**
	 * A change to the scenario-nodes feature of the host's element is the only change that
	 * triggers a canonical refresh.
	 */
	protected Set getFeaturesToSynchronize() {
		if (myFeaturesToSynchronize == null) {
			myFeaturesToSynchronize = new HashSet();
			myFeaturesToSynchronize.add(ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario_ScenarioNodes());
		}
		return myFeaturesToSynchronize;
	}

	/**
	 * The base class's semantic connection mechanism is switched off here: this returns no
	 * connections, null ends and shouldIncludeConnection false. Links are reconciled by
	 * refreshConnections instead.
	 */
	protected List getSemanticConnectionsList() {
		return Collections.EMPTY_LIST;
	}

	protected EObject getSourceElement(EObject relationship) {
		return null;
	}

	protected EObject getTargetElement(EObject relationship) {
		return null;
	}

	protected boolean shouldIncludeConnection(Edge connector, Collection children) {
		return false;
	}

	/**
	 * Children are refreshed before connections, so collectAllLinks walks a view tree that already
	 * holds the new node views.
	 */
	protected void refreshSemantic() {
		List createdViews = new LinkedList();
		createdViews.addAll(refreshSemanticChildren());
		List createdConnectionViews = new LinkedList();
		createdConnectionViews.addAll(refreshSemanticConnections());
		createdConnectionViews.addAll(refreshConnections());
		// A single new node view is not laid out; the layout runs only for two or more.
		if (createdViews.size() > 1) {
			// perform a layout of the container
			DeferredLayoutCommand layoutCmd = new DeferredLayoutCommand(host().getEditingDomain(), createdViews, host());
			executeCommand(new ICommandProxy(layoutCmd));
		}
		createdViews.addAll(createdConnectionViews);
		// Node and connection views created in this pass are made immutable together, in one call.
		makeViewsImmutable(createdViews);
	}

	private Diagram getDiagram() {
		return ((View) getHost().getModel()).getDiagram();
	}

	/**
	 * An existing edge is kept only if some descriptor has the same element, source element,
	 * target element and visual ID; the match removes both the edge and the descriptor. Leftover
	 * edges are deleted and leftover descriptors become new connections. For example, an edge
	 * whose target element changed matches no descriptor, so it is deleted and a fresh edge is
	 * created from the descriptor.
	 */
	private Collection refreshConnections() {
		Map domain2NotationMap = new HashMap();
		Collection linkDescriptors = collectAllLinks(getDiagram(), domain2NotationMap);
		// The edges are copied so that matched edges can be removed without altering the diagram's
		// own edge list.
		Collection existingLinks = new LinkedList(getDiagram().getEdges());
		for (Iterator linksIterator = existingLinks.iterator(); linksIterator.hasNext();) {
			Edge nextDiagramLink = (Edge) linksIterator.next();
			EObject diagramLinkObject = nextDiagramLink.getElement();
			EObject diagramLinkSrc = nextDiagramLink.getSource().getElement();
			EObject diagramLinkDst = nextDiagramLink.getTarget().getElement();
			int diagramLinkVisualID = ActivityScenariosVisualIDRegistry.getVisualID(nextDiagramLink);
			for (Iterator LinkDescriptorsIterator = linkDescriptors.iterator(); LinkDescriptorsIterator.hasNext();) {
				ActivityScenariosLinkDescriptor nextLinkDescriptor = (ActivityScenariosLinkDescriptor) LinkDescriptorsIterator.next();
				// All four checks compare identity with ==, not equals.
				if (diagramLinkObject == nextLinkDescriptor.getModelElement() && diagramLinkSrc == nextLinkDescriptor.getSource() && diagramLinkDst == nextLinkDescriptor.getDestination()
						&& diagramLinkVisualID == nextLinkDescriptor.getVisualID()) {
					linksIterator.remove();
					// Removing the matched descriptor stops it from matching a second edge, so a
					// duplicate edge for the same link remains in existingLinks and is deleted.
					LinkDescriptorsIterator.remove();
				}
			}
		}
		deleteViews(existingLinks.iterator());
		return createConnections(linkDescriptors, domain2NotationMap);
	}

	/**
	 * Recurses through the child views and source edges of a view, collecting the contained links
	 * for each view with a listed visual ID and mapping its element to that view. A later view of
	 * the same element overwrites the earlier map entry. A branch from another model ID returns
	 * empty and is not walked further.
	 */
	private Collection collectAllLinks(View view, Map domain2NotationMap) {
		if (!"ActivityScenarios".equals(ActivityScenariosVisualIDRegistry.getModelID(view))) {
			return Collections.EMPTY_LIST;
		}
		Collection result = new LinkedList();
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {
		case 79:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getActivityScenario_79ContainedLinks(view));
			break;
		case 1001:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getScenarioPage_1001ContainedLinks(view));
			break;
		case 1002:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getScenarioAction_1002ContainedLinks(view));
			break;
		case 1003:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getScenarioDecision_1003ContainedLinks(view));
			break;
		case 3001:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getScenarioTransition_3001ContainedLinks(view));
			break;
		case 4000:
			domain2NotationMap.put(view.getElement(), view);
			result.addAll(ActivityScenariosDiagramUpdater.getScenarioNote_4000ContainedLinks(view));
			break;
		}
		for (Iterator children = view.getChildren().iterator(); children.hasNext();) {
			result.addAll(collectAllLinks((View) children.next(), domain2NotationMap));
		}
		// Descending into source edges also reaches link views such as those with ID 3001, and
		// their contained links.
		for (Iterator edges = view.getSourceEdges().iterator(); edges.hasNext();) {
			result.addAll(collectAllLinks((View) edges.next(), domain2NotationMap));
		}
		return result;
	}

	/**
	 * A descriptor is skipped when its source or destination has no mapped view or no registered
	 * edit part. The start request goes to the source and its returned command is ignored. The end
	 * request to the target yields the command that is executed. The view adapter of each created
	 * connection is returned; descriptors whose command is null or not executable add nothing.
	 */
	private Collection createConnections(Collection linkDescriptors, Map domain2Notation) {
		List adapters = new LinkedList();
		for (Iterator linkDescriptorsIterator = linkDescriptors.iterator(); linkDescriptorsIterator.hasNext();) {
			final ActivityScenariosLinkDescriptor nextLinkDescriptor = (ActivityScenariosLinkDescriptor) linkDescriptorsIterator.next();
			EditPart sourceEditPart = getEditPart(nextLinkDescriptor.getSource(), domain2Notation);
			EditPart targetEditPart = getEditPart(nextLinkDescriptor.getDestination(), domain2Notation);
			if (sourceEditPart == null || targetEditPart == null) {
				continue;
			}
			CreateConnectionViewRequest.ConnectionViewDescriptor descriptor = new CreateConnectionViewRequest.ConnectionViewDescriptor(nextLinkDescriptor.getSemanticAdapter(), null, ViewUtil.APPEND,
					false, ((IGraphicalEditPart) getHost()).getDiagramPreferencesHint());
			CreateConnectionViewRequest ccr = new CreateConnectionViewRequest(descriptor);
			ccr.setType(RequestConstants.REQ_CONNECTION_START);
			ccr.setSourceEditPart(sourceEditPart);
			sourceEditPart.getCommand(ccr);
			ccr.setTargetEditPart(targetEditPart);
			ccr.setType(RequestConstants.REQ_CONNECTION_END);
			Command cmd = targetEditPart.getCommand(ccr);
			if (cmd != null && cmd.canExecute()) {
				executeCommand(cmd);
				IAdaptable viewAdapter = (IAdaptable) ccr.getNewObject();
				if (viewAdapter != null) {
					adapters.add(viewAdapter);
				}
			}
		}
		return adapters;
	}

	/**
	 * Returns null when the element has no collected view, or when the viewer has no edit part
	 * registered for that view.
	 */
	private EditPart getEditPart(EObject domainModelElement, Map domain2NotationMap) {
		View view = (View) domain2NotationMap.get(domainModelElement);
		if (view != null) {
			return (EditPart) getHost().getViewer().getEditPartRegistry().get(view);
		}
		return null;
	}

}
