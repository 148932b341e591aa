/*
 * Action that exports a project's comments to an archive file the user picks. run asks for a save
 * path filtered to *.vpc. It stores the project's comments model to its document through a
 * TranslatorsUtilities bound to the project and its file manager, then zips the project's comments
 * folder into the chosen file. A cancelled dialog does nothing, and any exception goes to the
 * fatal error reporter.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class ExportCommentsAction extends Action {

	public static final String ACTION_ID = "com.synezo.evc.igu.actions.exportComments";

	private CommentsManagerModel commentsManager;
	/**
	 * Keys to properties files
	 */
	private ResourceBundle operationsBundle;

	public ExportCommentsAction(CommentsManagerModel commentsManagerModel) {
		setId(ACTION_ID);
		// Labels come from two bundles for the current locale; getString throws
		// MissingResourceException if a key is absent.
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

		String actionName = bundle.getString("comments");
		setText(actionName + "...");
		setToolTipText(operationsBundle.getString("exportComments"));
		commentsManager = commentsManagerModel;
	}
	@Override
	public void run(){


		PFileDialog fd = new PFileDialog(Application.getMainShell(), SWT.SAVE, Application.getMainShell().getLocation());
		fd.setOverwrite(true);
		fd.setFilterExtensions(new String[]{"*.vpc"});

		String selected = fd.open();

		// A null path means the dialog was cancelled, so nothing is written.
		if (selected == null) {
			return;

		}
		try{
			TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
			translatorsUtilities.setProject(this.commentsManager.getProject());
			translatorsUtilities.setFileManager(this.commentsManager.getProject().getFileManager());
			// Storing the model comes before zipping so that the files under the comments folder
			// hold the current model when they are archived.
			commentsManager.getProject().getComments_manager().storeModelToDocument(translatorsUtilities);
			String projectPath = commentsManager.getProject().getPath();
			List<String> rawZipFiles = new ArrayList<String>();
			// The archive gets one entry path, the comments folder under the project directory.
			rawZipFiles.add(projectPath + File.separator + "comments");
			FileUtils.zip(rawZipFiles, selected, "");

		}
		catch(Exception e) {
			ErrorReporter.reportFatalError(e);

		}
	}
}
