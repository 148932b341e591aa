/*
 * Creates a new prototype project from the New Prototype dialog: run() shows the dialog, closes
 * any open project, clears the workspace, then calls openProject and reports a metric. openProject
 * builds simulation settings from the chosen device and start mode, and resolveProjectPath picks a
 * bundled template folder or unzips an example or file. It opens the project through
 * OpenProjectAction, then sets the first screen's orientation or imports the chosen images as
 * screens. The static projectSource and device fields carry the last choice from openProject to
 * getMetricParams, so openProject has to run before saveMetrics.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.gui.dialogs.NewPrototypeDialog;
import com.synezo.evc.gui.dialogs.SampleKind;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.gef.clipboard.DNDCreateNewItemOperation;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.prototyper.api.ui.simulation.SimulationiOSVersion;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * this class represents the action to create a new project 
 */
public class NewProjectAction extends Action implements IWorkbenchAction, MetricsSource {

    /**
     * The unique id with which this action will be registered.
     */
    public final static String NEW_PROJECT_ID = "com.synezo.evc.igu.actions.newProject";

    /**
     * The bundle for this action.
     */
    private final ResourceBundle bundle;

    /**
     * Its shell parents every dialog opened here, and it is passed on to the close and open
     * project actions.
     */
    private final IWorkbenchWindow window;

    /**
     * Start mode from the last openProject call; getMetricParams reads it for the "from" value.
     */
    private static SampleKind projectSource;
    /**
     * Device from the last openProject call; getMetricParams reads it for the "device" value.
     */
    private static SimulationDevice device;

    /**
     * Initializes this action.
     * 
     * @param myWindow
     *            The workbench window this action is for.
     */
    public NewProjectAction(final IWorkbenchWindow myWindow) {
        // The id registers the action, and the text and tooltip come from the MainWindow bundle in
        // the current locale.
        this.window = myWindow;
        this.setId(NewProjectAction.NEW_PROJECT_ID);
        this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        this.setText(this.bundle.getString("newProject"));
        this.setToolTipText(this.bundle.getString("newProjectToolTip"));

        // enable disable image
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) {
            // In white theme mode the two files are swapped: new.png becomes the disabled image
            // and new_disabled.png the enabled one.
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                    ThemeResources.toolbarDir + File.separator + "commons" + File.separator + "new.png"));
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                    ThemeResources.toolbarDir + File.separator + "commons" + File.separator + "new_disabled.png"));

        } else {
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                    ThemeResources.toolbarDir + File.separator + "commons" + File.separator + "new.png"));
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                    ThemeResources.toolbarDir + File.separator + "commons" + File.separator + "new_disabled.png"));
        }
        // asociate accelerator with category
        this.setActionDefinitionId("com.synezo.evc.igu.actions.newProject.command");
    }

    /**
     * Nothing is held that needs releasing.
     */
    public void dispose() {
    }

    /*
     * (non-Javadoc) Method declared on Action.
     */
    @Override
    public void run() {
        // Read now so its workspace folder can be cleared later, before the new project opens.
        EVCProjectManagerModel evc = EVCProjectManagerModel.getEvcProjectManagerModel();

        NewPrototypeDialog newPrototypeDialog = null;
        newPrototypeDialog = new NewPrototypeDialog(window.getShell());
        // A result of 1 ends the action with no project created; every other result goes on to
        // create one.
        switch (newPrototypeDialog.openDialog()) {
            case 1:
                // Verify if there is opened any editor. If there is not any editor opened, open the WelcomeWindowAction
                // Check preference setting, if user disabled to open WelcomeWindow at the start of EVC application, then
                // don't open WelcomeWindow.
                if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() == null
                        && EVCPlugin.getDefault().getPreferenceStore().getBoolean("showWelcomeWindow")) {
                    // The welcome window opens only when no editor is active and the
                    // showWelcomeWindow preference is on, and only if that action is registered.
                    IAction action = Application.actionContributionManager.getActionRegistry().getAction("openWelcomeWindowAction");
                    if (action != null) {
                        action.run();
                    }
                }
                return;
            default:
                break;
        }

        // Stays true when no editor is open, or when the close action reports that the project was
        // closed; otherwise nothing is created.
        boolean projectOpened = true;
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null) {
            // we run this operation to close the project
            CloseProjectAction closeProject = new CloseProjectAction(window, true, false, false);
            closeProject.run();
            if (!closeProject.isProjectClosed()) {
                projectOpened = false;
            }
        }

        if (projectOpened == true) {
            // Empties the workspace but keeps its root folder, so the new project starts from a
            // clean workspace.
            FileUtils.deepDeleteDirExceptRoot(evc.getWorkspace());
            try {
                openProject(window, newPrototypeDialog);
                // Runs only after openProject returns, so the metric carries the device and source
                // just stored in the static fields.
                saveMetrics(null);
            } catch (Exception ex) {
                // Any failure while opening shows its message in an information dialog instead of
                // propagating.
                MessageDialog2.showInformation(this.window.getShell(), Messages2.getMessage("OpenProject.2"),
                        ex.getMessage());
            }
        }
    }

    /**
     * resolve path to open
     * 
     * @param dialog
     * @param dev
     * @param source
     * @return the folder of the project to open
     * @throws IOException
     * @throws URISyntaxException
     */
    public static String resolveProjectPath(final NewPrototypeDialog dialog, final SimulationDevice dev,
            final SampleKind source) throws IOException, URISyntaxException {

        // EXAMPLE and ANOTHER both unzip into the same "Synezo" folder under the app data
        // directory, and that folder is returned as the project path.
        final String path = GefUtilities.getAppDataDirectory();
        String projectFolder = "";

        switch (source) {

            case EXAMPLE:

                FileUtils.unZip(dialog.getResultExample().getAbsolutePath(), path + File.separator + "Synezo");
                return path + File.separator + "Synezo";

            case ANOTHER:
                FileUtils.unZip(dialog.getResultPrototype().getAbsolutePath(), path + File.separator + "Synezo");
                return path + File.separator + "Synezo";

            default:
                // Every other start mode maps the device to a bundled empty template under
                // "templates"; IPHONE6 and IPHONE5 share one, and any unlisted device, such as
                // WEB, gets "project_Empty".
                final String ahead = "templates" + File.separator;
                switch (dev) {

                    case IPHONE6PLUS:
                        projectFolder = ahead + "project_Empty_iphone6plus_ios8";

                        break;
                    case IPHONE6:
                    case IPHONE5:

                        projectFolder = ahead + "project_Empty_iphone_ios8";

                        break;
                    case IPHONE4:

                        projectFolder = ahead + "project_Empty_iphone_ios7";

                        break;
                    case IPAD:

                        projectFolder = ahead + "project_Empty_ipad_ios8";

                        break;
                    case ANDROID_PHONE:
                        projectFolder = ahead + "project_Empty_android_phone";

                        break;
                    case ANDROID_TABLET:
                        projectFolder = ahead + "project_Empty_android_tablet";

                        break;
                    case GOOGLE_GLASS:
                        projectFolder = ahead + "project_Empty_google_glass";

                        break;
                    default:
                        projectFolder = ahead + "project_Empty";

                        break;

                }

                break;

        }
        // The relative template folder is resolved through the plugin, so the path points into its
        // installed files.
        return EVCPlugin.getFile(projectFolder).getAbsolutePath();

    }

    /**
     * open a new project: unzip or copy a selected example or template file create a new project: create a new empty
     * project or create a new project from images
     * 
     * @throws URISyntaxException
     */
    public static void openProject(final IWorkbenchWindow window, final NewPrototypeDialog dialog)
            throws URISyntaxException, IOException {
        // These flags go to OpenProjectAction: EMPTY and IMAGES set both, ANOTHER sets only width,
        // and EXAMPLE leaves both false.
        boolean width = false;
        boolean height = false;
        projectSource = dialog.getResultStartMode();
        device = dialog.getResultDevice();
        SimulationSettings simSettings = null;
        // Assign "true" to "isWebDevice" value when user selected web browser.
        final boolean isWebDevice = device == SimulationDevice.WEB;
        final boolean isIOSDevice = SimulationDevice.isIOSDevice(device);

        // Examples keep their own settings, so simSettings stays null and is passed as null to
        // OpenProjectAction.
        if (projectSource != SampleKind.EXAMPLE) {

            simSettings = new SimulationSettings();

            simSettings.setScale(100);
            simSettings.setSimulationDevice(device);

            // Only IPHONE4 gets iOS version SEVEN; every other device, including non-iOS ones,
            // gets EIGHT.
            if (device.equals(SimulationDevice.IPHONE4)) {
                simSettings.setSimulationiOSVersion(SimulationiOSVersion.SEVEN);
            } else {
                simSettings.setSimulationiOSVersion(SimulationiOSVersion.EIGHT);
            }

            // iOS devices always use the device's default size, while other devices use the
            // resolution chosen in the dialog.
            EVCDimension defaultDimension = NewPrototypeDialog.getDefaultDimension(device);
            EVCDimension newDimension = dialog.getResultResolution();

            switch (projectSource) {
                case EMPTY:

                    // The screens and templates already have a fixed size. only have to set the settings size
                    simSettings.setSimulationOrientation(isIOSDevice ? dialog.getResultOrientation()
                            : DeviceOrientation.PORTRAIT);

                    simSettings.setWidth(isIOSDevice ? defaultDimension.width : newDimension.width);
                    simSettings.setHeight(isIOSDevice ? defaultDimension.height : newDimension.height);

                    width = true;
                    height = true;
                    break;

                case IMAGES:
                    // The screens and templates already have a fixed size. only have to set the settings size
                    simSettings.setSimulationOrientation(DeviceOrientation.PORTRAIT);

                    // Projects built from images are always sized to the device default and set to
                    // portrait, whatever the dialog's resolution or orientation.
                    simSettings.setWidth(defaultDimension.width);
                    simSettings.setHeight(defaultDimension.height);

                    width = true;
                    height = true;
                    break;

                case ANOTHER:
                    // The screens and templates already have a fixed size. only have to set the settings size
                    simSettings.setSimulationOrientation(isIOSDevice ? dialog.getResultOrientation()
                            : DeviceOrientation.PORTRAIT);

                    simSettings.setWidth(isIOSDevice ? defaultDimension.width : newDimension.width);
                    simSettings.setHeight(isIOSDevice ? defaultDimension.height : newDimension.height);

                    width = true;
                    break;

                default:
                    break;

            }

            // Disable navigation panel if the selected device is web browser.

            simSettings.setGestureTool(!isWebDevice);
            // A web device turns off gestures, rotation, the top panel and zoom; every other
            // device turns them on.
            simSettings.setRotate(!isWebDevice);

            simSettings.setTopPanel(!isWebDevice);
            simSettings.setZoom(!isWebDevice);
        }

        String path;

        // The same source and device decide the path, so an EXAMPLE or ANOTHER choice unzips its
        // file here.
        path = resolveProjectPath(dialog, device, projectSource);
        // open project

        new OpenProjectAction(window, path, simSettings, width, height).run();

        // The project opened just above is now current; if it is null, orientation, image import
        // and canvas refresh are all skipped.
        EVCProjectManagerModel evc = EVCProjectManagerModel.getEvcProjectManagerModel();
        EVCProjectModel newProject = evc.getCurrentProject();

        /*
         * apply the chosen orientation to an empty project, or import the chosen images into the new project
         */
        if (newProject != null) {

            switch (projectSource) {
                case EMPTY:
                    // Non-iOS devices get null here, so their empty projects keep the template's
                    // orientation.
                    DeviceOrientation resultOrientation = isIOSDevice ? dialog.getResultOrientation() : null;
                    if (resultOrientation != null) {
                        if (resultOrientation == DeviceOrientation.LANDSCAPE) {
                            newProject.setOrientation(AbstractCanvas.Orientation.LANDSCAPE);

                            // Uses the first screen and first template, so the template project
                            // needs at least one of each.
                            newProject.getScreens().get(0).setOrientation(AbstractCanvas.Orientation.LANDSCAPE);

                            newProject.getTemplates().get(0)
                                    .setOrientation(AbstractCanvas.Orientation.LANDSCAPE);
                        } else {
                            newProject.setOrientation(AbstractCanvas.Orientation.PORTRAIT);
                            newProject.getScreens().get(0).setOrientation(AbstractCanvas.Orientation.PORTRAIT);

                            newProject.getTemplates().get(0)
                                    .setOrientation(AbstractCanvas.Orientation.PORTRAIT);
                        }
                    }

                    break;

                case IMAGES:
                    List<File> images = dialog.getResultImages();
                    // embed the images
                    boolean localImages = dialog.getResultEmbedImages();

                    // A web project gets 0, which turns off scaling in applyImage; otherwise a 320
                    // by 568 canvas gives 320.
                    int maxSize = isWebDevice ? 0 : (int) Math.min(newProject.getCanvasSize().width, newProject
                            .getCanvasSize().height);

                    // true fits each image's width to maxSize and false fits its height; only an
                    // iOS project whose default orientation is not portrait fits height.
                    boolean cond = isIOSDevice ? newProject.getDefaultOrientation() == AbstractCanvas.Orientation.PORTRAIT : true;
                    try {

                        // The first image fills the project's existing first screen instead of a
                        // new one.
                        NewProjectAction.applyImage(images.get(0), newProject.getScreenFromID(newProject.getScreens().get(0).getUuid()), maxSize,
                                cond, localImages);
                        // change screen 1 name to the name of the file criterium of naming: filename, without extension
                        path = images.get(0).getAbsolutePath();
                        // The screen takes the file name minus its path and extension, so a file
                        // home.png becomes "home".
                        String name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));

                        newProject.getScreens().get(0).setName(name);

                        // The first image is removed from the list so the loop only makes new
                        // screens for the rest.
                        images.remove(images.get(0));
                        for (File file : images) {

                            String nameFile = file.getAbsolutePath();

                            String page = nameFile.substring(nameFile.lastIndexOf(File.separator) + 1,
                                    nameFile.lastIndexOf("."));
                            // A clashing name gets a number suffix, repeated until no screen has
                            // it.
                            while (newProject.existsScreen(page)) {
                                page = newProject.getNameWithNumberSuffix(page);
                            }
                            Screen screen = createPage(page, newProject);

                            // A null screen from createPage is skipped without importing its
                            // image.
                            if (screen != null) {
                                NewProjectAction.applyImage(file, screen, maxSize, cond, localImages);
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure stops the import of the remaining images and shows a single
                        // warning.
                        MessageDialog.openWarning(Display.getDefault().getActiveShell(),Messages2.getMessage("CreateImageAction.errormessagetitle"),Messages2.getMessage("CreateImageAction.errormessage"));
                    }

                    break;
                default:
                    break;
            }

            // Opens the current canvas and fires "_property" and "p_canvas_center" so the editor
            // refreshes and centers it.
            EditorManager.openCanvas(EditorManager.getCurrentCanvas());
            if (EditorManager.getCurrentCanvas() != null) {
                EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
                EditorManager.getCurrentCanvas().firePropertyChange("p_canvas_center", null, null);
            }
        }

        // Removes the unzip folder from resolveProjectPath once the project is open; it is also
        // checked when nothing was unzipped.
        File folder = new File(GefUtilities.getAppDataDirectory() + File.separator + "Synezo");
        if (folder.exists()) {
            FileUtils.deepDeleteDir(GefUtilities.getAppDataDirectory() + File.separator + "Synezo");
        }

        // for projects made from images, show the hotspots tip
        switch (projectSource) {
            // Only projects built from images show the hotspots tip.
            case IMAGES:
                new TipDialog(Application.getMainShell(), TipType.TIP_HOTSPOTS).open();

                break;

            default:
                break;
        }

    }

    /**
     * mimics what the GUI does with the "NewPageOperation", just in # of params
     * 
     * @param pageName
     * @param proj
     * @return the created screen
     */
    private static Screen createPage(String pageName, EVCProjectModel proj) {
        // The page is created in the project's root folder through the same operation and command
        // stack the editor uses.
        NewPageOperation op = new NewPageOperation(proj, proj.getFolderManager().getRootFolder());
        List<OperationParameter> lstParams = op.getParametersToShow();

        // The first parameter of the operation holds the page name; the others keep their
        // defaults.
        OperationParameter parameter = lstParams.get(0);
        parameter.setValue((Object) pageName);
        Application.commandStack.execute(new FilledOperationCommand(op, lstParams));
        // The operation's created model is cast to Screen and returned.
        return (Screen) op.getModel3();
    }

    private static void applyImage(File file, Screen fig, int maxSize, boolean isWidth, boolean localImages)
            throws Exception {

        ImageContent image = null;
        // Imports the file into the given screen of the current project and returns the content
        // that wraps it.
        image = FigureStyleUtil.importImageFile(file, fig, EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject());
        // Null means an SVG that could not be read; its warning is shown and the screen stays empty.
        if (image == null) {
            return;
        }
        // When images are not embedded, the image keeps a link to the source file: its absolute
        // path and modified time, flagged as not local.
        if (!localImages && image.getEVCImage() != null) {
            image.getEVCImage().setLastDate(file.lastModified());
            image.getEVCImage().setLocalFile(false);
            image.getEVCImage().setRemotePath(file.getAbsolutePath());
        }
        if (maxSize > 0) {
            //Dimension of editor is determined, so we have to fit the width or the height
            // of the image with the dimension

            DimensionStyle lookNFeel = image.getLookNFeel().getDimensionStyle();

            // Sets the chosen side to maxSize and scales the other side by the same ratio; a
            // scaled side above 9999 is left at its old value.
            if (isWidth) {
                //ratio between maxWidth and Image.width
                double ratio = maxSize / lookNFeel.getWidth();

                lookNFeel.setWidth(maxSize);
                int height = (int) Math.round(lookNFeel.getHeight() * ratio);
                if (height > 9999) {
                    //do nothing, to keep same ratio
                } else {
                    lookNFeel.setHeight(height);

                }
            } else {//limited height, so proportional width

                double ratio = maxSize / lookNFeel.getHeight();

                lookNFeel.setHeight(maxSize);
                int width = (int) Math.round(lookNFeel.getWidth() * ratio);
                if (width > 9999) {
                    //do nothing, to keep same ratio
                } else {
                    lookNFeel.setWidth(width);
                }
            }
        }

        //create the figure
        DNDCreateNewItemOperation item = null;

        //  this is the item 
        item = new DNDCreateNewItemOperation(fig.getItemGroup());
        List<ImageContent> content = new ArrayList<ImageContent>();
        content.add(image);
        EVCPoint dropPosition = new EVCPoint(0, 0);
        List<OperationParameter> parameters = item.getParametersToShow();
        // The first parameter takes the content list and the second the drop position.
        OperationParameter parameter = parameters.get(0);
        parameter.setValue(content);
        parameter = parameters.get(1);
        parameter.setValue(dropPosition);

        item.execute2(parameters, false);
    }

	@Override
	public String getMetricName() {
		// The metric name is the NEW_PROJECT user action's name.
		return UserAction.NEW_PROJECT.name();
	}
	
  @Override
    public HashMap getMetricParams(final List<OperationParameter> params) {
        // A null device leaves out "device", and a null or unlisted source leaves out "from";
        // ANOTHER is reported as "file".
        HashMap m = new HashMap();

        if (device != null) {
            m.put("device", device.name());
        }
        if (projectSource == SampleKind.EMPTY) {
            m.put("from", "empty");
        } else if (projectSource == SampleKind.IMAGES) {
            m.put("from", "images");
        } else if (projectSource == SampleKind.EXAMPLE) {
            m.put("from", "example");
        } else if (projectSource == SampleKind.ANOTHER) {
            m.put("from", "file");

        }

        return m;
    }

	@Override
	public MetricEventType getMetricType() {
		// Reported as a JP_OP event type.
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(final List<OperationParameter> params) {
        // Hands this action as the metric source, so the reporter reads the name, type and params
        // defined here.
        MetricsReporter.getInstance().sendOperationMetric(this, params); 
		
	}
}
