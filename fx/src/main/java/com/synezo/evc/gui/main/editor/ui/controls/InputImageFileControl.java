/*
 * Image file input control that takes an image from a file chooser or an import, rasterizes SVGs
 * to an image file, and hands both paths to applyImage. It also tracks an optional link to a
 * widget library, shown through a tooltip, and an optional resource id. Importing a file clears
 * the library link first.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.utils.ImageCache2;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.biginputimagefile.InputImageFile;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.io.File;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.stage.Window;

public class InputImageFileControl extends InputImageFile {

    /**
     * Identifier string for this control type.
     */
    public static final String ID = "InputImageFile";
    /**
     * Uuid of the linked widget library, or null when the image is not linked.
     */
    private String linkedUuid;
    /**
     * Created once and installed on or removed from the control by setLinkedLibraryItem.
     */
    protected StyledTooltip tooltip = ControlFactory.createNode(StyledTooltip.class);
    
    /**
     * The link is cleared first, so an imported file is never shown as linked to a library.
     */
    @Override
    public void importFile(File f) {
        if (f != null) {
            setLinkedLibraryItem(null);
            setImagePath(f.getAbsolutePath());
        }
    }

    /**
     * Null or unsupported paths are ignored and applyImage is not called.
     */
    public void setImagePath(String path) {

        String svgFile = "";
        String imageFile = "";
        if (path != null && isSupportedFile(path)) {
            // The test is case-sensitive: a path ending in ".SVG" is handled as an ordinary image.
            if (Boolean.valueOf(path.endsWith(".svg"))) {
                // The size from getDefaultSize, -1 by -1 here, is passed to the rasterizer.
                Size defaultSize = getDefaultSize();
                imageFile = ThreadUtils.rasterizeSvg(path, defaultSize.width, 
                        defaultSize.height, null, false);
                // If rasterizing fails, the error dialog is shown and applyImage still runs, with a
                // null image and an empty SVG path.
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
            // For non-SVG files svgFile stays empty, so applyImage gets the plain path only.
            applyImage(imageFile, svgFile);
        }
    }

    @Override
    public List<String> getExtensions() {
        return ImageFile.getImageExtensions();
    }
    
    /**
     * Subclasses override this to give SVG rasterizing a target size.
     */
    protected Size getDefaultSize() {
        return new Size(-1, -1);
    }

    /**
     * Previews are loaded through the cache sized to 100 by 100.
     */
    @Override
    public Image loadImage(String path) {
        return ImageCache2.getInstance().loadSizedImage(path,
                new Point2D(100, 100));
    }

    /**
     * A path is loadable only if a full image load returns something.
     */
    @Override
    public boolean canLoad(String path){
        return (ThreadUtils.loadImage(path) != null);
    }
    
    /**
     * A null library clears the uuid and removes the tooltip; otherwise the tooltip shows the
     * library name and the last part of its storage root folder.
     */
    public void setLinkedLibraryItem(WidgetLibrary lib) {
        linkedUuid = null;
        if (lib != null) {
            linkedUuid = lib.getUuid();
            tooltip.setText("Linked with " + lib.getName() + 
                    ": " + new File(lib.getStorage().getRootDir()).getName());
            Tooltip.install(this, tooltip);
        }
        else {
            Tooltip.uninstall(this, tooltip);
        }
    }

    public String getLinkedUuid() {
        return linkedUuid;
    }

    /**
     * "*.svg" is added to the listed image extensions so SVGs can be picked.
     */
    @Override
    protected File chooseFile(Window owner) {
        List<String> supportedFormats = getExtensions();
        supportedFormats.add("*.svg");
        return FileChooserUtils.getInstance()
                .showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_OPEN,
                        owner,
                        null,
                        null,
                        FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
                        Messages.getMessage("SVGImage.images"),
                        supportedFormats.toArray(new String[0]));
    }

    /** The id of the library resource the shown image was taken from, or null. */
    private Object resourceId;

    public Object getSelectedResource() {
        return resourceId;
    }

    public void setResourceId(Object resourceId) {
        this.resourceId = resourceId;
    }

    /** In compact mode the control carries the "compact" style class. */
    public void setCompactMode(boolean compact) {
        // Removing first means repeated calls never leave the class on twice.
        getStyleClass().remove("compact");
        if (compact) {
            getStyleClass().add("compact");
        }
    }
}
