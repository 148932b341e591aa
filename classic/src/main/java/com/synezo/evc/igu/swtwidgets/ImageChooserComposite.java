/*
 * Image picker composite. With no image it shows a DropItem2 button; once an image is loaded it
 * shows a preview plus a toolbar with a browse item and a delete item instead. setImagePath loads
 * the image through FigureStyleUtil, swaps which widgets are visible and laid out, and disposes
 * the image it replaces. The composite owns the current Image and disposes it with itself.
 * chooseFile opens a PFileDialog filtered by the allowed extensions, turns an SVG into a PNG path
 * first, and then informs the registered TextCallbacks.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.pcontrols.ImagePreviewControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ImageChooserComposite extends PComposite {

    /**
     * Empty string means no image; it is set only to a path whose image actually loaded.
     */
    protected String                        imagePath    = "";

    protected PFileDialog                   fileDialog;
    protected DropItem2                    dropItem;

    protected PComposite                    toolContainer;
    protected ImagePreviewControl           preview;
    protected ToolBar                       toolBar;
    protected ToolItem                      dotsItem;
    protected ToolItem                      deleteItem;


    protected Image                         image;
    /**
     * Semicolon-separated file patterns, handed to the dialog as a single filter.
     */
    private String extensions;
    /**
     * Callbacks told after chooseFile picks a file; PairCallback instances get both paths for an
     * SVG.
     */
    protected List<TextCallback> listeners    = new ArrayList<TextCallback>();

    public ImageChooserComposite(PComposite parent) {
        this (parent ,false);
    }
    /**
     * Vector mode appends the SVG pattern to the permitted types after the extensions are stored.
     */
    public ImageChooserComposite(PComposite parent, boolean isVectorial) {
        this (parent,EVCImage.getPermittedTypesAsString());
        if(isVectorial){
        	extensions += ";*.svg";
        }
    }

    public ImageChooserComposite(PComposite parent, String extensions) {
        super(parent, SWT.NONE);
        this.extensions = extensions;
    }

    /**
     * Size of the preview, 24 by 24; subclasses can override it.
     */
    protected Point getButtonSize() {
        return new Point(24, 24);
    }

    @Override
    protected void createComposition() {
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);
        if (GefUtilities.macPlatform)
            this.setBackground(getTheme().getBackgroundColor());
        preview = new ImagePreviewControl(this);
        // The preview starts hidden and excluded from the grid, so it takes no space until
        // updateVisibility shows it.
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gd.widthHint = getButtonSize().x;
        gd.heightHint = getButtonSize().y;
        gd.exclude = true;
        preview.setVisible(false);

        preview.setLayoutData(gd);
        ((GridData) preview.getLayoutData()).exclude = true;
        preview.setVisible(false);

        // Entry button, shown while no image is set.
        dropItem = new DropItem2(this, SWT.NONE);
		dropItem.setText(Messages2.getMessage("ImageContentCompo.1"));
		dropItem.setLayoutData(new GridData(SWT.BEGINNING,GridData.CENTER,false,true));
		dropItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png")));

        // Holds the toolbar; it stays hidden and excluded until an image is present.
        toolContainer = new PComposite(this, SWT.NONE);
        GridLayout layoutToolContainer = new GridLayout();
        layoutToolContainer.marginHeight = 0;
        layoutToolContainer.marginWidth = 0;
        layoutToolContainer.verticalSpacing = 0;
        toolContainer.setLayout(layoutToolContainer);
        toolContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        toolContainer.setVisible(false);
        ((GridData) toolContainer.getLayoutData()).exclude = true;

        createToolBar();

        preview.addMouseListener(new ResizeMouseAdapter(this));

        dropItem
            .addSelectionListener(new ResizeSelectionListener(this));

    }

    protected void createToolBar() {
        toolBar = new ToolBar(toolContainer, SWT.FLAT);

        GridData toolBarGrideData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        toolBar.setLayoutData(toolBarGrideData);

        createToolItems();
    }

    protected void createToolItems() {

        dotsItem = new ToolItem(toolBar, SWT.PUSH);
        // Picks the icon by theme: the dark variant uses dots_ico.png, and any other variant uses
        // dots_ico_dark.png.
        if (getTheme().getVariant().equals(ThemeVariant.DARK)) {
            dotsItem.setImage(ResourceManager
                .getImage(EVCPlugin
                    .getImageDescriptor(ThemeResources.propertiesDir
                        + "dots_ico.png")));
        } else {
            dotsItem.setImage(ResourceManager
                .getImage(EVCPlugin
                    .getImageDescriptor(ThemeResources.propertiesDir
                        + "dots_ico_dark.png")));
        }

        toolBar.setBackground(getTheme().getBackgroundColor());

        deleteItem = new ToolItem(toolBar, SWT.PUSH);
        deleteItem
            .setImage(ResourceManager
                .getImage(EVCPlugin
                    .getImageDescriptor(ThemeResources.propertiesDir
                        + "delete_icon.png")));

        dotsItem.addSelectionListener(new RestoreSelectionListener(this));
        deleteItem.addSelectionListener(new ClearSelectionListener(this));
    }

    protected boolean hasImage() {

        // An image counts only while it is non-null and not disposed.
        if (image != null && !image.isDisposed())
            return true;
        else
            return false;
    }

    protected void updateVisibility() {
        // The entry button and the preview with its toolbar are mutually exclusive. Each hidden
        // widget is also excluded so the grid gives it no space, and then the layout is redone
        // down the tree.
        boolean hasImage = hasImage();
        ((GridData) dropItem.getLayoutData()).exclude = hasImage;
        dropItem.setVisible(!hasImage);
        ((GridData) toolContainer.getLayoutData()).exclude = !hasImage;
        toolContainer.setVisible(hasImage);
        ((GridData) preview.getLayoutData()).exclude = !hasImage;
        preview.setVisible(hasImage);
        preview.setImage(hasImage ? image : null);
        layout(true, true);
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Setting the current path again does nothing. A null, empty or unreadable path, or one whose
     * load returns null, clears the image and leaves imagePath as "". For example, "a.png" loads
     * and is kept, while a file with no readable image data clears both.
     */
    public void setImagePath(String path) {

        if (imagePath == null && path == null) {
            return;
        }

        if (path != null && path.equals(imagePath)) {
            return;
        }

        Image oldImage = image;
        // isValidImage already reads the image data once, so a valid file is read twice.
        if (path != null && !path.equals("") && isValidImage(path)) {
            image = FigureStyleUtil.loadImage(path);
            imagePath = image != null ? path : "";
        } else {
            image = null;
            imagePath = "";
        }

        updateVisibility();
        // The old image is disposed only after the preview has been switched to the new one, and
        // only when it was actually replaced.
        if (oldImage != null && oldImage != image && !oldImage.isDisposed()) {
            oldImage.dispose();
        }

   }

    /**
     * True when FigureStyleUtil can read image data from the path.
     */
    protected boolean isValidImage(String path) {
        if (FigureStyleUtil.loadImageData(path) != null) {
            return true;
        } else {
            return false;
        }
    }

    protected EVCDimension getImageDimension() {
        // Default size of -1 by -1, handed to SVG transcoding; subclasses can supply a real size.
        return new EVCDimension(-1, -1);
    }

    protected void chooseFile(Point location) {
        fileDialog = new PFileDialog(getShell(), SWT.OPEN);
        fileDialog.setFilterExtensions(new String[] { extensions });
        // A cancelled dialog returns null and leaves everything unchanged.
        String newFile = fileDialog.open();
        String oldFile = "";
        if (newFile != null && acceptsFile(newFile)) {
            // An SVG is recognised by a case-sensitive .svg suffix.
            Boolean notify = newFile.endsWith(".svg");
            String aux = newFile;
            if (notify) {
                EVCDimension d = getImageDimension();
                aux = FigureStyleUtil.transcodeSvgToPngPath(newFile, d.width,d.height,null,false);
				// If transcoding yields no path, a warning is shown and setImagePath(null) then
				// clears the image. SVG listeners still receive the original path, paired with
				// null.
				if (aux ==null){
					MessageDialog2 mDialog = new MessageDialog2(Display.getDefault().getActiveShell(), Messages2.getMessage("SVGImage.errorTitle"),DialogType.WARNING , Messages2.getMessage("SVGImage.errorMessage"), new String[]{"Ok"},0,0);
			        mDialog.openDialog();
				}
            }
            setImagePath(aux);
            if (notify) {
            	// Notify SVG
            	notifySvgListeners(newFile, aux);
            } else {
            	// Regular notifiers
            	notifyListeners();
            }
        }
    }

    /**
     * Hook to refuse a chosen file; the default accepts every file.
     */
    protected boolean acceptsFile(String newFile) {
        return true;
    }

    /* PUBLIC LOGIC */
    @Override
    public void dispose() {
        // The image this composite owns is freed after the widget tree.
        super.dispose();
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }

    public void addListener(TextCallback listener) {
        this.listeners.add(listener);
    }

    public void removeListener(TextCallback listener) {
        this.listeners.remove(listener);
    }

    /**
     * Receives the original SVG path first and the transcoded path second. Callbacks that are not
     * PairCallback just get the resulting imagePath.
     */
    protected void notifySvgListeners(String oldFile, String newFile) {
        for (TextCallback callback : listeners) {
        	if (callback instanceof PairCallback) {
                ((PairCallback)callback).onPair(oldFile, newFile);
			} else {
				callback.accept(imagePath);
			}
        }
    }
    
    protected void notifyListeners() {
        for (TextCallback callback : listeners) {
        	// Each callback gets the current imagePath, which is "" when the load failed.
        	callback.accept(imagePath);
        }
    }
    
    public ToolBar getToolBar(){
    	return this.toolBar;
    }
    
    public DropItem2 getDropItem(){
    	return this.dropItem;
    }
    
    public ImagePreviewControl getPreview(){
    	return this.preview;
    }
}
