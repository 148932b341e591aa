/*
 * Makes one border feedback part for exactly one target, rejecting null, empty or multi-target
 * lists with IllegalArgumentException. The border follows the target's
 * "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" adapter mapped into scene coordinates. Certain layout parts
 * outside the snapshot navigator get a purple color or a wider border.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A FeedbackPartFactory supporting only one target at a time.
 */
public class SingleTargetFeedbackFactory implements IFeedbackPartFactory {

    @Inject
    private Injector injector;

    @SuppressWarnings("unchecked")
    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targetParts, Map<Object, Object> contextMap) {
        if (targetParts == null || targetParts.isEmpty()) {
            throw new IllegalArgumentException("Part factory is called without targets.");
        }

        // only a single target is supported
        if (targetParts.size() > 1) {
            throw new IllegalArgumentException("Cannot create feedback for multiple targets.");
        }

        IVisualPart<? extends Node> target = targetParts.iterator().next();

        List<IFeedbackPart<? extends Node>> createdParts = new ArrayList<>();
        // The result is a mutable list holding exactly one part.
        createdParts.add (createFeedbackPart(target));
        return createdParts;
    }

    @SuppressWarnings("rawtypes")
    private IFeedbackPart createFeedbackPart(IVisualPart<? extends Node> part) {
        // Get target's geometry
        TypeToken<Provider<? extends IGeometry>> typeGeometryProvider = new TypeToken<Provider<? extends IGeometry>>() {
        };

        @SuppressWarnings("unchecked")
        Provider<IGeometry> geometryProvider = (Provider<IGeometry>) part.getAdapter(AdapterKey.get(typeGeometryProvider, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

        Provider<IGeometry> sceneGeometryProvider;

        // The adapter's provider is only dereferenced when this lambda runs at refresh, not while
        // the part is created here.
        sceneGeometryProvider = () -> NodeUtils.localToScene(part.getVisual(), geometryProvider.get());
        BorderFeedbackVisual visual = injector.getInstance(BorderFeedbackVisual.class);

        // instanceof binds tighter than ==, so this reads "the viewer is not a
        // SnapshotNavigatorViewer". Parts in that viewer keep the default look.
        if (part instanceof LayoutPart && part.getViewer() instanceof SnapshotNavigatorViewer == false) {

            // && binds before ||, so the border turns purple when the model element is a
            // CanvasComponentModel with a non-null new master, or when the part is an ItemPart.
            // Otherwise, a CanvasPart gets a border width of 2 instead.
            if (((LayoutPart) part).getModelElement() instanceof CanvasComponentModel
                    && ((CanvasComponentModel) ((LayoutPart) part).getModelElement()).getNewMaster() != null || part instanceof ItemPart) {
                visual.setColor(ColorPalette.PURPLE);
            } else if (part instanceof CanvasPart){
                visual.setBorderWidth(2);
            }
        }

        visual.setGeometryProvider(sceneGeometryProvider);

        return visual;
    }
}
