/*
 * Static helpers that move images between files, JavaFX images, AWT images and the project model.
 * Imported files become locked ImageComponent elements, with SVG files rendered to PNG first.
 * Canvas images held in the editor's tool state are written as PNG snapshots, along with an
 * initial image and a 200-pixel thumbnail of the active canvas. Slice elements are handed to
 * ImageExportAction, which exports them into the project's slices folder. Other helpers flip, crop
 * or scale images, map a JavaFX BackgroundImage onto the model's background settings, and decode
 * Base64 text into an image or a file.
 */
package com.synezo.evc.utils;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.export.images.ImageExportAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Dimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.slices.DirtySliceRegistry;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.mortennobel.imagescaling.ResampleOp;
import com.sun.mail.util.BASE64DecoderStream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

public class ImageUtils {

    public static final String THUMBNAIL_FILE_NAME = "thumbnail.png";
    public static final String INITIAL_FILE_NAME = "initial.png";

    /**
     * Takes the mobile flag and bounds from the canvas; createImageElementFor uses the bounds only
     * when it renders an SVG for mobile.
     */
    public static ImageComponent createImageElement(File imageFile, AbstractCanvas canvas, EVCProjectModel projectModel) throws IOException {
        return createImageElementFor(imageFile, projectModel, canvas.getDevice().isMobile(), canvas.getCanvasSize().width, canvas.getCanvasSize().height);
    }


    public static ImageComponent createImageElement(File imageFile, Device device, EVCProjectModel projectModel) throws IOException {
        return createImageElementFor(imageFile, projectModel, device.isMobile(), device.getWidth(), device.getHeight());
    }

    private static ImageComponent createImageElementFor(File imageFile, EVCProjectModel projectModel, boolean isMobile, double width, double height) throws IOException {
        // Creates the project's images folder, one level only, before any image resource is built
        // for the project.
        if (!new File(projectModel.getPath() + File.separator + "images").exists())
            new File(projectModel.getPath() + File.separator+"images").mkdir();

        Image image = null;

        ImageFile imageResource = null;
        if(imageFile.getPath().endsWith(".svg")) {
            try {
                String pngFilePath = null;

                // On desktop the SVG is rendered with -1.0 for both sizes; on mobile it is
                // rendered into a square whose side is the shorter canvas side, so 1080x1920 gives
                // 1080x1080.
                if (!isMobile)
                    pngFilePath = ThreadUtils.renderSvg(false, imageFile.getPath(), -1.0, -1.0, true, null, true);
                else {
                    double size = Math.min(width, height);
                    pngFilePath = ThreadUtils.renderSvg(false, imageFile.getPath(), size, size, true, null, true);
                }

                image = ThreadUtils.loadImage(pngFilePath);
                // The resource holds both the rendered PNG and the source SVG.
                imageResource = new SvgImageFile(new File(pngFilePath), imageFile, projectModel.getStorage());
            } catch (Exception e) {
                // A render or load failure leaves image null, so the method returns null after the
                // warning.
                System.out.println(e);
                IconMessageDialog.show(MessageDialogType.WARNING,
                                              Messages.getMessage("SVGImage.errorTitle"),
                                              Messages.getMessage("SVGImage.errorMessage"));
            }

        } else {
            image = ThreadUtils.loadImage(imageFile.getPath());
            imageResource = new ImageFile(imageFile, projectModel.getStorage());

        }
        if(image == null) return null;
        final ImageComponent img = new ImageComponent();
        img.setLockType(LockType.ALL);
        img.setVisible(true);
        Dimension size = new Dimension(image.getWidth(), image.getHeight());
        // Each side is clamped to at least 1 and NaN becomes 1, so a 0x240 image gives a 1x240
        // element.
        size.width = Double.isNaN(size.width) ? 1D : Math.max(1D, size.width);
        size.height = Double.isNaN(size.height) ? 1D : Math.max(1D, size.height);
        img.setSize(size);
        img.setImageFile(imageResource);

        return img;
    }

    public static Image flipImage(final Image image, final Orientation orientation) {
        double imageWidth = image.getWidth();
        double imageHeight = image.getHeight();
        Scene flipScene = new Scene (new StackPane ());
        Canvas canvas = new Canvas ();
        canvas.setWidth (imageWidth);
        canvas.setHeight (imageHeight);
        GraphicsContext gc = canvas.getGraphicsContext2D();
        ((StackPane) flipScene.getRoot ()).getChildren ().add (canvas);

        // A negative destination extent mirrors the draw: for HORIZONTAL the destination starts at
        // x = width with width -width, so the left edge lands on the right; any other orientation
        // does the same along y.
        if(orientation.equals(Orientation.HORIZONTAL)) {
            gc.drawImage(image, 0, 0, imageWidth, imageHeight, imageWidth, 0, -imageWidth, imageHeight);
        } else {
            gc.drawImage(image, 0, 0, imageWidth, imageHeight, 0, imageHeight, imageWidth, -imageHeight);
        }

        SnapshotParameters snapShotParams = new SnapshotParameters();
        // A transparent fill keeps the source's transparent pixels transparent in the snapshot,
        // which must be taken on the JavaFX application thread.
        snapShotParams.setFill(Color.TRANSPARENT);

        return canvas.snapshot(snapShotParams, null);
    }

    /**
     * Rejects images with a zero width or height, so they are never written to disk.
     */
    private static boolean isValidImage(final Image image){
        if(image.getWidth()==0|| image.getHeight()==0){
            //corrupted image, don't save
            return false;
        }else
            return true;
    } 
    
    
    /**
     * canvases lists the canvases whose existing snapshots must be rewritten, and deletedCanvases
     * those whose files are removed; the images come from the tool state for every canvas of the
     * project in EditorContext.
     */
    public static void updateSnapshots(final String projectPath, List<AbstractCanvas> canvases,
                                       List<AbstractCanvas> deletedCanvases, boolean updateInitialImage, boolean avoidCaptureScreen) {
    	
        File snapshotsDirectory = new File(projectPath + File.separator + "snapshots");

        if(!snapshotsDirectory.exists())
            FileUtils.safeMkdirs(snapshotsDirectory);

        // Remove the screenshot image of the deleted screens
        for(File screenSnapshotFile : snapshotsDirectory.listFiles()) {
            // Only files named exactly uuid plus ".png" of a deleted canvas are removed; other
            // files in the folder stay.
            String fileName = screenSnapshotFile.getName();
            for(AbstractCanvas screen : deletedCanvases)
                if (fileName.equals(screen.getUuid() + ".png"))
                    screenSnapshotFile.delete();
        }

        // Save screen snapshots
        List<Pair<AbstractCanvas,Image>> screenSnapshots = new ArrayList<>();
        for (AbstractCanvas canvas : EditorContext.getProjectModel().<AbstractCanvas>getCanvases()) {
            // Canvases without an image in the tool state get no snapshot and cannot supply the
            // initial image.
            if (EditorContext.getToolState().getImage(canvas) != null) {
                screenSnapshots.add(new Pair<>(canvas, EditorContext.getToolState().getImage(canvas)));
            }
        }

        if(avoidCaptureScreen==false) {
            for (Pair<AbstractCanvas, Image> pair : screenSnapshots) {

                String bName = projectPath+File.separator+"snapshots"+File.separator+pair.first.getUuid()+".png";

                File snapshotFile = new File(bName);
                // An existing file is kept unless its canvas is in canvases; a missing file is
                // always written, so a new canvas gets a snapshot even if it is not listed.
                if (snapshotFile.exists() && !canvases.contains(pair.getFirst()))
                    continue;
                
                if(isValidImage(pair.second)==false) continue;
                
                saveAsPng(pair.second,bName);
            }
        }
            // Save icon and thumbnail of first screen
        if(updateInitialImage) {
                // The initial image comes only from the active canvas; if it has no image in the
                // tool state, nothing is updated.
                Optional<Pair<AbstractCanvas,Image>> screenSnapshot = screenSnapshots.stream().filter(pair -> pair.first.equals(EditorContext.getActiveCanvas())).findFirst();
                
                if(screenSnapshot.isPresent()) {

                    // Returning here, before any deletion, keeps the previous initial image and
                    // thumbnail when the new image is unusable.
                    if(isValidImage(screenSnapshot.get().second)==false) return;
                    
                    // An old initial.jpg is removed too, so only the PNG form is left.
                    File jpg = new File(projectPath + File.separator +"initial.jpg");
                    if(jpg.exists())
                        jpg.delete();

                    File iconFile = new File(projectPath + File.separator +INITIAL_FILE_NAME);
                    if(iconFile.exists())
                        iconFile.delete();

                    saveAsPng(screenSnapshot.get().second,iconFile.getAbsolutePath());

                    File thumbFile = new File(projectPath + File.separator + THUMBNAIL_FILE_NAME);
                    if(thumbFile.exists())
                        thumbFile.delete();

                    // The thumbnail is the same image scaled so that its longer side is 200
                    // pixels.
                    saveAsPng(toThumbnail(screenSnapshot.get().second), thumbFile.getAbsolutePath());
                }
            }
        
    }


    protected static Image toThumbnail(Image image) {
        BufferedImage bufferedImage = SwingFXUtils.fromFXImage(image, null);

        bufferedImage = ImageUtils.scaleToFit(bufferedImage, 200);

        return SwingFXUtils.toFXImage(bufferedImage, null);
    }

    /**
     * Scales the shorter side to size, keeps the aspect ratio for the longer side and draws
     * centred into a size-by-size image. For 400x200 and size 100 the height becomes 100, the
     * width 100*400/200 = 200, xPadding -50 and yPadding 0, so 50 columns are cut from each side.
     */
    public static BufferedImage cropCenteredSquare(BufferedImage bufferedImage, int size) {
        int newWidth;
        int newHeight;

        if(bufferedImage.getWidth() < bufferedImage.getHeight()) {
            newWidth = size;
            newHeight = newWidth * bufferedImage.getHeight() / bufferedImage.getWidth();
        } else {
            newHeight= size;
            newWidth = newHeight * bufferedImage.getWidth() / bufferedImage.getHeight();
        }

        int scaledWidth = newWidth;
        int scaledHeight = newHeight;

        // Opaque sources get TYPE_INT_RGB, and sources with any transparency get TYPE_INT_ARGB so
        // their alpha survives the draw.
        boolean preserveAlpha = bufferedImage.getTransparency() == Transparency.OPAQUE;

        int imageType = preserveAlpha ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        // Both sides are capped at size, and since the shorter side already equals size, the
        // result is square.
        BufferedImage scaledBufferedImage = new BufferedImage(Math.min(scaledWidth,size), Math.min(scaledHeight,size), imageType);
        Graphics2D g = scaledBufferedImage.createGraphics();

        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        int xPadding = -( (scaledWidth-size) / 2);
        int yPadding = -( (scaledHeight-size) / 2);

        g.drawImage(bufferedImage, xPadding, yPadding, scaledWidth, scaledHeight, null);

        g.dispose();

        return scaledBufferedImage;
    }

    /**
     * Sets the longer side to size and derives the other side by integer division; square and
     * portrait sources take the else branch. For 400x300 and size 200 the result is 200x150, and
     * sources smaller than size are scaled up.
     */
    public static BufferedImage scaleToFit(BufferedImage bufferedImage, int size) {
        int newWidth;
        int newHeight;

        // We scale the mayor dimension to the desired size
        if(bufferedImage.getWidth() > bufferedImage.getHeight()) {
            newWidth = size;
            newHeight = newWidth * bufferedImage.getHeight() / bufferedImage.getWidth();
        } else {
            newHeight= size;
            newWidth = newHeight * bufferedImage.getWidth() / bufferedImage.getHeight();
        }

        ResampleOp resampleOperation = new ResampleOp(newWidth, newHeight);
        try {
        return resampleOperation.filter(bufferedImage, null);
        }
        catch (Exception e) {
            // If ResampleOp throws, the source is returned unscaled, so callers still get an
            // image.
            return bufferedImage;
        }
    }

    public static void exportProjectSlices(String projectPath, EVCProjectModel model) {
        List<AbstractCanvas> canvases = new ArrayList<>();
        canvases.addAll(model.<AbstractCanvas>getCanvases());

        // Only direct children that are Slice are exported. Deeper descendants are
        // not searched.
        List<Slice> slices = canvases.stream()
                .map(canvas ->
                     canvas.getContainer().getChildren2().stream()
                         .filter(element -> element instanceof Slice)
                         .map(Slice.class::cast)
                         .collect(Collectors.toList()))
                .collect(ArrayList::new, List::addAll, List::addAll);

        // The slices of all canvases go into one export run; an empty list exports nothing.
        exportSliceImages(projectPath, slices);
    }

    public static void exportSelectedSlices(DirtySliceRegistry dirtySlices, String projectPath, List<AbstractCanvas> dirtyCanvases) {

        List<String> dirtyUuids = new ArrayList<>();
        // Copies the registry's uuids into a list that the filter below checks for membership.
        dirtyUuids.addAll(dirtySlices.getDirtyUuids());

        // Only slices that are direct children of the given canvases and whose uuid is registered
        // as dirty are exported; a dirty slice on a canvas missing from dirtyCanvases is not
        // found.
        List<Slice> slices = dirtyCanvases.stream()
                .map(canvas ->
                     canvas.getContainer().getChildren2().stream()
                         .filter(element -> element instanceof Slice && dirtyUuids.contains(element.getUuid()))
                         .map(Slice.class::cast)
                         .collect(Collectors.toList()))
                .collect(ArrayList::new, List::addAll, List::addAll);

        exportSliceImages(projectPath, slices);
    }

    private static void exportSliceImages(String projectPath, List<Slice> slices) {
        if(slices.size() > 0) {
            File sliceDirectory = new File(projectPath + File.separator + "slices");
            if(!sliceDirectory.exists())
                FileUtils.safeMkdirs(sliceDirectory);

            // The slices folder is set as the PATH parameter before onPreExecute is called; files
            // are named by uuid and overwrite earlier exports.
            final ImageExportAction action = new ImageExportAction(slices);
            action.getParams().put(ParameterKeyType.PATH.name(), sliceDirectory.getAbsolutePath());
            action.onPreExecute();
            action.setUseUuidNames(true);
            action.setOverwrite(true);
            action.executeNow();
        }
    }

    /**
     * Writes sc as a PNG at name, replacing any file there; a null image returns without writing
     * and an IOException is ignored, so the caller cannot tell whether the file was written.
     */
    public static void saveAsPng(Image sc, String name) {
        try{
            if(sc==null) return;

            BufferedImage bufImg = SwingFXUtils.fromFXImage(sc, null);
            if(bufImg != null)
                ImageIO.write(bufImg, "png", new File(name));
        } catch(IOException e) {}
    }

    public static Image getBackgroundImage(BackgroundImage backgroundImage) {
        return backgroundImage.getImage();
    }

    /**
     * The opacity a background image is drawn with (0..1). JavaFX draws a BackgroundImage opaque;
     * the image choosers apply their opacity to the region that shows it.
     */
    public static float getOpacity(BackgroundImage backgroundImage) {
        return 1f;
    }

    /**
     * Gets the {@link BackgroundImageType} based on the {@link BackgroundImage}
     *
     * @param backgroundImage The {@link BackgroundImage}
     * @return The {@link BackgroundImageType} of the {@link BackgroundImage}
     */
    public static BackgroundImageType getImageType(BackgroundImage backgroundImage) {
        // Size settings take precedence over repeat settings: contain maps to CONTAIN and cover to
        // STRETCH. Otherwise REPEAT on both axes gives REPEAT, on X only REPEAT_X, on Y only
        // REPEAT_Y, and any other combination NO_REPEAT.
        BackgroundSize image_backgroundSize = backgroundImage.getSize();

        if(image_backgroundSize.isContain())
            return BackgroundImageType.CONTAIN;

        if(image_backgroundSize.isCover())
            return BackgroundImageType.STRETCH;


        BackgroundRepeat image_repeatX = backgroundImage.getRepeatX();
        BackgroundRepeat image_repeatY = backgroundImage.getRepeatY();

        if(image_repeatX.equals(BackgroundRepeat.REPEAT) && image_repeatY.equals(BackgroundRepeat.REPEAT))
            return BackgroundImageType.REPEAT;
        if(image_repeatX.equals(BackgroundRepeat.REPEAT))
            return BackgroundImageType.REPEAT_X;
        if(image_repeatY.equals(BackgroundRepeat.REPEAT))
            return BackgroundImageType.REPEAT_Y;


        return BackgroundImageType.NO_REPEAT;
    }

    public static BackgroundImageAlignment getHorizontalAlignment(BackgroundImage backgroundImage) {
        BackgroundPosition position = backgroundImage.getPosition();

        // LEFT with position 0 is BEGINNING, LEFT with any other position, such as 0.5, is CENTER,
        // and any side other than LEFT is END whatever its position.
        if(position.getHorizontalSide().equals(Side.LEFT))
            if(position.getHorizontalPosition()==0)
                return BackgroundImageAlignment.BEGINNING;
            else
                return BackgroundImageAlignment.CENTER;

        else
            return BackgroundImageAlignment.END;
    }

    public static BackgroundImageAlignment getVerticalAlignment(BackgroundImage backgroundImage) {
        BackgroundPosition position = backgroundImage.getPosition();

        // The same rule as the horizontal case, with TOP in place of LEFT.
        if(position.getVerticalSide().equals(Side.TOP))
            if(position.getVerticalPosition()==0)
                return BackgroundImageAlignment.BEGINNING;
            else
                return BackgroundImageAlignment.CENTER;

        else
            return BackgroundImageAlignment.END;
    }

    public static com.synezo.evc.model.lookAndFeel.BackgroundImage toBackgroundImageModel(javafx.scene.layout.BackgroundImage backgroundImage, ImageFile imageResource) {
        BackgroundImageType imageType = getImageType(backgroundImage);

        com.synezo.evc.model.lookAndFeel.BackgroundImage modelImage = new com.synezo.evc.model.lookAndFeel.BackgroundImage(imageResource, imageType);

        BackgroundImageAlignment horizontalAlignment = getHorizontalAlignment(backgroundImage);
        BackgroundImageAlignment verticalAlignment = getVerticalAlignment(backgroundImage);

        modelImage.setHorizontalAlignment(horizontalAlignment);
        modelImage.setVerticalAlignment(verticalAlignment);

        // Alpha is 100 minus the opacity in hundredths; with getOpacity returning 1, this gives
        // 100 - 100 = 0.
        modelImage.setAlpha(100-(int)(getOpacity(backgroundImage)/0.01f)); //emulate the model behaviour in case e.g. 16% (16)

        return modelImage;
    }

    public static javafx.scene.image.Image decodeBase64Image(String base64String){
        try{
            // Any exception from decoding or from building the image returns null instead of
            // propagating.
            byte[] imageByte = BASE64DecoderStream.decode(base64String.getBytes());
            ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
            return new Image(bis);
        }catch(Exception e){}
        return null;
    }


    public static boolean decodeBase64ToFile(String base64String, String targetImagePath){
        try{
            // The decoded bytes are written unchanged, with no check that they form an image; true
            // comes only after the stream is closed, and any exception gives false.
            byte[] imageByte = BASE64DecoderStream.decode(base64String.getBytes());

            File targetFile = new File(targetImagePath);
            FileOutputStream imageOutFile = new FileOutputStream(targetFile);
            imageOutFile.write(imageByte);
            imageOutFile.close();

            return true;

        }catch(Exception e){
            return false;
        }
    }
}
