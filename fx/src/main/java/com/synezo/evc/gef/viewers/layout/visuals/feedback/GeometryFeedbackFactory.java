/*
 * Builds one readout-box feedback part beside the targets' geometry, using the class given to
 * setPartClass, which must be set before createFeedbackParts or it throws. The part's geometry
 * comes from the factory's own provider if set. Otherwise, when the first target's viewer has a
 * DiagramModel, it comes from a provider over the targets' union bounds while the creation tool is
 * requested, or else from the model's border-type property. On each refresh the part prefers the
 * property's value and falls back to the provider, places the box beside the chosen bounds corner,
 * and hands the scene-space geometry to applyGeometry.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.UserWidgetFeedbackPart;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Group;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Factory make for read out visuals based on a provider.
 */
public class GeometryFeedbackFactory implements IFeedbackPartFactory {

    @Inject
    private Injector injector;

    /**
     * The class is instantiated through the injector on each call; if it is null,
     * createFeedbackParts throws IllegalArgumentException.
     */
    private Class<? extends GeometryFeedbackPart> partClass;
    /**
     * When set, this provider takes precedence over every geometry source derived from the model.
     */
    private Provider<IGeometry> geometryProvider;

    /**
     * Abstract class to curry the creation of the visual.
     * Other parts can override and apply custom-tailored configurations to the visual by override doCreateVisual
     * and applyGeometry methods and calling super.doCreateVisual IN FIRST PLACE.
     */
    public static abstract class GeometryFeedbackPart extends TransformAnchoredPart<ReadoutBox> {

        /**
         * Cached by getLocalToSceneTx on first use.
         */
        private AffineTransform localToSceneTx;
        /**
         * Fallback geometry source, read only when the geometry property is absent or holds null.
         */
        protected Provider<? extends IGeometry> geometryProvider;

        /**
         * Together with anchorBottom, picks the bounds corner the box sits at: right or left edge,
         * bottom or top edge.
         */
        protected boolean anchorRight = true;
        protected boolean anchorBottom = true;

        @Override
        protected ReadoutBox doCreateVisual() {
            ReadoutBox readoutBox = new ReadoutBox("", "", true);

            readoutBox.setValues(0);

            // The default anchor is the bottom-right corner, set where the fields are declared.
            // Subclasses can change it in configureVisual.
            configureVisual(readoutBox);

            return readoutBox;
        }

        /**
         * Configurator called after default configuration in doCreateVisual, if you wish to change some settings
         */
        abstract public void configureVisual(ReadoutBox visual);

        @Override
        protected void doRefreshVisual(ReadoutBox box) {
            IGeometry geometry = null;
            // The property wins whenever it holds a value. The provider is asked only otherwise,
            // so its side effects, such as anchor changes from the creation-tool provider, happen
            // before the corner is read below.
            if (geometryProperty == null || geometryProperty.get() == null) {
                if (geometryProvider != null) {
                    geometry = geometryProvider.get();
                }
            } else {
                geometry = geometryProperty.get();
            }

            if (geometry != null) {
                // Example: bounds x=100, y=50, width 40, height 20 with both anchors true give the
                // corner (140, 70); with anchorRight false, x stays 100.
                double x = geometry.getBounds().getX() + (anchorRight ? geometry.getBounds().getWidth() : 0);
                double y = geometry.getBounds().getY() + (anchorBottom ? geometry.getBounds().getHeight() : 0);

                // Shifts the box 10 px right of the corner and centers it vertically on the
                // corner, so a box 24 high at corner (140, 70) ends at translate (150, 58).
                x += 10;
                y -= box.getHeight() / 2;

                box.setTranslateX(x);
                box.setTranslateY(y);

                // Placement uses the geometry as given, while applyGeometry receives it
                // transformed into scene coordinates by the cached parent transform.
                applyGeometry (geometry.getTransformed(getLocalToSceneTx()));
            }
        }

        /**
         * Applies geometry, if necessary, to visual. This function is under no obligation to apply geometry.
         *
         * @param geometry the Geometry to which this visual is nearly anchored.
         */
        abstract public void applyGeometry (IGeometry geometry);


        /**
         * Computed from the visual's parent on the first call and reused afterwards, so later
         * changes to the parent's scene transform are not reflected.
         */
        public AffineTransform getLocalToSceneTx() {
            if (localToSceneTx == null) {
                localToSceneTx = NodeUtils.getLocalToSceneTx(getVisual().getParent());
            }
            return localToSceneTx;
        }


        public void setGeometryProvider(Provider<? extends IGeometry> provider) {
            this.geometryProvider = provider;
        }

        public void setAnchorRight(boolean anchor) {
            anchorRight = anchor;
        }

        public void setAnchorBottom(boolean anchor) {
            anchorBottom = anchor;
        }
    }

    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> list, Map<Object, Object> map) {

        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("Part factory is called without targets.");
        }

        if (partClass == null) {
            throw new IllegalArgumentException("Class to create is null");
        }

        // All viewer-level models and the content layer come from the first target's viewer. That
        // viewer must be a LayoutViewer, or the cast throws ClassCastException.
        DiagramModel model = list.get(0).getViewer().getAdapter(DiagramModel.class);
        ToolStateModel toolStateModel = list.get(0).getViewer().getAdapter(ToolStateModel.class);
        Group layoutContainer = ((LayoutViewer) list.get(0).getViewer()).getLayers().getContentLayer();

        GeometryFeedbackPart readoutBoxPart = injector.getInstance(partClass);

        // Order of precedence is the factory provider, then sources derived from the model. With
        // neither a provider nor a model, no geometry source is set here.
        if (geometryProvider != null) {
            readoutBoxPart.setGeometryProvider(geometryProvider);
        } else if (model != null) {
            if (toolStateModel != null && toolStateModel.getRequestedTool().equals(ToolType.CREATION_TOOL)) {
                // Recomputed on every refresh, so the readout follows the targets as they change.
                readoutBoxPart.setGeometryProvider(() -> {
                    Rectangle localBounds = GeometryUtils.getUnionBounds(list).getBounds();

                    // For a lone UserWidgetFeedbackPart, the corner follows the creation model's
                    // scale, taken as an angle in degrees. At 135 the sine is positive and the
                    // cosine negative, so the box anchors bottom-left; at 225 both are negative,
                    // giving top-left.
                    if (list.size() == 1 && list.get(0) instanceof UserWidgetFeedbackPart) {
                        CreationModel creationModel = list.get(0).getViewer().getAdapter(CreationModel.class);
                        double radianAngle = Math.toRadians(creationModel.getScale());
                        readoutBoxPart.setAnchorBottom(Math.sin(radianAngle) > 0);
                        readoutBoxPart.setAnchorRight(Math.cos(radianAngle) > 0);
                    }

                    // The union bounds are mapped with sceneToLocal into the content layer's
                    // coordinates.
                    return NodeUtils.sceneToLocal(layoutContainer, localBounds);
                });
            } else {
                // Raw cast; at refresh, the border-type property then takes precedence over any
                // provider.
                readoutBoxPart.setGeometryProperty((SimpleObjectProperty) model.getBorderTypeProperty());
            }
            // Applied once here; a creation-tool provider can still override it during refresh.
            readoutBoxPart.setAnchorBottom(model.getFeedbackOption());
        }


        // Arrays.asList gives a fixed-size list, so callers cannot add to it.
        return Arrays.asList(readoutBoxPart);
    }

    public void setPartClass(Class<? extends GeometryFeedbackPart> cls) {
        partClass = cls;
    }

    public void setGeometryProvider(Provider<IGeometry> provider) {
        geometryProvider = provider;
    }

}
