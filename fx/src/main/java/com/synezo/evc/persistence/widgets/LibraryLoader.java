package com.synezo.evc.persistence.widgets;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette.WidgetsType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectPersistence;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.EPanelTags;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.LibraryMetadata;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.CharacterStyleTranslator;
import com.synezo.evc.model.site.translator.ColorTranslator;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.evc.model.site.translator.SiteItemTranslator;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.osgi.framework.Version;

import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

/**
 * Reads widget libraries from their folders: info.xml and widgets.xml as WidgetLibraryPersistence writes them.
 */
public abstract class LibraryLoader {

    /** The children of a widget element that are its fields; any other child is its component. */
    private static final List<String> WIDGET_FIELDS = Arrays.asList("id", "title", "icon", "snapshot", "description",
            "iitem", "events");

    /**
     * Reads the user library in the given folder: its info.xml and the widgets of its widgets.xml. The library is
     * stored under user_widgets with the given id, unless info.xml names its own.
     */
    public static CustomWidgetLibrary loadLibrary(String path, String id) throws JDOMException, IOException, SiteXmlSchemaException {
        CustomWidgetLibrary library = loadLibrary(path, id, true);
        copyToWorkingFolder(library);
        return library;
    }

    /**
     * Reads the library in the given folder (an installed or an extracted one): its info.xml and the widgets of its
     * widgets.xml. It is named and identified by the given name until info.xml gives its own, and is stored under
     * user_widgets; userOwned tells whether the current user owns it.
     */
    public static CustomWidgetLibrary loadLibrary(String path, String name, boolean userOwned) throws JDOMException, IOException, SiteXmlSchemaException {
        CustomWidgetLibrary library = new CustomWidgetLibrary(name,
                new WidgetFileModel(AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH, userOwned));
        library.setId(name);
        loadInfo(library, path);
        readWidgets(library, path);
        return library;
    }

    /**
     * The installed libraries of the given kind, listed from the folders under widgets/ui, widgets/scenarios or
     * widgets/expressions in the program's bundle, with the metadata of their info.xml. Their widgets are not
     * read: loadSystemLibrary reads them when the library is opened.
     */
    public static List<WidgetLibrary> loadInstalledLibraries(WidgetsType type) throws JDOMException, IOException {
        List<WidgetLibrary> libraries = new ArrayList<WidgetLibrary>();
        File[] folders = new File(getInstalledPath(type)).listFiles();
        if (folders == null) {
            return libraries;
        }
        for (File folder : folders) {
            if (folder.isDirectory()) {
                libraries.add(createInstalledLibrary(folder, type));
            }
        }
        return libraries;
    }

    /**
     * The installed libraries of the given kind with their widgets read.
     */
    public static List<WidgetLibrary> loadLibraries(WidgetsType type) throws JDOMException, IOException, SiteXmlSchemaException {
        List<WidgetLibrary> libraries = loadInstalledLibraries(type);
        for (WidgetLibrary library : libraries) {
            readWidgets(library, library.getStorage().getRootDir());
        }
        return libraries;
    }

    /**
     * Reads the widgets of an installed library from its folder under widgets/ui.
     */
    public static void loadSystemLibrary(WidgetLibrary library) throws JDOMException, IOException, SiteXmlSchemaException {
        readWidgets(library, getInstalledPath(WidgetsType.UI_WIDGETS) + File.separator + library.getId());
    }

    private static String getInstalledPath(WidgetsType type) throws IOException {
        // the installed libraries ship in the program's bundle, as its templates do
        String path = AppPaths.getBundleFile("widgets").getPath();
        if (type == WidgetsType.SCENARIO_WIDGETS) {
            return path + File.separator + "scenarios";
        } else if (type == WidgetsType.EXPRESSIONS) {
            return path + File.separator + "expressions";
        }
        return path + File.separator + "ui";
    }

    /**
     * An installed library of the folder: a system library (expression ones take their type from info.xml), kept in
     * that folder and not owned by the user.
     */
    private static WidgetLibrary createInstalledLibrary(File folder, WidgetsType type) throws JDOMException, IOException {
        String suffix = WidgetLibrary.systemSuffix;
        if (type == WidgetsType.SCENARIO_WIDGETS) {
            suffix = WidgetLibrary.scenariosSuffix;
        } else if (type == WidgetsType.EXPRESSIONS) {
            suffix = WidgetLibrary.functionSuffix;
        }
        WidgetLibrary library = new WidgetLibrary("System Library", suffix);
        library.setProject(new WidgetFileModel(folder.getParent(), false));
        library.setType(WidgetLibrary.WidgetLibraryType.SYSTEM);
        library.setSystem(true);
        library.setId(folder.getName());
        loadInfo(library, folder.getCanonicalPath());
        return library;
    }

    /**
     * Reads the widgets of a listed user library from its folder, unless they are read already.
     */
    public static void loadUserLibrary(CustomWidgetLibrary library) throws JDOMException, IOException, SiteXmlSchemaException {
        if (!library.isLoaded()) {
            copyToWorkingFolder(library);
            readWidgets(library, library.getStorage().getRootDir());
        }
    }

    /**
     * Drops the library's widgets and reads its info.xml and widgets.xml again from its folder.
     */
    public static void reloadLibrary(CustomWidgetLibrary library) throws JDOMException, IOException, SiteXmlSchemaException {
        library.unload();
        copyToWorkingFolder(library);
        loadInfo(library, library.getStorage().getRootDir());
        readWidgets(library, library.getStorage().getRootDir());
    }

    /**
     * Puts the library's saved folder (user_widgets/id) in place of its working folder, which it is read from and
     * edited in; a shared library's base stays in the saved folder only.
     */
    private static void copyToWorkingFolder(CustomWidgetLibrary library) throws IOException {
        String saved = library.getStorage().getDirectory();
        String working = library.getStorage().getRootDir();
        if (new File(saved).isDirectory() && !new File(saved).getCanonicalPath().equals(new File(working).getCanonicalPath())) {
            FileUtils.deepDeleteDir(working);
            FileUtils.copyDirectoryTo(saved, working, new ArrayList<String>(),
                    new HashSet<String>(Arrays.asList(saved + File.separator + "base")), false, true);
        }
    }

    /**
     * Reads the categories of widgets.xml in the folder into the library (each with its default group first and
     * then its own groups, and their widgets) and the business objects its widgets use, then marks it loaded. A
     * folder without widgets.xml leaves the library without categories.
     */
    private static void readWidgets(WidgetLibrary library, String path) throws JDOMException, IOException, SiteXmlSchemaException {
        File widgetsFile = new File(path + File.separator + "widgets.xml");
        if (widgetsFile.exists()) {
            Element widgets = new SAXBuilder().build(widgetsFile).getRootElement();
            TranslatorsUtilities context = new TranslatorsUtilities();
            // the widgets are read as made with the version the save wrote, as a project's elements are
            if (widgets.getChildText("version") != null) {
                context.setMadeWithVersion(new Version(widgets.getChildTextTrim("version")));
                // the translators read the version from the state's settings
                context.getProjectState().setSettings(new ProjectVersion(widgets.getChildTextTrim("version")));
            }
            context.getProjectState().setFileTree(library.getStorage());
            ProjectState state = context.getProjectState();

            List<WidgetCategory> categories = new ArrayList<WidgetCategory>();
            for (Element categoryElement : widgets.getChildren(EPanelTags.W_TOOL_CATEGORY.toString())) {
                WidgetCategory category = new WidgetCategory(categoryElement.getChildText("name"), library,
                        WidgetLibraryCategory.getCategory(categoryElement.getChildText("category")));
                List<Element> groups = categoryElement.getChildren(EPanelTags.W_TOOL_GROUP.toString());
                for (int i = 0; i < groups.size(); i++) {
                    // The first group is the category's built-in one
                    WidgetGroup group = i == 0 ? category.getDefaultGroup() : new WidgetGroup("", category);
                    readWidgetGroup(groups.get(i), group, state);
                    if (i > 0) {
                        category.addGroup(group);
                    }
                }
                categories.add(category);
            }
            library.setEntries(categories);

            Element businessObjects = widgets.getChild("businessObjects");
            if (businessObjects != null) {
                for (Element objectElement : businessObjects.getChildren("businessObject")) {
                    BusinessObject dataMaster = BusinessObjectPersistence.readObject(objectElement, state, false);
                    library.incrementUsage(dataMaster, dataMaster.getUuid());
                }
            }
        }
        library.setLoaded(true);
    }

    private static void readWidgetGroup(Element groupElement, WidgetGroup group, ProjectState state) throws SiteXmlSchemaException {
        group.setUuid(groupElement.getAttributeValue("id"));
        group.setName(groupElement.getChildText("name"));
        for (Element widgetElement : groupElement.getChildren(EPanelTags.W_TOOL.toString())) {
            group.addWidget(readWidget(widgetElement, group, state));
        }
    }

    /**
     * A widget element with an iitem is a colour widget (its colour the color element), one with a character element
     * a text style, one with an evc-image an asset; any other carries its component as its one further child.
     */
    private static BaseWidget readWidget(Element widgetElement, WidgetGroup group, ProjectState state) throws SiteXmlSchemaException {
        BaseWidget widget;
        if (widgetElement.getChild("iitem") != null) {
            widget = new ColorWidget("user", group);
            if (widgetElement.getChild("color") != null) {
                ((ColorWidget) widget).setColorScheme(ColorTranslator.getInstance().fromElement(widgetElement, null, state));
            }
        } else if (widgetElement.getChild("character") != null) {
            FontWidget fontWidget = new FontWidget("user", group);
            fontWidget.setFontSettings(CharacterStyleTranslator.getInstance().fromElement(widgetElement.getChild("character"), null, state));
            widget = fontWidget;
        } else if (widgetElement.getChild("evc-image") != null) {
            CssStyleWidget asset = new CssStyleWidget("user", group);
            asset.setSettings(EvcImageTranslator2.getInstance().fromElement(widgetElement.getChild("evc-image"), null, state));
            widget = asset;
        } else {
            ActionWidget actionWidget = new ActionWidget("user", group);
            Element content = new Element("content");
            for (Element child : widgetElement.getChildren()) {
                if (!WIDGET_FIELDS.contains(child.getName())) {
                    content.addContent(child.clone());
                }
            }
            List<ActionComponent> components = SiteItemTranslator.getInstance().fromElementList(content, null, state);
            if (!components.isEmpty()) {
                actionWidget.setAction(components.get(0));
            }
            widget = actionWidget;
        }
        widget.setUuid(widgetElement.getChildText("id"));
        widget.setTitle(widgetElement.getChildText("title"));
        if (widgetElement.getChildText("icon") != null) {
            widget.setImageName(widgetElement.getChildText("icon"));
        }
        widget.setDescription(widgetElement.getChildText("description"));
        return widget;
    }

    /**
     * Lists the user libraries, one per folder under user_widgets (where they are saved), with the metadata of their
     * info.xml. Their widgets are not read, so each library stays unloaded.
     */
    public static List<CustomWidgetLibrary> loadUserLibraries() throws JDOMException, IOException {
        List<CustomWidgetLibrary> libraries = new ArrayList<CustomWidgetLibrary>();
        String basePath = AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH;
        File userDir = new File(AppPaths.getBasePath() + "user_widgets");
        File[] folders = userDir.listFiles();
        if (folders == null) {
            return libraries;
        }
        for (File folder : folders) {
            if (folder.isDirectory()) {
                CustomWidgetLibrary library = new CustomWidgetLibrary("", new WidgetFileModel(basePath));
                library.setId(folder.getName());
                loadInfo(library, folder.getCanonicalPath());
                libraries.add(library);
            }
        }
        return libraries;
    }

    /**
     * Sets name, description, id, and a user library's shared flag and shared metadata or an installed library's
     * type, from its info.xml. A folder without info.xml keeps the folder name as id.
     */
    private static void loadInfo(WidgetLibrary library, String path) throws JDOMException, IOException {
        File infoFile = new File(path + File.separator + "info.xml");
        if (!infoFile.exists()) {
            return;
        }
        Document doc = new SAXBuilder().build(infoFile);
        Element info = doc.getRootElement();
        if (info.getChildText("name") != null) {
            library.setName(info.getChildText("name"));
        }
        if (info.getChildText("description") != null) {
            library.setDescription(info.getChildText("description"));
        }
        String uuid = info.getChildText("uuid");
        if (uuid != null && !uuid.isEmpty()) {
            library.setId(uuid);
        }
        if (library instanceof CustomWidgetLibrary) {
            CustomWidgetLibrary customLibrary = (CustomWidgetLibrary) library;
            customLibrary.setShared(Boolean.parseBoolean(info.getChildText("shared")));
            Element sharedInfo = info.getChild("sharedInfo");
            if (customLibrary.isShared() && sharedInfo != null) {
                customLibrary.setContent(readSharedInfo(sharedInfo));
            }
        } else if (info.getChildText("type") != null && !info.getChildText("type").isEmpty()) {
            library.setType(WidgetLibrary.WidgetLibraryType.valueOf(info.getChildText("type")));
        }
    }

    /**
     * The shared library's server metadata, from the sharedInfo element. Absent ids stay null.
     */
    private static LibraryMetadata readSharedInfo(Element sharedInfo) {
        LibraryMetadata content = new LibraryMetadata();
        content.setName(sharedInfo.getChildText("name"));
        if (sharedInfo.getChildText("version") != null) {
            content.setVersion(ProjectVersion.parse(sharedInfo.getChildText("version")));
        }
        content.setOwnerName(sharedInfo.getChildText("ownerName"));
        content.setOwnerId(readLong(sharedInfo, "ownerID"));
        content.setAccountName(sharedInfo.getChildText("accountName"));
        content.setAccountId(readLong(sharedInfo, "accountID"));
        content.setUserNoteId(readLong(sharedInfo, "usernoteID"));
        if (sharedInfo.getChildText("revision") != null) {
            content.setRevision(Integer.parseInt(sharedInfo.getChildText("revision")));
        }
        content.setDirty(Boolean.parseBoolean(sharedInfo.getChildText("dirty")));
        Long lastModified = readLong(sharedInfo, "lastModified");
        if (lastModified != null) {
            content.setLastModified(new Date(lastModified));
        }
        return content;
    }

    private static Long readLong(Element parent, String name) {
        String text = parent.getChildText(name);
        return text == null || text.isEmpty() ? null : Long.valueOf(text);
    }
}
