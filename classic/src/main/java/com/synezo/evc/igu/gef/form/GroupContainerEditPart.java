package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * Edit part for a {@link GroupContainer} model. Its content pane uses an {@link XYLayout} and its size is computed
 * from the bounding boxes of its items.
 */
public class GroupContainerEditPart extends ItemGroupEditPart {

    AttributeFormFigure contentFigure;
    protected PanelIconsFigure overlayFigure;
    XYLayout xyLayout;


    /**
     * The content pane figure, where iItems will be added
     */
    @Override
    public IFigure getContentPane() {
        return contentFigure;
    }

    /**
     * Override the default createLayout to return our custom XYLayout.
     */
    @Override
    protected AbstractLayout createLayout(AbstractItemGroup itemGroupModelLayout) {
        // This returns the same instance set in createFigure, so the inherited refreshVisuals
        // never swaps the layout or reinstalls layout policies.
        return xyLayout;
    }

    @Override
    protected IFigure createFigure() {
        contentFigure = new AttributeFormFigure(getGroupContainer());
        contentFigure.setOpaque(false);

        if (com.synezo.evc.igu.gef.generalUtilities.GefUtilities.macPlatform) {
            contentFigure.setVisible(false);
        }

        xyLayout = new XYLayout();

        contentFigure.setLayoutManager(xyLayout);

        overlayFigure = new PanelIconsFigure(this);
        contentFigure.add(overlayFigure);

        return contentFigure;
    }

    /**
     * Refresh the figure of this edit part to reflect the state of the underlying model.
     */
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // The size always comes from the items' bounds. Only the position changes in preview.
        EVCDimension newSize = getContentSize();
        EVCPoint newPosition = new EVCPoint(getGroupContainer().getPosition());

        //Depending on if preview is active, compute the position, rotation and Lnf
        LookNFeel lnf = getGroupContainer().getLookNFeel();


        if (com.synezo.evc.igu.gef.generalUtilities.GefHelpers.isPreviewActive()) {
            // Preview, so get previewed position
            lnf = com.synezo.evc.igu.gef.generalUtilities.GefHelpers.resolveLookNFeelInViewer(
                    getGroupContainer(),
                    getViewer()
            );
            newPosition = lnf.getPosition();
        }


        // The computed size is written back into the model on every refresh.
        getGroupContainer().setSize(newSize);
        applyBounds(newPosition, newSize, getRotationAngle(lnf));
    }

    /**
     * Returns the {@link GroupContainer} model corresponding to this edit part.
     *
     * @return the GroupContainer model which this edit part represents
     */
    private GroupContainer getGroupContainer() {
        return ((GroupContainer) getModel());
    }

    /**
     * Calculates and returns the size of the Container.
     *
     * @return the dimension of the container
     */
    private EVCDimension getContentSize() {
        return computeContentSize();
    }

    /**
     * Returns the minimum size required to hold all the container's itemsList.
     *
     * @return min size of the container
     */
    private EVCDimension computeContentSize() {
        // The size is the largest right and bottom edge over all items, starting from 0, so items
        // at negative offsets do not enlarge it. For example, items at (10,5) 40x20 and (30,50)
        // 10x10 give 50x60.
        EVCDimension minSize = new EVCDimension();

        int minX = 0;
        int minY = 0;

        List itemsList = getGroupContainer().getIItems();

        for (int j = 0; j < itemsList.size(); j++) {
            IItem item = (IItem) itemsList.get(j);

            Bounds minimumBagdeSize = new Bounds();
            if (item instanceof GraphicalLook) {
                // In look-flag mode the bounds use the viewer-resolved styles, so the size follows
                // the flagged state.
                if (isLookFlagMode()) {
                    LookNFeel lnf = com.synezo.evc.igu.gef.generalUtilities.GefHelpers.resolveLookNFeelInViewer(
                            (GraphicalLook) item,
                            getViewer()
                    );
                    minimumBagdeSize = ((GraphicalLook) item)
                            .computeBounds(lnf.getPositioningStyle(), lnf.getDimensionStyle(), lnf.getRotationStyle(), false);
                } else {
                    minimumBagdeSize = ((GraphicalLook) item).getEffectiveSize(false);
                }
            }


            if ((minimumBagdeSize.x + minimumBagdeSize.width) > minX) {
                minX = (int) (minimumBagdeSize.x + minimumBagdeSize.width);
            }
            if ((minimumBagdeSize.y + minimumBagdeSize.height) > minY) {
                minY = (int) (minimumBagdeSize.y + minimumBagdeSize.height);
            }
        }

        minSize.width = (minX);
        minSize.height = (minY);

        return minSize;
    }

    /**
     * Unlike the inherited version, no preview variant is installed; the layout policy is always
     * ChildLayoutEditPolicy.
     */
    @Override
    protected void createEditPolicies() {
        // handles constraint changes (e.g. moving/resizing) of the layout
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());

        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
    }


    /**
     * This is empty, so no look-and-feel is applied to this figure here.
     */
    @Override
    protected void applyLookNFeel(LookNFeel lookAndFeel) {

    }

    /**
     * Listens to LNF & property changes, etc.
     *
     * @param pe the property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent pe) {
        // "_layout" refreshes only the visuals. Adding or removing a child does a full refresh so
        // the size is recomputed. "_parent" refreshes the parent part instead.
        if (pe.getPropertyName().equals("_layout")) {
            refreshVisuals();
        } else if (pe.getPropertyName().equals("_property")) {
            refresh();

        } else if (pe.getPropertyName().equals(CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
            refresh();
        } else if (pe.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            refresh();
        } else if (pe.getPropertyName().equals("_parent")) {
            getParent().refresh();
        } else if (pe.getPropertyName().equals("simulateEvent")) {
            refresh();
        } else if (pe.getPropertyName().equals("remove child")) {
            refresh();
        } else if (pe.getPropertyName().equals("add child")) {
            refresh();
        } else {

            super.propertyChange(pe);
        }
    }

    @Override
    public EditPart getTargetEditPart(Request request) {

        // Marquee requests and selections that carry "selectionMode" are handled by this container
        // itself.
        if (request.getType().equals("REQ-MARQUEE")
                || (request.getType().equals(RequestConstants.REQ_SELECTION)
                && request.getExtendedData().containsKey("selectionMode"))) {
            // Handle marquee selection and perform selection on click
            return this;

        } else if (request.getType().equals(RequestConstants.REQ_DELETE_DEPENDANT)) {

            // Delete requests move up while the parent group is also a GroupContainer, so the
            // outermost container takes them.
            if (getGroupContainer().getParentItemGroup() instanceof GroupContainer) {
                // Forward to the parent
                return getParent().getTargetEditPart(request);
            } else {
                return this;
            }

        } else if (request instanceof NavigationRequest2) {

            // Check if mouse is inside the GroupContainer
            Point p = ((NavigationRequest2) request).getLocation();
            if (p != null) {

                List selection = ((NavigationRequest2) request).getExtraItems();


                if (selection == null) {
                    selection = new ArrayList();
                }

                //Remember last found, so we can compare it
                GraphicalEditPart part = this;

                // Exclude the figures of nested GroupContainers until another part is found under the mouse
                while (part instanceof GroupContainerEditPart) {

                    // Each nested container figure is added to the shared exclusion list and the
                    // same point is searched again. This repeats until the part found is not a
                    // GroupContainerEditPart.
                    IFigure source = part.getFigure();

                    if (!selection.contains(source)) {
                        selection.add(source);
                    }
                    ((NavigationRequest2) request).setExtraItems(selection);

                    part = (GraphicalEditPart) getViewer().findObjectAtExcluding(p, ((NavigationRequest2) request).getExtraItems());

                }


                // Only a part outside this container's figure gets the request. A part inside it
                // falls through to the parent.
                if (!FigureUtilities.isAncestor(getFigure(), part.getFigure()))
                // If the part found is not a descendant of this GroupContainer
                // then send request to be handled by it
                {
                    return part.getTargetEditPart(request);
                }

            }
        }
        // Otherwise delegate the request to the parent
        return getParent().getTargetEditPart(request);

    }

    @Override
    public PanelIconsFigure getFormContainer() {
        return overlayFigure;
    }

    @Override
    public AttributeFormFigure getBackgroundFigure() {
        return contentFigure;
    }

    /**
     * @param s the selection state
     */
    @Override
    public void setSelected(int s) {
        super.setSelected(s);
    }


}
