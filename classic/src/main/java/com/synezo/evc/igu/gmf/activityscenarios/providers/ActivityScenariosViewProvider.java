/*
 * Chooses the view factory class GMF uses for diagram, node and edge views of the scenario
 * diagram, and returns null to decline anything else. Node requests are checked in one of three
 * modes: with no hint the visual ID comes from the domain element, with a hint and an element type
 * the two must agree, and with a hint alone the container and domain element must fit that ID. Any
 * ID that passes also needs canCreateNode before it maps to a factory. Edge requests need a known
 * hinted element type whose hint gives the visual ID, and only transitions (3001) have a factory.
 */
package com.synezo.evc.igu.gmf.activityscenarios.providers;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ActivityScenarioViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioActionNameViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioActionViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioDecisionNameViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioDecisionViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioNoteViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioPageNameViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioPageViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioTransitionNameViewFactory;
import com.synezo.evc.igu.gmf.activityscenarios.view.factories.ScenarioTransitionViewFactory;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.providers.AbstractViewProvider;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenariosViewProvider extends AbstractViewProvider {
	
	protected Class getDiagramViewClass(IAdaptable semanticAdapter, String diagramKind) {
		EObject semanticElement = getSemanticElement(semanticAdapter);
		// The diagram kind must be exactly "ActivityScenarios", and the registry must give a real
		// diagram ID (not -1) for the semantic element.
		if ("ActivityScenarios".equals(diagramKind) && ActivityScenariosVisualIDRegistry.getDiagramVisualID(semanticElement) != -1) {
			return ActivityScenarioViewFactory.class;
		}
		return null;
	}
	
	protected Class getNodeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
		// A node always needs a container view; otherwise no ID can be checked.
		if (containerView == null) {
			return null;
		}
		IElementType elementType = getSemanticElementType(semanticAdapter);
		EObject domainElement = getSemanticElement(semanticAdapter);
		int visualID;
		if (semanticHint == null) {
			// Semantic hint is not specified: there should be NO elementType, visualID will be determined
			// by VisualIDRegistry.getNodeVisualID() for the domainElement.
			if (elementType != null || domainElement == null) {
				return null;
			}
			// The node ID is derived from what the container holds and the element's class.
			visualID = ActivityScenariosVisualIDRegistry.getNodeVisualID(containerView, domainElement);
		} else {
			// The hint string is read as a visual ID here. Each branch below then checks that ID.
			visualID = ActivityScenariosVisualIDRegistry.getVisualID(semanticHint);
			if (elementType != null) {
				// Semantic hint is specified together with element type. 
				// Both parameters should describe exactly the same diagram element.
				// In addition we check that visualID returned by VisualIDRegistry.getNodeVisualID() for
				// domainElement (if specified) is the same as in element type.
				if (!ActivityScenariosElementTypes.isKnownElementType(elementType) || (!(elementType instanceof IHintedType))) {
					return null; // foreign element
				}
				// The element type's own hint must equal the given hint exactly.
				if (!semanticHint.equals(((IHintedType) elementType).getSemanticHint())) {
					return null;
				}
				if (domainElement != null && visualID != ActivityScenariosVisualIDRegistry.getNodeVisualID(containerView, domainElement)) {
					return null; // visual id for node EClass should match visual id from element type
				}
			} else {
				if (!"ActivityScenarios".equals(ActivityScenariosVisualIDRegistry.getModelID(containerView))) {
					return null; // foreign diagram
				}
				// Top-level nodes (1001 to 1003 and 4000) need a domain element whose derived node
				// ID equals the hint. Each label ID needs its owner view as container and must
				// share its semantic element. For example, hint 4002 passes only inside a view
				// with ID 1002 whose element is the domain element.
				switch (visualID) {
					case 1001:
					case 1002:
					case 1003:
					case 4000:
						if (domainElement == null || visualID != ActivityScenariosVisualIDRegistry.getNodeVisualID(containerView, domainElement)) {
							return null; // visual id in semantic hint should match visual id for domain element
						}
						break;
					case 4001:
						if (1001 != ActivityScenariosVisualIDRegistry.getVisualID(containerView)) {
							return null;
						}
						if (containerView.getElement() != domainElement) {
							return null;
						}
						break;
					case 4002:
						if (1002 != ActivityScenariosVisualIDRegistry.getVisualID(containerView)) {
							return null;
						}
						if (containerView.getElement() != domainElement) {
							return null;
						}
						break;
					case 4003:
						if (1003 != ActivityScenariosVisualIDRegistry.getVisualID(containerView)) {
							return null;
						}
						if (containerView.getElement() != domainElement) {
							return null;
						}
						break;
					case 4004:
						if (3001 != ActivityScenariosVisualIDRegistry.getVisualID(containerView)) {
							return null;
						}
						if (containerView.getElement() != domainElement) {
							return null;
						}
						break;
					default:
						return null;
				}
			}
		}
		// The request passes through a second check in the overload below, so the registry can
		// still refuse it.
		return getNodeViewClass(containerView, visualID);
	}
	
	protected Class getNodeViewClass(View containerView, int visualID) {
		// canCreateNode applies to all three modes, so a node that passed the checks above can
		// still be refused here.
		if (containerView == null || !ActivityScenariosVisualIDRegistry.canCreateNode(containerView, visualID)) {
			return null;
		}
		// Transition (3001) is missing here: edges get their factory only through
		// getEdgeViewClass.
		switch (visualID) {
			case 1001:
				return ScenarioPageViewFactory.class;
			case 1002:
				return ScenarioActionViewFactory.class;
			case 1003:
				return ScenarioDecisionViewFactory.class;
			case 4001:
				return ScenarioPageNameViewFactory.class;
			case 4002:
				return ScenarioActionNameViewFactory.class;
			case 4003:
				return ScenarioDecisionNameViewFactory.class;
			case 4000:
				return ScenarioNoteViewFactory.class;
			case 4004:
				return ScenarioTransitionNameViewFactory.class;
		}
		return null;
	}
	
	protected Class getEdgeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
		IElementType elementType = getSemanticElementType(semanticAdapter);
		// A null element type fails isKnownElementType, so edges can never be created from a hint
		// alone.
		if (!ActivityScenariosElementTypes.isKnownElementType(elementType) || (!(elementType instanceof IHintedType))) {
			return null; // foreign element
		}
		String elementTypeHint = ((IHintedType) elementType).getSemanticHint();
		if (elementTypeHint == null) {
			return null; // our hint is visual id and must be specified
		}
		// If the hint is omitted, the element type's hint decides the visual ID.
		if (semanticHint != null && !semanticHint.equals(elementTypeHint)) {
			return null; // if semantic hint is specified it should be the same as in element type 
		}
		int visualID = ActivityScenariosVisualIDRegistry.getVisualID(elementTypeHint);
		EObject domainElement = getSemanticElement(semanticAdapter);
		// A given domain element must map to the same link ID through its class.
		if (domainElement != null && visualID != ActivityScenariosVisualIDRegistry.getLinkWithClassVisualID(domainElement)) {
			return null; // visual id  in semantic hint should match visual id for domain element
		}
		return getEdgeViewClass(visualID);
	}
	
	protected Class getEdgeViewClass(int visualID) {
		// Only the transition ID 3001 has an edge factory, and any other ID gives null.
		switch (visualID) {
			case 3001:
				return ScenarioTransitionViewFactory.class;
		}
		return null;
	}
	
	private IElementType getSemanticElementType(IAdaptable semanticAdapter) {
		// A missing adapter is treated like one that does not adapt to an element type.
		if (semanticAdapter == null) {
			return null;
		}
		return semanticAdapter.getAdapter(IElementType.class);
	}
	
}
