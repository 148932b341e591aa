/*
 * Builds a date-input attribute form, using the Date attribute type and InputDate style, and
 * inserts it into the item group resolved from the constructor's model. doOperation takes the
 * position from parameter 1, an optional size from parameter 2 and, outside FREE layout, a
 * reference item from parameter 0, then hands insertion to redo. attributeForm and previousItem
 * are set only by doOperation and are reused by undo and redo, so doOperation has to run first.
 * Each insertion or removal records a PropertyChangeRecord on the form's container parent.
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
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.InputDate;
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

public class NewTimeFieldOperation extends ViewerParametersOperation {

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
	
	
	protected ObjectAttribute objectAttribute;	
	
	/**
	 * The created attribute type
	 */
	protected AttributeType attributeType = null;
	
	protected String unusedText;
	
	/**
	 * The style applied to the form
	 */
	protected InputDate inputDate;
	


	
	/**
	 * Constructor
	 * @param model where the new form will be placed
	 */
	public NewTimeFieldOperation (AbstractModel model) {
		super (model);
		// The item group is resolved before any bundle is loaded, so a model that is neither an
		// ItemContainer nor an AbstractItemGroup fails with ClassCastException before any resource
		// lookup.
		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		}else {
			itemGroup = (AbstractItemGroup) model;
		}
		
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		parametersBundle = 
			ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		
		// Every label key is read at construction time; a missing key throws
		// MissingResourceException from the constructor.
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
		
		// The InputDate style and Date type are fetched through getInstance on each run and set on
		// the new form before its look-and-feel template is read.
		inputDate = (InputDate) InputDate.getInstance();
		
		attributeType = Date.getInstance();
		
		// A new form is created per doOperation call; undo and redo act on whichever form the last
		// call left in this field.
		attributeForm = new com.synezo.evc.model.actions.AttributeForm 
				(true,itemGroup);
		attributeForm.setAttType(attributeType);
		attributeForm.setStyle(inputDate);
		
		attributeForm.setLookNFeel (attributeForm.getLnFTemplateFor().getClone());
		
		// Parameter 1 must exist and hold an EVCPoint, otherwise IndexOutOfBoundsException or
		// ClassCastException is thrown before anything is inserted.
		attributeForm.setPosition((EVCPoint) parms.get(1).getValue());
		
		// A size is taken only from a list of exactly three entries whose last value is an
		// EVCDimension; a two-entry list leaves the created size unchanged.
		if (parms.size() == 3)
		{
			if (parms.get(2).getValue() instanceof EVCDimension) {
				attributeForm.setSize((EVCDimension) parms.get(2).getValue());
			}
		}
		
		// previousItem is captured only when the group is not FREE and parameter 0 holds an IItem;
		// otherwise it stays as it was, null for a new operation.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
		{
		
			if (parms.get(0).getValue() instanceof IItem) {
				previousItem = (IItem) parms.get(0).getValue();
			}
		}
		
		// The first insertion goes through redo, so its return value, always 0, is the result
		// here.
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
		// Models are detached before the form leaves its container parent; that parent, not
		// itemGroup, receives the "remove child" record.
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
		// The layout check is repeated at redo time, so the reference item only matters if the
		// group is still non-FREE; reattachModels runs last, after the "add child" record.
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
