/*
 * Supplies the text and image for each activity-scenario entry in a common navigator tree. Entries
 * are either groups, shown with their own name and bundled icon, or items wrapping a notation
 * View. Items whose view belongs to another model get no text and the default image, and
 * updateLabel leaves their label as it is. For this model's views, the visual ID from
 * ActivityScenariosVisualIDRegistry picks an image key, cached in the plugin's image registry. It
 * also picks a text routine that either reads the scenario name or asks the GMF ParserService for
 * a print string.
 */
package com.synezo.evc.igu.gmf.activityscenarios.navigator;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosParserProvider.HintAdapter;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.common.ui.services.parser.IParser;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserOptions;
import org.eclipse.gmf.runtime.common.ui.services.parser.ParserService;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITreePathLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonLabelProvider;

public class ActivityScenariosNavigatorLabelProvider extends LabelProvider
		implements ICommonLabelProvider, ITreePathLabelProvider {

	static {
		EVCPlugin.getInstance().getImageRegistry().put(
				"Navigator?UnknownElement", ImageDescriptor.getMissingImageDescriptor()); //$NON-NLS-1$
		EVCPlugin.getInstance().getImageRegistry().put(
				"Navigator?ImageNotFound", ImageDescriptor.getMissingImageDescriptor()); //$NON-NLS-1$
	}

	/**
	 * Only the last segment of the path is labelled; items of another model's view return early,
	 * so the label keeps whatever text and image it already had instead of being blanked.
	 */
	public void updateLabel(ViewerLabel label, TreePath elementPath) {
		Object element = elementPath.getLastSegment();
		if (element instanceof ActivityScenariosNavigatorItem
				&& !isOwnView(((ActivityScenariosNavigatorItem) element)
						.getView())) {
			return;
		}
		label.setText(getText(element));
		label.setImage(getImage(element));
	}

	@Override
	public Image getImage(Object element) {
		// A group's icon is a bundled image path resolved through the plugin.
		if (element instanceof ActivityScenariosNavigatorGroup) {
			ActivityScenariosNavigatorGroup group = (ActivityScenariosNavigatorGroup) element;
			return EVCPlugin.getInstance().getBundledImage(group.getIcon());
		}

		if (element instanceof ActivityScenariosNavigatorItem) {
			ActivityScenariosNavigatorItem navigatorItem = (ActivityScenariosNavigatorItem) element;
			// For a view owned by another model, this falls back to LabelProvider's default image.
			if (!isOwnView(navigatorItem.getView())) {
				return super.getImage(element);
			}
			return getImage(navigatorItem.getView());
		}

		return super.getImage(element);
	}

	/**
	 * Maps the visual ID to a registry key and element type. For example, a view with visual ID
	 * 1002 yields the ScenarioAction key and ScenarioAction_1002. Any other ID gets the
	 * UnknownElement key with no element type, which resolves to the image preloaded by the static
	 * block.
	 */
	public Image getImage(View view) {
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {
		case 79:
			return getImage(
					"Navigator?Diagram?com.synezo.evc.model.activityscenarios?ActivityScenario", ActivityScenariosElementTypes.ActivityScenario_79); //$NON-NLS-1$
		case 1001:
			return getImage(
					"Navigator?TopLevelNode?com.synezo.evc.model.activityscenarios?ScenarioPage", ActivityScenariosElementTypes.ScenarioPage_1001); //$NON-NLS-1$
		case 1002:
			return getImage(
					"Navigator?TopLevelNode?com.synezo.evc.model.activityscenarios?ScenarioAction", ActivityScenariosElementTypes.ScenarioAction_1002); //$NON-NLS-1$
		case 1003:
			return getImage(
					"Navigator?TopLevelNode?com.synezo.evc.model.activityscenarios?ScenarioDecision", ActivityScenariosElementTypes.ScenarioDecision_1003); //$NON-NLS-1$
		case 3001:
			return getImage(
					"Navigator?Link?com.synezo.evc.model.activityscenarios?ScenarioTransition", ActivityScenariosElementTypes.ScenarioTransition_3001); //$NON-NLS-1$
		case 4000:
			return getImage(
					"Navigator?TopLevelNode?com.synezo.evc.model.activityscenarios?ScenarioNote", ActivityScenariosElementTypes.ScenarioNote_4000); //$NON-NLS-1$
		}
		return getImage(
				"Navigator?UnknownElement", null); //$NON-NLS-1$
	}

	/**
	 * Fills the image registry lazily. A cached image under the key wins. Otherwise, a known
	 * element type supplies its image, which is stored under the key.
	 */
	private Image getImage(String key, IElementType elementType) {
		ImageRegistry imageRegistry = EVCPlugin.getInstance().getImageRegistry();
		Image image = imageRegistry.get(key);
		if (image == null && elementType != null
				&& ActivityScenariosElementTypes.isKnownElementType(elementType)) {
			image = ActivityScenariosElementTypes.getImage(elementType);
			imageRegistry.put(key, image);
		}

		// If nothing was found, the ImageNotFound image is stored under this key too, so later
		// calls hit the cache and never retry the element-type lookup for it.
		if (image == null) {
			image = imageRegistry.get("Navigator?ImageNotFound"); //$NON-NLS-1$
			imageRegistry.put(key, image);
		}
		return image;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ActivityScenariosNavigatorGroup) {
			ActivityScenariosNavigatorGroup group = (ActivityScenariosNavigatorGroup) element;
			return group.getGroupName();
		}

		if (element instanceof ActivityScenariosNavigatorItem) {
			ActivityScenariosNavigatorItem navigatorItem = (ActivityScenariosNavigatorItem) element;
			// A null text for a foreign view pairs with the early return in updateLabel.
			if (!isOwnView(navigatorItem.getView())) {
				return null;
			}
			return getText(navigatorItem.getView());
		}

		return super.getText(element);
	}

	/**
	 * The proxy check runs before the visual-ID switch, so a view whose semantic element is an
	 * unresolved proxy shows its view type instead of being read or parsed; IDs outside the switch
	 * get the unknown-element text.
	 */
	public String getText(View view) {
		if (view.getElement() != null && view.getElement().eIsProxy()) {
			return getUnresolvedDomainElementProxyText(view);
		}
		switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {
		case 79:
			return getActivityScenario_79Text(view);
		case 1001:
			return getScenarioPage_1001Text(view);
		case 1002:
			return getScenarioAction_1002Text(view);
		case 1003:
			return getScenarioDecision_1003Text(view);
		case 3001:
			return getScenarioTransition_3001Text(view);
		case 4000:
			return getScenarioNote_4000Text(view);
		}
		return getUnknownElementText(view);
	}

	/**
	 * Returns the scenario's name; a view with no semantic element logs an error and yields an
	 * empty string rather than failing.
	 */
	private String getActivityScenario_79Text(View view) {
		ActivityScenario domainModelElement = (ActivityScenario) view
				.getElement();
		if (domainModelElement != null) {
			return domainModelElement.getName();
		} else {
			EVCPlugin.getInstance().logError(
					"No domain element for view with visualID = " + 79); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Each node label builds a hint from the element type, the semantic element (or the view
	 * itself when it has none), and the label type registered for a label visual ID; ParserService
	 * chooses a parser from that hint. A scenario page uses label ID 4001; with no parser, an
	 * error is logged and the text is empty.
	 */
	private String getScenarioPage_1001Text(View view) {
		HintAdapter parserHintAdapter = new HintAdapter(
				ActivityScenariosElementTypes.ScenarioPage_1001,
				view.getElement() != null ? view.getElement() : view,
				ActivityScenariosVisualIDRegistry
						.getType(4001));
		IParser parser = ParserService.getInstance().getParser(
				parserHintAdapter);
		if (parser != null) {
			return parser.getPrintString(parserHintAdapter,
					ParserOptions.NONE.intValue());
		} else {
			EVCPlugin.getInstance().logError(
					"Parser was not found for label " + 4001); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	private String getScenarioAction_1002Text(View view) {
		HintAdapter parserHintAdapter = new HintAdapter(
				ActivityScenariosElementTypes.ScenarioAction_1002,
				view.getElement() != null ? view.getElement() : view,
				ActivityScenariosVisualIDRegistry
						.getType(4002));
		IParser parser = ParserService.getInstance().getParser(
				parserHintAdapter);
		if (parser != null) {
			return parser.getPrintString(parserHintAdapter,
					ParserOptions.NONE.intValue());
		} else {
			EVCPlugin.getInstance().logError(
					"Parser was not found for label " + 4002); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	private String getScenarioDecision_1003Text(View view) {
		HintAdapter parserHintAdapter = new HintAdapter(
				ActivityScenariosElementTypes.ScenarioDecision_1003,
				view.getElement() != null ? view.getElement() : view,
				ActivityScenariosVisualIDRegistry
						.getType(4003));
		IParser parser = ParserService.getInstance().getParser(
				parserHintAdapter);
		if (parser != null) {
			return parser.getPrintString(parserHintAdapter,
					ParserOptions.NONE.intValue());
		} else {
			EVCPlugin.getInstance().logError(
					"Parser was not found for label " + 4003); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * The note uses its own visual ID 4000 as the label type, while pages, actions, decisions and
	 * transitions use 4001 to 4004.
	 */
	private String getScenarioNote_4000Text(View view) {
		HintAdapter parserHintAdapter = new HintAdapter(
				ActivityScenariosElementTypes.ScenarioNote_4000,
				view.getElement() != null ? view.getElement() : view,
				ActivityScenariosVisualIDRegistry
						.getType(4000));
		IParser parser = ParserService.getInstance().getParser(
				parserHintAdapter);
		if (parser != null) {
			return parser.getPrintString(parserHintAdapter,
					ParserOptions.NONE.intValue());
		} else {
			EVCPlugin.getInstance().logError(
					"Parser was not found for label " + 4000); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Transitions are labelled through the 4004 label type, by the same hint-and-parser path as
	 * the nodes.
	 */
	private String getScenarioTransition_3001Text(View view) {
		HintAdapter parserHintAdapter = new HintAdapter(
				ActivityScenariosElementTypes.ScenarioTransition_3001,
				view.getElement() != null ? view.getElement() : view,
				ActivityScenariosVisualIDRegistry
						.getType(4004));
		IParser parser = ParserService.getInstance().getParser(
				parserHintAdapter);
		if (parser != null) {
			return parser.getPrintString(parserHintAdapter,
					ParserOptions.NONE.intValue());
		} else {
			EVCPlugin.getInstance().logError(
					"Parser was not found for label " + 4004); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Shows the view's type string, not the numeric visual ID looked up in the switch.
	 */
	private String getUnknownElementText(View view) {
		return "<UnknownElement Visual_ID = " + view.getType() + ">"; //$NON-NLS-1$  //$NON-NLS-2$
	}

	private String getUnresolvedDomainElementProxyText(View view) {
		return "<Unresolved domain element Visual_ID = " + view.getType() + ">"; //$NON-NLS-1$  //$NON-NLS-2$
	}

	/**
	 * No configuration or memento state is kept, so init, restoreState and saveState do nothing.
	 */
	public void init(ICommonContentExtensionSite aConfig) {
	}

	public void restoreState(IMemento aMemento) {
	}

	public void saveState(IMemento aMemento) {
	}

	/**
	 * A null description gives the navigator no description text for any element.
	 */
	public String getDescription(Object anElement) {
		return null;
	}

	/**
	 * A view belongs to this navigator only when its model ID equals "ActivityScenarios";
	 * updateLabel, getImage and getText all gate on this.
	 */
	private boolean isOwnView(View view) {
		return "ActivityScenarios" //$NON-NLS-1$
				.equals(ActivityScenariosVisualIDRegistry.getModelID(view));
	}

}
