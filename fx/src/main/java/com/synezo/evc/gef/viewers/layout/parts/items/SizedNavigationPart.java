/*
 * Shows a navigation menu item as an image figure of its icon, padded on the left to reach a
 * target width. When the parent is exactly a StackLayoutPart, refreshing reports the icon width to
 * it as its extent. Inherited sizing hooks are replaced by empty methods, and the part has no
 * content children, so the icon alone sets its size.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.AdaptableMarker;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.visuals.TopBorderTextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.ImageFigure;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Collections;
import java.util.List;

import javafx.geometry.Dimension2D;

import org.eclipse.gef.geometry.planar.Point;

public class SizedNavigationPart extends ResizableItemPart<TopBorderTextContainer> implements ViewerAware,
        AdaptableMarker {

    @Override
    protected TopBorderTextContainer doCreateVisual() {
        return new ImageFigure();
    }

    @Override
    protected void doRefreshVisual(TopBorderTextContainer e) {
        ImageFile itemModel = getModel().getIcon();
        // This is an exact class match, so only a StackLayoutPart parent, and not a subclass,
        // has its extent updated.
        if (getParent().getClass().equals(StackLayoutPart.class)) {
            // Without an icon the image is cleared and the parent extent is set to 0. The extent
            // is otherwise the icon's width.
            if (itemModel != null) {
                ((ImageFigure) getVisual()).setImage(GefContext.getInstance().getModelIcon(itemModel));

                ((StackLayoutPart) getParent()).updateExtent(itemModel.getWidth());
            } else {
                ((ImageFigure) getVisual()).setImage(null);
                ((StackLayoutPart) getParent()).updateExtent(0);
            }
        }
        super.doRefreshVisual(e);
    }

    public void setTargetWidth(double width) {
        final double imageWidth = ((ImageFigure) getVisual()).getImageWidth();

        // Example: an image 40 wide with a target of 100 gets left padding 60. A target equal to
        // the image width, or 0, resets the padding. A target between 0 and the image width leaves
        // the padding unchanged.
        if (width > imageWidth) {
            ((ImageFigure) getVisual()).setLeftPadding(width - imageWidth);
        } else if (width == imageWidth || width == 0) {
            ((ImageFigure) getVisual()).setLeftPadding(0);
        }
    }

    public double getVisualWidth() {
        return ((ImageFigure) getVisual()).getImageWidth();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // doGetContentChildren is always empty, so refreshing content children leaves this part
        // without children. refreshVisual reloads the icon.
        if (event.getName().equals("add child") || event.getName().equals("remove child")) {
            refreshContentChildren();
            refreshVisual();
        } else {
            super.onPropertyChange(event);
        }
    }

    @Override
    public NavigationMenuItem getModel() {
        return (NavigationMenuItem) super.getModel();
    }

    @Override
    protected TopBorderTextContainer newVisual() {
        // Delegates to the superclass's doCreateVisual, not the ImageFigure override above.
        return super.doCreateVisual();
    }

    @Override
    public void clampSize(Point boundsGeometry, Size preferredSize) {
        // The given position is ignored; the superclass always clamps against the origin point.
        super.clampSize(new Point(), preferredSize);
    }

    @Override
    protected void clearPreferredSize(Size contentSize) {
        // intentionally left empty
    }

    @Override
    protected void applyPreferredSize(Dimension2D newSize) {
        // intentionally left empty
    }

    @Override
    public void updateSize(Size size) {
        // intentionally left empty
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return Collections.emptyList();
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getTransform() {
        return getModel();
    }
}
