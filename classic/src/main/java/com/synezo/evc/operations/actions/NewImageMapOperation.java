/*
 * Creates an image map in an item group as a step that can be undone. The constructor finds the
 * group from the model it is given. doOperation builds the map, sets its position and either the
 * given size or a fixed default, remembers the previous item for non-free layouts and calls redo.
 * undo and redo remove the same map from its container parent and add it back, recording each
 * change, so doOperation must run first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.ItemContainer;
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
 * The operation to create a new image map.
 */
public class NewImageMapOperation extends ViewerParametersOperation {

    private ImageMap imageMap;
    private ResourceBundle operationsBundle;
    /**
     * Group the map is created in. Its layout type chooses the insertion call, and it is the focus
     * model after undo.
     */
    private AbstractItemGroup itemGroup;
    /**
     * Used by redo outside free layouts. It stays null unless parameter 0 was an IItem at that
     * time.
     */
    private IItem previousItem;

    /**
     * Constructor.
     *
     * @param itemContainer group where the image map will be deployed.
     */
    public NewImageMapOperation(AbstractModel itemContainer) {
        super(itemContainer);
        // Item containers supply their group. Any other model must be an AbstractItemGroup, or the
        // cast throws ClassCastException.
        if (itemContainer instanceof ItemContainer) {
            itemGroup = ((ItemContainer) itemContainer).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) itemContainer;
        }

        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("newImageMap");
    }

    @Override
    public String getName() {
        return "newImageMap";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {

        Vector<OperationParameter> ret = new Vector<OperationParameter>();

        addParameter(ret, "previousItem", IItem.class, "", "", false);

        return ret;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Generates and redoes the image map.
     */
    @Override
    public int doOperation(List<OperationParameter> params) {
        imageMap = new ImageMap(itemGroup);
        // Parameter 1 must be an EVCPoint, and the list needs at least two entries.
        imageMap.setPosition((EVCPoint) params.get(1).getValue());

        // With exactly three parameters and an EVCDimension third, that size is used. Any other
        // list, for example two entries, gets the fixed 80 by 50 size.
        if ((params.size() == 3) && (params.get(2).getValue() instanceof EVCDimension)) {
            imageMap.setSize((EVCDimension) params.get(2).getValue());
        } else {
            imageMap.setSize(80, 50);
        }

        // Parameter 0 is kept only in a non-free layout and only when it is an IItem.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE) && params.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) params.get(0).getValue();
        }

        return redo();
    }


    /**
     * Removes the image map.
     */
    @Override
    public int undo() {
        // Detach comes before removal, mirroring redo. The container is captured first so the undo
        // record names it.
        detachModels();
        IItemContainer container = imageMap.getContainerParent();
        container.removeIItem(imageMap);
        addUndoProperty(new PropertyChangeRecord(container, "remove child"));
        return 0;

    }

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * Regenerates the image map.
     */
    @Override
    public int redo() {
        // The layout type is re-read on every redo. In a non-free layout previousItem is passed,
        // possibly null.
        if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            imageMap.getContainerParent().addIItem(imageMap, previousItem);
        } else {
            imageMap.getContainerParent().addIItem(imageMap);
        }
        addRedoProperty(new PropertyChangeRecord(imageMap.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Returns a new list holding only the created map.
        List<AbstractModel> modelsSelected = new ArrayList<AbstractModel>();
        modelsSelected.add(imageMap);
        return modelsSelected;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }

}
