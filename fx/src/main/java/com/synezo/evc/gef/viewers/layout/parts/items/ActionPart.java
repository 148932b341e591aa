package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ContentModelPart;
import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.interfaces.GroupTransformer;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Point;

/**
 * Container part whose model is a Slice. The locked flag lets an update pass skip
 * laying out children whose layout is not forced.
 */
public class ActionPart extends ScrollableContainerPart<LayoutFigureVisual> implements ContentModelPart, ViewerBoundElement, ViewerAware, ViewerBoundRegion, GroupTransformer
{

    /**
     * Backs isUpdating and setUpdating. While it is true, applyChildLayout only lays out children
     * whose layout style is forced.
     */
    boolean locked = false;

    @Override
    protected LayoutFigureVisual doCreateVisual()
    {
        LayoutFigureVisual visual = new LayoutFigureVisual(getViewer());

        // The visual starts at zero size. Nothing in this part gives it a size.
        visual.setPrefSize(0, 0);

        return visual;
    }

    @Override
    public ComponentContainer getContentModel()
    {
        // Throws ClassCastException if the model is not a Slice; its children stand in its
        // delegate group.
        return ((Slice) getModel()).getDelegate();
    }

    @Override
    public Region getBorderRegion()
    {
        return getVisual().getInnerPane();
    }

    @Override
    protected void applyChildLayout(LayoutPart<?> child, Point offset, Size limits)
    {
        // While updating, only children that force their layout are laid out
        if (!isUpdating() || child.getLookAndFeel().getLayoutStyle().isLayoutForced())
        {
            super.applyChildLayout(child, offset, limits);
        }
    }

    @Override
    public boolean isUpdating()
    {
        return locked;
    }

    @Override
    public void setUpdating(boolean status)
    {
        locked = status;
    }

    /**
     * Content and model node are the same Slice object.
     */
    @Override
    public Object getContent()
    {
        return getModel();
    }

    @Override
    public ModelElement getModelNode()
    {
        return getModel();
    }
}
