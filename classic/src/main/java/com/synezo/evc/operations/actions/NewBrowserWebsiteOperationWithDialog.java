/*
 * Lets the user pick a local folder and an HTML entry file in a dialog, then adds a website item
 * showing that folder to the container's item group, with undo and redo. removeEventActions
 * validates both choices and stores the two paths. executeAfterDialog reads the position from the
 * third parameter entry, loads the folder, sets the index file by bare name and calls redo. undo
 * detaches models and removes the item. redo reattaches them and inserts it again, using the
 * two-argument insert outside free layout.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;
import com.synezo.util.FileDirectory;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import com.synezo.evc.model.actions.ComponentContainer;

public class NewBrowserWebsiteOperationWithDialog extends OperationWithDialog {

    /**
     * Initialized after super(model) returns, from a clone of the group's WEBSITE template; used
     * as both the dialog dimension and the item's size.
     */
    private EVCDimension defaultSize = (itemContainer.itemGroup()
            .getLnFTemplateFor(LnFComponentType.WEBSITE)).getClone().getSize();
    private WebsiteItem websiteItem;
    private String directoryPath;
    private String entryFilePath;

    /**
     * Creation of a browser Website Abstract operation through a dialog
     * 
     * @param model
     *            The {@link ItemContainer} model to which the new browserItem will
     *            be attached
     */
    public NewBrowserWebsiteOperationWithDialog(AbstractModel model) {
        super(model);
    }

    @Override
    public List getParametersToShow() {
        final List parameters = new Vector();
        // The directory entry defaults to an empty-path File and the entry-file entry to
        // "index.html"; their order fixes the indexes 0 and 1 read later.
        addOperationParameter(parameters,
                parametersBundle.getString("webstiteDirectory"), FileDirectory.class,
                new File(""), "", true, false);
        addOperationParameter(parameters,
                parametersBundle.getString("webstiteEntryFile"), File.class, "index.html",
                "", true, false);
        return parameters;
    }

    /**
     * 
     * @param child
     *            the file to look for
     * @param parent
     *            the directory whose entries are searched
     * @return <code>true</code> if child is a direct entry of parent
     */
    private boolean isInDirectory(final File child, final File parent) {
        // listFiles returns null when parent is not a readable directory, which yields false.
        // File.equals compares paths textually, so child must use the same form of path as the
        // listing. With parent "site", "site/index.html" matches but an absolute path to the same
        // file does not. A bare file name is taken as relative to parent.
        final File target = child.getParent() == null ? new File(parent, child.getPath()) : child;
        final File[] fileList = parent.listFiles();
        if (fileList != null) {
            for (final File file : fileList) {
                if (file.equals(target)) {
                    return true;
                }
            }
            // The listing was readable but no entry matched the target path.
            return false;
        }
        return false;
    }

    @Override
    protected int removeEventActions(final List<OperationParameter> parameters) {
        final OperationParameter websiteOpP = parameters.get(0);
        // Both values become path strings by concatenation, so a null value yields the path
        // "null".
        directoryPath = websiteOpP.getValue() + "";
        final File browserDir = new File(directoryPath);

        final OperationParameter entryOpP = parameters.get(1);
        entryFilePath = entryOpP.getValue() + "";
        final File entryFile = new File(entryFilePath);
        // Containment is checked before the extension, so a file outside the folder reports
        // fileNotInDirectory whatever its name. Either failure sets the message on the entry-file
        // parameter and returns -1.
        if (!isInDirectory(entryFile, browserDir)) {
            entryOpP.setErrorMessage(errorMessagesBundle.getString("fileNotInDirectory"));
            return -1;
        }
        // A case-sensitive suffix match: "index.htm" and "page.html" pass, "INDEX.HTML" and
        // "notes.txt" fail, and "page.xhtml" passes because it ends in "html".
        if (!entryFile.getName().endsWith("html")
                && !entryFile.getName().endsWith("htm")) {
            entryOpP.setErrorMessage(errorMessagesBundle.getString("fileIsNoHTML"));
            return -1;
        }
        return 5;
    }

    @Override
    protected EVCDimension getDimension() {
        return defaultSize;
    }

    @Override
    protected int executeAfterDialog(final List<OperationParameter> parameters) {
        websiteItem = new WebsiteItem((ComponentContainer) itemContainer.itemGroup());
        // Entry 2 holds the position, after the two entries declared in getParametersToShow.
        final OperationParameter positionOpP = parameters.get(2);
        final EVCPoint point = (EVCPoint) positionOpP.getValue();
        websiteItem.setPosition(point);
        websiteItem.setSize(defaultSize);

        try {
            // Position and size are already set when loading fails. The IOException is reported,
            // -2 returned and the item is never added.
            websiteItem.loadFolder(new File(directoryPath));
        } catch (final IOException e) {
            ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            return -2;
        }
        // Only the file name is kept: with "/" as separator, "site/docs/index.html" gives
        // "index.html". A path with no separator gives lastIndexOf -1, so the index becomes 0 and
        // the whole string is kept. isInDirectory has already required the file to sit directly in
        // the folder.
        websiteItem.setIndexFile(entryFilePath
                .substring(entryFilePath.lastIndexOf(File.separator) + 1));
        return redo();
    }

    @Override
    public String getName() {
        return "newWebsiteContent";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "newWebsiteContentTitle";
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("newWebsiteContentDescription");
    }

    @Override
    public int undo() {
        // Models are detached before the UUID's controls are unregistered and the item removed.
        // The parent is read before removal so the undo record names it.
        detachModels();
        
        ControlRegistry.getInstance().unregisterAll(websiteItem.getUuid());
        final IItemContainer parent = websiteItem.getContainerParent();
        websiteItem.getContainerParent().removeIItem(websiteItem);
        addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
        return 0;

    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        reattachModels();
        // Outside free layout the inherited item field is passed as the second argument of
        // addIItem; in free layout the item is simply added. Either way the redo record names the
        // item's container parent.
        if (!itemContainer.itemGroup().getLayoutType().equals(LayoutType.FREE))
                websiteItem.getContainerParent().addIItem(websiteItem, item);
        else
            websiteItem.getContainerParent().addIItem(websiteItem);

        addRedoProperty(new PropertyChangeRecord(websiteItem.getContainerParent(),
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
        // Holds null until executeAfterDialog has created websiteItem.
        selectionModels.add(websiteItem);
        return selectionModels;
    }
}
