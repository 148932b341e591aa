/*
 * Smaller image background editor with the same import and SVG rasterizing path as the larger
 * image file control, but with no library link or resource id. Imported or chosen files go through
 * setImagePath, which calls applyImage with the image path and, for SVGs, the source path. It
 * keeps a flag for whether a preview is shown.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.Size;
import com.synezo.evc.utils.ImageCache2;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.biginputimagefile.AbstractImageBackgroundEditor;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.io.File;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.image.Image;
import javafx.stage.Window;

public class SmallInputImageFileControl extends AbstractImageBackgroundEditor {

    /**
     * Identifier string for this control type.
     */
    public static final String ID = "SmallInputImageFile";
    
    /**
     * Only a null file is ignored; any other file goes on to setImagePath.
     */
    @Override
    public void importFile(File f) {
        if (f != null) {
            setImagePath(f.getAbsolutePath());
        }
    }

    /**
     * Same rules as the larger control. Null or unsupported paths are ignored. SVGs are rasterized
     * at getDefaultSize(). A failed rasterization shows an error and still calls applyImage with a
     * null image.
     */
    public void setImagePath(String path) {

        String svgFile = "";
        String imageFile = "";
        if (path != null && isSupportedFile(path)) {
            // Case-sensitive, so ".SVG" files are treated as ordinary images.
            if (Boolean.valueOf(path.endsWith(".svg"))) {
                Size defaultSize = getDefaultSize();
                imageFile = ThreadUtils.rasterizeSvg(path, defaultSize.width, 
                        defaultSize.height, null, false);
                if (imageFile == null) {
                    IconMessageDialog.showError(Messages.getMessage("SVGImage.errorTitle"),
                            Messages.getMessage("SVGImage.errorMessage"));
                }
                else {
                    svgFile = path;
                }
            }
            else {
                imageFile = path;
            }
            applyImage(imageFile, svgFile);
        }
    }

    /**
     * Previews come from the cache sized to 100 by 100.
     */
    @Override
    public Image loadImage(String path) {
        return ImageCache2.getInstance().loadSizedImage(path,
                new Point2D(100, 100));
    }

    /**
     * A path counts as loadable only if a full image load succeeds.
     */
    @Override
    public boolean canLoad(String path){
        return (ThreadUtils.loadImage(path) != null);
    }
    
    /**
     * -1 by -1 is what SVG rasterizing receives unless a subclass overrides this.
     */
    protected Size getDefaultSize() {
        return new Size(-1, -1);
    }

    @Override
    public List<String> getExtensions() {
        return ImageFile.getImageExtensions();
    }

    /**
     * Unlike the larger control, the chooser has no extension filter and uses the chooser's title.
     */
    @Override
    protected File chooseFile(Window owner) {
        return FileChooserUtils.getInstance()
                .showDialog(FileChooserUtils.FileChooserType.SHOW_OPEN,
                        owner,
                        fileChooser.getTitle(),
                        null,
                        FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
                        null);
    }

    /** Whether the chosen image is shown as a preview beside the path. */
    private boolean showPreview = false;

    /**
     * Only stores the flag; nothing else in this class reads it.
     */
    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public boolean isShowPreview() {
        return showPreview;
    }
}
