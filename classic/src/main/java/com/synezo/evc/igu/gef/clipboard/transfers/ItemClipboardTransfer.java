/*
 * Moves a selection of editor items through the SWT clipboard while putting only a millisecond
 * timestamp on the native clipboard. On copy, the items are cloned, pruned, shifted to a common
 * origin and written as XML, along with their resources and the project properties, into a temp
 * folder. On paste, the clipboard timestamp is compared with the one kept at copy time. A match
 * returns the stored ActionContext directly. Otherwise the temp folder is copied into the current
 * project and the XML is reloaded into new items. The single shared instance holds both the
 * timestamp and the copied context.
 */
package com.synezo.evc.igu.gef.clipboard.transfers;

import com.synezo.evc.igu.gef.clipboard.ClipboardManager;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.IItemTranslator;
import com.synezo.evc.operations.AbstractExportOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ItemClipboardTransfer extends ByteArrayTransfer {

    private static final String TEMP_FOLDER   = "tmp";
    private static final String IMAGES_FOLDER = "images";
    private static final String CLIPBOARD_FILE = "clipboardData.xml";
    private static final String TYPE_NAME = "Synezo Prototyper Item";
    /**
     * Obtained from the platform for the format name; getTypeIds and getTypeNames report it so
     * isSupportedType can match clipboard data to this format.
     */
    private static final int    TYPE_ID = registerType(TYPE_NAME);

    /**
     * Time of the last copy made through this instance, and also the payload written to the native
     * clipboard. It stays zero until the first copy.
     */
    private long copyTimestamp;

    /**
     * resetInstance replaces this object, dropping the timestamp and context, so a paste of an
     * earlier copy then takes the file path.
     */
    private static ItemClipboardTransfer instance = new ItemClipboardTransfer();

    /**
     * The context last passed to javaToNative, returned unchanged when a paste is served from
     * memory.
     */
    private ActionContext editor;

    // Avoid instanciation
    private ItemClipboardTransfer() {
    }

    public static ItemClipboardTransfer getInstance() {
        return instance;
    }

    public static void resetInstance() {
        instance = new ItemClipboardTransfer();
    }

    /**
     * Store the ActionContext in a temp directory.
     */
    @Override
    public void javaToNative(final Object object, final TransferData transferData) {
        // DND.error throws, so an unsupported format never reaches the cast below.
        if (!isSupportedType(transferData)) {
            DND.error(DND.ERROR_INVALID_DATA);
        }

        ActionContext data = (ActionContext) object;
        this.setEditor(data);
        String clipboardDataDirectoryPath = getTempPath();
        // Wipes the previous copy first so old files and images don't mix with the new ones.
        recreateDir(clipboardDataDirectoryPath);
        writeClipboard(data, clipboardDataDirectoryPath);
        // Set only after the files are written. A value such as 12345 is sent as the ASCII digits
        // "12345".
        copyTimestamp = System.currentTimeMillis();
        super.javaToNative(String.valueOf(copyTimestamp).getBytes(), transferData);
    }

    @Override
    public Object nativeToJava(final TransferData transferData) {
        if (!isSupportedType(transferData)) {
            return null;
        }

        byte[] buffer = (byte[]) super.nativeToJava(transferData);
        // Long.parseLong throws NumberFormatException if the bytes are not a decimal number.
        long pasteTimestamp = Long.parseLong(new String(buffer));

        // Equal values mean the copy came from this same instance since its last reset; data from
        // another process or a reset instance gives a mismatch.
        if (copyTimestamp == pasteTimestamp) {
            //In memory copy
            return getEditor();
        } else {
            //Persistent copy
            String clipboardDataDirectoryPath = getTempPath();
            // Copies the written resources into the current project's path before loading, so the
            // resources the pasted items refer to are present there.
            GefHelpers.copyDirectory(clipboardDataDirectoryPath, ClipboardManager.getCurrentProject2().getPath());
            return readClipboard(clipboardDataDirectoryPath);
        }

    }

    protected int[] getTypeIds() {
        return new int[]{TYPE_ID};
    }

    protected String[] getTypeNames() {
        return new String[]{TYPE_NAME};
    }



    /**
     * The plugin's user directory is joined to "tmp" with no separator added; if that lookup
     * throws IOException, ./tmp under the working directory is used instead.
     */
    private String getTempPath() {
        String ret = "";

        try {
            ret = EVCPlugin.getUserDirPath() + TEMP_FOLDER;
        } catch(IOException ioe) {
            ret = "." + File.separator + TEMP_FOLDER;
        }
        return ret;
    }

    public ActionContext getEditor() {
        return editor;
    }

    public void setEditor(ActionContext editor) {
        this.editor = editor;
    }

    /**
     * Deletes the whole tree, then creates it again empty; the result of mkdirs is not checked.
     */
    private void recreateDir(String dirPath) {
        FileUtils.deepDeleteDir(dirPath);
        new File(dirPath).mkdirs();
    }


    private void writeClipboard(ActionContext ac, String dirPath) {

        try {

            TranslatorsUtilities translatorUtilities = new TranslatorsUtilities();
            EVCProjectModel currentProject = ClipboardManager.getCurrentProject2();
            translatorUtilities.setProject(currentProject);
            translatorUtilities.setFileManager(currentProject.getFileManager());

            List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
            //this copy of items it's needed by the util CloneEvents,
            // it won't be modified here

            List<GraphicalLook> preClones = new ArrayList<GraphicalLook>();
            List<GraphicalLook> postClones = new ArrayList<GraphicalLook>();


            // Starts high so that the first copyable item lowers it; it ends as the smallest
            // absolute x and smallest absolute y over all copied items.
            EVCPoint viewport = new EVCPoint(999999, 999999);
            for (IItem item : ac.getItems()) {
                GraphicalLook copyingItem = (GraphicalLook) item;
                if (copyingItem.canBeCopiedBetweenJPS()) {
                    // Works on a copy so the original item is not moved while its absolute
                    // position is computed.
                    EVCPoint pos = new EVCPoint(copyingItem.getPosition());
                    Utils.calculateAbsolutePosition(pos, (AbstractModel)item);
                    IItem aux = item.getClone(item.getParentItemGroup());
                    looks.add((GraphicalLook) aux);
                    if (pos.x < viewport.x) {
                        viewport.x = pos.x;
                    }
                    if (pos.y < viewport.y) {
                        viewport.y = pos.y;
                    }
                    ((GraphicalLook) aux).setPosition(pos.x, pos.y);
                    // Looks are gathered in the same order from each original and from its clone,
                    // giving cloneEvents two lists built side by side.
                    preClones.addAll(Utils.getGraphicalLookList((GraphicalLook) item, false));
                    postClones.addAll(Utils.getGraphicalLookList((GraphicalLook) aux, false));
                }
            }

            // Fix the events of the cloned items
            EventsUtils.cloneEvents(preClones, postClones);

            // Prune the cloned items
            List<GraphicalLook> prunedItems = LookPruner.pruneLooksByMode(looks, CopyMode.NOTHING);

            // Applied to each look that pruning with CopyMode.NOTHING returns, before their ids
            // are freed.
            for(GraphicalLook rep : prunedItems) {
                LookPruner.removeVariableEventCases(rep);
            }
            IDUtils.freeIds(prunedItems);

            List elements  = new ArrayList();
            List resources = new ArrayList();

            // Convert the cloned and pruned items to elements
            for (GraphicalLook item : prunedItems) {
                // Null entries in the pruned list are skipped.
                if (item != null) {
                    EVCPoint pos = new EVCPoint(item.getPosition());
                    // Reposition items relative to viewport
                    item.setPosition(pos.x - viewport.x + 10, pos.y - viewport.y + 10);
                    elements.add(IItemTranslator.getInstance().getElementObject((ActionComponent) item, translatorUtilities));
                    // Collects resources from the item itself and from its event actions; they are
                    // copied next to the XML below.
                    resources.addAll(item.getResources(true));
                    resources.addAll(
                    	EventsUtils.getResourcesFromEventActions(
                            EventsUtils.getEventActionsFromEvents(EventsUtils.getEventsFromItem(item))
                    	)
                    );
                }
            }

            Element xmlRoot = new Element("root");
            xmlRoot.addContent(elements);

            // Save the events of the cloned items into the xml
            EventsManagerModel.saveEvents(xmlRoot, EventsUtils.getEventsFromIItems(postClones), translatorUtilities);

            Document doc = new Document(xmlRoot);

            JiMWriter writer = new JiMWriter();
            String clipboardFilePath = dirPath + File.separator + CLIPBOARD_FILE;
            writer.writeFile(clipboardFilePath, doc);

            // Copy resources
            AbstractExportOperation.copyResources(resources, dirPath);
            // Write the project properties
            AbstractExportOperation.writeProperties(dirPath, ClipboardManager.getCurrentProject2());

        } catch(Exception e) {
            // Any failure leaves the clipboard folder empty instead of holding partial output.
            recreateDir(getTempPath());
        }
    }

    /**
     * Exceptions are caught and ignored. If loading fails before the items are read, an empty list
     * is returned; if only event loading fails, the loaded items are still returned.
     */
    private ActionContext readClipboard(String dirPath) {
        ActionContext ret = ActionContext.getInstance();
        List<IItem> pasteData = new ArrayList<IItem>();
        ret.setState(2);   // Temporally editor state variable
        try {
            // If properties.xml or its version element is missing, Version.emptyVersion is used,
            // and it is passed on to the translators.
            Version madeWithVersion = readVersion(new File(dirPath + File.separator + "properties.xml"));

            TranslatorsUtilities translatorUtilities = new TranslatorsUtilities();
            EVCProjectModel currentProject = ClipboardManager.getCurrentProject2();
            translatorUtilities.setProject(currentProject);
            translatorUtilities.setFileManager(currentProject.getFileManager());
            translatorUtilities.setMadeWithVersion(madeWithVersion);
            ItemGroup parent = ClipboardManager.getCurrentItemGroup();

            Element xmlRoot = LoaderFactory.getLoaderFactory().getLoader()
                    .loadFile(dirPath + File.separator + CLIPBOARD_FILE).getRootElement();

            pasteData = (List) IItemTranslator.getInstance().loadObjectList(xmlRoot, parent, translatorUtilities);

            // Free ids
            for (IItem item : pasteData) {
                // Each pasted item is attached to the current item group and has freeId called, so
                // it does not keep the id of the copied item.
                item.setParentItemGroup(parent);
                ((AbstractIdentifiedModel)item).freeId();
            }

            // Create items events
            ClipboardManager.getCurrentProject2().getEventsManager().loadEventsXMLFile(dirPath + File.separator + CLIPBOARD_FILE, translatorUtilities);

        } catch(Exception e) {
        }

        // Runs even after an exception, so the caller always gets a context, possibly with no
        // items.
        ret.setItems(pasteData);
        return ret;
    }

    /**
     * Parses the text of the root's version child as an OSGi Version, for example "2.1.0" as major
     * 2, minor 1, micro 0. Malformed text throws IllegalArgumentException, which propagates to
     * readClipboard's catch.
     */
    private Version readVersion(File file) throws JDOMException, IOException
	{
	    if(file.exists())
	    {
            Element root    = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath()).getRootElement();
            Element version = root.getChild("version");

            if(version != null)
            {
                return new Version(version.getText());
            }
	    }
        return Version.emptyVersion;
	}

}
