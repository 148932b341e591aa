package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.RootTreeItem;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Action to view the page hierarchy in png format.
 */
public class ExportImageAction extends Action implements MetricsSource {

    /** panel that contains the hierarchy tree. */
    private PaletteTreeView paletteTree;
    /** path where to save the image; may be null. */
    private String savePath;
    /** boolean value which determines if we save the file */
    private boolean saveToFile;

    /** screenshot of the tree. */
    private ImageData imageData;

    /**
     * Constructor.
     * @param tree  panel that contains the hierarchy tree.
     * @param path where to save the image; may be null.
     * @param saveToFile should we save the image on disk? 
     */
    public ExportImageAction(PaletteTreeView tree, String path, boolean saveToFile) {
        this.paletteTree = tree;
        this.savePath = path;
        this.saveToFile = saveToFile;
    }

    /**
     * @see Action#run()
     */
    @Override
    public void run() {
        RootTreeItem fig = (RootTreeItem) paletteTree.createContentFigure();
        // Export mode is switched off again at the end of run(), and the tree is then revalidated.
        fig.setExporting(true);

        // Layout and validation run before the size is read, so the image matches the current
        // tree.
        paletteTree.getParent().layout();
        paletteTree.getCanvas().getLightweightSystem().getRootFigure().validate();

        // The image is exactly the figure's size. A zero width or height makes SWT's Image
        // constructor throw.
        Image swtImage = new Image(Display.getDefault(), fig.getSize().width, fig.getSize().height);
        GC gc = new GC(swtImage);
        ImageData imageData[] = new ImageData[1];
        try {
            // Draw2D painting is routed through this adapter onto the SWT GC.
            Graphics g = new AwtPathConverter(gc);
            fig.paint(g);

            // getImageData returns a copy of the pixels, so it stays valid after the image is disposed
            // below.
            imageData[0] = swtImage.getImageData();

            ImageLoader imgLoader = new ImageLoader();
            imgLoader.data = imageData;

            if (saveToFile) {
                // savePath must be non-null whenever saveToFile is set.
                imgLoader.save(savePath, SWT.IMAGE_PNG);
            }
        } finally {
            gc.dispose();
            swtImage.dispose();

            fig.setExporting(false);
            paletteTree.getCanvas().getLightweightSystem().getRootFigure().revalidate();
        }

        this.imageData = imageData[0];

        // Metrics are sent with no parameters; getMetricParams also returns null.
        saveMetrics(null);
    }

    /**
     * Gets the pallette image data.
     * @return imageData
     */
    public ImageData getImageData() {
        return imageData;
    }

    /**
     * @see MetricsSource#getMetricName()
     */
    @Override
    public String getMetricName() {
        return UserAction.PRINT_SITEMAP.name();
    }

    /**
     * @see MetricsSource#getMetricParams(List)
     */
    @Override
    public HashMap getMetricParams(List<OperationParameter> params) {
        return null;
    }

    /**
     * @see MetricsSource#getMetricType()
     */
    @Override
    public MetricEventType getMetricType() {
        return MetricEventType.JP_OP;
    }

    /**
     * @see MetricsSource#saveMetrics(List)
     */
    @Override
    public void saveMetrics(List<OperationParameter> list) {
        MetricsReporter.getInstance().sendOperationMetric(this, list);
    }
}
