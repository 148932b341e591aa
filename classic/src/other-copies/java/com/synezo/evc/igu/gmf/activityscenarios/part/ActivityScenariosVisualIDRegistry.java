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
 * 
 * Visual IDs: 79 diagram, 1001 page, 1002 action, 1003 decision,
 * 3001 transition, 4000 note.
 * 
 * @generated
 */
public class ActivityScenariosVisualIDRegistry {

	/**
	 * @generated
	 */
	private static final String DEBUG_KEY = EVCPlugin.getInstance()
			.getBundle().getSymbolicName()
			+ "/debug/visualID"; //$NON-NLS-1$

	/**
	 * @generated
	 */
	public static int getVisualID(View view) {
		if (view instanceof Diagram) {
			if ("ActivityScenarios".equals(view.getType())) {
				return 79;
			} else {
				return -1;
			}
		}
		if("Note".equals(view.getType()))
				return 4000;
		return getVisualID(view.getType());
	}

	/**
	 * @generated
	 */
	public static String getModelID(View view) {
		View diagram = view.getDiagram();
		while (view != diagram) {
			EAnnotation annotation = view.getEAnnotation("Shortcut"); //$NON-NLS-1$
			if (annotation != null) {
				return (String) annotation.getDetails().get("modelID"); //$NON-NLS-1$
			}
			view = (View) view.eContainer();
		}
		return diagram != null ? diagram.getType() : null;
	}

	/**
	 * @generated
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
	 * @generated
	 */
	public static String getType(int visualID) {
		return String.valueOf(visualID);
	}

	/**
	 * @generated
	 */
	public static int getDiagramVisualID(EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		if (ActivityScenariosPackage.PACKAGE_INSTANCE.getActivityScenario()
				.isSuperTypeOf(domainElement.eClass())
				&& isDiagram((ActivityScenario) domainElement)) {
			return 79;
		}
		return -1;
	}

	/**
	 * @generated
	 */
	public static int getNodeVisualID(View containerView, EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		String containerModelID = getModelID(containerView);
		if (!"ActivityScenarios".equals(containerModelID)) {
			return -1;
		}
		int containerVisualID;
		if ("ActivityScenarios".equals(containerModelID)) {
			containerVisualID = getVisualID(containerView);
		} else {
			if (containerView instanceof Diagram) {
				containerVisualID = 79;
			} else {
				return -1;
			}
		}
		switch (containerVisualID) {
		case 79:
			if (ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioPage()
					.isSuperTypeOf(domainElement.eClass())) {
				return 1001;
			}
			if (ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioAction()
					.isSuperTypeOf(domainElement.eClass())) {
				return 1002;
			}
			if (ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioDecision()
					.isSuperTypeOf(domainElement.eClass())) {
				return 1003;
			}
			if (ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNote()
					.isSuperTypeOf(domainElement.eClass())) {
				return 4000;
			}
			break;
		}
		return -1;
	}

	/**
	 * @generated
	 */
	public static boolean canCreateNode(View containerView, int nodeVisualID) {
		String containerModelID = getModelID(containerView);
		if (!"ActivityScenarios".equals(containerModelID)) {
			return false;
		}
		int containerVisualID;
		if ("ActivityScenarios".equals(containerModelID)) {
			containerVisualID = getVisualID(containerView);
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
		case 4000:
			return true;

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
		}
		return false;
	}

	/**
	 * @generated
	 */
	public static int getLinkWithClassVisualID(EObject domainElement) {
		if (domainElement == null) {
			return -1;
		}
		if (ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition()
				.isSuperTypeOf(domainElement.eClass())) {
			return 3001;
		}
		return -1;
	}

	/**
	 * Every activity scenario is shown as a diagram.
	 * 
	 * @generated
	 */
	private static boolean isDiagram(ActivityScenario element) {
		return true;
	}

}
