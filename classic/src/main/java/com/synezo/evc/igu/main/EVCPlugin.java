package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.provider.ActivityscenariosItemProviderAdapterFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDocumentProvider;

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
import org.eclipse.core.runtime.IStatus;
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
 * This is the central singleton for the EVC plugin.
 */
public class EVCPlugin extends AbstractUIPlugin {

	/** The plug-in ID. */
	public static String ID = getID();
	
	/**	Hint de preferencias de los diagramas del plugin */
	public static final PreferencesHint DIAGRAM_PREFERENCES_HINT = new PreferencesHint(EVCPlugin.ID);

	/**	Constante para la referencia a la llave de preferencia de ventana de bienvenida */
	public static final String SHOW_WELCOME_WINDOW 		  	  						  = "showWelcomeWindow";

	/**	Constante para la referencia a la llave de preferencia de ver tutorial */
	public static final String SHOW_TUTORIAL 		  	  							   	  = "showTutorial";
	
	/**	Constante para la referencia a la llave de preferencia de abrir una nueva instancia */
	public static final String OPEN_NEW_INSTANCE 		  	  						  = "openNewInstance";
	
	/**	Constante para la referencia a la llave de preferencia que indica si se requiere validación */
	public static final String VALIDATION_REQUIRED 		  	  						  = "validationRequired";
	
	/**	Constante que referencia el idioma del producto */
	public static final String LANGUAGE = "productLanguage";
	
	/**	Constante que referencia la URL donde consultar por actualizaci贸nes del producto */
	public static final String URL_UPDATES = "urlUpdates";

	/**	Constante que referencia si se deben enviar los errores autm谩ticamente al servidor */
	public static final String SEND_ERRORS = "sendErrors";
	
	/**	Constante que referencia el servidor contra el que se publicar谩 */
	public static final String SYNEZO_SERVER = "synezoServer";
	
	/** Constante para la referencia a la llave de preferencias que indica si se necesita la versi贸n
	 * optimizada del HTML */
	public static final String OPTIMIZED_HTML = "optimizedHTML";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se deben incluir comentarios
	 * desde el di谩logo de exportaci贸n de HTML */
	public static final String INCLUDE_COMMENTS_HTML = "includeCommentsHTML";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se deben incluir comentarios
	 * desde el di谩logo de simulaci贸n */
	public static final String INCLUDE_COMMENTS_SIMULATE = "includeCommentsSimulate";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se debe mostrar el di谩logo
	 * de exportaci贸n de HTML cuando se exporta directamente un diagrama por la op. exportar de su 谩rbol */
	public static final String ASK_IF_INCLUDE_COMMENTS_HTML = "askIfIncludeCommentsHTML";
	
	/** Constante para la referencia a la llave de preferencias que indica si se anula la confirmaci贸n
	 * de sobreescribir HTML ya publicado cuando se tiene marcada la casilla no volver a preguntar de nuevo */
	public static final String OVERRIDE_HTML = "overrideHTML";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se debe bloquear
	 * automaticamente un recurso en trabajo colaborativo, cuando se abre en Edici贸n */
	public static final String AUTOMATIC_TEAMWORK_BLOCK = "automaticBlock";
		
	/**	Constante para la referencia a la llave de preferencia de mostrar los tips en la interfaz */
	public static final String TIPS											   		 	  = "displayTips";
	
	/**	Constante para la referencia a la llave de preferencia de mostrar el tip al cargar el diagrama */
	public static final String TIP_OVERVIEW 											   	  = "displayTipOverview";
	
	/**	Constante para la referencia a la llave de preferencia de mostrar los elementos por pasos en los
	 * eventos de los objetos */
	public static final String STEP_EVENTS										 	      = "displayEventStep";
	
	/**	Constante para la referencia a la llave de preferencia del browser para simular */
	public static final String BROWSER 										    	  	  = "browser";
	
	/** Constante para la referencia a la llave del n煤mero de veces que se ha abierto la aplicaci贸n */
	public static final String JP_STARTED_TIMES 											  = "jpStartedTimes";

	/** Constante para la referencia a la llave de preferencias del zoom en el di谩logo de Eventos de Transici贸n */
	public static final String EVENTS_DIALOG_ZOOM 										     = "eventsDialogZoom";
	/**	Constante para la referencia a la llave de preferencias del zoom2 en el di谩logo de Eventos de Transici贸n */
	public static final String EVENTS_DIALOG_ZOOM2 									 	 = "eventsDialogZoom2";
	
	/**	Constante para la referencia a la llave de preferencias de posici贸n del outline en la vista de Eventos */
	public static final String EVENTS_DIALOG_OUTLINE 		   					    	 = "eventsDialogOutline";
	/** Constante para la referencia a la llave de preferencias de posici贸n del outline en el editor Eventos */
	public static final String EVENTS_DIALOG_OUTLINE2 		   							 = "eventsDialogOutline2";
	
	/**	Constante para la referencia a la llave de preferencias de anchura del outline en el ed. reglas */
	public static final String EVENTS_DIALOG_OUTLINE_WIDTH  							     = "eventsDialogOutlineWidth";
	/**	Constante para la referencia a la llave de preferencias de anchura del outline en el editor Eventos */
	public static final String EVENTS_DIALOG_OUTLINE_WIDTH2 							     = "eventsDialogOutlineWidth2";
		
	/**	Constante para la referencia a la llave de preferencias de altura del di谩logo de Eventos */
	public static final String EVENTS_DIALOG_SIZE_H   								     	 = "eventsDialogSizeHeight";
	
	/**	Constante para la referencia a la llave de preferencias de anchura del di谩logo de Eventos */
	public static final String EVENTS_DIALOG_SIZE_W   								     	 = "eventsDialogSizeWidth";
	
	/**	Constante para la referencia a la llave de preferencias de si el di谩logo de Eventos est谩 maximizado */
	public static final String EVENTS_DIALOG_MAXIMIZED 		 							 	 = "eventsDialogMaximized";
		
	/**	Constante para la referencia a la llave de preferencias de altura del di谩logo de navegaci贸n de p谩gina */
	public static final String EXPRESSION_DIALOG_SIZE_H 						     	 	 = "expressionDialogSizeHeight";
	
	/**	Constante para la referencia a la llave de preferencias de anchura del di谩logo de navegaci贸n de p谩gina */
	public static final String EXPRESSION_DIALOG_SIZE_W   							 	 	 = "expressionDialogSizeWidth";

	/**	Constante para la referencia a la llave de preferencias que indica si se debe mostrar el di谩logo
	 * de guardar como major version cada vez que el usuario pulsa a guardar otra vez. */
	public static final String SHOW_MAJOR_VERSION_DIALOG   						     	 = "showMajorVersionDialog";
	
	/** Constante para la referencia a la llave de preferencias que indica si se debe centrar el 谩rea de trabajo
	 * en el centro del diagrama */
	public static final String ALIGN_CANVAS_CENTER							     	 		 = "alignCanvasCenter";
	
	/**	Constante para la referencia a la llave de preferencias que indica la carpeta donde se exporta el HTML */
	public static final String PATH_EXPORT_HTML				     	 		 			 = "exportHTMLFilePath";
	
	/**	Constante para la referencia a la llave de preferencias que indica la carpeta donde se exportan las im谩genes */
	public static final String PATH_EXPORT_IMAGES							     			 = "exportImagesFilePath";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se deben crear imagenes locales o externas
	 *  en el HTML */
	public static final String CREATE_LOCAL_IMAGE					     			 		 = "createLocalImage";
	
	/** Constante para la referencia a la llave de preferencias que indica si se deben sincronizar o no comentarios 
	 * al publicar en autom谩tico */
	public static final String SYNCH_COMMENTS_ON_PUBLISH			     					 = "synchCommentsOnPublish";
	
	/**	Constante para la referencia a la llave de preferencias que indica si se debe preguntar por los comentarios,
	 * y no se va a preguntar m谩s, cuando se publica para trabajo colaborativo. */
	public static final String ASK_SYNCH_COMMENTS_ON_PUBLISH						     		 = "askSynchCommentsOnPublish";

	/**	Constante para la referencia a la llave de preferencias que indica si se ha habilitado el modo de alto
	 * contraste o no */
	public static final String ENABLE_HIGH_CONSTRAST_MODE						     		 = "enableHighContrastMode";
	
	/**
	 * Constante para la referencia a la llave de preferencias que indica si se ha habilitado el modo de tema blanco
	 * o no
	 */
	public static final String ENABLE_WHITE_THEME_MODE = "enableWhiteThemeMode";

	/**	Constante para la referencia a la llave de preferencias que indica si se muestra o no el di谩logo con
	 * las opciones de tama帽o utilizado al crear imagen (ALTA RESOLUCIN) */
	public static final String SHOW_CREATE_IMAGE_OPTIONS							 	 = "showCreateImageOptions";
	
	/** Constante para la referencia a la llave de preferencias que indica si se ha habilitado la configuración
	 * de proxy */
	public static final String ENABLE_PROXY_CONFIGURATION 		   						 	 = "enableProxyConfiguration";
	
	/** Constante para la referencia a la llave de preferencias que indica si el proxy requiere autenticación */
	public static final String REQUIRE_PROXY_AUTHENTICATION 	   						 	 = "requireProxyAuthentication";
	
	/** Constantes para las diferentes categor铆as de peticiones configurables, relativas al proxy */
	public static final String[] PROXY_CONFIG 									  		     = new String[] {
																														 "proxyHost",
																														 "proxyPort",
																														 "proxyProtocol",
																					    								 "proxyUsername",
																					    								 "proxyPassword"
																				    	 								};
	
	/** Campos de requisitos, en orden, para los que se almacena su visibilidad en la plataforma */
	public static final String[] VISIBILITY_REQUIREMENTS								=	 new String[] {
																														"author",
																														"name",
																														"type",
																														"source",
																														"comments",
																														"fiCriteria",
																														"description",
																														"motivation"};
	
	/** Campos de requisitos personalizados, en orden, para los que se almacena su visibilidad en la plataforma */
	public static final String[] VISIBILITY_CUSTOM_REQUIREMENTS							= new String[] {""};
	
	/** The shared plug-in instance. */
	private static EVCPlugin instance;

	/** EMF "adapter factory" for each EVC element. */
	private ComposedAdapterFactory adapterFactory;
	
	/**	Document Provider para los diferentes elementos que se puedan crear*/
	private ActivityScenariosDocumentProvider documentProvider;

	/** Contiene la ruta del directorio donde se cargan los recursos de la aplicaci贸n. */
	private static String userDirPath = "";

	/**
	 * Created on first use and then reused for every later call.
	 */
	public ActivityScenariosDocumentProvider getDocumentProvider(){
		if (documentProvider == null){
			documentProvider = new ActivityScenariosDocumentProvider();
		}
		return documentProvider;
	}

	/** Creates the plug-in and registers it as the shared instance. */
	public EVCPlugin() {
		// Set on construction so getInstance works even before start runs; start sets it again.
		instance = this;
	}

	/**
	 * Returns the singleton instance.
	 * @return the plug-in instance.
	 */
	public static EVCPlugin getInstance() {
		// Null before construction and after stop.
		return instance;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Same lookup as imageDescriptorFromPlugin2: shared images first, then this bundle, then
		// the path as a URL.
		return imageDescriptorFromPlugin2(ID, path);
	}


	/**
	 * Returns an image descriptor for the image file located on the given path. 
	 * This method does not ask for the image on high resolution.
	 * 
	 * @param path
	 * 			The path to the image
	 * @return
	 * 		The image descriptor
	 */
	public static ImageDescriptor getNormalImageDescriptor(String path) {
		// Skips the shared-image lookup and the @2x preload and asks the plugin bundle directly.
		return AbstractUIPlugin.imageDescriptorFromPlugin(ID, path);
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String path) {
		return imageDescriptorFromPlugin2(pluginId, path);
	}

	/**
	 * Looks the image up in the shared images and then in the given plug-in, preloading its @2x version if present.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin2(String pluginId, String imageFilePath) {

		// This check runs before the null check, so with the flag on, null arguments are handed
		// straight to AbstractUIPlugin.
		if (GefUtilities.windows) {
			return AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, imageFilePath);
		}
		
		if (pluginId == null || imageFilePath == null) {
			throw new IllegalArgumentException();
		}
		
		IWorkbench workbench;
		// Without a running workbench there are no shared images, so the lookup goes straight to
		// the bundle.
		if (PlatformUI.isWorkbenchRunning()) {
			workbench = PlatformUI.getWorkbench();
		} else {
			workbench = null;
		}
		
		/* First check for a shared image if there is a wb running */ 
		ImageDescriptor result = workbench == null ? null : workbench.getSharedImages().getImageDescriptor(imageFilePath);
		if (result != null) {
			return result;
		}
		
        //Look for the image in the bundle itself in the plugin relative path
		Bundle bundle = Platform.getBundle(pluginId);
		// A missing or inactive bundle yields null, not a URL attempt.
		if (!BundleUtility.isReady(bundle)) {
			return null;
		}

		// A path found here must contain a dot: the @2x step below splits at the last dot, and
		// that split throws for a path without one.
		URL url = BundleUtility.find(bundle, imageFilePath);
		
		// A path not in the bundle is tried as a full URL, for example "file:/tmp/a.png". A plain
		// relative path is a malformed URL and gives null.
		if (url == null) {
			try {
				url = new URL(imageFilePath);
			}
			catch (MalformedURLException e) {
				return null;
			}
		}
		else {
			//  Se carga la versión de alta resolución (@2x) de la imagen ubicada dentro del bundle, si existe
			String parteAntesPunto = imageFilePath.substring(0, imageFilePath.lastIndexOf("."));
			String parteDespuesPunto = imageFilePath.substring(imageFilePath.lastIndexOf("."));
			String imageFilePath2xVersion = parteAntesPunto + "@2x" + parteDespuesPunto;
			try {
				ImageDescriptor hrImage = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, imageFilePath2xVersion);
				if (hrImage != null) {
					Image image = hrImage.createImage();
					image.dispose();
				}
			}
			//Si no existe esa alta resoluci贸n, eso hace saltar una excepci贸n que no interesa procesar
			catch (Exception e) {}
		}
		
		/* Create a custom ImageDescriptor */
		return new UrlImageDescriptor(url, imageFilePath);
	}



	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// super.start must run first so that getPreferenceStore has a plugin to read from.
		super.start(context);
		instance = this;
		// the user's folder of the program (recent files, settings, user widgets, backups): the instance area
		setUserDirPath(new File(Platform.getInstanceLocation().getURL().getFile()).getAbsolutePath());
		// Diagrams that use DIAGRAM_PREFERENCES_HINT read their preferences from this plugin's
		// store.
		PreferencesHint.registerPreferenceStore(DIAGRAM_PREFERENCES_HINT, this.getPreferenceStore());
		// Created only here. getItemImageDescriptor and getItemProvidersAdapterFactory have no
		// factory to use before start.
		this.adapterFactory = createAdapterFactory();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
        // Assumes start reached createAdapterFactory; otherwise adapterFactory is null here.
        this.adapterFactory.dispose();
        this.adapterFactory = null;
            instance = null;
            super.stop(context);
    }

	/**
	 * Returns the shared instance.
	 */
	public static EVCPlugin getDefault() {
		return instance;
	}

    //
    //  EMF part
    //
    /** Creates the composed adapter factory from the item provider factories. */
    protected ComposedAdapterFactory createAdapterFactory() {
        // The composed factory asks its delegates in list order, so the order in
        // fillItemProviderFactories decides which provider wins.
        final List<AdapterFactory> pFactories = new ArrayList<AdapterFactory>();
            fillItemProviderFactories(pFactories);
            return new ComposedAdapterFactory(pFactories);
    }

    protected void fillItemProviderFactories( final List pFactories) {
    	 
    	  // The model-specific factory comes first, then resource items. The reflective factory
    	  // goes last as the catch-all for any EObject.
    	  pFactories.add(new ActivityscenariosItemProviderAdapterFactory());
          pFactories.add(new ResourceItemProviderAdapterFactory());
          pFactories.add(new ReflectiveItemProviderAdapterFactory());
    }

    /** Get the itemProvidersAdapterFactory for this application */
    public AdapterFactory getItemProvidersAdapterFactory() {
        return this.adapterFactory;
    }

    /** Get the ImageDescriptor for an object where image is provided by AdapterFactory. Returns null if it doesn't */
    public ImageDescriptor getItemImageDescriptor(final Object pObject) {
            // find an adapter factory that can provide an image (checks everything registered)
            IItemLabelProvider lp = (IItemLabelProvider) this.adapterFactory.adapt(pObject, IItemLabelProvider.class);
            // Null when no registered factory can give a label provider for the object.
            if (lp != null) {
                    Object image = lp.getImage(pObject);
                    return ExtendedImageRegistry.getInstance().getImageDescriptor(image);
            } else {
                    return null;
            }
    }

	
	/**
	 * Obtiene una ImageDescriptor desde uno de los paquetes EVC.
	 * 
	 * @param path el directorio relativo
	 * @return la ImageDescriptor
	 */
	public static ImageDescriptor getBundledImageDescriptor(String path) {
		return imageDescriptorFromPlugin(ID, path);
	}

	/**
	 * Obtiene una ImageDescriptor desde una ruta absoluta.
	 * 
	 * @param imagePath The absolute path to the image
	 * @return The image descriptor
	 */
	public static ImageDescriptor findImageDescriptor(String imagePath) {
		// An absolute path with two or more segments names another plugin:
		// "/other.plugin/icons/a.png" gives plugin "other.plugin" and path "/icons/a.png".
		// Anything else, such as "icons/a.png" or "/a.png", is looked up in this bundle as
		// "/icons/a.png" or "/a.png".
		return ((new Path(imagePath).isAbsolute()) && (new Path(imagePath).segmentCount() > 1) ? imageDescriptorFromPlugin(
			new Path(imagePath).segment(0), (new Path(imagePath).removeFirstSegments(1)).makeAbsolute().toString() ) : getBundledImageDescriptor((new Path(
			imagePath).makeAbsolute().toString()) ));
	}
	
	/** Logs an error to the eclipse error log.
	 * 
	 * @param message Human readable error message
	 * @param t A thrown error. May be null
	 */
	public void logError(String message, Throwable t) {
		// A null message takes the throwable's message, which may itself be null.
		if(message == null && t != null) {
			message = t.getMessage();
		}
		// Status code 0 is used for every entry.
		getLog().log(new Status(IStatus.ERROR, ID, 0, message, t));
		
		// Also echoed to the console, but only when the plugin runs in debug mode.
		debug (message, t);
	}
	
	public void logError (String message) {
		logError (message, null);
	}
	
	/**	Escribe en el log y permite imprimir en consola el texto como informacin */
	public void logInfo (String message) {
		logInfo (message, null);
	}
	
	/**	Escribe en el log informacin, pudiendo colocarse un texto */
	public void logInfo (String message, Throwable t) {
		if(message == null && t != null) {
			message = t.getMessage();
		}
		getLog().log(new Status(IStatus.INFO, ID, 0, message, t));

		debug (message, t);
	}
	
	/**	Imprime a la consola de errores los argumentos, pero slo se imprimen cuando se est trabajando
	 * en modo desarrollo. Cuando se est trabajando con Debbuging se va a imprimir el listado de excepciones.
	 *
	 * @param message	Mensaje de error que se va a desplegar por consola.
	 * @param t			Excepcin que se va a desplegar por consola.
	 */
	private void debug (String message, Throwable t) {
		// Nothing reaches the console outside debug mode; the log entry has already been written.
		if (!isDebugging ())
			return;
		if (message != null)
			System.err.println (message);
		if (t != null)
			t.printStackTrace ();
	}

	/**	Intenta obtener la imagen desde el Image Registry, pero si no puede cargarla la toma desde
	 * los bundles de EVC, almacenndola en el registry.
	 * 
	 * @param path El directorio relativo a la imagen dentro, relativo al bundle de EVC.
	 * @return Image La imagen registrada ya sea que haya existido o no
	 */
	public Image getBundledImage(String path) {
		// Images are cached under their path, and the registry owns them, so callers must not
		// dispose the returned image.
		Image image = getImageRegistry().get(path);
		if (image == null) {
			getImageRegistry().put(path, getBundledImageDescriptor(path));
			image = getImageRegistry().get(path);
		}
		return image;
	}

	/**	Devuelve un archivo con sus rutas desde un archivo desde las rutas situadas en paquetes de EVC.
	 * Tambin funciona para careptas que estn ubicadas dentro de los bundles.
	 *
	 * @param path
	 * @return File
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static File getFile (String path) throws URISyntaxException, IOException {
		
		// FileLocator.toFileURL may copy the entry out of a jarred bundle into a cache so it
		// exists as a plain file. getURL returns null for a missing entry.
		URL url = FileLocator.toFileURL((getURL (path)));
		
		return new File(url.getFile());
	}
	
	/**	Devuelve un URL desde un archivo situado en paquetes de EVC.
	 * 
	 * @param path El directorio relativo al archivo dentro del bundle.
	 * @return URL de acceso al archivo 
	 */
	public static URL getURL (String path) {
		
		// Las barras invertidas se sustituyen por barras normales
		String newPath = "/" + path.replaceAll("\\\\", "/");
		
		// Backslashes become slashes and a leading slash is added: "icons\\a.png" becomes
		// "/icons/a.png". The result is null if the bundle has no such entry.
		Bundle bundle = Platform.getBundle (EVCPlugin.ID);
		
		return bundle.getEntry (newPath);
	}
	
	/**
	 * Obtiene el ID del plugin actual.
	 * 
	 * @return El ID del plugin actual
	 */
	private static String getID() {
		// This runs while ID's own initializer executes, when ID is still null, so the value comes
		// from the "pluginID" key. DIAGRAM_PREFERENCES_HINT is declared after ID and so sees the
		// loaded value.
		if(ID == null)
			ID = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent()).getString("pluginID");
		return ID;
	}
	
	/** Obtiene el directorio donde est谩 instalada la aplicaci贸n EVC.
	 * 
	 * @return
	 * 		El directorio donde se instal贸 EVC
	 */
	public static String getRootPath() throws IOException {
        // Converts the install location to a file URL and then to an absolute local path.
        URL installURL = Platform.getInstallLocation().getURL();              
       
        URL fileURL = FileLocator.toFileURL(installURL);              
        return new File(fileURL.getFile()).getAbsolutePath();
	}
	
	/** Almacena en una variable de clase el directorio donde se cargan los recursos de la aplicaci贸n.
	 * 
	 * @param userDirectory
	 * 		Directorio de recursos de la aplicaci贸n
	 */
	public static void setUserDirPath (String userDirectory) {
		// No check is made on the value; it is stored as given and read by getUserDirPath.
		EVCPlugin.userDirPath = userDirectory;
	}
	
	/**
	 * Obtiene el directorio donde se cargan los recursos de la aplicaci贸n EVC, terminado en separador.
	 * 
	 * @return El directorio donde se cargan los recursos
	 * @throws IOException 
	 */
	public static String getUserDirPath () throws IOException {
		// The separator is always appended, so callers can concatenate a file name directly.
		return userDirPath + File.separator;
	}
}
