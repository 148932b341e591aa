package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

/**
 * Tree items figure.
 */
public class TreeItemFigure extends Figure {

    /**
     * Default indent width for a tree item.
     */
    public static int indentWidth = 16;

    /**
     * Horizontal spacing between the expand icon and the label.
     */
    public static final int HORIZONTAL_SPACING = 2;

    /**
     * Margin of a tree item.
     */
    public static final int MARGIN = 2;

    /**
     * The icon figure.
     */
    private ImageFigure iconFigure;

    /**
     * The label figure.
     */
    private DecoratedLabel label;

    /**
     * The expand image figure.
     */
    private ImageFigure expandIcon;

    /**
     * true if expanded.
     */
    private boolean expanded;

    /**
     * The grid data for the label. Useful to set label vertical and horizontal
     * align.
     */
    GridData labelGridData;

    /**
     * The state.
     */
    private ExpandState state = ExpandState.NONE;

    /**
     * The form figure holding the content area.
     */
    private AttributeFormFigure parent;

    /**
     * The content area.
     */
    private Figure contentArea;

    /**
     * The toolbar layout.
     */
    private ToolbarLayout toolbarLayout;

    /**
     * Image shown in the expandable state.
     */
    private Image expandedImage;

    /**
     * Image shown in the collapsable state.
     */
    private Image collapsedImage;

    /**
     * Instantiates a new tree item figure.
     *
     * @param text the name
     * @param parent the form figure
     */
    public TreeItemFigure(String text, AttributeFormFigure parent) {
        this.parent = parent;
        toolbarLayout = new ToolbarLayout(true);
        iconFigure = addHiddenIcon(this, toolbarLayout);
        contentArea = new Figure();
        // Without a form figure there is no content area child, label, expand icon or
        // labelGridData. Label, text, alignment and state methods then have nothing to work on.
        if (parent != null) {
            add(parent);
            parent.add(contentArea);
            expandIcon = addIconColumn(contentArea);
            labelGridData = new GridData(GridData.CENTER, GridData.CENTER, true,
                    true);
            label = new DecoratedLabel();
            contentArea.add(label, labelGridData);
            label.setText(text);
        }
    }

    /**
     * Lays the item out as a horizontal row with the given layout, centred on the minor axis, and
     * adds its icon first. The icon stays hidden until setIconVisible(true).
     *
     * @param item the tree item figure
     * @param toolbarLayout the item's layout
     * @return the icon figure
     */
    static ImageFigure addHiddenIcon(Figure item, ToolbarLayout toolbarLayout) {
        toolbarLayout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
        item.setLayoutManager(toolbarLayout);
        item.setOpaque(false);
        ImageFigure iconFigure = new ImageFigure();
        iconFigure.setVisible(false);
        item.add(iconFigure);
        return iconFigure;
    }

    /**
     * Lays the content area out in two columns, the expand icon in the first and the label in the
     * second, and adds the expand icon.
     *
     * @param contentArea the content area
     * @return the expand icon figure
     */
    static ImageFigure addIconColumn(Figure contentArea) {
        contentArea.setOpaque(false);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = HORIZONTAL_SPACING;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        contentArea.setLayoutManager(gridLayout);
        ImageFigure expandIcon = new ImageFigure();
        expandIcon.setOpaque(false);
        contentArea.add(expandIcon, new GridData());
        return expandIcon;
    }

    /**
     * Sets the horizontal alignment.
     *
     * @param horizontalAlignment the new horizontal alignment
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        labelGridData.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Sets the vertical alignment.
     *
     * @param verticalAlignment the new vertical alignment
     */
    public void setVerticalAlignment(int verticalAlignment) {
        labelGridData.verticalAlignment = verticalAlignment;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void paintFigure(Graphics g) {
        super.paintFigure(g);
    }

    /**
     * Sets the icon visible.
     * 
     * @param visible
     *            the new icon visible
     */
    public void setIconVisible(boolean visible) {
        iconFigure.setVisible(visible);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return label != null ? label.getText() : super.toString();
    }

    /**
     * Returns the label.
     * 
     * @return the label
     */
    public DecoratedLabel getLabel() {
        return label;
    }

    /**
     * Sets the label text.
     *
     * @param text the new text
     */
    public void setText(String text) {
        label.setText(text);
    }

    /**
     * Returns the icon figure.
     *
     * @return the icon figure
     */
    public ImageFigure getIconFigure() {
        return iconFigure;
    }

    /**
     * Sets the icon image.
     *
     * @param icon the new icon
     */
    public void setIcon(Image icon) {
        iconFigure.setImage(icon);
    }

    /**
     * Returns the expand icon.
     * 
     * @return the expand icon figure
     */
    public ImageFigure getExpandIcon() {
        return expandIcon;
    }

    /**
     * Checks if is icon visible.
     * 
     * @return true, if is icon visible
     */
    public boolean isIconVisible() {
        return iconFigure.isVisible();
    }

    /**
     * Returns the state.
     * 
     * @return the state
     */
    public ExpandState getState() {
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            the new state
     */
    public void setState(ExpandState state) {
        // A new expand icon figure replaces the old one. A figure obtained earlier from
        // getExpandIcon is detached from the content area after this.
        contentArea.remove(expandIcon);
        expandIcon = new ImageFigure();
        // EXPANDABLE shows expandedImage and COLLAPSABLE shows collapsedImage. Any other state
        // leaves the icon without an image. The images must be set before calling this.
        if (state == ExpandState.EXPANDABLE) {
            expandIcon.setImage(expandedImage);
        } else {
            if (state == ExpandState.COLLAPSABLE) {
                expandIcon.setImage(collapsedImage);
            }
        }
        // Index 0 keeps the icon in the first grid column, before the label.
        contentArea.add(expandIcon, 0);
        this.state = state;
    }

    /**
     * Checks if is expanded.
     *
     * @return true, if is expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the expanded.
     *
     * @param expanded the new expanded
     */
    public void setExpanded(boolean expanded) {
        // Only the flag is stored; neither the state nor the expand icon changes.
        this.expanded = expanded;
    }

    /**
     * Adds the toggle listener.
     */
    public void addToggleListener() {
        // Each call adds another listener, so calling it twice toggles twice per press.
        addMouseListener(new NodeToggleListener(this));
    }

    /**
     * Gets the expanded image.
     *
     * @return the expanded image
     */
    public Image getExpandedImage() {
        return expandedImage;
    }

    /**
     * Sets the expanded image.
     *
     * @param expandedImage the new expanded image
     */
    public void setExpandedImage(Image expandedImage) {
        // The figure owns its images: the previous one is disposed when it is replaced, so it must
        // not still be in use elsewhere.
        if (this.expandedImage != null
                && !this.expandedImage.isDisposed()) {
            this.expandedImage.dispose();
        }
        this.expandedImage = expandedImage;
    }

    /**
     * Gets the collapsed image.
     *
     * @return the collapsed image
     */
    public Image getCollapsedImage() {
        return collapsedImage;
    }

    /**
     * Sets the collapsed image.
     *
     * @param collapsedImage the new collapsed image
     */
    public void setCollapsedImage(Image collapsedImage) {
        // The same ownership rule applies as for the expanded image.
        if (this.collapsedImage != null
                && !this.collapsedImage.isDisposed()) {
            this.collapsedImage.dispose();
        }
        this.collapsedImage = collapsedImage;
    }
}
