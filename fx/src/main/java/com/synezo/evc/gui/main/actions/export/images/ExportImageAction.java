package com.synezo.evc.gui.main.actions.export.images;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public abstract class ExportImageAction extends ParameterizedAction {

    protected String path;
    protected ActionStatus status = ActionStatus.NONE;
    protected boolean selectionOnly = false;

    @Override
    public ValidationResult createOperation(final OperationParameters fileFilter) {
        final ValidationResult result = super.createOperation(fileFilter);

        path = fileFilter.getValue(String.class, ParameterKeyType.PATH.name());

        // Only a non-empty path is stored as the last export directory.
        if (path == null || path.isEmpty()) {
            result.addError(ParameterKeyType.PATH.name(), ErrorKeyType.OUTPUT_PATH_NOT_SELECTED.name());
        } else {
            FileChooserUtils.getInstance().recordDirectory(FileChooserUtils.FileDirectory.FILE_DIRECTORY_EXPORT_IMAGES, path);
        }

        return result;
    }

    @Override
    public OperationParameters getParams() {
        final OperationParameters fileFilter = super.getParams();
        final File file = FileChooserUtils.getInstance().resolveInitialDirectory(FileChooserUtils.FileDirectory.FILE_DIRECTORY_EXPORT_IMAGES);
        if (file != null) {
            // The trailing slash marks the remembered location as a directory for the next export.
            fileFilter.setValue(ParameterKeyType.PATH.name(), file.getAbsolutePath() + "/");
        }
        return fileFilter;
    }


    @Override
    public ActionStatus run() {
        // Both flags are reset before every run so values from a previous export cannot affect
        // filterStatus or getFeedback.
        this.status = ActionStatus.NONE;
        this.selectionOnly = false;
        final ActionStatus status;
        status = executeWithProgress(this.createTask(),
                Messages.getMessage("SaveAsImagesAction.setParameters"), false);
        EditorContext.getInstance().update();
        return status;
    }

    protected abstract StatusTask createTask();

    @Override
    public ActionStatus filterStatus(final ActionStatus status) {
        // After a successful export the user may open the output path.
        if (status.isOK()) {

            final Optional<Integer> rst2 = IconMessageDialog.showQuestion(
                    Messages.getMessage("SaveAsImagesAction.resultTitle"),
                    Messages.getMessage("SaveAsImagesAction.resultQuestion"));

            if (rst2.isPresent() && rst2.get().equals(DialogResult.YES)) {
                BrowserUtils.open(path);
            }
        } else if (status.isFailed() && selectionOnly) {

            // After a failure the open prompt is offered only for selection exports.
            final Optional<Integer> rst2 = IconMessageDialog.showQuestion(
                    Messages.getMessage("SaveAsImagesAction.resultTitleFailed"),
                    Messages.getMessage("SaveAsImagesAction.resultQuestionFailed"));

            if (rst2.isPresent() && rst2.get().equals(DialogResult.YES)) {
                BrowserUtils.open(path);
            }
        }

        return status;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        final MessageConfig config;
        // When selectionOnly is false, the fixed error message is returned whatever the status.
        if (selectionOnly) {
            config = super.getFeedback(status);
        } else {
            config = new MessageConfig(MessageDialogType.ERROR,
                    Messages.getMessage("SaveSelectionAsImageAction.error.title"),
                    Messages.getMessage("SaveSelectionAsImageAction.error.message"));
        }
        return config;
    }

    /**
     * Writes the image to the given path without overwriting an existing file.
     *
     * @param image the image
     * @param path  the path
     * @param extension the extension
     */
    public static void saveImage(final BufferedImage image, final String path, final ExportImagesSettings.ImageExportExtension extension) {
        saveImage(image, path, extension, false);
    }

    /**
     * Writes the image to the given path. If the file exists and overwriting is not
     * forced, a numbered file name is used instead.
     *
     * @param image the image
     * @param path  the path
     * @param extension the extension
     * @param forced whether an existing file is overwritten
     */
    public static void saveImage(final BufferedImage image, final String path, final ExportImagesSettings.ImageExportExtension extension, 
        final boolean forced) {
        File file = new File(path);
        String secondaryPath;
        String secondaryExtension;
        if (file.exists() && !forced) {
            boolean exists = true;
            // Everything from the last dot is treated as the extension. For example,
            // "out/page.png" yields "out/page" and ".png", so a path reaching here must contain a
            // dot.
            secondaryPath = path.substring(0, path.lastIndexOf("."));
            secondaryExtension = path.substring(path.lastIndexOf("."));
            int index = 1;

            // Numbers are tried upward from 1 and the first free name wins. If "page.png" and
            // "page (1).png" both exist, "page (2).png" is written.
            while (exists) {
                file = new File(secondaryPath + " (" + index + ")"
                        + secondaryExtension);
                if (!file.exists()) {
                    exists = false;
                }
                index++;
            }
        }
        try {
            file.mkdirs();
            // The format name is the lowercased extension constant, and write failures surface as
            // unchecked exceptions to the caller.
            ImageIO.write(image, extension.toString().toLowerCase(), file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Flush the image even if there was an error
            image.flush();
        }
    }

    /**
     * Converts a JavaFX image to a buffered image, painting it on an opaque
     * background when exporting to JPG.
     * @param image the image
     * @param extension the extension
     * @return the image
     */
    protected static BufferedImage toBufferedImage(final Image image, final ExportImagesSettings.ImageExportExtension extension) {
        BufferedImage bufferedImage = SwingFXUtils.fromFXImage(image, null);

        // JPG output has no alpha channel, so the image is redrawn onto an opaque RGB image.
        if (extension.equals(ExportImagesSettings.ImageExportExtension.JPG)) {
            BufferedImage tmpimage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = tmpimage.createGraphics();
            // Filling first gives transparent source pixels a solid background to blend onto.
            g.fillRect(0, 0, tmpimage.getWidth(), tmpimage.getHeight());
            g.drawImage(bufferedImage, 0, 0, null);
            g.dispose();

            bufferedImage = tmpimage;
        }

        return bufferedImage;
    }

    /**
     * Parses a size value. A "w" or "h" suffix turns the value into a scale
     * relative to the area's width or height.
     * @param source the size text
     * @param area the reference area
     * @return the parsed value
     */
    protected double parseSize(final String source, Rectangle2D area) {
        // The suffix is whatever remains once digits and dots are removed. For example, "800w"
        // against an area 400 wide gives 800 / 400 = 2.0, while "1.5x" has suffix "x" and returns
        // 1.5 unchanged.
        final String sufix = source.replaceAll("[.0123456789]", "");
        // Only lowercase w, h and x are stripped before parsing, so any other character left in
        // the source makes parseDouble throw.
        final Double value = Double.parseDouble(source.replaceAll("[whx]", ""));

        if (sufix.equalsIgnoreCase("w")) {
            return value / area.getWidth();
        }

        if (sufix.equalsIgnoreCase("h")) {
            return value / area.getHeight();
        }

        return value;
    }

}
