/*
 * Base for copy operations: it declares the parameters a copy accepts, keeps the model derived by
 * the copy so that undo can act on it and focus it, and appends a CopyRetargetAction to the
 * inherited command list. The selection after the copy comes from getItem2, which subclasses can
 * override; as written here it returns null, so the selection list is empty.
 */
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

public abstract class CopyOperation extends Operation {

    /**
     * Set only through setModel2; it is the single undo model and the undo focus, so both are null
     * until setModel2 has been called.
     */
    private AbstractModel derivedModel;

    public CopyOperation(AbstractModel model) {
        super(model);
    }

    /**
     * True only when the canvas now open in the editor shows the same item group as the canvas
     * that owns derivedItem's parent group.
     */
    protected boolean isSameItemGroup(IItem derivedItem) {
        boolean result = false;
        if (EditorManager.getCurrentCanvas().getItemGroup().equals(derivedItem.getParentItemGroup().getCanvasObject().getItemGroup()))
            result = true;
        return result;
    }

    /**
     * The call order fixes the list order; fireEvent defaults to true, both duplicate flags
     * default to false, the rest default to an empty string, and none is output or read-only.
     */
    @Override
    public List getParametersToShow() {
        Vector parametersToShow = new Vector();

        addParameter(parametersToShow, "destinationItemGroup", AbstractItemGroup.class, "", "", false, false);
        addParameter(parametersToShow, "position", EVCPoint.class, "", "", false, false);
        addParameter(parametersToShow, "fireEvent", Boolean.class, Boolean.valueOf(true), "", false, false);
        addParameter(parametersToShow, "referenceItem", GraphicalLook.class, "", "", false, false);
        addParameter(parametersToShow, "isDuplicateOperation", Boolean.class, Boolean.valueOf(false), "", false, false);
        addParameter(parametersToShow, "isDuplicateImageOperation", Boolean.class, Boolean.valueOf(false), "", false, false);


        return parametersToShow;
    }

    /**
     * The current value is taken from currVal, separately from the default, and the parameter is
     * appended at the end of the vector.
     */
    protected void addParameter(Vector parametersToShow, String name, Class type, Object defVal,
                                Object currVal, boolean isOut, boolean isReadOnly) {
        OperationParameter param = new OperationParameter();

        param.setName(name);
        param.setType(type);
        param.setDefaultValue(defVal);
        param.setValue(currVal);
        param.setOut(isOut);
        param.setReadOnly(isReadOnly);

        parametersToShow.add(param);
    }


    /**
     * Returns null here, so getSelectionModels below yields an empty list.
     */
    public IItem getItem2() {
        return null;
    }

    public void setModel2(AbstractModel derivedModel) {
        this.derivedModel = derivedModel;
    }

    /**
     * Always a one-element list holding derivedModel, which is null if setModel2 was never called.
     */
    @Override
    public List<AbstractModel> getModelsUndo() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        models.add(derivedModel);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        if (getItem2() != null && (getItem2() instanceof AbstractModel)) {
            models.add((AbstractModel) getItem2());
        }
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return new ArrayList<AbstractModel>();
    }

    /**
     * Adds to the list that super returns, so the retarget action comes after every inherited
     * command.
     */
    @Override
    public List<EditAction> getCommands() {
        List<EditAction> commands = super.getCommands();
        commands.add(new CopyRetargetAction());
        return commands;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return derivedModel;
    }


}
