/*
 * Creates an ellipse in an item group as a step that can be undone. doOperation builds the Ellipse
 * with a template look and feel, a size, a position and empty text. It can turn off text auto-fit,
 * records the previous item for non-free layouts and then calls redo to insert the ellipse. undo
 * removes the ellipse from its container parent and redo adds it back, each recording a property
 * change, so doOperation must run first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IFormItem;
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

/**
 * The operation class to create a new Ellipse
 */
public class NewEllipseOperation extends ViewerParametersOperation {

    protected ResourceBundle parametersBundle;
    protected ResourceBundle operationsBundle;
    /**
     * Group the ellipse is built in. Its layout type picks the insertion call in redo, and it is
     * the focus model after undo.
     */
    protected AbstractItemGroup itemGroup;
    /**
     * Created by doOperation and reused by every later undo and redo.
     */
    protected Ellipse ellipse;

    private IItem previousItem;


    /**
     * Constructor
     *
     * @param model model
     */
    public NewEllipseOperation(AbstractModel model) {
        super(model);
        // Container models give their item group. Any other model must be an AbstractItemGroup or
        // the cast throws.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) model;
        }
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> params) {

        ellipse = new Ellipse(itemGroup);
        ellipse.setLookNFeel(ellipse.getLnFTemplateFor().getClone());
        // Three or more entries are accepted here because a fourth may follow. A four-entry list
        // with an EVCDimension at index 2 still sets the size.
        if ((params.size() >= 3) && (params.get(2).getValue() instanceof EVCDimension)) {
            ellipse.setSize((EVCDimension) params.get(2).getValue());
        }
        // Parameter 1 must be an EVCPoint, and the list needs at least two entries for this call.
        ellipse.setPosition((EVCPoint) params.get(1).getValue());
        ellipse.setText("");

        // an optional fourth parameter turns off auto-fit of the text
        if ((params.size() == 4) && ((Boolean) params.get(3).getValue()) &&
                ellipse.getLookNFeel().getDimensionStyle().isAutoFit()) {
            // Auto-fit is cleared only when it was on and the fourth value is true, and the lock
            // type is reset to NONE at the same time. With false, or with three parameters,
            // neither changes. The fourth value must be a non-null Boolean, or the unboxing fails.
            ellipse.getLookNFeel().getDimensionStyle().setAutoFit(false);
            ellipse.setLockedType(LockType.NONE);
        }

        // Parameter 0 counts as the previous item only in a non-free layout and only when it is an
        // IItem.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE) && params.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) params.get(0).getValue();
        }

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

        addParameter(ret, "previousItem", IFormItem.class, "", "", false);

        return ret;
    }

    @Override
    public int undo() {
        // Detaching comes before removal, mirroring redo, where reattaching follows insertion. The
        // container is captured first so the record names it.
        detachModels();
        IItemContainer container = ellipse.getContainerParent();
        container.removeIItem(ellipse);
        addUndoProperty(new PropertyChangeRecord(container, "remove child"));
        return 0;

    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout is checked again at each redo. In a non-free layout the ellipse is added with
        // previousItem, which can be null.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            ellipse.getContainerParent().addIItem(ellipse, previousItem);
        } else {
            ellipse.getContainerParent().addIItem(ellipse);
        }
        addRedoProperty(new PropertyChangeRecord(ellipse.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Returns a new list containing only the ellipse.
        List<AbstractModel> modelsSelected = new ArrayList<AbstractModel>();
        modelsSelected.add(ellipse);
        return modelsSelected;

    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }
}
