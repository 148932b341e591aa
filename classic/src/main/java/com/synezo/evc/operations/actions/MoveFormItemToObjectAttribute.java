package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operation to move a FormItem to a particular Object Attribute
 * This operation works with normal form items (textbox, checkbox, ...) and
 * category items to be transformed into object attribute category items.
 */
public class MoveFormItemToObjectAttribute extends Operation {

    /**
     * The object attribute the item was bound to before; it may be null, and undo then leaves the
     * item unbound.
     */
    private ObjectAttribute previousObjectAttribute;

    private ObjectAttribute targetObjectAttribute;

    private IFormItem formItem;

    private AbstractItemGroup itemGroup;

    /**
     * Non-null only when a plain CategoryItem was replaced by an ObjectAttributeCategoryItem.
     */
    private CategoryItem newCategoryItem;

    /**
     * Size recorded after the move, for undo to return to.
     */
    private EVCDimension originalSize;

    public MoveFormItemToObjectAttribute(AbstractModel source) {
        super(source);
        // The source must implement IFormItem, or this cast fails when the operation is created.
        formItem = (IFormItem) source;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #doOperation(java.util.List)
     */
    public int doOperation(List listOfParams) {
        // Reset on each run so undo and redo follow only this run's branch.
        newCategoryItem = null;
        int index = 0;
        targetObjectAttribute = (ObjectAttribute) ((OperationParameter) listOfParams
            .get(0)).getValue();

        // Read before the item is removed, since the group is needed later to reinsert.
        itemGroup = formItem.getParentItemGroup();

        // The attribute type of the formItem and the ObjectAttribute should match in that
        // way the category items could be converted in object attribute category items
        if (formItem.getAttType() instanceof Category) {
            // A Category form item accepts only a Category target.
            if ((targetObjectAttribute.getAttType() instanceof Category) == false) {
                return 2;
            }
        }
        else if (formItem.getAttType() instanceof MultiCategory) {
            // A MultiCategory form item accepts either a Category or a MultiCategory target.
            if ((targetObjectAttribute.getAttType() instanceof Category == false)
                && (targetObjectAttribute.getAttType() instanceof MultiCategory == false)) {
                return 2;
            }
        }
        // If is neither a Category o a MultiCategory then the target must not be a Category or MultiCategory
        else if ((targetObjectAttribute.getAttType() instanceof Category)
            || (targetObjectAttribute.getAttType() instanceof MultiCategory)) {
            // Returned before anything is unbound, so a rejected move leaves the item as it was.
            return 2;
        }

        // Kept for undo and redo; null when the item had no object attribute.
        previousObjectAttribute = formItem.getObjectAttribute();
        // Remove the old object attribute in case is necessary
        if (null != previousObjectAttribute) {
            previousObjectAttribute.removeItemForm(formItem);
        }

        if (!(formItem instanceof CategoryItem)) {
            // This is a simple move of this element to a new target
            formItem.setObjectAttribute(targetObjectAttribute);
            // The link is kept on both sides: the item points to the attribute and the attribute
            // lists the item.
            targetObjectAttribute.addItemForm(formItem);
        }
        else if (!(formItem instanceof ObjectAttributeCategoryItem)) {
            // The orders of this formItem in the parent
            index = itemGroup.getIItems().indexOf(formItem);

            // Removed only after its index was taken, so the replacement can go back into the same
            // place.
            itemGroup.removeIItem(formItem);

            // With the deletion of a new category item we also add the property too, for this undo
            // needs to know that this category needs an removeChildren
            addRedoProperty(new PropertyChangeRecord(itemGroup, "remove child"));

            //The formItem is a category item, it must be replaced by a new object attribute category item
            newCategoryItem = new ObjectAttributeCategoryItem(((CategoryItem) formItem)
                .isEditable(), itemGroup);
            // Properties are copied so the replacement looks and behaves like the removed item.
            newCategoryItem.setStyle(((CategoryItem) formItem).getStyle());
            newCategoryItem.setOrientation(((CategoryItem) formItem)
                .getOrientation());
            newCategoryItem.setAttType(((CategoryItem) formItem).getAttType());
            newCategoryItem.setEditable(((CategoryItem) formItem).isEditable());
            newCategoryItem.setPosition(((CategoryItem) formItem).getPosition());
            newCategoryItem.setSize(((CategoryItem) formItem).getSize());
            newCategoryItem.setLookNFeel(((CategoryItem) formItem)
                .getLookNFeel());
            // Add the object attribute to the parent and then set the parent from one to the other
            targetObjectAttribute.getParent().addField(
                targetObjectAttribute);
            // The new item is linked both ways, as in the simple-move branch.
            targetObjectAttribute.addItemForm(newCategoryItem);

            newCategoryItem.setObjectAttribute(targetObjectAttribute);

            // We clone all the events from the original model to the destination model
            EventsUtils.cloneEvents((CategoryItem) formItem, newCategoryItem);

            // Once all the events are cloned, we need to retarget the events from the original model.
            EventsUtils.reTargetEvents((CategoryItem) formItem, newCategoryItem);

            // Now we remove all those references cause they're from the elements to delete
            EventsUtils.removeEventsReferences((CategoryItem) formItem);

            // The user id of the new category item must be the same as the deleted one
            // for cicle relation puroses
            newCategoryItem.freeId();
            newCategoryItem.setUserId(((CategoryItem) formItem).getUserId());

            // We add the category item to the item group
            if (index > 0) {
                // The original was already removed, so index - 1 is still its predecessor. For
                // example, an original at 2 goes after the item at 1, and index 0 or -1 uses a
                // plain add.
                itemGroup.addIItem(newCategoryItem, itemGroup.getIItems().get(
                    index - 1));
            }
            else {
                itemGroup.addIItem(newCategoryItem);
            }
            // With the creation of a new category item we also add the property too, for this undo
            // needs to know that this category needs an addChildren
            addRedoProperty(new PropertyChangeRecord(itemGroup, "add child"));

        }
        else {
            // This is a simple move of an existing ObjecAttributeCategoryItem
            formItem.setObjectAttribute(targetObjectAttribute);
            targetObjectAttribute.addItemForm(formItem);

        }
        // Store the original size of the category
        if (newCategoryItem != null) {
            // The replacement copied the original's size, so this is the size before any change.
            originalSize = ((GraphicalLook) newCategoryItem).getLookNFeel().getSize();

        }
        else {
            originalSize = ((GraphicalLook) formItem).getLookNFeel().getSize();

        }

        if (newCategoryItem == null) {
            // Only moves without a replacement record a layout change; the replacement path
            // records child changes instead.
            addRedoProperty(new PropertyChangeRecord(((GraphicalLook) formItem).getContainerParent(),
                "_layout"));
        }

        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #getParametersToShow()
     */
    public List getParametersToShow() {
        Vector vec = new Vector();
        addParameter(vec, "", ObjectAttribute.class, "", "", false, false);
        return vec;
    }

    /**
     * Add a parameter to show in the operation.
     *
     * @param vec
     *                dest.
     * @param mssgKey
     *                key to the name of the parameter in the message bundle.
     * @param typeCl
     *                Class of the Type of the parameter value.
     * @param value
     *                value of the parameter.
     * @param asConstraint
     *                a string representing the way to implement the restriction
     *                (if necessary, null otherwise).
     * @param isUserDefined
     *                is the parameter user defined? (true or false).
     * @param hidden
     *                wheter this parameter must not be seen my the user
     */
    protected void addParameter(Vector vec,
                                String mssgKey,
                                Class typeCl,
                                String value,
                                String asConstraint,
                                boolean isUserDefined,
                                boolean hidden) {
        OperationParameter op = new OperationParameter();
        op.setName(mssgKey);
        op.setType(typeCl);
        op.setValue(value);
        op.setConstraint(asConstraint);
        op.setUserDefined(isUserDefined);
        op.setVisible(!hidden);
        vec.add(op);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #undo()
     */
    public int undo() {
        // The three branches mirror those of doOperation: plain item, replaced category item, and
        // existing object attribute category item.
        if (!(formItem instanceof CategoryItem)) {
            // Just assign the previous objectAttribute
            targetObjectAttribute.removeItemForm(formItem);

            // With no previous attribute, the item is left with a null object attribute.
            if (previousObjectAttribute != null) {
                previousObjectAttribute.addItemForm(formItem);
            }
            formItem.setObjectAttribute(previousObjectAttribute);
        }
        else if (!(formItem instanceof ObjectAttributeCategoryItem)) {
            //Restore the original category item
            int index = itemGroup.getIItems().indexOf(newCategoryItem);

            // The position is read first so the original goes back where the replacement stood.
            itemGroup.removeIItem(newCategoryItem);

            // With the removal of a category item we also add the property too, for this undo
            // know that this category needs an addChild
            addUndoProperty(new PropertyChangeRecord(itemGroup, "remove child"));

            // Restore the old object attribute and all the restorations
            targetObjectAttribute.removeItemForm(newCategoryItem);
            if (previousObjectAttribute != null) {
                previousObjectAttribute.addItemForm(formItem);
            }
            formItem.setObjectAttribute(previousObjectAttribute);

            // Events go back to the original only after its object attribute is restored.
            EventsUtils.reTargetEvents(newCategoryItem, (CategoryItem) formItem);

            // Restore the events on the category
            EventsUtils.restoreEventsReferences((CategoryItem) formItem);

            // Remove the old references
            EventsUtils.removeEventsReferences(newCategoryItem);

            // The same predecessor rule as in doOperation, applied to put back the original.
            if (index > 0) {
                itemGroup.addIItem(formItem, itemGroup.getIItems().get(
                    index - 1));
            }
            else {
                itemGroup.addIItem(formItem);
            }
            // With the creation of a new category item we also add the property too, for this undo
            // needs to know that this category needs an addChildren
            addUndoProperty(new PropertyChangeRecord(itemGroup, "add child"));
        }
        else {
            //Just assign the previous objectAttribute
            targetObjectAttribute.removeItemForm(formItem);

            if (previousObjectAttribute != null) {
                previousObjectAttribute.addItemForm(formItem);
            }
            formItem.setObjectAttribute(previousObjectAttribute);
        }

        // Puts back the size recorded in doOperation and records a dimension change.
        if (((GraphicalLook) formItem).getLookNFeel().getSize() != originalSize) {
            ((GraphicalLook) formItem).setSize(originalSize);
            addUndoProperty(new PropertyChangeRecord(formItem,
                CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }

        if (formItem != null) {
            // A layout change on the container is recorded on every undo.
            addUndoProperty(new PropertyChangeRecord(((GraphicalLook) formItem)
                .getContainerParent(), "_layout"));
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #redo()
     */
    public int redo() {
        // Redo repeats the relinking without the type checks, which already passed in doOperation.
        if (!(formItem instanceof CategoryItem)) {
            // Just assign the target objectAttribute again

            if (previousObjectAttribute != null) {
                previousObjectAttribute.removeItemForm(formItem);
            }
            if (targetObjectAttribute != null) {
                targetObjectAttribute.addItemForm(formItem);
            }

            formItem.setObjectAttribute(targetObjectAttribute);

        }
        else if (!(formItem instanceof ObjectAttributeCategoryItem)) {
            // redo removing the original and restoring the new ones
            int index = itemGroup.getIItems().indexOf(formItem);

            // The index is read before removal, so the replacement takes the original's place.
            itemGroup.removeIItem(formItem);

            if (previousObjectAttribute != null) {
                previousObjectAttribute.removeItemForm(formItem);
            }
            if (targetObjectAttribute != null) {
                targetObjectAttribute.addItemForm(newCategoryItem);
            }

            newCategoryItem.setObjectAttribute(targetObjectAttribute);

            // Events move to the replacement only after it is linked to the target attribute.
            EventsUtils
                .reTargetEvents((CategoryItem) formItem, newCategoryItem);

            // Restore the events on the category
            EventsUtils.restoreEventsReferences(newCategoryItem);

            // Remove the old references
            EventsUtils.removeEventsReferences((CategoryItem) formItem);

            // The same predecessor rule as in doOperation.
            if (index > 0) {
                itemGroup.addIItem(newCategoryItem, itemGroup.getIItems().get(
                    index - 1));
            }
            else {
                itemGroup.addIItem(newCategoryItem);
            }

        }
        else {
            if (previousObjectAttribute != null) {
                previousObjectAttribute.removeItemForm(formItem);
            }
            if (targetObjectAttribute != null) {
                targetObjectAttribute.addItemForm(formItem);
            }
            formItem.setObjectAttribute(targetObjectAttribute);
        }
        return 0;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
     */
    public boolean canRedo() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #getType()
     */
    public int getType() {
        return 7;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getSelectionModels()
     */
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> selectionModels = new ArrayList<AbstractModel>();
        // The replacement is selected when one was made, otherwise the source item.
        if (newCategoryItem != null) {
            selectionModels.add(newCategoryItem);
        }
        else {
            selectionModels.add(getSourceModel());
        }
        return selectionModels;
    }
}
