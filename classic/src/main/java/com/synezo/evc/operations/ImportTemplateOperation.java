package com.synezo.evc.operations;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.DeleteTemplateOperation;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.model.oldTranslators.v321.TemplateDesignerLoader;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.FileDirectory;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Import Template Operation
 */

public class ImportTemplateOperation extends AbstractImportOperation {
	private ResourceBundle parametersBundle;
	private ResourceBundle exceptionsBundle;
	private String sourcePath = "";

	public ImportTemplateOperation(AbstractModel model) {
		super(model);
		parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
	}

	/**
	 * Gives the <b>parameters</b> of the <b>operation</b> to be executed.
	 * 
	 * @return The parameters list: <code>List</code>.
	 */
	public List getParametersToShow() {
		Vector parameters = new Vector();
		// This is the single parameter, which doOperation reads as parameters.get(0). It is
		// modifiable but not visible.
		addParameter(parameters,
				parametersBundle.getString("importTemplateFile"),
				FileDirectory.class, "", true, false);
		return parameters;
	}

	/**
	 * Reads the version from the properties file
	 * 
	 * @param propertiesFile Properties file
	 * @return Version read, or the empty version if none is found
	 * @throws JDOMException
	 * @throws IOException
	 */
	private Version readVersion(File propertiesFile) throws JDOMException,
			IOException {
		// A missing properties file or a missing version element both give the empty version.
		if (propertiesFile.exists()) {
			Element versionE = LoaderFactory.getLoaderFactory().getLoader()
					.loadFile(propertiesFile.getPath()).getRootElement()
					.getChild("version");
			if (versionE != null){
				return new Version(versionE.getText());
			}
		}
		return Version.emptyVersion;
	}

	/**
	 * Finds the first .vpt file in the templates folder
	 * 
	 * @param importFolder Folder where the template was unzipped
	 * @return templateFilePath Path of the .vpt file, or an empty string
	 */
	private String findTemplateFile(String importFolder) {
		File templateFolder = new File(importFolder + File.separator
				+ "templates");
		// Only the first .vpt file found is used, and listFiles gives no guaranteed order. An
		// empty string is returned when the folder or a matching file is absent.
		if (templateFolder.exists()) {
			File[] listFiles = templateFolder.listFiles();
			for (int i = 0; i < listFiles.length; i++) {
				File vptFile = listFiles[i];
				if (vptFile.isFile() && vptFile.getName().endsWith(".vpt")) {
					return templateFolder.getPath() + File.separator
							+ vptFile.getName();
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * Imports the template file into the current project
	 */
	public int doOperation(List<OperationParameter> parameters) {
		EVCProjectModel project = this.project;
		String oldPath = ((parameters.get(0)).getValue()).toString();
		String importFolder = GefUtilities.getAppDataDirectory()
				+ File.separator + "importFolder";
		// The extraction folder is at a fixed location, so leftovers from an earlier import are
		// removed first. The finally block removes it again whether the import succeeds or fails.
		FileUtils.deepDeleteDir(importFolder);
		try {
			FileUtils.unZip(oldPath, importFolder);
			File propertiesFile = new File(importFolder + File.separator
					+ "properties.xml");
			Version templateVersion = readVersion(propertiesFile);
			// A template made with a newer version than the project is rejected. The
			// VersionException is caught below and the method returns -2.
			if (project.getVersion().compareTo(templateVersion) < 0) {
				throw new VersionException();
			}
			// The source path is recorded only once the version check has passed. It is reset to
			// "" if anything fails later.
			sourcePath = ((parameters.get(0)).getValue()).toString();

			String templateFilePath = importFolder + File.separator
					+ "template.xml";
			// Templates older than 3.5.0 keep their data in a .vpt file under "templates" rather
			// than in template.xml.
			if (templateVersion.compareTo(new Version(3, 5, 0)) < 0) {
				templateFilePath = findTemplateFile(importFolder);
			}
			TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
			translatorsUtilities.setProject(project);
			translatorsUtilities.setFileManager(project.getFileManager());
			translatorsUtilities.setMadeWithVersion(templateVersion);

			Template importedTemplate = TemplateDesignerLoader.processTemplateDocument(
					templateFilePath, translatorsUtilities);
			// When no template is loaded, nothing is added to the project and the method still
			// returns 0 after the finally block.
			if (importedTemplate != null) {
				this.graphAware = importedTemplate;
				project.addTemplate((Template) this.graphAware);

				String eventsFilePath = null;
				// Before 5.0.0, events were exported to a separate file. From 5.0.0 on, they are
				// read from the template file itself.
				if (translatorsUtilities.getMadeWithVersion().compareTo(
						new Version(5, 0, 0)) < 0) {
					eventsFilePath = importFolder + File.separator + "events"
							+ File.separator + "eventsExported.xml";
				} else {
					eventsFilePath = templateFilePath;
				}
				File eventsFile = new File(eventsFilePath);
				project.getEventsManager().loadEventsXMLFile(
						eventsFile.getPath(), translatorsUtilities);

				List templateResources = importedTemplate
						.getResources(true);
				List templateEventsResources = EventsUtils
						.getResourcesFromEventActions(EventsUtils
								.getEventActionsFromCanvas(importedTemplate,
										false), true);
				// Resources used by event actions are copied too, not only those the template
				// canvas refers to directly.
				templateResources.addAll(templateEventsResources);
				Iterator iter = templateResources.iterator();
				while (iter.hasNext()) {
					EVCFileHandler handler = (EVCFileHandler) iter.next();
					if ((Object) handler instanceof FontFile) {
						String[] arr$ = FontFile.EXTENSIONS;
						int len$ = arr$.length;
						// A font is stored as one file per entry in FONT_EXTENSIONS. Each file is
						// copied and registered with the file manager.
						for (int i$ = 0; i$ < len$; i$++) {
							String extension = arr$[i$];
							copyResource(importFolder, project.getPath(),
									handler.getFolder() + File.separator
											+ handler.getSystemFileName()
											+ extension);
							project.getFileManager().processFontAdded(
									handler.getPath() + extension);
						}
					} else if (handler instanceof SVGImage) {
						// An SVG image has two files, the system file and the SVG file, and both
						// are copied.
						copyResource(importFolder, project.getPath(),
								handler.getFolder() + File.separator
										+ handler.getSystemFileName());
						copyResource(importFolder, project.getPath(),
								handler.getFolder() + File.separator
										+ ((SVGImage) handler)
												.getSVGSystemFileName());
					} else {
						copyResource(importFolder, project.getPath(),
								handler.getFolder() + File.separator
										+ handler.getSystemFileName());
					}
				}
				this.loadComments2(importFolder, translatorsUtilities);
				this.loadRequirements(importFolder, translatorsUtilities);
				importedTemplate = (Template) this.graphAware;
				GefUtilities.prototyperLogger
						.info("Template imported successfully!");
				return 0;
			}
		} catch (Exception e) {
			sourcePath = "";
			GefUtilities.prototyperLogger.error(this, e);
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
					exceptionsBundle.getString("importingError"),
					exceptionsBundle.getString("importingTemplateErrorMessage"));
			return -2;
		} finally {
			FileUtils.deepDeleteDir(importFolder);
		}
		return 0;
	}

	/**
	 * Copies a resource from the import folder to the project folder,
	 * requiring both paths to stay inside their folders.
	 */
	private void copyResource(String sourceBase, String targetBase,
			String relativePath) throws IOException {
		String source = sourceBase + File.separator + relativePath;
		String target = targetBase + File.separator + relativePath;
		checkInside(sourceBase, source);
		checkInside(targetBase, target);
		FileUtils.copyDirectoryTo(source, target);
	}

	/**
	 * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
	 * the comparison. The separator is appended to the base so that a sibling such as "/a/bc" does
	 * not pass as inside "/a/b". The base folder itself counts as inside. A path outside the
	 * folder throws an IOException, which doOperation catches and turns into -2.
	 */
	private void checkInside(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Resource path outside of folder: " + path);
		}
	}

	/**
	 * Executes an 'undo' over the current operation.
	 * 
	 * @return Indicates if the undo has been done.
	 */
	public int undo() {
		// Undo removes the imported template by way of redoImport.
		redoImport();
		return 0;
	}

	/**
	 * Executes an 'redo' over the current operation.
	 * 
	 * @return Indicates if the redo has been done.
	 */
	public int redo() {
		undoImport();
		return 0;
	}

	@Override
	protected void redoImport() {
		// Nothing is removed when no template was loaded, so undo and discard do nothing after a
		// failed import.
		if (this.graphAware != null) {
			this.removeOperation = new DeleteTemplateOperation(
					(Template) this.graphAware, true);
			super.redoImport();
		}
	}

	public void discard() {
		redoImport();
	}

	/**
	 * Adds a parameter to introduce in this operation.
	 * 
	 * @param parameters
	 *            List of parameters.
	 * @param parameterName
	 *            Name of the parameter (keyName).
	 * @param type
	 *            Type of the parameter.
	 * @param defaultValue
	 *            Default value that appears in the selector in the window of
	 *            the operation.
	 * @param modificable
	 *            Indicates if the user is able to modify its value.
	 * @param isVisible
	 *            Indicates if the user can see it.
	 */
	private void addParameter(List parameters, String parameterName,
			Class type, Object defaultValue, boolean modificable,
			boolean isVisible) {
		OperationParameter param = new OperationParameter();
		param.setName(parameterName);
		param.setType(type);
		param.setValue(defaultValue);
		param.setReadOnly(!modificable);
		param.setVisible(isVisible);
		parameters.add(param);
	}

	/**
	 * Returns the operation name.
	 * 
	 * @return Operation name: <code>String</code>.
	 */
	public String getName() {
		return "importTemplate";
	}

	/**
	 * Returns the operation title.
	 * 
	 * @return Operation title: <code>String</code>.
	 */
	public String getTitle() {
		return "importTemplateTitle";
	}

	/**
	 * Returns the operation type.
	 * 
	 * @return Operation type: <code>int</code>.
	 */
	public int getType() {
		return 10;
	}

	/**
	 * Returns a short description of the operation.
	 * 
	 * @return Short description: <code>String</code>.
	 */
	public String getDescription() {
		return "importTemplateDescription";
	}

	/**
	 * Gives the template added. <code>Null</code> if no template was imported.
	 * 
	 * @return The template: <code>Template</code>.
	 */
	public Template getImportedTemplate() {
		if (this.graphAware instanceof Template) {
			return (Template) this.graphAware;
		} else {
			return null;
		}
	}

	/**
	 * Gives the list of templates added to the model in this operation.
	 * 
	 * @return The list of templates added.
	 */
	public List<Template> getTemplates() {
		List templates = new ArrayList();
		templates.add((Template) this.graphAware);
		return templates;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	@Override
	public boolean canRedo() {
		return true;
	}
}
