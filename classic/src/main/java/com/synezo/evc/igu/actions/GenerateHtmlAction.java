/*
 * Generates HTML output for the project into a folder the user picks. run opens a directory dialog
 * and remembers the chosen folder in lastDirectory for later runs. It derives an output path that
 * does not exist yet and refreshes the project's look and feel. It then runs
 * HtmlGenerationRunnable in a progress dialog, staging in the user directory's temp folder.
 * Generator errors that have a known type are shown in a message box; any other failure is logged
 * and reported as fatal. generatorPathOf gives code in the same package access to
 * getGeneratorPath.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorException.ExceptionType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GenerateHtmlAction extends Action
{
	public static String actionId = "com.synezo.evc.igu.actions.GenerateHTML";

	EVCProjectModel projectModel;

	ResourceBundle bundle;

	/**
	 * Set only after the user picks an existing directory, and reused as the dialog's start folder
	 * while it still exists.
	 */
	private String lastDirectory;

	private final static int TIMEOUT_MS = 10000;

	private static final boolean enabled = true;

	public GenerateHtmlAction(EVCProjectModel projectModel)
	{
		this.projectModel = projectModel;

		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		setText(bundle.getString("generatehtml"));
		setToolTipText(bundle.getString("generatehtmldesc"));

		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator +
				"Actions images" + File.separator + "document-code.png"));

		setId(actionId);
		setActionDefinitionId(actionId + ".command");
	}

	@Override
	public void run()
	{
		try {
			// A failure here is reported, but run goes on.
			GefResources.LOGGER.info(EVCPlugin.getUserDirPath());
		} catch (IOException e2) {
			ErrorReporter.reportFatalError(e2);
		}

		DirectoryDialog genMenu = new DirectoryDialog(Display.getDefault().getActiveShell(),SWT.SAVE);

		if (lastDirectory != null && new File(lastDirectory).exists())
		{
			genMenu.setFilterPath(lastDirectory);
		}
		else
		{
			// Without a usable earlier folder, a start folder is set only on Mac: Documents if it
			// exists, else the home directory.
			if (GefResources.isMacPlatform)
			{
				if (new File(System.getProperty("user.home") + File.separator + "Documents").exists())
				{
					genMenu.setFilterPath(System.getProperty("user.home") + File.separator + "Documents");
				}
				else
				{
					genMenu.setFilterPath(System.getProperty("user.home"));
				}
			}
		}

		genMenu.setText(bundle.getString("generatehtml"));
		genMenu.setMessage(bundle.getString("generatehtmlselfolder"));

		String genExpName = genMenu.open();
		// Null means the user cancelled the dialog.
		if (genExpName == null)
		{
			return;
		}

		File file = new File(genExpName);
		if (!(file.exists() && file.isDirectory()))
		{
			return;
		}

		lastDirectory = genExpName;
		// The output folder must not exist yet. For project "Demo" in /out, the code tries
		// /out/Demo, then /out/Demo_0, /out/Demo_1, and so on.
		genExpName += File.separator + projectModel.getName();
		int i = 0;

		while ((new File(genExpName)).exists())
		{
			genExpName = lastDirectory + File.separator + projectModel.getName() + "_" + i;
			i++;
		}

		SaveProjectAction.refreshLookAndFeel(projectModel);

		// Copied into a final variable so the runnable and the error messages below can use it.
		final String genEndName = genExpName;
		try {
			final String genStartName = EVCPlugin.getUserDirPath() + "/temp/";

			final StyledProgressDialog dialog = new GenerateHtmlDialogShell(this, Display.getDefault().getActiveShell());
			// Failures inside the runnable reach this method wrapped in InvocationTargetException
			// and are unwrapped below.
			dialog.run(true, true, new HtmlGenerationRunnable(this, genStartName, genEndName));

		} catch (InvocationTargetException e) {
			Throwable original = e.getCause();
			if (original instanceof GeneratorException){
				GeneratorException ge = (GeneratorException) original;
				GefResources.LOGGER.error("", ge);

				// The first path, access or connection error type shows its message, sends a
				// report and ends run. Error types not listed in the switch fall through to the
				// fatal report after the loop.
				for (Iterator iterator = ge.getErrorTypes().iterator(); iterator.hasNext();) {
					ExceptionType type = (ExceptionType) iterator.next();
					switch(type){
					case PATH_ERROR:
					case ACCESS_DENIED:

						MessageBox messageBox = new MessageBox(Display.getDefault().getActiveShell(),
								SWT.OK | SWT.ICON_ERROR);
						messageBox.setText(Messages2.getMessage("GenerateHTMLAction.6"));
						messageBox.setMessage(
								Messages2.getMessage("GenerateHTMLAction.7")
								+"\n"
								+genEndName);
						messageBox.open();

						ErrorReporter.reportError(ge, ErrorReportMode.ONLY_SEND_REPORT);
						return;
					case CONNECTION_REFUSED:
						messageBox = new MessageBox(Display.getDefault().getActiveShell(),
								SWT.OK | SWT.ICON_ERROR);
						messageBox.setText(Messages2.getMessage("GenerateHTMLAction.6"));
						messageBox.setMessage(
								Messages2.getMessage("GenerateHTMLAction.8"));
						messageBox.open();

						ErrorReporter.reportError(ge, ErrorReportMode.ONLY_SEND_REPORT);
						return;
					}
				}

				ErrorReporter.reportFatalError(e);
			} else {
				GefResources.LOGGER.error("", e);
				ErrorReporter.reportFatalError(e);
			}

		} catch (Exception e)
		{
			GefResources.LOGGER.error("",e);
			ErrorReporter.reportFatalError(e);

		}

	}

	/**
	 * Uses a generator folder next to the plugin in development mode and the plugin root
	 * otherwise. On an I/O or URI error it reports the error and returns an empty string.
	 */
	private String getGeneratorPath() throws InvocationTargetException
	{
		String projectPath = "";

		try {
			if (Platform.inDevelopmentMode()) {
				projectPath = EVCPlugin.getFile("../generator/").getAbsolutePath();
			} else
			{
				projectPath = EVCPlugin.getRootPath();
			}
		} catch (IOException e) {
			GefResources.LOGGER.error("",e);
			ErrorReporter.reportFatalError(e);
		}catch (URISyntaxException e) {
			GefResources.LOGGER.error("", e);
			ErrorReporter.reportFatalError(e);
		}

		return projectPath;
	}

	// Lets the generation task of this package reach the generator path.
	static String generatorPathOf(GenerateHtmlAction action) throws InvocationTargetException
	{
		return action.getGeneratorPath();
	}

}
