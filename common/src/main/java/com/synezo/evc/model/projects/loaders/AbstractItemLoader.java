/*
 * Shared base for loaders that keep each item in its own xml file inside a subfolder of the
 * project directory. Subclasses name that subfolder through getFolderName. findProjectFiles uses
 * it to collect the files keyed by base name, and isMatchingFile filters those files by name for
 * newer project versions. The static addCommonAttributes writes the canvas fields that every saved
 * canvas has into an element.
 */
package com.synezo.evc.model.projects.loaders;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.evc.model.site.translator.GuideListTranslator;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.datamanage.SuffixFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * An abstract loader for project items stored as one xml file each
 *
 *
 */
public abstract class AbstractItemLoader<T extends TeamworkItem> implements ProjectLoader<T> {
  /**
   * Matches five runs of word characters of lengths 8, 4, 4, 4 and 12 joined by hyphens. Because
   * \w also accepts underscores and any letter, this checks the shape only, not hexadecimal
   * digits.
   */
  Pattern guidPattern = Pattern.compile("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");

  /**
   * Adds common attributes of a canvas to document element
   *
   * @param element Containing the common attributes of a canvas
   * @param canvas  Canvas whose attributes are written
   */
  public static List<Exception> addCommonAttributes(Element element, AbstractCanvas canvas, ProjectState state) {
    // Each field pairs a value supplier with a default, and failures are collected in excs.
    // Anything thrown outside those calls ends serialization and is collected too, keeping the elements
    // already added.
    List<Exception> excs = new ArrayList<>();

    try {
      // Java evaluates default arguments before each call, so an identifier and a fresh UUID are
      // generated even when the label and UUID exist. A throw from them lands in the outer catch.
      DocumentWriter.addTextElement("name", element, () -> canvas.getLabel(), canvas.getIdRegistry().generateIdentifier(canvas, ""), excs);
      DocumentWriter.addTextElement("code", element, () -> canvas.getUuid(), ModelElement.generateUuid(), excs);
      DocumentWriter.addTextElement("date", element, () -> canvas.getLastUpdate(), "", excs);
      // A missing legend item and a legend item with no name both give an empty string, never
      // null.
      DocumentWriter.addTextElement("legend-item", element, () -> {
        LegendItem legendItem = canvas.getLegend();
        String name = (legendItem == null ? "" : legendItem.getName());
        return name == null ? "" : name;
      }, "", excs);
      DocumentWriter.addTextElement("pageAlignment", element, () -> canvas.getAlignment().toString(), AbstractCanvas.AlignmentType.LEFT.toString(), excs);
      DocumentWriter.addTextElement("device", element, () -> canvas.getDevice().name().toLowerCase(), Device.WEB_1280.name().toLowerCase(), excs);
      DocumentWriter.addTextElement("orientation", element, () -> canvas.getOrientation2().toString(), AbstractCanvas.Orientation.PORTRAIT.name().toLowerCase(), excs);
      DocumentWriter.addTextElement("width", element, () -> Double.toString(canvas.getCanvasSize().width), Double.toString(Device.WEB_1280.getWidth()), excs);
      DocumentWriter.addTextElement("height", element, () -> Double.toString(canvas.getCanvasSize().height), Double.toString(Device.WEB_1280.getHeight()), excs);

      //Serialize canvas ruler lines
      GuideListTranslator gmt = new GuideListTranslator();
      // Ruler lines are added after the text fields and before the children, so the element holds
      // fields, then the guide list, then the item group.
      Element xme = gmt.toElement(canvas.getObservers(), excs, state);
      element.addContent(xme);

      //Serialize children
      Element groupElement = ItemGroupTranslator.getInstance().toElement(canvas.getRootComponents(), excs, state);
      element.addContent(groupElement);
    } catch (Exception e) {
      excs.add(e);
    }
    return excs;
  }

  @Override
  public HashMap<String, File> findProjectFiles(EVCProjectModel projectModel, ProjectState state) {
    HashMap<String, File> files = new HashMap<>();
    // The project description is used as the directory path. For example, description /p and
    // folder screens give /p/screens.
    String dirname = ((ProjectItem) projectModel).getDescription() + File.separator + getFolderName();
    File dir = new File(dirname);
    // A missing folder returns an empty map, not an error.
    if (dir.exists()) {
      File[] listOfFiles = dir.listFiles(new SuffixFilter("xml"));
      for (int i = 0; i < listOfFiles.length; i++) {
        // Only regular files are kept, so a directory whose name ends in xml is skipped.
        if (listOfFiles[i].isFile()) {
          String baseName = TeamworkFileNames.baseName(listOfFiles[i]);
          // Two files with the same base name collide, and the one listed later replaces the
          // earlier one.
          files.put(baseName, listOfFiles[i]);
        }
      }
    }
    return files;
  }

  /**
   * Name of the subfolder under the project directory that holds this loader's files.
   */
  abstract public String getFolderName();

  public boolean isMatchingFile(ProjectState state, File file) {
    boolean res = true;
    // Projects at 10.0.0 or later accept only file names that contain a GUID-shaped part anywhere,
    // since find() is used and not matches(). Older projects accept every file. For example,
    // notes.xml passes for a 9.x project and is rejected for 10.0.0.
    if (state.getSettings().compareTo(new ProjectVersion(10, 0, 0)) >= 0) {
      Matcher matcher = guidPattern.matcher(file.getName());
      res = matcher.find();
    }
    return res;
  }
}
