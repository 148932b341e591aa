/*
 * Serves name-label parsers for the scenario diagram to GMF's parser service. A hint is turned
 * into a visual ID, taken from its String adapter or else from the View it adapts to, and that ID
 * selects one of four MessageFormatParser instances. Each parser is created on first request and
 * cached in its own field for the life of the provider. Page, action and decision labels all edit
 * the scenario node name attribute, and the transition label edits the transition name. provides
 * accepts a GetParserOperation only when the hint maps to a known element type and a parser exists
 * for it.
 */
package com.synezo.evc.igu.gmf.activityscenarios.providers;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosPackage;
import com.synezo.evc.igu.gmf.activityscenarios.parsers.MessageFormatParser;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.ui.services.parser.GetParserOperation;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.IParserProvider;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenariosParserProvider extends AbstractProvider implements IParserProvider {
	
	/**
	 * Cached page-name parser, null until the first request for visual ID 4001.
	 */
	private IParser scenarioPageName_4001Parser;
	
	private IParser getScenarioPageName_4001Parser() {
		if (scenarioPageName_4001Parser == null) {
			scenarioPageName_4001Parser = createScenarioPageName_4001Parser();
		}
		return scenarioPageName_4001Parser;
	}
	
	/**
	 * Each create method builds a new parser, and its getter keeps the first one. Subclasses can
	 * override them to supply another parser.
	 */
	protected IParser createScenarioPageName_4001Parser() {
		EAttribute[] features = new EAttribute[] { ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_Name() };
		
		return new MessageFormatParser(features);
	}
	
	private IParser scenarioActionName_4002Parser;
	
	private IParser getScenarioActionName_4002Parser() {
		if (scenarioActionName_4002Parser == null) {
			scenarioActionName_4002Parser = createScenarioActionName_4002Parser();
		}
		return scenarioActionName_4002Parser;
	}
	
	protected IParser createScenarioActionName_4002Parser() {
		// The same name attribute as the page parser, but held in a separate instance.
		EAttribute[] features = new EAttribute[] { ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_Name() };
		
		return new MessageFormatParser(features);
	}
	
	private IParser scenarioDecisionName_4003Parser;
	
	private IParser getScenarioDecisionName_4003Parser() {
		if (scenarioDecisionName_4003Parser == null) {
			scenarioDecisionName_4003Parser = createScenarioDecisionName_4003Parser();
		}
		return scenarioDecisionName_4003Parser;
	}
	
	protected IParser createScenarioDecisionName_4003Parser() {
		EAttribute[] features = new EAttribute[] { ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioNode_Name() };
		
		return new MessageFormatParser(features);
	}
	
	private IParser scenarioTransitionName_4004Parser;
	
	private IParser getScenarioTransitionName_4004Parser() {
		if (scenarioTransitionName_4004Parser == null) {
			scenarioTransitionName_4004Parser = createScenarioTransitionName_4004Parser();
		}
		return scenarioTransitionName_4004Parser;
	}
	
	protected IParser createScenarioTransitionName_4004Parser() {
		// Transitions use their own name attribute, not the node one.
		EAttribute[] features = new EAttribute[] { ActivityScenariosPackage.PACKAGE_INSTANCE.getScenarioTransition_Name() };
		
		return new MessageFormatParser(features);
	}
	
	/**
	 * Only IDs 4001 to 4004 have parsers, and any other ID gives null.
	 */
	protected IParser getParser(int visualID) {
		switch (visualID) {
			case 4001 :
				return getScenarioPageName_4001Parser();
			case 4002 :
				return getScenarioActionName_4002Parser();
			case 4003 :
				return getScenarioDecisionName_4003Parser();
			case 4004 :
				return getScenarioTransitionName_4004Parser();
		}
		return null;
	}
	
	public IParser getParser(IAdaptable hint) {
		// The String adapter wins: if it is non-null the View is never consulted, even when that
		// string maps to no parser.
		String vid = hint.getAdapter(String.class);
		if (vid != null) {
			return getParser(ActivityScenariosVisualIDRegistry.getVisualID(vid));
		}
		View view = hint.getAdapter(View.class);
		if (view != null) {
			return getParser(ActivityScenariosVisualIDRegistry.getVisualID(view));
		}
		return null;
	}
	
	public boolean provides(IOperation operation) {
		if (operation instanceof GetParserOperation) {
			// Both checks must pass. The element check uses getElement's identity map, so the hint
			// must adapt to one of the six registered type instances.
			IAdaptable hint = ((GetParserOperation) operation).getHint();
			if (ActivityScenariosElementTypes.getElement(hint) == null) {
				return false;
			}
			return getParser(hint) != null;
		}
		return false;
	}
	
	/**
	 * Hint for finding a parser: adapts to the element type, to the parser
	 * hint (the visual ID of the label) as a String, and to the element or
	 * view it labels.
	 */
	public static class HintAdapter implements IAdaptable {

		private final IElementType elementType;

		private final EObject object;

		private final String parserHint;

		/**
		 * Any argument may be null, and getAdapter then returns null for the matching request.
		 */
		public HintAdapter(final IElementType type, final EObject object, final String parserHint) {
			this.elementType = type;
			this.object = object;
			this.parserHint = parserHint;
		}

		/**
		 * IElementType and String are answered first, and any other class gets the wrapped object
		 * only if it is an instance of it. For example, asking for View.class returns the object
		 * only when it is a View.
		 */
		public Object getAdapter(final Class adapter) {
			if (IElementType.class.equals(adapter)) {
				return elementType;
			}
			if (String.class.equals(adapter)) {
				return parserHint;
			}
			if (adapter != null && adapter.isInstance(object)) {
				return object;
			}
			return null;
		}
	}
}
