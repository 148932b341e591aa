/*
 * Edit part that shows a NavigationTree model as a tree of node figures inside a vertically
 * scrolling form figure. createFigure places a RootNode with a hidden root item in a column
 * figure, which becomes the contents of a transparent ScrollPane; the root node's content pane
 * receives the container figures of the child NodeTreeEditParts. refreshVisuals pushes the line
 * setting and the expand and collapse images to the RootNode, and child node parts read those
 * images back through getExpandIcon and getCollapseIcon. propertyChange routes model events to
 * refresh, refreshVisuals or refreshChildren, and dimension changes are also passed on to each
 * child part.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationFeedbackPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.RootNode;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeItemFigure;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.ComplexStyleSet;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Represents model NavigationTree.
 */
public class NavigationTreeEditPart extends AbstractFormPart
{

    /**
     * Non-pickable sub-figure added after the scroll pane, so it sits above it; getFormContainer
     * returns it.
     */
    protected PanelIconsFigure contentPart;

    /**
     * Root of the drawn tree; its content pane is this part's content pane, so child node
     * containers are placed there.
     */
    private RootNode treeFigure;

    /**
     * Root figure returned by createFigure and used as the background figure; refreshVisuals may
     * replace its border.
     */
    AttributeFormFigure figure;

    LookPositionFigure contentFigure;

    ScrollPane scrollPane;

    /**
     * These fields hold the model images last pushed to treeFigure. refreshVisuals compares them
     * with ImageFile.equals so SWT images are only rebuilt when the model image changes.
     */
    ImageFile expandableImage = null;

    ImageFile collapsableImage = null;

    /**
     * Vertical column that wraps contentFigure and is the ScrollPane's contents, so scrolling
     * moves the whole tree.
     */
    Figure toolbarFigure;

    String label;

    LineBorder border3;

    @Override
    protected IFigure createFigure()
    {

        figure = new AttributeFormFigure((GraphicalLook) getModel());
        contentFigure = new LookPositionFigure(null);
        ToolbarLayout layout = new ToolbarLayout();

        contentFigure.setLayoutManager(layout);
        contentFigure.setOpaque(false);
        scrollPane = new TransparentScrollPane(this);

        // Horizontal scrolling is turned off, and the vertical bar shows only when the content is
        // taller than the viewport.
        scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
        scrollPane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);
        scrollPane.getVerticalScrollBar().setOpaque(false);

        scrollPane.setOpaque(false);

        // The root item has an empty label and is hidden, with zero root indent and spacing, so
        // only the top-level nodes are seen.
        TreeItemFigure rootFigure = new TreeItemFigure("", null);
        treeFigure = new RootNode(rootFigure);
        treeFigure.setRootIndent(0);
        treeFigure.setRootSpacing(0);
        treeFigure.setRootVisible(false);
        treeFigure.setOpaque(false);

        contentFigure.add(treeFigure);

        contentPart = new NonPickableSubFigure(this, this);

        toolbarFigure = new Figure();
        toolbarFigure.setOpaque(false);
        toolbarFigure.setLayoutManager(new ToolbarLayout(false));
        toolbarFigure.add(contentFigure);

        scrollPane.setContents(toolbarFigure);
        // scrollPane is added before contentPart, which makes contentPart the later child of the
        // form figure.
        figure.add(scrollPane);
        figure.add(contentPart);

        return figure;
    }

    /**
     * Returns the container of the root node, to which children can be added.
     */
    @Override
    public IFigure getContentPane()
    {
        // Children are placed in the RootNode's content pane, not in contentFigure.
        return treeFigure.getContentPane();
    }

    @Override
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationFeedbackPolicy());
        // The event simulation policy is installed only in templates.
        if (isInTemplate())
        {
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }
        installEditPolicy("CommentableDropEditPolicy",
                new AssociationDropEditPolicy((NavigationTree) getModel()));
    }

    /**
     * Only root items are filtered here; nested items become children of the node parts. In a
     * template an item is kept when it is enabled or look-flagged; elsewhere it is kept when it is
     * not hidden or when guides are shown. Example: a hidden root item outside a template, with
     * guides off, gets no part.
     */
    protected List getModelChildren()
    {
        List navigationItems = ((NavigationTree)getModel()).getRootItems();
        List childrenVisibles = new ArrayList();
        for (int i = 0; i < navigationItems.size(); i++)
        {
        	IItem navItem = (IItem)(navigationItems.get(i));
            if (isInTemplate())
            {
                if (GefHelpers.isItemEnabled(navItem) || GefHelpers.isLookFlagged((GraphicalLook)navItem))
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
                    if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE
                            .getName()))
                    {
                        refresh();
                        // After the refresh, the event goes to each child part, and node parts
                        // pass it on to their own children, so the whole subtree is resized. Every
                        // child part must be a NodeTreeEditPart for this cast.
                        for (NodeTreeEditPart child : (List<NodeTreeEditPart>) getChildren())
                        {
                            child.propertyChange(evt);
                        }
                    }
                    else
                        if (evt.getPropertyName().equals("lookNFeelChanged"))
                        {
                            refreshVisuals();
                        }
                        else
                            if (evt.getPropertyName().equals("childVisibleChanged"))
                            {
                                // Visibility changes rebuild only the child parts, because
                                // getModelChildren applies the visibility filter.
                                refreshChildren();
                            }
                            else
                                super.propertyChange(evt);
    }

    @Override
    protected void refreshVisuals()
    {

        super.refreshVisuals();

        LookNFeel treeLf = GefHelpers.resolveLookNFeelInViewer(getNavigationTree(), getViewer());

        // The line setting is copied from the model on every visual refresh.
        treeFigure.setShowLines(getNavigationTree().isShowLines());

        // Only reload the images when the model's image has changed
        if ((expandableImage == null && getNavigationTree().getExpandIcon() != null)
                || (expandableImage != null && (getNavigationTree().getExpandIcon() == null || !expandableImage
                        .equals(getNavigationTree().getExpandIcon()))))
        {
            // The cache is updated before loading, so the next refresh with the same model image
            // skips the load. Example: with an empty cache and model icon X, X is loaded; a second
            // refresh with X does nothing; a later model icon of null sets a null image on the
            // figure.
            expandableImage = getNavigationTree().getExpandIcon();

            Image img = null;

            if (expandableImage != null)
            {
                // The SWT image is loaded from the ImageFile's file path.
                img = FigureStyleUtil.loadImage(expandableImage.getFilePath());
            }
            treeFigure.setExpandableImage(img);
        }

        if ((collapsableImage == null && getNavigationTree().getCollapseIcon() != null)
                || (collapsableImage != null && (getNavigationTree().getCollapseIcon() == null || !collapsableImage
                        .equals(getNavigationTree().getCollapseIcon()))))
        {
            collapsableImage = getNavigationTree().getCollapseIcon();

            Image img = null;

            if (collapsableImage != null)
            {
                img = FigureStyleUtil.loadImage(collapsableImage.getFilePath());
            }
            treeFigure.setCollapsableImage(img);
        }

        // Look geometry is applied after the images are set.
        applyLookNFeelGeometry(treeLf);

        LineSideBorder b = new LineSideBorder(15, 1, ColorConstants.darkGray, 3);

        // As in the menu part, outside templates a layered border whose outer border shows no side
        // is replaced by the fallback border.
        if (!isInTemplate())
        {
            if (figure.getBorder() instanceof LayeredBorder)
            {
                // A non-null outer border that is not a SideStyledBorder makes this cast throw
                // ClassCastException.
                if (((LayeredBorder)figure.getBorder()).getOuterBorder() != null)
                    if (!((SideStyledBorder)((LayeredBorder)figure.getBorder()).getOuterBorder())
                            .hasVisibleSide())
                    {
                        figure.setBorder(b);
                    }
            }
        }
    }

    public NavigationTree getNavigationTree()
    {
        return (NavigationTree)getModel();
    }

    @Override
    protected void addChildVisual(EditPart childEditPart, int index)
    {
        // The child's figure lives inside its tree container, which is what gets added
        IFigure child = ((NodeTreeEditPart)childEditPart).getFigure().getParent();
        // The cast requires each child part to be a NodeTreeEditPart, and GEF's index places the
        // container among the root node's children.
        getContentPane().add(child, index);
    }

    @Override
    protected void removeChildVisual(EditPart childEditPart)
    {
        // Mirrors addChildVisual by removing the figure's parent container from the root node's
        // content pane.
        IFigure child = ((GraphicalEditPart)childEditPart).getFigure().getParent();
        getContentPane().remove(child);
    }

    @Override
    protected void applyLookNFeel(LookNFeel lfTree)
    {
        // Adds nothing to the inherited look handling.
        super.applyLookNFeel(lfTree);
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

    public Image getExpandIcon()
    {
        // Returns the SWT image last set by refreshVisuals, or null if none has been set; child
        // nodes show it as their icon when collapsed.
        return treeFigure.getExpandableImage();
    }

    public Image getCollapseIcon()
    {
        // Child nodes show this image as their icon when they are expanded and have children.
        return treeFigure.getCollapsableImage();
    }

    @Override
    public void deactivate()
    {
        // Only the figure's images are cleared; the cached ImageFile fields keep their values.
        super.deactivate();
        treeFigure.setExpandableImage((Image)null);
        treeFigure.setCollapsableImage(null);
    }

}
