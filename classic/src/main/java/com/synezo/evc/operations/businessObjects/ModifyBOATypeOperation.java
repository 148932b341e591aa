package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operation to modify the type of a business object attribute.
 */
public class ModifyBOATypeOperation extends Operation {
	
	/**
	 * The attribute whose type is changed; fixed at construction and passed to the base operation
	 * as its model.
	 */
	private ObjectAttribute attribute;
	private AttributeType newType;
	private Style style;
	
	private List<IFormItem> newForms = new ArrayList<IFormItem>();
	private List<IFormItem> oldItems = new ArrayList<IFormItem>();
	
	/**
	 * Image items are detached from the attribute rather than rebuilt; this map keeps the
	 * attribute each one was attached to.
	 */
	private HashMap<IFormItem,ObjectAttribute> imageItemOwners = new HashMap<IFormItem, ObjectAttribute>();
	
	// We need to save references to all the expression items referring to the values of the attribute's AttributeForm
	private List<MutableExpressionValue> expressionValues = new ArrayList<MutableExpressionValue>();
	// List where to save event actions removed
	private List<EventAction> removedActions = new ArrayList<EventAction>();

	public ModifyBOATypeOperation(ObjectAttribute attribute) {
		super(attribute);
		this.attribute = attribute;
	}

	@Override
	public int doOperation(List<OperationParameter> p) {

		// Retrieves operation parameters
		newType = (AttributeType) p.get(0).getValue();
		style = (Style) p.get(1).getValue();
		
		// If the actual BOA type is not the same one as the new BOA type is replaced
		AttributeType actualType = attribute.getAttType();
		// Types are compared by name, ignoring case. When the names match, the type and values
		// stay as they are, but the forms below are still rebuilt with the new style.
		if (!attribute.getAttType().getName().equalsIgnoreCase(newType.getName())) {
			actualType = newType;
			// The third parameter is read only when the type changes. A null list keeps the
			// attribute's existing values.
			List predefinedValues = (List) p.get(2).getValue();
			// If there is a list of predefined values it is defined as the new value list
			if (predefinedValues != null) {
				attribute.setValuesOrCreate(predefinedValues);
			}
			attribute.setAttributeType(actualType);
		}

		// List of forms to be removed
		List<AttributeForm> pendingBorrar = new ArrayList<>();

		// For each form associated to the BOA
		List<IFormItem> forms = new ArrayList<IFormItem>(
				attribute.getIFormList());
		// Loops over a copy of the form list, so changes to the attribute's forms during the loop
		// do not disturb it.
		for (IFormItem item : forms) {
			AttributeForm newForm;
			if (item instanceof ImageContent) {
				imageItemOwners.put(item, attribute);
				((ImageContent) item).setObjectAttribute(null);
				continue;
			}
			
			// Items that are neither ImageContent nor AttributeForm are left untouched.
			if (item instanceof AttributeForm) {
				// If the new BOA type is a category type
				if (actualType instanceof Category
						|| actualType instanceof MultiCategory) {
					// We obtain an ObjectAttributeCategoryItem item based on the BOA and its properties
					newForm = recreateCategoryItem(item, actualType, style, attribute);
					// Old forms are detached from their attribute only after the loop, in
					// pendingBorrar order.
					pendingBorrar.add((AttributeForm) item);
				} else { // If the new BOA type is not a category type
				    newForm = recreateFormItem(item, actualType, style);
				    pendingBorrar.add((AttributeForm) item);
					
					// If the new from has an attribute to set the value
					if (item instanceof PropertyHolder && ((PropertyHolder)item).hasProperty(MutablePropertyType.SELECTED_VALUE)) {
						// Only for non-category types: the selected-value expression items are
						// saved in expressionValues before their references are removed.
						ExpressionProperty mp = ((PropertyHolder)item).getProperty(MutablePropertyType.SELECTED_VALUE);
						// Take expression values
						expressionValues.addAll(mp.getListExpressionItems());
						// remove them from the View
						EventsUtils.removeExpressionReferences(mp);
						// We have to find out if its action targets this element
						if(!((GraphicalLook) item).getTargetEventActions().isEmpty()){
							// Does it have an event target this element (that is not itself) that updates the value of value?
							List<EventAction> actions = ((GraphicalLook) item).getTargetEventActions();
							// Walks backwards so that removals from the list during the loop do
							// not skip entries.
							for (int i = actions.size()-1; i >= 0; i--) {
								EventAction eventAction = actions.get(i);
								// Only SELECT_ELEMENT actions that have an item and belong to an
								// event of another element are removed. They are kept in
								// removedActions.
								if(eventAction.getItem()!=null && !eventAction.getEvent().getModel().getItem().equals(item) && eventAction.getType().equals(EventActionType.SELECT_ELEMENT)){
									removedActions.add(eventAction);
									eventAction.remove();
								}
							}
						}
					}
					 
				}
				
				// We transfer the style
				newForm.setStyle(style);
				// The replacement gets a fresh id but keeps the old form's user id and uuid.
				newForm.freeId();
				newForm.setUserId(((AttributeForm) item).getUserId());
				newForm.setUuid(((AttributeForm) item).getUuid());

				// Transfer the events from (old one) to (newForm)
				//For the events that target the item
				EventsUtils.cloneEvents((AttributeForm) item, newForm);
				//For the events it has
				EventsUtils.reTargetEvents((AttributeForm) item, newForm);
				
				// We add the new items to the list of new forms
				newForms.add(newForm);
				// We add the old items to the list of old forms
				oldItems.add(item);
			}
		}
		// We eliminate all forms to be eliminated
		for (AttributeForm attributeForm : pendingBorrar) {
			// Forms no longer attached to an attribute are skipped. Event references are cleared
			// before the form is detached.
			if(attributeForm.getObjectAttribute()!=null){
				EventsUtils.removeEventsReferences(attributeForm);
				attributeForm.getObjectAttribute().removeItemForm(attributeForm);
			}
		}
		
		return 0;
	}
	
	/**
	 * Generates the AttributeForm to represent the object attribute according 
	 * to the properties received as params.
	 * @param _item The old form.
	 * @param type The new type. 
	 * @param pStyle The style.
	 * @return The new form item.
	 */
	private AttributeForm recreateFormItem(IFormItem _item, AttributeType type, Style pStyle) {
		// We generate the new form
		AttributeForm af = new AttributeForm(((AttributeForm) _item).isEditable(),
				((AttributeForm) _item).getParentItemGroup());
		
			// The look-and-feel is cloned, so the changes below do not touch the old form.
			af.setPosition(((AttributeForm) _item).getPosition());
			//We copy the LNF
			af.setLookNFeel(((AttributeForm) _item).getLookNFeel().getClone());
			af.setUuid(((AttributeForm) _item).getUuid());
			af.setAttType(type);
			 // This check matches the type name exactly, unlike the case-insensitive comparison in
			 // doOperation.
			 if(type.getName().equals("boolean")){
				 if (pStyle instanceof CheckBox){
					 // A CheckBox gets a fixed size: 28x28 on an iOS prototype device, 13x13
					 // otherwise. Resizing is turned off. Other boolean styles keep the
					 // constructor's size.
					 if(com.synezo.prototyper.api.ui.device.Device.isiOSDevice(af.getCanvasObject().getProject().getDevice()))
						 af.setSize(28, 28);
					 else
						 af.setSize(13, 13);
					 af.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
				 }else if(pStyle instanceof RadioButton){
					 af.setSize(180, 40);
				 }					 
			 }
			 else {
				 // Non-boolean forms keep the old size and get resizing, background, border, text
				 // and font enabled.
				 af.setSize(((AttributeForm) _item).getSize());
				// We can change the size to the component
                af.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.ALL);
				af.getLookNFeel().getBackgroundStyle().setCanHaveBackground(true);
				af.getLookNFeel().getBorderStyle().setHasBorder(true);
				af.getLookNFeel().getTextStyle().setHasText(true);
				af.getLookNFeel().getFontStyle().setHasFont(true);
			}
			af.setObjectAttribute(((AttributeForm) _item).getObjectAttribute());
			af.setStyle(pStyle);
			((AttributeForm)_item).getParentItemGroup().addIItem(af);
			addRedoProperty(new PropertyChangeRecord(_item.getParentItemGroup(), "add child"));
        ((AttributeForm)_item).getParentItemGroup().removeIItem(_item);
        addRedoProperty(new PropertyChangeRecord(_item.getParentItemGroup(),"remove child"));
		
		
		return af;
	}
	
	/**
	 * Method that generates an ObjectAttributeCategoryItem and transfers to it
	 * the BOA properties and the received properties.
	 * @param _item	The old form
	 * @param type	The new attribute type
	 * @param pStyle	The new style of the attribute
	 * @param attribute The business object attribute (to get the value)
	 * @return  The new category form item
	 */
	private ObjectAttributeCategoryItem recreateCategoryItem(IFormItem _item, AttributeType type, Style pStyle, ObjectAttribute attribute) {
		// We generate the new Category AttributeForm
		ObjectAttributeCategoryItem newForm = new ObjectAttributeCategoryItem(((AttributeForm) _item).isEditable(),
				((AttributeForm) _item).getParentItemGroup());
		newForm.setPosition(((AttributeForm) _item).getPosition());
		newForm.setSize(((AttributeForm) _item).getSize());
		newForm.setUuid(((AttributeForm) _item).getUuid());
		// The default value is taken from the attribute's current value.
		newForm.setDefaultValue(attribute.getValues());
		newForm.setAttType(type);
		// Adds the old BO
		newForm.setObjectAttribute(((AttributeForm) _item).getObjectAttribute());
		newForm.setStyle(pStyle);
		// The old form's look-and-feel object is reused rather than cloned, so the settings
		// changed below also apply to that object.
		newForm.setLookNFeel(((AttributeForm) _item).getLookNFeel());
		((AttributeForm)_item).getParentItemGroup().addIItem(newForm);
		addRedoProperty(new PropertyChangeRecord(_item.getParentItemGroup(), "add child"));
        ((AttributeForm)_item).getParentItemGroup().removeIItem(_item);
        addRedoProperty(new PropertyChangeRecord(_item.getParentItemGroup(),"remove child"));
        // We activate the resize of the controls
		newForm.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.ALL);
		newForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(true);
		newForm.getLookNFeel().getBorderStyle().setHasBorder(true);
		newForm.getLookNFeel().getTextStyle().setHasText(true);
		newForm.getLookNFeel().getFontStyle().setHasFont(true);
		
		return newForm;
	}
	

	@Override
	public String getName() {
		return "properties";
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public int undo() {
		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		return new ArrayList<>();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return new ArrayList<>();
	}

}
