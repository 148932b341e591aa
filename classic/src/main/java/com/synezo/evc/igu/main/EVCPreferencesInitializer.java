/*
 * Supplies default preference values when the platform calls initializeDefaultPreferences. The
 * defaults cover first-run and error-report flags, HTML output, snapping and rulers, autosave and
 * backups, account fields, updates, and toolbar and widget-library visibility. A series of hb
 * calls follows, keyed by class-name strings and by section names. The language default is read
 * from config.xml by getConfigLanguage, which falls back to "en".
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.igu.main.editor.UserInterfaceContributor.UIToolBars;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.a;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.hb;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This class is used to initialize the EVC Preferences
 *
 */
public class EVCPreferencesInitializer extends AbstractPreferenceInitializer {

	/**
	 * setDefault only changes the default, so a value the user has stored under a key still wins.
	 * A later setDefault for the same key replaces the earlier default.
	 */
	@Override
	public void initializeDefaultPreferences() {
		// Initial preference store
		IPreferenceStore pStore = EVCPlugin.getDefault().getPreferenceStore();

		// Initializes the default preferences for new users
		pStore.setDefault("FirstTime", true);

		// Whether errors are automatically reported
		// or not
		pStore.setDefault("sendErrors", true);
		pStore.setDefault("synezoServer", "http://vendor.example/usernote");

		// Whether optimized output is applied during HTML generation or not
		pStore.setDefault("optimizedHTML", true);

		// Whether the "include comments in output HTML" warning is displayed,
		// and if so, with which option checked
		pStore.setDefault("askIfIncludeCommentsHTML", true);
		pStore.setDefault("includeCommentsHTML", true);

		// Whether tips should be displayed at startup
		pStore.setDefault("displayTips", true);

		// Path to the configured external browser application
		pStore.setDefault("browser", "");

		// Product language
		pStore.setDefault("productLanguage", true);

		// Initialize some important options as default
		pStore.setDefault("SnapToGeometry.isEnabled", true);
		// Grid snapping and grid display start off, while geometry snapping (set just above)
		// starts on.
		pStore.setDefault("SnapToGrid.isVisible", false);
		pStore.setDefault("SnapToGrid.isEnabled", false);
		pStore.setDefault("ruler$visibility", new Boolean(true).booleanValue());
		// The ruler unit default is the GEF RulerProvider pixel constant.
		pStore.setDefault("rulersUnitUserInterface", RulerProvider.UNIT_PIXELS);

		pStore.setDefault("NavigationViewerGridSpacing", 19);

		pStore.setDefault("toggleCanvasSizeVisibility", new Boolean(true).booleanValue());

		// Default for Autosave checking
		pStore.setDefault("autosave", true);

		// Default backups interval
		pStore.setDefault("backup interval", 10);

		// Default number of stored backups.
		pStore.setDefault("number backups", 3);

		// Default for storing user and password in preferences
		pStore.setDefault("usernoteAccountRemember", true);
		pStore.setDefault("usernoteAccountUsername", "");
		pStore.setDefault("usernoteAccountPassword", "");

		// Default for show welcome window
		pStore.setDefault("showWelcomeWindow", true);

		// Initialize validation required to false by default
		pStore.setDefault("validationRequired", false);

		// This uses the same key as the boolean default above. Being the later call, it leaves
		// the configured language as the default.
		pStore.setDefault("productLanguage", getConfigLanguage());

		// updates repository
		if (b.a_2)
			pStore.setDefault("urlUpdates", "http://vendor.example/updates/EVC/MAC"); //$NON-NLS-N$
		else
			pStore.setDefault("urlUpdates", "http://vendor.example/updates/EVC"); //$NON-NLS-N$

		// Default for checking updates
		pStore.setDefault("updates", true);
		// Update checking defaults to on, but not at startup.
		pStore.setDefault("update on startup", false);
		pStore.setDefault("updates interval", 30);

		pStore.setDefault("jpStartedTimes", 0);

		// ToolBar initialization
		pStore.setDefault("Show All Toolbars", true);
		// Each key is the literal prefix joined directly to the constant's string form with no
		// separator, so code reading these keys must build them the same way.
		pStore.setDefault("Toolbar visibility" + UIToolBars.TOOLS, true);
		pStore.setDefault("Toolbar visibility" + UIToolBars.STYLE, true);
		pStore.setDefault("Toolbar visibility" + UIToolBars.ALIGN, true);
		pStore.setDefault("Toolbar visibility" + UIToolBars.ORDER, true);
		
		//Widget libraries initialization
		pStore.setDefault("Widgets_Visibility" + "com.synezo.evc.model.widgets.SharedLibrariesManager", true);
		// Same scheme as the line above: the prefix followed immediately by a fully qualified
		// class name string.
		pStore.setDefault("Widgets_Visibility" + "com.synezo.evc.model.widgets.MyLibrariesManager", true);
		pStore.setDefault("Widgets_Visibility" + "com.synezo.evc.model.widgets.WidgetLibrariesManager", true);

		// These class names are plain string literals, so renaming or moving a class does not
		// change the key used for it here.
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.LeftUIPalettePanel", 240);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.RightUIPalettePanel", 158);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.BottomUIPalettePanel", 231);

		// The three UI panels that got an int above now get "PINNED_OPEN" under the same
		// class-name strings.
		hb.a("com.synezo.evc.igu.main.editor.doublePaletteEditor.LeftUIPalettePanel", "PINNED_OPEN");
		hb.a("com.synezo.evc.igu.main.editor.doublePaletteEditor.RightUIPalettePanel", "PINNED_OPEN");
		hb.a("com.synezo.evc.igu.main.editor.doublePaletteEditor.BottomUIPalettePanel", "PINNED_OPEN");

		// Java picks the hb.b overload by the static type of the second argument, so these String
		// calls are separate from the int calls on the same names above.
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.LeftUIPalettePanel", "500:500");
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.RightUIPalettePanel", "500:250:250");
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.BottomUIPalettePanel", "1000");

		// The scenario editor's panels get a parallel set of entries with their own values, for
		// example 160 for the left panel versus 240 for the UI one.
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.LeftScenariosPalettePanel", 160);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.RightScenariosPalettePanel", 170);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.BottomScenariosPalettePanel", 247);

		hb.a("com.synezo.evc.igu.gmf.activityscenarios.part.LeftScenariosPalettePanel", "PINNED_OPEN");
		hb.a("com.synezo.evc.igu.gmf.activityscenarios.part.RightScenariosPalettePanel", "PINNED_OPEN");
		hb.a("com.synezo.evc.igu.gmf.activityscenarios.part.BottomScenariosPalettePanel", "PINNED_OPEN");

		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.LeftScenariosPalettePanel", "500:500");
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.RightScenariosPalettePanel", "666:333");
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.BottomScenariosPalettePanel", "1000");

		// Every palette class listed here gets true except palettes.q, which gets false.
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.y", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.m", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.x", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.s", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.r", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.l", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.p", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.n", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.u", true);
		hb.b("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.q", false);

		// All seven scenario palette names get true.
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenarioWidgetsPalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenarioScreensPalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosPalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosOutlinePalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosNavigatorPalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosCommentsPalette", true);
		hb.b("com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosRequirementsPalette", true);

		// hb.d takes plain names rather than class names, and all three get true.
		hb.d("staticInformation", true);
		hb.d("Figures", true);
		hb.d("CreateElements", true);

		// Only a.GENERAL gets true; the other four a constants get false.
		hb.b(a.GENERAL, true);
		hb.b(a.POSITION_AND_SIZE, false);
		hb.b(a.BACKGROUND_AND_TRANSPARENCY, false);
		hb.b(a.TEXT, false);
		hb.b(a.BORDER, false);
	}

	/**
	 * internal method to retrieve the configured language
	 * 
	 * @return saved language
	 */
	@SuppressWarnings({ "restriction", "unchecked" })
	private String getConfigLanguage() {
		// Everything runs inside the try, so any failure yields "en" instead of an exception.
		try {
			LoaderFactory lf = LoaderFactory.getLoaderFactory();
			lf.getLoader();
			// No separator is inserted after getUserDirPath(); for example, a value of /home/u/
			// gives /home/u/etc/config.xml on Unix.
			Document cfg = lf.getLoader().loadFile(EVCPlugin.getUserDirPath() + "etc" + File.separator + "config.xml");

			// Only direct children of the root element are examined; nested elements are not
			// searched.
			List<Element> elements = cfg.getRootElement().getChildren();
			for (Element element : elements) {
				// Children without a name attribute are skipped, and the first child whose name is
				// exactly "language" (case-sensitive) ends the search.
				if (element.getAttribute("name") != null && element.getAttribute("name").getValue().equals("language")) {
					// JDOM returns null when the matching element has no value attribute, and that
					// null becomes the default.
					return element.getAttributeValue("value");
				}
			}
			// A readable file with no "language" entry also falls back to "en".
			return "en";
		} catch (Exception e) {
			// A missing file, unparsable XML or any other exception is discarded, and the default
			// becomes "en".
			return "en";
		}		
	}

}
