package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.dialogs.events.actionCompos.LookFlagViewer;
import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SelectionHandlesPolicy;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPolicy;

/**
 * An edit part for an ItemGroup.
 * <p>
 * The layout manager of the content pane follows the layout associated with the ItemGroup model.
 */
public abstract class ItemGroupEditPart extends FormEditPart {

    /**
     * True when the viewer shows the looks' flagged states: its state is a LookFlagViewer (the
     * events dialog's page and outline viewers).
     */
    protected boolean isLookFlagMode() {
        return getViewer() instanceof NavigationViewer
                && ((NavigationViewer) getViewer()).getViewerState() instanceof LookFlagViewer;
    }

    /**
     * Returns a list of the ItemGroup model children
     *
     * @return List
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    protected List getModelChildren() {
        // In look-flag mode the list starts from GefHelpers.getItemsOf and falls back to the
        // group's own items when that returns null. Items are kept only if enabled, look-flagged
        // or visible in the current viewer state. Otherwise hidden items are dropped unless guides
        // are shown. A new Vector is built on every call.
        List children = new Vector();

        List iItems = getGroupModel().getIItems();

        //LookFlag viewer display
        if (isLookFlagMode()) {
            List allChildren = com.synezo.evc.igu.gef.generalUtilities.GefHelpers.getItemsOf((AbstractModel) getGroupModel());

            if (allChildren != null) {
                iItems = allChildren;
            }


            for (Object iItem1 : iItems) {

                IItem iItem = (IItem) iItem1;

                //Add enabled or with enabled flags children
                if (com.synezo.evc.igu.gef.generalUtilities.GefHelpers.isItemEnabled(iItem)
                        || com.synezo.evc.igu.gef.generalUtilities.GefHelpers.isLookFlagged((GraphicalLook) iItem)) {

                    children.add(iItem);

                } else {
                    //Add visible in current state or with visible flag children
                    if (iItem instanceof GraphicalLook) {

                        // Items that are neither enabled nor flagged are added only when the
                        // viewer is a NavigationViewer whose current state is a
                        // LookFlagViewer reporting them visible. With any other viewer they are
                        // left out.
                        if (getViewer() instanceof NavigationViewer
                                && ((NavigationViewer) getViewer()).getViewerState()
                                instanceof LookFlagViewer
                                && ((NavigationViewer) getViewer()).getViewerState()
                                .isLookVisible((GraphicalLook) iItem)) {

                            children.add(iItem);
                        }
                    }
                }

            }


            return children;

        } else {
            for (Object iItem : iItems) {

                Boolean before = true;
                // Hidden items stay only while GefUtilities.showGuides is set, so toggling guides
                // changes the children only on the next refreshChildren.
                if (((IItem) iItem).isHidden() && !com.synezo.evc.igu.gef.generalUtilities.GefUtilities.showGuides) {
                    before = false;
                }
                if (before) {
                    children.add(iItem);
                }
            }

            return children;
        }


    }

    @Override
    protected void createEditPolicies() {
        // The navigation policy is always installed. In preview the feedback policy has dragging
        // disabled, so selection is shown but items cannot be moved.
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());

        if (com.synezo.evc.igu.gef.generalUtilities.GefHelpers.isPreviewActive()) {
            MoveFeedbackPolicy movePolicy = new MoveFeedbackPolicy();
            movePolicy.setDragAllowed(false);
            installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, movePolicy);

        } else {
            installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionHandlesPolicy());
        }
    }

    /**
     * Listen to property changes occurring on the ItemGroup model. The changes to be listened to depend on what needs to
     * change for refreshVisuals() to be called.
     *
     * @param evt the property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // "_layout" triggers a full refresh and then still reaches the chain below. Since it
        // matches none of the child events, it also ends up in super.propertyChange.
        if (evt.getPropertyName().equals("_layout")) {
            refresh();
        }


        // Structural child events only rebuild the children, not the visuals.
        if (evt.getPropertyName().equals("add child")) {
            refreshChildren();
        } else if (evt.getPropertyName().equals("remove child")) {
            refreshChildren();
        } else if (evt.getPropertyName().equals("set children")) {
            refreshChildren();
        } else if (evt.getPropertyName().equals("childVisibleChanged")) {
            refreshChildren();
        } else if (evt.getPropertyName().equals("children_order_change")) {
            refreshChildren();
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Gets the {@link AbstractItemGroup} model object held in this edit part.
     *
     * @return the model object
     */
    public AbstractItemGroup getGroupModel() {
        // ItemContainer models are unwrapped to their item group. Any other model must itself be
        // an AbstractItemGroup, or the cast fails.
        if (getModel() instanceof ItemContainer) {
            return ((ItemContainer) getModel()).getItemGroup();
        } else {
            return (AbstractItemGroup) getModel();
        }
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getContentPane()
     */
    @Override
    public abstract IFigure getContentPane();

    @Override
    protected String getDefaultToolTip() {
        return "";
    }

    /**
     * Updates the visual appearance of the model object (ItemGroup) represented by this part's figure. Sets a new
     * layout manager on the content pane if the model's layout has changed, and reinstalls the layout dependent edit
     * policies when the layout type changes.
     */
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // A new layout is built from the model on every refresh, but it only replaces the current
        // one when isSameLayout finds a difference, which avoids a needless relayout. The content
        // pane must already have a layout manager, because it is dereferenced below.
        IFigure parentFigure = getContentPane();
        LayoutManager figureLayout = parentFigure.getLayoutManager();
        AbstractLayout modelLayout = createLayout(getGroupModel());

        if (!isSameLayout(figureLayout, modelLayout)) {
            getContentPane().setLayoutManager(modelLayout);
        }

        // figureLayout was read before the swap, so policies are reinstalled only when the layout
        // class actually changes. A change of alignment or spacing alone keeps the policies.
        if (modelLayout.getClass() != figureLayout.getClass()) {
            /*Re-install layout policies*/
            installLayoutPolicies(modelLayout);
        }


    }

    /**
     * An XY layout gets the child layout policy plus snap feedback and loses the navigation role.
     * Flow layouts drop snapping and get navigation plus layout tools.
     */
    private void installLayoutPolicies(AbstractLayout modelLayout) {

        removeEditPolicy(EditPolicy.LAYOUT_ROLE);

        // Install the layout dependent edit policies
        if (modelLayout instanceof XYLayout) {
            removeEditPolicy(EditPolicy.COMPONENT_ROLE);

            installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());
            /* Enable snapping of the children */
            installEditPolicy("Snap Feedback", new RotationSnapFeedbackPolicy());

        } else {
            removeEditPolicy("Snap Feedback");
            installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
            installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
        }

        // The event simulation policy is added in look-flag mode whatever the layout type.
        if (isLookFlagMode()) {
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }

    }

    /**
     * Creates a new LayoutManager that corresponds to the layout of the model passed as a parameter.
     *
     * @param modelLayout the model whose layout is to be copied
     * @return AbstractLayout a new Layout AbstractLayout for the associated model
     */
    protected AbstractLayout createLayout(AbstractItemGroup modelLayout) {

        AbstractLayout layout = null;
        // A FREE layout becomes a FreeformLayout only for the main group outside a custom
        // component, and an XYLayout otherwise. FREE models are assumed to be ItemGroup instances.
        if (modelLayout.getLayoutType().equals(LayoutType.FREE)) {
            if (((ItemGroup) modelLayout).isCanvas() && !(getParent() instanceof CustomComponentEditPart)) {
                layout = new FreeformLayout();

            } else {
                layout = new XYLayout();
            }
        } else {

            // Alignment codes map 1 to LEFTTOP and 3 to RIGHTBOTTOM; any other value is centred.
            int minorAlignment = WrappingFlowLayout.ALIGN_CENTER;
            if (modelLayout.getHorizontalAlignment() == 1) {
                minorAlignment = WrappingFlowLayout.ALIGN_LEFTTOP;
            } else if (modelLayout.getHorizontalAlignment() == 3) {
                minorAlignment = WrappingFlowLayout.ALIGN_RIGHTBOTTOM;
            }

            int majorAlignment = WrappingFlowLayout.ALIGN_CENTER;
            if (modelLayout.getVerticalAlignment() == 1) {
                majorAlignment = WrappingFlowLayout.ALIGN_LEFTTOP;
            } else if (modelLayout.getVerticalAlignment() == 3) {
                majorAlignment = WrappingFlowLayout.ALIGN_RIGHTBOTTOM;
            }

            boolean horizontal = modelLayout.getLayoutType().equals(LayoutType.HORIZONTAL);

            // The layout counts as scrollable when the scrollbar matching its orientation
            // (horizontal for horizontal, vertical otherwise) has visibility 3. That value is read
            // from a parent Cell or from an ItemContainer model; other models are never
            // scrollable.
            boolean scrollableLayout = false;
            if (getModel() instanceof ItemGroup && ((ItemGroup) getModel()).getItem() instanceof Cell) {
                Cell cell = (Cell) ((ItemGroup) getModel()).getItem();
                scrollableLayout = (horizontal)
                        ? (cell.getHorizontalScrollbarVisible() == 3
                ) // Horizontal scrollbars
                        : (cell.getVerticalScrollbarVisible() == 3
                ); // Vertical scrollbars

            } else if (getModel() instanceof ItemContainer) {
                scrollableLayout = (horizontal)
                        ? (((ItemContainer) getModel()).getHorizontalScrollbarVisible() == 3
                ) // Horizontal scrollbars
                        : (((ItemContainer) getModel()).getVerticalScrollbarVisible() == 3
                ); // Vertical scrollbars
            }

            // A vertical layout keeps the alignments but swaps the model's spacings. With
            // horizontal alignment 1, vertical alignment 3 and model major spacing 8, this gives
            // minor LEFTTOP, major RIGHTBOTTOM and minor spacing 8.
            if (!scrollableLayout && !horizontal) {
                // Flip alignments
                layout = new com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout(false);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorAlignment(minorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorAlignment(majorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorSpacing(modelLayout.getMajorSpacing());
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorSpacing(modelLayout.getMinorSpacing());


            } else if (!scrollableLayout && horizontal) {
                // Flip alignments for horizontal layout
                layout = new com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout(true);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorAlignment(majorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorAlignment(minorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorSpacing(modelLayout.getMinorSpacing());
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorSpacing(modelLayout.getMajorSpacing());


            } else {
                // This sets the same alignments and spacings as the non-scrollable branch for the
                // same orientation. The only difference is setWrap(true).
                layout = new com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout(horizontal);

                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorAlignment((horizontal) ? majorAlignment : minorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorAlignment((horizontal) ? minorAlignment : majorAlignment);
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMinorSpacing((horizontal) ? modelLayout.getMinorSpacing() : modelLayout.getMajorSpacing());
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setMajorSpacing((horizontal) ? modelLayout.getMajorSpacing() : modelLayout.getMinorSpacing());
                ((com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.WrappingFlowLayout) layout).setWrap(true);

            }


        }

        return layout;
    }

    /**
     * Checks if the two layouts types are the same in order to avoid an unnecessary layout recreation
     *
     * @param actual the current layout manager
     * @param other  the layout manager to compare with
     * @return {@code true} if the layouts are the same type and the customizable values are the same, otherwise
     * {@code false}
     */
    private boolean isSameLayout(final LayoutManager actual, final LayoutManager other) {
        // Layouts of the same class other than WrappingFlowLayout, such as two XYLayouts, always
        // count as the same, so the existing manager is kept.
        if (!actual.getClass().equals(other.getClass())) {
            /* Different layout type */
            return false;
        }

        if (actual instanceof WrappingFlowLayout) {
            WrappingFlowLayout actualFlow = (WrappingFlowLayout) actual;
            WrappingFlowLayout otherFlow = (WrappingFlowLayout) other;
            if (actualFlow.getMinorAlignment() != otherFlow.getMinorAlignment()) {
                return false;
            }
            if (actualFlow.getMajorAlignment() != otherFlow.getMajorAlignment()) {
                return false;
            }
            if (actualFlow.isHorizontal() != otherFlow.isHorizontal()) {
                return false;
            }
            if (actualFlow.getMinorSpacing() != otherFlow.getMinorSpacing()) {
                return false;
            }
            if (actualFlow.getMajorSpacing() != otherFlow.getMajorSpacing()) {
                return false;
            }
            if (actualFlow.getWrap() != otherFlow.getWrap()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the vertical offset used to calculate the direct edit cell editor's position.
     *
     * @return the vertical offset of the direct edit cell editor
     */
    protected int getVerticalOffset() {
        // The default offset is 0. Subclasses override it to shift the cell editor.
        return 0;
    }

}
