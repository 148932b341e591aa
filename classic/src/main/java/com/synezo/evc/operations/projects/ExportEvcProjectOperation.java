package com.synezo.evc.operations.projects;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;
import com.synezo.util.FileDirectory;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.exceptions.MultipleErrorsException;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom.JDOMException;

/**
 * Operation that exports a vp project.
 */
public class ExportEvcProjectOperation extends Operation {
	private final EVCProjectModel projectModel;
	private final ResourceBundle parametersBundle;
	private final ResourceBundle exceptionsBundle;
	private final ResourceBundle operationsBundle;
	private final ResourceBundle messagesBundle;
	boolean busy = false;
	private String destinationDir;
	private String projectPath;
	private String backupPath;
	private String originalPathFile;
	private boolean includeGeneratedImages;
	String tempSaveDir = GefUtilities.getAppDataDirectory() + File.separator + "save";
	/**
	 * When true, a rename records the old project path so restoreBackup can copy it back.
	 */
	private boolean keepBackupOnRename = true;
	private boolean showErrors = true;


	public ExportEvcProjectOperation(AbstractModel model) {
		super(model);
		projectModel = (EVCProjectModel) model;
		includeGeneratedImages = true;
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent()); //$NON-NLS-1$
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	}

	public List getParametersToShow() {
		Vector v = new Vector();
		addParameter(v, this.parametersBundle.getString("destinationPath"), FileDirectory.class, "", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		return v;
	}
	
	/**
	 * params.get(0) must hold the absolute destination path as a String. Return codes: 0 on
	 * success, -2 for a bad file name or an unexpected error, 2 for XML parse errors, -3 for IO or
	 * argument errors.
	 */
	public int doOperation(List<OperationParameter> params) {
		boolean error = false;
		projectPath = projectModel.getPath();
		String localProjectPath = projectPath;
		originalPathFile = projectModel.getPathFile();
		String absolutePath = (String)params.get(0).getValue();
		
		// destinationDir and fileName
		int lastEscapeCharPosition = absolutePath.lastIndexOf(File.separatorChar);
		destinationDir = absolutePath.substring(0, lastEscapeCharPosition);
		String fileName = absolutePath.substring(lastEscapeCharPosition);
		String originalName = projectModel.getName();		
		
		// file name sanitary check
		if (projectModel.getZip()) {
			// A zipped project needs ".vp" in the name. For example, "/demo.vp" gives originalName
			// "demo". Without ".vp" this returns before any file is touched.
			int pos = fileName.lastIndexOf(".vp");
			if (pos < 0){
				error = true;
				label = exceptionsBundle.getString("savingError"); 
				return -2;
			}else{
				originalName = fileName.substring(0, pos).replace(File.separator, "");
			}
		}
		
		TranslatorsUtilities translatorUtil = new TranslatorsUtilities();
		translatorUtil.setProject(projectModel);
		translatorUtil.setFileManager(projectModel.getFileManager());
		translatorUtil.setIncludeGeneratedImages(includeGeneratedImages);
		
		File sitesFile = null;
		
		// The temp directory is emptied first, so the finally block only copies back files moved
		// during this run.
		FileUtils.deepDeleteDir(tempSaveDir);
		
		try {
			SaveInfo saveInfo;
			// Saves the project files (XMLs, images, fonts, attachments, etc.)
			saveInfo = projectModel.save(translatorUtil);
			
			// moves unused files to temporary save directory
			moveUnusedFiles(translatorUtil);
			
			//create a snapshot of the initial screen and save it
			ImageSaveUtil.saveCanvasImage(projectModel.getInitialScreen(), projectPath);
			
			// removes the file that stores the site 
			if (SiteXMLLoader.getLoader().existsSiteFile(translatorUtil)) 
				SiteXMLLoader.getLoader().removeSiteFile(translatorUtil);
			// A backup path is recorded only when the chosen name differs from the project name,
			// ignoring case.
			if(!originalName.equalsIgnoreCase(projectModel.getName()) && keepBackupOnRename){
				this.backupPath = localProjectPath;
			}
			// The project's path file is updated only when the teamwork manager is inactive. The
			// cast requires a ScenarioProjectModel.
			if (!((ScenarioProjectModel)projectModel).getTeamworkManager().isEnabled()) {
				projectModel.setPathFile(absolutePath);
			}
						
			// Temporary directory
			String tmpDirPath = EVCPlugin.getUserDirPath() + "tmp";
			File tmpDir = new File(tmpDirPath);
			if (!tmpDir.exists()) {
				// mkdir creates only the last directory level.
				tmpDir.mkdir();
			}
			
			if (projectModel.getZip()){
				compressAndMove(localProjectPath, tmpDirPath, fileName);
			} else {
				exportUnzipped(localProjectPath);
			}
			
			// Save errors are reported as a warning after the export has been written. They do not
			// make the operation fail.
			if(saveInfo.getError()){
				final MultipleErrorsException multipleException = new MultipleErrorsException(saveInfo.getExceptionsList());
				GefUtilities.prototyperLogger.error(this, multipleException);
				ErrorReporter.dispatchReport(multipleException, ErrorReportMode.SHOW_WARNING, exceptionsBundle.getString("savingError"), 
						saveInfo.getErrorMessage()); 
			}
			GefUtilities.prototyperLogger.info("Saved successfully!"); 
			
		} catch (MalformedSiteXml mse) {
			// If a MalformedSiteXml exception is thrown, revert back
			error = true;
			reportError(mse);
			
			return 2;
		} catch (JDOMException je) {
			// If a JDOMException is thrown, revert back
			error = true;				
			reportError(je);
			
			return 2;
		} catch (IOException ioe) {
			// If a IOException is thrown, revert back
			error = true;
			reportError(ioe);
			
			return -3;
		} catch (IllegalArgumentException iae) { 
			// If a IllegalArgumentException is thrown, revert back
			error = true;
			reportError(iae);
			
			return -3;
		} catch (Exception e) {
			// Other exceptions
			error = true;
			
			// An exception whose message is exactly "projectName" shows a dialog and returns -2,
			// without logging or reporting.
			if (e.getMessage() != null && e.getMessage().equals("projectName")) {
				MessageDialog2.showError(Application.getMainShell(), this.messagesBundle.getString("msgSavingDialogTitle"), Messages2.getMessage("ExportEvcProjectOperation.0"));
				return -2;
			}
			
			GefUtilities.prototyperLogger.error(this, e);
			
			 
			if (showErrors) {
				label = exceptionsBundle.getString("noWritingPermission");

				ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("savingError"), label); 
			}
			return -2;
		} finally {
			// The finally block also runs after the returns in the catch blocks. On success the
			// moved files go back to localProjectPath. On error the path file is reverted first,
			// and the files go to the project's path.
			if (!error){
				if (new File(tempSaveDir).exists()) {
					GefHelpers.copyDirectory(tempSaveDir,localProjectPath);
					FileUtils.deepDeleteDir(tempSaveDir);
				}
				if (sitesFile != null)
					FileUtils.deepDeleteDir(sitesFile.getAbsolutePath());
			}
			else{
				// If an exception has been thrown, revert back
				projectModel.setPathFile(originalPathFile);
				if (new File(tempSaveDir).exists()) {
					GefHelpers.copyDirectory(tempSaveDir,projectModel.getPath());
					FileUtils.deepDeleteDir(tempSaveDir);
				}
			}
		}
		return 0;
	}

	/**
	 * Exports the project without zipping it.
	 * @param localProjectPath The path of the original project.
	 * @throws IOException
	 * @throws Exception
	 */
	private void exportUnzipped(String localProjectPath)throws IOException, Exception {
		GefUtilities.prototyperLogger.info("Exporting unzipped..."); 
		File destinationDirFile = new File(this.destinationDir);
		// Empty the destination directory before copying
		if (destinationDirFile.exists() && destinationDirFile.isDirectory()) {
			System.gc();
			FileUtils.deepDeleteDirExceptRoot(this.destinationDir);
		}
				
		
		List filterList = new ArrayList<String>() {
		};
		// Generated and old files are excluded from the copy.
		filterList.addAll(FileUtils.GENERATION_FILES);
		filterList.addAll(FileUtils.OLD_FILES);
		
		FileUtils.copyDirectoryTo(localProjectPath, this.destinationDir, filterList, false, true);

	}

	/**
	 * Exports the project by zipping it.
	 * @param localProjectPath The path of the original project.
	 * @param tmpDirPath path of the temporary directory.
	 * @param fileName  The name of the project.
	 * @throws IOException 
	 * @throws Exception 
	 */
	private void compressAndMove(String localProjectPath, String tmpDirPath, String fileName)throws IOException, Exception {
		GefUtilities.prototyperLogger.info("Compressing file: " + fileName); 

		List filterList = new ArrayList<String>() {
		};
		filterList.addAll(FileUtils.GENERATION_FILES);
		filterList.addAll(FileUtils.OLD_FILES);
		
		//Compresses the project into the temporary directory
		FileUtils.zipProject(localProjectPath, tmpDirPath + File.separator
				+ fileName, filterList, new ArrayList<String>());
	
		//Removes the previous zip file and moves the temporary zip file
		File fileDest = new File(destinationDir + File.separator
				+ fileName);
		// An existing file at the destination must be deleted first. If deletion fails, the plain
		// Exception is caught in doOperation, which reports "noWritingPermission" and returns -2.
		if (fileDest.exists()) {
			boolean b = fileDest.delete();

			if (!b) {
				// if there was a problem deleting the old zip file, abort
				throw new Exception();
			}
		}

		GefUtilities.prototyperLogger.info("Moving file to destination..."); 
		File tempUnzipedFile = new File(tmpDirPath + File.separator
				+ fileName);

		// The zip is built in the tmp directory, then copied to the destination, and the temporary
		// copy is deleted.
		FileUtils.copyFileTo(tempUnzipedFile, new File(destinationDir
				+ File.separator + fileName));

		tempUnzipedFile.delete();
	}

	private void addParameter(List list, String name, Class type, Object value, boolean nullable, boolean enableHistory) {
		OperationParameter op = new OperationParameter();
		op.setName(name);
		op.setType(type);
		op.setValue(value);
		op.setRequired(!nullable);
		op.setEnableHistory(enableHistory);
		list.add(op);

	}

	/**
	 * Report a standard exception occurrence
	 * @param e exception 
	 */
	private void reportError(Exception e) {
		GefUtilities.prototyperLogger.error(this, e);
		// label is set only when errors are shown.
		if (showErrors) {
			label = e.getMessage();
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("savingError"), label);
		}
	}

	public String getName() {
		return "exportFiles"; 
	}

	public int getType() {
		return 12;
	}

	public String getDescription() {
		return this.operationsBundle.getString("exportFilesDescription"); 
	}

	/**
	 * Moves the unused files to the tempSaveDir
	 */
	private boolean moveUnusedFiles(TranslatorsUtilities translatorUtil){
		// Only the listed folders are scanned. On failure the error is logged, label is set and
		// false is returned, and the save carries on.
		try {
			List usedFileNames = translatorUtil.getNameUsedFiles();

			List filterList = new ArrayList();
			filterList.add("images"); 
			filterList.add("fonts"); 
			filterList.add(BrowserItem.DOCUMENTS_FOLDER); 
			filterList.add(EVCAttachmentFile.ATTACHMENT_FOLDER);
			filterList.add(WebsiteItem.WEBSITES_FOLDER);
			FileUtils.moveNotUsedFilesTo(projectModel.getPath(), filterList, usedFileNames, tempSaveDir);

			return true;
		} catch (Exception e){
			GefUtilities.prototyperLogger.error(this, e);
			label = exceptionsBundle.getString("fileNotFound"); 	
			return false;
		}
	}

	
	/**
	* Sets whether the original project path is kept as backup when the project is renamed. By default the value is true (keep backup).
	* 
	* @param keepBackupValue boolean value for decides if must keep the backup.
	*/
	public void setKeepBackupOnRename(boolean keepBackupValue)
	{
		this.keepBackupOnRename = keepBackupValue;
	}
	
	/**
	 * Always resets the path file. The directory is copied back only when a backup path was
	 * recorded during doOperation.
	 */
	public void restoreBackup() {
		projectModel.setPathFile(originalPathFile);
		if(this.backupPath != null && projectPath != null) {
			try {
				FileUtils.copyDirectoryTo(this.backupPath, this.projectPath);
			} catch (IOException e) {
				reportError(e);
			}
		}
	}

	/**
	* @param show boolean value for decides if errors must be shown or not
	*/
	public void setShowErrors(boolean show)
	{
		this.showErrors = show;
	}

	public void setIncludeGeneratedImages(boolean include) {
		this.includeGeneratedImages = include;
		
	}

	public boolean isValid() {
		return false;
	}

	public AbstractModel getFocusModelRedo() {
		return null;
	}

	public AbstractModel getFocusModelUndo() {
		return null;
	}
}
