/*
 * Shows a title label above a bordered, centred image that starts as the first image in a
 * name-to-image map. showImage later swaps in another image from that same map by name.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.swtdesigner.ResourceManager;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Preview common class, for showing a image preview.
 * 
 */
public class ImagePreviewPanel extends Composite {
    private Map<String, Image> imagesByName;

    private CLabel titleLabel;

    private CLabel imageLabel;

    public ImagePreviewPanel(Composite parent, int style, Map<String, Image> imagesByName,
            String name) {
        super(parent, style);
        assert (imagesByName.size() > 0);
        
        this.imagesByName = imagesByName;

        if (!GefResources.editorSuppressed) {
            setBackground(GefResources.BUTTON_FACE);
        }

        GridLayout panelLayout = new GridLayout();
        setLayout(panelLayout);

        titleLabel = new CLabel(this, SWT.NONE);
        titleLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, true, false));
        titleLabel.setText(name);
        if (!GefResources.editorSuppressed) {
            titleLabel.setBackground(GefResources.BUTTON_FACE);
        }
        
        Composite composite = new Composite(this, SWT.BORDER);
        composite.setLayout(new FillLayout());
        // Neither grabbing space nor filling keeps the frame at the image's own size, centred in
        // its cell.
        composite.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
        
        imageLabel = new CLabel(composite, SWT.NONE);
        imageLabel.setBackground(ResourceManager.getColor(255, 255, 255));
        // Which image appears first follows the map's iteration order: insertion order for a
        // LinkedHashMap, unspecified for a HashMap.
        imageLabel.setImage((Image) imagesByName.values().toArray()[0]);
    }

    /**
     * Called when the panel is destroyed.
     */
    @Override
    public void dispose() {
        // Only the widgets are released; the images in the map are not disposed here.
        super.dispose();
    }

    /**
     * Shows the image registered under the given name, if there is one.
     */
    public void showImage(String name) {
        // A name with no image, or mapped to null, leaves the current image showing.
        if (imagesByName.get(name) != null) {
            imageLabel.setImage(imagesByName.get(name));
        }
    }
}
