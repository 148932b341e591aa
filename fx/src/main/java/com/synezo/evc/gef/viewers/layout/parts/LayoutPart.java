/*
 * Base class for the JavaFX parts of the layout viewer, each backed by an AbstractStyledComponent
 * model to which most geometry calls delegate (anchor, computeDimension, margins, padding). For
 * percentage-based elements of a TemplateAction or CustomComponent shown in a different canvas,
 * computeCanvasBounds finds the part to measure against, and adjustBounds recomputes the size from
 * it. Visibility combines the viewer's ElementStateHelper filter, the element's hidden mark and
 * the shared "show_components_marked_as_hidden" flag from GefContext. Property events update
 * visibility, reveal and select the element, or re-add it to the selection. The shared
 * "preview_mode" property drives highlighting for Highlightable subclasses.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.behavior.ViewerProvider;
import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ElementStateHelper;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.TemplateCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemModelPart;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.logs.AppLoggers;

import java.util.Collections;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.transform.Affine;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class LayoutPart<V extends Node> extends AbstractVisualPart2<V> {
    
    /**
     * When set and the part has no viewer, isComponentVisible looks up GefContext's current viewer
     * before the active one.
     */
    protected boolean feedback = false; 
    protected ElementStateHelper visibilityFilter;
    
    /**
     * Adds the child's visual to the given children at the index, or at their end when the index
     * lies beyond it, unless it stands there already.
     */
    protected static void addChildVisual(List<Node> children, IVisualPart<? extends Node> child, int index) {
        // The contains check keeps a visual from being added twice, and Math.min clamps the index:
        // index 5 with 3 children inserts at 3.
        if (!children.contains(child.getVisual())) {
            children.add(Math.min(index, children.size()), child.getVisual());
        }
    }

    private Affine transform = null;

    /**
     * The transform kept in the visual's transforms, which a TransformablePart sets.
     */
    public Affine getVisualTransform() {
        // Created lazily and added to the visual's transforms once; later calls return the same
        // instance.
        if (transform == null) {
            transform = new Affine();
            getVisual().getTransforms().add(transform);
        }
        return transform;
    }

    public AbstractStyledComponent getModel() {
        // Calls super.getTransform directly because getTransform below is overridden to return
        // getModel, which would otherwise recurse.
        return (AbstractStyledComponent)super.getTransform();        
    }

    public AbstractStyledComponent getTargetTransform() {
        return getModel();
    }

    public AbstractStyledComponent getModelElement() {
        return getModel();
    }
    
    public void enlargeToContent(Point mousePointer, Size size) {
        Size margin = getMarginStart();
        Size margin2 = getMarginEnd();
        
        // Raises each dimension to at least the sum of both margins: start width 4 and end width 6
        // turn a width of 3 into 10. The given size is changed in place.
        size.width = Math.max(margin.width+margin2.width, size.width);
        size.height = Math.max(margin.height+margin2.height, size.height);
        
    }

    public abstract void clampSize(Point mousePointer, Size ret);
    
    public void onTransformChanged(Affine newTransform) {
        // the transform is not applied to the visual
    }
    
    /**
     * Applies the visibility to the visual; for model parts only when includePart is set
     * or the component passes the visibility filter
     */
    public void applyVisibility(boolean visible, boolean includePart) {
        // Parts with includePart set, or whose model is not a ModelElement, always take the value.
        // Others take it only when they pass isComponentVisible, and are otherwise left as they
        // were.
        if(includePart || !(getModel() instanceof ModelElement)) {
            getVisual().setVisible(visible);  
        } else if (isComponentVisible(getModel())) {
            getVisual().setVisible(visible);  
        }
    }
    
    public List<LayoutPart<? extends Node>> getChildParts() {
        // Default for parts without children; the list is immutable, so subclasses with children
        // override it.
        return Collections.emptyList();
    }
    
    /**
     * @param context context to compute
     * @return border of the node after applying context changes
     */
    public Size computeBoundsFor(ComponentContainer context) {
        // A null context falls back to the model's anchor.
        if(context == null) {
            return getPreferredBounds();
        }
        
        // The container's own computed size becomes the operation, and the result is widened by
        // both margins.
        Size operation = context.computeSize(null, null);
        return computeBoundsOf(null, operation).add(getMarginEnd()).add(getMarginStart());
    }
    
    /**
     * @return border of the node after applying context changes
     */
    public Size computeBounds(Size operation) {
        if(operation == null) {
            return getPreferredBounds();
        }
        
        // Same computation as computeBoundsFor, with the operation size supplied directly.
        return computeBoundsOf(null, operation).add(getMarginEnd()).add(getMarginStart());
    }
    
    protected Size computeCanvasBounds() {

        // Returns null unless the part has a child layout on a TemplateAction or CustomComponent.
        // Callers must handle null.
        if(!hasChildLayout() || !(getCanvasModel() instanceof TemplateAction || getCanvasModel() instanceof CustomComponent)) 
            return null;

        // Canvas bounds are only defined inside a LayoutViewer that has a CanvasModel adapter.
        if(getViewer() == null || ((LayoutViewer)getViewer()).getAdapter(CanvasModel.class) == null)
            return null;

        AbstractCanvas adaptableCanvas = ((LayoutViewer)getViewer()).getAdapter(CanvasModel.class).getCanvas();

        // Nothing is returned when the element already sits in the canvas the viewer shows.
        if(adaptableCanvas == null || adaptableCanvas.equals(getCanvasModel()))
            return null;

        // The nearest canvas part above this one.
        IVisualPart<? extends Node> ancestor = getParent();
        // Walks up to the nearest CanvasPart, or to null when there is none.
        while (ancestor != null && !(ancestor instanceof CanvasPart)) {
            ancestor = ancestor.getParent();
        }
        LayoutPart canvasPart = (LayoutPart) ancestor;

        // An item directly inside a nested table is measured against the table instead of the
        // canvas.
        if(this instanceof ItemModelPart && getParent() instanceof NestedTablePart) {
            canvasPart = (NestedTablePart)getParent();
        }

        // Example of the branches: no ancestor gives the viewer canvas's dimension. A
        // TemplateCanvasPart on a ScreenAction, or any other CanvasPart, gives its
        // computeBoundsOf. A part that is not a CanvasPart can only be the NestedTablePart chosen
        // above; when it has a child layout, its own preferred bounds are adjusted recursively.
        if(canvasPart == null) {
            //no canvas part found
            return adaptableCanvas.computeDimension(null, null);    
        } else if(canvasPart instanceof TemplateCanvasPart && canvasPart.getModel() instanceof ScreenAction) {
            return canvasPart.computeBoundsOf(null, null);
        } else if(!(canvasPart instanceof CanvasPart) && canvasPart.hasChildLayout()) {
            return canvasPart.adjustBounds(canvasPart.getPreferredBounds(), false);
        } else {
            return canvasPart.computeBoundsOf(null, null);
        }
    }
    
    public Size withFeedbackOffset(Size actionPerformed) {
        // adjustBounds with margins added to the result.
        return adjustBounds(actionPerformed, true);
    }
    
    protected Size adjustBounds(Size size, boolean withFeedeback) {
        // These guards are narrower than those of computeCanvasBounds, which also accepts a
        // CustomComponent, so here only TemplateAction canvases are adjusted; otherwise the input
        // comes back unchanged.
        if(getViewer() == null || !hasChildLayout() || !(getCanvasModel() instanceof TemplateAction))
            return size;
        
        if(getViewer() == null || ((LayoutViewer)getViewer()).getAdapter(CanvasModel.class) == null)
            return size;

        AbstractCanvas adaptableCanvas = ((LayoutViewer)getViewer()).getAdapter(CanvasModel.class).getCanvas();

        if(adaptableCanvas == null || adaptableCanvas.equals(getCanvasModel()))
            return size;
        
        // The incoming size is discarded. Since the guards above match those of
        // computeCanvasBounds, that method gets past its early null returns here.
        size = computeBoundsOf(getLookAndFeel().getDimensionStyle(), computeCanvasBounds());
        if(withFeedeback) 
            return size.add(getMarginStart().add(getMarginEnd()));
        return size;
    }
    
    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // Events are told apart by property name; unknown names only go to the superclass.
        if(event.getPropertyName().equals("visibleChanged")) {
            updateVisibility();
        } else if(event.getPropertyName().equals("p_reveal_item") && getAdaptable() != null) {
            // (a part drawn outside a viewer, as a thumbnail, has nothing to scroll)
            //find scrollable parents and scroll to the node that is inside the canvas
            IVisualPart<? extends Node> parent = getParent();
            // Each ScrollableContainerPart between this part and the nearest CanvasPart scrolls
            // the visual into view before the canvas itself does.
            while(parent != null && !(parent instanceof CanvasPart)) {
                if(parent instanceof ScrollableContainerPart) {
                    ((ScrollableContainerPart)parent).scrollToNode(getVisual());
                }
                parent = parent.getParent();
            }
            
            //Scroll to the node that is inside the canvas
            ((CoveringScrollCanvas)getAdaptable().getCanvas()).scrollNodeIntoView(getVisual(), (((LayoutViewer)getAdaptable()).scrollModeProperty().get()));
            
            //Mark the element as selected
            getAdaptable().getAdapter(
                    ElementSelectionModel.class).setSelected(getModel());
        } else if (event.getPropertyName().equals("refresh_container_context")) {
            refreshContextAdapter();
        }
        
        // Runs for every event, after the cases above.
        super.onPropertyChange(event);
    }
    
    
    protected void updateVisibility() {
        // Models that are not ModelElements are always shown; hidden ones are also made mouse
        // transparent so that they catch no events.
        boolean v = getModel() instanceof ModelElement ? isComponentVisible(getModel()) : true;
        getVisual().setVisible(v);
        getVisual().setMouseTransparent(!v);
    }
    
    public void refreshVisualNow() {
        // Forces a refresh even while refreshing is disabled, then restores the previous flag.
        boolean b = isRefreshVisual();
        setRefreshVisual(true);
        refreshVisual();
        setRefreshVisual(b);
    }

    private SimpleObjectProperty<Boolean> getSharedProperty(String name) {
        Observable obs = GefContext.getInstance().observeProperty(name); 
        
        // Only a SimpleObjectProperty that currently holds a Boolean counts; anything else gives
        // null.
        if(obs instanceof SimpleObjectProperty && ((SimpleObjectProperty)obs).get() instanceof Boolean) {
            return (SimpleObjectProperty)obs;
        }
        
        return null;
    }
    
    public boolean isVisibleInHierarchy() {
        boolean parentVisible = true;

        // Visible only if every LayoutPart ancestor below the nearest CanvasPart is visible; the
        // walk stops at a CanvasPart or at a non-LayoutPart parent. A hidden grandparent makes
        // this return false.
        IVisualPart parent = getParent();
        if(parent == null)  {
            return isComponentVisible(getModel());  
        } else if(parent instanceof LayoutPart ) {
            if(parent != null && !(parent instanceof CanvasPart) && parent instanceof LayoutPart) {
                parentVisible = ((LayoutPart)parent).isVisibleInHierarchy();
            }

            if(!parentVisible)
                return false;

            return isComponentVisible(getModel());
        }     
        
        return isComponentVisible(getModel());
    }
    
    protected boolean isVisibleForViewer(ActionComponent action) {
        IViewer viewer = getViewer();
        
        // The filter applies only to items shown in a SnapshotNavigatorViewer; everything else
        // counts as visible.
        if(viewer == null) viewer = ViewerProvider.getActiveViewer();
        if(viewer instanceof SnapshotNavigatorViewer && action instanceof AbstractItem) {
            return isComponentVisible((AbstractItem)action);
        } else {
            return true;
        }
    }
    
    public  boolean isComponentVisible(ModelElement model) {
        IViewer viewer = getViewer();
              
        // Viewer lookup order: own viewer; then, for feedback parts, GefContext's current viewer,
        // otherwise the active viewer; finally GefContext's current viewer again after logging.
        // With no viewer found the element counts as invisible.
        if(viewer == null && feedback) {
            viewer = GefContext.getInstance().getCurrentViewer();
        } else if(viewer == null) {
            viewer = ViewerProvider.getActiveViewer();
        }
        if(viewer == null) {
            AppLoggers.prototyperLogger.info("isFeedback: " + feedback);
            viewer = GefContext.getInstance().getCurrentViewer();
        }
        
        if(viewer == null) {
            return false;
        }

        // The found viewer must be a LayoutViewer.
        ElementStateHelper csh = (((LayoutViewer)viewer).getVisibilityFilter());        
        SimpleObjectProperty<Boolean> showHidden = getSharedProperty("show_components_marked_as_hidden");
        boolean show;
        
        // Without the shared flag, elements marked hidden are shown.
        if(showHidden == null) {
            show = true;
        } else {
            show = showHidden.get();
        }
        
        // Example: an element marked hidden while the flag is false gives check true, so it is
        // invisible once a filter exists.
        boolean check = model instanceof ActionComponent && ((ActionComponent)model).isHidden() && !show;

        // Without a filter every element counts as visible; with one, the filter must have the
        // model's flag set.
        if(csh != null && (check || !(model instanceof ModelElement) || !csh.isFlagSet(model)))
            return false;

        return true;
    }
    
    @Override
    protected void registerAtContentPartMap(IViewer viewer, Object key) {
        // The refresh flag is read before registering; preview highlighting is applied only when
        // it was off.
        boolean b = isRefreshVisual();
        super.registerAtContentPartMap(viewer, key);
        
        if(!b) {
            updatePreviewMode();
        }
            
    }
    
    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }
    
    public boolean getFeedback() {
        return this.feedback;
    }
    
    public boolean hasFreeLayout() {
        // No canvas, or a canvas without a layout style, counts as free layout.
        if(getModel().getCanvas() == null)
            return true;

        LayoutStyle lstyle = getModel().getCanvas().getStyle().getLayoutStyle();
        if(lstyle != null && !lstyle.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
            return false;
        
        return true;
    }

    public void updatePreviewMode() {
        if(this instanceof Highlightable) {
            boolean highlighted = false;
            Observable obs = GefContext.getInstance().observeProperty("preview_mode"); 
            if(obs != null) {
                // The property must hold a Boolean; highlighting is the opposite of preview mode.
                highlighted = (boolean)((SimpleObjectProperty)obs).get();
            }
            
            highlighted = !highlighted;
            
            if(highlighted) {
                //dont highlight components for snapshot nav
                highlighted = (highlighted && (getViewer() == null || (getViewer().getDomain() == null || (!((getViewer()).equals(getViewer().getDomain().getAdapter(
                        AdapterKey.get(SnapshotNavigatorViewer.class, BaseViewerBinder.getScreenshotViewerUi())))) &&
                        !(getViewer() instanceof ContentViewer)))));            
            }
            
            ((Highlightable) this).setHighlighted(highlighted);
        }
    }
    
    protected void resetPreview() {
        if(this instanceof Highlightable) {
            ((Highlightable) this).setHighlighted(false);
        }
    }
    
    public AbstractStyledComponent getLayoutModel() {
        return getModel();
    }
    
    public ElementLookAndFeel getLookAndFeel() {
        return getModel().getStyle();
    }
    
    protected void refreshContextAdapter() {
        // Nothing happens without a viewer or its ElementSelectionModel.
        if(getViewer() == null || getViewer().getAdapter(ElementSelectionModel.class) == null)
            return;

        // Adds to the current selection, unlike the reveal event, which replaces it with
        // setSelected.
        getViewer().getAdapter(ElementSelectionModel.class).addSelected(getModel());
    }
    
    //----------------------------- Methods delegating to the model element
    /**
     * The element's footprint: its size with its border and margins, the space computeBounds
     * gives with an operation.
     */
    public Size getPreferredBounds() {
        // Requires the model to be a CanvasComponentModel.
        return ((CanvasComponentModel) getModel()).getAnchor();
    }
    
    
    public com.synezo.evc.model.Point getBoundsModel() {
        return getModel().getPosition();
    }
    
    public Size computeBoundsOf(Object boundsStyle, Size operation) {
        // boundsStyle is not passed on; the operation size goes to the model's computeDimension.
        return ((CanvasComponentModel) getModel()).computeDimension(null, operation);
    } 
    
    public Size getMarginStart() {
        return getModel().getMarginStart();
    }
    
    
    public Size getMarginEnd() {
        return  getModel().getMarginEnd();
    }

    
    protected Size getPaddingStart() {
        return getModel().getPaddingStart();
    }
    
    protected Size getPaddingEnd() {
        return getModel().getPaddingEnd();
    }
    
    
    public boolean hasChildLayout() {
        // Elements sized or pinned against their container are laid out by it.
        return getModel().isPercentageBased();
    }
    
    protected AbstractCanvas getCanvasModel() {
        return getModel().getCanvas();
    }
    
    public Size getContentBounds() {
        // The model's full dimension minus its CSS size.
        return ((CanvasComponentModel) getModel()).computeDimension(null, null).subtract(getModel().getCssSize());
    }
    
    
    @Override
    public ModelElement getTransform() {
        // Lets users of getTransform receive the model element itself.
        return getModel();
    }
    

    //---------------------------- generic model node methods------------
    @Override
    public Object getContent() {
        // The model doubles as the part's content.
        return getModel();
    }
}
