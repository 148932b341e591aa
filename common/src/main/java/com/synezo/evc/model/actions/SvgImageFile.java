package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * An SVG image of a project. Besides the file it keeps where the drawing sits (its bounds and the
 * transform it was placed with) and whether its aspect ratio is linked.
 */
public class SvgImageFile extends ImageFile {

    /** A viewing box: position and size, and the transform the drawing is shown with. */
    public static class ViewBox {
        public double x;
        public double y;
        public double width;
        public double height;
        public double rotation;
        public double opacity;
        public double originX;
        public double originY;
        public double scaleX = 1.0;
        public double scaleY = 1.0;

        public ViewBox(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /** The bounds an SVG drawing is stored with in the project file. */
    public static class Bounds extends ViewBox {
        public Bounds(double x, double y, double width, double height) {
            super(x, y, width, height);
        }
    }

    private Bounds bounds;
    private boolean linked = true;

    public SvgImageFile(String name, FontStorage storage) {
        super(name, storage);
    }

    public SvgImageFile(File source, FontStorage storage) throws IOException {
        super(source, storage);
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /** The drawing's own size: its bounds when known, else what the file gives. */
    @Override
    public Size getOriginalSize() {
        return bounds != null ? new Size(bounds.width, bounds.height) : super.getOriginalSize();
    }

    /** Whether width and height keep the drawing's ratio. */
    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public String getSvgName() {
        return getName();
    }

    public String getSvgPath() {
        return getFullPath();
    }

    @Override
    protected ImageFile createWithName(String fileName) {
        SvgImageFile file = new SvgImageFile(fileName, getStorage());
        file.setName(this.name);
        file.bounds = bounds;
        file.linked = linked;
        file.inlined = inlined;
        return file;
    }

    /**
     * An SVG placed with the raster preview the caller rendered from it: the project stores the
     * drawing itself (the image's name and path are the SVG's, as getSvgName and getSvgPath read
     * them) and the preview beside it under the same name with ".png" (getFilePath), from which
     * the image's size is read and the canvas draws it.
     */
    public SvgImageFile(File preview, File svgSource, FontStorage storage) throws IOException {
        this(svgSource, storage);
        if (preview.isFile()) {
            FileUtils.copyFileTo(preview, getPreviewPath());
        }
    }

    private String getPreviewPath() {
        return getFullPath().replaceAll("(?i)\\.svg$", "") + ".png";
    }

    /** The preview beside the drawing when there is one, else the drawing. */
    @Override
    public String getFilePath() {
        return new File(getPreviewPath()).isFile() ? getPreviewPath() : super.getFilePath();
    }

    /** Whether the drawing is written into the page itself rather than referenced as a file. */
    private boolean inlined;

    public boolean isInlined() {
        return inlined;
    }

    public void setInlined(boolean inlined) {
        this.inlined = inlined;
    }

    /** Whether the drawing was changed in the editor after it was placed. */
    private boolean modified;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
