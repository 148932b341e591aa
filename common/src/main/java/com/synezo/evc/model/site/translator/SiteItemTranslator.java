/*
 * Converts canvas action components to and from JDOM elements. Writing dispatches on the
 * component's runtime type and reading dispatches on the element name, and in both directions a
 * type-specific translator singleton handles the specific case. After the specific translator has
 * built an element, toElement adds the data shared by all items: flags, note, description,
 * tooltip, visibility, component reference and identity. fromElementList walks the children of a
 * container element, builds a component for each recognised name, and reads that same shared data
 * back before adding the component to the result. On the writing side, failures from a specific
 * translator are caught and collected in the caller's error list.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.oldTranslators.ActionTranslator;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.ScenarioNoteNode;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Has no per-call state beyond its parameters; the only field is the static shared instance, so a
 * single object serves every caller.
 */
public class SiteItemTranslator implements ComponentRefTranslator<ActionComponent> {

	/**
	 * Shared instance, null until getInstance is first called.
	 */
	protected static SiteItemTranslator instance = null;

	/**
	 * Creates the translator on first use and returns that same object on every later call.
	 */
	public static SiteItemTranslator getInstance() {
		if (instance == null) {
			instance = new SiteItemTranslator();
		}
		return instance;
	}

	/**
	 * Builds the element for one component in two phases. First, a chain of instanceof tests picks
	 * the specific translator, and the first matching test wins. Then the common attributes and
	 * child elements are added to whatever that translator returned. A component that matches no
	 * test yields null and adds nothing to errors. A component whose translator throws also yields
	 * null, with the exception recorded.
	 */
	@Override
	public Element toElement(ActionComponent component, final List<Exception> errors, ProjectState projectState) throws SiteXmlSchemaException {
		// Stays null when no test matches, which makes the method return before any common data is
		// written.
		Element retorno = null;
		try {
			// Tested ahead of ImageComponent so that scenario image nodes reach the scenario image
			// translator, passed as ImageComponent, even if they also satisfy the later
			// ImageComponent test.
			if (component instanceof ScenarioImageNode) {
				retorno = ScenarioImageTranslator.getInstance().toElement((ImageComponent) component, errors, projectState);
			} else if (component instanceof ImageComponent) {
				retorno = ImageTranslator.getInstance().toElement((ImageComponent) component, errors, projectState);
			} else if (component instanceof ImageMapComponent) {
				retorno = ImageMapTranslator.getInstance().toElement((ImageMapComponent) component, errors, projectState);
			} else if (component instanceof PathModel) {
				retorno = PathTranslator.getInstance().toElement((PathModel) component, errors, projectState);
			} else if (component instanceof ClippingMask) {
				retorno = ClippingMaskTranslator.getInstance().toElement((ClippingMask) component, errors, projectState);
			} else if (component instanceof ScenarioShape) {
				retorno = ScenarioShapeTranslator.getInstance().toElement((ScenarioShape) component, errors, projectState);
			} else if (component instanceof ScenarioDevice) {
				retorno = ScenarioDeviceTranslator.getInstance().toElement((ScenarioDevice) component, errors, projectState);
			} else if (component instanceof ScenarioNoteNode) {
				// Scenario note nodes are checked before plain ScenarioNote and go to the note
				// translator, while plain notes go to the text translator; the reader maps
				// "scenarioNote" and "scenarioText" to those same two translators.
				retorno = ScenarioNoteTranslator.getInstance().toElement((ScenarioNoteNode) component, errors, projectState);
			} else if (component instanceof ScenarioNote) {
				retorno = ScenarioTextTranslator.getInstance().toElement((ScenarioNote) component, errors, projectState);
			} else if (component instanceof Connection) {
				retorno = ConnectionTranslator.getInstance().toElement((Connection) component, errors, projectState);
			} else if (component instanceof PaginationSummary) {
				retorno = PaginationSummaryTranslator.getInstance().toElement((PaginationSummary) component, errors, projectState);
			} else if (component instanceof PaginationIndex) {
				retorno = PagesInListTranslator.getInstance().toElement((PaginationIndex) component, errors, projectState);
			} else if (component instanceof EllipseModel) {
				retorno = EllipseTranslator.getInstance().toElement((EllipseModel) component, errors, projectState);
			} else if (component instanceof TriangleModel) {
				retorno = TriangleTranslator.getInstance().toElement((TriangleModel) component, errors, projectState);
			} else if (component instanceof Callout) {
				retorno = CalloutTranslator.getInstance().toElement((Callout) component, errors, projectState);
			} else if (component instanceof RectangleModel) {
				retorno = RectangleTranslator.getInstance().toElement((RectangleModel) component, errors, projectState);
			} else if (component instanceof ButtonModel) {
				retorno = ButtonTranslator.getInstance().toElement((ButtonModel) component, errors, projectState);
			} else if (component instanceof GridTable) {
				retorno = TableTranslator.getInstance().toElement((GridTable) component, errors, projectState);
			} else if (component instanceof TextTable) {
				retorno = TextTableTranslator.getInstance().toElement((TextTable) component, errors, projectState);
			} else if (component instanceof InputDate) {
				retorno = InputDateTranslator.getInstance().toElement((InputDate) component, errors, projectState);
			} else if (component instanceof InputFile2) {
				retorno = InputFileTranslator.getInstance().toElement((InputFile2) component, errors, projectState);
			} else if (component instanceof InputText) {
				retorno = InputTextTranslator.getInstance().toElement((InputText) component, errors, projectState);
			} else if (component instanceof CheckBox2) {
				retorno = CheckboxTranslator.getInstance().toElement((CheckBox2) component, errors, projectState);
			} else if (component instanceof RadioButton) {
				retorno = RadioButtonTranslator.getInstance().toElement((RadioButton) component, errors, projectState);
			} else if (component instanceof CheckBoxList) {
				retorno = CheckListTranslator.getInstance().toElement((CheckBoxList) component, errors, projectState);
			} else if (component instanceof RadioButtonList) {
				retorno = RadioListTranslator.getInstance().toElement((RadioButtonList) component, errors, projectState);
			} else if (component instanceof DropDownAttributeForm) {
				retorno = DropdownTranslator.getInstance().toElement((DropDownAttributeForm) component, errors, projectState);
			} else if (component instanceof NativeDropDownAttributeForm) {
				retorno = NativeDropdownTranslator.getInstance().toElement((NativeDropDownAttributeForm) component, errors, projectState);
			} else if (component instanceof SelectListAttributeForm) {
				retorno = SelectListTranslator.getInstance().toElement((SelectListAttributeForm) component, errors, projectState);
			} else if (component instanceof MultiSelectListAttributeForm) {
				retorno = MultiselectListTranslator.getInstance().toElement((MultiSelectListAttributeForm) component, errors, projectState);
			} else if (component instanceof DataListComponent) {
				retorno = DataListTranslator.getInstance().toElement((DataListComponent) component, errors, projectState);
			} else if (component instanceof DataGridComponent) {
				retorno = GridTranslator.getInstance().toElement((DataGridComponent) component, errors, projectState);
			} else if (component instanceof ArrowLine) {
				retorno = LineTranslator.getInstance().toElement((ArrowLine) component, errors, projectState);
			} else if (component instanceof NavigationParent) {
				retorno = NavigationComponentTranslator.getInstance().toElement((NavigationParent) component, errors, projectState);
			} else if (component instanceof RichTextModel) {
				retorno = RichTextTranslator.getInstance().toElement((RichTextModel) component, errors, projectState);
			} else if (component instanceof CustomComponentItem) {
				retorno = CustomComponentTranslator.getInstance().toElement((CustomComponentItem) component, errors, projectState);
			} else if (component instanceof GroupContainer) {
				retorno = ItemGroupTranslator.getInstance().toElement((GroupContainer) component, errors, projectState);
			} else if (component instanceof BrowserItem) {
				retorno = BrowserItemTranslator.getInstance().toElement((BrowserItem) component, errors, projectState);
			} else if (component instanceof FlashItem) {
				retorno = FlashItemTranslator.getInstance().toElement((FlashItem) component, errors, projectState);
			} else if (component instanceof WebsiteItem) {
				retorno = WebsiteItemTranslator.getInstance().toElement((WebsiteItem) component, errors, projectState);
			} else if (component instanceof TabbedBox) {
				retorno = TabbedBoxTranslator.getInstance().toElement((TabbedBox) component, errors, projectState);
			} else if (component instanceof Slice) {
				retorno = ImageSliceTranslator.getInstance().toElement((Slice) component, errors, projectState);
			} else if (component instanceof com.synezo.evc.model.actions.Label || component instanceof com.synezo.evc.model.actions.Button
					|| component instanceof com.synezo.evc.model.actions.AttributeForm || component instanceof com.synezo.evc.model.actions.ImageContent
					|| component instanceof com.synezo.evc.model.actions.Table || component instanceof com.synezo.evc.model.actions.navigationComponents.Menu
					|| component instanceof com.synezo.evc.model.actions.DataList) {
				// an item of the classic new-label, button, text field, image, table, menu or data list operation: the element the classic
				// translators write ("label", "button", "attribute-form", "image", "table", "navigation-component", "list"), as the widget library writer has them
				retorno = IItemTranslator.getInstance().getElementObject(component, new com.synezo.evc.model.projects.TranslatorsUtilities());
			}
		} catch (Exception e) {
			// The partial result is dropped and the exception goes into errors for the caller to
			// report; the method then returns null through the check below.
			retorno = null;
			errors.add(e);
			// For model elements, an empty-string UUID override is also registered in projectState
			// for this component.
			if (component instanceof ModelElement) {
				projectState.putUuidOverride((ModelElement) component, "");
			}
		}
		// Unmatched types and failed translations both end here, so no common data is added to a
		// missing element.
		if (retorno == null) {
			return null;
		}
		// The "hidden" attribute carries isRequired(), and "onTop" further down carries
		// isHidden(). fromElementList reads these back into setRequired and setHidden, so the
		// writer and the reader must change together. Each value is given as a supplier with a
		// text default, and how that default is applied is left to DocumentWriter.
		DocumentWriter.setAttribute("hidden", retorno, () -> {
			return Boolean.toString(component.isRequired());
		}, "false", errors);
		// The info element is added only for a non-null, non-empty note; an empty string is
		// treated like no note at all.
		if (component.getNote() != null && !component.getNote().equals("")) {
			DocumentWriter.addTextElement("info", retorno, () -> {
				return component.getNote();
			}, "", errors);
			// the description is only written alongside a non-empty note
			if (component.getAlias() != null && !component.getAlias().equals("")) {
				DocumentWriter.addTextElement("description", retorno, () -> {
					return component.getAlias();
				}, "", errors);
			}
		}
		DocumentWriter.setAttribute("onTop", retorno, () -> {
			return Boolean.toString(component.isHidden());
		}, "false", errors);
		// Visibility and the component reference exist only for canvas components. The reader
		// applies the same canvas test before setVisible and readComponentRef. "true" is the
		// default given for visible.
		if (component instanceof CanvasComponentModel) {
			CanvasComponentModel canvasComponent = (CanvasComponentModel) component;
			DocumentWriter.setAttribute("visible", retorno, () -> {
				return Boolean.toString(canvasComponent.isVisible());
			}, "true", errors);
			writeComponentRef(canvasComponent, retorno);
		}
		// The tooltip is passed through XMLUtils.removeUnsupportedChars before writing, whereas
		// fromElementList stores the tooltip text exactly as it finds it.
		if (component instanceof CanvasComponentModel) {
			if (((CanvasComponentModel) component).getToolTip() != null && !((CanvasComponentModel) component).getToolTip().equals("")) {
				DocumentWriter.addTextElement("tooltip", retorno, () -> {
					return XMLUtils.removeUnsupportedChars(((CanvasComponentModel) component).getToolTip());
				}, "", errors);
			}
		}
		// userID holds the display name after removeUnsupportedChars, with buildDisplayName()
		// supplied as its default value.
		if (component instanceof AbstractIdentifiedComponent) {
			DocumentWriter.addTextElement("userID", retorno, () -> {
				return XMLUtils.removeUnsupportedChars(((AbstractIdentifiedComponent) component).getDisplayName());
			}, ((AbstractIdentifiedComponent) component).buildDisplayName(), errors);
			// The isDefault element is written only when isDirty2() is false, so the text computed
			// inside this branch is always "false". When reading, an absent isDefault element
			// counts as true.
			if (!((AbstractIdentifiedComponent) component).isDirty2()) {
				DocumentWriter.addTextElement("isDefault", retorno, () -> {
					return Boolean.toString(((AbstractIdentifiedComponent) component).isDirty2());
				}, "false", errors);
			}
			// modelID takes getLabel(). Its default is a supplier, so generateId() runs only if
			// DocumentWriter calls it.
			DocumentWriter.addTextElement("modelID", retorno, () -> {
				return ((AbstractIdentifiedComponent) component).getLabel();
			}, () -> {
				return ((AbstractIdentifiedComponent) component).generateId();
			}, errors);
		}
		return retorno;
	}

	/**
	 * Reading a single element is not provided here and always returns null; containers are read
	 * through fromElementList instead.
	 */
	@Override
	public ActionComponent fromElement(Element element, Object externalContext, ProjectState projectState) {
		return null;
	}

	/**
	 * Reads each child of the element in document order and dispatches on its exact,
	 * case-sensitive name. For example, a child named "label" is read by TextTranslator. Children
	 * with unrecognised names give no component and are skipped without any error, so the result
	 * can be shorter than the child list.
	 */
	@Override
	public List<ActionComponent> fromElementList(Element element, Object externalContext, ProjectState projectState) throws SiteXmlSchemaException {
		List childs = element.getChildren();
		List<ActionComponent> retorno = new ArrayList<ActionComponent>();
		for (Iterator i = childs.iterator(); i.hasNext();) {
			Element child = (Element) i.next();
			ActionComponent component = null;
			if (child.getName().equals("image")) {
				component = ImageTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("image-map")) {
				component = ImageMapTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("jpPath")) {
				component = PathTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("clippingMask")) {
				component = ClippingMaskTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioDevice")) {
				component = ScenarioDeviceTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioShape")) {
				component = ScenarioShapeTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioItem")) {
				component = ScenarioItemTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioText")) {
				component = ScenarioTextTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioNote")) {
				component = ScenarioNoteTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("scenarioImage")) {
				component = ScenarioImageTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("button")) {
				component = ButtonTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("label")) {
				component = TextTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("pagination-summary")) {
				component = PaginationSummaryTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("pages-in-list")) {
				component = PagesInListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("input-text")) {
				component = InputTextTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("input-file")) {
				component = InputFileTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("input-date")) {
				component = InputDateTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("checkbox")) {
				component = CheckboxTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("radiobutton")) {
				component = RadioButtonTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("check-list")) {
				component = CheckListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("radio-list")) {
				component = RadioListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("dropdown")) {
				component = DropdownTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("native-dropdown")) {
				component = NativeDropdownTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("select-list")) {
				component = SelectListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("multiselect-list")) {
				component = MultiselectListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("table")) {
				component = TableTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("textTable")) {
				component = TextTableTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("list")) {
				component = DataListTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("grid")) {
				component = GridTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("rectangle")) {
				component = RectangleTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("ellipse")) {
				component = EllipseTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("triangle")) {
				component = TriangleTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("callout")) {
				component = CalloutTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("line")) {
				component = (ActionComponent) LineTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("navigation-component")) {
				component = (ActionComponent) NavigationComponentTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("component")) {
				component = CustomComponentTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("browser-item")) {
				component = BrowserItemTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("flash-item")) {
				component = FlashItemTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("website-item")) {
				component = WebsiteItemTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("group-container")) {
				component = (ActionComponent) ItemGroupTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("rich-text")) {
				component = RichTextTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("tabbedBox")) {
				component = TabbedBoxTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("slice")) {
				component = ImageSliceTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("attribute-form")) {
				component = FormItemTranslator.getInstance().fromElement(child, externalContext, projectState);
			} else if (child.getName().equals("radioGrid")) {
				// "radioGrid" is the one name read through the older ActionTranslator via
				// loadAction rather than a fromElement call.
				component = ActionTranslator.getInstance().loadAction(child, externalContext, projectState);
			}

			if (component != null) { // null when the element name is not recognised
				// The common attributes are applied after the specific translator has built the
				// component, so they replace anything it set for the same properties. Each
				// property is touched only when its attribute or element is present; otherwise the
				// translator's value stays.
				String attributeValue = child.getAttributeValue("hidden");
				if (attributeValue != null) {
					component.setRequired(Boolean.parseBoolean(attributeValue));
				}
				// default lockType is NONE, then check boolean "locked" attribute
				if (component.getLockType() == LockType.NONE) {
					// "locked" is read first and "lockType" second, so lockType wins when both are
					// present. locked="true" together with a lockType attribute ends at
					// LockType.getLockType of that value, and locked="true" alone gives ALL. A
					// lock type already set by the specific translator is kept.
					attributeValue = child.getAttributeValue("locked");
					if (attributeValue != null) {
						boolean locked = Boolean.parseBoolean(attributeValue);
						if (locked) {
							component.setLockType(LockType.ALL);
						} else {
							component.setLockType(LockType.NONE);
						}
					}
					attributeValue = child.getAttributeValue("lockType");
					if (attributeValue != null) {
						component.setLockType(LockType.getLockType(attributeValue));
					}
				}
				// Boolean.parseBoolean is true only for "true", ignoring case, so any other
				// present value, such as "yes" or "1", sets false.
				attributeValue = child.getAttributeValue("onTop");
				if (attributeValue != null) {
					component.setHidden(Boolean.parseBoolean(attributeValue));
				}
				attributeValue = child.getAttributeValue("visible");
				if (attributeValue != null && component instanceof CanvasComponentModel) { //only supported in canvas component model
					((CanvasComponentModel) component).setVisible(Boolean.parseBoolean(attributeValue));
				}
				// Called with projectState, mirroring the writeComponentRef call made by toElement
				// for canvas components.
				if (component instanceof CanvasComponentModel) { //only supported in canvas component model
					readComponentRef((CanvasComponentModel) component, child, projectState);
				}
				// JDOM's getChildText returns null when the child is absent and its text, possibly
				// empty, when present. So an empty info element still sets an empty note, while a
				// missing one leaves the translator's note untouched.
				String componentNote = child.getChildText("info");
				if (componentNote != null) {
					component.setNote(componentNote);
				}
				// Read independently of info, although toElement writes description only when a
				// non-empty note is also written.
				String alias = child.getChildText("description");
				if (alias != null) {
					component.setAlias(alias);
				}
				// Stored without the character cleaning that toElement applies when writing the
				// tooltip.
				String tooltip = child.getChildText("tooltip");
				if (tooltip != null && component instanceof CanvasComponentModel) { //only supported in canvas component model
					((CanvasComponentModel) component).setToolTip(tooltip);
				}

				// Identity is restored last, after the common attributes, from the userID,
				// isDefault and modelID children written by toElement.
				if (component instanceof AbstractIdentifiedComponent) {
					// isDefault is true when the element is absent
					boolean isDefault = true;
					// A present isDefault element has its text parsed, so the "false" that
					// toElement writes reads back as false.
					if (child.getChild("isDefault") != null) {
						isDefault = Boolean.parseBoolean(child.getChildText("isDefault"));
					}
					// up to version 9.5.0 the stored flag is not used
					if (projectState.getSettings().compareTo(new ProjectVersion(9, 5, 0)) <= 0) {
						// In this case the flag is true only when projectState is a UsageCounter
						// whose getEnabled() is true; any other ProjectState gives false. A
						// project at exactly 9.5.0 compares equal and also takes this path.
						// loadIdentity then receives the userID and modelID texts, each null if
						// its element is absent.
						isDefault = projectState instanceof UsageCounter && ((UsageCounter) projectState).getEnabled();
					}
					((AbstractIdentifiedComponent) component).loadIdentity(child.getChildText("userID"), isDefault, child.getChildText("modelID"), projectState);

				}
				// Components are appended in child order, so the list keeps the document's
				// ordering.
				retorno.add(component);
			}
		}
		// Never null; an element with no recognised children yields an empty list.
		return retorno;
	}
}
