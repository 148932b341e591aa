package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.CopyRetargetAction;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An operation to copy items.
 */
public abstract class CopyOperation extends Operation {

    /** The model to paste. */
    private AbstractModel model;

    /**
     * Instantiates a new copy operation.
     * 
     * @param eModel
     *            the model.
     */
    public CopyOperation(final AbstractModel eModel) {
        super(eModel);
    }

    /**
     * Checks if is in current item group.
     * 
     * @param item
     *            the item.
     * @return true, if is in current item group.
     */
    protected boolean isInCurrentItemGroup(final IItem item) {
        final boolean returnValue;
        // Throws NullPointerException if no canvas is open, or if the item has
        // no parent item group.
        if (EditorManager.getCurrentCanvas().getItemGroup().equals(item.getParentItemGroup().getCanvasObject().getItemGroup())) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Gets the parameters to show.
     * 
     * @return the parameters to show.
     */
    @Override
    public List getParametersToShow() {
        // The parameters start as follows: fireEvent is true, both duplicate flags are false, and
        // the other values are empty strings rather than null.
        final Vector parametersToShow = new Vector();
        addParameter(parametersToShow, "destinationItemGroup", AbstractItemGroup.class, "", "", false, false);
        addParameter(parametersToShow, "position", EVCPoint.class, "", "", false, false);
        addParameter(parametersToShow, "fireEvent", Boolean.class, Boolean.valueOf(true), "", false, false);
        addParameter(parametersToShow, "referenceItem", GraphicalLook.class, "", "", false, false);
        addParameter(parametersToShow, "isDuplicateOperation", Boolean.class, Boolean.valueOf(false), "", false, false);
        addParameter(parametersToShow, "isDuplicateImageOperation", Boolean.class, Boolean.valueOf(false), "", false,
                false);
        return parametersToShow;
    }

    /**
     * Adds the parameter.
     * 
     * @param vector
     *            the vector.
     * @param sName
     *            the name.
     * @param clazz
     *            the class.
     * @param oValue
     *            the value.
     * @param oDefaultValue
     *            the default value.
     * @param bOptional
     *            the optional value.
     * @param brequired
     *            true, if is required.
     */
    protected void addParameter(final Vector vector, final String sName, final Class clazz, final Object oValue,
            final Object oDefaultValue, final boolean bOptional, final boolean brequired) {
        final OperationParameter op = new OperationParameter();
        op.setName(sName);
        op.setType(clazz);
        op.setValue(oValue);
        op.setDefaultValue(oDefaultValue);
        op.setOptional(bOptional);
        op.setRequired(brequired);
        vector.add(op);
    }

    /**
     * Gets the item.
     * 
     * @return the item.
     */
    public IItem getItem() {
        // Returns null here, so getSelectionModels gives an empty list unless a subclass overrides
        // this.
        return null;
    }

    /**
     * Sets the model.
     * 
     * @param model
     *            the model to set.
     */
    public void setModel(final AbstractModel model) {
        this.model = model;
    }

    @Override
    public List<AbstractModel> getModels() {

        // Always holds exactly one entry, which is null if setModel was never called.
        final List returnValue = new ArrayList();
        returnValue.add(model);
        return returnValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AbstractModel> getSelectionModels() {

        final List returnValue = new ArrayList();

        // Only an item that is also an AbstractModel is selected. getItem is called twice, so an
        // override should return the same item both times.
        if (getItem() != null && getItem() instanceof AbstractModel) {

            returnValue.add((AbstractModel) getItem());
        }

        return returnValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return new ArrayList(); // an empty list is returned so that no object is selected on undo
    }

    @Override
    public List<EditAction> getCommands() {
        // Appends to the list the superclass returns, so that list must be mutable. The
        // CopyRetargetAction always ends up last.
        final List<EditAction> firePropertiesRedo = super.getCommands();
        firePropertiesRedo.add(new CopyRetargetAction());

        return firePropertiesRedo;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // Undo focuses the same pasted model that getModels reports.
        return model;
    }

}
