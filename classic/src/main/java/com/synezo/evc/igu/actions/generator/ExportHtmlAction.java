/*
 * Drives the HTML review export by asking for a destination folder, deciding whether review
 * comments are included, and handing both to a ReviewGenerationTask. GeneratorAction.run calls
 * chooseOutputPath first and stops when it returns null. GenerationRunnable then calls
 * askIncludeComments and createGenerationTask, in that order. The time zone and locale are
 * captured once, when the action is built, and the task reads them back through the
 * package-private getters. The last folder and a remembered comments answer are kept in the plugin
 * preference store, so they carry over to the next export.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.gui.dialogs.RememberCheckDialog;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pfiledialog.PDirectoryDialog;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import locale.SXDLocale;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that handle the review generation.
 */
public class ExportHtmlAction extends GeneratorAction {
	/**
	 * Default time zone at construction; a later change to the default is not seen by exports from
	 * this instance.
	 */
	private TimeZone timeZone;
	private Locale locale;
	/**
	 * Last state of the dialog's remember box; stays null until the comments question has been
	 * shown.
	 */
	private Boolean rememberChoice;
	public static final String ID = "com.synezo.evc.igu.actions.generator.g";

	/**
	 * Constructor of the class.
	 * 
	 * @param project
	 *            the active project
	 */
	public ExportHtmlAction(EVCProjectModel project) {
		super(project);
		setText(messages.getString("generatehtml"));
		setToolTipText(messages.getString("generatehtmldesc"));
		timeZone = Calendar.getInstance().getTimeZone();
		locale = SXDLocale.getCurrent();
		this.setId(ID);
		this.setActionDefinitionId("com.synezo.evc.igu.actions.generator.ExportHtmlAction.command");

	}

	@Override
	protected String chooseOutputPath() {
		// Dialog for selecting the path of the generated review
		String outputPath = null;
		int index = 0;
		PDirectoryDialog pdd = new PDirectoryDialog(Application.getShell(), SWT.SAVE);
		String filePath = EVCPlugin.getDefault().getPreferenceStore().getString("exportHTMLFilePath");
		// The dialog opens at the last used folder if it still exists. Otherwise it opens at
		// Documents on macOS or Desktop elsewhere, and falls back to the home folder when that
		// subfolder is missing.
		if (filePath != null && new File(filePath).exists()) {
			pdd.setFilterPath(filePath);
		} else {
			if (GefUtilities.macPlatform) {
				File documentsFolder = new File(System.getProperty("user.home") + File.separator + "Documents");
				if (documentsFolder.exists()) {
					pdd.setFilterPath(System.getProperty("user.home") + File.separator + "Documents");
				} else {
					pdd.setFilterPath(System.getProperty("user.home"));
				}
			} else {
				File desktop = new File(System.getProperty("user.home") + File.separator + "Desktop");
				if (desktop.exists()) {
					pdd.setFilterPath(System.getProperty("user.home") + File.separator + "Desktop");
				} else {
					pdd.setFilterPath(System.getProperty("user.home"));
				}
			}

		}
		pdd.setText(messages.getString("generatehtml"));
		pdd.setMessage(messages.getString("generatehtmlselfolder"));
		String result = pdd.open();

		if (result != null) { // Check if the dialog was canceled
			File selectedFile = new File(result);
			// A cancelled dialog, or a path that is not an existing directory, leaves outputPath
			// null, and the caller then skips generation.
			if (selectedFile.exists() && selectedFile.isDirectory()) { // Check if the path is correct

				EVCPlugin.getDefault().getPreferenceStore().setValue("exportHTMLFilePath", result);

				// The export goes into a subfolder named after the project inside the chosen
				// folder.
				outputPath = result + File.separator + project.getName();
				// Without the overrideHTML preference a free name is searched: if "Proj" exists,
				// "Proj_0" is tried, then "Proj_1", and so on. With it, the same folder is reused
				// after its contents are deleted, keeping the folder itself.
				if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("overrideHTML")) {
					// add a number to the name of the file if it is already exists
					while (new File(outputPath).exists()) {
						outputPath = result + File.separator + project.getName() + "_" + index;
						index++;
					}
				} else {
					// deleting old html
					FileUtils.deepDeleteDirExceptRoot(outputPath);
				}
			}

		}

		return outputPath;
	}

	@Override
	protected IRunnableWithProgress createGenerationTask(String outputPath, final Boolean includeComments) {
		return new ReviewGenerationTask(ExportHtmlAction.this, outputPath, includeComments);
	}

	@Override
	public String getMetricName() {
		return UserAction.EXPORT_HTML.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> parameters) {
		HashMap params = super.getMetricParams(parameters);
		// Adds whether optimized HTML is on to the browser, device, scale and comments parameters
		// built by the superclass.
		params.put("optimized", Boolean.toString(EVCPlugin.getDefault().getPreferenceStore().getBoolean("optimizedHTML")));

		return params;
	}

	@Override
	protected Boolean askIncludeComments(Shell shell) {
		Boolean includeComments = null;

		// When asking is turned off, the stored preference is the answer as it stands.
		includeComments = EVCPlugin.getDefault().getPreferenceStore().getBoolean("includeCommentsHTML");
		Boolean askForComments = EVCPlugin.getDefault().getPreferenceStore().getBoolean("askIfIncludeCommentsHTML");
		if (askForComments) {
			RememberCheckDialog msg = new RememberCheckDialog(shell, messages.getString("generatehtml"), DialogType.QUESTION,
					Messages2.getMessage("GenerateHTML.askForComments"), new String[] { Messages2.getMessage("GenericButton.YES"),
							Messages2.getMessage("GenericButton.NO") }, 0);
			msg.setRememberText(Messages2.getMessage("GenerateHTML.rememberAskForComments"));
			int result = msg.openDialog();
			rememberChoice = msg.isRememberChecked();
			// Button 0 is Yes and 1 is No; with the remember box checked, that answer is stored
			// and the question is not asked again. Any other result, such as closing the dialog,
			// means no comments and stores nothing.
			if (result == 0) {
				includeComments = true;
				if (rememberChoice) {
					EVCPlugin.getDefault().getPreferenceStore().setValue("askIfIncludeCommentsHTML", false);
					EVCPlugin.getDefault().getPreferenceStore().setValue("includeCommentsHTML", true);
				}
			} else if (result == 1) {
				includeComments = false;
				if (rememberChoice) {
					EVCPlugin.getDefault().getPreferenceStore().setValue("askIfIncludeCommentsHTML", false);
					EVCPlugin.getDefault().getPreferenceStore().setValue("includeCommentsHTML", false);
				}
			} else {
				includeComments = false;
			}
		}

		// Kept in the inherited field so getMetricParams reports the choice used for this export.
		this.includeComments = includeComments;
		return includeComments;
	}

	TimeZone getTimeZone() {
		return timeZone;
	}

	Locale getLocale() {
		return locale;
	}

}
