package com.synezo.evc.igu.gef.editParts.customComponents;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * The class that represents the model-view communication on a CustomComponent
 * parsed into the EVC model.
 *
 * @see       CustomComponent
 * @see       CustomComponentItem
 */
public class CustomComponentEditPart extends AbstractFormPart {

    private IFigure opaqueFigure;
    private IFigure contentLayer;
    protected PanelIconsFigure formHandle;

    /**
     * Creates the figure and stablishes its size.
     *
     * @return IFigure figure
     */
    @Override
    protected IFigure createFigure() {
        figure = new AttributeFormFigure((GraphicalLook) getModel());
        figure.setOpaque(false);
        figure.setLayoutManager(new XYLayout());

        contentLayer = new Figure();
        contentLayer.setLayoutManager(new StackLayout());
        contentLayer.setOpaque(false);

        // Pale yellow overlay drawn over the component with alpha 50.
        opaqueFigure = new OpaqueFigure(this, 50);
        opaqueFigure.setBackgroundColor(GefUtilities.paleYellow);

        formHandle = new PanelIconsFigure(this);

        // Children are added in this order so contentLayer is painted first, the overlay over it
        // and formHandle on top. Draw2d hit-tests later children first, so the overlay catches
        // clicks before the content does.
        figure.add(contentLayer);
        figure.add(opaqueFigure);
        figure.add(formHandle);

        EVCDimension dim = new EVCDimension(getCustomComponentItem().getSize());

        // Both layers start at the item's size, and refreshVisuals replaces these constraints.
        // contentLayer also gets explicit bounds so it has a size before the first layout runs.
        figure.setConstraint(contentLayer, new Rectangle(0, 0, dim.width, dim.height));
        figure.setConstraint(opaqueFigure, new Rectangle(0, 0, dim.width, dim.height));
        contentLayer.setBounds(new Rectangle(0, 0, dim.width, dim.height));

        return figure;
    }

    /**
     * Returns the figure where elements inside the form should be added.
     *
     * @return an IFigure for the contentPane
     */
    @Override
    public IFigure getContentPane() {
        return contentLayer;
    }

    /**
     * Adds a child to the content pane.
     *
     * @param part the given EditPart
     * @param index the given index
     */
    @Override
    protected void addChildVisual(EditPart part, int index) {
        IFigure figure = ((GraphicalEditPart) part).getFigure();
        // Children go into contentLayer, not the root figure, so they sit under the overlay and
        // are laid out by its StackLayout.
        getContentPane().add(figure, index);
    }

    /**
     * Returns the model children.
     *
     * @return a list with the model's children
     */
    protected List getModelChildren() {
        List list = new ArrayList();
        // The only model child is the ItemGroup picked by getItemGroup2, so the component shows
        // either its clone's group or its own.
        list.add(getItemGroup2());
        return list;
    }

    /**
     * Sets the model, registering the component of the item in the editor
     * model first.
     *
     * @param model model which will be parsed into the edit part.
     */
    @Override
    public void setModel(Object model) {
        // The item is registered before super.setModel runs. While page load events fire, it gets
        // its own clone. While the editor is busy, it is mapped to its own component, only if
        // nothing is registered for it yet.
        if (EditorManager.firePageLoadEvents) {
            if (model instanceof CustomComponentItem) {
                resolveClone((CustomComponentItem) model);
            }
        } else if (EditorManager.busy) {
            ClonedComponentRegistry registry = EditorManager.getEditorModel();
            if (registry.getClone((CustomComponentItem) model) == null) {
                registry.putClone((CustomComponentItem) model, ((CustomComponentItem) model).getMaster());
            }
        }
        super.setModel(model);
    }

    /**
     * Returns the clone registered for the item, creating and registering a
     * new clone of its custom component if there is none.
     *
     * @param model a custom component item whose component should be resolved
     * @return the resolved custom component
     */
    private CustomComponent resolveClone(CustomComponentItem model) {
        // Each item has at most one clone, and later calls return the registered one. A new clone
        // frees its item group id and gets copies of the source component's events before it is
        // added to the registry.
        ClonedComponentRegistry registry = EditorManager.getEditorModel();
        if (registry.getClone(model) == null) {
            CustomComponent clone = model.getMaster().duplicate();
            clone.getItemGroup().freeId();
            EventsUtils.cloneEvents(model.getMaster(), clone);
            registry.addComponent(clone);
            registry.putClone(model, clone);
            return clone;
        } else {
            return registry.getClone(model);
        }
    }

    /**
     * Returns the ItemGroup of the resolved clone while page load events are
     * fired, and the ItemGroup of the item's own component otherwise.
     *
     * @return the component's ItemGroup
     */
    public ItemGroup getItemGroup2() {
        // Same branching as setModel. Outside page load, the item's own component group is
        // returned, even after the busy branch has registered it.
        if (EditorManager.firePageLoadEvents) {
            return resolveClone((CustomComponentItem) getModel()).getItemGroup();
        } else if (EditorManager.busy) {
            ClonedComponentRegistry registry = EditorManager.getEditorModel();
            if (registry.getClone((CustomComponentItem) getModel()) == null) {
                registry.putClone((CustomComponentItem) getModel(), ((CustomComponentItem) getModel()).getMaster());
            }
        }
        return ((CustomComponentItem) getModel()).getMaster().getItemGroup();
    }

    /**
     * Redraws the figure from the model.
     */
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        CustomComponent componentModel = ((CustomComponentItem) getModel()).getMaster();
        EVCPoint location = new EVCPoint(((CustomComponentItem) getModel()).getPosition());
        EVCPoint offset = new EVCPoint();
        LookNFeel look = ((CustomComponentItem) getModel()).getLookNFeel();

        // With the drag tracker disabled, the look and position come from the look resolved for
        // this viewer, not from the item's own look.
        if (isDragTrackerDisabled()) {
            look = GefHelpers.resolveLookNFeelInViewer(getCustomComponentItem(), getViewer());
            location = look.getPosition();
        }

        EVCDimension size = new EVCDimension(getCustomComponentItem().getSize());

        // Only FREE layouts get an offset; other layouts keep (0,0).
        if (componentModel.getItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            offset = (Utils.calculateCCOffset(getCustomComponentItem().getMaster()));
        }

        applyBounds(location, size, getRotationAngle(look));

        // contentLayer is shifted up and left by the offset and grown by the same amount, so its
        // far edges stay at the item size. Example: offset (10,5) on 200x100 gives
        // (-10,-5,210,105), with the right edge at 200 and the bottom at 100.
        figure.setConstraint(contentLayer, new Rectangle(-offset.x, -offset.y, size.width + offset.x, size.height + offset.y));
        figure.setConstraint(opaqueFigure, new Rectangle(0, 0, size.width, size.height));

        // The overlay is enabled, opaque and bordered only while the drag tracker is enabled.
        // Otherwise OpaqueFigure reports no hit and clicks reach the content.
        opaqueFigure.setEnabled(isDragTrackerDisabled() == false);
        opaqueFigure.setOpaque(isDragTrackerDisabled() == false);

        // A null border removes the gold border set by an earlier refresh.
        LineBorder b = null;
        if (isDragTrackerDisabled() == false) {
            b = new LineBorder(GefUtilities.gold, 1);
        }
        opaqueFigure.setBorder(b);
    }

    /**
     * Create the EditPolicies used by this EditPart.
     */
    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());
    }

    /**
     * Notification that something has been changed in my model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // "_children" only refreshes the children. "visibleChanged" goes through
        // super.propertyChange first and then refreshes the children.
        if (evt.getPropertyName().equals("_children")) { //$NON-NLS-1$
            refreshChildren();
        } else {
            super.propertyChange(evt);
        }

        if (evt.getPropertyName().equals("visibleChanged")) { //$NON-NLS-1$
            refreshChildren();
        }
    }

    /**
     * Returns the model as an CustomComponentItem.
     *
     * @return model as CustomComponentItem.
     */
    public CustomComponentItem getCustomComponentItem() {
        return (CustomComponentItem) getModel();
    }

    /**
     * Returns the Background Figure.
     *
     * @return background figure.
     */
    @Override
    public AttributeFormFigure getBackgroundFigure() {
        return (AttributeFormFigure) figure;
    }

    /**
     * Returns the panel icon figure.
     *
     * @return figure
     */
    @Override
    public PanelIconsFigure getFormContainer() {
        return formHandle;
    }

    /**
     * Refreshes the edit part's children when the model changes.
     */
    @Override
    protected void refreshChildren() {
        super.refreshChildren();
        // The first child is the ItemGroupFormEditPart built from getModelChildren; with no
        // children, the visibility pass is skipped.
        if (getChildren().size() > 0) {
            updateChildVisibility(((ItemGroupFormEditPart) getChildren().get(0)).getChildren());
        }
    }

    /**
     * Updates the visibility of the form children.
     *
     * @param children to update.
     */
    private void updateChildVisibility(List children) {
        // Recursive: a child's handle container is shown only while both the child and this
        // component are visible in the viewer. Children that are not FormEditParts, and everything
        // below them, are skipped.
        for (Object child : children) {
            if (child instanceof FormEditPart) {

                if (((FormEditPart) child).getFormContainer() != null) {
                    ((FormEditPart) child).getFormContainer().setVisible(((FormEditPart) child).isVisibleInViewer() && isVisibleInViewer());
                }

                if (((FormEditPart) child).getChildren().size() > 0) {
                    updateChildVisibility(((FormEditPart) child).getChildren());
                }
            }
        }
    }
}
