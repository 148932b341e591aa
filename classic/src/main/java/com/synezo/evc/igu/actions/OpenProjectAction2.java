package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.dialogs.MessageDialogs;
import com.synezo.evc.igu.gef.clipboard.transfers.PrototyperItemTransfer;
import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.ImportListener;
import com.synezo.evc.igu.main.editor.BusinessLogicEditorInput;
import com.synezo.evc.igu.main.editor.CommentsEditorInput;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.LayoutEditorInput;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class OpenProjectAction2 extends Action implements IWorkbenchAction
{

	/**
	 * The workbench window.
	 */
	private final IWorkbenchWindow workbenchWindow;

	/**
	 * Id of the action.
	 */
	public static final String openProjectId = "com.synezo.evc.igu.actions.openProject";

	private final ResourceBundle generalMessages = ResourceBundle
			.getBundle(
					"locale.GeneralMessages", SXDLocale.getCurrent());;

	private final ResourceBundle mainWindowMessages = ResourceBundle
			.getBundle(
					"locale.MainWindow", SXDLocale.getCurrent());

	private final ResourceBundle exceptionMessages = ResourceBundle
			.getBundle(
					"locale.Exceptions", SXDLocale.getCurrent());
	
	private String projectPath = null;

	private final IWorkbenchAction workbenchAction;

	private final ImportListener windowController;

	private boolean createPrototype = false;

	private String projectName;

	/**
	 * False once a chosen file was missing or not a prototype file.
	 */
	private boolean succeeded = true;

	/**
	 * @param window
	 * @param workbenchAction
	 * @param createPrototype 
	 */
	public OpenProjectAction2(

	IWorkbenchWindow window, IWorkbenchAction workbenchAction, String path,
			ImportListener windowController, boolean createPrototype)
	{
		this.workbenchWindow = window;
		this.projectPath = path;
		this.workbenchAction = workbenchAction;
		this.windowController = windowController;
		this.createPrototype = createPrototype; 
		setId(OpenProjectAction2.openProjectId);
		setImageDescriptor(AbstractUIPlugin
				.imageDescriptorFromPlugin(
						EVCPlugin.ID, "icons" + File.separator + "EditParts images" + File.separator + "open.png"));
		setText(mainWindowMessages.getString("openProject"));
		setToolTipText(mainWindowMessages
				.getString("openProjectToolTip"));
		setActionDefinitionId(openProjectId + ".command");
	}

	public void setProjectName(String name){
		this.projectName = name;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void dispose()
	{

	}

	/**
	 * Calls the open project operation.
	 * 
	 * @param pm The project manager model.
	 * @param params The parameters of the open operation.
	 * @param projectPath The path of the project to open.
	 * @return 0 if the project was opened, -1 otherwise.
	 */
	public int runOpenOperation(

	EVCProjectManagerModel pm, Vector params, String projectPath)
	{
		try
		{
			OpenProjectAction openAction = new OpenProjectAction(workbenchWindow, projectPath);
			OpenProject$LongRunningOperation operation = new OpenProject$LongRunningOperation(
					openAction, projectPath, pm, params);
			ShellDialog progress = new OpenProjectDialog(
					openAction, workbenchWindow.getShell());

			GefResources.LOGGER.info("Open: " + projectPath);

			progress.run(true, false, operation);

			int result = operation.getResult();

			/* If the prototype is corrupt, view the Backup Recover dialog. */
			if (result == -2)
			{
				windowController.removeFromRecentFiles(projectPath);

				updateRecentFiles(windowController.getRecentFilesMenu().getItems());

				/* We close the currently open Prototype (if any). */
				closeCurrentProject();
				
				new RecoverProjectAction(workbenchWindow, windowController, 
						workbenchAction).run();
			}
			if (result == 0)
				return 0;
			else
				return -1;
		}
		catch (InvocationTargetException ite)
		{
			if (ite.getCause() != null)
				GefResources.LOGGER.error(Messages2
						.getMessage("OpenProject.1"), ite.getCause());

			ErrorReporter.dispatchReport(ite, ErrorReportMode.SHOW_ERROR, null, 
					exceptionMessages.getString("fileError"));
			
			windowController.removeFromRecentFiles(projectPath);

			updateRecentFiles(windowController.getRecentFilesMenu().getItems());
			/* We close the currently open Prototype (if any). */
			closeCurrentProject();
						
			new RecoverProjectAction(workbenchWindow, windowController, 
					workbenchAction).run();
			return -1;
		}
		catch (InterruptedException e)
		{
			MessageDialogs.showErrorMessage(
					workbenchWindow.getShell(), Messages2
							.getMessage("OpenProject.2"), e
							.getMessage());
			return -1;
		}
	}

	/**
	 * This method closes the current project (if any) opened in the
	 * "Visual Prototyper".
	 */
	private void closeCurrentProject()
	{
		/* GET OPENED PROJECTS */
		EVCProjectManagerModel pm = EVCProjectManagerModel
				.getEvcProjectManagerModel();

		if (PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor() == null)
		{
			Enumeration projects = pm.getItemElements();
			while (projects.hasMoreElements())
				pm.removeItem((ProjectModel) projects.nextElement());
		}
		else
		{
			/* If there are Prototypes opened, we close the current project. */
			CloseProjectAction cpa = new CloseProjectAction(
					workbenchWindow, false, false, false);

			cpa.run();

			System.gc();
		}
	}

	/**
	 * Runs the operation by calling another methods wich run the different
	 * tasks.
	 */
	@Override
	public void run()
	{
		String pathName = null;
		
		/* If the path is specified, do not show the Open File Dialog to choose it. */
		if (projectPath != null &&
		    (projectPath.endsWith(".vp") || projectPath.endsWith(".VP") ||
		     projectPath.equals("project_Empty")))
		{
			pathName = projectPath;
		}
		else
		{
			// Get the path of the file to open
			pathName = chooseProjectFile(projectPath);
		}
		if (pathName == null)
			return;
		
		EVCProjectManagerModel pm = EVCProjectManagerModel
				.getEvcProjectManagerModel();

		/* If there are opened prototypes close the current one. */
		if (!(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor() == null))
		{
			CloseProjectAction cpa = new CloseProjectAction(
					workbenchWindow, false, false, false);
			cpa.run();

			if (!cpa.isProjectClosed())
				return;
			
			System.gc();
		}

		/* Delete the auxiliary files of previous projects from the workspace. */
		FileUtils.deepDeleteDirExceptRoot(pm.getWorkspace());

		File projectFile; /* The opening file. */
		boolean canOpen = true;
		boolean isVp = true;

		/* Check the chosen file unless a new Prototype is created. */
		if (!createPrototype)
		{
			projectFile = new File(pathName);
			
			try
			{
				projectFile = projectFile.getCanonicalFile();
				pathName = projectFile.getPath();
				if (!projectFile.exists())
					canOpen = false;
				if (!pathName.toLowerCase().endsWith(".vp"))
					isVp = false;
			}
			catch (IOException e)
			{
				canOpen = false;
			}
		}

		if (canOpen == false || isVp == false)
		{
			/* File Not Found */
			String text = "";
			if (!canOpen)
			{
				text = pathName + " " + generalMessages.getString("projectNotFound");
			}
			else
			{
				text = Messages2.getMessage("OpenProject.4");
			}

			MessageDialogs.showWarningMessage(
					Display.getDefault().getActiveShell(),
					mainWindowMessages.getString("visualPrototyper"), 
					text);

			windowController.removeFromRecentFiles(pathName);

			updateRecentFiles(windowController.getRecentFilesMenu().getItems());

			succeeded = false;
		}
		else if (canOpen && isVp)
		{
			/* The project Model. */
			EVCProjectModel projectModel = null;

			if (((PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage() == null)
					|| (PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.getActiveEditor() == null)) == false)
			{
				IEVCEditor editor = (IEVCEditor) PlatformUI
						.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				projectModel = editor.getEVCProjectModel();
			}

			if (!createPrototype)
			{
				/* A Vector with the parameters for the open operation. */
				Vector<OperationParameter> params = new Vector<OperationParameter>();

				/* Add the necessary parameters. */
				OperationParameter param = new OperationParameter();
				param.setName("openprojectpath");
				param.setValue(pathName);
				params.addElement(param);

				if (projectName != null){
					OperationParameter param2 = new OperationParameter();
					param2.setName("projectName");
					param2.setValue(projectName);
					params.addElement(param2);
				}

				/* Calls the operation in other thread. */
				if (runOpenOperation(pm, params, pathName) == -1)
				{
					return;
				}
			}
			else
				try
				{
					/* We create a Prototype from the "project_Empty"
					 * template. */
					FileUtils.copyDirectoryTo(EVCPlugin
							.getFile(
									"templates" + File.separator + "project_Empty").getAbsolutePath(), 
									pm.getWorkspace() + "project_Prototype1");
					/* We create the backups folder. */
					new File(pm.getWorkspace() + "BACKUPS" 
							+ File.separator + "project_Prototype1").mkdir();

					projectModel = new VpProjectModel("Prototype1",
							pm.getWorkspace() + "project_Prototype1", pm);

					pm.addItem(projectModel);

					((VpProjectModel) projectModel).openProject();

					pathName = null;
				}
				catch (Exception e)
				{
					windowController.removeFromRecentFiles(pathName);

					updateRecentFiles(windowController.getRecentFilesMenu().getItems());

					ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
					return;
				}

			if (projectModel == null)
			{
				if (EVCProjectManagerModel.getEvcProjectManagerModel()
						.getItemElements()
						.hasMoreElements() == false)
					return;
				else
					projectModel = (EVCProjectModel) EVCProjectManagerModel
							.getEvcProjectManagerModel().getItemElements()
							.nextElement();
			}

			workbenchWindow.getShell().setText(
					projectModel.getName()
							+ " - Mockup Studio");
			projectModel.setPathFile(pathName);
			PrototyperItemTransfer.resetInstance();
			/* Open the editors. */
			openEditors();

			setStatusMessage(pathName);

			/* INITIALIZE WINDOW CONTROLLER. */
			if (windowController != null)
			{
				if (workbenchWindow.getActivePage().getActiveEditor() instanceof LayoutEditor)
				{
					windowController.bindProject(projectModel,
							(LayoutEditor) workbenchWindow.getActivePage()
									.getActiveEditor());
					if (pathName != null && !isBackupPath(pathName)){
						windowController.addRecentFile(pathName);
						updateRecentFiles(windowController.getRecentFilesMenu().getItems());
					}
				}
			}			

			/* AUTOSAVE JOB. */
			IPreferenceStore store = EVCPlugin.getDefault()
					.getPreferenceStore();
			AutosaveJob backupJob = AutosaveJob.getInstance();

			backupJob.setProject(projectModel);
			backupJob.setPriority(20);

			if (store.getBoolean("autosave"))
				backupJob.schedule(store.getInt("backup interval")*60*1000);
		}
	}

	/**
	 * This method sets the specified message in the status line of the SXD
	 * window.
	 * 
	 * @param message
	 *            The description of the status performed.
	 */
	public void setStatusMessage(String message)
	{
		if ((getStatusLineManager4() != null))
		{
			getStatusLineManager4().setMessage(message);
			getStatusLineManager4().update(true);
		}
	}

	/**
	 * Return the StatusLineManager of the this window.
	 * 
	 * @return The application status line manager.
	 */
	private IStatusLineManager getStatusLineManager4()
	{
		if (windowController != null)
		{
			return windowController
					.getWindow()
					.getStatusLineManager();
		}
		return null;
	}

	/**
	 * Whether the path points into the local backups folder.
	 */
	private boolean isBackupPath(String path){
		if(path.startsWith("."+File.separator+"backups")){
			return true;
		}
		try{
			if(path.startsWith(new File(EVCPlugin.getUserDirPath()+"backups").getCanonicalPath()+File.separator)){
				return true;
			}
		}
		catch(IOException e){
		}
		return false;
	}

	/**
	 * Open all the editors of the current project.
	 */
	private void openEditors()
	{
		/* We can go to the LayoutEditor. If Prototype is opened, this one has
		 * to be open and set as ACTIVE. */
		EVCProjectModel activeProject = null;
		Enumeration enumKeys = EVCProjectManagerModel
				.getEvcProjectManagerModel().getItemElements();
		while ((enumKeys.hasMoreElements())
				&& (activeProject == null))
		{

			EVCProjectModel tempProject = (EVCProjectModel) enumKeys.nextElement();

			if (tempProject.isOpened())
			{
				activeProject = tempProject;
			}
		}

		if (activeProject == null)
			return;

		IWorkbenchPage page = workbenchWindow.getActivePage();

		workbenchWindow.setActivePage(null);

		Composite composite = null;
		CoolBarManager coolBar = null;
		boolean redrawSuspended = false;

		final LayoutEditorInput layoutEditorInput = new LayoutEditorInput(
				activeProject);
		final CommentsEditorInput commentEditorInput = new CommentsEditorInput(
				activeProject);
		final BusinessLogicEditorInput requirementsEditorInput = new BusinessLogicEditorInput(
				activeProject);
		try
		{
			/* We have to reset the stack for each project opened. */
			Application.commandStack = new UndoCommandStack();

			// Redrawing is suspended while the editors are opened
			composite = ((WorkbenchPage) page)
					.getClientComposite();
			coolBar = ((WorkbenchWindow) page.getWorkbenchWindow()).getCoolBarManager();

			composite.setRedraw(false);
			coolBar.getControl().getParent().setRedraw(false);
			redrawSuspended = true;

			IEditorPart part = page.openEditor(layoutEditorInput,
					LayoutEditor.editorId, false);

			if(com.synezo.evc.FeatureFlags.isEnabled("2")){
				Resource declarationsModel = ((VpProjectModel)activeProject).getScenarioManager().openFirstScenario();
				try {
					ActivityScenariosDiagramEditorUtil.openDiagram(declarationsModel, activeProject, false, page);
				}
				catch (PartInitException e) {
					ErrorReporter.reportFatalError(e);
				}
			}

			if(com.synezo.evc.FeatureFlags.isEnabled("13")){
				page.openEditor(commentEditorInput,
						"com.synezo.evc.igu.main.editor.CommentsEditor", false);
			}
			if(com.synezo.evc.FeatureFlags.isEnabled("5")){
				page.openEditor(requirementsEditorInput,
						"com.synezo.evc.igu.main.editor.RequirementsEditor", false);
			}

			workbenchWindow.setActivePage(page);
			page.activate(part);

			composite.setRedraw(true);
			coolBar.getControl().getParent().setRedraw(true);
			redrawSuspended = false;


			firePropertyChange(getClass().getName(), this, activeProject);

			if(activeProject.getInitialScreen()!=null){
				EditorManager.openCanvas(activeProject.getInitialScreen());
			}else if(activeProject.getDefaultTemplate()!=null){
				EditorManager.openCanvas(activeProject.getDefaultTemplate());
			}
			
		}
		catch (Exception e)
		{
			if (redrawSuspended)
			{
				composite.setRedraw(true);
				coolBar.getControl().getParent().setRedraw(true);
			}
			if (workbenchWindow.getActivePage() == null)
				workbenchWindow.setActivePage(page);
			GefResources.LOGGER.error(this, e);
			ErrorReporter.reportFatalError(e);
		}
	}

	/**
	 * Display the To open File dialog.
	 * 
	 * @param text
	 *            The directory the dialog starts in, or null.
	 * 
	 * @return The path of the file selected, or null if none file was selected.
	 */
	private String chooseProjectFile(String text)
	{
		FileDialog dialog = new FileDialog(workbenchWindow.getShell(),
				SWT.OPEN);
		if (text != null)
			dialog.setFilterPath(text + File.separator);
		else
			dialog.setFilterPath(text);
		dialog.setFilterExtensions(new String[] { "*.vp" });

		return dialog.open();
	}

	/**
	 * @param values The recent file items to write.
	 */
	private void updateRecentFiles(IContributionItem[] values)
	{
		JiMWriter writer;
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		try
		{
			/* The file that contains the information of recent files. */
			File file = new File(EVCPlugin.getUserDirPath() + "etc"
					+ File.separator + "recentFiles.xml");
			if (file.exists())
			{
				Document document = loader.loadFile(file
						.getAbsolutePath());
				Element root = document.getRootElement();
				writer = WriterFactory.getWriterFactory().getWriter();
				root.removeContent();
				writer.writeFile(file.getAbsolutePath(), document);

				/* Adds the elements to be written. */
				for (int i = 0; i < values.length; i += 1)
				{
					Element e = new Element(
							"value");
					e.addContent(XMLUtils.escapeXml(values[i]
							.getId()));
					root.addContent(e);
				}

				writer.writeFile(file.getAbsolutePath(), document);
			}
		}
		catch (JDOMException e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public boolean isSucceeded() {
		return succeeded;
	}
}
