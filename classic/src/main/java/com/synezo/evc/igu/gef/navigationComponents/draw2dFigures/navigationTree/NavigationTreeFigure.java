package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

/**
 * The node of a node tree: the node's own icon, then its form holding the tree's state image and
 * the node name. The icon is the node's expand icon while it is collapsed and its collapse icon
 * while it is expanded, when it has the one its state asks for.
 */
public class NavigationTreeFigure extends Figure {

    private final ImageFigure iconFigure;

    private final ImageFigure stateFigure;

    private final StyledLabel label;

    /**
     * The grid data for the label, holding its horizontal and vertical alignment.
     */
    private final GridData labelGridData;

    private Image expandableIcon;

    private Image collapsableIcon;

    private Image stateImage;

    private boolean expanded;

    private boolean hasChildren = true;

    private ExpandState expandMode = ExpandState.NONE;

    /**
     * @param name the node name
     * @param form the form the state image and the label are drawn in; without one they are
     *            drawn in this figure
     */
    public NavigationTreeFigure(String name, DecoratedFigure form) {
        iconFigure = TreeItemFigure.addHiddenIcon(this, new ToolbarLayout(true));

        Figure contentArea = new Figure();
        stateFigure = TreeItemFigure.addIconColumn(contentArea);
        labelGridData = new GridData(GridData.CENTER, GridData.CENTER, true, true);
        label = new StyledLabel(name);
        contentArea.add(label, labelGridData);
        IFigure holder = form != null ? form : this;
        if (form != null) {
            add(form);
        }
        holder.add(contentArea);
    }

    public StyledLabel getLabel() {
        return label;
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * Takes a GridData alignment (BEGINNING 1, CENTER 2, END 3).
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        labelGridData.horizontalAlignment = horizontalAlignment;
        revalidate();
    }

    public void setVerticalAlignment(int verticalAlignment) {
        labelGridData.verticalAlignment = verticalAlignment;
        revalidate();
    }

    public Image getExpandableIcon() {
        return expandableIcon;
    }

    public void setExpandableIcon(Image expandableIcon) {
        this.expandableIcon = expandableIcon;
        showIcons();
    }

    public Image getCollapsableIcon() {
        return collapsableIcon;
    }

    public void setCollapsableIcon(Image collapsableIcon) {
        this.collapsableIcon = collapsableIcon;
        showIcons();
    }

    /**
     * The tree's image for the node's state, shown before the name of a node with children.
     */
    public void setStateImage(Image stateImage) {
        this.stateImage = stateImage;
        showIcons();
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        showIcons();
    }

    public void setExpandMode(ExpandState expandMode) {
        this.expandMode = expandMode;
        showIcons();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Takes the expand mode from the expanded flag: the collapse icon for an expanded node and the
     * expand icon for a collapsed one, when the node has that icon.
     */
    public void applyExpandedState() {
        if (expanded) {
            setExpandMode(collapsableIcon != null ? ExpandState.COLLAPSABLE : ExpandState.NONE);
        } else {
            setExpandMode(expandableIcon != null ? ExpandState.EXPANDABLE : ExpandState.NONE);
        }
    }

    private void showIcons() {
        Image icon = null;
        if (expandMode == ExpandState.EXPANDABLE) {
            icon = expandableIcon;
        } else if (expandMode == ExpandState.COLLAPSABLE) {
            icon = collapsableIcon;
        }
        iconFigure.setImage(icon);
        iconFigure.setVisible(icon != null);
        stateFigure.setImage(hasChildren ? stateImage : null);
        revalidate();
    }
}
