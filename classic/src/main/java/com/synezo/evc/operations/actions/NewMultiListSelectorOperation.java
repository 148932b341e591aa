/*
 * Adds a multiple-selection list item to an item group as an undoable operation. It follows the
 * same steps as NewListSelectorOperation but uses a MultiCategory type and a MultiSelectBox style.
 * doOperation builds the item, sets its position, optional size and three default values, then
 * calls redo to insert it into its container parent. undo removes that same instance, and redo
 * adds it back.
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
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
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

public class NewMultiListSelectorOperation extends ViewerParametersOperation {

    protected AbstractItemGroup itemGroup;
    protected ResourceBundle secondaryBundle;
    protected ResourceBundle bundle;
    protected SimpleCategoryItem categoryItem;
    protected MultiSelectBox selectBox;
    protected MultiCategory category;
    private IItem previousItem;

    public NewMultiListSelectorOperation(AbstractModel model) {
        super(model);
        // ItemContainer models give their item group; any other model must be an
        // AbstractItemGroup, or this cast throws ClassCastException.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) model;
        }
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    @SuppressWarnings({"unchecked", "unused"})
    public int doOperation(List<OperationParameter> pars) {
        // Type and style both come from getInstance, and the style result must be a MultiSelectBox
        // for this cast to succeed.
        selectBox = (MultiSelectBox) MultiSelectBox.getInstance();
        category = MultiCategory.getInstance();

        categoryItem = new SimpleCategoryItem(true, itemGroup);
        categoryItem.setAttType(category);
        categoryItem.setStyle(selectBox);

        categoryItem.setLookNFeel(categoryItem.getLnFTemplateFor().getClone());
        categoryItem.setPosition((EVCPoint) pars.get(1).getValue());
        // A size is applied only with exactly three parameters and an EVCDimension third; any
        // other count leaves the default size.
        if (pars.size() == 3
                && pars.get(2).getValue() instanceof EVCDimension)
        {
            categoryItem.setSize((EVCDimension) pars.get(2).getValue());
        }

        // Defaults for the category in lists
        categoryItem.setOrientation(false);
        categoryItem.setEditable(true);
        // The list starts editable with three default values, new value 1 through new value 3.
        List<String> values = new ArrayList<>();
		for (int i = 0; i < 3; i++)
		{
			values.add("new value " + (i + 1));
		}
		categoryItem.setDefaultValue(values);

        // The reference item is kept only outside FREE layout; otherwise previousItem stays null
        // and redo adds the item without one.
        if (!(itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                && pars.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) pars.get(0).getValue();
        }

        return redo();
    }

    @Override
    public String getName() {
        return "opNewMultiSelectableList";
    }

    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public String getDescription() {
        // Uses the same description key as the single list and line operations, while getName
        // gives a distinct name.
        return bundle.getString("newAttributeFormDescription");
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> displayedParams = new Vector<>();
        addParameter(displayedParams, "previousItem", IItem.class, "", "", false);
        return displayedParams;
    }

    @Override
    public int undo() {
        // Depends on categoryItem from doOperation: it removes the item from its current parent
        // and records a remove child change on that parent.
        detachModels();
        IItemContainer ac = categoryItem.getContainerParent();
        ac.removeIItem(categoryItem);
        addUndoProperty(new PropertyChangeRecord(ac, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout type is checked again on each redo, so the insert form follows the group's
        // current layout.
        if (!(itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))) {
            categoryItem.getContainerParent().addIItem(categoryItem, previousItem);
        } else {
            categoryItem.getContainerParent().addIItem(categoryItem);
        }
        addRedoProperty(new PropertyChangeRecord(categoryItem.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Only the new item is reported as the selection after the operation.
        List result = new ArrayList();
        result.add(categoryItem);
        return result;
    }

    @Override
    public AbstractModel getFocusModelUndo()
    {
        // Undo focus returns to the item group handed to the new item.
        return itemGroup;
    }
}
