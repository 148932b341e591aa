/*
 * Adds a checkbox field to an item group as an undoable operation, using an AttributeForm with the
 * Boolean type and the CheckBox style. The constructor fixes the target group and loads the
 * localized bundles and the attribute key strings. doOperation builds the form from its parameters
 * and leaves the insertion to redo. In a non-free layout, redo places the form after the anchor
 * item; in a free layout, it simply adds the form. undo removes the form from its container
 * parent, and both undo and redo act on the form that doOperation created, so doOperation must run
 * first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewCheckBoxFieldOperation extends ViewerParametersOperation {

    /**
     * Group that receives the new form: the focus model's own item group when the focus model is
     * an ItemContainer, otherwise the focus model itself.
     */
    protected AbstractItemGroup itemGroup;
    /**
     * Localized strings read once in the constructor from the Parameters bundle; getString throws
     * MissingResourceException for an absent key, which aborts construction.
     */
    protected String attributeLabelKey;
    protected String attributeRequiredKey;
    protected String attributeEditableKey;
    protected String attributeTypeKey;
    protected String objectAttributeNameKey;
    protected String objAttTypeNumberKey;
    protected String objAttTypeTextKey;
    protected String objAttTypeNoneKey;
    protected String objAttTypeDateKey;
    protected String objAttTypePercentageKey;
    protected String objAttTypeCategoryKey;
    protected String objAttTypeMoneyKey;
    protected String objAttTypeBooleanKey;
    protected String objAttTypeIntervalKey;
    protected String objAttTypeEmailKey;
    protected String objAttTypeFileKey;
    protected String objAttTypeMulticategoryKey;
    protected AttributeForm attributeForm;

    protected ResourceBundle parametersBundle;
    protected ResourceBundle operationsBundle;


    protected boolean dirty = false;
    protected ObjectAttribute objectAttribute;
    protected AttributeType attributeType = null;
    //CheckBox Style
    protected CheckBox checkBox;
    /**
     * Item after which the form is inserted in a non-free layout; it stays null in a free layout
     * or when parameter 0 holds no IItem.
     */
    private IItem previousItem;

    public NewCheckBoxFieldOperation(AbstractModel focusModel) {
        super(focusModel);

        // Both bundles follow the locale that is current at construction, and later calls such as
        // getDescription reuse them.
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        // initialize the parent group to add the item
        if (focusModel instanceof ItemContainer) {
            itemGroup = ((ItemContainer)focusModel).getItemGroup();
        } else {
            // Any focus model that is neither an ItemContainer nor an AbstractItemGroup fails here
            // with a ClassCastException.
            itemGroup = (AbstractItemGroup) focusModel;
        }

        // keys to obtain parameters to add to the newAttributeForm operation
        attributeLabelKey = parametersBundle.getString("attributeLabel");
        attributeRequiredKey = parametersBundle.getString("attributeRequired");
        attributeEditableKey = parametersBundle.getString("attributeEditable");
        attributeTypeKey = parametersBundle.getString("attributeType");
        objectAttributeNameKey = parametersBundle.getString("objectAttributeName");
        objAttTypeNumberKey = parametersBundle.getString("objAttTypeNumber");
        objAttTypeTextKey = parametersBundle.getString("objAttTypeText");
        objAttTypeDateKey = parametersBundle.getString("objAttTypeDate");
        objAttTypePercentageKey = parametersBundle.getString("objAttTypePercentage");
        objAttTypeCategoryKey = parametersBundle.getString("objAttTypeCategory");
        objAttTypeMoneyKey = parametersBundle.getString("objAttTypeMoney");
        objAttTypeBooleanKey = parametersBundle.getString("objAttTypeBoolean");
        objAttTypeIntervalKey = parametersBundle.getString("objAttTypeInterval");
        objAttTypeEmailKey = parametersBundle.getString("objAttTypeEmail");
        objAttTypeFileKey = parametersBundle.getString("objAttTypeFile");
        objAttTypeMulticategoryKey = parametersBundle.getString("objAttTypeMulticategory");
	}

    /**
     * Parameter 0 is the anchor item, used only when it is an IItem, and parameter 1 must be an
     * EVCPoint; a list with fewer than two entries throws IndexOutOfBoundsException.
     */
    public int doOperation(List<OperationParameter> param) {
        // define checkBox Style instance & BooleanType
        checkBox= (CheckBox) CheckBox.getInstance();
        attributeType= com.synezo.evc.model.businessObjects.Boolean.getInstance();
        attributeForm = new AttributeForm(true, itemGroup);
        attributeForm.setStyle(checkBox);
        
        // The form's look and feel is a clone of its template, not the template itself, and it is
        // assigned after the style is set.
        attributeForm.setLookNFeel(attributeForm.getLnFTemplateFor().getClone());
        attributeForm.setAttType(attributeType);

        // set position
        attributeForm.setPosition((EVCPoint) param.get(1).getValue());
        
        //set up a generic size depending on the device indication
        if(SimulationDevice.isIOSDevice(attributeForm.getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())){
    		// iOS simulation devices get a 28 by 28 box and every other device gets 13 by 13; this
    		// operation takes no size parameter.
    		attributeForm.setSize(28,28);
    	}else{
    		attributeForm.setSize(13,13);
    	}

        
        // if the layout type is not free, remember the item after which to insert the widget
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE) &&
            param.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) param.get(0).getValue();
        }

        // Insertion is delegated to redo, so the first run and every later redo add the form in
        // the same way and record the same change.
        return redo();
	}

	@Override
	public String getDescription() {
		return this.operationsBundle.getString("newAttributeFormDescription");
	}

	@Override
	public String getName() {
		return "newAttributeForm";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        Vector v = new Vector();

        // The only parameter offered to the viewer is the optional anchor item, typed as IItem.
        addParameter(v, "previousItem", IItem.class, "", "", false);

        return v;
    }

    @Override
	public int undo() {
		// Models are detached before removal, mirroring redo, which reattaches them only after the
		// form is back in its container.
		detachModels();

		// The container is read before removal so that the undo record can refer to the container
		// that lost the form.
		IItemContainer focus = attributeForm.getContainerParent();
        focus.removeIItem(attributeForm);
        addUndoProperty(new PropertyChangeRecord(focus, "remove child"));
        return 0;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public int redo() {
		// if layout is free just add child, else add at a specific position
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
			// previousItem is null here when parameter 0 was not an IItem, and the container's
			// addIItem decides where a null anchor places the form.
			attributeForm.getContainerParent().addIItem(attributeForm, previousItem);
		} else {
			attributeForm.getContainerParent().addIItem(attributeForm);
		}
        // The change is recorded against the container, not against the form.
        addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(), "add child"));
    	reattachModels();
    	return 0;
	}

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> l = new ArrayList<>();
        // After the operation is done or redone, the new form alone is selected.
        l.add(attributeForm);

        return l;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // After undo, focus goes to the target group rather than to the removed form.
        return itemGroup;
    }

}
