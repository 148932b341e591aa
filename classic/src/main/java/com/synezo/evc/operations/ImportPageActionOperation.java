/*
 * Imports a page archive into the current project. doOperation unzips it into an importFolder
 * under the application data directory and reads the version from properties.xml. It rejects
 * archives made with a newer version than the project and picks the screen and events files by
 * that version. The screen is then added under the project's root folder, its resources are copied
 * in, and comments and requirements are loaded. The folder is deleted whatever the outcome. The
 * screen is kept in graphAware, which undo and rollback remove again through a
 * DeletePageActionOperation.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ScreenLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.FileDirectory;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ImportPageActionOperation extends AbstractImportOperation {

    private ResourceBundle parametersBundle;
    private ResourceBundle exceptionsBundle;
    /**
     * Holds the last archive path; it is set only after unZip succeeds and reset to "" when the
     * import fails.
     */
    private String sourcePath = "";

    public ImportPageActionOperation(AbstractModel shape) {
	super(shape);

	parametersBundle = ResourceBundle.getBundle("locale.Parameters",
		SXDLocale.getCurrent());
	exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
		SXDLocale.getCurrent());
    }

    @Override
    public List getParametersToShow() {
	Vector<OperationParameter> parametersToShow = new Vector<OperationParameter>();

	addParameter(parametersToShow, parametersBundle
		.getString("destinationPath"), FileDirectory.class, "", true,
		false);

	return parametersToShow;
    }

    /**
     * Yields Version.emptyVersion (0.0.0) when properties.xml or its version child is missing, so
     * such archives take the pre-3.5.0 and pre-5.0.0 paths. Version text that is not valid throws
     * IllegalArgumentException, which doOperation reports as a failure.
     */
    private Version readVersion(File propertiesFile) throws JDOMException,
	    IOException {
	if (propertiesFile.exists()) {
	    Element rootElement = LoaderFactory.getLoaderFactory()
		    .getLoader().loadFile(propertiesFile.getPath())
		    .getRootElement();
	    Element versionElement = rootElement.getChild("version");
	    if (versionElement != null) {
		return new Version(versionElement.getText());
	    }
	}
	return Version.emptyVersion;
    }

    /**
     * Canonicalizes both paths and throws IOException unless the result starts with the base plus
     * a separator. For example, base "/proj" with "../etc/x" resolves to "/etc/x" and is rejected,
     * and the trailing separator keeps "/proj2" from passing. It returns the joined path, not the
     * canonical one.
     */
    private static String resolveInside(String basePath, String relativePath)
	    throws IOException {
	String path = basePath + File.separator + relativePath;
	String base = new File(basePath).getCanonicalPath();
	if (!base.endsWith(File.separator)) {
	    base = base + File.separator;
	}
	if (!new File(path).getCanonicalPath().startsWith(base)) {
	    throw new IOException("Resource path outside of folder: "
		    + relativePath);
	}
	return path;
    }

    /**
     * Returns the first .vpa regular file in the order listFiles gives, or "" when the pages
     * folder is absent or holds no such file.
     */
    private String findPageFile(String importFolderPath) {
	File pagesFolder = new File(importFolderPath + File.separator + "pages");
	if (pagesFolder.exists()) {
	    File[] pages = pagesFolder.listFiles();
	    for (int i = 0; i < pages.length; i++) {
		File file = pages[i];
		if (file.isFile() && file.getName().endsWith(".vpa")) {
		    return pagesFolder.getPath() + File.separator
			    + file.getName();
		}
	    }
	    return "";
	}
	return "";
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {

	EVCProjectModel project = this.project;
	String sourcePath = parameters.get(0).h().toString();

	String importFolderPath = GefUtilities.getAppDataDirectory()
		+ File.separator + "importFolder";
	// Clearing the folder first keeps files from an earlier import from mixing in.
	FileUtils.deepDeleteDir(importFolderPath);

	try {
	    FileUtils.unZip(sourcePath, importFolderPath);

	    this.sourcePath = parameters.get(0).h().toString();

	    Version madeWithVersion = readVersion(new File(importFolderPath
		    + File.separator + "properties.xml"));
	    Version currentVersion = project.getVersion();
	    // For example, a project at 4.2.0 given an archive from 5.0.0 compares negative, throws
	    // VersionException, and the catch returns -2.
	    if (currentVersion.compareTo(madeWithVersion) < 0) {
		throw new VersionException();
	    }

	    String screenFilePath = importFolderPath + File.separator
		    + "screen.xml";

	    if (madeWithVersion.compareTo(new Version(3, 5, 0)) < 0) {
		screenFilePath = findPageFile(importFolderPath);
	    }

	    TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
	    translatorsUtilities.setProject(project);
	    translatorsUtilities.setFileManager(project.getFileManager());
	    translatorsUtilities.setMadeWithVersion(madeWithVersion);

	    Screen importedScreen = ScreenLoader.loadScreenXMLFile(
		    screenFilePath, translatorsUtilities);

	    // A null screen returns 0 with nothing added, and the finally block still removes the
	    // folder.
	    if (importedScreen == null) {
		return 0;
	    }

	    // Storing the screen in graphAware lets undo, rollback, getImportedScreen and getScreens
	    // reach it.
	    graphAware = importedScreen;
	    project.addScreen((Screen) graphAware);
	    CanvasFolder canvasFolder = new CanvasFolder((Screen) graphAware,
		    project.getFolderManager().getRootFolder());
	    project.getFolderManager().getRootFolder().addChildToFolder(
		    canvasFolder);

	    // Versions anteriors a la 5.0.0 els events estan en un fitxer a part
	    String eventToImportPath = screenFilePath;
	    if (translatorsUtilities.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
		eventToImportPath = importFolderPath + File.separator + "events"
			+ File.separator + "eventsExported.xml";
	    }

	    File eventsFile = new File(eventToImportPath);

	    this.project.getEventsManager().loadEventsXMLFile(
		    eventsFile.getPath(), translatorsUtilities);
	    // Each resource is copied from the same relative path under the import folder to the
	    // project path, with both ends checked by resolveInside. One bad path aborts with -2, and
	    // files copied before it may already be in place.
	    List<EVCFileHandler<?>> fileHandlerList = importedScreen
		    .getResources(true);
	    fileHandlerList.addAll(EventsUtils
		    .getResourcesFromEventActions(EventsUtils
			    .getEventActionsFromCanvas(importedScreen, false),
			    true));
	    for (EVCFileHandler fileHandler : fileHandlerList) {
		// A font is copied once for each entry of FontFile.EXTENSIONS, and each copy is
		// registered with the file manager.
		if ((Object) fileHandler instanceof FontFile) {
		    for (String s : FontFile.EXTENSIONS) {
			String relativePath = fileHandler.getFolder()
				+ File.separator
				+ fileHandler.getSystemFileName() + s;
			FileUtils.copyDirectoryTo(resolveInside(
				importFolderPath, relativePath),
				resolveInside(project.getPath(), relativePath));
			project.getFileManager().processFontAdded(
				fileHandler.getPath() + s);
		    }
		} else if (fileHandler instanceof SVGImage) {
		    // An SVG image has two files, its system file and its SVG file, and both are copied.
		    String relativePath = fileHandler.getFolder()
			    + File.separator + fileHandler.getSystemFileName();
		    FileUtils.copyDirectoryTo(resolveInside(importFolderPath,
			    relativePath), resolveInside(project.getPath(),
			    relativePath));
		    String svgRelativePath = fileHandler.getFolder()
			    + File.separator
			    + ((SVGImage) fileHandler).getSVGSystemFileName();
		    FileUtils.copyDirectoryTo(resolveInside(importFolderPath,
			    svgRelativePath), resolveInside(project.getPath(),
			    svgRelativePath));

		} else {
		    String relativePath = fileHandler.getFolder()
			    + File.separator + fileHandler.getSystemFileName();
		    FileUtils.copyDirectoryTo(resolveInside(importFolderPath,
			    relativePath), resolveInside(project.getPath(),
			    relativePath));
		}
	    }

	    // Import the comments and requirements
	    this.loadComments2(importFolderPath, translatorsUtilities);
	    // Comments and requirements are read from the unzipped folder, so they must load before
	    // the finally block deletes it.
	    this.loadRequirements(importFolderPath, translatorsUtilities);

	    ((Screen) graphAware).setTemplate(importedScreen.getTemplate2());
	    importedScreen.getTemplate2().removeScreen(importedScreen);

	    // Notifies the root folder's listeners with a refreshFolder change.
	    project.getFolderManager().getRootFolder().firePropertyChange(
		    "refreshFolder", null, null);
	    GefUtilities.prototyperLogger.info("Screen imported successfully!");
	} catch (Exception e) {
	    this.sourcePath = "";
	    GefUtilities.prototyperLogger.error(this, e);
	    String message = exceptionsBundle
		    .getString("importingScreenErrorMessage");
	    ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
		    exceptionsBundle.getString("importingError"), message);
	    return -2;
	} finally {
	    FileUtils.deepDeleteDir(importFolderPath);
	}

	return 0;
    }

    @Override
    public int undo() {
	redoImport();

	ScreenAction initialScreen = project.getInitialScreen();
	if (initialScreen != null) {
	    EditorManager.openCanvas(initialScreen);
	}

	return 0;
    }

    @Override
    public int redo() {
	undoImport();

	return 0;
    }

    public void rollback() {
	redoImport();
    }

    @Override
    protected void redoImport() {
	// Does nothing before a screen is imported; otherwise it sets removeOperation to a delete of
	// that screen, with both flags true, and hands off to super.redoImport.
	if (graphAware != null) {
	    // Removes the imported screen through a delete operation
	    removeOperation = new DeletePageActionOperation(
		    (Screen) graphAware, true, true);
	    super.redoImport();
	}
    }

    private void addParameter(List list, String name, Class clazz,
	    Object example, boolean ifEmpty, boolean autoRename) {

	OperationParameter parameter = new OperationParameter();
	parameter.b(name);
	parameter.a(clazz);
	parameter.a(example);
	parameter.b(ifEmpty);// something can be empty.
	parameter.a(autoRename);
	list.add(parameter);
    }

    @Override
    public String getName() {
	return "Import PageAction";
    }

    @Override
    public int getType() {
	return 10;
    }

    @Override
    public String getDescription() {
	return "importScreenDescription";
    }

    public Screen getImportedScreen() {
	return (Screen) graphAware;
    }

    /**
     * The list holds graphAware, which is null until an import has set it.
     */
    public List<Screen> getScreens() {
	List l = new ArrayList();
	l.add(graphAware);
	return l;
    }

    public String getSourcePath() {
	return sourcePath;
    }

    @Override
    public boolean canRedo() {
	return true;
    }
}
