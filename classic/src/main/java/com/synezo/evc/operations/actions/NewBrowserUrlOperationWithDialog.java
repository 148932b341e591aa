/*
 * Adds a browser item that loads a URL typed into a dialog to the item group of the operation's
 * container, with undo and redo. removeEventActions stores the dialog text as url.
 * executeAfterDialog builds a URL-type BrowserItem, places it at the position in the second
 * parameter entry, gives it the HTML template's size and sets its URL. It then calls redo to add
 * it to itemContainer. undo and redo reuse that same browserItem, so executeAfterDialog must run
 * before either.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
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

public class NewBrowserUrlOperationWithDialog extends OperationWithDialog {

    /**
     * This runs after super(model), so itemContainer is set. The size is read from a clone of the
     * group's HTML template, not a URL-specific one.
     */
    private EVCDimension defaultSize = (itemContainer.itemGroup()
            .getLnFTemplateFor(LnFComponentType.HTML)).getClone().getSize();
    private String url;
    private BrowserItem browserItem;

    /**
     * Creation of a browser URL Abstract operation through a dialog
     * 
     * @param model
     *            The {@link ItemContainer} model to which the new browserItem
     *            will be attached
     */
    public NewBrowserUrlOperationWithDialog(AbstractModel model) {
        super(model);
    }

    @Override
    public List getParametersToShow() {
        final List parameters = new Vector();
        // The single dialog entry is a plain String; its value becomes the URL without further
        // checks.
        addOperationParameter(parameters, parametersBundle.getString("urlContent"),
                String.class, "", "", true, false);
        return parameters;
    }

    @Override
    protected int removeEventActions(final List<OperationParameter> parameters) {
        final OperationParameter contentOpP = parameters.get(0);
        // String concatenation makes a null value into the text "null".
        url = contentOpP.getValue() + "";
        return 5;
    }

    @Override
    protected EVCDimension getDimension() {
        return defaultSize;
    }

    @Override
    protected int executeAfterDialog(final List<OperationParameter> parameters) {
        try {
            // The cast requires the item group to be a ComponentContainer. If construction throws
            // IOException, the error is reported and -2 returned, leaving nothing added.
            browserItem = new BrowserItem((ComponentContainer) itemContainer.itemGroup(), Type.URL, url);
        } catch (final IOException e) {
            ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            return -2;
        }
        // The list must hold a second entry beyond the one declared in getParametersToShow; it is
        // read as an EVCPoint.
        final OperationParameter positionOpP = parameters.get(1);
        final EVCPoint point = (EVCPoint) positionOpP.getValue();
        browserItem.setPosition(point);

        browserItem.setSize(defaultSize);
        browserItem.setUrl(url);
        return redo();
    }

    @Override
    public String getName() {
        return "newUrlContent";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "newUrlContentTitle";
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("newUrlContentDescription");
    }

    @Override
    public int undo() {
        // Controls for the item's UUID are unregistered first. The parent is captured before
        // removal so the undo record names the container the item left.
        ControlRegistry.getInstance().unregisterAll(browserItem.getUuid());
        final IItemContainer parent = browserItem.getContainerParent();
        browserItem.getContainerParent().removeIItem(browserItem);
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
        selectionModels.add(browserItem);
        // Holds null until executeAfterDialog has built browserItem.
        return selectionModels;
    }

}
