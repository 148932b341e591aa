/*
 * Registers the Eclipse GEF adapter bindings, through Guice map binders, for two viewers: one
 * named by getScenariosLayoutViewer and one named scenariosSnapViewer. These bindings cover
 * models, part factories, behaviors, policies and tool handlers. configure is the entry point: it
 * asks the context's binder for one MapBinder per adaptable type, sometimes narrowed by a viewer
 * key, and hands each binder to a helper that adds entries. Both viewers' root parts receive the
 * same extras from bindModelsWithExtras. The layout viewer's IViewer is filled by
 * bindModelsWithCommon and the snap viewer's IViewer by bindViewerParts, which also adds
 * ContentPartCache. Maps for part types such as ConnectionPart or ScenarioDevicePart carry no
 * viewer key, so their adapters reach those parts in either viewer.
 */
package com.synezo.evc.gef.binders;

import com.google.inject.multibindings.MapBinder;
import com.synezo.evc.gef.GefModule;
import com.synezo.evc.gef.behavior.ViewerProvider;
import com.synezo.evc.gef.ContentPartCache;
import com.synezo.evc.gef.handlers.CreationClickDragHandler;
import com.synezo.evc.gef.handlers.CreationMoveHandler;
import com.synezo.evc.gef.handlers.ColorPickHandler;
import com.synezo.evc.gef.handlers.GraphicalItemDragHandler;
import com.synezo.evc.gef.handlers.DragHandler;
import com.synezo.evc.gef.handlers.MarqueeSelectHandler;
import com.synezo.evc.gef.handlers.PointerSelectHandler;
import com.synezo.evc.gef.handlers.ClickDeselectHandler;
import com.synezo.evc.gef.handlers.ZoomDragHandler;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.behavior.DefaultFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.DragCursorBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.VisibleFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.EditModeBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.CreationModelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ListenerFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HoverCursorBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.PointerFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HandlesBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SnapBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SnapFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.handlers.KeyModifierHandler;
import com.synezo.evc.gef.viewers.layout.handlers.PanDragHandler;
import com.synezo.evc.gef.viewers.layout.policies.CropPolicy;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.SingleTargetFeedbackFactory;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.MultiTargetFeedbackFactory;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.CreationModelFeedbackPartFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePartFactory;
import com.synezo.evc.gef.viewers.scenarios.ScenarioContentPartFactory;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionDragBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionSourceFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionTargetFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionSelectionBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ModeFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.behaviors.GeometryHandleBehavior;
import com.synezo.evc.gef.viewers.scenarios.handlers.ModelCreationHandler;
import com.synezo.evc.gef.viewers.scenarios.handlers.ConnectionDragHandler;
import com.synezo.evc.gef.viewers.scenarios.handlers.ConnectionCreationHandler;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;
import com.synezo.evc.gef.viewers.scenarios.models.BendpointList;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioBoxPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioDevicePart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.parts.handles.ConnectionHandlerPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ViewerBound;
import com.synezo.evc.gef.viewers.scenarios.policies.BendpointResizePolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.StraightConnectionModifyPolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionTranslatePolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionCreatePolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionModifyPolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.HandleOffsetPolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.FixedMarginPolicy;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.common.adapt.inject.AdapterMaps;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Class to inject specific dependencies on a Scenario Snap viewer.
 *
 * @see com.synezo.evc.gef.GefModule
 */
public class ScenariosSnapViewerBinder extends BaseViewerBinder {
    /**
     * Role name that keys the snap viewer's IViewer and IRootPart adapter maps in configure;
     * changing it rekeys both maps at once.
     */
    private static final String SCENARIOS_SNAP_VIEWER = "scenariosSnapViewer";

    public ScenariosSnapViewerBinder(GefModule gefModule) {
        super(gefModule);
    }

    /**
     * Static, so the snap viewer's key can be read without building a binder; configure itself
     * goes through this method rather than the constant.
     */
    public static String getViewerName() {
        return SCENARIOS_SNAP_VIEWER;
    }

    /**
     * A map binder from AdapterMaps applies only to adaptables of its type and, when a key is
     * given, only to adaptables registered under that key. Each helper below therefore affects
     * exactly the adaptables its binder was created for.
     */
    @Override
    public void configure() {
        // Adapters for the layout viewer's IViewer. The call below dispatches to this class's
        // override, so the layout viewer gets the scenario part factories on top of the base set.
        final MapBinder<AdapterKey<?>, Object> iViewerBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
                IViewer.class, AdapterKey.get(IViewer.class, getScenariosLayoutViewer()));

        bindModelsWithCommon(iViewerBinder);

        // The layout viewer's root part gets the same behaviors and tool handlers as the snap
        // viewer's root part, because both calls go through the overridden bindModelsWithExtras.
        bindModelsWithExtras(
                AdapterMaps.getAdapterMapBinder(context.getBinder(), IRootPart.class,
                        AdapterKey.get(IViewer.class, getScenariosLayoutViewer())));

        // The snap viewer's IViewer map is filled by bindViewerParts instead of
        // bindModelsWithCommon; that is the one place ContentPartCache is added.
        final MapBinder<AdapterKey<?>, Object> iViewerPartsBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
                IViewer.class, AdapterKey.get(IViewer.class, getViewerName()));

        bindViewerParts(iViewerPartsBinder);

        final MapBinder<AdapterKey<?>, Object> iRootPartsBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), IRootPart.class,
                        AdapterKey.get(IViewer.class, getViewerName()));
        bindModelsWithExtras(iRootPartsBinder);

        // Created without a key, so the binding reaches every ViewerBound adaptable regardless of
        // which viewer holds it.
        final MapBinder<AdapterKey<?>, Object> selectionBehaviorBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ViewerBound.class);

        bindSelectionBehavior(selectionBehaviorBinder);


        // Despite the helper's name, only the connection tool's role is bound on
        // ScenarioCanvasPart.
        final MapBinder<AdapterKey<?>, Object> nodeRolesBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ScenarioCanvasPart.class);
        bindNodeRoles(nodeRolesBinder);

        final MapBinder<AdapterKey<?>, Object> connectionRefreshableBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ConnectionRefreshable.class);
        // Every ConnectionRefreshable part receives both a default-role create policy and a
        // translate policy from this map.
        bindTranslatePolicies(connectionRefreshableBinder);

        final MapBinder<AdapterKey<?>, Object> deviceNodeBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ScenarioDevicePart.class);
        bindDefaultPolicies(deviceNodeBinder);

        // ScenarioBoxPart gets only the crop policy; no other helper adds to this map.
        final MapBinder<AdapterKey<?>, Object> scenarioBoxNodeBinder =
            AdapterMaps.getAdapterMapBinder(context.getBinder(), ScenarioBoxPart.class);

        bindCropPolicy(scenarioBoxNodeBinder);

        final MapBinder<AdapterKey<?>, Object> connectionPartBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ConnectionPart.class);
        bindConnectionPolicies(connectionPartBinder);

        final MapBinder<AdapterKey<?>, Object> connectionHandlerBinder =
                AdapterMaps.getAdapterMapBinder(context.getBinder(), ConnectionHandlerPart.class);
        bindConnectionHandlers(connectionHandlerBinder);
    }

    /**
     * Adds a behavior and a policy to device parts. HandleOffsetPolicy uses the role
     * jpresize_policy, which ConnectionPart maps to BendpointResizePolicy, so a lookup by that
     * role yields a policy specific to the part type.
     */
    private void bindDefaultPolicies(MapBinder<AdapterKey<?>, Object> deviceNodeBinder) {
        deviceNodeBinder.addBinding(AdapterKey.defaultRole())
                .to(GeometryHandleBehavior.class);
        deviceNodeBinder.addBinding(AdapterKey.role("jpresize_policy"))
                .to(HandleOffsetPolicy.class);
    }

    /**
     * The key is the selection tool's getName value, so renaming that ToolType changes the role
     * under which GraphicalItemDragHandler is found on ViewerBound parts.
     */
    private void bindSelectionBehavior(MapBinder<AdapterKey<?>, Object> selectionBehaviorBinder) {
        selectionBehaviorBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(GraphicalItemDragHandler.class);
    }

    private void bindNodeRoles(MapBinder<AdapterKey<?>, Object> nodeRolesBinder) {
        nodeRolesBinder.addBinding(AdapterKey.role(ToolType.CONNECTION_TOOL.getName()))
                .to(ConnectionCreationHandler.class);

    }

    /**
     * Both modify policies sit on every connection part under separate role names, free and
     * straight, and a caller picks one by role. The geometry provider role gives connection parts
     * VisualBoundsProvider.
     */
    private void bindConnectionPolicies(MapBinder<AdapterKey<?>, Object> connectionPartBinder) {
        connectionPartBinder.addBinding(AdapterKey.role("free_connection_modify_policy"))
                .to(ConnectionModifyPolicy.class);
        connectionPartBinder.addBinding(AdapterKey.role("straight_connection_modify_policy"))
                .to(StraightConnectionModifyPolicy.class);
        connectionPartBinder.addBinding(AdapterKey.role("jpresize_policy"))
                .to(BendpointResizePolicy.class);
        connectionPartBinder.addBinding(AdapterKey.role("GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))
                .to(VisualBoundsProvider.class);
    }

    /**
     * Connection handle parts answer the selection tool's role with ConnectionDragHandler, which
     * is separate from the GraphicalItemDragHandler bound for ViewerBound parts.
     */
    private void bindConnectionHandlers(MapBinder<AdapterKey<?>, Object> connectionHandlerBinder) {
        connectionHandlerBinder.addBinding(
                AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(ConnectionDragHandler.class);
    }

    /**
     * ConnectionCreatePolicy takes the default role and ConnectionTranslatePolicy the
     * jptranslate_policy role on every ConnectionRefreshable adaptable.
     */
    private void bindTranslatePolicies(MapBinder<AdapterKey<?>, Object> connectionRefreshableBinder) {
        connectionRefreshableBinder.addBinding(AdapterKey.defaultRole()).to(ConnectionCreatePolicy.class);
        connectionRefreshableBinder.addBinding(AdapterKey.role("jptranslate_policy"))
                .to(ConnectionTranslatePolicy.class);
    }

    /**
     * Adds a binding for the crop policy role.
     *
     * @param binder viewer binder
     */
    public void bindCropPolicy(MapBinder<AdapterKey<?>, Object> binder) {
        // Public and parameterised by binder, but configure applies it only to the ScenarioBoxPart
        // map.
        binder.addBinding(AdapterKey.role("crop_policy_role")).to(CropPolicy.class);
    }

    /**
     * Fills the snap viewer's IViewer map; the entries after bindModels mirror
     * bindModelsWithCommon's additions.
     */
    public void bindViewerParts(MapBinder<AdapterKey<?>, Object> binder) {
        // This calls bindModels instead of bindModelsWithCommon and then repeats the part
        // factories that bindModelsWithCommon adds, plus ContentPartCache. When one
        // factory list changes, keep the other in step.
        bindModels(binder);

        // ContentPartCache is the only entry that sets this map apart from the layout viewer's
        // IViewer map.
        binder.addBinding(AdapterKey.defaultRole())
                .to(ContentPartCache.class);

        binder.addBinding(AdapterKey.defaultRole())
                .to(ScenarioContentPartFactory.class);

        // The root part is scoped to its IViewer adaptable, so each viewer gets its own IRootPart
        // instance, reused for every lookup within that viewer. The role is getLayoutViewer, not
        // the snap viewer's name.
        binder.addBinding(AdapterKey.role(getLayoutViewer()))
                .to(IRootPart.class).in(AdaptableScopes.typed(IViewer.class));

        binder.addBinding(AdapterKey.role("SELECTION_FEEDBACK_PART_FACTORY"))
                .to(MultiTargetFeedbackFactory.class);
        binder.addBinding(AdapterKey.role("CREATION_MODEL_FEEDBACK_PART_FACTORY"))
                .to(CreationModelFeedbackPartFactory.class);
        binder.addBinding(AdapterKey.role("SELECTION_HOVER_PART_FACTORY"))
                .to(SingleTargetFeedbackFactory.class);
        binder.addBinding(AdapterKey.role("SELECTION_HANDLE_PART_FACTORY"))
                .to(JPSelectionHandlePartFactory.class);
    }

    /**
     * Adds the scenario content part factory, a root part scoped per viewer, and four feedback and
     * handle part factories after the base common set. A typo in any role literal here or in
     * bindViewerParts would give the two viewers different keys.
     */
    @Override
    public void bindModelsWithCommon(MapBinder<AdapterKey<?>, Object> iRootPartsBinder) {
        super.bindModelsWithCommon(iRootPartsBinder);

        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ScenarioContentPartFactory.class);

        iRootPartsBinder.addBinding(AdapterKey.role(getLayoutViewer()))
                .to(IRootPart.class).in(AdaptableScopes.typed(IViewer.class));

        iRootPartsBinder.addBinding(AdapterKey.role("SELECTION_FEEDBACK_PART_FACTORY"))
                .to(MultiTargetFeedbackFactory.class);
        iRootPartsBinder.addBinding(AdapterKey.role("CREATION_MODEL_FEEDBACK_PART_FACTORY"))
                .to(CreationModelFeedbackPartFactory.class);
        iRootPartsBinder.addBinding(AdapterKey.role("SELECTION_HOVER_PART_FACTORY"))
                .to(SingleTargetFeedbackFactory.class);
        iRootPartsBinder.addBinding(AdapterKey.role("SELECTION_HANDLE_PART_FACTORY"))
                .to(JPSelectionHandlePartFactory.class);
    }

    /**
     * Adds BendpointList and ConnectionModel under the default role after the base models;
     * bindViewerParts calls this directly, so the snap viewer's IViewer holds both.
     */
    @Override
    protected void bindModels(MapBinder<AdapterKey<?>, Object> iRootPartsBinder) {
        super.bindModels(iRootPartsBinder);

        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(BendpointList.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ConnectionModel.class);
    }

    /**
     * Runs for both viewers' root parts, so a change here affects both. Default-role entries are
     * behaviors and policies; entries keyed by a tool's name are handlers for that tool. Several
     * handlers share one tool role: for example, the selection tool's name keys
     * MarqueeSelectHandler, ClickDeselectHandler, ModelCreationHandler, DragHandler and
     * PointerSelectHandler. GEF takes each key's adapter type from the bound class, so these
     * entries stay distinct.
     */
    @Override
    public void bindModelsWithExtras(MapBinder<AdapterKey<?>, Object> iRootPartsBinder) {
        super.bindModelsWithExtras(iRootPartsBinder);

        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ViewerProvider.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(FixedMarginPolicy.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole()).to(ListenerFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(HandlesBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(DefaultFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ResizeBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(HoverCursorBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ConnectionDragBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ModeFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ConnectionFeedbackBehavior.class);
        // ConnectionSelectionBehavior is the only behavior here with a named role rather than the
        // default role, so it has to be looked up by that exact string.
        iRootPartsBinder.addBinding(AdapterKey.role("connection_selection_behavior"))
                .to(ConnectionSelectionBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ConnectionSourceFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(ConnectionTargetFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(DragCursorBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(CreationModelFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(PointerFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(VisibleFeedbackBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(EditModeBehavior.class);
        // Snapping and its feedback are bound as two separate default-role behaviors on the root
        // part of both viewers.
        iRootPartsBinder.addBinding(AdapterKey.defaultRole()).to(SnapBehavior.class);
        iRootPartsBinder.addBinding(AdapterKey.defaultRole()).to(SnapFeedbackBehavior.class);

        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.PAN_TOOL.getName()))
                .to(PanDragHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.ZOOM_TOOL.getName()))
                .to(ZoomDragHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(MarqueeSelectHandler.class);
        // ClickDeselectHandler is bound twice, under the selection and crop image tool roles, so
        // it is registered for both tools.
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(ClickDeselectHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.CROP_IMAGE_TOOL.getName()))
                .to(ClickDeselectHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
                .to(CreationClickDragHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
                .to(CreationMoveHandler.class);
        // ModelCreationHandler likewise appears under two roles, selection and creation, each as
        // its own entry.
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(ModelCreationHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
                .to(ModelCreationHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(DragHandler.class);
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
                .to(PointerSelectHandler.class);
        // Bound under the default role rather than a tool name, so KeyModifierHandler is not tied
        // to any single tool.
        iRootPartsBinder.addBinding(AdapterKey.defaultRole())
                .to(KeyModifierHandler.class);
        // The eyedrop tool's role maps to ColorPickHandler.
        iRootPartsBinder.addBinding(AdapterKey.role(ToolType.EYEDROP_TOOL.getName()))
                .to(ColorPickHandler.class);
    }
}
