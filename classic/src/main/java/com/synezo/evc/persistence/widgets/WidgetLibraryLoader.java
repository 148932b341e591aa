/*
 * Reads widget libraries from disk into WidgetLibrary objects. System libraries come from
 * subfolders of the plugin root's widgets folder, chosen by PaletteSource, and user libraries come
 * from subfolders of the user directory's user_widgets folder. Each library folder is read through
 * loadInfo (info.xml), loadWidgets (widgets.xml) and loadThumbnail (thumbnail.png). The lite and
 * info-only loaders skip widgets.xml, so tool groups are filled later by loadUserLibraryById,
 * loadSystemLibraryWidgets or the reload methods. loadWidgets sends files older than 3.5.0 to a
 * legacy reader and otherwise builds tool groups; state shared across calls is the cached palette
 * index map plus the application theme and edition.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAreaContains;
import com.synezo.evc.model.businessLogic.functions.FAreaIntersect;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFilterDistinct;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FGreaterEquals;
import com.synezo.evc.model.businessLogic.functions.FIndexOf;
import com.synezo.evc.model.businessLogic.functions.FLess;
import com.synezo.evc.model.businessLogic.functions.FLessEquals;
import com.synezo.evc.model.businessLogic.functions.FLowerCase;
import com.synezo.evc.model.businessLogic.functions.FMax;
import com.synezo.evc.model.businessLogic.functions.FMaxData;
import com.synezo.evc.model.businessLogic.functions.FMin;
import com.synezo.evc.model.businessLogic.functions.FMinData;
import com.synezo.evc.model.businessLogic.functions.FMinus;
import com.synezo.evc.model.businessLogic.functions.FMod;
import com.synezo.evc.model.businessLogic.functions.FMul;
import com.synezo.evc.model.businessLogic.functions.FNot;
import com.synezo.evc.model.businessLogic.functions.FOr;
import com.synezo.evc.model.businessLogic.functions.FPercent;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FRegEx;
import com.synezo.evc.model.businessLogic.functions.FRemoveFrom;
import com.synezo.evc.model.businessLogic.functions.FRound;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.functions.FSelectDistinct;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowHeight;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowWidth;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpIsCreditCard;
import com.synezo.evc.model.businessLogic.values.RegExpIsMail;
import com.synezo.evc.model.businessLogic.values.RegExpIsMoney;
import com.synezo.evc.model.businessLogic.values.RegExpIsNumber;
import com.synezo.evc.model.businessLogic.values.RegExpIsPercentage;
import com.synezo.evc.model.businessLogic.values.RegExpIsPhone;
import com.synezo.evc.model.businessLogic.values.RegExpIsPostalCode;
import com.synezo.evc.model.businessLogic.values.RegExpIsURL;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.IItemTranslator;
import com.synezo.evc.model.widgets.EPanelTags;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.evc.model.widgets.SharedLibraryInfo;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Every member is static, so the loader is used without creating an instance; the only field is
 * the lazily built palette map below.
 */
public class WidgetLibraryLoader {

  /**
   * Case numbers indexed by PaletteSource ordinal, used by the two system loaders' switch
   * statements; null until getEvcPaletteIndexMap first builds it, then reused.
   */
  private static int[] evcPaletteIndexMap;

  /**
   * Full load of one system library folder. The folder key comes from the palette map: UI_WIDGETS
   * maps to 2 and gets SYSTEM_KEY, SCENARIO_WIDGETS maps to 4 and gets SCENARIOS_KEY, and every
   * other source (EXPRESSIONS 5, MY_UI_WIDGETS 1, SHARED_WIDGETS 3, or 0 for any unlisted
   * constant) falls to FUNCTION_KEY. loadInfo runs before loadWidgets so the type read from
   * info.xml is already set when the tool group code checks lib.getType().
   */
  private static WidgetLibrary loadSystemLibrary(String path, PaletteSource type)
    throws JDOMException, IOException, MalformedSiteXml {

    String floder = null;
    switch (getEvcPaletteIndexMap()[type.ordinal()]) {
      case 2:
        floder = WidgetLibrary.SYSTEM_KEY;
        break;
      case 4:
        floder = WidgetLibrary.SCENARIOS_KEY;
        break;
      default:
        floder = WidgetLibrary.FUNCTION_KEY;
        break;
    }
    // The fixed name only remains if info.xml is absent; otherwise loadInfo replaces it with the
    // file's name element, even when that element is missing and yields null.
    WidgetLibrary l = new WidgetLibrary("System Library", floder);

    loadInfo(l, path);
    loadWidgets(l, path);
    loadThumbnail(l, path);
    return l;
  }

  /**
   * Same key selection and info/thumbnail steps as loadSystemLibrary, but widgets.xml is not read,
   * so the library has no tool groups until loadSystemLibraryWidgets is called for it.
   */
  private static WidgetLibrary loadSystemLibraryLite(String path, PaletteSource type)
    throws JDOMException, IOException, MalformedSiteXml {

    String floder = null;
    switch (getEvcPaletteIndexMap()[type.ordinal()]) {
      case 2:
        floder = WidgetLibrary.SYSTEM_KEY;
        break;
      case 4:
        floder = WidgetLibrary.SCENARIOS_KEY;
        break;
      default:
        floder = WidgetLibrary.FUNCTION_KEY;
        break;
    }       
    WidgetLibrary l = new WidgetLibrary("System Library", floder);

    loadInfo(l, path);
    loadThumbnail(l, path);
    return l;
  }

  /**
   * The folder name given as libraryId is set first, but loadInfo later overwrites it with the
   * uuid from info.xml whenever that file exists. Widgets are read before info, and any exception
   * from that step is swallowed and only recorded: the dirty flag ends up true when widgets loaded
   * and false when they failed. Exceptions from loadInfo and loadThumbnail still propagate to the
   * caller.
   */
  public static UserWidgetLibrary loadUserLibrary(String libraryPath, String libraryId)
    throws JDOMException, IOException, MalformedSiteXml {
    UserWidgetLibrary l = new UserWidgetLibrary("");
    boolean error = false;
    if (libraryId != null) {
      l.setId(libraryId);
    }
    try {
      loadWidgets(l, libraryPath);
    }
    catch (Exception ex) {
      error = true;
    }
    loadInfo(l, libraryPath);
    loadThumbnail(l, libraryPath);
    if (error == false) {
      l.setDirty(true);
    }
    else {
      l.setDirty(false);
    }
    return l;
  }

  /**
   * Fills tool groups for a library already known by id, reading user_widgets/<id>. A missing
   * folder leaves the library untouched; a failure sets the dirty flag to false, and success
   * leaves that flag as it was.
   */
  public static void loadUserLibraryById(UserWidgetLibrary l) throws JDOMException, IOException, MalformedSiteXml {
    File userFolder = new File(EVCPlugin.getUserDirPath() + File.separator + "user_widgets" + File.separator + l.getId());
    if(userFolder.exists() && userFolder.isDirectory()){
      try {
        loadWidgets(l, userFolder.getCanonicalPath());  
      }
      catch (Exception ex) {
        l.setDirty(false);
      }
    }
  }
  
  /**
   * Info and thumbnail only, with the dirty flag forced to true; widgets.xml is left for
   * loadUserLibraryById, which finds the folder again through the library id.
   */
  public static UserWidgetLibrary loadUserLibraryInfo(String libraryPath, String libraryId)
    throws JDOMException, IOException, MalformedSiteXml {
    UserWidgetLibrary l = new UserWidgetLibrary("");
    if (libraryId != null) {
      l.setId(libraryId);
    }
    loadInfo(l, libraryPath);
    loadThumbnail(l, libraryPath);
    l.setDirty(true);
    return l;
  }

  /**
   * Parses widgets.xml and replaces the library's groups. The first group element that is kept and
   * built becomes the default group and is not added to the group list. For three groups A, B, C
   * this gives default A and groups [B, C]. If the first element is skipped, its index 0 is never
   * reached, so no default group is set and B becomes the first list entry.
   */
  private static void loadWidgets(WidgetLibrary l, String path)
    throws JDOMException, IOException, MalformedSiteXml {
    Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path + File.separator + "widgets.xml");

    // Raw list collecting only the groups after the first; it is handed to setGroups once the loop
    // ends.
    List tGnodes = new ArrayList();

    Version version = readVersion(doc.getRootElement());

    // One translator context is shared by every user tool in this file, carrying the library's
    // file manager and the version the file was made with.
    TranslatorsUtilities tu = new TranslatorsUtilities();

    tu.setFileManager(l.getFileManager());
    tu.setMadeWithVersion(version);

    // Libraries made before 3.5.0 use the legacy format
    if (version.compareTo(new Version(3, 5, 0)) < 0) {
      com.synezo.evc.persistence.oldTranslators.v321.WidgetLibraryLoader.readToolGroups(l, doc, tu);

      // Returning here means setGroups and setLoaded below are not run; the legacy reader alone
      // fills the library.
      return;
    }

    // Appending "" turns the tag constant into its string form for the JDOM lookup.
    List listTGnodes = doc.getRootElement().getChildren(EPanelTags.W_TOOL_GROUP + "");
    // When the root has no widgetComposition element this is null, and loadToolGroup then reads
    // every tool as a user tool.
    String widgetComposition = doc.getRootElement().getChildText("widgetComposition");

    for (int i = 0; i < listTGnodes.size(); ++i) {
      Element w = (Element) listTGnodes.get(i);

      // The skip test runs before the group is built, so a hidden group consumes its index without
      // producing a default group.
      if (shouldSkipGroup(widgetComposition, l, w.getChildText("name"))) {
        continue;
      }

      WidgetToolGroup tg = loadToolGroup(w, l, widgetComposition, tu);
      if (tg != null) {
        if (i == 0) l.setDefaultGroup(tg);
        else tGnodes.add(tg);
      }
    }

    l.setGroups(tGnodes);
    l.setLoaded(true);
  }

  /**
   * Missing info.xml throws FileNotFoundException, which is ignored so the library keeps its
   * current values; other IO or JDOM errors propagate. A missing description becomes an empty
   * string, while missing name or uuid elements are stored as null. The type element must name a
   * WidgetLibraryType constant, because Enum.valueOf throws on a null or unknown value.
   */
  protected static void loadInfo(WidgetLibrary lib, String path)
    throws JDOMException, IOException {
    try {
      Document info = LoaderFactory.getLoaderFactory().getLoader().loadFile(path + File.separator + "info.xml");

      String name = info.getRootElement().getChildText("name");
      String uuid = info.getRootElement().getChildText("uuid");
      String description = info.getRootElement().getChildText("description");
      String shared = info.getRootElement().getChildText("shared");
      String type = info.getRootElement().getChildText("type");
      lib.setName(name);
      if (description == null) lib.setDescription("");
      else
        lib.setDescription(description);
      lib.setId(uuid);
      lib.setType(WidgetLibraryType.valueOf(type));
      // Only user libraries take the shared flag, and shared info is read only when the text
      // parses as true; parseBoolean gives true only for "true" in any letter case.
      if ((lib instanceof UserWidgetLibrary) && (shared != null)) {
        ((UserWidgetLibrary) lib).setShared(Boolean.parseBoolean(shared));
        if (((UserWidgetLibrary) lib).isShared()) {
          loadSharedInfo((UserWidgetLibrary) lib, info.getRootElement().getChild("sharedInfo"));
        }
      }
    }
    catch (FileNotFoundException e) {
    }
  }

  /**
   * Builds SharedLibraryInfo from the sharedInfo element and attaches it; a null element leaves
   * the library unchanged. Tags map to setters as written: accountID to owner id, ownerID to
   * library id, usernoteID to project id, accountName to path.
   */
  protected static void loadSharedInfo(UserWidgetLibrary lib, Element e)
    throws JDOMException, IOException {
    if (e == null) {
      return;
    }
    String name = e.getChildText("ownerName");
    // An empty owner name is stored as null, so empty and absent are treated alike.
    if ((name == null) || (name.equals("")))
      name = null;
    String path = e.getChildText("accountID");
    String projectId = e.getChildText("ownerID");
    String noteId = e.getChildText("usernoteID");
    String accountId = e.getChildText("accountName");
    String version = e.getChildText("version");
    String revision = e.getChildText("revision");
    String dirty = e.getChildText("dirty");
    // The dirty element's text becomes the info's shared flag; an absent element gives false.
    boolean shared = Boolean.parseBoolean(dirty);
    SharedLibraryInfo sharedInfo = new SharedLibraryInfo();

    sharedInfo.setName(name);
    if ((path != null) && (!path.equals(""))) {
      // Empty or absent text leaves the owner id unset; any other text must be a valid long or
      // Long.valueOf throws NumberFormatException.
      sharedInfo.setOwnerId(Long.valueOf(path));
    }

    sharedInfo.setPath(accountId);
    if ((projectId != null) && (!projectId.equals(""))) {
      sharedInfo.setLibraryId(Long.valueOf(projectId));
    }

    sharedInfo.setVersion(Version.parseVersion(version));
    // Only null is guarded here, so an empty usernoteID element would throw NumberFormatException.
    if (noteId != null)
      sharedInfo.setProjectId(Long.valueOf(noteId));
    // The revision element is required and must be an integer; absent or non-numeric text makes
    // parseInt throw.
    sharedInfo.setRevision(Integer.parseInt(revision));
    if ((projectId != null) && (!projectId.equals("")))
      sharedInfo.setLibraryId(Long.valueOf(projectId));
    sharedInfo.setShared(shared);
    lib.setSharedInfo(sharedInfo);
  }

  /**
   * Full load of every system library for one palette source. UI_WIDGETS, SCENARIO_WIDGETS and
   * EXPRESSIONS each add their own subfolder; any other source scans the widgets folder itself.
   * Non-directory entries are skipped, and an exception from any one library ends the whole call.
   */
  public static List<WidgetLibrary> loadLibraries(PaletteSource type)
    throws JDOMException, IOException, MalformedSiteXml {
    List libraries = new ArrayList();

    String systemPath = EVCPlugin.getRootPath() + File.separator + "widgets";
    if (type.equals(PaletteSource.UI_WIDGETS))
      systemPath = systemPath + File.separator + "ui";
    else if (type.equals(PaletteSource.SCENARIO_WIDGETS))
      systemPath = systemPath + File.separator + "scenarios";
    else if (type.equals(PaletteSource.EXPRESSIONS))
      systemPath = systemPath + File.separator + "expressions";

    File systemDir = new File(systemPath);
    if (systemDir.exists()) {
      for (File f : systemDir.listFiles()) {
        if ((!f.exists()) || (!f.isDirectory()))
          continue;
        libraries.add(loadSystemLibrary(f.getCanonicalPath(), type));
      }
    }
    return libraries;
  }

  /**
   * Only SYSTEM-type libraries are handled, and only from widgets/ui/<id>; any other type, or a
   * missing folder, leaves the library without tool groups.
   */
  public static void loadSystemLibraryWidgets(WidgetLibrary lib)
    throws JDOMException, IOException, MalformedSiteXml {
    WidgetLibraryType type = lib.getType();

    String systemPath = EVCPlugin.getRootPath() + File.separator + "widgets";
    if (type.equals(WidgetLibraryType.SYSTEM)) {
      File systemDir = new File(systemPath + File.separator + "ui" + File.separator + lib.getId());
      if ((systemDir.exists()) && (systemDir.isDirectory())) {
        loadWidgets(lib, systemDir.getCanonicalPath());
      }
      return;
    }
  }

  /**
   * Same folder selection as loadLibraries, but each subfolder goes through loadSystemLibraryLite,
   * so widgets.xml is not read until loadSystemLibraryWidgets is called.
   */
  public static List<WidgetLibrary> loadLibrariesUnchecked(PaletteSource type)
    throws JDOMException, IOException, MalformedSiteXml {
    List libraries = new ArrayList();

    String systemPath = EVCPlugin.getRootPath() + File.separator + "widgets";
    if (type.equals(PaletteSource.UI_WIDGETS))
      systemPath = systemPath + File.separator + "ui";
    else if (type.equals(PaletteSource.SCENARIO_WIDGETS))
      systemPath = systemPath + File.separator + "scenarios";
    else if (type.equals(PaletteSource.EXPRESSIONS)) {
      systemPath = systemPath + File.separator + "expressions";
    }
    File systemDir = new File(systemPath);
    if (systemDir.exists()) {
      for (File f : systemDir.listFiles()) {
        if (f.isDirectory()) {
          WidgetLibrary library = loadSystemLibraryLite(f.getCanonicalPath(), type);
          libraries.add(library);
        }
      }
      return libraries;
    }
    return libraries;
  }

  /**
   * Lists user libraries from info.xml and thumbnails only; each id starts as the folder name
   * unless info.xml supplies a uuid. A missing user_widgets folder gives an empty list.
   */
  public static List<UserWidgetLibrary> loadUserLibraries()
    throws JDOMException, IOException, MalformedSiteXml {
    List libraries = new ArrayList();
    String systemPath = EVCPlugin.getUserDirPath() + File.separator + "user_widgets";

    File systemDir = new File(systemPath);
    if (systemDir.exists()) {
      for (File f : systemDir.listFiles()) {
        if (f.isDirectory()) {
          libraries.add(loadUserLibraryInfo(f.getCanonicalPath(), f.getName()));
        }
      }
      return libraries;
    }
    return libraries;
  }

  /**
   * Like loadUserLibraries but runs the full loadUserLibrary per folder; widget parse failures do
   * not abort the scan and show up only as a false dirty flag.
   */
  public static List<UserWidgetLibrary> loadUserLibrariesStrict()
    throws JDOMException, IOException, MalformedSiteXml {
    List libraries = new ArrayList();
    String systemPath = EVCPlugin.getUserDirPath() + File.separator + "user_widgets";

    File systemDir = new File(systemPath);
    if (systemDir.exists()) {
      for (File f : systemDir.listFiles()) {
        if (f.isDirectory()) {
          libraries.add(loadUserLibrary(f.getCanonicalPath(), f.getName()));
        }
      }
      return libraries;
    }
    return libraries;
  }

  /**
   * Builds one group from its tool elements, always keyed with SYSTEM_KEY. With composition
   * ATOMIC, a SYSTEM library yields system tools and any other library type yields expression
   * tools; any other or null composition yields user tools. For example, in a restricted edition
   * an ATOMIC system group holding "button" and "list" keeps only "button".
   */
  protected static WidgetToolGroup loadToolGroup(Element e, WidgetLibrary lib, String composition, TranslatorsUtilities tu)
    throws JDOMException, IOException, MalformedSiteXml {
    String name = e.getChildText("name");
    WidgetToolGroup tg = new WidgetToolGroup(name, lib, WidgetLibrary.SYSTEM_KEY);
    List wNodes = new ArrayList();

    List<Element> listWNodes = e.getChildren(EPanelTags.W_TOOL + "");

    for (Element w : listWNodes) {
      // The composition is the same for every tool in the file, so the check gives the same branch
      // for each element.
      String keys = composition;
      if ((keys != null) && (keys.equals("ATOMIC"))) {
        if (lib.getType().equals(WidgetLibraryType.SYSTEM)) {
          if ((Application.edition.isRestricted()) && (isContainerWidgetName(w.getAttributeValue(EPanelTags.W_TOOL_NAME + "")))) {
            continue;
          }

          wNodes.add(loadSystemTool(w, tg));
        }
        else
        {
          wNodes.add(createExpressionTool(w, tg, lib.getType()));
        }
      }
      else wNodes.add(loadUserTool(w, tg, tu, lib));
    }

    tg.setTools(wNodes);
    return tg;
  }

  /**
   * Exact, case-sensitive match against five names; these tools are dropped from restricted
   * editions by loadToolGroup.
   */
  private static boolean isContainerWidgetName(String name) {
    if ((name.equals("list")) || (name.equals("datagrid")) || (name.equals("tabbed box")) ||
      (name.equals("pagination summary")) || (name.equals("pages in list"))) {
      return true;
    }

    return false;
  }

  /**
   * True only when every condition holds: ATOMIC composition, SYSTEM library, restricted edition
   * and a group named exactly "Dynamic content". A null composition or group name gives false.
   */
  private static boolean shouldSkipGroup(String composition, WidgetLibrary lib, String groupName) {
    if ((composition != null) && (composition.equals("ATOMIC")) && (lib.getType().equals(WidgetLibraryType.SYSTEM)) && (Application.edition.isRestricted()) && 
      (groupName != null) && (groupName.equals("Dynamic content"))) {
      return true;
    }

    return false;
  }

  /**
   * Tool named by the element's name attribute. With no icon element, no image name is set. Under
   * the WHITE theme, outside the "_scenarios" group key, "_white" is inserted before the last
   * ".png", turning "button.png" into "button_white.png"; that branch needs the icon to contain
   * ".png".
   */
  protected static WidgetTool loadSystemTool(Element e, WidgetToolGroup tg) {
    String name = e.getAttributeValue(EPanelTags.W_TOOL_NAME + "");
    String icon = e.getChildText(EPanelTags.W_USER_TOOL_ICON + "");
    WidgetTool tool = new WidgetTool(name, tg);

    if (icon != null)
      if ((!tg.getKey().equals("_scenarios")) && (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE))) {
        tool.setImageName(icon.substring(0, icon.lastIndexOf(".png")) + "_white" + ".png");
      }
      else {
        tool.setImageName(icon);
      }
  
    return tool;
  }

  /**
   * Translates the iitem child into a model item, reads each child of the events element through
   * EventsManagerModel, then sets image, label, description and item on a tool with key "user".
   * The white-theme icon variant is used only for one library matched by both a fixed id and a
   * fixed name.
   */
  protected static WidgetTool loadUserTool(Element e, WidgetToolGroup tg, TranslatorsUtilities tu, WidgetLibrary library)
    throws JDOMException, IOException, MalformedSiteXml {
    UserWidgetTool tool = new UserWidgetTool("user", tg);
    String label = e.getChildText("title");
    String image = e.getChildText("icon");
    String description = e.getChildText("description");

    Element item = e.getChild("iitem");
    // Only the first translated object is kept; an empty result list throws
    // IndexOutOfBoundsException.
    IItem inslt = (IItem) IItemTranslator.getInstance().loadObjectList(item, null, tu).get(0);

    Element events = e.getChild("events");

    Hashtable elementIndexes = new Hashtable();
    elementIndexes.put(inslt.getUuid(), (AbstractModel) inslt);

    // For a group item, the direct children are also indexed by uuid next to the group itself.
    if ((inslt instanceof IItemGroupAdapter)) {
      for (IItem i : ((IItemGroupAdapter) inslt).getIItemList()) {
        elementIndexes.put(i.getUuid(), (AbstractModel) i);
      }
    }

    List<Element> list = events.getChildren();

    for (Element ev : list){
      try{
       EventsManagerModel.readEvent(ev, tu);      
      }
      catch(MalformedSiteXml excep){
        // Rethrown unchecked, so it leaves this method as a RuntimeException; loadUserLibrary and
        // the reload methods catch it through their Exception handlers and record the failure in
        // the dirty flag.
        throw new RuntimeException(excep);
      }
    } 

    if ((ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) && (library.getId().equals("35ed0e22-75e0-459e-aa12-1e1c596d67c8")) && (library.getName().equals("Parallax elements"))) {
      tool.setImageName(image.substring(0, image.lastIndexOf(".png")) + "_white" + ".png");
    }
    else {
      tool.setImageName(image);
    }
    tool.setLabel(label);
    tool.setDescription(description);
    tool.setItem(inslt);
    return tool;
  }

  /**
   * Creates an SWT image from thumbnail.png on the current display. When the file is absent the
   * image is set to null, so a reload also clears an earlier thumbnail.
   */
  protected static void loadThumbnail(WidgetLibrary l, String path)
    throws JDOMException, IOException {
    String thumbnailPath = path + File.separator + "thumbnail.png";
    File f = new File(thumbnailPath);
    if (f.exists())
      l.setImage(new Image(Display.getCurrent(), thumbnailPath));
    else
      l.setImage(null);
  }

  /**
   * The version element's text is parsed by the OSGi Version constructor, which throws
   * IllegalArgumentException on malformed text. Without the element, the running bundle's
   * major.minor.micro is used with no qualifier, so such a file takes the non-legacy path in
   * loadWidgets whenever the bundle is at least 3.5.0.
   */
  private static Version readVersion(Element e)
    throws JDOMException, IOException {
    Element ve = e.getChild("version");
    if (ve != null) {
      return new Version(ve.getText());
    }
    org.osgi.framework.Version version = EVCPlugin.getInstance().getBundle().getVersion();

    return new Version(version.getMajor(), version.getMinor(), version.getMicro());
  }

  /**
   * Re-reads a user library from its file manager's resources root in the order widgets, info,
   * thumbnail. Any exception stops the remaining steps and sets the dirty flag to false; only a
   * full success sets dirty true and forces type CUSTOM, overriding the type read from info.xml.
   */
  public static void reloadCustomLibrary(UserWidgetLibrary lib)
    throws IOException, JDOMException, MalformedSiteXml {
    String path = lib.getFileManager().getResourcesRootPath();
    try {
      loadWidgets(lib, path);
      loadInfo(lib, path);
      loadThumbnail(lib, path);
      lib.setDirty(true);
      lib.setType(WidgetLibraryType.CUSTOM);
    } catch (Exception ex) {
      if ((lib instanceof UserWidgetLibrary)) lib.setDirty(false);  
    }
    return;
  }

  /**
   * Info-only reload: loaded is set to false so the tool groups are read again later, and type is
   * forced to CUSTOM; a failure sets the dirty flag to false.
   */
  public static void reloadCustomInfo(UserWidgetLibrary lib) throws IOException, JDOMException, MalformedSiteXml {
    String path = lib.getFileManager().getResourcesRootPath();
    try {
      loadInfo(lib, path);
      loadThumbnail(lib, path);
      lib.setDirty(true);
      lib.setLoaded(false);
      lib.setType(WidgetLibraryType.CUSTOM);
    } catch (Exception ex) {
      if ((lib instanceof UserWidgetLibrary)) lib.setDirty(false);
    }
    return;
  }

  /**
   * Libraries are reloaded in list order; reloadCustomLibrary catches its own exceptions, so one
   * broken library does not stop the rest.
   */
  public static void reloadLibraries(List<UserWidgetLibrary> libraries) throws JDOMException, IOException, MalformedSiteXml
  {
    for (WidgetLibrary lib : libraries)
      reloadCustomLibrary((UserWidgetLibrary)lib);
  }

  /**
   * Rescans user_widgets and fully loads every folder. Libraries whose id is not yet known to the
   * widgets manager are returned; known ones are passed to updateUserWidgetLibrary instead. For
   * example, with A already registered and folders A and B, the result is [B] and A is updated.
   * The ids compared come from info.xml when present, not from folder names.
   */
  public static List<UserWidgetLibrary> loadNewUserLibraries()
    throws JDOMException, IOException, MalformedSiteXml
  {
    List ids = new ArrayList();
    List libraries = new ArrayList();

    for (UserWidgetLibrary ul : ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries()) {
      ids.add(ul.getId());
    }

    // An IOException from any folder ends the scan quietly, and the libraries collected so far are
    // returned.
    try
    {
      String systemPath = EVCPlugin.getUserDirPath() + File.separator + "user_widgets";

      File systemDir = new File(systemPath);
      if (systemDir.exists()) {
        for (File f : systemDir.listFiles()) {
          if (!f.isDirectory())
            continue;
          UserWidgetLibrary library = loadUserLibrary(f.getCanonicalPath(), f.getName());
          String id = library.getId();
          if (!ids.contains(id))
            libraries.add(library);
          else
            ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().updateUserWidgetLibrary(id, library);
        }
        return libraries;
      }
    }
    catch (IOException ignored)
    {
    }
    return libraries;
  }

  /**
   * The tool key is the lowercased type name, e.g. FUNCTIONS gives "functions". A FUNCTIONS
   * library gives an active tool bound to a function; any other type gives an inactive tool bound
   * to a constant. The return type is Object because the result goes into a raw list.
   */
  private static Object createExpressionTool(Element e, WidgetToolGroup tg, WidgetLibraryType type)
  {
    ExpressionWidgetTool tool = new ExpressionWidgetTool(type.toString().toLowerCase(), tg);
    String name = e.getAttributeValue(EPanelTags.W_TOOL_NAME + "");
    String icon = e.getChildText(EPanelTags.W_USER_TOOL_ICON + "");
    tool.setName(name);
    if (type.equals(WidgetLibraryType.FUNCTIONS)) {
      tool.setActive(true);
      tool.setImageName(icon);
      bindFunction(tool, name);
    }
    else
    {
      tool.setActive(false);
      tool.setImageName(icon);
      bindConstant(tool, name);
    }
    return tool;
  }

  /**
   * Matches the tool name exactly and case-sensitively, creating a new function instance with a
   * null argument for each tool. Both "SelectDistinct" and "Distinct" map to FSelectDistinct, and
   * some names differ from their classes, such as "AddData" to FAddTo. An unmatched name leaves
   * the tool with no expression item.
   */
  private static void bindFunction(ExpressionWidgetTool tool, String name)
  {
    if (name.equals("Plus"))
      tool.setExpressionItem(new FPlus(null));
    else if (name.equals("Minus"))
      tool.setExpressionItem(new FMinus(null));
    else if (name.equals("Multiply"))
      tool.setExpressionItem(new FMul(null));
    else if (name.equals("Division"))
      tool.setExpressionItem(new FDiv(null));
    else if (name.equals("Equals"))
      tool.setExpressionItem(new FEquals(null));
    else if (name.equals("Difference"))
      tool.setExpressionItem(new FDiff(null));
    else if (name.equals("Greater"))
      tool.setExpressionItem(new FGreater(null));
    else if (name.equals("Less"))
      tool.setExpressionItem(new FLess(null));
    else if (name.equals("GreaterOrEquals"))
      tool.setExpressionItem(new FGreaterEquals(null));
    else if (name.equals("LessOrEquals"))
      tool.setExpressionItem(new FLessEquals(null));
    else if (name.equals("Count"))
      tool.setExpressionItem(new FCount(null));
    else if (name.equals("Concat"))
      tool.setExpressionItem(new FConcat(null));
    else if (name.equals("Substring"))
      tool.setExpressionItem(new FSubstring(null));
    else if (name.equals("And"))
      tool.setExpressionItem(new FAnd(null));
    else if (name.equals("Or"))
      tool.setExpressionItem(new FOr(null));
    else if (name.equals("Not"))
      tool.setExpressionItem(new FNot(null));
    else if (name.equals("XOr"))
      tool.setExpressionItem(new FXor(null));
    else if (name.equals("Sqrt"))
      tool.setExpressionItem(new FSqrt(null));
    else if (name.equals("Mod"))
      tool.setExpressionItem(new FMod(null));
    else if (name.equals("Percent"))
      tool.setExpressionItem(new FPercent(null));
    else if (name.equals("Round"))
      tool.setExpressionItem(new FRound(null));
    else if (name.equals("Min"))
      tool.setExpressionItem(new FMin(null));
    else if (name.equals("Max"))
      tool.setExpressionItem(new FMax(null));
    else if (name.equals("Avg"))
      tool.setExpressionItem(new FAvg(null));
    else if (name.equals("Abs"))
      tool.setExpressionItem(new FAbs(null));
    else if (name.equals("FirstUpper"))
      tool.setExpressionItem(new FUpperFirstCase(null));
    else if (name.equals("Upper"))
      tool.setExpressionItem(new FUpperCase(null));
    else if (name.equals("Lower"))
      tool.setExpressionItem(new FLowerCase(null));
    else if (name.equals("IndexOf"))
      tool.setExpressionItem(new FIndexOf(null));
    else if (name.equals("Contains"))
      tool.setExpressionItem(new FContains(null));
    else if (name.equals("RegExp"))
      tool.setExpressionItem(new FRegEx(null));
    else if (name.equals("Filter"))
      tool.setExpressionItem(new FFilter(null));
    else if (name.equals("Select"))
      tool.setExpressionItem(new FSelect(null));
    else if (name.equals("CountData"))
      tool.setExpressionItem(new FCountData(null));
    else if ((name.equals("SelectDistinct")) || (name.equals("Distinct")))
      tool.setExpressionItem(new FSelectDistinct(null));
    else if (name.equals("FilterDistinct"))
      tool.setExpressionItem(new FFilterDistinct(null));
    else if (name.equals("SumData"))
      tool.setExpressionItem(new FSumData(null));
    else if (name.equals("AvgData"))
      tool.setExpressionItem(new FAvgData(null));
    else if (name.equals("MaxData"))
      tool.setExpressionItem(new FMaxData(null));
    else if (name.equals("MinData"))
      tool.setExpressionItem(new FMinData(null));
    else if (name.equals("AddData"))
      tool.setExpressionItem(new FAddTo(null));
    else if (name.equals("RemoveData"))
      tool.setExpressionItem(new FRemoveFrom(null));
    else if (name.equals("Sort"))
      tool.setExpressionItem(new FSort(null));
    else if (name.equals("Intersect"))
      tool.setExpressionItem(new FAreaIntersect(null));
    else if (name.equals("ContainsArea"))
      tool.setExpressionItem(new FAreaContains(null));
  }

  /**
   * Same exact-match scheme for constants and validators. Text and date constants start with an
   * empty string value, and the validators get two null arguments; an unmatched name leaves the
   * tool without an expression item.
   */
  private static void bindConstant(ExpressionWidgetTool tool, String name)
  {
    if (name.equals("text"))
      tool.setExpressionItem(new ExpressionConstantText(null, ""));
    else if (name.equals("date"))
      tool.setExpressionItem(new ExpressionConstantDate(null, ""));
    else if (name.equals("systemDate"))
      tool.setExpressionItem(new ExpressionConstantSystemDate(null));
    else if (name.equals("systemTime"))
      tool.setExpressionItem(new ExpressionConstantSystemTime(null));
    else if (name.equals("windowWidth"))
      tool.setExpressionItem(new ExpressionConstantWindowWidth(null));
    else if (name.equals("windowHeight"))
      tool.setExpressionItem(new ExpressionConstantWindowHeight(null));
    else if (name.equals("windowScrollX"))
      tool.setExpressionItem(new ExpressionConstantWindowScrollX(null));
    else if (name.equals("windowScrollY"))
      tool.setExpressionItem(new ExpressionConstantWindowScrollY(null));
    else if (name.equals("cursorX"))
      tool.setExpressionItem(new ExpressionConstantCursorX(null));
    else if (name.equals("cursorY"))
      tool.setExpressionItem(new ExpressionConstantCursorY(null));
    else if (name.equals("random"))
      tool.setExpressionItem(new RandomValue(null));
    else if (name.equals("isNumber"))
      tool.setExpressionItem(new RegExpIsNumber(null, null));
    else if (name.equals("isCreditCard"))
      tool.setExpressionItem(new RegExpIsCreditCard(null, null));
    else if (name.equals("isEmail"))
      tool.setExpressionItem(new RegExpIsMail(null, null));
    else if (name.equals("isMoney"))
      tool.setExpressionItem(new RegExpIsMoney(null, null));
    else if (name.equals("isPercentage"))
      tool.setExpressionItem(new RegExpIsPercentage(null, null));
    else if (name.equals("isPhone"))
      tool.setExpressionItem(new RegExpIsPhone(null, null));
    else if (name.equals("isPostalCode"))
      tool.setExpressionItem(new RegExpIsPostalCode(null, null));
    else if (name.equals("isUrl"))
      tool.setExpressionItem(new RegExpIsURL(null, null));
  }

  /**
   * Builds the ordinal-to-case table on first use and caches it. Each listed PaletteSource
   * constant gets a distinct number, and any constant not listed stays 0 and takes the default
   * branch in the system loaders. Each assignment is guarded by NoSuchFieldError, so a constant
   * absent from the PaletteSource present at runtime is skipped instead of failing the whole
   * table.
   */
  static int[] getEvcPaletteIndexMap()
  {
    if (evcPaletteIndexMap != null) {
      return evcPaletteIndexMap;
    }
    // The array is sized from the enum's current values, so every ordinal has a slot starting at
    // 0.
    int[] indexMap = new int[PaletteSource.values().length];
    try {
      indexMap[PaletteSource.EXPRESSIONS.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      indexMap[PaletteSource.MY_UI_WIDGETS.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      indexMap[PaletteSource.SCENARIO_WIDGETS.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      indexMap[PaletteSource.SHARED_WIDGETS.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      indexMap[PaletteSource.UI_WIDGETS.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    // Stored only after every assignment, so later calls return the finished table.
    evcPaletteIndexMap = indexMap;
    return evcPaletteIndexMap;
  }
}
