/*
 * Shows the template elements visible to the viewer followed by the canvas' own elements. Template
 * visuals sit in a separate pane at the bottom of the canvas content. Child indices from the
 * combined list are shifted when own visuals are placed beside that pane. The background merges
 * the template's background with the canvas' own, a new background paint is stacked over the first
 * existing fill, and the template layer's opacity follows the global fade and preview settings.
 */
package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Canvas part for canvases based on a template; the template's elements are
 * shown on their own layer below the canvas' own elements.
 */
public class TemplateCanvasPart extends BackgroundCanvasPart implements Highlightable {

    /**
     * Created in doCreateVisual and null before it, so adding child visuals or updating opacity
     * needs the visual built first.
     */
    private Pane templateLayer;

    @Override
    protected List<? extends Object> doGetContentChildren() {
        // Template children come first, so all their visuals are added before any own child. With
        // 2 visible template elements and 3 own ones, indices 0 and 1 are the template elements.
        // Each template child is cast to ActionComponent.
        List<Object> children = new ArrayList<>();

        //template children
        for (Object source : getCanvasModel().getTemplate2().getDelegate().getChildren()) {
            if (isVisibleForViewer((ActionComponent) source)) {
                children.add(source);
            }
        }
        //model children
        children.addAll(super.doGetContentChildren());
        return children;
    }

    @Override
    public ScreenAction getCanvasModel() {
        return (ScreenAction) super.getCanvasModel();
    }

    @Override
    protected StackPane doCreateVisual() {
        StackPane canvasBox = super.doCreateVisual();
        templateLayer = new Pane();
        // Template elements receive mouse events only in a SnapshotNavigatorViewer. The layer is
        // inserted at index 0, so it lies behind every own child visual in the content pane.
        templateLayer.setMouseTransparent(!(getViewer() instanceof SnapshotNavigatorViewer));
        ((PaneHolder) getCanvasVisual()).getContent().getChildren().add(0, templateLayer);
        return canvasBox;
    }

    public boolean shouldFadeTemplate() {
        // Fading needs fade_template_elements to be a Boolean true. A preview_mode of true turns
        // it off, and missing or non-Boolean values count as false.
        boolean displayTemplate = false;
        Observable observable = GefContext.getInstance().observeProperty("fade_template_elements");
        if (observable instanceof SimpleObjectProperty
                && ((SimpleObjectProperty) observable).get() instanceof Boolean) {
            displayTemplate = (Boolean) ((SimpleObjectProperty) observable).get();
        } else {
            // Observable error
        }
        Observable observable2 = GefContext.getInstance().observeProperty("preview_mode");
        if (observable2 instanceof SimpleObjectProperty
                && ((SimpleObjectProperty) observable2).get() instanceof Boolean
                && (Boolean) ((SimpleObjectProperty) observable2).get() == true) {
            displayTemplate = false;
        } else {
            // Preview-mode off
        }
        return displayTemplate;
    }

    @Override
    protected void doRefreshVisual(StackPane view) {
        super.doRefreshVisual(view);
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, final int index) {
        // The index is the child's position in the combined list. For own children it is reduced
        // by the template count minus one, the one being the template layer in slot 0. With 2
        // template visuals, combined index 4 becomes 3, just after the layer and two own visuals.
        Pane parent = (Pane) getPartParent(child);
        int adjustedIndex = index;
        if (!parent.equals(templateLayer)) {
            adjustedIndex -= (templateLayer.getChildren().size() - 1);
        }
        // A visual already in the target pane is not added again.
        if (!parent.getChildren().contains(child.getVisual())) {
            parent.getChildren().add(adjustedIndex, child.getVisual());
        }
    }

    @Override
    public Parent getPartParent(IVisualPart<? extends Node> child) {
        // LayoutParts whose target transform belongs to a TemplateAction go to the template layer;
        // every other child goes to the canvas content pane.
        Pane parent = null;
        if (child instanceof LayoutPart) {
            Object model = ((LayoutPart) child).getTargetTransform().getCanvas();
            if (model instanceof TemplateAction) {
                parent = templateLayer;
            } else {
                parent = getCanvasVisual().getContent();
            }
        } else {
            parent = getCanvasVisual().getContent();
        }
        return parent;
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        // Template visuals are removed straight from the template layer; all others go through the
        // superclass.
        if (child instanceof StyledVisualPart) {
            Object model = ((LayoutPart) (StyledVisualPart) child).getTargetTransform().getCanvas();
            if (model instanceof TemplateAction) {
                templateLayer.getChildren().remove(child.getVisual());
            } else {
                super.doRemoveChildVisual(child, index);
            }
        } else {
            super.doRemoveChildVisual(child, index);
        }
    }

    @Override
    protected void updateBackground(Size bounds) {
        // The bounds argument is not used. Both backgrounds are rendered at the canvas size, then
        // merged with the template's passed first.
        BackgroundStyle modelStyle = getCanvasModel().getStyle().getBackgroundStyle();
        BackgroundStyle pageStyle = getCanvasModel().getTemplate2().getStyle().getBackgroundStyle();
        Size pageSize = getCanvasModel().getCanvasSize();
        Background refBg = FxStyleUtils.toBackground(pageStyle, getCanvasModel().getTemplate2().getStyle().getBorderStyle(), pageSize);
        Background bg = FxStyleUtils.toBackground(modelStyle, getCanvasModel().getStyle().getBorderStyle(), pageSize);

        bg = FxStyleUtils.mergeBackgrounds(refBg, bg);
        getBackgroundPane().setBackground(bg);
    }

    @Override
    public void applyStyle(StyleProperty property, Paint paint, String cssString) {
        // Keeps only the first existing fill and adds the new paint over it, keeping all images.
        // The current background must have at least one fill.
        if (property.equals(StyleProperty.P_BACKGROUND_PAINT)) {
            Background bg = getBackgroundPane().getBackground();
            List<BackgroundFill> bgFillList = new ArrayList<>();
            bgFillList.add(bg.getFills().get(0));
            bgFillList.add(FxStyleUtils.toBackgroundFill(paint, getCanvasModel().getStyle().getBorderStyle()));

            List<BackgroundImage> bgImgList = new ArrayList<>();
            bgImgList.addAll(bg.getImages());
            setCanvasBackground(new Background(bgFillList, bgImgList));

        } else {
            super.applyStyle(property, paint, cssString);
        }
    }

    @Override
    protected void expandBounds(Size bounds, Size originalSize) {
        //min size is defined by canvas template
        Size pageSize = getCanvasModel().getTemplate2().computeDimension(null, originalSize);
        // The template dimension sets the minimum size. Template 1024x768 with content 900x1200
        // gives 1024x1200 before the superclass step, and bounds is changed in place.
        bounds.width = Math.max(bounds.width, pageSize.width);
        bounds.height = Math.max(bounds.height, pageSize.height);

        super.expandBounds(bounds, originalSize);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent evt) {
        // A fade setting change only updates the template layer's opacity.
        if (evt.getPropertyName().equals("_p_fade_template")) {
            updateOpacity();
        } else {
            super.onPropertyChange(evt);
        }
    }

    @Override
    public void setHighlighted(boolean value) {
        // The value is ignored; opacity is recomputed from the global settings.
        updateOpacity();
    }

    private void updateOpacity() {
        boolean fade = shouldFadeTemplate();
        // Opacity is 0.6 when fading outside a SnapshotNavigatorViewer, and fully opaque
        // otherwise.
        if (fade && !(getViewer() instanceof SnapshotNavigatorViewer)) {
            templateLayer.setOpacity(0.6);
        } else {
            templateLayer.setOpacity(1);
        }
    }

    @Override
    public void updateBackgroundAt(Size bounds) {
        updateBackground(bounds);
    }

    /**
     * Content, canvas root and model are all the ScreenAction canvas model.
     */
    @Override
    public Object getContent() {
        return getCanvasModel();
    }


    @Override
    public ModelElement getCanvasRoot() {
        return getCanvasModel();
    }

    @Override
    public AbstractStyledComponent getModel() {
        return getCanvasModel();
    }
}
