/*
 * Builds device-framed images of prototype content and computes device frame geometry.
 * createDeviceImage draws the content, clipped to the screen area, onto a canvas and lays a frame
 * from createDeviceFrame over it. That frame is either a packaged full-device PNG or one assembled
 * by createAndroidFrame from a corner, two border pieces and an optional camera, tiled onto a
 * canvas. Every PNG is read through openResource from the generator bundle, and the caller must
 * close the returned stream and jar with closeStreams once the Image has been built. The fixed
 * partSizes table sets the size each part is decoded at. getDeviceOffset and getDeviceSize give
 * the screen offset and frame size for an orientation.
 */
package com.synezo.evc.gui.utils.image;

import com.synezo.AppPaths;
import com.synezo.evc.gef.GefSnapshots;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class DeviceFrameImages {
    /**
     * Resolved once when the class loads; openResource reads every image from this bundle, in both
     * development and installed mode.
     */
    private static Bundle generatorBundle = Platform.getBundle("com.synezo.prototyper.generator");
    /**
     * Built with the platform separator; openResource swaps it for "/" when it looks the path up
     * inside a jar.
     */
    private static String imagesBasePath = "resources" + File.separator + "jim" + File.separator + "images" + File.separator + "mobile";

    /**
     * Decode size for each part image, keyed by part type and device; both part loaders read width
     * and height from the matching entry, so each pair they request needs a row here.
     */
    private static Map<Pair<DevicePartImageType, Device>, Size> partSizes = new HashMap<>();

    static {
        // Filled in a local map and then wrapped as unmodifiable, so the table cannot change after
        // class initialisation.
        Map<Pair<DevicePartImageType, Device>, Size> temp = new HashMap<>();
        // CUSTOM_MOBILE rows serve every non-Android device, because loadCustomPartImage always
        // looks up this key.
        temp.put(new Pair<>(DevicePartImageType.CORNER, Device.CUSTOM_MOBILE), new Size(53.25, 53.25));
        temp.put(new Pair<>(DevicePartImageType.HORITZONTAL, Device.CUSTOM_MOBILE), new Size(20, 40));
        temp.put(new Pair<>(DevicePartImageType.VERTICAL, Device.CUSTOM_MOBILE), new Size(40, 20));

        temp.put(new Pair<>(DevicePartImageType.CORNER, Device.ANDROID_LARGE), new Size(20, 20));
        temp.put(new Pair<>(DevicePartImageType.HORITZONTAL, Device.ANDROID_LARGE), new Size(5, 20));
        temp.put(new Pair<>(DevicePartImageType.VERTICAL, Device.ANDROID_LARGE), new Size(12, 5));
        temp.put(new Pair<>(DevicePartImageType.CAMERA, Device.ANDROID_LARGE), new Size(15, 20));

        temp.put(new Pair<>(DevicePartImageType.CORNER, Device.ANDROID_SMALL), new Size(20, 20));
        temp.put(new Pair<>(DevicePartImageType.HORITZONTAL, Device.ANDROID_SMALL), new Size(5, 20));
        temp.put(new Pair<>(DevicePartImageType.VERTICAL, Device.ANDROID_SMALL), new Size(12, 5));
        temp.put(new Pair<>(DevicePartImageType.CAMERA, Device.ANDROID_SMALL), new Size(15, 20));

        temp.put(new Pair<>(DevicePartImageType.CORNER, Device.ANDROID_TABLET), new Size(53.25, 53.25));
        temp.put(new Pair<>(DevicePartImageType.HORITZONTAL, Device.ANDROID_TABLET), new Size(10, 40));
        temp.put(new Pair<>(DevicePartImageType.VERTICAL, Device.ANDROID_TABLET), new Size(40, 10));

        partSizes = Collections.unmodifiableMap(temp);
    }


    /**
     * A non-mobile device returns content unchanged. With exportMode false, content is copied to a
     * canvas of its own size with no frame. With exportMode true, content is clipped into the
     * screen area and the frame is drawn over it. scaleFactor scales the canvas and offsets, but
     * content is drawn at its own pixel size.
     */
    public static Image createDeviceImage(Device device, AbstractCanvas.Orientation orientation, boolean exportMode,
                                          Size mobileOffset, Image content, double scaleFactor) throws Exception {
        if (!device.isMobile()) {
            return content;
        }

        Canvas canvas;
        if (exportMode) {
            // Collect all dimensions to set in the canvas
            double width = orientation == AbstractCanvas.Orientation.PORTRAIT
                    ? device.getWidth()
                    : device.getHeight();
            double height = orientation == AbstractCanvas.Orientation.PORTRAIT
                    ? device.getHeight()
                    : device.getWidth();


            // Custom devices take their screen area from mobileOffset instead, again swapped for
            // landscape.
            if (Device.isCustomDevice(device) || Device.isAndroidCustomDevice(device)) {
                width = orientation == AbstractCanvas.Orientation.PORTRAIT ? mobileOffset.width : mobileOffset.height;
                height = orientation == AbstractCanvas.Orientation.PORTRAIT ? mobileOffset.height : mobileOffset.width;
            }

            PrototypeDeviceData deviceData = PrototypeDeviceData.getDeviceData(device);
            // For custom devices this frame is built from mobileOffset, so its pixel size is used
            // as the image size; other devices use the sizes stored in deviceData.
            Image deviceFrame = createDeviceFrame(device, mobileOffset);
            double dx = deviceData.getDxImagePortrait();
            double dy = deviceData.getDyImagePortrait();
            double imageWidth = Device.isCustomDevice(device) || Device.isAndroidCustomDevice(device) ? deviceFrame.getWidth() : deviceData.getImageWidth();
            double imageHeight = Device.isCustomDevice(device) || Device.isAndroidCustomDevice(device) ? deviceFrame.getHeight() : deviceData.getImageHeight();

            // Landscape swaps the image dimensions, switches to landscape offsets and turns the
            // frame -90 degrees, so a 400x800 frame area becomes 800x400.
            if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                double auxHeight = imageHeight;
                imageHeight = imageWidth;
                imageWidth = auxHeight;
                dx = deviceData.getDxImageLandscape();
                dy = deviceData.getDyImageLandscape();
                deviceFrame = rotateImage(deviceFrame, -90);
            }

            // The canvas covers the whole frame at the chosen scale; a 400x800 image at
            // scaleFactor 2 gives an 800x1600 canvas.
            canvas = new Canvas(imageWidth * scaleFactor, imageHeight * scaleFactor);
            GraphicsContext gc = canvas.getGraphicsContext2D();

            // save is paired with restore below, so the clip limits only the content and the frame
            // can then be drawn across the whole canvas.
            gc.save();
            gc.beginPath();
            // Six listed devices get a circular clip around the screen centre, with a radius of
            // half the larger screen side plus 35. Example: width 390, height 844, dx 20, dy 20,
            // scale 1 gives centre (215, 442) and radius 457.
            if (device.equals(Device.IPHONE_15_PROMAX)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                        (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else if (device.equals(Device.IPHONE_15_PRO)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                    (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else if (device.equals(Device.IPHONE_14_PROMAX)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                        (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else if (device.equals(Device.IPHONE_14_PRO)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                    (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else if (device.equals(Device.ANDROID_GALAXY_S24_PLUS)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                    (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else if (device.equals(Device.ANDROID_GALAXY_S24)) {
                double diagonal = Math.max(width, height);
                gc.arc((dx + width / 2) * scaleFactor, (dy + height / 2) * scaleFactor,
                    (diagonal / 2 + 35) * scaleFactor, (diagonal / 2 + 35) * scaleFactor, 0, 360);
            } else {
                // All other devices clip to a rectangle of the screen size placed at (dx, dy).
                gc.rect(dx * scaleFactor, dy * scaleFactor, width * scaleFactor, height * scaleFactor);
            }
            gc.closePath();
            gc.clip();
            // Content is placed at the scaled screen offset at its native size, and anything
            // outside the clip path is dropped.
            gc.drawImage(content, 0, 0, content.getWidth(), content.getHeight(), dx * scaleFactor, dy * scaleFactor, content.getWidth(), content.getHeight());
            gc.restore();
            // The frame is drawn last so it covers the content's edges, and it is stretched to
            // fill the whole canvas.
            gc.drawImage(deviceFrame, 0, 0, deviceFrame.getWidth(), deviceFrame.getHeight(), 0, 0, imageWidth * scaleFactor, imageHeight * scaleFactor);
        } else {
            // Non-export path: content only, no clip and no frame.
            canvas = new Canvas(content.getWidth(), content.getHeight());
            canvas.getGraphicsContext2D().drawImage(content, 0, 0);
        }

        // A transparent fill keeps everything outside the drawn pixels transparent in the
        // snapshot.
        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);

        return GefSnapshots.snapshot(canvas, params);
    }



    /**
     * iOS devices and the watch load a packaged iOS frame, named Android devices load a packaged
     * Android frame, and all other devices get a frame assembled from parts around mobileOffset.
     */
    public static Image createDeviceFrame(Device device, Size mobileOffset) throws Exception {
        if (Device.isiOSDevice(device) || device.equals(Device.APPLE_WATCH_45mm)) {
            return loadIosImage(device);
        } else if (Device.isAndroidNamedDevice(device)) {
            return loadAndroidImage(device);
        } else {
            return createAndroidFrame(device, mobileOffset);
        }
    }

    /**
     * The frame is two vertical-border widths plus the screen width across, and two
     * horizontal-border heights plus the screen height down. Example: a vertical part 12 wide, a
     * horizontal part 20 high and a 360x640 offset give a 384x680 canvas. Android devices load
     * parts from the phone or tablet folder; other devices use the custom folder.
     */
    private static Image createAndroidFrame(Device device, Size mobileOffset) throws IOException {
        boolean includeCamera = Device.isAndroidPhoneDevice(device);

        boolean isAndroid = Device.isAndroidDevice(device);
        Image cornerImage = isAndroid ? loadAndroidPartImage(device, DevicePartImageType.CORNER) : loadCustomPartImage(DevicePartImageType.CORNER);
        Image horizontalBorderImage = isAndroid ? loadAndroidPartImage(device, DevicePartImageType.HORITZONTAL) : loadCustomPartImage(DevicePartImageType.HORITZONTAL);
        Image verticalBorderImage = isAndroid ? loadAndroidPartImage(device, DevicePartImageType.VERTICAL) : loadCustomPartImage(DevicePartImageType.VERTICAL);

        double frameWidth = verticalBorderImage.getWidth() + verticalBorderImage.getWidth() + mobileOffset.width;
        double frameHeight = horizontalBorderImage.getHeight() + horizontalBorderImage.getHeight() + mobileOffset.height;

        Canvas c = new Canvas(frameWidth, frameHeight);
        GraphicsContext gc = c.getGraphicsContext2D();

        // A single corner image is rotated by 90, 270 and 180 degrees to produce the other three
        // corners.
        Image topLeftCornerImage = cornerImage;
        Image topRightCornerImage = rotateImage(cornerImage, 90d);
        Image bottomLeftCornerImage = rotateImage(cornerImage, 270d);
        Image bottomRightCornerImage = rotateImage(cornerImage, 180d);

        gc.drawImage(topLeftCornerImage, 0, 0);
        // Right and bottom corners are placed by subtracting their own size from the frame edge,
        // so they sit flush with it.
        gc.drawImage(topRightCornerImage, frameWidth - topRightCornerImage.getWidth(), 0);
        gc.drawImage(bottomLeftCornerImage, 0, frameHeight - bottomLeftCornerImage.getHeight());
        gc.drawImage(bottomRightCornerImage, frameWidth - bottomRightCornerImage.getWidth(), frameHeight - bottomRightCornerImage.getHeight());

        Image leftBorderImage = verticalBorderImage;
        Image rightBorderImage = rotateImage(verticalBorderImage, 180d);

        // Tiles the left and right borders down from the corner height to the frame height minus
        // the corner height, cropping the last tile. Example: span 20 to 90 with 30-high tiles
        // draws at y 20 and 50 at full height, then at 80 with height 10.
        for (double y = topLeftCornerImage.getHeight(), yLimit = frameHeight - topLeftCornerImage.getHeight(); y < yLimit;) {
            double height = y + leftBorderImage.getHeight() <= yLimit
                    ? leftBorderImage.getHeight()
                    : yLimit - y;
            gc.drawImage(leftBorderImage, 0, 0, leftBorderImage.getWidth(), height, 0, y, leftBorderImage.getWidth(), height);
            // The right border is the left border rotated 180 degrees and is placed flush with the
            // right edge.
            gc.drawImage(rightBorderImage, 0, 0, rightBorderImage.getWidth(), height, frameWidth - rightBorderImage.getWidth(), y, rightBorderImage.getWidth(), height);
            y += leftBorderImage.getHeight();
        }

        Image topBorderImage = horizontalBorderImage;
        Image downBorderImage = rotateImage(horizontalBorderImage, 180d);

        // The same tiling runs across the top and bottom between the corners; the bottom strip is
        // the top strip rotated 180 degrees, placed flush with the bottom edge.
        for (double x = topLeftCornerImage.getWidth(), xLimit = frameWidth - topLeftCornerImage.getWidth(); x < xLimit;) {
            double width = x + topBorderImage.getWidth() <= xLimit
                    ? topBorderImage.getWidth()
                    : xLimit - x;

            gc.drawImage(topBorderImage, 0, 0, width, topBorderImage.getHeight(), x, 0, width, topBorderImage.getHeight());
            gc.drawImage(downBorderImage, 0, 0, width, downBorderImage.getHeight(), x, frameHeight - downBorderImage.getHeight(), width, topBorderImage.getHeight());
            x += topBorderImage.getWidth();
        }

        // Only Android phone devices get a camera. It is centred horizontally at the top and drawn
        // after the borders, so it sits on top of them.
        if (includeCamera) {
            Image cameraImage = loadAndroidPartImage(device, DevicePartImageType.CAMERA);

            gc.drawImage(cameraImage, (frameWidth / 2) - (cameraImage.getWidth() / 2), 0);
        }

        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);

        // Snapshot with a transparent fill, so the area inside the border stays see-through for
        // the content.
        return GefSnapshots.snapshot(c, params);
    }

    /**
     * The jar is null in development mode, so only the stream is closed in that case.
     */
    private static void closeStreams(Pair<InputStream, JarFile> parts) throws IOException {
        parts.first.close();
        if (parts.second != null) {
            parts.second.close();
        }
    }

    /**
     * Returns an open stream and, in installed mode, the jar it comes from; callers must pass the
     * pair to closeStreams after decoding. Development mode resolves the bundle entry to a file
     * URL. Otherwise the jar is opened under the install path's plugins folder, using the bundle
     * location from its last "/" onward, and the entry path uses "/" separators as jar entries
     * require.
     */
    private static Pair<InputStream, JarFile> openResource(String subfolder, String imageName) throws IOException {
        String fullPath = imagesBasePath + File.separator + subfolder + File.separator + imageName;
        InputStream is;
        JarFile jarFile = null;

        if (Platform.inDevelopmentMode()) {
            is = FileLocator.toFileURL(generatorBundle.getEntry(fullPath)).openStream();
        } else {
            File bundleFile = new File(AppPaths.getInstallPath() + "plugins" + File.separator +
                    generatorBundle.getLocation().substring(generatorBundle.getLocation().lastIndexOf("/")));
            JarFile currentJar = new JarFile(bundleFile);

            jarFile = currentJar;

            ZipEntry imageInJar = currentJar.getEntry(fullPath.replace(File.separator, "/"));
            is = currentJar.getInputStream(imageInJar);
        }

        return new Pair<>(is, jarFile);
    }


    /**
     * Maps each supported Apple device to its frame file in the ios/ios15 folder.
     */
    private static Image loadIosImage(Device device) throws Exception {
        String fileName = "";

        switch (device) {
            case IPHONE_15_PROMAX:
                fileName = "iphone15promax@2x.png";
                break;
            case IPHONE_15_PRO:
                fileName = "iphone15pro@2x.png";
                break;

            case IPHONE_14_PROMAX:
                fileName = "iphone14promax@2x.png";
                break;
            case IPHONE_14_PRO:
                fileName = "iphone14pro@2x.png";
                break;

            case IPHONE_13_PROMAX:
                fileName = "iphone13promax@2x.png";
                break;
            case IPHONE_13_PRO:
                fileName = "iphone13pro@2x.png";
                break;
            case IPHONE_13_MINI:
                fileName = "iphone13mini@2x.png";
                break;

            case IPHONE_11_PROMAX:
                fileName = "iphone11promax@2x.png";
                break;
            case IPHONE_11_PRO:
                fileName = "iphone11pro@2x.png";
                break;

            case IPHONE_8_PLUS:
                fileName = "iphone8plus@2x.png";
                break;
            case IPHONE_8:
                fileName = "iphone8@2x.png";
                break;

            case IPHONE_5:
                fileName = "iphone5@2x.png";
                break;
            case IPHONE_4:
                fileName = "iphone4@2x.png";
                break;

            case IPAD_PRO_13_2024:
                fileName = "ipadpro13_2024@2x.png";
                break;
            case IPAD_PRO_11_2024:
                fileName = "ipadpro11_2024@2x.png";
                break;

            case IPAD_PRO_12:
                fileName = "ipadpro12@2x.png";
                break;
            case IPAD_PRO_11:
                fileName = "ipadpro11@2x.png";
                break;
            case IPAD_MINI_8:
                fileName = "ipadmini8@2x.png";
                break;
            case IPAD:
                fileName = "ipad@2x.png";
                break;
            case APPLE_WATCH_45mm:
                fileName = "applewatch45mm@2x.png";
                break;
            default:
                break;
        }

        Pair<InputStream, JarFile> parts = openResource("ios" + File.separator + "ios15", fileName);

        // The Image is built from the stream before closeStreams runs, so the stream is still open
        // while it is read.
        Image deviceImage = new Image(parts.first);

        closeStreams(parts);

        return deviceImage;
    }

    /**
     * Maps each named Android device to its frame file in the android/android12 folder, then
     * decodes and closes the same way as the iOS loader.
     */
    private static Image loadAndroidImage(Device device) throws Exception {
        String fileName = "";

        switch (device) {
            case ANDROID_GALAXY_S24_PLUS:
                fileName = "galaxys24plus@2x.png";
                break;

            case ANDROID_GALAXY_S24:
                fileName = "galaxys24@2x.png";
                break;

            case ANDROID_GALAXY_S23:
                fileName = "galaxys23@2x.png";
                break;

            case ANDROID_GALAXY_S22:
                fileName = "galaxys22@2x.png";
                break;

            case ANDROID_PIXEL_8_PRO:
                fileName = "pixel8pro@2x.png";
                break;
            case ANDROID_PIXEL_8:
                fileName = "pixel8@2x.png";
                break;

            case ANDROID_PIXEL_7_PRO:
                fileName = "pixel7pro@2x.png";
                break;
            case ANDROID_PIXEL_6:
                fileName = "pixel6@2x.png";
                break;
            default:
                break;
        }

        Pair<InputStream, JarFile> parts = openResource("android" + File.separator + "android12", fileName);

        Image deviceImage = new Image(parts.first);

        closeStreams(parts);

        return deviceImage;
    }

    /**
     * ANDROID_TABLET reads from the tablet subfolder and every other device from phone. The file
     * names match the custom parts, so only the folder differs. Each image is decoded straight to
     * the partSizes size, without keeping the aspect ratio and without smoothing.
     */
    private static Image loadAndroidPartImage(Device mobileDevice, DevicePartImageType partType) throws IOException {
        String fileName = "";
        String deviceSubfolder = mobileDevice.equals(Device.ANDROID_TABLET) ? "tablet" : "phone";

        switch (partType) {
            case CORNER:
                fileName = "custom-corner@2x.png";
                break;

            case HORITZONTAL:
                fileName = "custom-horizontal@2x.png";
                break;

            case VERTICAL:
                fileName = "custom-vertical@2x.png";
                break;

            case CAMERA:
                fileName = "custom-camera@2x.png";
                break;
            default:
                break;
        }

        Pair<InputStream, JarFile> parts = openResource("android" + File.separator + "android12" + File.separator + deviceSubfolder, fileName);

        // Looked up by the requested part and device together, so the same file can be decoded at
        // different sizes for different devices.
        Size imageSize = partSizes.get(new Pair<>(partType, mobileDevice));

        Image partImage = new Image(parts.first, imageSize.width, imageSize.height, false, false);

        closeStreams(parts);

        return partImage;
    }

    /**
     * Reads parts from the custom folder and always sizes them with the CUSTOM_MOBILE rows,
     * whatever device asked for them.
     */
    private static Image loadCustomPartImage(DevicePartImageType partType) throws IOException {
        String fileName = "";

        switch (partType) {
            case CORNER:
                fileName = "custom-corner@2x.png";
                break;

            case HORITZONTAL:
                fileName = "custom-horizontal@2x.png";
                break;

            case VERTICAL:
                fileName = "custom-vertical@2x.png";
                break;

            default:
                break;
        }

        Pair<InputStream, JarFile> parts = openResource("custom", fileName);

        Size imageSize = partSizes.get(new Pair<>(partType, Device.CUSTOM_MOBILE));

        Image partImage = new Image(parts.first, imageSize.width, imageSize.height, false, false);

        closeStreams(parts);

        return partImage;
    }

    /**
     * Screen offset inside the frame for the given orientation; a non-mobile device has no frame,
     * so it returns (0, 0).
     */
    public static Size getDeviceOffset(Device device, AbstractCanvas.Orientation orientation) {
        PrototypeDeviceData deviceData = PrototypeDeviceData.getDeviceData(device);
        if (device.isMobile()) {
            double offsetX = orientation == AbstractCanvas.Orientation.PORTRAIT ? deviceData.getDxImagePortrait() : deviceData.getDxImageLandscape();
            double offsetY = orientation == AbstractCanvas.Orientation.PORTRAIT ? deviceData.getDyImagePortrait() : deviceData.getDyImageLandscape();

            return new Size(offsetX, offsetY);
        } else {
            return new Size(0, 0);
        }
    }

    /**
     * Full frame size for the orientation, with the stored image width and height swapped in
     * landscape. A stored zero falls back to the minimum plus the offset on both sides; for
     * example, portrait with width 0, minWidth 360 and dx 12 gives 384. Non-mobile devices return
     * (0, 0).
     */
    public static Size getDeviceSize(Device device, com.synezo.evc.model.actions.AbstractCanvas.Orientation orientation, double minWidth, double minHeight) {
        PrototypeDeviceData deviceData = PrototypeDeviceData.getDeviceData(device);
        double offsetX, offsetY;
        double width, height;

        if (device.isMobile()) {
            boolean isLandscape = orientation.equals(AbstractCanvas.Orientation.LANDSCAPE);

            offsetX = isLandscape ? deviceData.getDxImageLandscape() : deviceData.getDxImagePortrait();
            offsetY = isLandscape ? deviceData.getDyImageLandscape() : deviceData.getDyImagePortrait();

            if (isLandscape) {
                // In landscape the width fallback uses minHeight and the height fallback uses
                // minWidth, matching the swapped axes.
                width = deviceData.getImageHeight() != 0 ? deviceData.getImageHeight() : minHeight + (2 * offsetX);
                height = deviceData.getImageWidth() != 0 ? deviceData.getImageWidth() : minWidth + (2 * offsetY);
            } else {
                width = deviceData.getImageWidth() != 0 ? deviceData.getImageWidth() : minWidth + (2 * offsetX);
                height = deviceData.getImageHeight() != 0 ? deviceData.getImageHeight() : minHeight + (2 * offsetY);
            }

            return new Size(width, height);
        } else {
            return new Size(0, 0);
        }
    }

    /**
     * Rotates an ImageView about its centre by the given angle and renders it through GefSnapshots
     * with a transparent fill, so areas the image does not cover stay clear.
     */
    public static Image rotateImage(Image image, double rotationAngle) {
        ImageView imageView = new ImageView(image);
        imageView.setRotate(rotationAngle);

        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);

        return GefSnapshots.snapshot(imageView, params);
    }


    /**
     * Part kinds for assembled frames: HORITZONTAL pieces tile the top and bottom, VERTICAL pieces
     * tile the sides, and CAMERA is drawn only on Android phones.
     */
    private enum DevicePartImageType {
        CORNER,
        HORITZONTAL,
        VERTICAL,
        CAMERA
    }
}
