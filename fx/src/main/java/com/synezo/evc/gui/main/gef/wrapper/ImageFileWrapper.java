package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.images.ImageOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Operation wrapper that asks the user for an image file before executing the operations.
 */
public class ImageFileWrapper extends OperationWrapper {

    /**
     * Instantiates a new image file wrapper.
     *
     * @param operations the operations
     */
    public ImageFileWrapper(List<Operation> operations) {
        super(operations);
    }

    /**
     * {@inheritDoc}
     *
     * @return the status
     */
    @Override
    protected ActionStatus checkOperations() {
        // Any null or empty list yields CANCEL_STATUS. prepareOperations reads operations.get(0),
        // so it needs a non-empty list.
        ActionStatus status = ActionStatus.CANCEL_STATUS;

        if (operations != null && !operations.isEmpty()) {
            status = ActionStatus.OK_STATUS;
        }

        return status;
    }

    /**
     * {@inheritDoc}
     *
     * @return the status
     */
    @Override
    protected ActionStatus prepareOperations() {
        // Only the first operation is checked. An ImageOperation that needs no file skips the
        // chooser and returns OK without executing anything here.
        if (operations.get(0) instanceof ImageOperation && !((ImageOperation) operations.get(0)).requiresFile()) {
            return ActionStatus.OK_STATUS;
        }

        List<String> filter = ImageFile.getImageExtensions();
        // add() needs the list returned by getExtensions() to be mutable.
        filter.add("*.svg");

        // Shows the file chooser
        File file = FileChooserUtils.getInstance().showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_OPEN,
                Application.instance.getPrimaryStage(), Messages.getMessage("InputImageFile.choose"), null,
                FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES, "Image Files",
                filter.toArray(new String[filter.size()]));

        // Executes the operation in the selected file
        status = ActionStatus.CANCEL_STATUS;
        // A null file leaves CANCEL_STATUS and no operation runs.
        if (file != null) {
            String pathname = file.getAbsolutePath();
            status = ActionStatus.OK_STATUS;
            // An SVG is drawn at its own size beside itself (logo.svg gives logo.png), the preview
            // ImageWidgetCreator takes, as ImageImportWrapper draws one; a PNG already there is kept.
            String preview = pathname.replace(".svg", ".png");
            if (pathname.endsWith(".svg") && !new File(preview).exists()) {
                String png = ThreadUtils.rasterizeSvg(pathname, -1.0, -1.0, null, false);
                try {
                    if (png != null) FileUtils.copyFileTo(new File(png), preview);
                } catch (IOException e) {
                    // the SVG is placed without a preview
                }
            }

            OperationParameters parameters = new OperationParameters();
            // Every operation gets this same parameters instance, holding the absolute path under
            // the IMAGE key.
            parameters.put(ParameterKeyType.IMAGE.name(), pathname);

            // Operations run here in list order, inside prepareOperations.
            operations.forEach((op) -> {
                ((EvcBaseOperation) op).mergeSettings(parameters);
            });
        }

        return status;
    }
}
