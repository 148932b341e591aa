/*
 * Works out, for a diagram view, which model elements belong under it as child nodes and which
 * transitions are contained by it, end at it or start at it. Each public entry point asks
 * ActivityScenariosVisualIDRegistry for the view's visual ID and dispatches to a per-ID method,
 * and any unlisted ID gets the shared empty list. Nodes come back as
 * ActivityScenariosNodeDescriptor pairs of element and visual ID. Links come back as
 * ActivityScenariosLinkDescriptor objects holding source, target, the transition, its element type
 * and ID 3001. Contained and outgoing links are read from an ActivityScenario's
 * scenarioTransitions list, while incoming links come from a cross-reference map over every
 * resource in the view's resource set.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.ScenarioDecision2;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioNote2;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Every member is static and no field is kept, so results are rebuilt from the model on each call.
 */
public class ActivityScenariosDiagramUpdater {

	/**
	 * Only a view with visual ID 79, whose element is cast to ActivityScenario, can have semantic
	 * children. The fallback is the immutable Collections.EMPTY_LIST, so callers must not add to a
	 * returned list.
	 */
	public static List getSemanticChildren(View view) {
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {

			case 79:

				return getActivityScenario_79SemanticChildren(view);

		}
		return Collections.EMPTY_LIST;
	}

	public static List getActivityScenario_79SemanticChildren(View view) {
		// A view with no explicitly set element contributes no children, which keeps the cast and
		// getScenarioNodes call below from running.
		if (!view.isSetElement()) {
			return Collections.EMPTY_LIST;
		}
		ActivityScenario modelElement = (ActivityScenario) view.getElement();
		List result = new LinkedList();
		for (Iterator it = modelElement.getScenarioNodes().iterator(); it.hasNext();) {
			ScenarioNode childElement = (ScenarioNode) it.next();
			// The registry chooses the node visual ID from both the parent view and the child
			// element. The four checks below are identical apart from the ID. A child mapped to
			// 1002 becomes a descriptor carrying 1002, and a child mapped to any ID outside 1001,
			// 1002, 1003 and 4000 is skipped without error.
			int visualID = ActivityScenariosVisualIDRegistry.getNodeVisualID(view, childElement);
			if (visualID == 1001) {
				result.add(new ActivityScenariosNodeDescriptor(childElement, visualID));
				continue;
			}
			if (visualID == 1002) {
				result.add(new ActivityScenariosNodeDescriptor(childElement, visualID));
				continue;
			}
			if (visualID == 1003) {
				result.add(new ActivityScenariosNodeDescriptor(childElement, visualID));
				continue;
			}
			if (visualID == 4000) {
				result.add(new ActivityScenariosNodeDescriptor(childElement, visualID));
				continue;
			}
		}
		return result;
	}

	/**
	 * Only visual ID 79 can yield links here. The node and transition IDs are routed to methods
	 * that always return an empty list.
	 */
	public static List getContainedLinks(View view) {
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {

			case 79:

				return getActivityScenario_79ContainedLinks(view);

			case 1001:

				return getScenarioPage_1001ContainedLinks(view);

			case 1002:

				return getScenarioAction_1002ContainedLinks(view);

			case 1003:

				return getScenarioDecision_1003ContainedLinks(view);

			case 4000:

				return getScenarioNote_4000ContainedLinks(view);

			case 3001:

				return getScenarioTransition_3001ContainedLinks(view);

		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * ID 79 has no case, so the scenario view itself always gets an empty incoming list.
	 */
	public static List getIncomingLinks(View view) {
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {

			case 1001:

				return getScenarioPage_1001IncomingLinks(view);

			case 1002:

				return getScenarioAction_1002IncomingLinks(view);

			case 1003:

				return getScenarioDecision_1003IncomingLinks(view);

			case 4000:

				return getScenarioNote_4000IncomingLinks(view);

			case 3001:

				return getScenarioTransition_3001IncomingLinks(view);

		}
		return Collections.EMPTY_LIST;
	}

	public static List getOutgoingLinks(View view) {
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {

			case 1001:

				return getScenarioPage_1001OutgoingLinks(view);

			case 1002:

				return getScenarioAction_1002OutgoingLinks(view);

			case 1003:

				return getScenarioDecision_1003OutgoingLinks(view);

			case 4000:

				return getScenarioNote_4000OutgoingLinks(view);

			case 3001:

				return getScenarioTransition_3001OutgoingLinks(view);

		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Unlike getActivityScenario_79SemanticChildren, this method does not check isSetElement
	 * before the cast.
	 */
	public static List getActivityScenario_79ContainedLinks(View view) {
		ActivityScenario modelElement = (ActivityScenario) view.getElement();
		List result = new LinkedList();
		result.addAll(getContainedTypeModelFacetLinks_ScenarioTransition_3001(modelElement));
		return result;
	}

	/**
	 * Nodes and transitions contain no links of their own, since every transition is held by an
	 * ActivityScenario.
	 */
	public static List getScenarioPage_1001ContainedLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	public static List getScenarioAction_1002ContainedLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	public static List getScenarioDecision_1003ContainedLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	public static List getScenarioNote_4000ContainedLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	public static List getScenarioTransition_3001ContainedLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	public static List getScenarioPage_1001IncomingLinks(View view) {
		ScenarioPage modelElement = (ScenarioPage) view.getElement();
		// The cross-reference map is rebuilt on every call by scanning all resources in the
		// resource set, so its cost grows with the whole model. The view must belong to a resource
		// that is in a resource set.
		Map crossReferences = EcoreUtil.CrossReferencer.find(view.eResource().getResourceSet().getResources());
		List result = new LinkedList();
		result.addAll(getIncomingTypeModelFacetLinks_ScenarioTransition_3001(modelElement, crossReferences));
		return result;
	}

	public static List getScenarioAction_1002IncomingLinks(View view) {
		ScenarioAction2 modelElement = (ScenarioAction2) view.getElement();
		Map crossReferences = EcoreUtil.CrossReferencer.find(view.eResource().getResourceSet().getResources());
		List result = new LinkedList();
		result.addAll(getIncomingTypeModelFacetLinks_ScenarioTransition_3001(modelElement, crossReferences));
		return result;
	}

	public static List getScenarioDecision_1003IncomingLinks(View view) {
		ScenarioDecision2 modelElement = (ScenarioDecision2) view.getElement();
		Map crossReferences = EcoreUtil.CrossReferencer.find(view.eResource().getResourceSet().getResources());
		List result = new LinkedList();
		result.addAll(getIncomingTypeModelFacetLinks_ScenarioTransition_3001(modelElement, crossReferences));
		return result;
	}

	public static List getScenarioNote_4000IncomingLinks(View view) {
		ScenarioNote2 modelElement = (ScenarioNote2) view.getElement();
		Map crossReferences = EcoreUtil.CrossReferencer.find(view.eResource().getResourceSet().getResources());
		List result = new LinkedList();
		result.addAll(getIncomingTypeModelFacetLinks_ScenarioTransition_3001(modelElement, crossReferences));
		return result;
	}

	/**
	 * A transition view has no incoming or outgoing links, so both of its link methods return the
	 * empty list.
	 */
	public static List getScenarioTransition_3001IncomingLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * No cross-reference map is needed here, because outgoing transitions are found by scanning
	 * the enclosing scenario's transition list.
	 */
	public static List getScenarioPage_1001OutgoingLinks(View view) {
		ScenarioPage modelElement = (ScenarioPage) view.getElement();
		List result = new LinkedList();
		result.addAll(getOutgoingTypeModelFacetLinks_ScenarioTransition_3001(modelElement));
		return result;
	}

	public static List getScenarioAction_1002OutgoingLinks(View view) {
		ScenarioAction2 modelElement = (ScenarioAction2) view.getElement();
		List result = new LinkedList();
		result.addAll(getOutgoingTypeModelFacetLinks_ScenarioTransition_3001(modelElement));
		return result;
	}

	public static List getScenarioDecision_1003OutgoingLinks(View view) {
		ScenarioDecision2 modelElement = (ScenarioDecision2) view.getElement();
		List result = new LinkedList();
		result.addAll(getOutgoingTypeModelFacetLinks_ScenarioTransition_3001(modelElement));
		return result;
	}

	public static List getScenarioNote_4000OutgoingLinks(View view) {
		ScenarioNote2 modelElement = (ScenarioNote2) view.getElement();
		List result = new LinkedList();
		result.addAll(getOutgoingTypeModelFacetLinks_ScenarioTransition_3001(modelElement));
		return result;
	}

	public static List getScenarioTransition_3001OutgoingLinks(View view) {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Each list entry that is a ScenarioTransition and that the registry maps to link ID 3001
	 * becomes one descriptor, in list order. Source and target are taken from the transition as
	 * they are.
	 */
	private static Collection getContainedTypeModelFacetLinks_ScenarioTransition_3001(ActivityScenario container) {
		Collection result = new LinkedList();
		for (Iterator links = container.getScenarioTransitions().iterator(); links.hasNext();) {
			Object linkObject = links.next();
			// Entries that are not ScenarioTransition instances are skipped before the cast.
			if (false == linkObject instanceof ScenarioTransition) {
				continue;
			}
			ScenarioTransition link = (ScenarioTransition) linkObject;
			if (3001 != ActivityScenariosVisualIDRegistry.getLinkWithClassVisualID(link)) {
				continue;
			}
			ScenarioNode dst = link.getTargetNode();
			ScenarioNode src = link.getSourceNode();
			result.add(new ActivityScenariosLinkDescriptor(src, dst, link,
					ActivityScenariosElementTypes.ScenarioTransition_3001,
					3001));
		}
		return result;
	}

	private static Collection getIncomingTypeModelFacetLinks_ScenarioTransition_3001(ScenarioNode target, Map crossReferences) {
		Collection result = new LinkedList();
		// Each Setting is one feature slot of some object that refers to target. Only targetNode
		// slots of ScenarioTransition objects count, so a transition that refers to this node only
		// as its source is ignored. For example, a transition T from A to B appears in B's
		// incoming list with source A, and never in A's.
		for (Iterator it = ((Collection) crossReferences.get(target)).iterator(); it.hasNext();) {
			EStructuralFeature.Setting setting = (EStructuralFeature.Setting) it.next();
			if (setting.getEStructuralFeature() == ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_TargetNode()
					&& setting.getEObject() instanceof ScenarioTransition) {
				ScenarioTransition link = (ScenarioTransition) setting.getEObject();
				if (3001 != ActivityScenariosVisualIDRegistry.getLinkWithClassVisualID(link)) {
					continue;
				}
				ScenarioNode src = link.getSourceNode();
				result.add(new ActivityScenariosLinkDescriptor(src, target, link,
						ActivityScenariosElementTypes.ScenarioTransition_3001,
						3001));
			}
		}
		return result;
	}

	private static Collection getOutgoingTypeModelFacetLinks_ScenarioTransition_3001(ScenarioNode source) {
		ActivityScenario container = null;
		// Find container element for the link.
		// Climb up by containment hierarchy starting from the source
		// and return the first element that is instance of the container class.
		for (EObject element = source; element != null && container == null; element = element.eContainer()) {
			if (element instanceof ActivityScenario) {
				container = (ActivityScenario) element;
			}
		}
		// A source with no ActivityScenario anywhere above it has no transition list to scan, so
		// it has no outgoing links.
		if (container == null) {
			return Collections.EMPTY_LIST;
		}
		Collection result = new LinkedList();
		for (Iterator links = container.getScenarioTransitions().iterator(); links.hasNext();) {
			Object linkObject = links.next();
			if (false == linkObject instanceof ScenarioTransition) {
				continue;
			}
			ScenarioTransition link = (ScenarioTransition) linkObject;
			if (3001 != ActivityScenariosVisualIDRegistry.getLinkWithClassVisualID(link)) {
				continue;
			}
			ScenarioNode dst = link.getTargetNode();
			ScenarioNode src = link.getSourceNode();
			// The comparison is by identity. For transitions A→B and C→B, a call for A returns
			// only A→B, even though both transitions are in the same list.
			if (src != source) {
				continue;
			}
			result.add(new ActivityScenariosLinkDescriptor(src, dst, link,
					ActivityScenariosElementTypes.ScenarioTransition_3001,
					3001));
		}
		return result;
	}

}
