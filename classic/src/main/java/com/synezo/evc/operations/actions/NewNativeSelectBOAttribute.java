/*
 * Creates a native drop-down item bound to the category attribute and inserts it into an item
 * group as an undoable operation. The constructor works out the target group. doOperation builds
 * and configures the item, reads the drop position from parameter 1 and, in non-free layouts, the
 * item to insert after from parameter 0, then hands insertion to redo. undo takes the item out of
 * its container parent and redo puts it back, each recording a property change, so both depend on
 * doOperation having built dropDownItem first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewNativeSelectBOAttribute extends ViewerParametersOperation {

    protected AbstractItemGroup itemGroup;

    protected ResourceBundle bundle;

    protected SimpleCategoryItem dropDownItem;

    protected Category category;

    protected NativeDropDown style;

    /**
     * Item after which the drop-down is inserted in non-free layouts; it stays null when parameter
     * 0 holds no IItem, and that null is passed to addIItem as is.
     */
    private IItem previousItem;

    public NewNativeSelectBOAttribute(AbstractModel parent) {
        super(parent);
        // An ItemContainer parent contributes its item group; any other parent must itself be an
        // AbstractItemGroup, otherwise the cast throws ClassCastException.
        if (parent instanceof ItemContainer) {
            itemGroup = ((ItemContainer) parent).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup)parent;
        }
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        style = (NativeDropDown) NativeDropDown.getInstance();
        category = Category.getInstance();
        dropDownItem = new SimpleCategoryItem(true, itemGroup);
        // Takes the look-and-feel from the native drop-down template through getClone before the
        // height is adjusted below.
        dropDownItem.setLookNFeel(dropDownItem.getLnFTemplateFor(LnFComponentType.NATIVEDROPDOWN).getClone());
        // Only non-iOS simulation devices get the fixed height of 20; on iOS the template height
        // is kept.
        if (!SimulationDevice.isIOSDevice(dropDownItem.getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())) {
            dropDownItem.getLookNFeel().getDimensionStyle().setHeight(20);
        }
        // Parameter 1 carries the drop position as an EVCPoint, so the parameter list must hold at
        // least two entries.
        dropDownItem.setPosition((EVCPoint)parameters.get(1).getValue());
        dropDownItem.setAttType(category);
        dropDownItem.setStyle(style);
        dropDownItem.setOrientation(false);
        dropDownItem.setEditable(true);

        List defaultList = new ArrayList();

        // With a native drop-down attribute style an empty first entry is added, giving the
        // defaults "", "new value 1", "new value 2", "new value 3".
        if(dropDownItem.getAttributeStyle() instanceof NativeDropDown){
            defaultList.add("");
        }

        for(int i = 0; i < 3; i++) {
            defaultList.add(new StringBuilder().append("new value ").append(i + 1).toString());
        }

        dropDownItem.setDefaultValue(defaultList);

        // The preceding item is captured only for ordered layouts; in a FREE layout the position
        // alone places the item.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE ) && (parameters.get(0).getValue() instanceof IItem)) {
            previousItem = (IItem)parameters.get(0).getValue();
        }
        // redo performs the insertion, so the first run and later redos share one path.
        return redo();
    }

    @Override
    public String getName() {
        return "newSelectBO";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDescription() {
       return bundle.getString("newAttributeFormDescription");
    }

    /**
     * Declares a single internal slot, previousItem, at index 0; doOperation reads index 1 as
     * well.
     */
    @Override
    public List getParametersToShow() {
        Vector parameters = new Vector();
        addParameter(parameters, "previousItem", IItem.class, "", "", false);
        return parameters;
    }

    @Override
    public int undo() {
        // Detaches the item's models before it is removed from its parent.
        detachModels();
        IItemContainer ownParent = dropDownItem.getContainerParent();
        ownParent.removeIItem(dropDownItem);
        addUndoProperty(new PropertyChangeRecord(ownParent, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
         // Uses the same layout test as doOperation, so previousItem is only consulted when it may
         // have been set.
         if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            dropDownItem.getContainerParent().addIItem(dropDownItem, previousItem);
         } else {
            dropDownItem.getContainerParent().addIItem(dropDownItem);
         }
        addRedoProperty(new PropertyChangeRecord(dropDownItem.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List selectionModels = new ArrayList();

        selectionModels.add(dropDownItem);
        return selectionModels;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }
}
