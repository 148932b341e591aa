/*
 * Asks the user for an image file, builds an image asset from it and stores the asset and a name
 * in the settings of every wrapped operation before they run. SVG files are converted through the
 * editor context into an image object, and other files are wrapped directly. The storage the asset
 * goes to comes from the first operation's target library, category or group. An OMIT_DIALOG
 * setting on the first operation skips the chooser entirely.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.Messages;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

public class ImageImportWrapper extends ImageFileWrapper {
    public ImageImportWrapper(List<Operation> operations) {
        super(operations);
    }

    /** The image is asked for once, in precheck, not also in the parent's preparation. */
    @Override
    protected ActionStatus prepareOperations() {
        return ActionStatus.OK_STATUS;
    }

    /**
     * Lets checked exceptions thrown in the body leave precheck without being declared.
     */
    @SneakyThrows
    @Override
    protected ActionStatus precheck() {
        // When the first operation carries OMIT_DIALOG, its existing settings are used as they are
        // and nothing is asked.
        if (!operations.isEmpty() && ((EvcBaseOperation) operations.get(0)).getSettings().get(ParameterKeyType.OMIT_DIALOG.name()) != null)
            return ActionStatus.COMPLETED;

        List<String> extensions = ImageFile.getImageExtensions();
        // Adds SVG to the raster formats so vector files can also be chosen.
        extensions.add("*.svg"); //add svg to extensions

        File chosenFile = FileChooserUtils.getInstance().showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_OPEN,
                Application.instance.getPrimaryStage(),
                Messages.translate("InputImageFile.choose"), null, FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
                "Image Files", extensions.toArray(new String[extensions.size()]));
        // The result starts as CANCELLED, so closing the chooser without picking a file cancels
        // the action.
        result = ActionStatus.CANCELLED;
        if (chosenFile != null) {
            result = ActionStatus.COMPLETED;

            // destFolder stays null when the subject is neither a WidgetLibrary nor a WidgetCategory.
            FontStorage destFolder = null;
            // Only the first operation's target is looked at. A group or category is walked up to
            // its library, and that library's storage is used.
            if (((EvcBaseOperation) operations.get(0)).getTarget() instanceof WidgetLibrary) {
                destFolder = ((WidgetLibrary) ((EvcBaseOperation) operations.get(0)).getTarget()).getStorage();
            } else if (((EvcBaseOperation) operations.get(0)).getTarget() instanceof WidgetCategory) {
                destFolder = ((WidgetCategory) ((EvcBaseOperation) operations.get(0)).getTarget()).getLibrary().getStorage();
            } else if (((EvcBaseOperation) operations.get(0)).getTarget() instanceof WidgetGroup) {
                destFolder = ((WidgetGroup) ((EvcBaseOperation) operations.get(0)).getTarget()).getCategory().getLibrary().getStorage();
            }

            OperationParameters params = new OperationParameters();
            try {
                ImageFile image;
                // The match is case-sensitive, so a name ending in ".SVG" takes the raster path.
                if (chosenFile.getName().endsWith("svg")) {
                    // The PNG path is the source path with ".svg" replaced, for example
                    // /img/logo.svg becomes /img/logo.png.
                    File dstFile = new File(chosenFile.getAbsolutePath().replace(".svg", ".png"));

                    ImageFile svgModel = new SvgImageFile(dstFile, chosenFile, destFolder);
                    String imageBase64 = EditorContext.getInstance().convertSvg(svgModel.getFile(), -1.0, -1.0, null, svgModel.getName());
                    image = EditorContext.getInstance().createImage(svgModel, imageBase64);
                } else image = new ImageFile(chosenFile, destFolder);
                params.put(ParameterKeyType.ASSET.name(), image);
                // The default name is the image name without its extension, for example "logo.png"
                // gives "logo".
                params.put(ParameterKeyType.NAME.name(), FilenameUtils.removeExtension(image.getName()));

                // Every operation gets the same asset and name.
                operations.forEach(operation -> {
                    ((EvcBaseOperation) operation).mergeSettings(params);
                });
            } catch (IOException e) {
                // The merge lambda cannot throw a checked IOException, so this failure always
                // happens before any operation's settings are changed.
                return ActionStatus.CANCELLED;
            }
        }
        return result;
    }
}
