/*
 * Creates a date-time input field in an item group as a step that can be undone. The constructor
 * finds the target group and loads localized labels. doOperation builds an AttributeForm with the
 * Date attribute type and the InputTime style, places it from the parameter list and then calls
 * redo to insert it. undo and redo take that same form out of its container parent and put it
 * back, recording each change, so doOperation must run before either of them. The previous item
 * captured in doOperation decides where redo inserts the form when the group's layout is not free.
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
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewDateTimeFieldOperation extends ViewerParametersOperation {

    /**
     * Group the new form is created in. Its layout type steers doOperation and redo, and it
     * becomes the focus model after undo.
     */
    protected AbstractItemGroup itemGroup;

    /**
     * Localized labels, each looked up by key in the Parameters bundle when the operation is
     * constructed.
     */
    protected String attributeLabelText;
    protected String attributeRequiredText;
    protected String attributeEditableText;
    protected String attributeTypeText;

    protected String objectAttributeNameText;

    protected String numberTypeText;
    protected String textTypeText;
    protected String dateTypeText;
    protected String dateTypeLabelText;
    protected String percentageTypeText;
    protected String categoryTypeText;

    protected String moneyTypeText;
    protected String booleanTypeText;
    protected String intervalTypeText;
    protected String emailTypeText;
    protected String fileTypeText;
    protected String multicategoryTypeText;

    /**
     * Form built by doOperation. undo, redo and getSelectionModels all act on this one instance,
     * so it is null until doOperation has run.
     */
    protected AttributeForm attributeForm;

    protected ResourceBundle parametersBundle;
    protected ResourceBundle operationsBundle;

    protected boolean optionalFlag = false;
    protected boolean readOnlyFlag = false;

    protected ObjectAttribute objectAttribute;
    protected AttributeType attributeType = null;
    protected InputTime inputTimeStyle;

    /**
     * Neighbour passed to addIItem in non-free layouts. It stays null when parameter 0 held no
     * IItem or the layout was free when doOperation ran.
     */
    private IItem previousItem;

    /**
     * Constructor
     *
     * @param model the model of the action to operate
     */
    public NewDateTimeFieldOperation(AbstractModel model) {
        super(model);
        // A container hands over its own item group. Any other model is cast straight to
        // AbstractItemGroup, so a model of neither kind fails here with a ClassCastException.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) model;
        }
        // Both bundles are fetched once, with the locale that is current at construction, and kept
        // for the life of the operation.
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

        // ResourceBundle.getString throws MissingResourceException for an absent key, so a single
        // missing label stops construction.
        attributeLabelText = parametersBundle.getString("attributeLabel");
        attributeRequiredText = parametersBundle.getString("attributeRequired");
        attributeEditableText = parametersBundle.getString("attributeEditable");
        attributeTypeText = parametersBundle.getString("attributeType");
        objectAttributeNameText = parametersBundle.getString("objectAttributeName");
        numberTypeText = parametersBundle.getString("objAttTypeNumber");
        textTypeText = parametersBundle.getString("objAttTypeText");
        dateTypeLabelText = parametersBundle.getString("objAttTypeDate");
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
    public int doOperation(List<OperationParameter> params) {
        // The attribute type and input style come from shared getInstance objects, and the type
        // and style are set on the form before its look and feel is taken from its template.
        inputTimeStyle = (InputTime) InputTime.getInstance();
        attributeType = Date.getInstance();
        attributeForm = new AttributeForm(true, itemGroup);
        attributeForm.setAttType(attributeType);
        attributeForm.setStyle(inputTimeStyle);
        attributeForm.setLookNFeel(attributeForm.getLnFTemplateFor().getClone());

        // The list must have at least two entries and parameter 1 must hold an EVCPoint, or this
        // line throws.
        attributeForm.setPosition((EVCPoint) params.get(1).getValue());
        // The size is applied only when there are exactly three parameters and the third is an
        // EVCDimension. For example, a two-entry list leaves the form at its default size.
        if ((params.size() == 3) && (params.get(2).getValue() instanceof EVCDimension)) {
            attributeForm.setSize((EVCDimension) params.get(2).getValue());
        }

        // Parameter 0 is taken as the previous item only in a non-free layout and only when it is
        // an IItem. In a free layout it is ignored.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE) && params.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) params.get(0).getValue();
        }

        // Insertion is left to redo, so the first run and every later redo follow the same path.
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
        Vector<OperationParameter> ret = new Vector<OperationParameter>();

        // Only the previous item is listed for display, as an IItem, although doOperation also
        // reads a position and an optional size.
        addParameter(ret, "previousItem", IItem.class, "", "", false);

        return ret;
    }

    @Override
    public int undo() {
        // Models are detached before the form is removed, the reverse of redo, which reattaches
        // them after adding it.
        detachModels();
        // The parent is read before removal so the undo record names the container the form left.
        IItemContainer container = attributeForm.getContainerParent();
        container.removeIItem(attributeForm);
        addUndoProperty(new PropertyChangeRecord(container, "remove child"));

        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout type is read again on each redo, so the branch follows the group's layout at
        // that moment rather than the one seen by doOperation.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            // previousItem may be null here when parameter 0 was not an IItem.
            attributeForm.getContainerParent().addIItem(attributeForm, previousItem);
        } else {
            attributeForm.getContainerParent().addIItem(attributeForm);
        }
        addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Each call returns a new list holding only the created form.
        List<AbstractModel> modelsSelected = new ArrayList<AbstractModel>();
        modelsSelected.add(attributeForm);
        return modelsSelected;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // After undo the focus goes back to the item group the form was built in.
        return itemGroup;
    }
}
