/*
 * Translates one exec-action XML element from the older site format into event model objects. The
 * public loadObject overloads either parse a modern expression or hand the element's "value" text
 * to readOldExecActions, which looks at its leading keyword (new, modify, delete, filter, or a
 * page move) and builds the matching business-logic function. That function's parameters are bound
 * to widgets found near the item that fires the event. Named decisions from SiteXMLLoader become
 * screen-navigation case blocks instead. Some paths add cases straight onto the firing item's
 * Event and return null, so callers must accept a null action.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Holds only static helpers and no state; everything shared comes from SiteXMLLoader.getLoader()
 * and the TranslatorsUtilities project passed in.
 */
public class ExecEventLoader {
	/**
	 * Entry point with no event type: when no "value" attribute exists, the element is parsed as a
	 * new-format expression and wrapped in an ExecEvent; otherwise the old-format path runs with a
	 * null event type, key code 0 and no modifiers.
	 */
	public static EventAction loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		AbstractExpressionItem value = null;
		if (parent.getAttribute("value") == null) {
			value = ExpressionLoader.loadObject(parent, null, utils);
			return new ExecEvent(value);
		}
		else {
			//old exec actions carry a "value" attribute describing the action to translate
			return readOldExecActions(parent, parentObject, null, 0, null, utils);
		}
		
	}
	
	
	/**
	 * Turns a decision's (forward name, screen name) pairs into one event case on the model's
	 * event of the given type, with one block per pair that names an existing screen. Each block's
	 * condition is the forward name as constant text, and its only element navigates to that
	 * screen.
	 */
	private static void transformDecisionsIntoCaseBlocks(String decisionName, IEventFirer model, EventType eventType, int keyCode, List<Boolean> modifiers, TranslatorsUtilities utils) {
		Event event = model.getEvent(eventType);
		EventCase newCase = null;
		// An unknown decision name leaves the event unchanged.
		if (SiteXMLLoader.getLoader().getDecisions().containsKey(decisionName)) {
			
			// The decisions map is read through a raw cast; each entry is taken as a list of
			// pairs, first being the forward name and second the screen name.
			for (Pair<String, String> pair : (List<Pair<String, String>>) (List) SiteXMLLoader.getLoader().getDecisions().get(decisionName)) {
				String forwardName = pair.first;
				String actionName = pair.second;
				// Pairs whose second value does not resolve to a project screen are skipped; if
				// none resolve, no case is ever added.
				if (utils.getProject().getScreen(actionName) != null) {
					//check if we have the new event case created
					if (newCase == null) {
						//we need to check if it is a keyboard event type
						if (EventTypeCategory.getEventTypeCategory(eventType) == EventTypeCategory.KEYBOARD) {
							 // The keyboard case carries the key code and modifier flags, so the
							 // blocks only run for that key combination.
							 newCase = new KeyPressedEventCase(keyCode, modifiers, false);
						}
						else {
							newCase = new EventCase(false);
						}
						// The case is created and attached once, on the first matching pair, so
						// all blocks of this decision share a single case.
						event.addCase(newCase);
					}
					//new event case has been created, lets now create a new event case block
					Screen screen = utils.getProject().getScreen(actionName);
					ScreenNavigationEvent newAction = new ScreenNavigationEvent(screen, new PopupParameter(), null);
					// Example: a pair ("success", "Home") yields a block whose condition is the
					// constant text "success" and whose action navigates to the screen "Home".
					ExpressionConstantText condition = new ExpressionConstantText(null, forwardName);
					EventCaseBlock caseBlock = new EventCaseBlock();
					caseBlock.setCondition(condition);
					caseBlock.addEventElement(newAction);
					newCase.addBlock(caseBlock);
				}
			}
		}
	}

	/**
	 * Entry point used when the caller already knows the event type and key data; parentObject
	 * must be an IEventFirer, because both paths below cast it.
	 */
	public static EventAction loadObject(Element parent, Object parentObject,
			EventType eventType, int keyCode, List<Boolean> modifiers,
			TranslatorsUtilities utils) {
		String value = XMLUtils.unescapeXml(parent
				.getAttributeValue("value"));
		if (SiteXMLLoader.getLoader().getDecisions().containsKey(value)) {
			transformDecisionsIntoCaseBlocks(value, (IEventFirer) parentObject, eventType, keyCode, modifiers, utils);
			// Null here means the decision was written straight into the model's event as case
			// blocks, so there is no single action for the caller to add.
			return null;
		}
		return readOldExecActions(parent, (IEventFirer) parentObject, eventType, keyCode, modifiers, utils);
		
	}
	
	/**
	 * Dispatches on the case-insensitive leading keyword of the unescaped "value" attribute. The
	 * substring offsets that follow assume exactly one space after the keyword. A value matching
	 * no keyword returns null.
	 */
	private static EventAction readOldExecActions(Element parent, Object parentObject, EventType eventType, int keyCode, List<Boolean> modifiers, TranslatorsUtilities utils) {
		String value = XMLUtils.unescapeXml(parent
				.getAttributeValue("value"));
		
		String source = "";
		AbstractExpressionItem expression = null;
		//get the belonging item;
		String modelId = "";
		// The id of the item that fires the event is used below to find its model in the current
		// project.
		if (parentObject instanceof IEventFirer) {
			modelId = ((IEventFirer) parentObject).getItem().getUuid();
		}
		else {
			// Without an IEventFirer, the event type and item id are read from the element three
			// levels up, overriding the eventType argument; the element must therefore have at
			// least three ancestors.
			eventType = EventType.getEventType(((Element) parent.getParent().getParent().getParent()).getAttributeValue("type"));
			modelId = ((Element) parent.getParent().getParent().getParent()).getAttributeValue("identifier");
		}
		
		// "new" creates a record of a business object from the form fields next to the firing item
		// and wires the result into a fresh event case instead of returning it.
		if (value.toLowerCase().startsWith("new")) {
			// Example: "new Customer action" gives "Customer action" after skipping four
			// characters, and the cut at " action" leaves "Customer"; the text must contain "
			// action" after the name.
			source = value.substring(4);
			source = source.substring(0, source.indexOf(" action"));
			BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(source);
			expression = new FNew(bo);
			
			//get the parameters
			List<ObjectAttribute> attrList = bo.getlistObjectAttribute();
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			// Form fields are searched only among the direct contents of the container that holds
			// the firing item.
			IItemContainer container = aModel.getEventFirer().getItem().getContainerParent();
			
			//create the expression used for decize where to store the value
			int i = 0;
			// Parameters are filled in attribute order, so parameter i always matches the i-th
			// attribute; each attribute is also registered as a target of the new expression.
			for (ObjectAttribute oa : attrList) {
				boolean found = false;
				for (GraphicalLook item : container.getGraphicalLookList(false)) {
					if ((item instanceof AttributeForm) && ((AttributeForm) item).getObjectAttribute() != null) {
						ObjectAttribute formAttr = ((AttributeForm) item).getObjectAttribute(); 
						if (oa.equals(formAttr)) {
							found = true;
							ExpressionProperty mutable = ((IMutableValueItem) item).getMutableValue();
							MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
							oa.addExpressionTarget((FBOData) expression);
							((FBOData) expression).addParameter(i, mev);
							i++;
							break;
						}
					}
					
				}
				// An attribute with no bound form still takes its slot as an EmptyValue, so later
				// attributes keep their positions.
				if (!found) {
					EmptyValue empty = new EmptyValue((FBOData) expression);
					oa.addExpressionTarget((FBOData) expression);
					((FBOData) expression).addParameter(i, empty);
					i++;
				}
			}
			
			//get the grid view, if there is one on the screen
			AbstractModel dataList = null;
			// Only the first GridView on the canvas of the item's group is used; the model is cast
			// to GraphicalLook to reach that canvas.
			for (GraphicalLook item : ((GraphicalLook) aModel).getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
					dataList = item;
					break;
				}
			}
			
			Event event = aModel.getEventFirer().getEvent(eventType);
			EventCase newCase = new EventCase();
			// A null event type also falls back to a plain case, which guards the category lookup.
			if (eventType != null && EventTypeCategory.getEventTypeCategory(eventType) == EventTypeCategory.KEYBOARD) {
				 newCase = new KeyPressedEventCase(keyCode, modifiers, false);
			}
			else {
				newCase = new EventCase(false);
			}
			
			event.addCase(newCase);
			ExecEvent newEvent = new ExecEvent(expression);
			SetValueElementActionEvent setValueEvent = null;
			// With a grid present, the grid is then set to the business object's mutable value, so
			// it shows the created record.
			if (dataList != null) {
				MutableExpressionValue mutable = new MutableExpressionValue(null, bo.getMutableValue());
				setValueEvent = new SetValueElementActionEvent(dataList, mutable);
			}
			EventCaseBlock caseBlock = new EventCaseBlock();
			// Order matters: the creation runs first and the grid update after it within the same
			// block.
			caseBlock.addEventElement(newEvent);
			if (setValueEvent != null) {
				caseBlock.addEventElement(setValueEvent);
			}
			newCase.addBlock(caseBlock);
			// The action already lives in the new case, so nothing is returned to the caller.
			return null;
		}
		else if (value.toLowerCase().startsWith("modify")) {
			// "modify " is seven characters, so "modify Order action" yields "Order". Parameter 0
			// names the record to change and attribute values start at 1.
			source = value.substring(7);
			source = source.substring(0, source.indexOf(" action"));
			BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(source);
			expression = new FModify(bo);
			
			//get the parameters
			List<ObjectAttribute> attrList = bo.getlistObjectAttribute();
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			IItemContainer container = gLook.getContainerParent();
			List<GraphicalLook> graphicalLookList = container.getGraphicalLookList(false);
			
			//get the first grid view on this screen
			if (!Utils.isContainedInClass(gLook, Row.class)) {
				boolean found = false;
				for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
					if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
						((FBOData) expression).addParameter(0, mev);
						found = true;
						break;
					}
				}
				if (!found) {
					ExpressionProperty mutable = bo.getMutableValue();
					MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
					((FBOData) expression).addParameter(0, mev);
				}
			}
			else {
				// Inside a row, the row's own value is the record being modified.
				Row row = (Row) Utils.returnItemByClass(gLook, Row.class);
				ExpressionProperty mutable = ((IMutableValueItem) row).getMutableValue();
				MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
				((FBOData) expression).addParameter(0, mev);
				// The field search is narrowed to the row's nested components, so only that row's
				// fields supply the values.
				graphicalLookList = new ArrayList<GraphicalLook>(row.getSiteComponentsDeep(false));
			}
				
			
			//get all attribute form items and put them where needed
			int i = 1;
			for (ObjectAttribute oa : attrList) {
				boolean found = false;
				for (GraphicalLook item : graphicalLookList) {
					if ((item instanceof AttributeForm) && ((AttributeForm) item).getObjectAttribute() != null) {
						ObjectAttribute formAttr = ((AttributeForm) item).getObjectAttribute(); 
						if (oa.equals(formAttr)) {
							found = true;
							ExpressionProperty mutable = ((IMutableValueItem) item).getMutableValue();
							MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
							oa.addExpressionTarget((FBOData) expression);
							((FBOData) expression).addParameter(i, mev);
							i++;
							break;
						}
					}
					
				}
				if (!found) {
					EmptyValue empty = new EmptyValue((FBOData) expression);
					oa.addExpressionTarget((FBOData) expression);
					((FBOData) expression).addParameter(i, empty);
					i++;
				}
			}
			return new ExecEvent(expression);
		}
		else if (value.toLowerCase().startsWith("delete")) {
			// "delete " is also seven characters; delete takes only the record parameter at 0,
			// chosen by the same row or grid rule as modify.
			source = value.substring(7);
			source = source.substring(0, source.indexOf(" action"));
			BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(source);
			expression = new FDelete(bo);
			
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			
			//get the first grid view on this screen
			if (!Utils.isContainedInClass(gLook, Row.class)) {
				boolean found = false;
				for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
					if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
						((FBOData) expression).addParameter(0, mev);
						found = true;
						break;
					}
				}
				if (!found) {
					ExpressionProperty mutable = bo.getMutableValue();
					MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
					((FBOData) expression).addParameter(0, mev);
				}
			}
			else {
				Row row = (Row) Utils.returnItemByClass(gLook, Row.class);
				ExpressionProperty mutable = ((IMutableValueItem) row).getMutableValue();
				MutableExpressionValue mev = new MutableExpressionValue((FBOData) expression, mutable);
				((FBOData) expression).addParameter(0, mev);
			}
			return new ExecEvent(expression);
		}
		else if (value.toLowerCase().startsWith("filter")) {
			// "filter " is seven characters; the rest is taken whole as a grid view name, with no
			// " action" suffix removed.
			source = value.substring(7);
			expression = new FFilter(null);
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			//get the current tab box, if one exists, obviously
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			// The scope for filter fields is the enclosing TabbedBox, else Screen, else Template,
			// else CustomComponent; the field search below reads box's list, so one of these must
			// be found.
			ItemContainer box = (TabbedBox) Utils.returnItemByClass(gLook, TabbedBox.class);
			if (box == null) {
				box = (Screen) Utils.returnItemByClass(gLook, Screen.class);
			}
			if (box == null) {
				box = (Template) Utils.returnItemByClass(gLook, Template.class);
			}
			if (box == null) {
				box = (CustomComponent) Utils.returnItemByClass(gLook, CustomComponent.class);
			}
			
			boolean found = false;
			// Parameter 0 is the first grid on the canvas, or an EmptyValue when the canvas has
			// none.
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
					ExpressionProperty mutable = ((GridView) item).getMutableValue();
					MutableExpressionValue mev = new MutableExpressionValue((FFilter) expression, mutable);
					((FFilter) expression).addParameter(0, mev);
					found = true;
					break;
				}
			}
			if (!found) {
				EmptyValue empty = new EmptyValue((FFilter) expression);
				((FFilter) expression).addParameter(0, empty);
			}
			
			//we need to get the gridview name from source
			found = false;
			// When a grid carries the given name, its business object's name replaces the text;
			// otherwise the text is looked up directly as a business object name.
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
					if (((GridView) item).getName().equals(source)) {
						source = ((GridView) item).getBusinessObject().getName();
						found = true;
						break;
					}
				}
			}
			BusinessObject bo = utils.getProject().getBusiness_objects_manager().getBusinessObject(source);
			if (bo != null) {
				//get the parameters
				List<ObjectAttribute> attrList = bo.getlistObjectAttribute();
				
				// formsList stays parallel to attrList, one entry per attribute, so
				// createExpression can pair them by index.
				List<AttributeForm> formsList = new ArrayList<AttributeForm>();
				for (ObjectAttribute oa : attrList) {
					found = false;
					for (GraphicalLook item : box.getGraphicalLookList(false)) {
						if ((item instanceof AttributeForm) && ((AttributeForm) item).getObjectAttribute() != null) {
							ObjectAttribute formAttr = ((AttributeForm) item).getObjectAttribute();
							if (oa.equals(formAttr)) {
								found = true;
								formsList.add((AttributeForm) item);
								break;
							}
						}
					}
					//if one of the attribute is missing lets just process the others that matched
					if (!found) {
						// The null placeholder keeps the indices aligned and is later compared as
						// an EmptyValue.
						formsList.add(null);
					}
				}
				//now lets create the expression
				createExpression((AbstractFunction)expression, attrList, formsList);
			}
			else {
				// An unknown business object leaves the condition slot as an EmptyValue.
				EmptyValue empty = new EmptyValue((FFilter) expression);
				((FFilter) expression).addParameter(1, empty);
			}
			// Unlike the other keywords, the filter is returned as a set-value action on the
			// firing item's model rather than as an ExecEvent.
			return new SetValueElementActionEvent(aModel, expression);
		}
		else if (value.toLowerCase().startsWith("first page")) {
			// The four page moves share one pattern: parameter 0 is the first grid on the canvas
			// or an EmptyValue, and the function is returned inside an ExecEvent. The match is on
			// the two-word prefix only.
			expression = new FFirstPage(null);
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			
			boolean found = false;
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((AbstractFunction) expression, mutable);
						((AbstractFunction) expression).addParameter(0, mev);
						found = true;
						break;
				}
			}
			if (!found) {
				EmptyValue empty = new EmptyValue((AbstractFunction) expression);
				((AbstractFunction) expression).addParameter(0, empty);
			}
			return new ExecEvent(expression);
		}
		else if (value.toLowerCase().startsWith("last page")) {
			expression = new FLastPage(null);
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			
			boolean found = false;
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((AbstractFunction) expression, mutable);
						((AbstractFunction) expression).addParameter(0, mev);
						found = true;
						break;
				}
			}
			if (!found) {
				EmptyValue empty = new EmptyValue((AbstractFunction) expression);
				((AbstractFunction) expression).addParameter(0, empty);
			}
			return new ExecEvent(expression);
		}
		else if (value.toLowerCase().startsWith("previous page")) {
			expression = new FPreviousPage(null);
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			
			boolean found = false;
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((AbstractFunction) expression, mutable);
						((AbstractFunction) expression).addParameter(0, mev);
						found = true;
						break;
				}
			}
			if (!found) {
				EmptyValue empty = new EmptyValue((AbstractFunction) expression);
				((AbstractFunction) expression).addParameter(0, empty);
			}
			return new ExecEvent(expression);
		}
		else if (value.toLowerCase().startsWith("next page")) {
			expression = new FNextPage(null);
			AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
			GraphicalLook gLook = aModel.getEventFirer().getItem();
			
			boolean found = false;
			for (GraphicalLook item : gLook.getParentItemGroup().getCanvasObject().getGraphicalLookList(false)) {
				if (item instanceof GridView) {
						ExpressionProperty mutable = ((GridView) item).getMutableValue();
						MutableExpressionValue mev = new MutableExpressionValue((AbstractFunction) expression, mutable);
						((AbstractFunction) expression).addParameter(0, mev);
						found = true;
						break;
				}
			}
			if (!found) {
				EmptyValue empty = new EmptyValue((AbstractFunction) expression);
				((AbstractFunction) expression).addParameter(0, empty);
			}
			return new ExecEvent(expression);
		}
		else {
			return null;
		}
	}

	/**
	 * Builds the filter condition "attribute equals field value" for each attribute and chains
	 * them with AND nodes nested to the left. Example: attributes a, b, c give And(And(Eq(a,fa),
	 * Eq(b,fb)), Eq(c,fc)). The result is stored as parameter 1 of expression. Both lists must
	 * have the same length.
	 */
	private static void createExpression(AbstractFunction expression,
			List<ObjectAttribute> attrList, List<AttributeForm> formsList) {
		
		AbstractExpressionItem filterExpression = null;
		// A single attribute needs no AND, so its equals node is the whole condition.
		if (attrList.size() == 1) {
			ObjectAttribute oa = attrList.get(0);
			AttributeForm af = formsList.get(0);
			ObjectAttributeExpressionValue oaValue = new ObjectAttributeExpressionValue(null, oa);
			AbstractValue mev = null;
			if (af == null) {
				mev = new EmptyValue(null);
			}
			else {
				mev = new MutableExpressionValue(null, af.getMutableValue());
			}
			filterExpression = createEquals(null, oaValue, mev);
		}
		else if (attrList.size() > 1) {
			//get the first two items and put them inside an equals
			ObjectAttribute oa1 = attrList.get(0);
			AttributeForm af1 = formsList.get(0);
			ObjectAttribute oa2 = attrList.get(1);
			AttributeForm af2 = formsList.get(1);
			
			ObjectAttributeExpressionValue oaValue1 = new ObjectAttributeExpressionValue(null, oa1);
			AbstractValue mev1 = null;
			if ((af1 == null)) {
				mev1 = new EmptyValue(null);
			}
			else {
				mev1 = new MutableExpressionValue(null, af1.getMutableValue());
			}
			ObjectAttributeExpressionValue oaValue2 = new ObjectAttributeExpressionValue(null, oa2);
			AbstractValue mev2 = null;
			if (af2 == null) {
				mev2 = new EmptyValue(null);
			}
			else {
				mev2 = new MutableExpressionValue(null, af2.getMutableValue());
			}
			
			AbstractFunction exp1 = createEquals(null, oaValue1, mev1);
			AbstractFunction exp2 = createEquals(null, oaValue2, mev2);
			
			filterExpression = createAnd(null,  exp1, exp2);

			//and create more ands for the rest of items from the list
			for (int i = 2; i < attrList.size(); i++) {
				ObjectAttribute oa = attrList.get(i);
				AttributeForm af = formsList.get(i);
				ObjectAttributeExpressionValue oaValue = new ObjectAttributeExpressionValue(null, oa);
				AbstractValue mev = null;
				if (af == null) {
					mev = new EmptyValue(null);
				}
				else {
					mev = new MutableExpressionValue(null, af.getMutableValue());
				}
				AbstractFunction f4 = createEquals(null, oaValue, mev);
				filterExpression = createAnd(null,  filterExpression, f4);
			}
		}
		// With an empty attribute list no branch runs, so null is stored as parameter 1. The top
		// node is built with a null parent, and this method does not call setParent on it.
		expression.addParameter(1, filterExpression);
	}
	
	/**
	 * Builds a binary AND with exp1 and exp2 as parameters 0 and 1. It then points both children's
	 * parent at the new node, since they were created with a null parent.
	 */
	private static AbstractFunction createAnd(AbstractFunction parent, AbstractExpressionItem exp1, AbstractExpressionItem exp2) {
		AbstractFunction and = new FAnd(parent);
		and.addParameter(0, exp1);
		and.addParameter(1, exp2);
		exp1.setParent(and);
		exp2.setParent(and);
		return and;
	}
	
	/**
	 * Builds a binary equals in the same way, attribute at 0 and value at 1, and re-parents both
	 * operands to it.
	 */
	private static AbstractFunction createEquals(AbstractFunction parent, AbstractExpressionItem exp1, AbstractExpressionItem exp2) {
		AbstractFunction equals = new FEquals(parent);
		equals.addParameter(0, exp1);
		equals.addParameter(1, exp2);
		exp1.setParent(equals);
		exp2.setParent(equals);
		return equals;
	}
	
}
