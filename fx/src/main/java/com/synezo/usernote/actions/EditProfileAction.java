/*
 * Updates the signed-in user's name, last name and profile picture through UserNoteManager. undo()
 * checks sign-in and stores the current account and user in fields; getParams() seeds the
 * parameters from that user, and createOperation() validates the names. run() turns a chosen image
 * file into Base64, first shrinking files over 1 MB, sends the update through runWithResult and
 * deletes the temporary scaled file. filterStatus() fires a connection-state event on success, and
 * getFeedback() offers proxy settings for NO_CONNECTION.
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;
import com.sun.mail.util.BASE64EncoderStream;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class EditProfileAction extends UserNoteAction {

    /**
     * Set by undo() and replaced by the updated user returned from the server; getParams() and
     * run() dereference it, so undo() must have stored it first.
     */
    private UsernoteUser profile;
    private UsernoteAccount user;

    /**
     * Files of this many bytes or fewer are encoded without scaling.
     */
    private static int MAX_IMAGE_BYTES = 1024 * 1024; // 1 MB

    /**
     * Fixed temp PNG path, set on each run that has an image file and deleted after the update
     * task finishes.
     */
    private String scaledImagePath = null;


    @Override
    public ActionStatus undo() {

        ActionStatus result = ActionStatus.OK;

        // Signed-out users get NO_CONNECTION, which getFeedback turns into the proxy-settings
        // dialog.
        if (!UserSession.getInstance().isSignedIn()) {
            return ActionStatus.NO_CONNECTION;
        }

        user = TeamworkManager.getInstance().getAccount();
        profile = UserSession.getInstance().getUser();

        return result;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = new OperationParameters();

        params.put(ParameterKeyType.NAME.name(), ((UsernoteEntity) profile).getName());
        params.put(ParameterKeyType.NAME_EDITION.name(), profile.getLastName());
        // IMAGE is seeded as a flag telling whether the user already has a non-empty image.
        params.put(ParameterKeyType.IMAGE.name(), profile.getImage() != null && !profile.getImage().equals(""));

        return params;
    }

    @Override
    public String getProgressText() {
        return Messages.getMessage("EditProfileDialogPane.updateProc");
    }

    @Override
    public ActionStatus run() {

        ActionStatus result;

        if (UserSession.getInstance().isSignedIn()) {

            // The current image is kept only when reading or encoding the chosen file fails; a
            // missing or empty file name clears the image to an empty string.
            String newImage = profile.getImage();
            String newName = params.get(String.class, ParameterKeyType.NAME.name());
            String newLastName = params.get(String.class, ParameterKeyType.NAME_EDITION.name());
            String newImageFileName = params.get(String.class, ParameterKeyType.IMAGE.name());

            if (newImageFileName != null && !newImageFileName.equals("")) {
                try {
                    scaledImagePath = FileUtils.getTempDir() + File.separator + "scaledUserProfileImage" +
                            ".png";
                    scaleImage(newImageFileName);

                    // Falls back to the original file when no scaled PNG exists at the temp path,
                    // for example when the original was within MAX_IMAGE_BYTES.
                    File newImageFile = new File(scaledImagePath).exists() ? new File(scaledImagePath) : new File(newImageFileName);

                    try (FileInputStream fileInputStream = new FileInputStream(newImageFile)) {

                        byte[] bytes = IOUtils.toByteArray(fileInputStream);

                        // This Base64 text is what createUpdateTask sends as image64.
                        newImage = new String(BASE64EncoderStream.encode(bytes));
                    } catch (Exception e) {
                        // Image not changed
                    }

                } catch (Exception e) {
                    throw e;
                }
            } else {
                newImage = "";
            }

            // runWithResult runs the task through the connection action and records its status for
            // isAborted().
            result = runWithResult(createUpdateTask(profile.getId(), profile.getEmail(), newName, newLastName, newImage));

            // Removing the file means a later run does not pick up a stale scaled image from the
            // fixed path.
            if (scaledImagePath != null) {
                try {
                    Files.deleteIfExists(Paths.get(scaledImagePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            result = ActionStatus.ERROR;
        }

        return result;
    }

    private void scaleImage(String imageFileName) {

        File imageFile = new File(imageFileName);

        // Each pass asks resizeImage for a longer side of 75% of the current width. Example:
        // 4000x3000 gives newLength 3000, factor 0.75, result 3000x2250. A portrait 3000x4000
        // gives newLength 2250, factor 0.5625, result 1687x2250. Passes repeat until the written
        // file is within the limit.
        if (imageFile.exists() && Long.valueOf(imageFile.length()).intValue() > MAX_IMAGE_BYTES) {

            Image origImage = new Image(imageFile.toURI().toString());
            Image scaledImage = resizeImage(origImage, (int) (origImage.getWidth() * 0.75));

            File scaledFile = new File(scaledImagePath);
            try {

                BufferedImage bufferedImage = SwingFXUtils.fromFXImage(scaledImage, null);

                // Redrawing into a TYPE_INT_RGB image drops any alpha channel before the PNG is
                // written.
                BufferedImage convertedImg = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                convertedImg.createGraphics().drawImage(bufferedImage, 0, 0, null);

                ImageIO.write(convertedImg, "png", scaledFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // keep shrinking until the file is small enough
            scaleImage(scaledImagePath);
        }

    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus result = status;
        if (result.isOK()) {
            // Only an OK status fires the event; all statuses are returned unchanged.
            UserSession.getInstance().fireEvent("p_connection_state_change", null, null);
        }
        return result;
    }

    /**
     * Creates a StatusTask to update the user account.
     *
     * @param id       the user id
     * @param email    the user email address
     * @param name     the new name
     * @param lastName the new last name
     * @param image64  the new image as a Base64 string
     * @return the StatusTask to run
     */
    private StatusTask createUpdateTask(Long id, String email, String name, String lastName, String image64) {
        return (StatusTask) () -> {

            Pair result = UserNoteManager.getInstance().updateAccount(id, email, name, lastName, image64);

            // A null first element means success; the updated user in second replaces the profile
            // field. Otherwise first holds the failure status.
            if (result != null && result.first == null) {
                profile = (UsernoteUser) result.second;
                return ActionStatus.OK;
            }
            return (ActionStatus) result.first;
        };
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        // A non-null name must not be blank and must not exceed 100 characters, while a null name
        // is not checked. The last name is only length-checked, so a blank last name passes.
        ValidationResult result = super.createOperation(params);

        String name = params.get(String.class, ParameterKeyType.NAME.name());
        String lastName = params.get(String.class, ParameterKeyType.NAME_EDITION.name());

        if (name != null) {
            if (name.isBlank()) {
                result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
            } else if (name.length() > 100) {
                result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.FIELD_TOO_LONG.name());
            }

        }

        if (lastName != null && lastName.length() > 100) {
            result.addError(ParameterKeyType.NAME_EDITION.name(), ErrorKeyType.FIELD_TOO_LONG.name());
        }

        return result;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EDIT_PROFILE;
    }

    @Override
    public boolean isOfflineMode() {
        // Returning false makes the base checks reject this action when the user is signed out or
        // the connection is down.
        return false;
    }

    /**
     * The ImageView is fitted to the target box and then snapshotted; with preserveRatio the box
     * only bounds the result.
     */
    private Image snapshotResized(Image src, int dstWidth, int dstHeight, boolean preserveRatio) {
        ImageView imageView = new ImageView(src);
        imageView.setPreserveRatio(preserveRatio);
        imageView.setFitWidth(dstWidth);
        imageView.setFitHeight(dstHeight);
        return imageView.snapshot(null, null);
    }

    private Image resizeImage(Image sourceImg, int newLength) {
        final double resizeFactor;
        int w = (int) sourceImg.getWidth();
        int h = (int) sourceImg.getHeight();
        // The longer side sets the factor, so the result's longer side equals newLength.
        if (h > w) {
            resizeFactor = newLength / (double) h;
        } else {
            resizeFactor = newLength / (double) w;
        }

        // A factor above 1 would enlarge the image, so the source is returned as is; exactly 1
        // still goes through a snapshot.
        if (resizeFactor > 1) {
            return sourceImg;
        }

        int scaleWidth = (int) (resizeFactor * w);
        int scaleHeight = (int) (resizeFactor * h);

        final int finalScaleWidth = scaleWidth;
        final int finalScaleHeight = scaleHeight;

        final boolean preserveRatio = true;

        // The snapshot runs through callOnFxThread because ImageView.snapshot must be called on
        // the JavaFX application thread.
        return ThreadUtils.callOnFxThread((Callable<Image>) () -> snapshotResized(sourceImg, finalScaleWidth, finalScaleHeight, preserveRatio));
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {

        if (status.matches(ActionStatus.NO_CONNECTION)) {

            String title = Messages.getMessage("UserInfoWarning.title");
            String description = Messages.getMessage("UserInfoWarning.description");

            OpenSettingsAction openSettingsAction = new OpenSettingsAction(PaneSettings.SettingsSection.PROXY);
            String openSettingsButtonText = Messages.getMessage("UserInfoWarning.configureProxyButton");
            String exitText = Messages.getMessage("GenericButton.CLOSE");
            return new MessageConfig(MessageDialogType.CONNECTION_ERROR, title, description,
                    openSettingsAction, openSettingsButtonText, null, exitText, null);
        } else {
            return super.getFeedback(status);
        }
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.SETTINGS);
    }
}
