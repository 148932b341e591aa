/*
 * Adds a checkbox list item to an item group as an undoable operation. The item is a
 * SimpleCategoryItem with the CheckBox style and the MultiCategory type, set editable, with
 * orientation false and three placeholder values. The constructor fixes the target group and the
 * Operations bundle. doOperation builds the item from its parameters and leaves the insertion to
 * redo, which adds the item at the anchor in a non-free layout or plainly in a free one. undo
 * removes that same item, so doOperation must have run before undo or redo.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.CheckBox;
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

public class NewCheckBoxOperation extends ViewerParametersOperation {

    /**
     * Target group: the focus model's item group for an ItemContainer, otherwise the focus model
     * cast directly, which throws ClassCastException for any other type.
     */
    protected AbstractItemGroup itemGroup;
    protected ResourceBundle operationsBundle;

    protected SimpleCategoryItem categoryItem;
    protected CheckBox checkBox;
    protected MultiCategory multiCategory;

    /**
     * Insertion anchor for non-free layouts; it stays null when parameter 0 is not an IItem or the
     * layout is free.
     */
    private IItem previousItem;

    public NewCheckBoxOperation(AbstractModel focusModel) {
        super(focusModel);

        if (focusModel instanceof ItemContainer) {
            itemGroup = ((ItemContainer)focusModel).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) focusModel;
        }

        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    /**
     * Parameter 1 must be an EVCPoint, and parameter 2 is an optional EVCDimension that is applied
     * only when exactly three parameters are passed; otherwise the item keeps its default size.
     */
    public int doOperation(List<OperationParameter> param) {

        // define checkBox Style instance & MultiCategory type
        checkBox= (CheckBox) CheckBox.getInstance();
        multiCategory= MultiCategory.getInstance();
        
        categoryItem = new SimpleCategoryItem(true, itemGroup);
        categoryItem.setStyle(checkBox);
        categoryItem.setAttType(multiCategory);
        categoryItem.setLookNFeel(categoryItem.getLnFTemplateFor().getClone());
        
        // set position
        categoryItem.setPosition((EVCPoint) param.get(1).getValue());

        // set size
        if (param.size() == 3 && param.get(2).getValue() instanceof EVCDimension)
            categoryItem.setSize((EVCDimension) param.get(2).getValue());

        categoryItem.setOrientation(false);

        categoryItem.setEditable(true);

        // Three placeholder entries become the default value list, so the new item starts with
        // three choices.
        List defaultValues = new ArrayList();
        defaultValues.add("new value 1");
        defaultValues.add("new value 2");
        defaultValues.add("new value 3");
        categoryItem.setDefaultValue(defaultValues);

        // if the layout type is not free, remember the item after which to insert the widget
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE) &&
            param.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) param.get(0).getValue();
        }

        // redo performs the first insertion too, so doing and redoing share one path.
        return redo();
    }

    public String getName() {
        return "opNewCheckBoxItem";
    }

    public int getType() {
        return 0;
    }

    public List<OperationParameter> getParametersToShow() {
        Vector v = new Vector();

        addParameter(v, "previousItem", IItem.class, "", "", false);

        return v;
    }

    public String getDescription() {
        return operationsBundle.getString("newAttributeFormDescription");
    }

    public int undo() {
        detachModels();

        IItemContainer focus = categoryItem.getContainerParent();
        // The container is captured before removal so that the undo record refers to the container
        // that lost the item.
        categoryItem.getContainerParent().removeIItem(categoryItem);

        addUndoProperty(new PropertyChangeRecord(focus, "remove child"));

        return 0;
    }

	public boolean canRedo() {
		return true;
	}
	
	public int redo() {
		// if layout is free just add child, else add at a specific position
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
            // previousItem is null here when parameter 0 was not an IItem.
            categoryItem.getContainerParent().addIItem(categoryItem, previousItem);
        } else {
            categoryItem.getContainerParent().addIItem(categoryItem);
        }
        addRedoProperty(new PropertyChangeRecord(categoryItem.getContainerParent(), "add child"));
    	
        reattachModels();
		return 0;
	}

    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> l = new ArrayList<AbstractModel>();
        l.add(categoryItem);
        return l;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // After undo, focus goes to the target group, since the item itself has been removed.
        return itemGroup;
    }
}
