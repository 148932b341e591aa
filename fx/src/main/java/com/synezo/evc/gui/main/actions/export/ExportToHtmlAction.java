/*
 * Exports the project as HTML. getGeneratorName asks for a target directory, stores it as the last
 * export path and computes a project-named output folder inside it. generate builds a
 * ReviewGenerator with share settings, full generation and the combined properties. filterStatus
 * then opens that folder's index.html in the browser when the status is OK. The shared exportPath
 * field links the steps, so filterStatus only acts on a path set by the latest getGeneratorName.
 */
package com.synezo.evc.gui.main.actions.export;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.GeneratorAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.BrowserUtils;
import com.synezo.generator.application.review.ReviewGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javafx.stage.DirectoryChooser;

import locale.LocaleManager;

public class ExportToHtmlAction extends GeneratorAction {

  /**
   * Read once when the action is constructed, so later changes to the default time zone or to the
   * LocaleManager locale do not reach this instance's exports.
   */
  private TimeZone timeZone = Calendar.getInstance().getTimeZone();
  private Locale locale = LocaleManager.getLocale();
  private ReviewGenerator generator;
  private String exportPath;

  @Override
  protected void generate(String settings) throws GeneratorException {
    super.generate(settings);

    // A new generator is built on each call. Settings, generation type and properties are all
    // applied before generate() runs.
    generator = new ReviewGenerator(project, getGeneratorBundlePath(), settings);
    generator.applySettings(GenerationSettings.SHARE);
    generator.setGenerationType(GenerationType.FULL, null);
    generator.applyProperties(getGenerationProperties());
    generator.generate();
  }

  @Override
  protected String getGeneratorName() {
    DirectoryChooser dialog = new DirectoryChooser();
    dialog.setTitle(Messages.getMessage("ExportToHTMLAction.title"));
    // Cleared first so that a cancelled dialog or an invalid directory leaves no path from an
    // earlier export for filterStatus to open.
    exportPath = null;

    String lastSetExportPath = Preferences2.get(String.class, PreferenceKeyType.EXPORT_HTML_PATH);
    // The remembered path is offered only if it still exists and is a directory; otherwise the
    // default save directory is used.
    if (lastSetExportPath != null && new File(lastSetExportPath).exists()
      && new File(lastSetExportPath).isDirectory()) {
      dialog.setInitialDirectory(new File(lastSetExportPath));
    } else {
      dialog.setInitialDirectory(new File(AppPaths.getDefaultSaveDirectory()));
    }

    File file = dialog.showDialog(Application.instance.getPrimaryStage());
    if (file == null) {
      return null;
    }

    String path = file.getAbsolutePath();
    if (path != null) {
      File directory = new File(path);
      if (directory.exists() && directory.isDirectory()) {
        Preferences2.put(PreferenceKeyType.EXPORT_HTML_PATH, path);

        // On Windows the project name is trimmed before it becomes a folder name.
        exportPath = path
          + File.separator + ((Utils.isWindows()) ? project.getName().trim() : project.getName());
        int i = 0;

        if (!Preferences2.get(Boolean.class, PreferenceKeyType.OVERRIDE_HTML)) {
          // Example with override off: for project Shop in /out, the path tries /out/Shop, then
          // /out/Shop_0, /out/Shop_1 and so on until one does not exist.
          while (new File(exportPath).exists()) {
            exportPath = path + File.separator + project.getName() + "_" + i;
            i++;
          }
        } else {
          // With override on, the computed folder name is reused, and
          // FileUtils.deepDeleteDirExceptRoot is called on it instead of choosing a fresh name.
          FileUtils.deepDeleteDirExceptRoot(exportPath);
        }
      }
    }

    return exportPath;
  }

  @Override
  public ActionStatus filterStatus(ActionStatus status) {
    // index.html is opened relative to exportPath, so nothing opens when the dialog was cancelled.
    if (status.isOK() && exportPath != null) {
      BrowserUtils.openUrl(exportPath + "/index.html");
    }
    return status;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("FileMenu.ExportToHTML");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.EXPORT_TO_HTML.getShortcut();
  }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.EXPORT_HTML;
  }

  @Override
  public HashMap<String, Object> getMetricParams() {
    HashMap<String, Object> params = super.getMetricParams();
    boolean optimized = Preferences2.get(Boolean.class, PreferenceKeyType.OPTIMIZED_HTML);
    // The preference is stored as the string "true" or "false".
    params.put("optimized", Boolean.toString(optimized));
    return params;
  }

  @Override
  protected HashMap<PropertyType, Object> getDefaultProperties() {
    HashMap<PropertyType, Object> map =
      super.getDefaultProperties();
    // without configurable panels both panels are always shown
    if (!Application.instance.getPerspective().hasLicenseInfo()) {
      map.put(PropertyType.SHOWTOPPANEL, true);
    }
    // With license info present, SHOWTOPPANEL keeps the superclass value and the side panel
    // follows the project's simulation settings.
    map.put(PropertyType.SHOWSIDEPANEL,
      Application.instance.getPerspective().hasLicenseInfo() ? project.getSimulationSettings().hasApiTopPanel() : true);
    return map;
  }

  @Override
  protected HashMap<PropertyType, Object> getGenerationProperties() {
    HashMap<PropertyType, Object> map =
      super.getGenerationProperties();

    // Default values replace any superclass generation values with the same key. Time zone, locale
    // and the optimized flag are put last, so they win over both.
    map.putAll(getDefaultProperties());

    map.put(PropertyType.TIMEZONE, timeZone);

    map.put(PropertyType.LOCALE, locale);

    map.put(PropertyType.OPTIMIZED, Preferences2.get(Boolean.class, PreferenceKeyType.OPTIMIZED_HTML).booleanValue());

    return map;
  }

}
