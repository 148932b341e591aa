package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.WidgetLibraryLoader;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.LegendXmlStore;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.metrics.MetricsReporter;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.usernote.actions.composite.TeamworkUploadAction;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Random;
import javax.xml.parsers.DocumentBuilderFactory;

import javafx.application.Platform;
import javafx.geometry.Dimension2D;
import org.w3c.dom.Element;

/**
 * Creates a prototype from the choices of the new project dialog (name, device, orientation and
 * size) and opens it in the editors. The open project is closed first; the new one gets its own
 * work folder, a template and a home screen of the chosen size.
 */
public class NewProjectAction extends ParameterizedAction implements WidgetLibraryLoader, OriginAware {

	protected EVCProjectModel project;
	private ActionOriginEnum origin = ActionOriginEnum.UNDEFINED;

	/**
	 * The dialog starts on a local project; the cloud choice is offered only while the sharing
	 * server is connected.
	 */
	public NewProjectAction() {
		boolean connected = UserNoteManager.getInstance().getConnectionStatusController().isConnected();
		params.put(ParameterKeyType.IS_CLOUD.name(), false);
		params.put(ParameterKeyType.LOCAL_ENABLED.name(), true);
		params.put(ParameterKeyType.CLOUD_ENABLED.name(), connected);
		params.put(ParameterKeyType.OFFLINE.name(), !connected);
	}

	/**
	 * The name entered in the dialog must not be empty nor longer than the model allows.
	 */
	@Override
	public ValidationResult createOperation(OperationParameters params) {
		String name = params.getTyped(String.class, ParameterKeyType.NAME.name());
		return ModelUtils.validateName(name == null ? null : name.trim());
	}

	@Override
	public ActionStatus run() {
		if (Application.instance.getEditorManager().getProject() != null) {
			CloseProjectAction closeAction = new CloseProjectAction();
			closeAction.setAskForSaveType(CloseProjectAction.AskForSaveType.TRUE);
			if (!closeAction.executeNow().isOK()) {
				return ActionStatus.CANCEL;
			}
		}
		try {
			project = createProject(params);
		} catch (IOException e) {
			AppLoggers.prototyperLogger.error("New project", e);
			return ActionStatus.IO_ERROR;
		}
		populateProject(project, params);
		Application.instance.getEditorManager().setProject(project);
		loadProjectLibraries(project);
		boolean cloud = Boolean.TRUE.equals(params.get(Boolean.class, ParameterKeyType.IS_CLOUD.name()));
		Platform.runLater(() -> {
			openProject(project, null);
			if (cloud) {
				uploadProject(project);
			}
		});
		return ActionStatus.OK;
	}

	/**
	 * A project in a new folder under the workspace's work folder, with one template and a home
	 * screen for the chosen device, orientation and size.
	 */
	protected EVCProjectModel createProject(OperationParameters params) throws IOException {
		EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
		String name = params.getTyped(String.class, ParameterKeyType.NAME.name()).trim();
		Device device = params.getTyped(Device.class, ParameterKeyType.DEVICE.name());
		AbstractCanvas.Orientation orientation = params.getTyped(AbstractCanvas.Orientation.class, ParameterKeyType.ORIENTATION.name());
		Dimension2D size = params.getTyped(Dimension2D.class, ParameterKeyType.SIZE.name());

		String folder = Files.createDirectories(Paths.get(manager.getWorkspace(), "work",
				Long.toString(new Random().nextLong() & Long.MAX_VALUE))).toString();
		EVCProjectModel newProject = new EVCProjectModel(name, folder, manager);
		manager.addItem(newProject);
		newProject.setOpened(true);
		// the managers and the folder root an opened project gets from its files
		newProject.initManagers();
		newProject.getFolderManager().setRootFolder(newProject.getScreenTree().getRoot());
		// the default legends a project without a legends file gets, each with the None category the legend store gives
		for (String legendName : new String[] { "BusinessObject", "CommentModel", "CustomComponent", "PageAction",
				"RequirementModel", "ActivityScenario", "Template" }) {
			Legend legend = new Legend(legendName);
			LegendItem none = new LegendItem("None", new EVCColor(255, 255, 255, 0.0F));
			none.setUuid(LegendXmlStore.NONE_LEGEND_UUID);
			legend.addItem(none);
			newProject.getLegendModel().addLegend(legend);
		}
		newProject.setDevice(device);
		if (orientation != null) {
			newProject.setOrientation(orientation);
		}
		if (size != null) {
			newProject.setDeviceSize(size.getWidth(), size.getHeight());
		}

		TemplateAction template = new TemplateAction(Messages.getMessage("GraphawareUIName.template") + " 1", newProject, device);
		template.setUuid(ModelElement.generateUuid());
		newProject.getTemplateStore().addTemplate(template);
		// the folder entries the palettes show and the save stores, as the create operations add them
		newProject.getTemplateStore().getRoot().addChild(new ModelObjectFolder(template));
		newProject.setDefaultTemplate(template);

		ScreenAction home = new ScreenAction(Messages.getMessage("GraphawareUIName.screen") + " 1", template, newProject, device);
		home.setUuid(ModelElement.generateUuid());
		if (orientation != null) {
			home.setOrientation(orientation);
		}
		if (size != null) {
			home.setSize(size.getWidth(), size.getHeight());
		}
		newProject.getScreenTree().addScreen(home);
		newProject.getScreenTree().getRoot().addChild(new ModelObjectFolder(home));
		newProject.setInitialScreen(home);
		return newProject;
	}

	/**
	 * Fills the new project before it is opened; subclasses add their content (images, a
	 * library). The blank project keeps its home screen.
	 */
	protected void populateProject(EVCProjectModel project, OperationParameters params) {
	}

	/**
	 * A project made with the dialog's cloud choice is uploaded as a shared prototype, into the cloud folder the
	 * cloud tab hands on (if any). It is saved to a temporary file on the way, which the upload removes.
	 */
	protected void uploadProject(EVCProjectModel project) {
		project.setPathFile(Paths.get(FileUtils.getTempDir(), project.getName() + ".vp").toString());
		TeamworkUploadAction upload = new TeamworkUploadAction(params.get(UsernoteProject.class, ParameterKeyType.FOLDER.name()));
		upload.setOrigin(ActionOriginEnum.NEW_PROJECT);
		upload.executeNow();
	}

	public EVCProjectModel getProject() {
		return project;
	}

	/**
	 * A new project has no file yet, so it is not listed among the recent projects.
	 */
	@Override
	public boolean shouldSaveRecentProject() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.New");
	}

	@Override
	public void setOrigin(ActionOriginEnum origin) {
		this.origin = origin;
	}

	@Override
	public ActionOriginEnum getOrigin() {
		return origin;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.NEW_PROJECT;
	}

	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> map = new HashMap<>();
		if (origin != null) {
			map.put("where", MetricsReporter.getInstance().originToString(origin));
		}
		if (project != null && project.getDevice() != null) {
			map.put("device", project.getDevice().getReadableName());
		}
		return map;
	}

	/** Whether the new-project dialog is shown; false when the project is made from a definition file. */
	protected boolean interactive = true;
	/** The "-new.xml" file the project is defined by, or null. */
	protected String definitionFile;

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setDefinitionFile(String definitionFile) {
		this.definitionFile = definitionFile;
	}

	/**
	 * The start mode named by the root element's "actionType" attribute of a "-new.xml" definition
	 * file (EMPTY when it names none).
	 */
	public static NewProjectPane.StartFromMode readStartMode(String definitionFile) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(definitionFile)).getDocumentElement();
		return NewProjectPane.StartFromMode.getStartValue(root.getAttribute("actionType"));
	}
}
