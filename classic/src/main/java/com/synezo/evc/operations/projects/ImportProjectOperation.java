/*
 * Imports a zipped project archive into the project manager's workspace and opens it as a scenario
 * project. doOperation takes the archive, target folder and optional name from its parameters,
 * clears any existing folder of that name, unzips the archive there, moves a nested prototype
 * folder's contents up one level, creates a backups folder, then registers and opens the new
 * model. Failures become return codes: 0 for success, -2 for a reported error and -3 for an
 * exception whose message is "projectName". The static helpers rename project-prefixed files
 * recursively and copy directory trees file by file through NIO channels.
 */
package com.synezo.evc.operations.projects;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipException;

import locale.SXDLocale;

//The parameters to import the project are the .vp file, the project folder and an optional project name

public class ImportProjectOperation extends Operation {

	private ResourceBundle parametersBundle, exceptionsBundle, operationsBundle;

	private EVCProjectManagerModel projectManager;

	/**
	 * Set by doOperation once the model is created and kept after the call, so getProject and the
	 * failure diagnostics see the last model created.
	 */
	private EVCProjectModel project;

	private File projectFile;

	private String projectName;
	
	private String projectFolder;

	public ImportProjectOperation(AbstractModel focusModelUndo) {
		super(focusModelUndo);
		// The focus model must be the project manager; any other model makes this cast throw
		// ClassCastException.
		projectManager = (EVCProjectManagerModel) focusModelUndo;
		parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());

	}

	public List getParametersToShow() {
		Vector operationsFields = new Vector();

		// Only the archive chooser is offered here, yet doOperation also reads index 1 as the
		// folder name, so the list passed to it must hold at least two entries.
		addParameter(operationsFields,
				parametersBundle.getString("chooseModule"), File.class, "*.vp",
				true, false);

		return operationsFields;

	}

	private void addParameter(Vector operationsFields, String nom,
			Class tipoParam, Object value, boolean permitirCrear,
			boolean adjuntar) {
		OperationParameter param = new OperationParameter();
		param.setDefaultValue(value);
		param.setName(nom);
		param.setType(tipoParam);
		param.setAllowCreate(permitirCrear);
		param.setAttach(adjuntar);
		operationsFields.add(param);

	}

	public int doOperation(List<OperationParameter> parameters) {

		String tempDir = "";
		String filePath = "";

		try {

			// We get the file path
			filePath = "" + parameters.get(0).getValue();

			projectFile = new File(filePath);
			tempDir = projectManager.getWorkspace();
			projectFolder = (String) parameters.get(1).getValue();

			// If projectName is arrived, get it, and continue
			if (parameters.size() > 2) // if projectName is arrived
				projectName = (String) parameters.get(2).getValue();
			else {
				// Without a third parameter the name comes from the file name: "demo.vp" loses its
				// last three characters to give "demo", while a name without that suffix only has
				// inner ".vp" occurrences removed, so "a.vp.bak" becomes "a.bak".
				if (projectFile.getName().endsWith(".vp")) {

					projectName = projectFile.getName().substring(
							0,
							projectFile.getName().length()
							- 3);
				} else {
					
					projectName = projectFile.getName().replace(".vp", "");
					
				}
			}

			// Workspace path and folder name are joined with no separator, so the workspace string
			// must end in one for the folder to sit inside it.
			File newFolder = new File(tempDir + projectFolder);

			// If newFolder already exists
			if (newFolder.exists()) {
				// The existing folder is removed with all its contents before the archive is
				// extracted.
				FileUtils.deepDeleteDir(newFolder.getCanonicalPath());
			}

			// Unzip the project in the new directory
			try {
				
				FileUtils.unZip(projectFile.getPath(), tempDir + projectFolder);
							
			} catch (ZipException e) {
				// An unreadable archive is logged and the import stops with an error.
				GefUtilities.prototyperLogger.info("Failed to open: "
						+ projectFile.getPath());
				// The outer catch receives this and returns -2 with the generic file error report.
				throw e;
			}
			

			
			
			// Move the prototype folder contents to the parent project directory
			File currentRootFolderPrototype = new File(tempDir 
					+ projectFolder + File.separator + "prototype");

			// When the archive wraps its content in a prototype folder, that folder's contents are
			// copied into the project folder and the folder is deleted, so the model below sees a
			// single layout.
			if (currentRootFolderPrototype.exists()){

				FileUtils.copyDirectoryTo(currentRootFolderPrototype.getCanonicalPath(), currentRootFolderPrototype.getParentFile().getCanonicalPath());
				FileUtils.deepDeleteDir(currentRootFolderPrototype.getCanonicalPath());
			}
			
			// Create the folder for backups
			new File(tempDir + "BACKUPS" + File.separator
					+ projectFolder).mkdir();
			


			project = new ScenarioProjectModel(projectName, tempDir
					+ projectFolder, projectManager);

			projectManager.addItem(project);

			project.openProject();

			

			return 0;
		} catch (VersionException v) {
			// A VersionException raised while the project is created, registered or opened is
			// reported with its own message and yields -2.
			GefUtilities.prototyperLogger.error(this, v);
			ErrorReporter.dispatchReport(v, ErrorReportMode.SHOW_ERROR, null,
					v.getMessage());
			return -2;
		} catch (Exception e) {

			// A 'projectName' exception message gets its own return code

			if ((e.getMessage() != null) && e.getMessage().equals("projectName")){
				// This message returns -3 straight away, with no logging or error report.
				return -3;
			}
			GefUtilities.prototyperLogger.error(this, e);
			// When a project model is set, the archive size and the root listing of its folder are
			// logged as well; an error while listing is logged rather than rethrown.
			if (project != null) {
				File prototypeRoot = new File(project.getPath());
				try {
					GefUtilities.prototyperLogger.error("File error in prototype. File weights " + projectFile.length() + " bytes.");
					GefUtilities.prototyperLogger.error("Showing its root level contents in: " + prototypeRoot.getAbsolutePath());
					String rootContents[] = prototypeRoot.list();
					if (rootContents!=null)
						for (String content : rootContents) {
							GefUtilities.prototyperLogger.error(content);
						}
					else
						GefUtilities.prototyperLogger.error("Cannot retrieve contents of root path.");
				} catch (Exception e1) {
					GefUtilities.prototyperLogger.error("Cannot retrieve contents of root path.\n" + e1.getMessage());
				}
			}
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null,
					exceptionsBundle.getString("fileError"));
			
			return -2;
		}
	}


	/**
	 * Recurses depth first, renaming children before their directory, so each child path built
	 * from the old directory name is still valid when it is renamed. Only the last path segment is
	 * edited: with old name "a" and new name "b", "/ws/p/project_a.xml" becomes
	 * "/ws/p/project_b.xml". The new path is returned whatever renameTo reports.
	 */
	public static String renameProjectFiles(String nodePath,
			String oldProjectName, String projectName) {

		File pathNode = new File(nodePath);
		String newNodePath;
		if (pathNode.isDirectory()) {
			String[] subNote = pathNode.list();
			for (int i = 0; i < subNote.length; i++) {
				renameProjectFiles(pathNode.getAbsolutePath() + File.separator + subNote[i],
						oldProjectName, projectName);
			}
		}

		int index = nodePath.lastIndexOf(File.separatorChar);
		newNodePath = nodePath.substring(0, index + 1).concat(
				nodePath.substring(index + 1).replace(
						"project_" + oldProjectName, "project_" + projectName));

		// The comparison ignores case, so a change that differs only in letter case is not
		// applied.
		if (!nodePath.equalsIgnoreCase(newNodePath)) {
			File renamed = new File(newNodePath);
			pathNode.renameTo(renamed);
			pathNode = renamed;
		}
		return newNodePath;

	}

	/**
	 * Destination directories are created one level at a time as the recursion descends, so only
	 * the parent of the top destination has to exist beforehand; child paths are joined with "/".
	 */
	public static void copyDirectory(String sourceDirLocation,
			String destinationDirLocation) throws IOException {
		File sourceDirLocationDir = new File(sourceDirLocation);
		File destinationDirLocationDir = new File(destinationDirLocation);

		if (sourceDirLocationDir.isDirectory()) {

			if (!destinationDirLocationDir.exists()) {
				destinationDirLocationDir.mkdir();
			}

			String[] children = sourceDirLocationDir.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(sourceDirLocation + "/" + children[i],
						destinationDirLocation + "/" + children[i]);

			}

		} else { // Si es un archivo

			// A false result becomes an IOException naming the source, which stops the rest of the
			// copy.
			if (!copyFile(sourceDirLocationDir, destinationDirLocationDir)) {
				throw new IOException("Cannot copy " + sourceDirLocation);
			}

		}
	}

	/**
	 * Copies the whole file in one transferTo call; an IOException while opening or transferring
	 * is printed and reported as false, while an exception from close in the finally block
	 * propagates to the caller.
	 */
	public static boolean copyFile(File sourceFile, File destinationFile)
			throws IOException {

		FileChannel sourceChannel = null;
		FileChannel destinationChannel = null;

		try {

			// Source Channel
			sourceChannel = new FileInputStream(sourceFile).getChannel();

			// Destination Channel
			destinationChannel = new FileOutputStream(destinationFile)
					.getChannel();

			// Start transfer
			sourceChannel.transferTo(0, sourceChannel.size(),
					destinationChannel);

		} catch (IOException ioe) {

			ioe.printStackTrace();
			return false;

		} finally {

			if (sourceChannel != null)
				sourceChannel.close();

			if (destinationChannel != null)
				destinationChannel.close();

		}

		return true;
	}

	public String getName() {
		return "importProject";
	}

	public int getType() {
		return 10;
	}

	public String getDescription() {

		return operationsBundle.getString("importProjectDescription");
	}

	/**
	 * Null until doOperation creates a project model.
	 */
	public EVCProjectModel getProject() {
		return project;
	}
	

	public boolean isValid() {
		return false;
	}

	public AbstractModel getFocusModelUndo() {
		return null;
	}

	public AbstractModel getFocusModelRedo() {
		return null;
	}

}
