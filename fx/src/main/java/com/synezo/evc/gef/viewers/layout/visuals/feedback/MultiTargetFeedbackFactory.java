/*
 * Chooses selection feedback for layout parts. A single target gets a feedback part picked by its
 * type, the requested tool and its path, while two or more targets share one dashed border. For a
 * single target, the geometry comes from the part's "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" adapter,
 * wrapped in a provider that maps it into scene coordinates on every call; without that adapter,
 * no feedback is made. The DiagramModel is looked up once and kept in a field, so the border-type
 * property and feedback option of the first viewer seen serve all later single-target calls.
 * Colors are then set through ColorAware.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClusterPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A FeedbackPartFactory supporting single targets as well as multiselections.
 */
public class MultiTargetFeedbackFactory implements IFeedbackPartFactory {

    @Inject
    private Injector injector;
    /**
     * Filled from the first target's viewer on the first single-target call and never replaced,
     * even for targets from other viewers.
     */
    private DiagramModel editorModel;

    /**
     * Create feedbackparts for targets
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targetParts, Map<Object, Object> contextMap) {
        if (targetParts == null || targetParts.isEmpty()) {
            throw new IllegalArgumentException("Part factory is called without targets.");
        }

        // Exactly one target goes to createPartsForPart; larger lists go to createPartsForList.
        if (targetParts.size() == 1) {
            // creating parts for single target
            return createPartsForPart(targetParts.iterator().next(), contextMap);
        }

        // creating parts for multiselection
        return createPartsForList(targetParts, contextMap);
    }

    /**
     * Create feedback parts for single targets
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<IFeedbackPart<? extends Node>> createPartsForPart(IVisualPart<? extends Node> target, Map<Object, Object> contextMap) {

        IFeedbackPart<? extends Node> feedbackpart;

        List<IFeedbackPart<? extends Node>> createdParts = new ArrayList<>();

        // Get target's geometry
        TypeToken<Provider<? extends IGeometry>> typeGeometryProvider = new TypeToken<Provider<? extends IGeometry>>() {
        };

        // May be null; then none of the branches below run and the list comes back empty.
        Provider<IGeometry> geometryProvider = (Provider<IGeometry>) target.getAdapter(AdapterKey.get(typeGeometryProvider, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

        Provider<IGeometry> sceneGeometryProvider;

        // A group that does not flatten its children gets no feedback.
        if (target instanceof GroupPart && !((GroupPart) target).flattenChildren()) {
            return createdParts;
        }

        if (editorModel == null) {
            editorModel = target.getViewer().getAdapter(DiagramModel.class);
        }

        // Raw-typed border-type property, shared with the outline and path feedback built below.
        SimpleObjectProperty borderType = editorModel.getBorderTypeProperty();

        // This is the scenarios ConnectionPart, not the imported layout one. It gets no feedback
        // when it is the only selected element.
        if (target instanceof com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart && editorModel.getSelectionUnmodifiable().size() == 1) {
            return createdParts;
        }

        // Stays null when the target has no viewer, and isExcludedModel then reports false. A
        // viewer that is not a LayoutViewer makes the cast throw ClassCastException.
        ToolStateModel model = null;

        if (target.getViewer() != null) {
            model = ((LayoutViewer) target.getViewer()).getToolStateModel();
        }

        // if the part has a geometryProvider, create feedback for it accordingly
        if (geometryProvider != null) {

            // Evaluated lazily, so each refresh maps the target's current local geometry into
            // scene coordinates.
            sceneGeometryProvider = () -> NodeUtils.localToScene(target.getVisual(), geometryProvider.get());

            // with path editing tools, only connections may get a path feedback
            if (isExcludedModel(model)) {
                /* check if part is a connection, and its path requires a shape outline */
                if (target instanceof ConnectionPart && ((ConnectionPart) target).requiresShapeOutline()) {
                    PathFeedback pathFeedback = injector.getInstance(PathFeedback.class);

                    SimpleObjectProperty borderTypeproperty = borderType;

                    pathFeedback.setGeometryProvider((Provider<IGeometry>) () ->
                            NodeUtils.localToScene(((ConnectionPart) target).getVisual(), geometryProvider.get()));

                    pathFeedback.setFeedbackOption(editorModel.getFeedbackOption());
                    pathFeedback.setSourcePart((ConnectionPart) target);
                    pathFeedback.setGeometryProperty(borderTypeproperty);

                    feedbackpart = pathFeedback;

                    createdParts.add(feedbackpart);
                }
                // Returns here whether or not a part was made, so outline and border feedback are
                // never built while such a tool is requested.
                return createdParts;
            }

            // for some connection paths, no feedback is created
            if (target instanceof ConnectionPart && PathUtils.isSingleLine(((ConnectionPart) target).getPathData())) {
                // Returns an immutable empty list here rather than the mutable createdParts.
                return Collections.emptyList();
            }

            // Both branches create parts that implement ColorAware, so a single color step can
            // follow.
            ColorAware visual;

            // Hosts and clusters get a rotated border, which takes no border-type property. Every
            // other target gets an outline that also tracks the border-type property and its
            // target part.
            if (target instanceof ItemHost || target instanceof ClusterPart) {
                RotatedBorderFeedbackVisual rotatedVisual = injector.getInstance(RotatedBorderFeedbackVisual.class);
                rotatedVisual.setGeometryProvider(sceneGeometryProvider);
                rotatedVisual.setFeedbackOption(editorModel.getFeedbackOption());
                visual = rotatedVisual;
                feedbackpart = rotatedVisual;
                createdParts.add(feedbackpart);
            } else {
                OutlineFeedbackVisual outlineFeedbackVisual = injector.getInstance(OutlineFeedbackVisual.class);
                outlineFeedbackVisual.setGeometryProvider(sceneGeometryProvider);
                outlineFeedbackVisual.setGeometryProperty(borderType);
                outlineFeedbackVisual.setFeedbackOption(editorModel.getFeedbackOption());
                outlineFeedbackVisual.setPart(target);

                visual = outlineFeedbackVisual;
                feedbackpart = outlineFeedbackVisual;

                createdParts.add(feedbackpart);
            }

            /* Parts in the snapshot navigator get the alternate accent color */
            if (target.getViewer() instanceof SnapshotNavigatorViewer) {
                visual.setColor(ColorPalette.ACCENT_BLUE_ALT);
            } else if (target instanceof LayoutPart && (((LayoutPart) target).getModelElement() instanceof CanvasComponentModel
                    && ((CanvasComponentModel) ((LayoutPart) target).getModelElement()).isLinkedToMaster() || target instanceof ItemPart)) {
                // By operator precedence, the target must be a LayoutPart, and then either its
                // model element is a CanvasComponentModel linked to a master or it is an ItemPart.
                // An ItemPart that is not a LayoutPart keeps the default color, as do all other
                // targets.
                visual.setColor(ColorPalette.PURPLE);
            }

        }

        // Reached with an empty list when the geometry adapter is missing.
        return createdParts;
    }

    /**
     * Create feedback parts for multiple targets: a single part covers the whole multiselection.
     */
    @SuppressWarnings("unchecked")
    public List<IFeedbackPart<? extends Node>> createPartsForList(List<? extends IVisualPart<? extends Node>> targetParts, Map<Object, Object> contextMap) {
        List<IFeedbackPart<? extends Node>> createdParts = new ArrayList<>();

        // One dashed border covers the whole selection. It gets no geometry provider, only the
        // border-type property of the DiagramModel on the first target's viewer.
        DashedBorderFeedback feedbackPart = injector.getInstance(DashedBorderFeedback.class);

        /* Parts in the snapshot navigator get the alternate accent color */
        if (targetParts.get(0).getViewer() instanceof SnapshotNavigatorViewer) {
            feedbackPart.setColor(ColorPalette.ACCENT_BLUE_ALT);
        }

        feedbackPart.setDashPattern(DashedBorderFeedback.DASH_PATTERN);
        // Looked up on each call, unlike the cached editorModel used for single targets.
        feedbackPart.setGeometryProperty((SimpleObjectProperty) targetParts.get(0).getViewer().getAdapter(DiagramModel.class).getBorderTypeProperty());

        createdParts.add(feedbackPart);
        /* create part for multiselection */
        return createdParts;
    }

    /**
     * True only for PATH_EDIT_TOOL and PEN_TOOL; a null model counts as not excluded.
     */
    private boolean isExcludedModel(ToolStateModel model) {
        if (model == null) {
            return false;
        }

        ToolType tool = model.getRequestedTool();

        if (tool.equals(ToolType.PATH_EDIT_TOOL)) {
            return true;
        }

        if (tool.equals(ToolType.PEN_TOOL)) {
            return true;
        }

        return false;
    }
}
