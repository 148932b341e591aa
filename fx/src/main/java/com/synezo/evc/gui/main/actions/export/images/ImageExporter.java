/*
 * Exports each canvas picked in the dialog's part selector as a PNG file named after the canvas,
 * in the chosen folder. getParams adds whether the open project targets a mobile device.
 * createOperation adds a selection error when the path passes but no canvas is picked. The task
 * then renders the canvases one by one. A canvas that fails marks the whole run as ERROR, and the
 * loop still goes on to the remaining canvases.
 */
package com.synezo.evc.gui.main.actions.export.images;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.render.RenderOptions;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.utils.image.DeviceFrameImages;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

/**
 * Saves the chosen screens, templates and scenarios of the project as PNG images in a folder, at
 * their own size or a chosen scale, mobile canvases optionally inside their device frame.
 */
public class ImageExporter extends ExportImageAction {

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        EVCProjectModel project = Application.instance.getEditorManager().getProject();
        // False when no project is open, so the flag is always put into the parameters.
        params.put(ParameterKeyType.IS_MOBILE.name(), project != null && project.getProperties().getDevice().isMobile());
        return params;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = super.createOperation(params);
        // The empty-selection error is added only when the path has no error, so a bad path
        // reports just the path error.
        if (result.getError(ParameterKeyType.PATH.name()) == null && getCanvases(params).isEmpty()) {
            result.addError(ParameterKeyType.SELECTED.name(), ErrorKeyType.ANY_COMPONENT_SELECTED.name());
        }
        return result;
    }

    @Override
    protected StatusTask createTask() {
        return () -> {
            String scaleText = params.get(String.class, ParameterKeyType.SCALE_PERCENT.name());
            // Boolean.TRUE.equals reads a missing DEVICE parameter as false, so no frame is drawn.
            boolean withDevice = Boolean.TRUE.equals(params.get(Boolean.class, ParameterKeyType.DEVICE.name()));
            ActionStatus result = ActionStatus.OK;
            for (AbstractCanvas canvas : getCanvases(params)) {
                getWrapper().setTaskName(new MessageFormat(Messages.getMessage("SaveAsImagesAction.progress"))
                        .format(new Object[]{canvas.getName()}));
                Size size = canvas.getCanvasSize();
                RenderOptions options = new RenderOptions();
                // The scale is derived from the scale text together with the canvas's full bounds
                // from 0,0 to its width and height.
                options.scale = parseSize(scaleText, new Rectangle2D(0, 0, size.width, size.height));
                try {
                    // JavaFX snapshots must be taken on the FX application thread, so the render
                    // is handed to it and its image comes back to this task.
                    Image snapshot = ThreadUtils.callOnFxThread(
                            () -> EditorContext.getSnapshotRenderer().snapshot(canvas, options));
                    // The frame is built with the same scale as the snapshot.
                    Image image = withDevice ? ThreadUtils.callOnFxThread(() -> DeviceFrameImages.createDeviceImage(
                            canvas.getDevice(), canvas.getOrientation2(), true,
                            DeviceFrameImages.getDeviceOffset(canvas.getDevice(), canvas.getOrientation2()),
                            snapshot, options.scale)) : snapshot;
                    // A null image marks the run as failed but only skips this canvas.
                    if (image == null) {
                        result = ActionStatus.ERROR;
                        continue;
                    }
                    // The file name is the canvas name, so two canvases with the same name write
                    // to the same path.
                    saveImage(toBufferedImage(image, ExportImagesSettings.ImageExportExtension.PNG),
                            path + File.separator + canvas.getName() + ".png", ExportImagesSettings.ImageExportExtension.PNG);
                } catch (Exception e) {
                    // A failure on one canvas is recorded and the loop moves on to the next one.
                    result = ActionStatus.ERROR;
                }
            }
            // OK only when every canvas was saved.
            return result;
        };
    }

    /**
     * The canvases behind the folder nodes the dialog's part selector checked.
     */
    private static List<AbstractCanvas> getCanvases(OperationParameters params) {
        List<AbstractCanvas> canvases = new ArrayList<>();
        // Only the node lists are read; the map's keys play no part.
        Map<?, List<?>> selected = params.get(Map.class, ParameterKeyType.SELECTED.name());
        if (selected != null) {
            for (List<?> nodes : selected.values()) {
                for (Object node : nodes) {
                    // Only folder nodes that wrap a canvas are kept. Any other node is skipped,
                    // and a node listed twice is added twice.
                    if (node instanceof ModelObjectFolder && ((ModelObjectFolder) node).getModelObject() instanceof AbstractCanvas) {
                        canvases.add((AbstractCanvas) ((ModelObjectFolder) node).getModelObject());
                    }
                }
            }
        }
        // Empty when nothing was selected, which createOperation turns into the selection error.
        return canvases;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SAVE_AS_IMAGES;
    }
}
