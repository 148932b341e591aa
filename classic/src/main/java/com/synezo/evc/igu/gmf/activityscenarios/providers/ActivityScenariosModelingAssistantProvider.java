/*
 * Supplies the modeling assistant's choices for the scenario diagram. The popup bar on the diagram
 * edit part offers pages, actions and decisions, and transitions are the only relationship offered
 * for any source or target. Pages, actions, decisions and notes are offered as the ends of a
 * transition. To pick an existing element as a connection end, selectExistingElement collects
 * every element under the diagram's semantic root whose registered type is in that end list, and
 * shows them in a single-choice dialog. Each step returns null when there is nothing to choose.
 */
package com.synezo.evc.igu.gmf.activityscenarios.providers;

import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ActivityScenarioEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.Messages;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.ui.services.modelingassistant.ModelingAssistantProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class ActivityScenariosModelingAssistantProvider extends ModelingAssistantProvider {
	
	@Override
	public List<IElementType> getTypesForPopupBar(IAdaptable host) {
		// Only the diagram's own edit part gets entries. Any other host, or one that does not
		// adapt, gets the shared immutable empty list.
		IGraphicalEditPart editPart = host.getAdapter(IGraphicalEditPart.class);
		if (editPart instanceof ActivityScenarioEditPart) {
			List<IElementType> types = new ArrayList<IElementType>();
			types.add(ActivityScenariosElementTypes.ScenarioPage_1001);
			types.add(ActivityScenariosElementTypes.ScenarioAction_1002);
			types.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
			return types;
		}
		return Collections.EMPTY_LIST;
	}
	
	@Override
	public List<IElementType> getRelTypesOnSource(IAdaptable source) {
		// The source is ignored: every call gets a new list holding only the transition type.
		List<IElementType> types = new ArrayList<IElementType>();
		types.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
		return types;
	}
	
	@Override
	public List<IElementType> getRelTypesOnTarget(IAdaptable target) {
		List<IElementType> types = new ArrayList<IElementType>();
		types.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
		return types;
	}
	
	@Override
	public List<IElementType> getRelTypesOnSourceAndTarget(IAdaptable source, IAdaptable target) {
		List<IElementType> types = new ArrayList<IElementType>();
		types.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
		return types;
	}
	
	@Override
	public List<IElementType> getTypesForSource(IAdaptable target, IElementType relationshipType) {
		// Neither the target nor the relationship type is checked. Notes are offered here as link
		// ends, although the popup bar does not offer them.
		List<IElementType> types = new ArrayList<IElementType>();
		types.add(ActivityScenariosElementTypes.ScenarioPage_1001);
		types.add(ActivityScenariosElementTypes.ScenarioAction_1002);
		types.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
		types.add(ActivityScenariosElementTypes.ScenarioNote_4000);
		return types;
	}
	
	@Override
	public List<IElementType> getTypesForTarget(IAdaptable source, IElementType relationshipType) {
		List<IElementType> types = new ArrayList<IElementType>();
		types.add(ActivityScenariosElementTypes.ScenarioPage_1001);
		types.add(ActivityScenariosElementTypes.ScenarioAction_1002);
		types.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
		types.add(ActivityScenariosElementTypes.ScenarioNote_4000);
		return types;
	}
	
	@Override
	public EObject selectExistingElementForSource(IAdaptable target, IElementType relationshipType) {
		return selectExistingElement(target, getTypesForSource(target, relationshipType));
	}
	
	@Override
	public EObject selectExistingElementForTarget(IAdaptable source, IElementType relationshipType) {
		return selectExistingElement(source, getTypesForTarget(source, relationshipType));
	}
	
	/**
	 * Gives null when types is empty, when the host has no edit part, when no element matches, or
	 * when the dialog is cancelled.
	 */
	protected EObject selectExistingElement(IAdaptable host, Collection<IElementType> types) {
		if (types.isEmpty()) {
			return null;
		}
		IGraphicalEditPart diagramEditPart = host.getAdapter(IGraphicalEditPart.class);
		if (diagramEditPart == null) {
			return null;
		}
		// The Diagram is taken from the root edit part's contents, so any edit part in the viewer
		// leads to the same diagram.
		Diagram diagram = (Diagram) diagramEditPart.getRoot().getContents().getModel();
		// A HashSet drops duplicates but keeps no order, so the dialog's order can vary between
		// calls.
		Collection<EObject> elements = new HashSet<EObject>();
		// eAllContents walks every descendant of the diagram's semantic element, but not that
		// element itself.
		for (Iterator<EObject> it = diagram.getElement().eAllContents(); it.hasNext();) {
			EObject element = it.next();
			if (isApplicableElement(element, types)) {
				elements.add(element);
			}
		}
		if (elements.isEmpty()) {
			return null;
		}
		return selectElement(elements.toArray(new EObject[elements.size()]));
	}
	
	protected boolean isApplicableElement(EObject element, Collection<IElementType> types) {
		// The registry gives the most specific element type registered for the object, and
		// types.contains compares it with equals.
		IElementType type = ElementTypeRegistry.getInstance().getElementType(element);
		return types.contains(type);
	}
	
	/**
	 * Labels come from the plugin's item provider adapter factory, so entries read as they do
	 * elsewhere in the application.
	 */
	protected EObject selectElement(EObject[] elements) {
		Shell shell = Application.getShell();
		ILabelProvider labelProvider = new AdapterFactoryLabelProvider(EVCPlugin.getInstance().getItemProvidersAdapterFactory());
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, labelProvider);
		dialog.setMessage(Messages.ActivityScenariosModelingAssistantProviderMessage);
		dialog.setTitle(Messages.ActivityScenariosModelingAssistantProviderTitle);
		dialog.setMultipleSelection(false);
		dialog.setElements(elements);
		EObject selected = null;
		// With multiple selection off, the first result is the only one. Cancel leaves null.
		if (dialog.open() == Window.OK) {
			selected = (EObject) dialog.getFirstResult();
		}
		return selected;
	}
	
}
