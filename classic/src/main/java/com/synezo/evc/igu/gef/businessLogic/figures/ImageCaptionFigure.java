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
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Image;

/**
 * This figure defines an image on the top and caption in the low.
 */
public class ImageCaptionFigure extends ExpressionFrameFigure {

    /**
     * Reassigned in every constructor. Subclasses read it to change the image's grid constraint.
     */
    protected Figure imageFigure;
    private Label label;

    /**
     * Transparent circle drawn over the image.
     */
    public final Image circleImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.dialogsDir + "expressions" + File.separator
                    + "circle_transparent.png")); 

    /**
     * Builds the figure, creates the content grid.
     *
     * @param image image for the top of the figure
     */
    public ImageCaptionFigure(Image image) {
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        content.setLayoutManager(layout);

        // A StackLayout paints all children in the same area, so the circle overlay covers the
        // image.
        Figure drawLayer = new Figure();
        drawLayer.setLayoutManager(new StackLayout());
        content.add(drawLayer);
        content.setConstraint(drawLayer,
                new GridData(GridData.CENTER, GridData.BEGINNING, false, true));

        imageFigure = new ImageFigure(image);
        drawLayer.add(imageFigure);
        drawLayer.setConstraint(imageFigure,
                new GridData(GridData.CENTER, GridData.BEGINNING, false, true));
        // Added after the image because a StackLayout paints children in add order, so the circle
        // is drawn on top.
        ImageFigure circle = new ImageFigure(circleImage);
        drawLayer.add(circle);
        drawLayer.setConstraint(circle,
                new GridData(GridData.CENTER, GridData.BEGINNING, false, true));

        // initLabel is overridable and runs from this constructor. An override runs before the
        // subclass constructor body.
        initLabel();
        content.setPreferredSize(80, 100);
    }
    
    /**
     * Builds the figure, creates the content grid.
     *
     * @param image image for the top of the figure
     */
    public ImageCaptionFigure(Image image, boolean circled) {
        // This overload puts the image directly in the grid, with no draw layer and no circle
        // overlay.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        content.setLayoutManager(layout);

        imageFigure = new ImageFigure(image);
        content.add(imageFigure);
        content.setConstraint(imageFigure,
                new GridData(GridData.CENTER, GridData.BEGINNING, false, true));

        initLabel();
        content.setPreferredSize(80, 100);
    }

    /**
     * The content grid has one column, so the label sits below the image. The 80 width hint
     * matches the 80 preferred width of the content.
     */
    protected void initLabel() {
        label = new Label();
        label.setFont(ThemeResources.openSansRegular7);
        content.add(label);
        GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
        gd.widthHint = 80;
        content.setConstraint(label, gd);
    }

    /**
     * Set the text in lower part.
     *
     * @param name text to display
     */
    public void setLabelText(String name) {
        // label is created only by this class's initLabel. ComboFigure replaces that method, so
        // label stays null there and this call throws.
        label.setText(name);
    }

    /**
     * Get the text in lower part.
     * @return text displayed
     */
    public String getLabelText() {
        return label.getText();
    }   

}
