/*
 * Edit part for one NodeTree node, nested under a NavigationTreeEditPart or under another
 * NodeTreeEditPart. createFigure builds a TreeItemFigure for the label and toggle, wraps it in a
 * TreeNode container whose content pane holds the child containers, and returns the item figure;
 * parent parts therefore add that figure's parent container. refreshVisuals sets the text, syncs
 * the node's own expand and collapse images, takes the shown icon from the tree part according to
 * the effective expanded state, shows or hides the children, and then sizes the node through
 * NavigationTreeSizer. The effective expanded state is the model flag unless expandedOverride is
 * set.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.IndexHolder;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SelectionHandlesPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationFeedbackPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.ExpandState;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeItemFigure;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeNode;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.NodeTreeStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Represents model NodeTree.
 */
public class NodeTreeEditPart extends FormEditPart
{
    /**
     * Loaded for each instance at construction, using the locale that is current at that moment.
     */
    ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    private TreeItemFigure nodeFigure;

    /**
     * Wraps nodeFigure and holds the content pane for child nodes; parent parts add this container
     * in place of nodeFigure.
     */
    private TreeNode treeContainer;

    private AttributeFormFigure figure;

    protected PanelIconsFigure contentPart;

    /**
     * Model icons last pushed to nodeFigure; they are compared with equals so SWT images are
     * rebuilt only when the model icon changes.
     */
    EVCImage expandIcon = null;

    EVCImage collapseIcon = null;

    /**
     * When non-null, this value replaces the model's expanded flag; null means the model flag is
     * followed (see isExpanded2).
     */
    private Boolean expandedOverride = null;

    @Override
    protected IFigure createFigure()
    {
        figure = new ComponentAlphaFigure(this, getNodeTree());

        contentPart = new PanelIconsFigure(this);

        nodeFigure = new NodeTreeFigure(this, this.getNodeTree().getName(), figure);
        // The initial toggle state comes from the model flag, not from expandedOverride.
        nodeFigure.setExpanded(getNodeTree().isExpanded());
        nodeFigure.addToggleListener();

        figure.add(contentPart);

        treeContainer = new TreeNode(nodeFigure, this);
        treeContainer.setOpaque(false);
        treeContainer.setIndent(1);
        
        // The item figure, not the container, is the part's figure; addChildVisual in parent parts
        // depends on this.
        return nodeFigure;
    }

    /**
     * Returns the container of this node, to which children can be added.
     */
    @Override
    public IFigure getContentPane()
    {
        return treeContainer.getContentPane();
    }

    @Override
    protected void createEditPolicies()
    {

        // In templates, a move-feedback policy and the event simulation policy are used;
        // elsewhere, selection handles are used. Dragging is disabled in both cases.
        if (isInTemplate())
        {
            MoveFeedbackPolicy selectionPolicy = new MoveFeedbackPolicy();
            selectionPolicy.setDragAllowed(false);
            installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, selectionPolicy);
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }
        else
        {
            SelectionHandlesPolicy selectionPolicy = new SelectionHandlesPolicy();
            selectionPolicy.setDragAllowed(false);
            installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, selectionPolicy);
        }
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationFeedbackPolicy());
    }

    /**
     * Unlike the menu and tree parts, the template filter uses isItemVisible, which prefers the
     * editor's visibility for each item over the model's hidden flag.
     */
    protected List getModelChildren()
    {
        List navigationItems = ((NodeTree)getModel()).getNavigationItems();
        List childrenVisibles = new ArrayList();
        for (int i = 0; i < navigationItems.size(); i++)
        {
        	IItem navItem = (IItem)navigationItems.get(i);
            if (isInTemplate())
            {
                if (isItemVisible(navItem) || GefHelpers.isLookFlagged((GraphicalLook)navItem))
                {
                	childrenVisibles.add(navItem);
                }
            }
            else
            {
                if (!navItem.isHidden() || GefUtilities.showGuides)
                {
                    childrenVisibles.add(navItem);
                }
            }
        }
        return childrenVisibles;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {

        if (evt.getPropertyName().equals("_layout"))
        {
            refresh();
        }
        else
            if (evt.getPropertyName().equals("newItem"))
            {
                refresh();
            }
            else
                if (evt.getPropertyName().equals("removeItem"))
                {
                    refresh();
                }
                else
                    if (evt.getPropertyName().equals(CssStylePropertyType.P_POSITIONING_STYLE
                            .getName()))
                    {
                        refreshVisuals();
                    }
                    else
                        if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE
                                .getName()))
                        {
                            refresh();
                            // The event is passed to each child part, which passes it on in turn,
                            // so every nested node is refreshed for the new dimensions.
                            for (NodeTreeEditPart child : (List<NodeTreeEditPart>) getChildren())
                            {
                                child.propertyChange(evt);
                            }
                        }
                        else
                            if (evt.getPropertyName().equals("_parent"))
                            {
                                refreshVisuals();
                            }
                            else
                                if (evt.getPropertyName().equals("lookNFeelChanged"))
                                {
                                    refreshVisuals();
                                }
                                else
                                    if (evt.getPropertyName().equals("childVisibleChanged"))
                                    {
                                        // Unlike the tree part, a visibility change here runs a
                                        // full refresh, not just refreshChildren.
                                        refresh();
                                    }

        // super.propertyChange runs for every event, including the ones handled above.
        super.propertyChange(evt);
    }

    /**
     * Walks up the parents until it reaches the NavigationTreeEditPart; every ancestor below that
     * part must be a NodeTreeEditPart, or the cast throws.
     */
    private NavigationTreeEditPart getNavigationTreeEditPart()
    {

        if (getParent() instanceof NavigationTreeEditPart)
        {
            return (NavigationTreeEditPart)getParent();
        }
        else
        {
            return ((NodeTreeEditPart)getParent()).getNavigationTreeEditPart();
        }
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        String text;
        // A null model name is shown as empty text.
        if (getNodeTree().getName() != null)
        {
            text = getNodeTree().getName();
        }
        else
        {
            text = "";
        }
        nodeFigure.setText(text);

        if ((expandIcon == null && getNodeTree().getEvcExpandableIcon() != null)
                || (expandIcon != null && (getNodeTree().getEvcExpandableIcon() == null || !expandIcon
                        .equals(getNodeTree().getEvcExpandableIcon()))))
        {

            expandIcon = getNodeTree().getEvcExpandableIcon();

            Image img = null;

            if (expandIcon != null)
            {
                // The EVCImage is converted directly to an SWT image rather than loaded from a
                // file path.
                img = FigureStyleUtil.toSwtImage(expandIcon);
            }
            nodeFigure.setExpandedImage(img);
        }

        if ((collapseIcon == null && getNodeTree().getEvcCollapsableIcon() != null)
                || (collapseIcon != null && (getNodeTree().getEvcCollapsableIcon() == null || !collapseIcon
                        .equals(getNodeTree().getEvcCollapsableIcon()))))
        {

            collapseIcon = getNodeTree().getEvcCollapsableIcon();

            Image img = null;

            if (collapseIcon != null)
            {
                img = FigureStyleUtil.toSwtImage(collapseIcon);
            }
            nodeFigure.setCollapsedImage(img);
        }

        // The state starts at NONE and changes only when the node has its own icon for the current
        // direction, while the shown icon always comes from the tree part. Example: an expanded
        // node with children but no collapse icon of its own shows the tree's collapse image and
        // keeps the state NONE.
        ExpandState state = ExpandState.NONE;

        // getModelChildren is computed again here and below; a node with no visible children takes
        // the collapsed branch even when it is expanded.
        if (this.isExpanded2() && !getModelChildren().isEmpty())
        {

            // The node is expanded, so the collapse icon is shown

            Image icon = getNavigationTreeEditPart().getCollapseIcon();

            nodeFigure.setIcon(icon);

            if (collapseIcon != null)
            {
                state = ExpandState.COLLAPSABLE;
            }
        }
        else
        {

            // The node is collapsed, so the expand icon is shown

            Image icon = getNavigationTreeEditPart().getExpandIcon();

            nodeFigure.setIcon(icon);

            if (expandIcon != null)
            {
                state = ExpandState.EXPANDABLE;
            }
        }

        // A leaf hides its icon and leaves the container's child visibility as it is; only nodes
        // that have children toggle that visibility.
        if (getModelChildren().isEmpty())
        {
            nodeFigure.setIconVisible(false);
        }
        else
        {
            nodeFigure.setIconVisible(true);
            if (isExpanded2())
            {
                treeContainer.setChildrenVisible(true);
            }
            else
            {
                treeContainer.setChildrenVisible(false);
            }
        }

        nodeFigure.setState(state);

        // For a child of another node, the parent's own images and expanded state are passed to
        // the sizer; for a top-level node they stay null and false.
        boolean parent = false;
        Image parentExpandImage = null;
        Image parentCollapseImage = null;

        if (getParent() instanceof NodeTreeEditPart)
        {
            parentExpandImage = ((NodeTreeEditPart)getParent()).getNodeFigure().getExpandedImage();
            parentCollapseImage = ((NodeTreeEditPart)getParent()).getNodeFigure().getCollapsedImage();
            parent = ((NodeTreeEditPart)getParent()).isExpanded2();
        }

        NavigationTreeSizer.layoutNodeTree(getNodeTree(), getNavigationTreeEditPart().getExpandIcon(),
                getNavigationTreeEditPart().getCollapseIcon(), getNodeFigure().getExpandedImage(),
                getNodeFigure().getCollapsedImage(), parentExpandImage, parentCollapseImage, isExpanded2(),
                parent);
        // The figure takes the size that layoutNodeTree leaves on the model, cut down to int, so a
        // width of 120.7 becomes 120.
        nodeFigure.setSize((int) getNodeTree().getSize().width, (int) getNodeTree().getSize().height);
    }

    @Override
    public DragTracker getDragTracker(Request request)
    {
        // While preview is active, no drag tracker is returned. Otherwise isBrochaEnabled chooses
        // between the expression tracker and the navigation selection tracker.
        if(GefHelpers.isPreviewActive())
        {
            return null;
        }
        if (isBrochaEnabled())
        {
            return new ExpressionDragTracker(this);
        }
        else
        {
            return new NavigationSelectionTracker(this, this);
        }
    }

    public NodeTree getNodeTree()
    {
        return (NodeTree)getModel();
    }

    public TreeNode getContainerFigure()
    {
        return treeContainer;
    }

    public TreeItemFigure getNodeFigure()
    {
        return nodeFigure;
    }

    @Override
    protected void addChildVisual(EditPart childEditPart, int index)
    {
        // The child's figure lives inside its tree container, which is what gets added
        IFigure child = ((NodeTreeEditPart)childEditPart).getFigure().getParent();
        getContentPane().add(child, index);
    }

    @Override
    protected void removeChildVisual(EditPart childEditPart)
    {
        IFigure child = ((GraphicalEditPart)childEditPart).getFigure().getParent();
        getContentPane().remove(child);
    }

    @Override
    public void deactivate()
    {
        super.deactivate();
        // Clears the images and icon set on the figure; the cached expandIcon and collapseIcon
        // fields keep their values.
        nodeFigure.setCollapsedImage(null);
        nodeFigure.setExpandedImage(null);
        nodeFigure.setIcon((Image)null);
    }

    @Override
    protected void applyLookNFeel(LookNFeel lfNodeTree)
    {
        super.applyLookNFeel(lfNodeTree);
        // The look must actually be an NodeTreeStyle; otherwise the cast throws.
        NodeTreeStyle lfTextNodeTree = (NodeTreeStyle)(Object)lfNodeTree;

        // Only the alignment codes 1, 2 and 3 are copied to the node figure; any other value
        // leaves the figure's current alignment, and the vertical alignment below works the same
        // way.
        if (lfTextNodeTree.getTextStyle().getHorizontalAlignment() == 1)
        {
            nodeFigure.setHorizontalAlignment(1);
        }
        else
            if (lfTextNodeTree.getTextStyle().getHorizontalAlignment() == 2)
            {
                nodeFigure.setHorizontalAlignment(2);
            }
            else
                if (lfTextNodeTree.getTextStyle().getHorizontalAlignment() == 3)
                {
                    nodeFigure.setHorizontalAlignment(3);
                }
        if (lfTextNodeTree.getTextStyle().getVerticalAlignment() == 1)
        {
            nodeFigure.setVerticalAlignment(1);
        }
        else
            if (lfTextNodeTree.getTextStyle().getVerticalAlignment() == 2)
            {
                nodeFigure.setVerticalAlignment(2);
            }
            else
                if (lfTextNodeTree.getTextStyle().getVerticalAlignment() == 3)
                {
                    nodeFigure.setVerticalAlignment(3);
                }
    }

    @Override
    public AttributeFormFigure getBackgroundFigure()
    {
        return figure;
    }

    @Override
    public PanelIconsFigure getFormContainer()
    {
        return contentPart;
    }

    public AttributeFormFigure getFormFigure()
    {
        return null;
    }

    public DecoratedLabel getLabelFigure()
    {
        return nodeFigure.getLabel();
    }
    
    public static Boolean isItemVisible(IItem navItem)
    {
        // The editor's visibility entry for the item's uuid takes priority. When there is no
        // entry, the item counts as visible unless it is hidden; for example, no entry and
        // isHidden false give true.
        Boolean visible = EditorManager.getEditorModel().getItemVisibility(navItem.getUuid());

        if (visible == null)
        {
            visible = !navItem.isHidden();
        }
        return visible;
    }

    /**
     * Returns the expanded override when set, otherwise the model's expanded state.
     */
    public Boolean isExpanded2()
    {
        if(expandedOverride == null)
        {
            return this.getNodeTree().isExpanded();
        }
        else
        {
            return expandedOverride;
        }
    }

    public Boolean getExpandedOverride()
    {
        return expandedOverride;
    }

    /**
     * The setter does not refresh anything; the new value takes effect at the next refreshVisuals,
     * and null hands control back to the model flag.
     */
    public void setExpandedOverride(Boolean expandedOverride)
    {
        this.expandedOverride = expandedOverride;
    }

    @Override
    public Label getFontLabel()
    {
        // Font settings are applied to the node's label figure.
        return this.getLabelFigure();
    }
    
    @Override
    public IndexHolder getTransparencyFigure()
    {
        return this.getFormFigure();
    }

    /**
     * Tells whether the part must refresh after its node was expanded or collapsed: while it is
     * active in a viewer.
     */
    public boolean isRefreshNeeded()
    {
        return isActive();
    }
}
