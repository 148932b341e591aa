package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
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

import org.eclipse.draw2d.FigureUtilities;

/**
 * Operation to move a Business Object to a particular Attribute Form
 */
public class MoveBusinessObjectToAttributeForm extends Operation {

    /**
     * The business object given as the operation source; the form item ends up bound to it.
     */
    private BusinessObject targetBusinessObject;

    /**
     * Set only when the form item was already a SelectBOAttribute; undo writes it back.
     */
    private BusinessObject originalBusinessObject;

    private AttributeForm attributeForm;

    private AbstractItemGroup itemGroup;

    /**
     * Non-null only when a replacement SelectBOAttribute was built; undo, redo and selection all
     * branch on this.
     */
    private SelectBOAttribute selectBOAttribute;
    /**
     * Recorded after the move but before fitSizeToValues, so undo can return to the pre-fit size.
     */
    private EVCDimension originalSize;

    /**
     * The source must be a BusinessObject, or this cast fails when the operation is created.
     */
    public MoveBusinessObjectToAttributeForm(AbstractModel source) {
        super(source);
        targetBusinessObject = (BusinessObject) source;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #doOperation(java.util.List)
     */
    public int doOperation(List listOfParams) {
        // Cleared on every run so a replacement left from an earlier run cannot steer the branches
        // below.
        selectBOAttribute = null;
        int index = 0;
        attributeForm = (AttributeForm) ((OperationParameter) listOfParams
            .get(0)).getValue();
        // Only category items can be rebound; any other form returns 2 before anything changes.
        if (!(attributeForm instanceof CategoryItem)) { return 2;

        }

        itemGroup = ((CategoryItem) attributeForm).getParentItemGroup();

        // A plain category item is swapped for a new SelectBOAttribute, while an existing
        // SelectBOAttribute just has its business object replaced.
        if (!(attributeForm instanceof SelectBOAttribute)) {
            // The orders of this formItem in the parent
            index = itemGroup.getIItems().indexOf(attributeForm);

            // A new SelectBOAttribute is needed
            selectBOAttribute = new SelectBOAttribute(attributeForm
                .isEditable(), itemGroup, targetBusinessObject, false);
            // Style, orientation, type, editability, position, size and look are copied so the
            // replacement shows exactly like the item it takes over from.
            selectBOAttribute.setStyle(attributeForm.getStyle());
            selectBOAttribute.setOrientation(((CategoryItem) attributeForm)
                .getOrientation());
            selectBOAttribute.setAttType(attributeForm.getAttType());
            selectBOAttribute.setEditable(attributeForm.isEditable());
            selectBOAttribute.setPosition(attributeForm.getPosition());

            selectBOAttribute.setSize(attributeForm.getSize());
            selectBOAttribute.setLookNFeel(attributeForm.getLookNFeel());
            // and remove the original attribute form
            attributeForm.remove();
        }
        else {

            // We store the original businessObject for undoing purposes
            originalBusinessObject = ((SelectBOAttribute) attributeForm)
                .getBusinessObject();
            // And now we replace the old businessObject with the new businessObject
            ((SelectBOAttribute) attributeForm)
                .setBusinessObject(targetBusinessObject);

        }

        // Events are cloned before they are retargeted, so the new model already holds them when
        // references are pointed at it.
        if (selectBOAttribute != null) {
            // We clone all the events from the original model to the destination model
            EventsUtils.cloneEvents(attributeForm, selectBOAttribute);

            // Once all the events are cloned, we need to retarget the events from the original model.
            EventsUtils.reTargetEvents(attributeForm, selectBOAttribute);

            // Now we remove all those references cause they're from the elements to delete
            EventsUtils.removeEventsReferences(attributeForm);

            // We add the category item to the item group
            if (index > 0) {
                // Inserted after the item that preceded the original. For example, an original at
                // index 3 goes after the item at index 2.
                itemGroup.addIItem(selectBOAttribute, itemGroup.getIItems().get(
                    index - 1));
            }
            else {
                // Index 0 (first item) or -1 (not found) has no predecessor, so the item is added
                // without an anchor.
                itemGroup.addIItem(selectBOAttribute);
            }

            // With the creation of a new category item we also add the property too, for this undo
            // needs to know that this category needs an addChildren
            addRedoProperty(new PropertyChangeRecord(itemGroup, "add child"));

            // The user id of the new category item must be the same as the deleted one
            // for cicle relation puroses
            selectBOAttribute.freeId();
            selectBOAttribute.setUserId(attributeForm.getUserId());
        }

        // Store the original size of the category
        if (selectBOAttribute != null) {
            // Read before fitSizeToValues runs, so it holds the size copied from the original
            // item.
            originalSize = new EVCDimension(((GraphicalLook) selectBOAttribute).getSize());

        }
        else {
            originalSize = new EVCDimension(((GraphicalLook) attributeForm).getSize());

        }

        if (selectBOAttribute != null) {
            // The style is compared by its string form; only radiobutton and checkbox styles are
            // resized to fit their values.
            if (selectBOAttribute.getStyle().toString().compareTo("radiobutton") == 0
                || selectBOAttribute.getStyle().toString().compareTo("checkbox") == 0) {
                fitSizeToValues(selectBOAttribute);

                // With the creation of a new category item we also add the property too, for this undo
                // needs to know about this size change
                addRedoProperty(new PropertyChangeRecord(selectBOAttribute,
                    CssStylePropertyType.P_DIMENSION_STYLE.getName()));

            }
        }
        else {
            // This branch runs only when attributeForm is already a SelectBOAttribute, so the cast
            // inside fitSizeToValues holds.
            if (attributeForm.getStyle().toString().compareTo("radiobutton") == 0
                || attributeForm.getStyle().toString().compareTo("checkbox") == 0) {
                fitSizeToValues((CategoryItem) attributeForm);

                // With the creation of a new category item we also add the property too, for this undo
                // needs to know about this size change
                addRedoProperty(new PropertyChangeRecord(attributeForm,
                    CssStylePropertyType.P_DIMENSION_STYLE.getName()));

            }
        }

        if (selectBOAttribute == null) {
            // A layout change is recorded only when no replacement was made; the replacement path
            // records "add child" instead.
            addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(),
                "_layout"));
        }

        return 0;
    }

    /**
     * Resizes the category item so that all its values fit.
     */
    private void fitSizeToValues(CategoryItem cItem) {

        // The argument is cast to SelectBOAttribute, so callers must pass one. False orientation
        // stacks values at 20 per row: 3 values give height 60, and none gives the 20 minimum.
        // Width is kept.
        if (!cItem.getOrientation()) {
            // vertical
            int height = 0;

            height = 20 * ((SelectBOAttribute) cItem).getDefaultValue().size();
            if (height == 0) {
                height = 20;
            }
            cItem.setSize(cItem.getSize().width, height);
        }
        else if (cItem.getOrientation()) {
            // Horizontal width is the text width of each value in verdanaSmall plus 30, summed.
            // For example, values 40 and 25 wide give 135. Height is fixed at 20.
            int width = 0;
            String categoryValue = "";

            for (int i = 0; i < ((SelectBOAttribute) cItem).getDefaultValue().size(); i++) {
                // Default values are cast to String, so the list must hold only strings.
                categoryValue = ((SelectBOAttribute) cItem)
                    .getDefaultValue().get(i);
                width += FigureUtilities.getTextExtents(categoryValue,
                    GefUtilities.verdanaSmall).width + 30;

            }
            if (width == 0) {
                // With no values the width would be 0, so a 20 minimum is used.
                width = 20;
            }
            cItem.setSize(width, 20);

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #getParametersToShow()
     */
    public List getParametersToShow() {
        // A single AttributeForm parameter; doOperation reads it from index 0.
        Vector vec = new Vector();
        addParameter(vec, "", AttributeForm.class, "", "", false, false);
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
        op.setNameKey(mssgKey);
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
        // The replacement is removed and the original restored before events are moved back to the
        // original.
        if (selectBOAttribute != null) {
            // Remove the new attribute form
            selectBOAttribute.remove();
            attributeForm.restore();

        }
        else {
            // Restore the old business object
            ((SelectBOAttribute) attributeForm)
                .setBusinessObject(originalBusinessObject);
        }
        if (selectBOAttribute != null) {
            // Events return to the original only after it is back in the model.
            EventsUtils.reTargetEvents(selectBOAttribute, attributeForm);
            EventsUtils.restoreEventsReferences(attributeForm);
            // Remove the old references
            EventsUtils.removeEventsReferences(selectBOAttribute);
        }

        // Puts back the size recorded in doOperation and records a dimension change so views
        // refresh.
        if (!originalSize.equals(new EVCDimension(((GraphicalLook) attributeForm).getSize()))) {
            ((GraphicalLook) attributeForm).setSize(originalSize);
            addUndoProperty(new PropertyChangeRecord(attributeForm,
                CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }

        if (attributeForm != null) {
            // A layout change on the container is recorded on every undo.
            addUndoProperty(new PropertyChangeRecord(attributeForm
                .getContainerParent(), "_layout"));
        }
        return 0;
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

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
     * #redo()
     */
    public int redo() {
        // Redo reuses the replacement built in doOperation, so its copied properties and user id
        // stay the same.
        if (selectBOAttribute != null) {
            // add the new one
            attributeForm.remove();
            selectBOAttribute.restore();
            // Retarget the events from the original model to the new one
            EventsUtils.reTargetEvents(attributeForm, selectBOAttribute);

            // Restore the events on the category
            EventsUtils.restoreEventsReferences(selectBOAttribute);

            // Now we remove all those references cause they're from the elements to delete
            EventsUtils.removeEventsReferences(attributeForm);
        }
        else {
            // Change the business object
            ((SelectBOAttribute) attributeForm)
                .setBusinessObject(targetBusinessObject);
            if (attributeForm.getStyle().toString().compareTo("radiobutton") == 0
                || attributeForm.getStyle().toString().compareTo("checkbox") == 0) {
                fitSizeToValues((CategoryItem) attributeForm);
            }
        }

        return 0;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
     */
    public boolean canRedo() {
        return true;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getSelectionModels()
     */
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> selectionModels = new ArrayList<AbstractModel>();
        // Selection follows whichever model is on the canvas after the operation.
        if (selectBOAttribute != null) {
            selectionModels.add(selectBOAttribute);
        }
        else {
            selectionModels.add(attributeForm);
        }

        return selectionModels;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getSelectionModelsUndo()
     */
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> selectionModels = new ArrayList<AbstractModel>();
        // After undo the original form item is selected.
        if (attributeForm != null) {
            selectionModels.add(attributeForm);
        }
        return selectionModels;
    }
}
