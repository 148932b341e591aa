/*
 * Adds a text label to an item container as an undoable operation. doOperation builds the label
 * from its parameters: index 0 is a reference item, index 1 the position, and an optional index 2
 * the size. It then calls redo, which inserts the label into its container parent, and undo
 * removes that same instance again. The label and the reference item are fields set by
 * doOperation, so doOperation must run before undo or redo.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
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

public class NewLabelOperation extends ViewerParametersOperation {
    private Label label;
    private ResourceBundle bundle;
    private IItemContainer container;
    private IItem previousItem;

    public NewLabelOperation(AbstractModel model) {
        super(model);
        // The model must be an IItemContainer; any other model makes this cast throw
        // ClassCastException.
        container = (IItemContainer) model;
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> pars) {
        label = new Label(container.itemGroup());
        // The label takes the template's getClone result as its own look and feel, and the
        // auto-fit steps below change it through getLookNFeel.
        label.setLookNFeel(label.getLnFTemplateFor().getClone());
        label.setPosition((EVCPoint) pars.get(1).getValue());

        // A template with auto-fit locks both sizes, so the lock stays BOTHSIZES unless the next
        // check turns auto-fit off.
        if (label.getLnFTemplateFor().getDimensionStyle().isAutoFit()) {
            label.setLockedType(LockType.BOTHSIZES);
        }

        // An explicit size that differs from the auto-fit size turns auto-fit off
        if (label.getLookNFeel().getDimensionStyle().isAutoFit()
                && pars.size() == 3
                && pars.get(2).getValue() instanceof EVCDimension
                && !((EVCDimension) pars.get(2).getValue()).equals(label.getLookNFeel().getDimensionStyle().getSize()))
        {
            label.getLookNFeel().getDimensionStyle().setAutoFit(false);
            label.setLockedType(LockType.NONE);
        }

        // A size is applied only with exactly three parameters and an EVCDimension third. With two
        // parameters the label keeps its default size, and a given size equal to the auto-fit size
        // keeps both auto-fit and the BOTHSIZES lock.
        if (pars.size() == 3
                && pars.get(2).getValue() instanceof EVCDimension) {
            label.setSize((EVCDimension) pars.get(2).getValue());
        }

        label.setText("Type something here...");
        // The reference item is kept only outside FREE layout; otherwise previousItem stays null
        // and redo adds the label with no reference.
        if (!(container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                && pars.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) pars.get(0).getValue();
        }
        return redo();
    }

    @Override
    public String getDescription() {
        return bundle.getString("newTextBox");
    }

    @Override
    public String getName() {
        return "newTextBox";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> displayedParams = new Vector<OperationParameter>();
        addParameter(displayedParams, "previousItem", IItem.class, "", "", false);
        return displayedParams;
    }

    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public int undo() {
        // Relies on the label built by doOperation: it removes the label from the parent the label
        // reports and records a remove child change on that parent.
        detachModels();
        IItemContainer ac = label.getContainerParent();
        ac.removeIItem(label);
        addUndoProperty(new PropertyChangeRecord(ac, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout type is read again on every redo, so the insert form follows the group's
        // current layout rather than the one doOperation saw.
        if (!(container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))) {
            label.getContainerParent().addIItem(label, previousItem);
        } else {
            label.getContainerParent().addIItem(label);
        }
        // The add child record names the same parent that just received the label, before models
        // are reattached.
        addRedoProperty(new PropertyChangeRecord(label.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List result = new ArrayList();
        result.add(label);
        return result;
    }

    @Override
    public AbstractModel getFocusModelUndo()
    {
        // Undo focus goes to the container when it is also an AbstractModel, and to null
        // otherwise.
        return (container instanceof AbstractModel) ? (AbstractModel) container : null;
    }

}
