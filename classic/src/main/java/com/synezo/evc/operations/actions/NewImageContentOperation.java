/*
 * Creates an image content item inside an item container as a step that can be undone. The
 * container given to the constructor supplies its item group through itemGroup(). That group's
 * layout type decides in doOperation whether parameter 0 is kept as the previous item, and in redo
 * which addIItem call inserts the content. doOperation builds, positions and optionally sizes the
 * item, then calls redo; undo takes it out of its container parent again.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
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
 * The operation to create a new image content.
 */
public class NewImageContentOperation extends ViewerParametersOperation {

    private ImageContent imageContent;
    private ResourceBundle operationsBundle;

    /**
     * Kept as the container rather than its group. The group is fetched through itemGroup()
     * whenever it is needed, so redo sees the group as it is at that moment.
     */
    private IItemContainer itemContainer;
    private IItem previousItem;

    /**
     * Constructor.
     *
     * @param itemContainer container model.
     */
    public NewImageContentOperation(AbstractModel itemContainer) {
        super(itemContainer);
        // The model must implement IItemContainer or this cast throws ClassCastException.
        this.itemContainer = (IItemContainer) itemContainer;
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public String getName() {
        return "newImageContent";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("newImageContentDescription");
    }

    @Override
    public int doOperation(List<OperationParameter> params) {
        // The content is created in the container's item group, and its look and feel is then
        // taken from its template before the position is set.
        imageContent = new ImageContent(itemContainer.itemGroup());
        imageContent.setLookNFeel(imageContent.getLnFTemplateFor().getClone());
        imageContent.setPosition((EVCPoint) params.get(1).getValue());
        // The size is used only when there are exactly three parameters and the third is an
        // EVCDimension. Otherwise the default size stays.
        if ((params.size() == 3) && (params.get(2).getValue() instanceof EVCDimension)) {
            imageContent.setSize((EVCDimension) params.get(2).getValue());
        }

        // Parameter 0 becomes the previous item only outside a free layout and only when it is an
        // IItem.
        if (!itemContainer.itemGroup().getLayoutType().equals(
                com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType.FREE)
                && params.get(0).getValue() instanceof IItem) {

            previousItem = (IItem) params.get(0).getValue();
        }

        // Insertion happens in redo, so the first run and later redos take one path.
        return redo();
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> ret = new Vector<OperationParameter>();

        addParameter(ret, "previousItem", IItem.class, "", "", false);

        return ret;
    }

    @Override
    public int undo() {
        // Models are detached before removal, the reverse of redo's add-then-reattach order. The
        // container is read first so the record names it.
        detachModels();
        IItemContainer container = imageContent.getContainerParent();
        container.removeIItem(imageContent);
        addUndoProperty(new PropertyChangeRecord(container, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout is checked afresh on each redo. In a non-free layout previousItem is passed
        // and may be null.
        if (!itemContainer.itemGroup().getLayoutType().equals(
                com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType.FREE)) {
            imageContent.getContainerParent().addIItem(imageContent, previousItem);
        } else {
            imageContent.getContainerParent().addIItem(imageContent);
        }

        addRedoProperty(new PropertyChangeRecord(imageContent.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> modelsSelected = new ArrayList<AbstractModel>();
        modelsSelected.add(imageContent);
        return modelsSelected;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // The field was cast from an AbstractModel argument, so this returns that container, or
        // null only if the constructor received null.
        return (itemContainer instanceof AbstractModel) ? (AbstractModel) itemContainer : null;
    }
}
