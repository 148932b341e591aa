/*
 * Builds a text-input attribute form, with the TextObj attribute type and InputText style, and
 * inserts it into the item group resolved from the constructor's model. doOperation reads the
 * parameter list: index 0 is an optional reference item, index 1 the EVCPoint position and index 2
 * an optional EVCDimension size. It configures the form and then calls redo to do the insertion.
 * undo and redo reuse the form and reference item kept in fields, so doOperation must run once
 * before either of them.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation that creates a new attribute form in the page
 * 
 */

public class NewTextFieldOperation extends ViewerParametersOperation {

	/**
	 * The container where the new attribute form will be added
	 */
	protected AbstractItemGroup itemGroup;
	
	/**
	 * Label strings that the constructor looks up in the locale.Parameters bundle.
	 */
	protected String attributeLabelText, attributeRequiredText, attributeEditableText,
			attributeTypeText, objectAttributeNameText,
			numberTypeText, textTypeText, unusedAttributeText,
			dateTypeText, percentageTypeText, categoryTypeText,
			moneyTypeText, booleanTypeText, intervalTypeText,
			emailTypeText, fileTypeText, multicategoryTypeText;
	
	/**
	 * The attribute form that is added
	 */
	protected AttributeForm attributeForm;
	
	/**
	 * Internationalized text
	 */
	protected ResourceBundle parametersBundle;
	protected ResourceBundle operationsBundle;
	
	protected boolean pendingFlag = false;
	
	protected boolean resizeFlag = false;
	
	
	/**
	 * The created attribute type
	 */
	protected AttributeType attributeType = null;
	
	/**
	 * The style applied to the form
	 */
	protected InputText inputText;
	
	
	/**
	 * Constructor
	 * @param model where the new form will be placed
	 */
	public NewTextFieldOperation (AbstractModel model) {
		super (model);
		parametersBundle = 
			ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle = 
			ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		// The model is either an ItemContainer, whose item group is used, or must itself be an
		// AbstractItemGroup; any other model type throws ClassCastException here.
		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		}else {
			itemGroup = (AbstractItemGroup) model;
		}
		
		// Each key is looked up eagerly, so a bundle lacking any of them throws
		// MissingResourceException and the operation cannot be constructed.
		attributeLabelText = parametersBundle.getString("attributeLabel");
		attributeRequiredText = parametersBundle.getString("attributeRequired");
		attributeEditableText = parametersBundle.getString("attributeEditable");
		attributeTypeText = parametersBundle.getString("attributeType");
		objectAttributeNameText = parametersBundle.getString("objectAttributeName");
		numberTypeText = parametersBundle.getString("objAttTypeNumber");
		textTypeText = parametersBundle.getString("objAttTypeText");
		dateTypeText = parametersBundle.getString("objAttTypeDate");
		percentageTypeText = parametersBundle.getString("objAttTypePercentage");
		categoryTypeText = parametersBundle.getString("objAttTypeCategory");
		moneyTypeText = parametersBundle.getString("objAttTypeMoney");
		booleanTypeText = parametersBundle.getString("objAttTypeBoolean");
		intervalTypeText = parametersBundle.getString("objAttTypeInterval");
		emailTypeText = parametersBundle.getString("objAttTypeEmail");
		fileTypeText = parametersBundle.getString("objAttTypeFile");
		multicategoryTypeText = parametersBundle.getString("objAttTypeMulticategory");
	}

	
	@Override
	public int doOperation(List<OperationParameter> parms) {
		
		
		// A fresh form is built on every call and kept in attributeForm for undo and redo; its
		// type and style are set before its look-and-feel template is fetched.
		inputText = (InputText) InputText.getInstance();
		
	
		attributeType = TextObj.getInstance();
		
		attributeForm = new com.synezo.evc.model.actions.AttributeForm 
				(true,itemGroup);
		attributeForm.setAttType(attributeType);
		attributeForm.setStyle(inputText);
		
		attributeForm.setLookNFeel (attributeForm.getLnFTemplateFor().getClone());
		
		// Index 1 is required and must hold an EVCPoint: a list with fewer than two entries throws
		// IndexOutOfBoundsException, and any other value type throws ClassCastException.
		attributeForm.setPosition((EVCPoint) parms.get(1).getValue());
		
		// The size is applied only when the list has exactly three entries and the third holds an
		// EVCDimension; with two or four entries the form keeps the size it was created with.
		if (parms.size() == 3)
		{
			if (parms.get(2).getValue() instanceof EVCDimension) {
				attributeForm.setSize((EVCDimension) parms.get(2).getValue());
			}
		}
		
		// The reference item is captured only for non-FREE layouts; in FREE layout, or when index
		// 0 is not an IItem, previousItem keeps its prior value, which is null on a new operation.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
		{
		
			if (parms.get(0).getValue() instanceof IItem) {
				previousItem = (IItem) parms.get(0).getValue();
			}
		}
		
		// Insertion is delegated to redo so the first run and every later redo take one path; the
		// 0 returned comes from redo.
		return redo();
	}
	
	
	@Override
	public String getDescription() {
		return operationsBundle.getString("newAttributeFormDescription");
	}

	@Override
	public String getName() {
		return "newAttributeForm";
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		Vector<OperationParameter> result = new Vector<OperationParameter>();
		addParameter(result, "previousItem", IItem.class,
				"", "", false);
		return result;
	}

	@Override
	public int undo()
	{
		detachModels();
		
		IItemContainer icParent = attributeForm.getContainerParent();
		icParent.removeIItem(attributeForm);
		
		addUndoProperty(new PropertyChangeRecord(icParent, "remove child"));
		return 0;
	}

	@Override
	public boolean canRedo()
	{
		return true;
	}
	
	@Override
	public int redo()
	{		
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
		{
			attributeForm.getContainerParent().addIItem(attributeForm, previousItem);
		}
		else
		{
			attributeForm.getContainerParent().addIItem(attributeForm);
		}
		addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(), "add child"));
		reattachModels();
			
		return 0;
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		result.add(attributeForm);
		return result;
	}

	private IItem previousItem;
	@Override
	public AbstractModel getFocusModelUndo() {
		return itemGroup;
	}
}
