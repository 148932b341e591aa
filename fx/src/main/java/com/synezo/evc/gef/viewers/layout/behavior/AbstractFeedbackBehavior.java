/*
 * Builds and tracks feedback for layout parts. A factory lambda turns a target list into feedback
 * parts, addFeedback stores them in the per-target-set map and anchors them, and removeFeedback
 * unanchors and disposes them. A connection reported by the models of two targets gets a
 * ConnectionFeedbackPart, drawn in the feedback layer from paths, anchors and bend points computed
 * once. Each LayoutPart target gets a TransformedFeedbackPart chosen by the subclass. That part
 * wraps a content part built on a cloned model, placed with a transform provider the subclass also
 * supplies.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformablePart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.TranslateFeedbackPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.parts.feedback.ConnectionFeedbackPart;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.transform.Affine;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.behaviors.ContentBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class AbstractFeedbackBehavior extends FeedbackBehavior {

    /**
     * Feedback part whose visual follows a transform supplied on demand and can be clipped to a
     * scene polygon; both providers are read on every refresh, so callers can swap them between
     * refreshes.
     */
    public static class TransformedFeedbackPart extends TranslateFeedbackPart
    {
        protected Provider<AffineTransform> transformProvider;
        protected Provider<Polygon> clipProvider;

        AffineTransform transform;

        @Override
        public void doRefreshVisual(Pane visual) {

            // The provider's transform is read fresh on each refresh; only its translation is
            // combined with the part's scene-to-local translation, while the linear part is kept.
            // Example: provider tx 10 and scene-to-local tx -4 give target tx 6, with tz forced to
            // 0.
            Affine source = Geometry2FX.toFXAffine(transformProvider.get());
            AffineTransform translate = ((TransformAnchoredPart) this).getSceneToLocalTransform();
            Affine target = new Affine(source.getMxx(), source.getMxy(), source.getMxz(),
                                       source.getTx() + translate.getTranslateX(),
                                       source.getMyx(), source.getMyy(), source.getMyz(),
                                       source.getTy() + translate.getTranslateY(),
                                       source.getMzx(), source.getMzy(), source.getMzz(),
                                       0);

            // The wrapped part's preferred size is read before its transform is applied and then
            // copied onto the feedback pane, so the pane takes the size of the content it shows; a
            // visual that is not a Region gets neither transform nor resize here.
            if(part.getVisual() instanceof Region)
            {
                double w = ((Region) part.getVisual()).getPrefWidth();
                double h = ((Region)part.getVisual()).getPrefHeight();
                if(part instanceof TransformablePart)
                    ((TransformablePart)part).applyTransform(target);
                visual.setPrefSize(w, h);
            }

            applyClip(visual);
        }

        protected void applyClip(Pane visual)
        {
            // The provider's polygon is in scene coordinates and is mapped into this part's local
            // space before it becomes a JavaFX clip; with no provider the clip is set to null, so
            // a clip from an earlier refresh does not linger.
            if(clipProvider != null) {
                Polygon clip = clipProvider.get().getTransformed(((TransformAnchoredPart) this).getSceneToLocalTransform());

                javafx.scene.shape.Polygon poly = new javafx.scene.shape.Polygon();
                Point[] points = clip.getPoints();
                // Flattens each point into consecutive x, y doubles, the layout a JavaFX Polygon's
                // point list expects.
                for (int i = 0; i < points.length; i++) {
                    poly.getPoints().addAll(
                            points[i].x,
                            points[i].y
                    );
                }

                visual.setClip(poly);
            }
            else
                visual.setClip(null);
        }

        public void setTransformProvider(Provider<AffineTransform> transformProvider) {
            this.transformProvider = transformProvider;
        }

        public void setClipProvider(Provider<Polygon> provider) {
            this.clipProvider = provider;
        }

        /**
         * Sizes the anchored content in the given child: the content's size is computed in the
         * child's size and handed to the child's computeOffset, which gives the size the content
         * takes there.
         */
        public void attachContent(ContainerPart<?> child)
        {
            // The child's own dimension becomes the reference size when the getColor() part's
            // model computes its dimension on the next line.
            Size root = ((CanvasComponentModel) ((LayoutPart<?>) child).getModel()).computeDimension(null, null);

            Size bounds = ((CanvasComponentModel) getColor().getModel()).computeDimension(null, root);

            Size off = child.computeOffset(getColor(), bounds);

            getColor().clampSize(null, off);
        }
    }

    /**
     * Creates the connection feedback parts here and, in subclasses, the per-target feedback
     * parts.
     */
    @Inject
    protected Injector injector;

    /**
     * The operation map is ignored. Works in two passes, connection feedback first and then
     * per-target feedback, and returns both kinds in one list in that order.
     */
    private IFeedbackPartFactory feedbackPartFactory = (targets_, operation) -> {
        List<IFeedbackPart<? extends Node>> fragment = new ArrayList<>();

        LayoutViewer viewer = (LayoutViewer) getAdaptable().getRoot().getViewer();
        // Captured once per factory call and given to every per-target feedback part as its
        // transform property; onSelectionChanged replaces it when called.
        AffineTransform localToScene = NodeUtils.getSceneToLocalTx(viewer.getCanvas().getContentGroup());

        List<ModelElement> children = new ArrayList<>();
        List<ConnectionPart> connections = new ArrayList<>();
        Map<Connection, SimpleIntegerProperty> map = new HashMap<>();
        // Targets are deduplicated first, so a part listed twice does not count its connections
        // twice. A connection is collected when the second owner reports it, and a third report
        // leaves the list unchanged. Example: A and B both list connection c; A sets c's count to
        // 1, B sets it to 2 and c's part is added once.
        for(IVisualPart<? extends Node> target : new HashSet<IVisualPart<? extends Node>>(targets_))
        {
            if(target instanceof LayoutPart && ((LayoutPart) target).getModel() instanceof ConnectionOwner)
            {
                for(Connection conn : (List<Connection>) (List) ((ConnectionOwner)((LayoutPart) target).getModel()).getAllConnections())
                {
                    // getOrDefault hands back a fresh counter on first sight; the put below stores
                    // it so later reports increment the same counter.
                    SimpleIntegerProperty val = map.getOrDefault(conn, new SimpleIntegerProperty(0));
                    val.set(val.get() + 1);
                    if(val.get() == 2) {
                        connections.add((ConnectionPart) viewer.getContentPartMap().get(conn));
                    }
                    map.put(conn, val);
                }
            }
        }

        Group feedbackLayer = ((LayoutRoot) getAdaptable().getRoot()).getFeedbackLayer();
        for(ConnectionPart connectionPart : connections)
        {
            ConnectionFeedbackPart cfp = injector.getInstance(ConnectionFeedbackPart.class);

            ConnectionRefreshable src = (ConnectionRefreshable) viewer.getContentPartMap().get(connectionPart.getConnection().getSource());
            ConnectionRefreshable trg= (ConnectionRefreshable) viewer.getContentPartMap().get(connectionPart.getConnection().getTarget());

            // The suppliers return these lists computed here; they do not recompute the path when
            // the feedback asks again.
            List<JPPathElement> srcList = computeFeedbackPath(src, feedbackLayer);
            cfp.setSourceElements(() -> srcList);

            List<JPPathElement> trgList = computeFeedbackPath(trg, feedbackLayer);
            cfp.setTargetElements(() -> trgList);

            Rectangle sourceBounds = connectionPart.getBounds(connectionPart.getConnection().getSource());
            Rectangle targetBounds = connectionPart.getBounds(connectionPart.getConnection().getTarget());

            // Anchors are projected onto the owners' path outlines in the connection visual's
            // parent space, then mapped to scene and from scene into the feedback layer's space
            // below.
            Point sourceRelative = ConnectionPathUtils.projectOntoPathRelative(
                    src.getPathElements(null, null),
                    sourceBounds,
                    GeometryUtils.toPoint(connectionPart.getConnection().getSourceAnchor())
            );
            Point targetRelative =  ConnectionPathUtils.projectOntoPathRelative(
                    trg.getPathElements(null, null),
                    targetBounds,
                    GeometryUtils.toPoint(connectionPart.getConnection().getTargetAnchor())
            );

            AffineTransform source= NodeUtils.getLocalToSceneTx(connectionPart.getVisual().getParent());
            AffineTransform feedbackDest = NodeUtils.getSceneToLocalTx(feedbackLayer);

            Point sourceAnchor = sourceRelative.getTransformed(source);
            Point targetAnchor= targetRelative.getTransformed(source);

            List<com.synezo.evc.model.Point> points = new ArrayList<>();
            // Bend points follow the same two-step mapping: connection parent space to scene, then
            // scene to feedback layer space.
            for(com.synezo.evc.model.Point p : (List<com.synezo.evc.model.Point>) (List) connectionPart.getConnection().getBendPoints())
            {
                points.add(GeometryUtils.toModelPoint(new Point(p.x, p.y).getTransformed(source).getTransformed(feedbackDest)));
            }

            cfp.setSourceAnchor(sourceAnchor.getTransformed(feedbackDest));
            cfp.setTargetAnchor(targetAnchor.getTransformed(feedbackDest));
            // Unlike the paths, scale is read through a supplier, so the feedback follows the
            // viewer's current scale.
            cfp.setScale(() -> viewer.getScale());
            cfp.setPathType(connectionPart.getConnection().getPathType());
            // Stroke colour and width are copied so the feedback line looks like the original
            // connection.
            cfp.setColor((Color) connectionPart.getLineShape().getStroke());
            cfp.getPath().setStrokeWidth(connectionPart.getLineShape().getStrokeWidth());
            cfp.setObstacles(points);

            fragment.add(cfp);
        }

        // This pass walks targets_ as given, not the deduplicated set, so a duplicated target
        // yields two feedback parts. Targets that are not LayoutParts, or for which the subclass
        // returns null, get no per-target feedback.
        for (IVisualPart<? extends Node> target : targets_) {
            if (target instanceof LayoutPart) {

                AbstractFeedbackBehavior.TransformedFeedbackPart feedbackPart = createFeedbackPart((LayoutPart<?>) target);

                if(feedbackPart != null) {


                    // The subclass decides how the feedback follows the target; the transform
                    // property gets the content-group transform captured at the start of the call.
                    feedbackPart.setTransformProvider(getTransformProvider((LayoutPart<?>) target));
                    feedbackPart.setTransformProperty(new SimpleObjectProperty<AffineTransform>(localToScene));

                    LayoutPart<?> feedbackContent = createFeedbackContentPart((LayoutPart<?>) target, viewer);

                    // Clone the target's model for the feedback content part
                    List<CanvasComponentModel> clone = (List<CanvasComponentModel>) (List) ComponentCloner.cloneComponents(Arrays.asList((ModelElement) ((LayoutPart<?>) target).getModel()),
                            new ArrayList<>(), true, ComponentCloner.CloneProcess.CLIPBOARD).first;
                    CanvasComponentModel child = clone.get(0);

                    // The clone and every element collected beneath it go through
                    // cleanEventExpressions with the NOTHING graph option before the clone is
                    // shown.
                    RemoveProjectDependenciesUtils.cleanEventExpressions(ElementUtils.collectElements((ModelElement) child, true),
                            RemoveProjectDependenciesUtils.ProjectGraphAwares.NOTHING, null, null);

                    children.add((ModelElement) child);

                    // Order matters: the part is flagged as feedback and given the clone before it
                    // is parented to the root and its content children are synchronized, so the
                    // child parts are built for the clone.
                    feedbackContent.setFeedback(true);
                    feedbackContent.setContent(child);
                    feedbackContent.setParent(target.getRoot());
                    target.getRoot().getAdapter(ContentBehavior.class).synchronizeContentPartChildren(feedbackContent, feedbackContent.getContentChildrenUnmodifiable());
                    feedbackPart.setPart(feedbackContent);
                    // Only container content goes through attachContent, which sizes the
                    // getColor() part against it.
                    if (feedbackContent instanceof ContainerPart) {
                        feedbackPart.attachContent((ContainerPart<?>) feedbackContent);
                    }

                    fragment.add(feedbackPart);
                }
            }
        }

        return fragment;
    };


    /**
     * Creates a content part for the target's model. History recording on a PathModel is
     * switched off while the part is created, and switched back on only if it was on before.
     */
    protected LayoutPart<?> createFeedbackContentPart(LayoutPart<?> target, LayoutViewer viewer) {
        IContentPartFactory factory = viewer.getAdapter(IContentPartFactory.class);

        PathModel action2 = null;
        boolean history = false;
        if(target.getModel() instanceof  PathModel)
        {
            action2 = (PathModel) target.getModel();
            history = action2.isHistoryEnabled();
            action2.setHistoryEnabled(false);
        }

        // The factory gets the target's original model; the feedback pass later swaps in the
        // cloned model through setContent.
        LayoutPart<?> tmpPart = (LayoutPart<?>) factory.createContentPart(target.getModel(), Collections.emptyMap());

        if(history && action2 != null)
            action2.setHistoryEnabled(history);

        return tmpPart;
    }

    /**
     * Chains two mappings: from the owner visual's parent space to scene, then from scene into the
     * feedback layer's local space, so the path lines up with the feedback layer. Both null
     * arguments are passed straight to getPathElements.
     */
    protected List<JPPathElement> computeFeedbackPath(ConnectionRefreshable src, Node feedbackLayer) {
        return PathUtils.transformElements(PathUtils.transformElements(src.getPathElements(null, null),
                    Geometry2FX.toFXAffine(NodeUtils.getLocalToSceneTx(((IVisualPart<Node>) src).getVisual().getParent()))),
                    Geometry2FX.toFXAffine(NodeUtils.getSceneToLocalTx(feedbackLayer)));
    }

    @Override
    protected void addFeedback(List<? extends IVisualPart<? extends Node>> targets) {
        // The key compares targets by reference, matching the identity-set lookups in
        // onSelectionChanged and the subclasses.
        Set<IVisualPart<? extends Node>> targetSet = FxStyleUtils.toIdentitySet(targets);

        // The first target's root provides the viewer, so without a root there is no factory to
        // ask; an empty list is also skipped.
        if(targets.isEmpty() || targets.get(0).getRoot() == null) return;
        IFeedbackPartFactory feedbackPartFactory = getFeedbackPartFactory(targets.get(0).getRoot().getViewer());
        List<IFeedbackPart<? extends Node>> feedbackPartList = new ArrayList<>();
        feedbackPartList.addAll(feedbackPartFactory.createFeedbackParts(targets, Collections.emptyMap()));

        // The list is stored even when empty, so a later removeFeedback finds the key; anchoring
        // happens only when there is something to anchor.
        getFeedbackPerTargetSet().put(targetSet, feedbackPartList);
        if(!feedbackPartList.isEmpty()) {
            addAnchoreds(targets, feedbackPartList);
        }
    }


    /**
     * Replaces the transform property of each TransformedFeedbackPart for the current targets with
     * a freshly read scene-to-local transform of the content group; neither count argument is
     * read. The lookup key is the identity set of the current targets, as stored by addFeedback.
     */
    public void onSelectionChanged(int cnt, int newTgCnt)
    {
        for(IFeedbackPart<? extends Node> part: this.getFeedbackPerTargetSet().get(FxStyleUtils.toIdentitySet(targets)))
        {
            if(part instanceof TransformedFeedbackPart)
            {
                AffineTransform localToScene = NodeUtils.getSceneToLocalTx(((LayoutViewer) part.getViewer()).getCanvas().getContentGroup());
                ((TransformedFeedbackPart)part).setTransformProperty(new SimpleObjectProperty<AffineTransform>(localToScene));
            }
        }
    }

    @Override
    protected void removeFeedback(Set<? extends IVisualPart<? extends Node>> oldTargetSet) {

        // The entry is taken out of the map first; a missing or empty entry needs neither
        // unanchoring nor disposal. Unanchoring comes before dispose, so each part is detached
        // from its targets before it is torn down.
        List<IFeedbackPart<? extends Node>> oldFeedback = this.getFeedbackPerTargetSet().remove(oldTargetSet);
        if(oldFeedback == null || oldFeedback.isEmpty()) return;

        removeAnchoreds(oldTargetSet, oldFeedback);

        for (IFeedbackPart<? extends Node> feedbackPart : oldFeedback) {
            feedbackPart.dispose();
        }
    }

    /**
     * Both overloads return the same factory whatever the viewer and role.
     */
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return feedbackPartFactory;
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String role) {
        return feedbackPartFactory;
    }

    /**
     * Called once per feedback part; the returned provider is read on every refresh of that part.
     */
    protected abstract Provider<AffineTransform> getTransformProvider(LayoutPart<?> target);

    /**
     * Returns the feedback part kind for the target's type, or null when the target gets no
     * per-target feedback.
     */
    protected abstract TransformedFeedbackPart createFeedbackPart(LayoutPart<?> target);
}
