package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.files.StoredFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * An image file of a project, stored in the "images" folder of the project's file tree (or, without
 * a file tree, where it lies on disk).
 */
public class ImageFile extends StoredFile<ImageFile> {

    public static final String IMAGES_FOLDER = "images";

    private static final String[] SUPPORTED = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".svg" };

    private static final List<String> EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "svg");

    public ImageFile(String name, FontStorage storage) {
        super(name, storage);
    }

    public ImageFile(File source, FontStorage storage) throws IOException {
        super(source, storage);
    }

    /** An image that stays where it lies on disk. */
    public ImageFile(File source) {
        super(source);
    }

    /**
     * The image a library widget shows when none is chosen, ActionWidget.DEFAULT_IMAGE; the widget
     * dialogs accept it as the image path.
     */
    public static String getDefaultImagePath() {
        return ActionWidget.DEFAULT_IMAGE;
    }

    /** Whether the path names a file of an image format the program reads. */
    public static boolean isSupportedFormat(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : SUPPORTED) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extensions of the image formats the program reads, without the dot.
     */
    public static List<String> getExtensions() {
        return EXTENSIONS;
    }

    /**
     * The same formats as file chooser filters ("*.png", ...).
     */
    public static List<String> getImageExtensions() {
        return EXTENSIONS.stream().map(e -> "*." + e).collect(Collectors.toList());
    }

    public static List<String> getSupportedExtensions() {
        return getImageExtensions();
    }

    public static boolean isSupported(String path) {
        return isSupportedFormat(path);
    }

    public String getFilePath() {
        return getFullPath();
    }

    public String getUrl() {
        return new File(getFullPath()).toURI().toString();
    }

    public int getWidth() {
        return imageWidth();
    }

    public int getHeight() {
        return imageHeight();
    }

    /**
     * How an image fill is placed in its element: the drawing's own bounds (x, y, width, height)
     * and the affine transform (translation and 2x2 linear part) that maps it onto the element.
     */
    public static class FillTransform {
        public double x;
        public double y;
        public double width;
        public double height;
        public double translateX;
        public double translateY;
        public double m00 = 1.0;
        public double m01;
        public double m10;
        public double m11 = 1.0;
    }

    private FillTransform fillTransform;

    public FillTransform getFillTransform() {
        return fillTransform;
    }

    public void setFillTransform(FillTransform fillTransform) {
        this.fillTransform = fillTransform;
    }

    /** The text of the file when it is an SVG drawing; null for other images or an unreadable file. */
    public String getSvgContent() {
        String path = getFullPath();
        if (path == null || !path.toLowerCase(Locale.ROOT).endsWith(".svg")) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The image's size in pixels as the file holds it. */
    public Size getDimensions() {
        return new Size(imageWidth(), imageHeight());
    }

    /** The size the image has of its own, before an element stretched it. */
    public Size getOriginalSize() {
        return getDimensions();
    }

    /**
     * Two images are the same image when they name the same file.
     */
    public boolean isSameAs(ImageFile other) {
        return other != null && getFullPath() != null && getFullPath().equals(other.getFullPath());
    }

    @Override
    protected ImageFile createWithName(String fileName) {
        ImageFile file = new ImageFile(fileName, getStorage());
        file.setName(this.name);
        return file;
    }

    /**
     * A copy with its own copy of the file in the same storage; if the file cannot be copied the
     * copy refers to no file of its own.
     */
    public ImageFile duplicate() {
        ImageFile file = copy2();
        try {
            file.attachFile(new File(getFullPath()), this.storage);
        } catch (IOException e) {
            // the copy keeps the name only
        }
        return file;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public String getSubfolder() {
        return IMAGES_FOLDER;
    }

    /** The width in pixels; 0 when the file cannot be read as an image. */
    public int imageWidth() {
        BufferedImage image = read();
        return image == null ? 0 : image.getWidth();
    }

    /** The height in pixels; 0 when the file cannot be read as an image. */
    public int imageHeight() {
        BufferedImage image = read();
        return image == null ? 0 : image.getHeight();
    }

    private BufferedImage read() {
        try {
            return ImageIO.read(new File(getFilePath()));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image's name (getName). */
    public String d() {
        return getName();
    }

    /** The id of the library resource the image was taken from, or null. */
    private Object resourceId;

    public Object getResourceId() {
        return resourceId;
    }

    public void setResourceId(Object resourceId) {
        this.resourceId = resourceId;
    }

    /** The image's path inside the project's storage, as the image input shows it. */
    public String getDataField() {
        return getRelativePath();
    }

    /** Whether the image is stored inside the project rather than linked to an outside file. */
    public boolean isEmbedded() {
        return !hasNoStorage();
    }
}
