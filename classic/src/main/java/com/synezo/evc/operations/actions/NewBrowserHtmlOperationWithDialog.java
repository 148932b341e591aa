/*
 * Adds a browser item showing HTML typed into a dialog to the item group of the operation's
 * container, and supports undo and redo. removeEventActions copies the dialog text into content.
 * executeAfterDialog then builds the BrowserItem, places it at the position in the second
 * parameter entry, sizes it from the HTML look-and-feel template and calls redo to attach it. undo
 * and redo move that one browserItem out of and back into the container, so executeAfterDialog
 * must have run before either.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.BrowserItem.Type;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import com.synezo.evc.model.actions.ComponentContainer;

public class NewBrowserHtmlOperationWithDialog extends OperationWithDialog {

    /**
     * Field initializers run after super(model) returns, so itemContainer is already set here. The
     * size comes from a clone of the group's HTML template and serves as both the dialog dimension
     * and the new item's size.
     */
    private EVCDimension defaultSize = (itemContainer.itemGroup()
            .getLnFTemplateFor(LnFComponentType.HTML)).getClone().getSize();
    private String content;
    private BrowserItem browserItem;

    /**
     * Creation of a browser HTML Abstract operation through a dialog
     * 
     * @param model
     *            The {@link ItemContainer} model to which the new browserItem
     *            will be attached
     */
    public NewBrowserHtmlOperationWithDialog(AbstractModel model) {
        super(model);
    }

    @Override
    public List getParametersToShow() {
        final List parameters = new Vector();
        addOperationParameter(parameters, parametersBundle.getString("htmlContent"),
                TextBox.class, "", "", true, false);
        return parameters;
    }

    @Override
    protected int removeEventActions(final List<OperationParameter> parameters) {
        final OperationParameter contentOpP = parameters.get(0);
        // Concatenating with an empty string turns the value into text, so a null value becomes
        // the string "null" rather than failing.
        content = contentOpP.getValue() + "";
        return 5;
    }

    @Override
    protected EVCDimension getDimension() {
        return defaultSize;
    }

    @Override
    protected int executeAfterDialog(final List<OperationParameter> parameters) {
        try {
            // The container's item group must be a ComponentContainer or the cast throws. On an
            // IOException the error is reported and -2 is returned before any item is added.
            browserItem = new BrowserItem((ComponentContainer) itemContainer.itemGroup(), Type.HTML, content);
        } catch (final IOException e) {
            ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            return -2;
        }
        // getParametersToShow declares only one entry, but the list must hold at least two here,
        // because the second is read as the drop position.
        final OperationParameter positionOpP = parameters.get(1);
        final EVCPoint point = (EVCPoint) positionOpP.getValue();
        browserItem.setPosition(point);
        browserItem.setSize(defaultSize);
        browserItem.setHtml(content);
        return redo();
    }

    @Override
    public String getName() {
        return "newHtmlContent";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "newHtmlContentTitle";
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("newHtmlContentDescription");
    }

    @Override
    public int undo() {
        final IItemContainer parent = browserItem.getContainerParent();
        // The parent is read first so the undo record names the container the item left. Controls
        // registered under the item's UUID are dropped too.
        browserItem.getContainerParent().removeIItem(browserItem);
        ControlRegistry.getInstance().unregisterAll(browserItem.getUuid());
        addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        itemContainer.addIItem(browserItem);
        addRedoProperty(new PropertyChangeRecord(itemContainer,
                "add child"));
        return 0;
    }

    @Override
    public boolean isAvailable() {

        if (BrowserUtils.isDataViewElement(itemContainer.itemGroup())) {
            return false;
        }
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        final List<AbstractModel> selectionModels = new ArrayList<AbstractModel>();
        // browserItem is null until executeAfterDialog has created it, so before then the list
        // holds a single null.
        selectionModels.add(browserItem);
        return selectionModels;
    }
}
