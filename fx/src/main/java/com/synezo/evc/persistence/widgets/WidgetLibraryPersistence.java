package com.synezo.evc.persistence.widgets;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.BusinessObjectPersistence;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventsFileHandler;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.CharacterStyleTranslator;
import com.synezo.evc.model.site.translator.ColorTranslator;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.evc.model.site.translator.SiteItemTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Writes a user widget library as widgets.xml and info.xml into its working folder. It can then
 * mirror the working folder into the library's target folder.
 */
public abstract class WidgetLibraryPersistence extends LibraryLoader {

    /**
     * Shared by every save. writeWidgetsXml clears it and fills it while building categories, and
     * moveUnusedFiles reads it later in the same call. Filling and reading must therefore stay
     * within one writeWidgetsXml run.
     */
    protected static List<String> imagePaths = new ArrayList<String>();

    private static final String tempSaveDir = FileUtils.getTempDir() + "save_library";

    /**
     * Save the given library to disk
     *
     * @param library   the library to write to disk
     * @throws JDOMException
     * @throws SiteXmlSchemaException
     * @throws IOException
     */
    public static void save(CustomWidgetLibrary library) throws JDOMException, IOException, SiteXmlSchemaException {
        saveLibrary(library, true);
    }

    /**
     * Save the given library to its location. The files of the library will be replaced at the end
     *
     * @param library   the library to save
     * @param replaceFiles set to true if you want to replace the library's files at the end.
     * @throws JDOMException
     * @throws SiteXmlSchemaException
     * @throws IOException
     */
    public static void saveLibrary(final CustomWidgetLibrary library, final boolean replaceFiles) throws JDOMException, IOException, SiteXmlSchemaException{
        library.getContent().getOwnerId();

        //Write information xmls
        writeWidgetsXml(library.getStorage().getRootDir() + File.separator + "widgets.xml", library, replaceFiles);
        // Must run after writeWidgetsXml. That step sets the shared dirty flag, which
        // buildSharedInfo writes here. It also copies the whole working folder to the target, and
        // copyInfoFile then overwrites that copy with the info.xml written here.
        writeInfoXml(library.getStorage().getRootDir() + File.separator + "info.xml", library, replaceFiles);
    }


    /**
     *
     * @param path  the path to write the widgets.xml file to
     * @param library   the library associated with the widgets.xml file
     * @param replaceFiles set to true if you want to replace the library's files at the end.
     * @throws JDOMException
     * @throws IOException
     * @throws SiteXmlSchemaException
     */
    public static void writeWidgetsXml(String path, CustomWidgetLibrary library, boolean replaceFiles) throws JDOMException,IOException, SiteXmlSchemaException{

        try {
            // Mark a shared library as dirty
            if (!library.isShared()) {
            } else {
                if (library.getContent() == null) {
                } else {
                    if (!library.getContent().isDirty()) {
                        library.getContent().setDirty(true);
                    }
                }
            }

            File libraryDir = new File(library.getStorage().getRootDir());
            // mkdir creates only the last folder, so the parent of the working folder must already
            // exist.
            if (!libraryDir.exists()) {
                libraryDir.mkdir();
            }

            File creativesDir = new File(library.getStorage().getRootDir() + File.separator + "images");
            if (!creativesDir.exists()) {
                creativesDir.mkdir();
            }

            Element widgets = new Element("widgets");

            //Version
            Element version = new Element("version");
            // Each widgets.xml is stamped with the version of the running application.
            version.setText(Application.getVersion().toString());
            widgets.addContent(version);

            //Context collecting the files referenced by the library
            TranslatorsUtilities context = new TranslatorsUtilities();
            context.getProjectState().setFileTree(library.getStorage());

            imagePaths.clear();
            // Box.gif is always listed as in use, whatever the widgets reference.
            imagePaths.add(library.getStorage().getRootDir() + File.separator + "images" + File.separator + "Box.gif");

            //Categories
            for (WidgetCategory category : library.getEntries()){
                widgets.addContent(buildCategory(category, library, context));
            }

            //businessObjects
            Element businessObjects = new Element("businessObjects");
            widgets.addContent(businessObjects);
            for (BusinessObject dataMaster : library.getWidgets()){
                Element bo = new Element("businessObject");
                List<Exception> errors = new ArrayList<Exception>();
                BusinessObjectPersistence.writeObject(bo, dataMaster, errors, context.getProjectState());
                // A business object is written only if writing it reported no errors.
                // Otherwise it is left out of widgets.xml.
                if (errors.isEmpty()){
                    businessObjects.addContent(bo);
                }
            }

            // JDOM Document
            Document doc = new Document(widgets);

            // JIMWriter
            JiMWriter jiMWriter = new JiMWriter();

            // write document to xml file
            jiMWriter.writeFile(path, doc);

            // When false, only the working folder is written and the target folder is not touched.
            if (replaceFiles) {
                //Replace the library's files with the working copy, keeping unused files aside meanwhile
                replaceLibraryFiles(library, context);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }


    public static void writeInfoXml(String path, CustomWidgetLibrary library, boolean replaceFiles) throws JDOMException,IOException, SiteXmlSchemaException{
        try {
            File libraryDir = new File(library.getStorage().getRootDir());
            if (!libraryDir.exists()) {
                libraryDir.mkdir();
            }

            File creativesDir = new File(library.getStorage().getRootDir() + File.separator + "images");
            if (!creativesDir.exists()) {
                creativesDir.mkdir();
            }

            Element info = new Element("info");

            Element name = new Element("name");
            Element description = new Element("description");
            Element uuid = new Element("uuid");
            Element type = new Element("type");
            Element shared = new Element("shared");

            name.setText(library.getName());
            description.setText(library.getDescription());
            uuid.setText(library.getId());
            type.setText(library.getType().toString());
            shared.setText(Boolean.toString(library.isShared()));

            info.addContent(name);
            info.addContent(description);
            info.addContent(uuid);
            info.addContent(type);
            info.addContent(shared);

            // shared info
            Element sharedInfoElement = buildSharedInfo(library);
            info.addContent(sharedInfoElement);

            // JDOM Document
            Document doc = new Document(info);

            // JIMWriter
            JiMWriter jiMWriter = new JiMWriter();

            // write document to xml file
            jiMWriter.writeFile(path, doc);

            // When false, the target keeps its previous info.xml.
            if (replaceFiles) {
                //Copy the info file to the library's target directory
                copyInfoFile(library, path);
            }

        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Overwrites any info.xml already in the target folder.
     */
    private static void copyInfoFile(CustomWidgetLibrary library, String infoPath) throws IOException {
        String newInfoPath = library.getStorage().getDirectory() + File.separator + "info.xml";
        FileUtils.copyFileTo(infoPath, newInfoPath);
    }

    /**
     * Replaces the target folder with the working copy. The order matters. Files not in use are
     * moved out of the working folder first, so they are not copied to the target. The target is
     * then cleared, and for a shared library its "base" entry is kept. The working folder is
     * copied over, and the files set aside are put back so the working copy loses nothing.
     */
    private static void replaceLibraryFiles(CustomWidgetLibrary library, TranslatorsUtilities fileContext) throws IOException {

        String tempDirId = UUID.randomUUID().toString();
        // The temp folder name is the first UUID group, the 8 hex characters before the first
        // hyphen, for example "save_library/3f2a9c1e" under the temp dir.
        String tempDir = WidgetLibraryPersistence.tempSaveDir + File.separator + tempDirId.substring(0, tempDirId.indexOf("-"));

        WidgetLibraryPersistence.moveUnusedFiles(library, fileContext, tempDir);

        // Clear the destination directory besides the base folder if it's shared

        String destDir = library.getStorage().getDirectory();
        File destDirFile = new File(destDir);
        // mkdir creates only the last folder, so the parent of the target must exist.
        if (!destDirFile.exists()) {
            destDirFile.mkdir();
        }

        if (library.isShared()) {
            List<String> notDeleteFiles = new ArrayList<String>();
            notDeleteFiles.add("base");
            FileUtils.deepDelete(destDir, notDeleteFiles);
        } else {
            FileUtils.deepDelete(destDir);
        }

        FileUtils.copyDirectoryTo(library.getStorage().getRootDir(), destDir);

        WidgetLibraryPersistence.restoreTempFiles(library, fileContext, tempDir);

        // Removes the per-save temp folder. Every save gets a new one.
        FileUtils.deepDelete(tempDir);
    }

    /**
     * Update only the info.xml file info.
     *
     * @param library   the library to save
     * @throws JDOMException
     * @throws SiteXmlSchemaException
     * @throws IOException
     */
    public static void saveInfo(CustomWidgetLibrary library) throws JDOMException, IOException, SiteXmlSchemaException{

        // Rewrites and copies only info.xml. widgets.xml and the other library files stay as they
        // are in both folders.
        writeInfoXml(library.getStorage().getRootDir() + File.separator + "info.xml", library, true);
    }

    /**
     * Build the shared info element
     *
     */
    private static Element buildSharedInfo(CustomWidgetLibrary library){
        //shared info
        Element sharedInfo = new Element("sharedInfo");

        // A library that is not shared, or has no shared info, gets an empty sharedInfo element,
        // so readers always find the tag.
        if (library.isShared() && library.getContent() != null) {

            //Version
            Element version = new Element("version");
            version.setText(library.getContent().getVersion().toString());
            sharedInfo.addContent(version);

            //Name
            Element name = new Element("name");
            name.setText(XMLUtils.escapeXml(library.getName()));
            sharedInfo.addContent(name);

            //ownerName
            Element ownerName = new Element("ownerName");
            ownerName.setText(library.getContent().getOwnerName());
            sharedInfo.addContent(ownerName);

            //ownerID
            Element ownerID = new Element("ownerID");
            String ownerIDVal = "";
            // The id elements are written only when the value is present. An absent id leaves no
            // element, not an empty one.
            if (library.getContent().getOwnerId() != null){
                ownerIDVal = Long.toString(library.getContent().getOwnerId().longValue());
                ownerID.setText(ownerIDVal);
                sharedInfo.addContent(ownerID);
            }

            //accountName
            Element accountName = new Element("accountName");
            accountName.setText(library.getContent().getAccountName());
            sharedInfo.addContent(accountName);

            //accountId
            Element accountID = new Element("accountID");
            String accountIDVal = "";
            if (library.getContent().getAccountId() != null){
                accountIDVal = Long.toString(library.getContent().getAccountId().longValue());
                accountID.setText(accountIDVal);
                sharedInfo.addContent(accountID);
            }

            //userNoteID
            Element userNoteID = new Element("usernoteID");
            String userNoteIDVal = "";
            if (library.getContent().getUserNoteId() != null){
                userNoteIDVal = Long.toString(library.getContent().getUserNoteId().longValue());
                userNoteID.setText(userNoteIDVal);
                sharedInfo.addContent(userNoteID);
            }

            //revision
            Element revision = new Element("revision");
            revision.setText(Integer.toString(library.getContent().getRevision()));
            sharedInfo.addContent(revision);

            //dirty
            Element dirty = new Element("dirty");
            dirty.setText(Boolean.toString(library.getContent().isDirty()));
            sharedInfo.addContent(dirty);

            //lastModified
            if (library.getContent().getLastModified() != null) {
                Element lastModified = new Element("lastModified");
                // Stored as the number returned by getTime(), not as formatted text.
                lastModified.setText(String.valueOf(library.getContent().getLastModified().getTime()));
                sharedInfo.addContent(lastModified);
            }
        }

        return sharedInfo;
    }


    private static Element buildCategory (WidgetCategory category, CustomWidgetLibrary library, TranslatorsUtilities fileContext) throws SiteXmlSchemaException {

        Element categoryElement = new Element ("widgetCategory");

        Element categoryName = new Element("name");
        categoryName.setText(category.getName());
        categoryElement.addContent(categoryName);

        //Category type
        Element categoryType = new Element ("category");

        // Used when the category has no type. Otherwise the lowercased enum constant name is
        // written.
        String type = "components";

        try {
            if (category.getCategory() != null) {
                type = category.getCategory().name().toLowerCase();
            }
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }
        categoryType.setText(type);
        categoryElement.addContent(categoryType);

        //Built in
        categoryElement.addContent(buildWidgetGroup(category.getDefaultGroup(), library, fileContext, true));

        //User defined
        try {
            for (WidgetGroup group : category.getGroups()){
                categoryElement.addContent(buildWidgetGroup(group, library, fileContext, false));
            }
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }

        return categoryElement;
    }

    private static Element buildWidgetGroup (WidgetGroup group, CustomWidgetLibrary library, TranslatorsUtilities fileContext, boolean builtIn) throws SiteXmlSchemaException {
        Element widgetCategory = new Element("widgetGroup");
        widgetCategory.setAttribute("id", group.getUuid());

        Element groupName = new Element("name");
        groupName.setText(group.getName());
        widgetCategory.addContent(groupName);

        try {
            for (Widget widget : (List<Widget>) group.getWidgets()){
                // ColorWidget is tested first, so it takes this path if a widget is both types.
                // WidgetLibrary entries that are neither type are not written.
                if (widget instanceof ColorWidget){
                    Element interactiveWidget = buildInteractiveWidget((ColorWidget) widget, library, fileContext);
                    if (interactiveWidget != null) {
                        widgetCategory.addContent(interactiveWidget);
                    }
                } else if (widget instanceof ActionWidget || widget instanceof FontWidget || widget instanceof CssStyleWidget){
                    widgetCategory.addContent(buildWidget((BaseWidget) widget, library, fileContext));
                }
            }
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }

        return widgetCategory;
    }

    /**
     * Build the xml element to represent the local interactive widget
     *
     * @param widget    The local interactive widget
     * @return  An JDOM Element containing the widget, or null if its action has no target
     */
    private static Element buildInteractiveWidget(ColorWidget widget, CustomWidgetLibrary library, TranslatorsUtilities fileContext) throws SiteXmlSchemaException {
        Element widgetEl = new Element("widget");

        //id
        Element id = new Element("id");
        id.addContent(widget.getUuid());
        widgetEl.addContent(id);

        //title
        Element title = new Element("title");
        title.setText(widget.getTitle());
        widgetEl.addContent(title);

        //preview
        Element preview = new Element("icon");
        preview.setText(widget.getImageName());
        widgetEl.addContent(preview);
        // The icon and its @2x variant are recorded before the target check below. They count as
        // used even when this widget is dropped.
        imagePaths.add(library.getStorage().getRootDir() + File.separator + "images" + File.separator + widget.getImageName());
        imagePaths.add(WidgetLibraryPersistence.toRetinaPath(library.getStorage().getRootDir() + File.separator + "images" + File.separator + widget.getImageName()));

        //snapshot
        Element snapshot = new Element("snapshot");
        // A colour widget's icon is its swatch, never a snapshot of a canvas.
        snapshot.setText(Boolean.toString(false));
        widgetEl.addContent(snapshot);

        //description
        Element description = new Element("description");
        description.setText(widget.getDescription());
        widgetEl.addContent(description);

        //colour, as the colour translator writes it
        if (widget.getColorScheme() != null) {
            widgetEl.addContent(ColorTranslator.getInstance().toElement(widget.getColorScheme(), new ArrayList<Exception>(), fileContext.getProjectState()));
        }

        //iitem
        Element iitem = new Element("iitem");
        widgetEl.addContent(iitem);

        if (widget.getActionContext() != null) {
            List<Exception> errors = new ArrayList<Exception>();
            try {
                // An action binding with no target makes the whole widget null, and
                // buildWidgetGroup skips null widgets.
                if (widget.getActionContext() instanceof AbstractDataView && ((AbstractDataView) widget.getActionContext()).getDataMaster() == null) {
                    // A widget whose action has no target is not stored
                    return null;
                } else {
                    Element action = SiteItemTranslator.getInstance().toElement(widget.getActionContext(), errors, fileContext.getProjectState());
                    // The action is kept only when writing it reported no errors.
                    // Otherwise the iitem element stays empty.
                    if (errors.isEmpty()) {
                        iitem.addContent(action);
                    }
                }
            } catch (SiteXmlSchemaException ex) {
                throw ex;
            }
        }

        //events
        Element eventsEl = new Element("events");
        widgetEl.addContent(eventsEl);
        try {
            // Events are gathered from the item and from its direct children only. Deeper
            // descendants are not visited. The events element is always present, even when empty.
            if (widget.getActionContext() instanceof ModelElement && ((ModelElement) widget.getActionContext()).getEvents() != null) {
                for (EventTypeCases event : ((ModelElement) widget.getActionContext()).getEvents().getAllEvents()) {
                    EventsFileHandler.writeEvent(eventsEl, event, fileContext.getProjectState());
                }
            }
            if (widget.getActionContext() instanceof ContainerComponent) {
                for (ActionComponent item : ((ContainerComponent) widget.getActionContext()).getChildren2()) {
                    if (item instanceof ModelElement && ((ModelElement) item).getEvents() != null) {
                        for (EventTypeCases event : ((ModelElement) item).getEvents().getAllEvents()) {
                            EventsFileHandler.writeEvent(eventsEl, event, fileContext.getProjectState());
                        }
                    }
                }
            }
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }

        return widgetEl;
    }

    /**
     * Build the xml element to represent the interactive widget
     *
     * @param widget    The interactive widget
     * @return  An JDOM Element containing the widget
     */
    private static Element buildWidget(BaseWidget widget, CustomWidgetLibrary library, TranslatorsUtilities fileContext) throws SiteXmlSchemaException {

        Element widgetEl = new Element("widget");

        //id
        Element id = new Element("id");
        id.addContent(widget.getUuid());
        widgetEl.addContent(id);

        //title
        if (widget.getTitle() != null){
            Element title = new Element("title");
            title.setText(widget.getTitle());
            widgetEl.addContent(title);
        }

        //preview
        Element preview = new Element("icon");
        preview.setText(widget.getImageName());
        widgetEl.addContent(preview);
        imagePaths.add(library.getStorage().getRootDir() + File.separator + "images" + File.separator + widget.getImageName());

        //description
        Element description = new Element("description");
        description.setText(widget.getDescription());
        widgetEl.addContent(description);

        //content
        Element content = null;
        try {
            // The widget's component, written by the translator of its kind. The error list is
            // fresh and then discarded, so errors reported by the translators are not tracked.
            if (widget instanceof FontWidget) {
                // a text style's settings, as the character style translator writes them
                content = CharacterStyleTranslator.getInstance().toElement(((FontWidget) widget).getFontSettings(), new ArrayList<Exception>(), fileContext.getProjectState());
            } else if (widget instanceof CssStyleWidget) {
                // an asset's picture, as the image translator writes it (which keeps the file as used)
                content = EvcImageTranslator2.getInstance().toElement(((CssStyleWidget) widget).getSettings(), new ArrayList<Exception>(), fileContext.getProjectState());
            } else if (((ActionWidget) widget).getAction() != null) {
                content = SiteItemTranslator.getInstance().toElement(((ActionWidget) widget).getAction(), new ArrayList<Exception>(), fileContext.getProjectState());
            }
            if (content != null) {
                widgetEl.addContent(content);
            }
        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }

        return widgetEl;
    }

    private static String toRetinaPath(String originalImagePath){
        String retinaImagePath = "";
        if (originalImagePath.lastIndexOf(".") > 0) {
            retinaImagePath = originalImagePath.substring(0, originalImagePath.lastIndexOf(".")) + "@2x" + originalImagePath.substring(originalImagePath.lastIndexOf("."));
        }
        return retinaImagePath;
    }

    /**
     * Keeps the files the context reports as used, plus every collected image path. The files and
     * the listed folder names are handed to moveNotUsedFilesTo with tempDir as the destination.
     * Any exception is dropped, so the save goes on.
     */
    private static void moveUnusedFiles(CustomWidgetLibrary library, TranslatorsUtilities fileContext, String tempDir) {

        try {
            List<String> paths = fileContext.getNameUsedFiles();
            paths.addAll(WidgetLibraryPersistence.imagePaths);

            List<String> doNotDeleteDirs = new ArrayList<String>();
            doNotDeleteDirs.add("images");
            doNotDeleteDirs.add("fonts");
            doNotDeleteDirs.add("audio");
            doNotDeleteDirs.add(BrowserItem.DOCUMENTS_FOLDER);
            doNotDeleteDirs.add(AttachmentFile.ATTACHMENTS_FOLDER);
            doNotDeleteDirs.add(WebsiteItem.WEBSITES_FOLDER);

            FileUtils.moveNotUsedFilesTo(library.getStorage().getRootDir(), doNotDeleteDirs, paths, tempDir);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the set-aside files back into the working folder when anything was moved. Any
     * exception is rethrown unchecked, and the set-aside files stay in the temp folder.
     */
    private static void restoreTempFiles(CustomWidgetLibrary library, TranslatorsUtilities fileContext, String tempDir) {

        try {
            if (new File(tempDir).exists()) {
                FileUtils.copyDirectoryTo(tempDir, library.getStorage().getRootDir());
                FileUtils.deepDeleteDir(tempDir);
           }
        } catch (Exception e) {
            throw new RuntimeException("Could not copy library files back from " + tempDir, e);
        }
    }
}
