/*
 * Creates a button labelled "Button" in an item group and supports undo and redo. doOperation
 * reads a list of two to four entries: entry 0 an optional previous item, entry 1 the position,
 * entry 2 an optional size and entry 3 a viewer flag. It configures the button, then calls redo,
 * which inserts it and records property changes. undo and redo reuse the same button and
 * previousItem, so doOperation must run first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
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

public class NewButtonOperation extends ViewerParametersOperation {

    private Button button;
    private ResourceBundle resources;
    private AbstractItemGroup itemGroup;
    private IItem previousItem;

    public NewButtonOperation(final AbstractModel model) {
        super(model);
        // An ItemContainer contributes its item group. Any other model is cast to
        // AbstractItemGroup and throws ClassCastException if it is neither.
        if (model instanceof ItemContainer) {
            this.itemGroup = ((ItemContainer) model).getItemGroup();
        } else
            this.itemGroup = (AbstractItemGroup) model;

        // The bundle is loaded once per operation for the locale current at construction.
        resources = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public String getDescription() {
        return resources.getString("newButton");
    }

    @Override
    public String getName() {
        return "newButton";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new Vector<OperationParameter>();
        addParameter(parameters, "previousItem", IItem.class, "", "", false);
        return parameters;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        this.button = new Button(itemGroup);
        // The look-and-feel must be set here, before the autofit check below reads its dimension
        // style.
        button.setLookNFeel(button.getLnFTemplateFor().getClone());
        EVCPoint point = (EVCPoint) parameters.get(1).getValue();
        button.setPosition(point);
        // The size applies only when a third entry exists and holds an EVCDimension; otherwise the
        // template's size stands.
        if (parameters.size() >= 3 && parameters.get(2).getValue() instanceof EVCDimension) {
        	button.setSize((EVCDimension) parameters.get(2).getValue());
        }
        // A set fourth parameter turns autofit text off when the template
        // is in autofit text mode
        if (parameters.size() == 4) {
            // Only a list of exactly four entries reaches this. For example, true with an autofit
            // template turns autofit off and sets the lock to NONE, so redo writes no autofit_text
            // record.
            boolean viewerTemplate = (Boolean) parameters.get(3).getValue();

            if (viewerTemplate && button.getLookNFeel().getDimensionStyle().isAutoFit()) {
                button.getLookNFeel().getDimensionStyle().setAutoFit(false);
                button.setLockedType(LockType.NONE);
            }

        }
        button.setText("Button");
        // previousItem is set only outside free layout and only when entry 0 holds an IItem.
        // Otherwise it keeps its current value, which is null on a first run.
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)
        		&& parameters.get(0).getValue() instanceof IItem) {
        	previousItem = (IItem) parameters.get(0).getValue();
        }
        return redo();
    }

    @Override
    public int undo() {
        // Models are detached before the button leaves its parent, and the undo record names that
        // parent.
        detachModels();
        IItemContainer parent = button.getContainerParent();
        parent.removeIItem(button);
        addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // Outside free layout previousItem goes to the two-argument addIItem. The add-child record
        // is always written, autofit_text only while autofit is still on, and models are
        // reattached last.
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
        	button.getContainerParent().addIItem(button, previousItem);
        else
        	button.getContainerParent().addIItem(button);
        	
        addRedoProperty(new PropertyChangeRecord(button.getContainerParent(),
                "add child"));

        if (button.getLookNFeel().getDimensionStyle().isAutoFit()) {
            addRedoProperty(new PropertyChangeRecord(button, "autofit_text"));
        }

        reattachModels();

        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> list = new ArrayList<AbstractModel>();
        list.add(button);
        return list;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // After undo, focus goes to the owning item group, since the button is no longer in it.
        return itemGroup;
    }

    public boolean acceptsDrop() {
        return true;
    }
    
    @Override
    public TipType getTip() {
        return TipType.TIP_DRAGNDROP;
    }
}
