/*
 * Maps notation views and activity scenario domain elements to integer visual IDs, and decides
 * which child IDs a container view may hold. A view type is the decimal string of its visual ID,
 * except that diagrams use "ActivityScenarios" and notes use "Note". getModelID supplies the model
 * ID that node lookup and canCreateNode check first, so views belonging to another model are
 * rejected. Every failed lookup gives -1.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

/**
 * This registry is used to determine which type of visual object should be
 * created for the corresponding Diagram, Node, ChildNode or Link represented
 * by a domain model object.
 * Visual ID 79 is the diagram itself; 1001, 1002, 1003 and 4000 are the page,
 * action, decision and note nodes; 3001 is the transition link.
 */
public class ActivityScenariosVisualIDRegistry {

	/**
	 * The debug option key is the bundle's symbolic name followed by "/debug/visualID"; it
	 * controls whether unparsable types are logged.
	 */
	private static final String DEBUG_KEY = EVCPlugin.getInstance().getBundle().getSymbolicName() + "/debug/visualID"; //$NON-NLS-1$

	/**
	 * Example: a Diagram of type "ActivityScenarios" gives 79 and any other Diagram gives -1; a
	 * view of type "1002" gives 1002 and one of type "Note" gives 4000.
	 */
	public static int getVisualID(View view) {
		if (view instanceof Diagram) {
			if ("ActivityScenarios".equals(view.getType())) { //$NON-NLS-1$
				return 79;
			} else {
				return -1;
			}
		}
		if ("Note".equals(view.getType())) { //$NON-NLS-1$
			return 4000;
		}
		return com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry
				.getVisualID(view.getType());
	}

	/**
	 * Walks from the view up toward its diagram. The first view with a "Shortcut" annotation gives
	 * that annotation's "modelID" detail; otherwise the diagram's type is the answer, for example
	 * "ActivityScenarios" for a node placed directly on a plain diagram.
	 */
	public static String getModelID(View view) {
		View diagram = view.getDiagram();
		while (view != diagram) {
			EAnnotation annotation = view.getEAnnotation("Shortcut"); //$NON-NLS-1$
			if (annotation != null) {
				return annotation.getDetails().get("modelID"); //$NON-NLS-1$
			}
			view = (View) view.eContainer();
		}
		return diagram != null ? diagram.getType() : null;
	}

	/**
	 * Example: "1003" gives 1003, while "Note" or any other non-numeric type throws
	 * NumberFormatException and gives -1. The failure is logged only when the debug option reads
	 * "true", ignoring case.
	 */
	public static int getVisualID(String type) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			if (Boolean.TRUE.toString().equalsIgnoreCase(
					Platform.getDebugOption(DEBUG_KEY))) {
				EVCPlugin.getInstance().logError(
						"Unable to parse view type as a visualID number: "
								+ type);
			}
		}
		return -1;
	}

	/**
	 * This is the inverse of getVisualID(String) for numeric types: 1002 gives "1002".
	 */
	public static String getType(int visualID) {
		return Integer.toString(visualID);
	}

	/**
	 * Gives 79 for an ActivityScenario or any subtype, and -1 for null or any other class.
	 */
	public static int getDiagramVisualID(EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
				.getActivityScenario().isSuperTypeOf(domainElement.eClass())
				&& isDiagram((com.synezo.evc.igu.activityscenarios.ActivityScenario) domainElement)) {
			return 79;
		}
		return -1;
	}

	/**
	 * Node IDs exist only under the diagram view (79). The class checks run in the order page,
	 * action, decision, note, so the first supertype that matches wins. Example: a ScenarioAction
	 * under the diagram gives 1002, but under a 1001 view it gives -1.
	 */
	public static int getNodeVisualID(View containerView, EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		String containerModelID = com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry
				.getModelID(containerView);
		if (!"ActivityScenarios" //$NON-NLS-1$
				.equals(containerModelID)) {
			return -1;
		}
		int containerVisualID;
		if ("ActivityScenarios" //$NON-NLS-1$
				.equals(containerModelID)) {
			containerVisualID = com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry
					.getVisualID(containerView);
		} else {
			if (containerView instanceof Diagram) {
				containerVisualID = 79;
			} else {
				return -1;
			}
		}
		switch (containerVisualID) {
		case 79:
			if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
					.getScenarioPage().isSuperTypeOf(
							domainElement.eClass())) {
				return 1001;
			}
			if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
					.getScenarioAction().isSuperTypeOf(
							domainElement.eClass())) {
				return 1002;
			}
			if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
					.getScenarioDecision().isSuperTypeOf(
							domainElement.eClass())) {
				return 1003;
			}
			if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
					.getScenarioNote().isSuperTypeOf(
							domainElement.eClass())) {
				return 4000;
			}
			break;
		}
		return -1;
	}

	/**
	 * The diagram accepts 1001, 1002, 1003 and 4000; 1001, 1002, 1003 and 3001 each accept only
	 * 4001, 4002, 4003 and 4004 respectively; a 4000 view accepts any ID. Example: 4001 directly
	 * on the diagram gives false.
	 */
	public static boolean canCreateNode(View containerView, int nodeVisualID) {
		String containerModelID = com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry
				.getModelID(containerView);
		if (!"ActivityScenarios" //$NON-NLS-1$
				.equals(containerModelID)) {
			return false;
		}
		int containerVisualID;
		if ("ActivityScenarios" //$NON-NLS-1$
				.equals(containerModelID)) {
			containerVisualID = com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry
					.getVisualID(containerView);
		} else {
			if (containerView instanceof Diagram) {
				containerVisualID = 79;
			} else {
				return false;
			}
		}
		switch (containerVisualID) {
		case 79:
			if (1001 == nodeVisualID) {
				return true;
			}
			if (1002 == nodeVisualID) {
				return true;
			}
			if (1003 == nodeVisualID) {
				return true;
			}
			if (4000 == nodeVisualID) {
				return true;
			}
			break;
		case 1001:
			if (4001 == nodeVisualID) {
				return true;
			}
			break;
		case 1002:
			if (4002 == nodeVisualID) {
				return true;
			}
			break;
		case 1003:
			if (4003 == nodeVisualID) {
				return true;
			}
			break;
		case 3001:
			if (4004 == nodeVisualID) {
				return true;
			}
			break;
		case 4000:
			return true;
		}
		return false;
	}

	/**
	 * A ScenarioTransition or any subtype gives 3001; null or any other class gives -1.
	 */
	public static int getLinkWithClassVisualID(EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		if (com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage.PACKAGE_INSTANCE
				.getScenarioTransition().isSuperTypeOf(domainElement.eClass())) {
			return 3001;
		}
		return -1;
	}

	/**
	 * Every activity scenario is shown as a diagram.
	 */
	private static boolean isDiagram(ActivityScenario element) {
		return true;
	}

}
