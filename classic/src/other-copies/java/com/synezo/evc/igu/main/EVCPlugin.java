package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.provider.ActivityscenariosItemProviderAdapterFactory;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDocumentProvider;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.util.BundleUtility;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This is the central singleton of this plugin.
 */
public class EVCPlugin extends AbstractUIPlugin {

	// The plug-in ID
	static public String ID = getID();

	// The preferences hint of the diagrams
	final static public PreferencesHint DIAGRAM_PREFERENCES_HINT = new PreferencesHint(EVCPlugin.ID);
	
	/**
	 * Keys into this plugin's preference store. Changing a string value leaves settings saved
	 * under the old key unread.
	 */
	static public final String SHOW_WELCOME_WINDOW = "showWelcomeWindow";	//Show welcome window?
	static public final String SHOW_TUTORIAL = "showTutorial";				//Show tutorials?
	static public final String OPEN_NEW_INSTANCE = "openNewInstance";		//Open file in a new instance?
	static public final String VALIDATION_REQUIRED = "validationRequired";	//Validate the project?
	static public final String LANGUAGE = "productLanguage";				//Product (or tool) language?
	static public final String URL_UPDATES = "urlUpdates";					//URL for checking for updates
	static public final String SEND_ERRORS = "sendErrors";					//Send errors to the server?
	
	static public final String SYNEZO_SERVER = "synezoServer";
	
	static public final String OPTIMIZED_HTML = "optimizedHTML";			//Generate optimized HTML?
	static public final String INCLUDE_COMMENTS_HTML = "includeCommentsHTML";			//Include comments in HTML export?
	static public final String INCLUDE_COMMENTS_SIMULATE = "includeCommentsSimulate";	//Include comments in simulated prototypes?
	static public final String ASK_IF_INCLUDE_COMMENTS_HTML = "askIfIncludeCommentsHTML"; //Ask comment options on publication?
	static public final String OVERRIDE_HTML = "overrideHTML";				//Override HTML on publication?
	static public final String AUTOMATIC_TEAMWORK_BLOCK = "automaticBlock"; //Blocks screens automatically (teamwork)
	static public final String TIPS = "displayTips";						// Display tips window
	static public final String TIP_OVERVIEW = "displayTipOverview";			// Display overview tips
	static public final String STEP_EVENTS = "displayEventStep";			// Display events step by step dialog	
	static public final String BROWSER = "browser";							//Default browser to use
	
	/**
	 * Counter of application starts, kept under this key.
	 */
	static public final String JP_STARTED_TIMES = "jpStartedTimes";			//Number of times the application has been started
	
	/**
	 * Boolean. Indicates if the zoom property of the events dialog is active.
	 */
	static public final String EVENTS_DIALOG_ZOOM = "eventsDialogZoom";
	

	/**
	 *  Boolean. Indicates if the outline property of the events dialog is active.
	 */
	static public final String EVENTS_DIALOG_OUTLINE = "eventsDialogOutline";
	
	/**
	 * Boolean. Indicates if the events dialog is maximized.
	 */
	static public final String EVENTS_DIALOG_MAXIMIZED = "eventsDialogMaximized";
	
	/**
	 * Integer. Indicates the height of the events dialog.
	 */
	static public final String EVENTS_DIALOG_SIZE_H = "eventsDialogSizeHeight";
	
	/**
	 * Integer. Indicates the width of the events dialog.
	 */
	static public final String EVENTS_DIALOG_SIZE_W = "eventsDialogSizeWidth";
	
	/**
	 * Integer. Indicates the width of the events dialog's outline view.
	 */
	static public final String EVENTS_DIALOG_OUTLINE_WIDTH = "eventsDialogOutlineWidth";
	
	
	/**
	 * Integer. Indicates the height of the expression dialog.
	 */
	static public final String EXPRESSION_DIALOG_SIZE_H = "expressionDialogSizeHeight";
	
	/**
	 * Integer. Indicates the width of the expression dialog.
	 */
	static public final String EXPRESSION_DIALOG_SIZE_W = "expressionDialogSizeWidth";
	
	/**
	 * Boolean. Indicates if the zoom property of the second events view is active.
	 */
	static public final String EVENTS_DIALOG_ZOOM2 = "eventsDialogZoom2";
	

	/**
	 * Boolean. Indicates if the outline property of the second events view is active.
	 */
	static public final String EVENTS_DIALOG_OUTLINE2 = "eventsDialogOutline2";
	

	/**
	 * Integer. Indicates the width of the second events view's outline.
	 */
	static public final String EVENTS_DIALOG_OUTLINE_WIDTH2 = "eventsDialogOutlineWidth2";
	
	/**
	 * Indicates if the major version creation dialog is shown.
	 */
	static public final String SHOW_MAJOR_VERSION_DIALOG = "showMajorVersionDialog";
	
	/**
	 * Indicates if the diagram should be aligned to the center of the visible area
	 */
	static public final String ALIGN_CANVAS_CENTER = "alignCanvasCenter";
	
	/**
	 * Last path used to export HTML files.
	 */
	static public final String PATH_EXPORT_HTML = "exportHTMLFilePath";
	
	/**
	 * Last path used to export images.
	 */
	static public final String PATH_EXPORT_IMAGES = "exportImagesFilePath";
	
	/**
	 * Create local image when exporting to images.
	 */
	static public final String CREATE_LOCAL_IMAGE = "createLocalImage";
	
	
	static public final String SYNCH_COMMENTS_ON_PUBLISH = "synchCommentsOnPublish";
	
	static public final String ASK_SYNCH_COMMENTS_ON_PUBLISH = "askSynchCommentsOnPublish";
	

	static public final String ENABLE_HIGH_CONSTRAST_MODE = "enableHighContrastMode";
	static public final String ENABLE_WHITE_THEME_MODE = "enableWhiteThemeMode";
	
	
	static public final String SHOW_CREATE_IMAGE_OPTIONS = "showCreateImageOptions";
	
	static public final String ENABLE_PROXY_CONFIGURATION = "enableProxyConfiguration";
	static public final String REQUIRE_PROXY_AUTHENTICATION = "requireProxyAuthentication";
	/**
	 * Keys of the proxy preferences, in this fixed order: host, port, protocol, username,
	 * password.
	 */
	static public final String PROXY_CONFIG[] = {"proxyHost", "proxyPort", "proxyProtocol", "proxyUsername", "proxyPassword"};
	
	static public final String VISIBILITY_REQUIREMENTS[] = {
		"author", "name", "type", "source", "comments", "fiCriteria", "description", "motivation"
	};
	
	static public final String VISIBILITY_CUSTOM_REQUIREMENTS[] = {
		""
	};
	
	/**
	 * Cached document provider
	 */
	private ActivityScenariosDocumentProvider documentProvider;

	/**
	 * Returns the document provider of the activity scenarios diagrams,
	 * creating it on first use
	 * 
	 * @return this plugin's document provider
	 */
	public ActivityScenariosDocumentProvider getDocumentProvider(){
		if(this.documentProvider == null)
			this.documentProvider = new ActivityScenariosDocumentProvider();
		return this.documentProvider;
	}
	
	/**
	 * Stays empty until setUserDirPath is called.
	 */
	private static String userDirPath = "";
	
	private static EVCPlugin instance;

    /**
     * Constructs this plugin and registers it as the shared instance
     */
	public EVCPlugin() {
		// Set here and again in start. stop clears it, so getInstance and getDefault return null
		// after stop.
		instance = this;		
	}
	
	public static EVCPlugin getInstance() {
		return instance;
	}
	
	/**
	 * Retrieves the descriptor of an image of this plugin
	 * 
	 * @param imgFileName the path or URL of an image
	 * @return the image descriptor corresponding to this image, or null if non-existent
	 */
	public static ImageDescriptor getImageDescriptor(String imgFileName){
		// Off Windows this goes through imageDescriptorFromPlugin2, which also probes a "@2x"
		// variant. getNormalImageDescriptor below always uses the stock lookup.
		return imageDescriptorFromPlugin2(EVCPlugin.ID, imgFileName);
	}
	
	public static ImageDescriptor getNormalImageDescriptor(String imgFileName) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(ID, imgFileName);
	}
	
	/**
	 * Hides AbstractUIPlugin's static method of the same signature. Calls written as
	 * EVCPlugin.imageDescriptorFromPlugin come here; calls through AbstractUIPlugin get the stock
	 * behaviour.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(
			String pluginId, String imgFileName) {
		return imageDescriptorFromPlugin2(pluginId, imgFileName);
	}
	
	/**
	 * Off Windows the lookup order is shared workbench images, then an entry of the bundle, then
	 * imgFileName parsed as a full URL. Returns null when the bundle is not ready or the name is
	 * neither an entry nor a valid URL.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin2(
			String pluginId, String imgFileName) {
		if (GefUtilities.windows) {
			return AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, imgFileName);
		}
		// Checked only after the Windows branch, so on Windows null arguments go to the stock
		// lookup instead of throwing here.
		if (pluginId == null || imgFileName == null) {
			throw new IllegalArgumentException();
		}

		// Shared images are skipped when no workbench is running.
		IWorkbench wb = PlatformUI.isWorkbenchRunning() 
		            ? PlatformUI.getWorkbench()
		            : null;

		// Use the workbench to get a shared descriptor, if any can be found.
		ImageDescriptor descriptor = wb == null ? null 
		            : wb.getSharedImages().getImageDescriptor(imgFileName);
		if (descriptor != null)
			return descriptor;

		// If there are no shared descriptors available, search by path.
		Bundle bundle = Platform.getBundle(pluginId);
		if (!BundleUtility.isReady(bundle))
			return null;

		URL url = BundleUtility.find(bundle, imgFileName);
		// Not an entry of the bundle, so it is tried as a URL. No "@2x" probe is made in this
		// case.
		if (url == null) {
			try {
				url = new URL(imgFileName);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		else {
			String firstPart = imgFileName.substring(0, imgFileName.lastIndexOf("."));
			String lastPart = imgFileName.substring(imgFileName.lastIndexOf("."));
			
			String retinaImagePath = firstPart + "@2x" + lastPart;
			
			// The "@2x" image is created and disposed at once and is not kept. Any failure here is
			// ignored, and the returned descriptor is built from url either way.
			try {
				ImageDescriptor imageDescriptorFromPlugin = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, retinaImagePath);
				if (imageDescriptorFromPlugin != null) {
					Image image = imageDescriptorFromPlugin.createImage();
					image.dispose();
				}
			} catch (final Exception e) {
			}
		}

		return new UrlImageDescriptor(url, imgFileName);
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
		// GMF diagrams created with DIAGRAM_PREFERENCES_HINT read their preferences from this
		// plugin's store.
		PreferencesHint
			.registerPreferenceStore(DIAGRAM_PREFERENCES_HINT, getPreferenceStore());
		// getItemProvidersAdapterFactory returns null before this runs. getItemImageDescriptor
		// needs the factory, so it may only be used between start and stop.
		adapterFactory = createAdapterFactory();
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// This plugin's own resources are released before super.stop.
		adapterFactory.dispose();
		adapterFactory = null;
		instance = null;
		super.stop(context);
	}	

	/**
	 * Returns the shared instance.
	 *
	 */
	public static EVCPlugin getDefault() {
		return(instance);
	}
	
	private ComposedAdapterFactory adapterFactory;
	
	/**
	 * this plugin's adapter factory
	 */
	protected ComposedAdapterFactory createAdapterFactory() {
		ArrayList<AdapterFactory> factories = new ArrayList<AdapterFactory>();
		fillItemProviderFactories(factories);
		return (new ComposedAdapterFactory(factories));
	}

	/**
	 * adds this plugin's adapter factories to a list of them
	 * 
	 * @param factories the list of adapter factories
	 */
	protected void fillItemProviderFactories(List factories) {
		// ComposedAdapterFactory asks its factories in list order. The activityscenarios factory
		// is therefore tried first, and the reflective factory serves any other EMF object.
		factories.add(new ActivityscenariosItemProviderAdapterFactory());
		factories.add(new ResourceItemProviderAdapterFactory());
		factories.add(new ReflectiveItemProviderAdapterFactory());
	}
	
	/**
	 * this plugin's adapter factory
	 */
	public AdapterFactory getItemProvidersAdapterFactory() {
		return (adapterFactory);
	}
	
	/**
	 * gets the Image corresponding to the object in our adapter factory
	 * 
	 * @param object the object we're looking for
	 * @return this plugin's image Descriptor corresponding to the object given as parameter
	 */
	public ImageDescriptor getItemImageDescriptor(Object object) {
		// Null when no factory supplies a label provider for the object.
		IItemLabelProvider labelProvider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		if (labelProvider != null)
			return(ExtendedImageRegistry.getInstance().getImageDescriptor(labelProvider.getImage(object)));
		return(null);
	}
	
	/**
	 * Returns the descriptor of an image bundled with this plugin.
	 */
	public static ImageDescriptor getBundledImageDescriptor(String path) {
		return(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, path));
	}

	/**
	 * Returns the descriptor of an image given either as "/pluginId/path" or as a path in this plugin.
	 */
	static public ImageDescriptor findImageDescriptor(String name) {
		IPath path = new Path(name);
		// "/other.plugin/icons/a.png" resolves to plugin "other.plugin" and path "/icons/a.png".
		// "icons/a.png", or a single segment like "/a.png", resolves in this plugin as
		// "/icons/a.png" or "/a.png".
		if (path.isAbsolute() && path.segmentCount() > 1)
			return(EVCPlugin.imageDescriptorFromPlugin(path.segment(0), path.removeFirstSegments(1).makeAbsolute().toString()));
		return(EVCPlugin.getBundledImageDescriptor(path.makeAbsolute().toString()));
	}	
	
	// APP INTERACTIONS

	public void logError(String message, Throwable e){
		// With no message, the exception's message is used. The entry goes to the platform log
		// and, when debugging, also to stderr.
		if (message == null && e!= null)
			message = e.getMessage();
		getLog().log(new Status(Status.ERROR, ID, 0, message, e));
		debug(message, e);
	}

	public void logInfo(String message){
		logInfo(message, null);
	}
	
	public void logInfo(String message, Throwable e) {
		if (message == null && e!= null)
			message = e.getMessage();
		getLog().log(new Status(Status.INFO, ID, 0, message, e));
		debug(message, e);
	}

	private void debug(String message, Throwable e){
		// Prints only when debugging is enabled for this plugin.
		if(!isDebugging()) return;
		if (message != null)
			System.err.println(message);
		if(e!= null)
			e.printStackTrace();
	}
	
	/** Returns an image bundled with this plugin with the specified filename. */
	public Image getBundledImage(String filename) {
		// The registry caches by filename. The first call registers the descriptor, and later
		// calls return the same Image. The registry owns the image, so callers must not dispose
		// it.
		Image image = getImageRegistry().get(filename);
		if (image == null) {
			getImageRegistry().put(filename, getBundledImageDescriptor(filename));
			image = getImageRegistry().get(filename);
		}
		return(image);
	}

	public void logError(String message) {
		logError(message, null);
	}

	public static File getFile(String path) throws URISyntaxException, IOException {
		URL location = getURL(path);
		// FileLocator.toFileURL gives a local file URL, extracting the entry if the bundle is not
		// unpacked.
		location = FileLocator.toFileURL(location);
		return new File(location.getFile());
	}
	public static URL getURL(String path){
		// Backslashes become slashes and a leading slash is added. "icons\a.png" becomes
		// "/icons/a.png".
		path =  "/" + path.replaceAll("\\\\", "/");
		return Platform.getBundle(ID).getEntry(path);
	}

	/**
	 * Return the ID depending on the language of the plugin
	 */
	private static String getID() {
		// This runs from the initializer of ID, so ID is still null on that first call.
		// DIAGRAM_PREFERENCES_HINT is declared after ID and uses the value read here. A missing
		// "pluginID" key makes ResourceBundle throw.
		if (ID == null) {
			ResourceBundle rb = ResourceBundle.getBundle("locale.MainWindow",
					SXDLocale.getCurrent()); //$NON-NLS-1$
			ID = rb.getString("pluginID");
		}
		return ID;
	}
	
	public static String getRootPath() throws IOException {
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).getAbsolutePath();
	}
	
	/**
	 * Sets the user directory path
	 */
	public static void setUserDirPath(String path) {
		userDirPath = path;
	}
	
	/**
	 * @return the user directory path followed by the file separator
	 */
	public static String getUserDirPath() throws IOException {
		// Until setUserDirPath is called, this returns only the separator.
		return userDirPath + File.separator;
	}
}
