package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * This figure defines an parenthesis figure.
 * The parenthesis would be displayed conditionally.
 */
public class ParenthesisFigure extends ExpressionFrameFigure implements HighlightableFigure {

    /**
     * Points to the left parenthesis.
     */
    public static final Image leftParenImage = ResourceManager.a(EVCPlugin
            .getImageDescriptor(ThemeResources.dialogsDir
                    + "expressions" + File.separator + "parenthesi_left.png")); 

    /**
     * Points to the right parenthesis.
     */
    public static final Image rightParenImage = ResourceManager.a(EVCPlugin
            .getImageDescriptor(ThemeResources.dialogsDir 
                    + "expressions" + File.separator
                    + "parenthesi_right.png")); 


    private Figure leftBox;
    private Figure rightBox;
    private ImageFigure leftParen;
    private ImageFigure rightParen;
    private ExpressionFrameFigure content2;
    private MouseMotionListener motionListener;

    /**
     * Builds the figure, creates the content grid.
     *
     * @param image image for the top of the figure
     */
    public ParenthesisFigure(Image image) {

        // Five columns: left parenthesis, left box, content2, right box, right parenthesis. The
        // columns follow add order, so the children must be added in this sequence.
        GridLayout layout = new GridLayout(5, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 6;
        content.setLayoutManager(layout);

        leftParen = new ImageFigure();
        content.add(leftParen);
        content.setConstraint(leftParen, new GridData(GridData.BEGINNING,
                GridData.BEGINNING, false, false));
        // Stays hidden, with no image, until setParenthesesVisible(true) is called.
        leftParen.setVisible(false);

        leftBox = new Figure();
        content.add(leftBox);

        // A default GridLayout has one column, so children added to the box stack vertically.
        leftBox.setLayoutManager(new GridLayout());
        ((GridLayout) (leftBox.getLayoutManager())).marginHeight = 0;
        ((GridLayout) (leftBox.getLayoutManager())).marginWidth = 0;
        ((GridLayout) (leftBox.getLayoutManager())).horizontalSpacing = 0;
        content.setConstraint(leftBox, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, false));

        // The cast assumes ExpressionFrameFigure starts with a GridLayout. The 16 px margin adds
        // space above and below the image.
        content2 = new ExpressionFrameFigure();
        ((GridLayout) (content2.getLayoutManager())).marginHeight = 16;
        ImageFigure image2 = new ImageFigure();
        image2.setImage(image);
        content2.addChild(image2);
        content.add(content2);
        // Only this variant lets content2 grab extra vertical space.
        content.setConstraint(content2, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, true));

        rightBox = new Figure();
        content.add(rightBox);

        rightBox.setLayoutManager(new GridLayout());
        ((GridLayout) (rightBox.getLayoutManager())).marginHeight = 0;
        ((GridLayout) (rightBox.getLayoutManager())).marginWidth = 0;
        ((GridLayout) (rightBox.getLayoutManager())).horizontalSpacing = 0;
        content.setConstraint(rightBox, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, false));

        rightParen = new ImageFigure();
        content.add(rightParen);
        content.setConstraint(rightParen, new GridData(GridData.BEGINNING,
                GridData.BEGINNING, false, false));
        rightParen.setVisible(false);
    }

    /**
     * Builds the figure, creates the content grid.
     */
    public ParenthesisFigure() {

        GridLayout layout = new GridLayout(5, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 6;
        content.setLayoutManager(layout);

        leftParen = new ImageFigure();
        content.add(leftParen);
        content.setConstraint(leftParen, new GridData(GridData.BEGINNING,
                GridData.BEGINNING, false, false));
        leftParen.setVisible(false);

        leftBox = new Figure();
        content.add(leftBox);

        leftBox.setLayoutManager(new GridLayout());
        ((GridLayout) (leftBox.getLayoutManager())).marginHeight = 0;
        ((GridLayout) (leftBox.getLayoutManager())).marginWidth = 0;
        ((GridLayout) (leftBox.getLayoutManager())).horizontalSpacing = 0;
        content.setConstraint(leftBox, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, false));

        // Without an image, the centre column holds a placeholder that does not grab vertical
        // space.
        content2 = new TextFlowFigure();
        content.add(content2);
        content.setConstraint(content2, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, false));

        rightBox = new Figure();
        content.add(rightBox);

        rightBox.setLayoutManager(new GridLayout());
        ((GridLayout) (rightBox.getLayoutManager())).marginHeight = 0;
        ((GridLayout) (rightBox.getLayoutManager())).marginWidth = 0;
        ((GridLayout) (rightBox.getLayoutManager())).horizontalSpacing = 0;
        content.setConstraint(rightBox, new GridData(GridData.CENTER,
                GridData.BEGINNING, false, false));

        rightParen = new ImageFigure();
        content.add(rightParen);
        content.setConstraint(rightParen, new GridData(GridData.BEGINNING,
                GridData.BEGINNING, false, false));
        rightParen.setVisible(false);
    }

    /**
     * Sets the parenthesis visible.
     * @param visible boolean
     */
    public void setParenthesesVisible(Boolean visible) {
        // visible is a Boolean, so a null value throws NullPointerException when unboxed here.
        if (visible) {
            leftParen.setImage(leftParenImage);
            rightParen.setImage(rightParenImage);
            leftParen.setVisible(true);
            rightParen.setVisible(true);
        } else {
            // The images are cleared as well as hidden, so the hidden parentheses report no image
            // size.
            leftParen.setImage(null);
            rightParen.setImage(null);
            leftParen.setVisible(false);
            rightParen.setVisible(false);
        }
    }

    /**
     * Add a child to the left box.
     *
     * @param child left expression
     */
    public void addLeftChild(IFigure child) {
        // Children added to the same box stack top to bottom in the order they are added.
        leftBox.add(child);
    }

    /**
     * Add a child to the right box.
     *
     * @param child right expression
     */
    public void addRightChild(IFigure child) {
        rightBox.add(child);
    }
    /**
     * Remove a child from the left box.
     *
     * @param child left expression
     */
    public void removeLeftChild(IFigure child) {
        // Figure.remove throws IllegalArgumentException if the figure is not a child of this box.
        leftBox.remove(child);
    }

    /**
     * remove a child from the right box.
     *
     * @param child right expression
     */
    public void removeRightChild(IFigure child) {
        rightBox.remove(child);
    }

    /**
     * Get the bounds of the content figure.
     * @return Rectangle
     */
    public Rectangle getContentBounds() {
        // Bounds are assigned by layout, so before the first layout they are empty.
        return content2.getBounds();
    }

    /**
     * Get the content of the figure.
     */
    public Figure getContent2() {
        return content2;
    }

    /**
     * Get the figure in the centre of the parentheses, the one that is selected as content.
     */
    public IFigure hasCloseButton() {
        return content2;
    }

    /**
     * Outlines the whole figure while it is highlighted.
     *
     * @param selected Boolean
     */
    public void setHighlighted(Boolean selected) {
        setBorder(selected ? new LineStyleBorder(1, ColorConstants.red, Graphics.LINE_DOT) : null);
    }

    /**
     * Outlines the centre figure while it is selected.
     *
     * @param selected boolean
     */
    public void setContentSelected(boolean selected) {
        content2.setBorder(selected ? new LineStyleBorder(1, ColorConstants.red, Graphics.LINE_DOT) : null);
    }

    /**
     * Shows a hand cursor over the centre figure; the figure has no close button.
     */
    public void attachListeners(AbstractGraphicalEditPart editPart, boolean isFirst) {
        if (motionListener == null) {
            motionListener = new HoverCursorListener(this);
            content2.addMouseMotionListener(motionListener);
        }
    }

}
