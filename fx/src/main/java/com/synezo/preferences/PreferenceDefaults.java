/*
 * Writes the application's default preference values into Preferences2 in four groups: general
 * settings, settings for the UI editor, settings for the scenarios editor, and document-export
 * settings. setDefaults runs these groups one after another. Most values are plain booleans,
 * strings and numbers, but a few are built here: a palette list of EVCColor objects, an
 * insertion-ordered map of requirement fields, and empty category lists. setServerDefaults is
 * called on its own. It rewrites only the account and server entries, including a password entry
 * that setDefaults never writes.
 */
package com.synezo.preferences;

import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.WorkspaceType;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.utils.enums.TipsType;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.util.Pair;

import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.AUTHOR;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.COMMENTS;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.DESCRIPTION;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.FIT_CRITERIA;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.JUSTIFICATION;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.NAME;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.SOURCE;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.TEST;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.TYPE;

public class PreferenceDefaults {
    /**
     * Runs the general, UI editor, scenarios and export groups in that order. setServerDefaults is
     * not part of this sequence, so PASSWORD is not written here.
     */
    public static void setDefaults() {
        setGeneralDefaults();
        setUiEditorDefaults();
        setScenariosDefaults();
        setExportDefaults();
    }

    /**
     * Writes application-wide keys with no editor qualifier: behavior flags, theme and units,
     * proxy and update settings, account fields, autosave, requirement columns, canvas markers and
     * remembered file directories.
     */
    private static void setGeneralDefaults() {
        Preferences2.put(PreferenceKeyType.ALIGN_CANVAS_CENTER, false);
        Preferences2.put(PreferenceKeyType.OPEN_NEW_JP_INSTANCE, false);
        Preferences2.put(PreferenceKeyType.SEND_ERRORS, true);
        // Stores the palette as a list of EVCColor objects, whereas the grid colors further down
        // are stored as strings from EVCColor.toString().
        Preferences2.put(PreferenceKeyType.CUSTOM_COLORS_LIST, defaultCustomColors());
		// Tips are keyed by each TipsType's string form rather than by a PreferenceKeyType. Every
		// constant in TipsType therefore gets an entry set to true, including constants added
		// later.
		for (TipsType t : TipsType.values()) // All tips active by default.
			Preferences2.put(t.toString(), true);
        Preferences2.put(PreferenceKeyType.WORKSPACE, WorkspaceType.UX_DESIGNER);
        Preferences2.put(PreferenceKeyType.SHOW_MISSING_FONTS_WARNING, true);
        Preferences2.put(PreferenceKeyType.SHARE_ON_UPLOAD, true);
        Preferences2.put(PreferenceKeyType.TIP_OVERVIEW, true);
        Preferences2.put(PreferenceKeyType.DISPLAY_TIPS, true);
        Preferences2.put(PreferenceKeyType.THEME, ThemeType.DARK);
        // Units and color space defaults are looked up through Messages. The stored value is the
        // text those message keys resolve to, not a fixed literal.
        Preferences2.put(PreferenceKeyType.FONT_SIZE_UNITS, Messages.getMessage("ControlPanel.Settings.General.px"));
        Preferences2.put(PreferenceKeyType.COLORSPACE, Messages.getMessage("ControlPanel.Settings.General.sRGB"));
        Preferences2.put(PreferenceKeyType.BROWSER_PATH, "");
        Preferences2.put(PreferenceKeyType.OPTIMIZED_HTML, false);
        Preferences2.put(PreferenceKeyType.OVERRIDE_HTML, true);
        Preferences2.put(PreferenceKeyType.SHOW_CREATE_IMAGE_OPTIONS, true);
        Preferences2.put(PreferenceKeyType.ENABLE_PROXY_CONFIGURATION, false);
        Preferences2.put(PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY, false);
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_HOST, "");
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PORT, "");
        // The proxy is off by default. Host, port, user and password start as empty strings, and
        // only the protocol is given a value.
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL, "HTTP/HTTPS");
        Preferences2.put(PreferenceKeyType.PROXY_USER, "");
        Preferences2.put(PreferenceKeyType.PROXY_PASSWORD, "");
        Preferences2.put(PreferenceKeyType.ENABLE_AUTOMATIC_UPDATES, true);
        Preferences2.put(PreferenceKeyType.ENABLE_UPDATES_STARTUP, false);
        // The update check interval is stored as an int, while the backup interval and backup
        // count below are stored as doubles (10.0 and 3.0).
        Preferences2.put(PreferenceKeyType.INTERVAL_UPDATE_CHECK, 120);
        Preferences2.put(PreferenceKeyType.URL_UPDATES, "https://download.vendor.example/updates21/");    //URL for downloading updates
        Preferences2.put(PreferenceKeyType.USERNAME, "");
        Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, "https://cloud.vendor.example/usernote/");
        Preferences2.put(PreferenceKeyType.ENABLE_AUTOSAVE, true);
        Preferences2.put(PreferenceKeyType.BACKUP_INTERVAL, 10.0);
        Preferences2.put(PreferenceKeyType.MAX_BACKUPS, 3.0);

        // LinkedHashMap keeps the requirement fields in the order they are put here. Each key is
        // the field name in lower case, and each value pairs the unchanged name with true. For a
        // field whose getName() gave "Author", the entry would be "author" -> ("Author", true).
        // Two names differing only in case would share one key: the later put replaces the value
        // but keeps the first position.
        LinkedHashMap<String, Pair<String, Boolean>> requirementsName = new LinkedHashMap<>();
        requirementsName.put(NAME.getName().toLowerCase(), new Pair<>(NAME.getName(), true));
        requirementsName.put(AUTHOR.getName().toLowerCase(), new Pair<>(AUTHOR.getName(), true));
        requirementsName.put(TYPE.getName().toLowerCase(), new Pair<>(TYPE.getName(), true));
        requirementsName.put(SOURCE.getName().toLowerCase(), new Pair<>(SOURCE.getName(), true));
        requirementsName.put(COMMENTS.getName().toLowerCase(), new Pair<>(COMMENTS.getName(), true));
        requirementsName.put(DESCRIPTION.getName().toLowerCase(), new Pair<>(DESCRIPTION.getName(), true));
        requirementsName.put(JUSTIFICATION.getName().toLowerCase(), new Pair<>(JUSTIFICATION.getName(), true));
        requirementsName.put(FIT_CRITERIA.getName().toLowerCase(), new Pair<>(FIT_CRITERIA.getName(), true));
        requirementsName.put(TEST.getName().toLowerCase(), new Pair<>(TEST.getName(), true));

        Preferences2.put(PreferenceKeyType.REQUIREMENTS_LIST, requirementsName);
        Preferences2.put(PreferenceKeyType.CREATE_LOCAL_IMAGE, true);

        Preferences2.put(PreferenceKeyType.SHOW_REQUIREMENTS_MARKER, true);
        Preferences2.put(PreferenceKeyType.SHOW_COMMENT_MARKER, true);
        Preferences2.put(PreferenceKeyType.SHOW_LOCK_MARKER, true);
        Preferences2.put(PreferenceKeyType.SHOW_OVERRIDE_MARKER, true);
        Preferences2.put(PreferenceKeyType.SHOW_MISSING_FONTS_MARKER, true);
        Preferences2.put(PreferenceKeyType.FROM_FREE, false);
        Preferences2.put(PreferenceKeyType.CHANGE_LAYOUT, false);

        // Each remembered file directory, one per file kind, starts as an empty string.
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_FONTS,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_IMAGE,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_VP,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_DOCX,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_WIDGETS,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_JAR,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_PNG,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_EXPORT_IMAGES,"");
        Preferences2.put(PreferenceKeyType.FILE_DIRECTORY_EXPORT_VP,"");
        Preferences2.put(PreferenceKeyType.LICENSE_AGREEMENT_ACCEPTED,true);
    }

    /**
     * Keys here are written with EDITORS.UIEDITOR as the qualifier. The scenarios group writes
     * several of the same PreferenceKeyType constants, such as SHOW_GRID and GRID_SPACING, with
     * EDITORS.SCENARIOS instead. Each editor's calls therefore name their own editor.
     */
    private static void setUiEditorDefaults() {
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_OVERVIEW, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_WIGET_PREVIEWER, false);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.PREVIEW_MODE, false);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_COMPONENTS_MARK_AS_HIDDEN, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_DEVICE, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_RULERS, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_GRID, false);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SNAP_TO_GRID, false);
        // The grid color default is black (0, 0, 0), stored as the string produced by
        // EVCColor.toString().
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.GRID_COLOR, new EVCColor(0, 0, 0).toString());
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.GRID_SPACING, 20.0);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SNAP_TO_GEOMETRY, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_HELP_TEXTS_EVENTS, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_EVENT_MARKER, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_HIDDEN_MARKER, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.FADE_TEMPLATE_ELEMENTS, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SELECTION_INTERSECT_MODE, true);
        // Both zoom levels start at 1.0.
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.ZOOM_LEVEL_EXPRESSIONS, 1.0);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.ZOOM_LEVEL_EVENTS, 1.0);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.SHOW_PIN_MARKER, true);
        Preferences2.put(EDITORS.UIEDITOR, PreferenceKeyType.FIRST_MASTER_CREATED, false);
    }

    /**
     * Uses the same grid values as the UI editor (20.0 spacing, black color) and adds
     * SHOW_MISSING_EVENTS_ICON, which only this group sets. It writes no preview, zoom or
     * per-marker keys.
     */
    private static void setScenariosDefaults() {
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SHOW_OVERVIEW, true);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SHOW_DEVICE, true);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SHOW_RULERS, true);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SHOW_GRID, false);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SNAP_TO_GRID, false);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.GRID_SPACING, 20.0);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.GRID_COLOR, new EVCColor(0, 0, 0).toString());
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SNAP_TO_GEOMETRY, true);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SHOW_MISSING_EVENTS_ICON, true);
        Preferences2.put(EDITORS.SCENARIOS, PreferenceKeyType.SELECTION_INTERSECT_MODE, true);
    }
    /**
     * Writes export settings with no editor qualifier: the output location, the document template,
     * which content to include, and filters for comments and requirements.
     */
    private static void setExportDefaults() {
        // The destination path is taken from AppPaths at the moment setDefaults runs.
        Preferences2.put(PreferenceKeyType.DESTINATION_PATH, AppPaths.getDefaultSaveDirectory());
        Preferences2.put(PreferenceKeyType.CUSTOM_TEMPLATE, false);
        // The template path joins the install path with the documentation and templates folders
        // and the report file name, using the platform separator. If getInstallPath throws
        // IOException, the exception is discarded and TEMPLATE_PATH is not written by this call.
        // The remaining export defaults are still set.
        try {
            Preferences2.put(PreferenceKeyType.TEMPLATE_PATH, AppPaths.getInstallPath() + "documentation" + File.separator + "templates" + File.separator + "Prototype report.docx");
        } catch (IOException ignored) {
        }
        Preferences2.put(PreferenceKeyType.INCLUDE_NUMERIC_MARKERS, true);
        Preferences2.put(PreferenceKeyType.INCLUDE_MOBILE_CASE, true);
        Preferences2.put(PreferenceKeyType.INCLUDE_EVENTS, false);
        Preferences2.put(PreferenceKeyType.INCLUDE_NAVIGATION, true);
        Preferences2.put(PreferenceKeyType.GENERATE_DYNAMIC_PANES, true);
        Preferences2.put(PreferenceKeyType.INCLUDE_MYWIDGETS, false);
        Preferences2.put(PreferenceKeyType.INCLUDE_COMMENTS, true);
        Preferences2.put(PreferenceKeyType.COMMENT_FILTER, false);
        // Filters start off and their category lists start empty. Each list is a new ArrayList
        // created per call, so the comment and requirement defaults never share one instance.
        Preferences2.put(PreferenceKeyType.COMMENT_CATEGORIES, new ArrayList<String>());
        Preferences2.put(PreferenceKeyType.INCLUDE_REQUIREMENTS, true);
        Preferences2.put(PreferenceKeyType.REQUIREMENT_FILTER, false);
        Preferences2.put(PreferenceKeyType.REQUIREMENT_CATEGORIES, new ArrayList<String>());
        Preferences2.put(PreferenceKeyType.INCLUDE_CUSTOM_LOGO, false);
        Preferences2.put(PreferenceKeyType.LOGO_PATH, "");
    }

    /**
     * Builds a new 27-entry palette on each call. It starts with nine greys rising from black
     * (0,0,0) to white (255,255,255), followed by 18 colors beginning with red (255,0,0). The list
     * keeps the order of the adds.
     */
    private static List<EVCColor> defaultCustomColors() {
        List<EVCColor> defaultColors = new ArrayList<>();

        defaultColors.add(new EVCColor(0,0,0));
        defaultColors.add(new EVCColor(67,67,67));
        defaultColors.add(new EVCColor(102,102,102));
        defaultColors.add(new EVCColor(153,153,153));
        defaultColors.add(new EVCColor(204,204,204));
        defaultColors.add(new EVCColor(217,217,217));
        defaultColors.add(new EVCColor(239,239,239));
        defaultColors.add(new EVCColor(249,249,249));
        defaultColors.add(new EVCColor(255,255,255));
        defaultColors.add(new EVCColor(255,0,0));
        defaultColors.add(new EVCColor(244,17,94));
        defaultColors.add(new EVCColor(231,60,247));
        defaultColors.add(new EVCColor(138,41,245));
        defaultColors.add(new EVCColor(103,58,183));
        defaultColors.add(new EVCColor(63,81,181));
        defaultColors.add(new EVCColor(33,150,243));
        defaultColors.add(new EVCColor(58,184,248));
        defaultColors.add(new EVCColor(27,218,241));
        defaultColors.add(new EVCColor(0,188,212));
        defaultColors.add(new EVCColor(0,150,136));
        defaultColors.add(new EVCColor(76,175,80));
        defaultColors.add(new EVCColor(139,195,74));
        defaultColors.add(new EVCColor(205,220,57));
        defaultColors.add(new EVCColor(255,235,59));
        defaultColors.add(new EVCColor(255,193,7));
        defaultColors.add(new EVCColor(253,151,39));
        defaultColors.add(new EVCColor(255,87,34));

        return defaultColors;
    }

    /**
     * Resets the username, password, server address and update address. This method is public and
     * separate from setDefaults, and it is the only place in this class that writes PASSWORD. Its
     * server and update addresses repeat the values in setGeneralDefaults, so changing one means
     * changing both places.
     */
    public static void setServerDefaults() {
        Preferences2.put(PreferenceKeyType.USERNAME, "");
        Preferences2.put(PreferenceKeyType.PASSWORD, "");
        Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, "https://cloud.vendor.example/usernote/");
        Preferences2.put(PreferenceKeyType.URL_UPDATES, "https://download.vendor.example/updates21/");    //URL for downloading updates
    }
}
