package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Image;

/**
 * Replaces the caption under the image with a combobox-like panel: a text label and an arrow.
 */
public class ComboFigure extends ImageCaptionFigure {

    /** Represents the combobox. */
    private Figure body;

    /** Represents the arrow of the combobox. */
    private ImageFigure arrowFigure;

    /** Represents the frame of the figure. */
    private Figure panel;

    /** The label for the combobox. */
    private Label label2;

    /** Image used for the combo arrow. */
    final static Image arrowImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.pcontrolsDir + "pcombo" + File.separator 
                + "arrow_grey.png"));
  
    /** Used when the element is disabled. */
    final static Image disabledArrowImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.pcontrolsDir + "pcombo" + File.separator
                    + "arrow_grey_disabled_light.png"));
    
    /**
     * Builds the figure, creates the content grid.
     *
     * @param image image for the top of the figure
     */
    public ComboFigure(Image image) {
        super(image);
    }

    /**
     * Builds the figure, creates the content grid.
     *
     * @param image image for the top of the figure
     */
    public ComboFigure(Image image, boolean circled) {
        super(image, circled);
    }

    /**
     * Runs from the superclass constructor. The fields set here have no initializers, so the
     * subclass constructor does not reset them to null afterwards.
     */
    @Override
    protected void initLabel() {
        body = createPanel();
        content.add(body);
        content.setConstraint(body, new GridData(GridData.FILL,
                GridData.BEGINNING, true, false));
    }

    /**
     * Set the text in lower part.
     *
     * @param name text to display
     */
    public void setComboText(String name) {
        // label2 exists only after createPanel has run, which initLabel does during construction.
        label2.setText(name);
    }

    /**
     * Get the text in lower part.
     *
     * @return text displayed
     */
    public String getComboText() {
        return label2.getText();
    }

    /**
     * Creates the combo panel holding the label and the arrow.
     * @return The panel.
     */
    public Figure createPanel() {
        // Each call builds new figures and repoints label2, panel and arrowFigure at them. Only
        // the panel made in initLabel is added to content.
        label2 = new Label();
        label2.setFont(ThemeResources.openSansRegular7);
        label2.setBackgroundColor(ThemeResources.panelBackground);
        label2.setOpaque(true);

        panel = new Figure();
        // Two columns. Add order decides the column, so the label comes first and the arrow
        // second.
        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.horizontalSpacing = 0;
        panel.setLayoutManager(gl);
        panel.setBackgroundColor(ThemeResources.panelBackground);
        panel.setOpaque(true);

        label2.setTextAlignment(PositionConstants.CENTER);
        label2.setLabelAlignment(PositionConstants.LEFT);
        // The 4 px left margin on the label mirrors the 4 px right margin on the arrow.
        label2.setBorder(new MarginBorder(0, 4, 0, 0));

        arrowFigure = new ComboArrowFigure(this, arrowImage);
        arrowFigure.setBorder(new MarginBorder(0, 0, 0, 4));
        arrowFigure.setBackgroundColor(ThemeResources.panelBackground);
        arrowFigure.setOpaque(true);

        panel.add(label2);
        panel.add(arrowFigure);
        // The label takes all remaining width, and the arrow keeps its image size at the end of
        // the row.
        panel.setConstraint(label2, new GridData(GridData.FILL,
                GridData.BEGINNING, true, false));
        
        panel.setConstraint(arrowFigure, new GridData(GridData.END,
        				GridData.CENTER, false, false));

        return panel;
    }

    /**
     * @return Returns the arrow.
     */
    public ImageFigure getArrow() {
        return arrowFigure;
    }

    /**
     * @return Returns the panel.
     */
    public Figure getPanel() {
        return panel;
    }

    /**
     * Sets the alignment of the image.
     * @param horizontalAlignment Horizontal alignment.
     * @param verticalAlignment Vertical alignment.
     */
    public void setGridAlignment(int horizontalAlignment, int verticalAlignment) {
        // The image is a direct child of content only in the two-argument constructor. In the
        // other it sits inside the draw layer.
        content.setConstraint(this.imageFigure, new GridData(horizontalAlignment,
                verticalAlignment, false, true));
    }
}
