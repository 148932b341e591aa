/*
 * Builds a new project whose screens come from image files. The populateProject override first
 * turns each image into an ImageComponent, keeping them in the importedCanvases field that the
 * later steps read. If at least one image loaded, it removes the project's existing screens and
 * then runs one screen-creation operation per image. If no image loaded, the existing screens stay
 * but the project keeps the null initial screen set at the start.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateImageScreenOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.FileDialogUtils;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.metrics.MetricActionNames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Action to create a new project from a set of images
 */
public class NewProjectFromImagesAction extends NewProjectAction {

    //a list that contains all the canvases we are importing
    private List<ImageComponent> importedCanvases;

    @Override
    protected void populateProject(EVCProjectModel project, OperationParameters params) {
        // Cleared first, so the project has no initial screen while its screens are removed and
        // rebuilt, and stays that way if no image loads.
        project.setInitialScreen(null);
        createCanvasesFromImages(project, params);
        // With zero loaded images the existing screens are kept, since deleting them would leave
        // an empty project.
        if (importedCanvases.size() > 0) {
            moveCanvasesToFolders(project);
            addImportedScreens(project, params);
        }
    }

    private void createCanvasesFromImages(EVCProjectModel project, OperationParameters params) {
        // The device comes from this action's own parameters, while the image list comes from the
        // parameters passed in.
        Device device = this.getParams().getAs(Device.class, ParameterKeyType.DEVICE.name());
        List<File> fileList = params.getAs(List.class, ParameterKeyType.IMAGE.name());

        // A fresh list on each call, so canvases from an earlier run are not carried over.
        importedCanvases = new ArrayList<>();
        for (File file : fileList) {
            // A file that throws IOException, or for which createImageElement returns null, is
            // skipped. With three files where one fails, two canvases are kept.
            try {
                ImageComponent canvas = ImageUtils.createImageElement(file, device, project);
                if (canvas != null) {
                    importedCanvases.add(canvas);
                }
            } catch (IOException e) {
                // File failed to be imported
            }
        }
    }

    /**
     * Removes every ScreenAction from the project and detaches its folder node. Images are imported
     * only after this, so the imported screens are the only ones left.
     */
    private void moveCanvasesToFolders(EVCProjectModel project) {
        // Both ScreenAction.delete and the screen tree's removeItem run on each screen, and the
        // folder node is looked up from the tree after that removal.
        Iterator iterator = project.getCanvases().iterator();
        while (iterator.hasNext()) {
            AbstractCanvas canvas = (AbstractCanvas) iterator.next();
            if (canvas instanceof ScreenAction) {
                ((ScreenAction) canvas).delete();
                project.getScreenTree().removeItem((ScreenAction) canvas);

                ModelObjectFolder addAction = project.getScreenTree().getWrapperNode((ScreenAction) canvas);
                AbstractFolder folderContainer = project.getScreenTree().getWrapperNode((ScreenAction) canvas).getParent();
                folderContainer.removeChild(addAction);
            }
        }
    }

    /**
     * Runs one CreateImageScreenOperation per imported image through the command stack. Each
     * screen is named after its image's base file name and sized to the chosen device.
     */
    private void addImportedScreens(EVCProjectModel project, OperationParameters params) {
        EvcBaseOperation operation;
        Device device = this.getParams().getAs(Device.class, ParameterKeyType.DEVICE.name());
        for (ImageComponent imageElement : this.importedCanvases) {
            operation = new CreateImageScreenOperation(project);
            operation.getSettings()
                    .put(ParameterKeyType.NAME.name(), FileDialogUtils.getBaseName(imageElement.getImageFile().getFileName()));
            operation.getSettings().put(ParameterKeyType.IMAGE.name(), imageElement);
            operation.getSettings().put(ParameterKeyType.DEVICE.name(), device);
            operation.getSettings().put(ParameterKeyType.WIDTH.name(), device.getWidth());
            operation.getSettings().put(ParameterKeyType.HEIGHT.name(), device.getHeight());
            operation.setInternal(true);
            Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        }
        // The first screen in the project's list becomes the initial screen, replacing the null
        // set at the start.
        project.setInitialScreen(project.getScreens().get(0));
        // Emptied after use so the field does not keep the image components once the screens are
        // built.
        importedCanvases.clear();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_PROJECT_FROM_IMAGES;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> parameters = super.getMetricParams();
        // Adds a "from" entry to the inherited metric parameters so this path can be told apart
        // from other project creations.
        parameters.put("from", "images");
        return parameters;
    }
}
