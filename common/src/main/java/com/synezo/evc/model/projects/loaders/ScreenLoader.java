package com.synezo.evc.model.projects.loaders;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.EventsFileHandler;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.modelManagers.ActionSetManager;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.evc.model.site.translator.GuideListTranslator;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * A ScreenLoader loads and saves the screens of a project, one xml file per screen.
 *
 *
 */
public class ScreenLoader extends AbstractItemLoader<ScreenAction> {
  /**
   * Subfolder of the project directory that holds one xml file per screen, named by the screen
   * uuid.
   */
  public static final String SCREENS_DIR = "screens";

  /**
   * The result ends with a separator, so callers append the file name directly, e.g.
   * getScreensDirectory(p) + uuid + ".xml".
   */
  public static String getScreensDirectory(EVCProjectModel project) {
    return ((ProjectItem) project).getDescription() + File.separator + SCREENS_DIR + File.separator;
  }

  @Override
  public List<ScreenAction> loadAll(ProjectState state, ResourceVersionMap resVersions) throws Exception {
    List<ScreenAction> screens = super.loadAll(state, resVersions);

    if (screens.isEmpty()) {
      throw new RuntimeException("No screens found");
    }

    return screens;
  }

  /**
   * Loads a file containing information of a specific screen.
   *
   * @param filePath String containing the path of the screen file.
   * @param state    The current status of the environment.
   * @return the loaded screen.
   * @throws IOException
   * @throws JDOMException
   * @throws SiteXmlSchemaException
   */
  public static ScreenAction loadScreen(String filePath, ProjectState state) throws IOException, JDOMException, SiteXmlSchemaException {
    Document document = null;
    try {
      document = LoaderFactory.getLoaderFactory().getLoader().loadFile(filePath);
    } catch (Exception ex) {
      throw new IOException("Could not load screen file " + filePath, ex);
    }

    return parseScreen(document.getRootElement(), state);
  }

  /**
   * Every child element is optional, and absent ones fall back to model defaults. The screen is
   * placed in the screen tree before its components are read, and its properties are refreshed
   * only after that.
   */
  private static ScreenAction parseScreen(Element element, ProjectState state) throws DataConversionException, SiteXmlSchemaException {
    String scrName = element.getChildText("name");
    String scrCode = element.getChildText("code");
    String scrTemplateCode = element.getChildText("templateID");
    String scrTemplateName = element.getChildText("template");
    String scrLastUpdate = element.getChildText("date");
    String scrNotes = element.getChildText("note");
    String scrLegendItem = element.getChildText("legend-item");
    String scrAliment = element.getChildText("pageAlignment");
    String scrOrientation = element.getChildText("orientation");
    String scrDevice = element.getChildText("device");
    String scrBackgroundGrowth = element.getChildText("backgroundGrowth");
    String parentCode = element.getChildText("parentCode");
    String folderPosition = element.getChildText("folderPosition");

    TemplateAction template = null;
    // A stored template id takes precedence. The template name is looked up only when no id is
    // stored.
    if (scrTemplateCode != null) {
      template = state.getModel().getTemplateManager().get(scrTemplateCode);
    } else if (scrTemplateName != null) {
      template = state.getModel().getTemplateManager().getByName(scrTemplateName);
    }

    if (template == null) {//For projects without templates
      // Also reached when the stored id or name matches no template in the model.
      template = state.getModel().getDefaultTemplate();
    }

    ScreenAction screen = new ScreenAction(scrName, template, state.getModel());

    if (scrDevice != null) {
      // The value "android" is mapped to "androidphone" before the enum lookup, so it resolves to
      // the phone device.
      if (scrDevice.equals("android")) {
        scrDevice = "androidphone";
      }
      screen.setDevice(Device.getDeviceFromEnum(scrDevice));
    }

    //If width and height values exist, we set a custom size for the screen
    if (element.getChild("width") != null && element.getChild("height") != null) {
      // Both values go through Double.parseDouble, so non-numeric text throws
      // NumberFormatException.
      screen.setSize(Double.parseDouble(element.getChildText("width")), Double.parseDouble(element.getChildText("height")));
    }

    if (scrLastUpdate != null) {
      screen.setLastUpdate(scrLastUpdate);
    }

    if (scrNotes != null) {
      screen.setNote(scrNotes);
    }

    // Only the "PageAction" legend supplies screen legend items. Without that legend the screen
    // gets a null item.
    Legend legend = state.getModel().getLegends().getLegend("PageAction");
    LegendItem legendItem = null;
    if (legend != null) {
      legendItem = legend.getItem(scrLegendItem);
      // For project versions up to and including 6.0.0, an item named "None" means no item and is
      // stored as null.
      if (state.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0) {
        if (legendItem != null && legendItem.getName().equals("None")) {
          legendItem = null;
        }
      }
    }

    if (legendItem != null) {
      legendItem.setLegend(legend);
    }
    screen.setLegendItem(legendItem);

    // Enum valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
    if (scrAliment != null) {
      screen.setAlignment(AbstractCanvas.AlignmentType.valueOf(scrAliment));
    }

    // A missing orientation takes the model default. A missing backgroundGrowth becomes BOTH, the
    // same default addScreenAttributes writes.
    if (scrOrientation != null) {
      screen.setOrientation(AbstractCanvas.Orientation.getOrientation(scrOrientation));
    } else {
      screen.setOrientation(state.getModel().getDefaultOrientation());
    }

    if (scrBackgroundGrowth != null) {
      screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.valueOf(scrBackgroundGrowth));
    } else {
      screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
    }

    if (scrCode != null) {
      screen.setUuid(scrCode);
    }

    // Rulers held in the state take precedence. The guides stored in the element are read only
    // when the state has none.
    if (state.getLayoutRulers().size() != 0) {
      for (Pair<Boolean, Integer> pair : state.getLayoutRulers()) {
        screen.addGuide(new GuidePropertyRefresh(pair.first, pair.second));
      }
    } else {
      List<GuidePropertyRefresh> refreshStyleList = new GuideListTranslator().fromElement(element, null, state);
      for (GuidePropertyRefresh universalGuide : refreshStyleList) {
        screen.addGuide(universalGuide);
      }
    }

    // folderPosition is parsed only when parentCode is present. A parent without a position makes
    // Integer.parseInt throw NumberFormatException.
    if (parentCode != null) {
      //There is parent data. It has to be added to its corresponding folder
      state.getModel().getScreenTree().insertScreen(screen, Integer.parseInt(folderPosition), parentCode);
    } else {
      //There is no parent data. When the basic information is correctly loaded it is added to the Main Folder
      state.getModel().getScreenTree().addScreen(screen);
    }

    // Components are read after the screen is in the tree. The root group's offset is reset to 0,0
    // before properties are refreshed.
    ItemGroup group = (ItemGroup) ItemGroupTranslator.getInstance().fromElement(element, screen, state);
    group.setOffset(0, 0);
    screen.refreshProperties();
    screen.getSizeStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);

    return screen;
  }

  /**
   * Adds the common canvas attributes and the templateID, note and backgroundGrowth
   * of a screen to the element.
   *
   * @param element Element receiving the attributes of the screen.
   * @param canvas  Screen whose attributes are written.
   */
  public static List<Exception> addScreenAttributes(Element element, ScreenAction canvas, ProjectState state) throws SiteXmlSchemaException, IOException {
    // Common attributes come first, then the screen-only fields. Failures are collected in the
    // returned list, not thrown.
    List<Exception> exceptions = addCommonAttributes(element, canvas, state);
    try {
      // Each field pairs a value supplier with a default. For templateID the default is the uuid
      // of the model's first template.
      DocumentWriter.addTextElement("templateID", element, () -> canvas.getTemplate2().getUuid(), state.getModel().getTemplates().get(0).getUuid(), exceptions);
      DocumentWriter.addTextElement("note", element, () -> XMLUtils.removeUnsupportedChars(canvas.getNote()), "", exceptions);
      DocumentWriter.addTextElement("backgroundGrowth", element, () -> canvas.getBackgroundGrowth().toString(), AbstractCanvas.BackgroundGrowthType.BOTH.toString(), exceptions);
      // the screen's place in the screen tree, which the load reads back (the root's children have an empty parent)
      AbstractFolder node = state.getModel().getScreenTree().getWrapperNode(canvas);
      if (node != null) {
        element.addContent(new Element("parentCode").setText(node.getParentUuid()));
        element.addContent(new Element("folderPosition").setText(Integer.toString(node.getIndex())));
      }
    } catch (Exception e) {
      exceptions.add(e);
    }
    return exceptions;
  }

  /**
   * Deletes the files of the old screens when saving in the project directory and
   * writes the current screens to the directory.
   *
   * @return exceptions raised while writing the screens
   */
  public static List<Exception> saveScreens(List<ScreenAction> screenList, List<ScreenAction> oldScreens, String dirName, ProjectState state) throws SiteXmlSchemaException, IOException {
    // Old screen files are deleted only when dirName contains the project manager identifier.
    // Other targets are written over without cleanup.
    List<Exception> exceptions = new ArrayList<>();

    try {
      if (dirName.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier())) {
        //Saving in project directory, we clean screens folder
        for (ScreenAction screen : oldScreens) {
          String filename = dirName + File.separator + screen.getUuid() + ".xml";
          FileUtils.deepDelete(filename);
        }
      }

      // mkdir creates only the last path level, so the parent directory must already exist.
      if (!new File(dirName).exists()) {
        new File(dirName).mkdir();
      }
      for (ScreenAction screen : screenList) {
        // dirName is joined without a separator here, so it must end with one, as the result of
        // getScreensDirectory does.
        String screenFileName = dirName + screen.getUuid() + ".xml";
        try {
          exceptions.addAll(saveScreen(screen, screenFileName, state));
        } catch (Exception ex) {
          exceptions.add(ex);
        }
      }
    } catch (Exception e) {
      // An exception here stops the remaining screens. It is printed and added to the returned
      // list.
      e.printStackTrace();
      exceptions.add(e);
    }
    return exceptions;
  }

  /**
   * Attributes and events share one <screen> root. Exceptions collected from both are returned,
   * while write failures propagate as IOException.
   */
  public static List<Exception> saveScreen(ScreenAction screen, String filaname, ProjectState state) throws IOException, SiteXmlSchemaException {
    List<Exception> exceptions = new ArrayList<>();
    Element screenElement = new Element("screen");
    exceptions.addAll(addScreenAttributes(screenElement, screen, state));
    exceptions.addAll(addScreenEvents(screenElement, screen, state));
    writeXmlFile(screenElement, filaname);
    return exceptions;
  }

  private static void writeXmlFile(Element element, String filaname) throws IOException {
    Document doc = new Document(element);
    JiMWriter writer = new JiMWriter();
    writer.writeFile(filaname, doc);
  }

  /**
   * Adds the events of the screen to the element.
   *
   * @param element Containing attributes of screen object.
   * @param screen  Whose events have to be copied.
   */
  private static List<Exception> addScreenEvents(Element element, ScreenAction screen, ProjectState state) throws SiteXmlSchemaException {
    return EventsFileHandler.writeEvents(element, ModelDataUtils.getCanvasEvents(screen, false), state);
  }

  @Override
  public ScreenAction loadFile2(ProjectState state, boolean master, File file) throws IOException, JDOMException, SiteXmlSchemaException {
    ScreenAction screen = null;
    // Returns null when the file is null or its name fails isMatchingFile. A loaded screen is
    // registered in the state under its uuid.
    if (file != null && isMatchingFile(state, file)) {
      screen = loadScreen(file.getPath(), state);
      if (screen != null) {
        state.putElement(screen.getUuid(), screen);
      }
    }

    return screen;
  }

  @Override
  public String getFolderName() {
    return SCREENS_DIR;
  }
}
