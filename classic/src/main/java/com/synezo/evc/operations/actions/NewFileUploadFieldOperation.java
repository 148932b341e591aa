/*
 * Creates a file-upload input field in an item group as a step that can be undone. The constructor
 * loads both resource bundles, finds the target group and reads localized labels. doOperation
 * builds an AttributeForm with the file attribute type and the InputFile style, positions and
 * optionally sizes it from the parameters, and calls redo to insert it. undo and redo move that
 * one form out of its container parent and back, logging a property change each time, so
 * doOperation must come first.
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
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.InputFile;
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

public class NewFileUploadFieldOperation extends ViewerParametersOperation {

    /**
     * Target group for the form. It supplies the layout type read by doOperation and redo, and it
     * is returned as the focus model after undo.
     */
    protected AbstractItemGroup itemGroup;

    /**
     * Localized labels, each resolved by key from the Parameters bundle during construction.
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
     * The single form created in doOperation. undo, redo and getSelectionModels depend on it, so
     * calling them earlier finds it null.
     */
    protected AttributeForm attributeForm;

    protected ResourceBundle parametersBundle;
    protected ResourceBundle operationsBundle;

    protected boolean optionalFlag = false;

    protected ObjectAttribute objectAttribute;
    protected AttributeType attributeType = null;
    protected InputFile inputFileStyle;

    /**
     * Passed to addIItem when the layout is not free. It stays null if parameter 0 was not an
     * IItem or the layout was free in doOperation.
     */
    private IItem previousItem;

    /**
     * Constructor.
     *
     * @param focusModel Model where the focus must be set.
     */
    public NewFileUploadFieldOperation(AbstractModel focusModel) {

        super(focusModel);
        // The bundles are loaded before the model is examined, with the locale current at
        // construction time.
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        // An ItemContainer gives up its item group. Anything else is cast to AbstractItemGroup and
        // throws ClassCastException if it is not one.
        if (focusModel instanceof ItemContainer) {
            itemGroup = ((ItemContainer) focusModel).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) focusModel;
        }

        // A missing key makes getString throw MissingResourceException, so construction fails on
        // the first absent label.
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
        // The shared InputFile style and FileAttributeType instance are set on the form before its
        // look and feel is cloned from the form's template.
        inputFileStyle = (InputFile) InputFile.getInstance();
        attributeType = FileAttributeType.getInstance();
        attributeForm = new AttributeForm(true, itemGroup);
        attributeForm.setAttType(attributeType);
        attributeForm.setStyle(inputFileStyle);
        attributeForm.setLookNFeel(attributeForm.getLnFTemplateFor().getClone());

        // Needs at least two parameters, with an EVCPoint at index 1, or this throws.
        attributeForm.setPosition((EVCPoint) params.get(1).getValue());
        // The size is set only for exactly three parameters whose third value is an EVCDimension.
        // Two parameters, or a third of another type, keep the default size.
        if ((params.size() == 3) && (params.get(2).getValue() instanceof EVCDimension)) {
            attributeForm.setSize((EVCDimension) params.get(2).getValue());
        }

        // In a free layout parameter 0 is ignored. Otherwise it is kept only when it is an IItem.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE) && params.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) params.get(0).getValue();
        }

        // redo does the actual insertion, so the first execution and later redos share one path.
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

        // Only the previous item is listed for display, even though doOperation also consumes a
        // position and an optional size.
        addParameter(ret, "previousItem", IItem.class, "", "", false);

        return ret;
    }

    @Override
    public int undo() {
        // Detach happens before removal, the mirror of redo, which reattaches after adding.
        detachModels();
        // The container is taken before removal so the undo record refers to the container the
        // form was removed from.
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
        // The layout is read at each call, so the insertion branch follows the group's current
        // layout.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            // previousItem may be null here if no IItem was given in parameter 0.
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
        // A new list with just the created form is built on each call.
        List<AbstractModel> modelsSelected = new ArrayList<AbstractModel>();
        modelsSelected.add(attributeForm);
        return modelsSelected;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // Undo moves focus back to the group the form was created in.
        return itemGroup;
    }

}
