/*
 * Fills the plugin preference store with default values for the editor's settings, from error
 * reporting, HTML export, snapping and rulers through autosave, account, updates, toolbars, proxy,
 * palette expansion and the events dialog. Three defaults are computed when it runs: the
 * new-instance flag depends on development mode, the update address depends on the Mac platform
 * flag, and the product language is read from an XML configuration file under the install root.
 * Saved user values still take precedence over these defaults, except for createLocalImage, which
 * is reset at the end.
 */
package com.synezo.evc.igu.main.preferences;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.UserInterfaceContributor.UIToolBars;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertySection;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Class used to initialize default preference store values.
 */
public class EVCPreferencesInitializer extends AbstractPreferenceInitializer {
	/**
	 * Initialize the preference store values.
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		
		// Stays true until an explicit value is stored for this key.
		store.setDefault("FirstTime", true);
		
		store.setDefault("sendErrors", true);
		store.setDefault("synezoServer", "https://www.product.example/usernote");
		store.setDefault("optimizedHTML", false);
		store.setDefault("overrideHTML", false);
		store.setDefault("askIfIncludeCommentsHTML", true);
		store.setDefault("synchCommentsOnPublish", true);
		store.setDefault("askSynchCommentsOnPublish", true);
		store.setDefault("includeCommentsHTML", true);
		store.setDefault("includeCommentsSimulate", true);
		
		
		store.setDefault("automaticBlock", false);
		
		store.setDefault("displayTips", true);
		store.setDefault("displayTipOverview", true);
		store.setDefault("displayEventStep", true);
		
		store.setDefault("browser", "");
		
		// Snap to Geometry
		store.setDefault("SnapToGeometry.isEnabled", true);		
		
		// Snap to Grid
		store.setDefault("SnapToGrid.isVisible", false);
		store.setDefault("SnapToGrid.isEnabled", false);
		store.setDefault("ruler$visibility", new Boolean(true).booleanValue());
		store.setDefault("rulersUnitUserInterface", 2);
		
		store.setDefault(
				"NavigationViewerGridSpacing",19);
		
		// Show Canvas boundaries
		store.setDefault("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility",
				new Boolean(true).booleanValue());
		
		//Alignment of canvas objects
		store.setDefault("alignCanvasCenter",new Boolean(true).booleanValue());
		
		// windows high contrast mode
		store.setDefault("enableHighContrastMode", false);
		//white theme 
		store.setDefault("enableWhiteThemeMode", false);

		// OpenNewInstance
		if (!Platform.inDevelopmentMode())
			store.setDefault("openNewInstance", true);
		else
			store.setDefault("openNewInstance", false);		

		// Templates visibility
		store.setDefault("TemplatesComponents.isVisible", true);
		
		// Component Visibility
		store.setDefault("ComponentsVisibility.isVisible", true);		

		store.setDefault("EventsMarkers.isVisible", true);
		store.setDefault("CommentsMarkers.isVisible", true);
		store.setDefault("RequirementsMarkers.isVisible", true);
		
		// Autosave
		store.setDefault("autosave", true);
		store.setDefault("backup interval", 10);
		store.setDefault("number backups", 3);
		
		store.setDefault("usernoteAccountRemember", true);
		store.setDefault("usernoteAccountUsername", "");
		store.setDefault("usernoteAccountPassword", "");
		
		store.setDefault("showWelcomeWindow", true);
		
		store.setDefault("showTutorial", true);
		
		store.setDefault("validationRequired", false);
		// Reads the configuration file while the defaults are being set; any failure there yields
		// "en" rather than an exception.
		store.setDefault("productLanguage", loadProductLanguage());
		
		
		// auto update
		if ( !GefUtilities.macPlatform )
			store.setDefault("urlUpdates", "https://www.product.example/updates/EVC");
		else
			store.setDefault("urlUpdates", "https://www.product.example/updates/EVC/MAC");

		store.setDefault("updates", true);		
		store.setDefault("update on startup", false);	
		store.setDefault("updates interval", 30);
		
		
		
		store.setDefault("jpStartedTimes", 0);
		
		store.setDefault("cleanLaunchParam",false);		
		//================================
		//=======TOOlBARS VISIBILITY
		//================================
		store.setDefault("Show All Toolbars", true);
		// Each toolbar key is this prefix joined directly to the toolbar constant with no
		// separator, so code that reads these keys must build them the same way.
		String name="Toolbar visibility";
		store.setDefault(name+UIToolBars.TOOLS,true);
		store.setDefault(name+UIToolBars.STYLE,true);
		store.setDefault(name+UIToolBars.ALIGN,true);
		store.setDefault(name+UIToolBars.ORDER,true);
		//================================
		//================================
		//=======DEFAULT WIDGETS VISIBILITY
		store.setDefault("Widgets_Visibilitycom.synezo.evc.model.widgets.ApplicationWidgetsManager",true);
		//================================
		//================================
		//=======PROXY CONFIGURATION
		String prefPROXY_CONFIGURATION = "enableProxyConfiguration"; //true or false
		store.setDefault(prefPROXY_CONFIGURATION, false);		
		store.setDefault("requireProxyAuthentication", false);  //true or false
		// Blanks the first five PROXY_CONFIG keys; the array needs at least five entries, or
		// initialization throws ArrayIndexOutOfBoundsException.
		for ( int i = 0; i < 5; i++ )
			store.setDefault( EVCPlugin.PROXY_CONFIG[i], "" );
		// Must follow the loop, because setDefault replaces the blank default set there; entry 2
		// is the only proxy key with a non-empty default.
		store.setDefault( EVCPlugin.PROXY_CONFIG[2], "HTTP/HTTPS" );		
		//================================
		
		//================================
		//=======WIDGETS PROPERTIES PANEL CONFIGURATION
		PaletteExpansionPreferences.setWidgetGroupDefault("Line and shapes", false);
		// This group name ends with a space, and its default is stored under that exact string.
		PaletteExpansionPreferences.setWidgetGroupDefault("Forms and inputs ", false);
		PaletteExpansionPreferences.setWidgetGroupDefault("Navigation", false);
		PaletteExpansionPreferences.setWidgetGroupDefault("Dynamic content", false);
		PaletteExpansionPreferences.setWidgetGroupDefault("Special components", false);
		PaletteExpansionPreferences.setWidgetLibraryDefault("05ed0e22-75e0-459e-aa12-1e1c596d67c8", true);
		// Only the General property section starts expanded; the other four start collapsed.
		PaletteExpansionPreferences.setPropertiesDefault(PropertySection.GENERAL, true);
		PaletteExpansionPreferences.setPropertiesDefault(PropertySection.POSITION_AND_SIZE, false);
		PaletteExpansionPreferences.setPropertiesDefault(PropertySection.BACKGROUND_AND_TRANSPARENCY, false);
		PaletteExpansionPreferences.setPropertiesDefault(PropertySection.TEXT, false);
		PaletteExpansionPreferences.setPropertiesDefault(PropertySection.BORDER, false);
		//================================
		
		//================================
		//=======EVENTS DIALOG
		//==zoommer		
		store.setDefault("eventsDialogZoom","-1");
		// Each events dialog setting has a twin key ending in 2 with the same default.
		store.setDefault("eventsDialogZoom2","-1");
		//==properties outline
		store.setDefault("eventsDialogOutline",false);
		store.setDefault("eventsDialogOutline2",false);
		//==maximized
		store.setDefault("eventsDialogMaximized",false);
		//==size
		store.setDefault("eventsDialogSizeHeight","630");
		// These values go through the String overload of setDefault, so sizes are stored as text
		// such as "950", not as ints.
		store.setDefault("eventsDialogSizeWidth","950");		
		//==width outline
		store.setDefault("eventsDialogOutlineWidth","240");
		store.setDefault("eventsDialogOutlineWidth2","240");
		
		store.setDefault("createLocalImage", true);
		store.setDefault("showCreateImageOptions", true);
		
		// Discards any value the user saved for createLocalImage, so every run of this initializer
		// makes the key read true again.
		store.setToDefault("createLocalImage");
		
	}

	/**
	 * Looks up the product language in etc/config.xml under the plugin root path. It walks the
	 * direct children of the root element and returns the value attribute of the first child whose
	 * name attribute is exactly "language". For example, a child with name="language" and
	 * value="es" gives "es", and a matching child with no value attribute gives null.
	 */
	private String loadProductLanguage() {
		try {
			// Obtain the configuration file.
			Loader loader = LoaderFactory.getLoaderFactory().getLoader();
			Document doc = loader.loadFile(EVCPlugin.getRootPath() + File.separator + "etc" + File.separator + "config.xml");
			
			Element root = doc.getRootElement();
			Iterator it = root.getChildren().iterator();
			while( it.hasNext() ){
				Element element = (Element)it.next();
				// The null check skips children without a name attribute instead of throwing.
				if( element.getAttribute("name") != null && element.getAttribute("name").getValue().equals("language"))
					return element.getAttributeValue("value");
			}
			
		} catch (Exception e) {
		}
		
		// Reached when no child matches or when loading fails, because the catch above swallows
		// every exception, such as a missing file or malformed XML.
		return "en";
	}
	
}
