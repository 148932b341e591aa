package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.pcontrols.biginputimagefile.BigInputImage;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import javax.imageio.ImageIO;

public class ProfileImageInput extends BigInputImage {
    public ProfileImageInput() {

        this.getStyleClass().add("inputImage");

    }

    @Override
    protected Image getDefaultImage() {
        // The default image is read from the classpath through the thread's context class loader.
        return new Image(Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("resources/dialogs/loginwindow/user-card-edit-icon@2x.png"));
    }

    @Override
    protected Image createImage(String imageName) {
        // Loads from the file path scaled to fit 120 by 120, keeping the aspect ratio with smooth
        // filtering.
        return new Image("file:" + imageName, 120, 120, true, true);
    }

    /**
     * Creates the handler that lets the user pick a profile image.
     */
    @Override
    public EventHandler<? super MouseEvent> getEditHandler() {

        return (EventHandler<MouseEvent>) (MouseEvent t) -> {

            File file = FileChooserUtils.getInstance().showDialog(FileChooserUtils.FileChooserType.SHOW_OPEN, Application.
                            instance.getPrimaryStage(), null, null,
                    FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
                    FileChooserUtils.FileFilter.FILE_FILTER_IMAGES_FULL);
            if (file != null) {
                String imagePath = file.getAbsolutePath();
                Path tempImagePath = null;
                boolean cropSuccessful = false;
                try {
                    // ImageIO.read returns null when no reader handles the file, and that case
                    // loads nothing.
                    BufferedImage originalImage = ImageIO.read(new File(imagePath));

                    if (originalImage != null) {
                        // A centered square of 240 is cropped and written as a temporary PNG, so
                        // the control never loads the chosen file itself.
                        BufferedImage resu = ImageUtils.cropCenteredSquare(originalImage, 240);
                        tempImagePath = Files.createTempFile("profile", ".png");
                        ImageIO.write(resu, "png", tempImagePath.toFile());
                        cropSuccessful = true;
                    }
                } catch (IOException e) {
                    // The image could not be read or resized, so nothing is loaded
                }
                // When reading or writing failed, the current image is left unchanged.
                if (cropSuccessful) {
                    // If the image is croppable, load the temp resized file instead of the original one
                    String tempImagePathStr = tempImagePath != null ? tempImagePath.toFile().getAbsolutePath() : imagePath;
                    setImagePath(tempImagePathStr);
                }
            }
        };

    }

    public ImageView getImageView() {
        return imageView;
    }

    /** True while the shown image is a file of this machine rather than one loaded from a URL. */
    private boolean local = true;

    /** Shows the image at a fixed fit size. */
    public void setFixedSize(double width, double height) {
        setImageSize(width, height);
    }

    /** Shows the image the URL points at (the user's stored profile image). */
    public void setImageUrl(String url) {
        setImage(new Image(url, 120, 120, true, true));
        local = false;
    }

    @Override
    public void setImagePath(String imagePath) {
        super.setImagePath(imagePath);
        local = true;
    }

    public boolean isLocal() {
        return local;
    }
}
