/*
 * Creates a radio button data view in an item container as an undoable operation. doOperation
 * builds the view in the container's item group, sets its position from parameter 1 and a
 * device-dependent size, captures the preceding item from parameter 0 in non-free layouts, and
 * hands insertion to redo. undo detaches models and removes the view, and redo adds it again, each
 * recording a property change.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Controls the operation to create a radio button in an item container
 *
 */
public class NewRadioButtonGridOperation extends ViewerParametersOperation {

    private RadioButtonDataView gridView;
    private IItemContainer container;
    private IItem previousItem;

    public NewRadioButtonGridOperation(AbstractModel abstractParent) {
        super(abstractParent);
        // The parent must implement IItemContainer, or this cast throws ClassCastException.
        container = (IItemContainer) abstractParent;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {

        List parameters = new Vector();
        // Declares only the previousItem slot at index 0; doOperation also reads index 1 for the
        // position.
        addParameter(parameters, "previousItem", IItem.class, "", "", false);
        return parameters;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int doOperation(List<OperationParameter> lParameters) {
        gridView = new RadioButtonDataView(container.itemGroup());
        gridView.setEditable(true);
        gridView.setPosition((EVCPoint) lParameters.get(1).getValue());
        // iOS simulation devices get a 28 by 28 radio button, and all other devices get 13 by 13.
        if (SimulationDevice.isIOSDevice(gridView.getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice()))
            gridView.setSize(28, 28);
        else
            gridView.setSize(13, 13);
        // The preceding item is kept only for ordered layouts and only when parameter 0 actually
        // holds an IItem; otherwise it stays null.
        if (!container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE) && (lParameters.get(0).getValue() instanceof IItem)) {
            previousItem = (IItem)lParameters.get(0).getValue();
        }
        // redo performs the insertion, so the first run and later redos share one path.
        return redo();
    }

    @Override
    public int undo() {
        detachModels();
        IItemContainer ownParent = gridView.getContainerParent();
        ownParent.removeIItem(gridView);
        addUndoProperty(new PropertyChangeRecord(ownParent, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // Uses the same layout test as doOperation, so in a FREE layout the view is placed by
        // position alone.
        if (!container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            gridView.getContainerParent().addIItem(gridView, previousItem);
        } else {
            gridView.getContainerParent().addIItem(gridView);
        }
        addRedoProperty(new PropertyChangeRecord(gridView.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List selectionModels = new ArrayList();
        selectionModels.add(gridView);
        return selectionModels;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // Focus returns to the container after undo when it is a model, and is null otherwise.
        return container instanceof AbstractModel ? (AbstractModel)container : null;
    }
}
