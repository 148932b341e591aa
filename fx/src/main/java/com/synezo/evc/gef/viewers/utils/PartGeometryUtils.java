package com.synezo.evc.gef.viewers.utils;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class PartGeometryUtils
{

    public static Bounds getPartSize(LayoutPart<?> part){
        return getModelSize(part.getModel());
    }

    /**
     * A canvas (AbstractCanvas) ignores its model position. Its bounds are the device offset plus
     * the canvas size, where the offset is (0,0) unless the device is mobile, and landscape
     * orientation replaces the portrait offset.
     */
    public static Bounds getModelSize(ModelElement model){
        // check if the canvas is mobile

        if(model instanceof AbstractCanvas) {
            AbstractCanvas target = (AbstractCanvas) model;
            Point offset = new Point();
            if(target.getDevice().isMobile()){
                PrototypeDeviceData data = PrototypeDeviceData.getDeviceData(
                        target.getDevice());
                offset = new Point(data.getDxPortrait(), data.getDyPortrait());
                if(target.getOrientation2().equals(AbstractCanvas
                        .Orientation.LANDSCAPE)){
                    offset = new Point(data.getDxLandscape(),data.getDyLandscape());

                }
            }
            return new Bounds(offset, ((AbstractCanvas) model).getCanvasSize());
        }

        return new Bounds(((AbstractStyledComponent) model).getPosition(), ((AbstractStyledComponent) model).getSize());
    }

    public static Size getPartDimension(LayoutPart<?> part){
        return getPartSize(part).getSize();
    }

    /**
     * @return the geometry provider for the part; canvas parts get one computed from their model size
     */
    @SuppressWarnings("unchecked")
    public static Provider<? extends IGeometry> getGeometryProvider(IContentPart<?> part){
        if(part instanceof CanvasPart && part.getContent() instanceof AbstractCanvas){
            // The provider recomputes the rectangle from the model on every call, so it follows
            // later changes to the canvas size or orientation.
            return ()->GeometryUtils.toRectangle(getPartSize(((LayoutPart<?>) part)));
        } else {
            // Other parts use the geometry provider registered under the
            // "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" role.
            return part.getAdapter(AdapterKey.get(  new TypeToken<Provider<? extends IGeometry>>() {},
                    "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        }
    }
}
