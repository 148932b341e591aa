package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Places a form item for one object attribute into an item group. When the group is not inside a
 * row, it also adds a label with the attribute's name. Undo and redo detach and re-add these same
 * items.
 */
public class MoveObjAttToItemsGroupOperation extends ViewerParametersOperation {

    /** Object atribute. */
    private ObjectAttribute objectAttribute;

    /** Destination item group of the object atribute. */
    private AbstractItemGroup group;

    /** Added label. */
    private TextBox label = null;

    /** The attribute form item created for the object attribute. */
    private AttributeForm attributeForm;

    /** Whether the destination group is inside a row. */
    private boolean inRow = false;

    /** Item passed along when adding the new items to a non-free layout. */
    private IItem anchorItem;

    /**
     * Constructor.
     * @param objectAttributeValue The object attribute to be moved.
     */
    public MoveObjAttToItemsGroupOperation(final AbstractModel objectAttributeValue) {

        super(objectAttributeValue);
        objectAttribute = (ObjectAttribute) objectAttributeValue;
    }

    @Override
    public List getParametersToShow() {

        Vector vector = new Vector();
        // Only the destination group (index 0) and the anchor item (index 1) are offered here.
        // doOperation also reads a position at index 2 and dimension pairs from index 3 on, so the
        // caller must supply those.
        addParameter(vector, "destinationFormItemsGroup", AbstractItemGroup.class,
                          "", "", false, false);
        addParameter(vector, "", AttributeForm.class,
                          null, "", false, false);
        return vector;
    }

    /**
     * Adds a new parameter to the vector of parameters for the viewer.
     * @param parameters The vector containing the parameters for the viewer.
     * @param parName The name of the parameter.
     * @param parClass The class of the parameter.
     * @param value The value assigned to the parameter.
     * @param defValue The default value of the parameter.
     * @param userDefined If true, the parameter will be immediately displayed by the viewer.
     * @param userEditable If true, the user will be able to type the parameter value.
     */
    private void addParameter(final Vector parameters, final String parName,
                              final Class parClass, final Object value, final Object defValue,
                              final boolean userDefined, final boolean userEditable) {

        OperationParameter parameter = new OperationParameter();
        parameter.setName(parName);
        parameter.setType(parClass);
        parameter.setValue(value);
        parameter.setDefaultValue(defValue);
        parameter.setUserDefined(userDefined);
        parameter.setReadOnly(!userEditable);
        parameters.add(parameter);
    }

    @Override
    public int doOperation(final List parameters) {

        List<EVCDimension> sizes;
        EVCPoint destinationPoint;
        EVCDimension itemDimension;

        group = (AbstractItemGroup) ((OperationParameter) parameters.get(0)).getValue();
        anchorItem = (IItem) ((OperationParameter) parameters.get(1)).getValue();
        // Everything that follows depends on this. Outside a row a label is created, and the
        // dimension list starts with the label size.
        inRow = (Utils.returnItem(group, Row.class) != null);

        sizes = getDimensions(parameters, !inRow);

        //object attribute outside a row will have a label
        if (!inRow) {
            label = new Label(group);
            label.setText(objectAttribute.getName());
            label.setLookNFeel(group.getCanvasObject().getLnFTemplate().getTextBox().getClone());
            label.setPosition((EVCPoint) ((OperationParameter) parameters.get(2)).getValue());
            label.setSize(sizes.get(0));
            // The form sits to the right of the label on the same y. With the point at (100, 40)
            // and a label 80 wide, the form starts at (180, 40).
            destinationPoint = new EVCPoint(((EVCPoint) ((OperationParameter) parameters.get(2)).getValue()).x
                    + sizes.get(0).width,
                    ((EVCPoint) ((OperationParameter) parameters.get(2)).getValue()).y);
            itemDimension = sizes.get(1);
        } else {
            destinationPoint = new EVCPoint(((EVCPoint) ((OperationParameter) parameters.get(2)).getValue()).x,
                    ((EVCPoint) ((OperationParameter) parameters.get(2)).getValue()).y);
            itemDimension = sizes.get(0);
        }

        //create attribute form
        attributeForm = createForm(objectAttribute, group, true);

        //adjust label position
        if (!inRow) {
            // Centers label and form vertically. A label 30 high beside a form 20 high moves the
            // form down by 5. Otherwise the label's top style is moved down by half the
            // difference, except for category and multi-category attributes.
            if (label.getSize().height > itemDimension.height) {
                destinationPoint.y = (int) (destinationPoint.y + (label.getSize().height - itemDimension.height) / 2);
            } else {
                if (!(objectAttribute.getAttType() instanceof Category)
                        && !(objectAttribute.getAttType() instanceof MultiCategory)) {
                    label.getLookNFeel().getPositioningStyle()
                        .setTop(label.getPosition().y
                                + (itemDimension.height - label.getSize().height) / 2);
                }
            }
        }

        attributeForm.setPosition(destinationPoint);
        attributeForm.setSize(itemDimension);
        attributeForm.setObjectAttribute(objectAttribute);

        // Redo repeats this exact add order for each layout type, so change both together. In
        // non-free layouts the form is added before the label, both against the anchor item.
        if (group.getLayoutType().equals(LayoutType.FREE)) {
            if (!inRow) {
                attributeForm.getContainerParent().addIItem(label);
            }
            attributeForm.getContainerParent().addIItem(attributeForm);
        } else {
            attributeForm.getContainerParent().
                addIItem(attributeForm, anchorItem);

            if (!inRow) {
                attributeForm.getContainerParent().
                    addIItem(label, anchorItem);
            }
        }

        addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(),
                "add child"));
        return 0;
    }

    /**
     * Obtains the first match of the dimensions stored with the groupDestination-formPoint-dimension.
     * @param params The operation parameters holding the dimensions.
     * @param includingLabel Indicates if the list of parameters include the dimension of the label
     * @return The corresponding dimensions (label and item) for this item group.
     */
    private List<EVCDimension> getDimensions(final List params, final boolean includingLabel) {
        List<EVCDimension> sizes = new ArrayList<>();
        // Dimensions come after the group, anchor and position (indexes 0-2). There is one (label,
        // item) pair per attribute, in the order of the parent's attribute list. For the attribute
        // at k = 2, the label size is at 7 and the item size at 8.
        int index = 3;
        String objName = objectAttribute.getName();
        List listObjectAttribute = objectAttribute.getParent().getlistObjectAttribute();
        for (int k = 0; k < listObjectAttribute.size(); k++) {
            // Matches by name, so the first attribute with this name decides the index.
            if (((ObjectAttribute) listObjectAttribute.get(k)).getName().equals(objName)) {
                 index = index + 2 * k;
                 if (includingLabel) {
                     sizes.add((EVCDimension) ((OperationParameter) params.get(index)).getValue());
                 }
                 sizes.add((EVCDimension) ((OperationParameter) params.get(index + 1)).getValue());
                 return sizes;
            }
        }
        // Returns null when no attribute of the parent has this name.
        return null;
    }

    @Override
    public int undo() {

        // Undo detaches models before removing the items. Redo re-adds the items and reattaches
        // last, the reverse order.
        detachModels();
        attributeForm.getContainerParent().removeIItem(attributeForm);
        // A label exists only when the group was outside a row when doOperation ran.
        if (label != null) {
            attributeForm.getContainerParent().removeIItem(label);
        }

        if (attributeForm.getObjectAttribute() != null) {
            // Keeps the attribute's list of item forms in step with the canvas; redo adds the form
            // back.
            attributeForm.getObjectAttribute().removeItemForm(attributeForm);
        }

        addUndoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(),
                "remove child"));
        return 0;
    }

    @Override
    public int redo() {

        if (group.getLayoutType().equals(LayoutType.FREE)) {
            if (label != null) {
                attributeForm.getContainerParent().addIItem(label);
            }
            attributeForm.getContainerParent().addIItem(attributeForm);
        }  else {
            attributeForm.getContainerParent().
            addIItem(attributeForm, anchorItem);

            if (label != null) {
                attributeForm.getContainerParent().
                addIItem(label, anchorItem);
            }
        }

        if (attributeForm.getObjectAttribute() != null) {
            attributeForm.getObjectAttribute().addItemForm(attributeForm);
        }

        reattachModels();
        return 0;
    }

    @Override
    public int getType() {

        return 7;
    }

    @Override
    public boolean canRedo() {

        return true;
    }

    /**
     * Creates an attribute form for an attribute.
     * @param attribute The attribute for which the attribute form will be used.
     * @param container The container of the form.
     * @param isGlobal Flag passed to the form constructor.
     * @return The new created attribute form.
     */
    private AttributeForm createForm(final ObjectAttribute attribute,
            final AbstractItemGroup container, final boolean isGlobal) {

        AttributeForm form = null;

        // Category and multi-category attributes get a category item that carries the attribute's
        // value as its default.
        if ((attribute.getAttType() instanceof Category)
                || (attribute.getAttType() instanceof MultiCategory)) {
            form = new ObjectAttributeCategoryItem(isGlobal, container);
            ((ObjectAttributeCategoryItem) form).setDefaultValue(attribute.getValues());
            ((ObjectAttributeCategoryItem) form).setStyle(attribute.getDefaultStyle());
        } else {
            form = new AttributeForm(isGlobal, container);
            form.setStyle(attribute.getDefaultStyle());
        }

        // The look-and-feel follows the default style, not the attribute type. Any NativeDropDown
        // style gets the template's native drop-down element.
        if (attribute.getDefaultStyle() instanceof NativeDropDown) {
            form.setLookNFeel(container.getLnFTemplateFor(LnFComponentType.NATIVEDROPDOWN).getClone());
        } else {
            form.setLookNFeel(container.getCanvasObject().getLnFTemplate().getDefaultByLookNFeelClass(LnFAttributeForm.class).getClone());
        }
        form.setAttType(attribute.getAttType());
        return form;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> list = new ArrayList<AbstractModel>();
        list.add(attributeForm);
        if (this.label != null) {
            list.add(label);
        }
        return list;
    }

    @Override
    public List<AbstractModel> getModelsCreated() {

        // The created models are exactly the selected ones: the form, plus the label when one was
        // made.
        return this.getSelectionModels();
    }

    @Override
    public AbstractModel getFocusModelUndo() {

        return this.group;
    }

}
