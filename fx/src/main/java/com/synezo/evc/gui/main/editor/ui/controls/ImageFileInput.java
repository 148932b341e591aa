/*
 * An image file picker control. A chosen or given file is checked against ImageFile's supported
 * extensions. SVG files are first rasterised through ThreadUtils to a path, and the result goes to
 * applyImage along with the original SVG path. Previews load through ImageCache2, bounded to 100
 * by 100. The placeholder background comes from a bundled icon, and setLibrary adds or removes a
 * tooltip naming a linked library.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.utils.ImageCache2;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.biginputimagefile.BigInputImageFile;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.stage.Window;

public class ImageFileInput extends BigInputImageFile
{
    public static final String ID = "BigInputImageFile";

    @Override
    public void importFile(File file)
    {
        if(file != null)
        {
            loadImagePath(file.getAbsolutePath());
        }
    }

    /**
     * A null or unsupported name does nothing. A raster file is applied with its own path and an
     * empty original path.
     */
    public void loadImagePath(String fileName)
    {
        String filePath = "";
        String originalPath = "";

        if( fileName != null && isSupportedFile(fileName)) {

            // The test is case-sensitive, so a name ending in ".SVG" takes the raster branch.
            if (Boolean.valueOf(fileName.endsWith(".svg"))) {
                Size size = getDefaultSize();
                // Rasterises at getDefaultSize; here both sides are -1, and subclasses can give a
                // size.
                filePath = ThreadUtils.rasterizeSvg(fileName, size.width, size.height, null, false);
                // A failed rasterisation shows an error dialog and still calls applyImage, with
                // both paths empty.
                if( filePath == null) {
                    filePath = "";
                    IconMessageDialog.showError(Messages.getMessage("SVGImage.errorTitle"),
                            Messages.getMessage("SVGImage.errorMessage"));
                } else {
                    originalPath = fileName ;
                }
            } else{
                filePath = fileName;
            }

            applyImage(filePath, originalPath);
        }
    }

    @Override
    public List<String> getExtensions()
    {
        return ImageFile.getSupportedExtensions();
    }

    protected Size getDefaultSize()
    {
        return new Size(-1.0, -1.0);
    }

    @Override
    public Image loadImage(String fileName)
    {
        // Preview images are loaded through the shared cache within a 100 by 100 bound, not at
        // full size.
        return ImageCache2.getInstance().loadSizedImage(fileName, new Point2D(100.0, 100.0));
    }

    @Override
    public boolean canLoad(String imageName)
    {
        // A name is loadable only when ThreadUtils.loadImage returns an image for it.
        if(ThreadUtils.loadImage(imageName) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected Background getDefaultBackground()
    {
        try
        {
            // The placeholder icon is placed at the top left and not repeated. The last
            // BackgroundSize flag is cover, so it is scaled to cover the control.
            Image placeholderImage = new Image(AppPaths.getBundleFile("resources/base-big-image-icon@2x.png")
                                                       .toURI()
                                                       .toString());
            BackgroundPosition backgroundPosition = new BackgroundPosition(Side.LEFT, 0, false, Side.TOP, 0, false);

            BackgroundSize backgroundSize = new BackgroundSize(BackgroundSize.AUTO, BackgroundSize.AUTO, false, false, false, true);

            BackgroundImage backgroundImage = new BackgroundImage(placeholderImage, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, backgroundPosition, backgroundSize);
            return new Background(new BackgroundImage[] { backgroundImage });
        }
        catch (IOException e)
        {
            // If the bundle file cannot be resolved, the error is printed and the control gets a
            // null default background.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected File chooseFile(Window owner)
    {
        FileChooserUtils prefManager = FileChooserUtils.getInstance();
        // Shows an open dialog tied to the images directory category of the shared file chooser
        // utility.
        return prefManager.showDialogWithChooser(FileChooserUtils.FileChooserType.SHOW_OPEN, owner, fileChooser, FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES);
    }

    /** Whether the shown image is stored inside the project rather than linked to its file. */
    private boolean embedded;

    public void setEmbedded(boolean embedded)
    {
        this.embedded = embedded;
    }

    public boolean isEmbedded()
    {
        return embedded;
    }

    public void setLibrary(WidgetLibrary library)
    {
        // Only the tooltip changes here; unlike the colour combo, no linked uuid is stored.
        if(library != null)
        {
            tooltip.setText("Linked with " + library.getName() + ": " + new File(library.getStorage().getRootDir()).getName());
            Tooltip.install(this, tooltip);
        }
        else
        {
            Tooltip.uninstall(this, tooltip);
        }
    }
}
