/*
 * Registers, through GEF adapter-map binders on the Guice binder of the GefModule it is given,
 * which handlers, policies, behaviors, models, providers and factories the layout viewer, its root
 * part, its content parts and handle parts, and three sub-viewers receive. configure drives the
 * rest: it fills the layout viewer's own map and its root part's map through the overridden model
 * methods, then maps keyed by interfaces and part classes, and ends with the snapshot navigator,
 * content and expression viewers. Each adapter is keyed by a role: the default role, the name of a
 * ToolType, or a literal policy, provider or factory string. Viewer-scoped bindings give each
 * IViewer a single root or widget part. Static getters expose the viewer role strings.
 */
package com.synezo.evc.gef.binders;

import com.google.inject.multibindings.MapBinder;
import com.synezo.evc.gef.GefModule;
import com.synezo.evc.gef.ContentPartCache;
import com.synezo.evc.gef.behavior.ContentChildSynchronizer;
import com.synezo.evc.gef.behavior.ViewerProvider;
import com.synezo.evc.gef.handlers.ClickSelectHandler;
import com.synezo.evc.gef.handlers.ConnectClickHandler;
import com.synezo.evc.gef.handlers.CreationClickDragHandler;
import com.synezo.evc.gef.handlers.CreationDragHandler;
import com.synezo.evc.gef.handlers.CreationMoveHandler;
import com.synezo.evc.gef.handlers.ColorPickHandler;
import com.synezo.evc.gef.handlers.GraphicalItemDragHandler;
import com.synezo.evc.gef.handlers.InstantiateClickHandler;
import com.synezo.evc.gef.handlers.OpenOperationClickHandler;
import com.synezo.evc.gef.handlers.CanvasHoverHandler;
import com.synezo.evc.gef.handlers.AltHoverHandler;
import com.synezo.evc.gef.handlers.MouseReleaseHandler;
import com.synezo.evc.gef.handlers.DragHandler;
import com.synezo.evc.gef.handlers.ZoomHandler;
import com.synezo.evc.gef.handlers.MarqueeSelectHandler;
import com.synezo.evc.gef.handlers.PointerSelectHandler;
import com.synezo.evc.gef.handlers.ClickDeselectHandler;
import com.synezo.evc.gef.handlers.ZoomDragHandler;
import com.synezo.evc.gef.handlers.PathCreationDragHandler;
import com.synezo.evc.gef.handlers.PathSegmentDragHandler;
import com.synezo.evc.gef.handlers.RootPressHandler;
import com.synezo.evc.gef.handlers.NoOpClickHandler;
import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.interfaces.ContentModelPart;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.interfaces.AdaptableMarker;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.interfaces.ViewerBoundShape;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.Enableable;
import com.synezo.evc.gef.interfaces.HitTestable;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.VisibilityModel;
import com.synezo.evc.gef.viewers.expression.addon.ZoomControlAddon;
import com.synezo.evc.gef.viewers.expression.handlers.ExpressionClickHandler;
import com.synezo.evc.gef.viewers.expression.handlers.ExpressionEditHandler;
import com.synezo.evc.gef.viewers.layout.ContentPartFactory;
import com.synezo.evc.gef.viewers.layout.behavior.HandleFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.PreviewModeBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HiddenComponentsBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.DefaultFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.OutlineFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.InsertionLineBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.VisibleFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ViewerScaleBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HoverFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SizeLabelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.RotationBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.EditModeBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.CreationModelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ObjectHoverBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GroupMemberFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.UnlockedParentFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.DragCursorBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ListenerFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ChildrenFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ProviderHost;
import com.synezo.evc.gef.viewers.layout.behavior.HoverCursorBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.PointerFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HandlesBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SelectedFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ListFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ActionSelectionBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ItemFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GeometryFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GradientFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GradientHandlesBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.LayoutBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GradientToolBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.GradientHoverBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionSyncBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionHandlesBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.ContainerTipBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HandleBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerRefresher;
import com.synezo.evc.gef.viewers.layout.behavior.clip.ItemAncestryBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.path.ZoomThresholdBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.path.PathHandleFactory;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutSelectionHandler;
import com.synezo.evc.gef.viewers.layout.handlers.MarkerClickHandler;
import com.synezo.evc.gef.viewers.layout.handlers.AnchorageDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.AnchorageClickHandler;
import com.synezo.evc.gef.viewers.layout.handlers.ContentClickHandler;
import com.synezo.evc.gef.viewers.layout.handlers.TriangleMoveDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.CacheHintScrollHandler;
import com.synezo.evc.gef.viewers.layout.handlers.TableLineResizeHandler;
import com.synezo.evc.gef.viewers.layout.handlers.ItemPressGuardHandler;
import com.synezo.evc.gef.viewers.layout.handlers.CalloutMoveHandler;
import com.synezo.evc.gef.viewers.layout.handlers.ResizeHandler;
import com.synezo.evc.gef.viewers.layout.handlers.ColumnReorderHandler;
import com.synezo.evc.gef.viewers.layout.handlers.CellSelectorClickHandler;
import com.synezo.evc.gef.viewers.layout.handlers.KeyModifierHandler;
import com.synezo.evc.gef.viewers.layout.handlers.JPResizeDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.RootPartHandler;
import com.synezo.evc.gef.viewers.layout.handlers.PanHandler;
import com.synezo.evc.gef.viewers.layout.handlers.RotateHandleDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.handlers.PathPointSelectionHandler;
import com.synezo.evc.gef.viewers.layout.handlers.ContentDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.GradientStopHandler;
import com.synezo.evc.gef.viewers.layout.handlers.GradientDragHandler;
import com.synezo.evc.gef.viewers.layout.handlers.GradientStopMoveHandler;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.BackgroundCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.DeviceCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FormattedTextItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClusterPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FramePart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.AbstractShapeItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.VertexPart;
import com.synezo.evc.gef.viewers.layout.parts.items.SizedNavigationPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemModelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.PassThroughPart;
import com.synezo.evc.gef.viewers.layout.parts.items.CategoryItemPart;
import com.synezo.evc.gef.viewers.layout.policies.TogglePolicy;
import com.synezo.evc.gef.viewers.layout.policies.ReorderPolicy;
import com.synezo.evc.gef.viewers.layout.policies.EditDatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.GridResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.ElementResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.CanvasResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.CropPolicy;
import com.synezo.evc.gef.viewers.layout.policies.RotatableResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.NestedResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.AutofitPolicy;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.TriangleMovePolicy;
import com.synezo.evc.gef.viewers.layout.policies.CalloutPercentPolicy;
import com.synezo.evc.gef.viewers.layout.policies.CalloutMovePolicy;
import com.synezo.evc.gef.viewers.layout.policies.LayoutCreationPolicy;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;
import com.synezo.evc.gef.viewers.layout.policies.SelectValuePolicy;
import com.synezo.evc.gef.viewers.layout.policies.clip.ClipResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.clip.ClipMovePolicy;
import com.synezo.evc.gef.viewers.layout.policies.BoundedScrollPolicy;
import com.synezo.evc.gef.viewers.layout.policies.gradients.GradientStopDragPolicy;
import com.synezo.evc.gef.viewers.layout.policies.groups.GroupResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.groups.GroupPolicy;
import com.synezo.evc.gef.viewers.layout.policies.groups.RotateGroupPolicy;
import com.synezo.evc.gef.viewers.layout.policies.masters.MasterTranslatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.masters.MasterRotatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.BasePathPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathEndpointSnapPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathCloseEditPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathPointInsertPolicy;
import com.synezo.evc.gef.viewers.layout.policies.paths.PathHandlePairPolicy;
import com.synezo.evc.gef.viewers.layout.providers.CalloutHandleLocator;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.gef.viewers.layout.providers.SceneOutlineProvider;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.selectable.SelectablePart;
import com.synezo.evc.gef.viewers.layout.subViewers.widget.WidgetPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.NumberedMarkerFeedback;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.MarkerFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.SingleTargetFeedbackFactory;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.MultiTargetFeedbackFactory;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GradientLineFeedback;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.TranslateFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.CreationFeedbackPartFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PathHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.ContourHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.RotateHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorCursorHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorSubHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PolygonResizeHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.SelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PanelSelectorPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.MoveHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePartFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.TableLineHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.BasicHandlePartFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.LayoutHandlePartFactory;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.GradientStopHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.MasterItemHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.ResizeHandleHandler;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.common.adapt.inject.AdapterMaps;
import org.eclipse.gef.mvc.fx.models.FocusModel;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.providers.ShapeBoundsProvider;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Class that handles the GEF adapter bindings of the layout viewer
 */
public class ViewerBindingModule extends BaseViewerBinder {

	/**
	 * Context key that confines the first two adapter maps in configure to the layout viewer and
	 * its root part. bindModelsWithCommon also uses it as the role under which that viewer holds
	 * its IRootPart, so the string has to match the one the viewer is registered with.
	 */
	private static final String layoutViewerRole = "layoutViewer";
	private static final String screenshotViewerRole = "screenshotViewerUI";
	private static final String widgetViewerRole = "widgetViewerRole";
	private static final String selectableViewerRole = "selectableViewerRole";
	/**
	 * Used only by bindExpressionViewer here, as the context key that confines the
	 * ZoomControlAddon binding to a viewer adapted under this role.
	 */
	private static final String expressionWidgetViewerRole = "expressionWidgetViewerRole";

	/**
	 * The GefModule is kept by the base class. Every binding method below reaches Guice through
	 * context.getBinder(), so each entry lands in that module's binder and takes effect only when
	 * it builds its injector.
	 */
	public ViewerBindingModule(GefModule context) {
		super(context);
	}

	/**
	 * Static, so that code registering the layout viewer can use the same string. The
	 * context-limited maps in configure reach a viewer only if it is adapted under exactly this
	 * role.
	 */
	public static String getLayoutViewerRole() {
		return layoutViewerRole;
	}

	public static String getScreenshotViewerRole() {
		return screenshotViewerRole;
	}

	public static String getSelectableViewerRole2() {
		return selectableViewerRole;
	}

	public static String getWidgetViewerRole2() {
		return widgetViewerRole;
	}

	/**
	 * A viewer reaches the ZoomControlAddon binding in bindExpressionViewer only if it is adapted
	 * under this same string.
	 */
	public static String getExpressionWidgetViewerRole() {
		return expressionWidgetViewerRole;
	}

	/**
	 * Runs every binding step in a fixed sequence: the layout viewer's own models, its root part's
	 * adapters, the maps keyed by interfaces and part classes with no context, the maps for handle
	 * and feedback parts, and last the sub-viewers. Each step only adds entries to map binders.
	 * Nothing is looked up or built here, because Guice creates the adapters later, when an
	 * adaptable is injected.
	 */
	@Override
	public void configure() {
		// The context array confines this map to an IViewer that is itself adapted under the
		// layout viewer role. Other viewers made by the same injector therefore do not receive
		// these models and factories.
		MapBinder<AdapterKey<?>, Object> iViewerAdapter = AdapterMaps.getAdapterMapBinder(context.getBinder(), IViewer.class,
				new AdapterKey[] { AdapterKey.get(IViewer.class, getLayoutViewerRole()) });
		// Dispatches to the override below. It binds the base models first and then adds the part
		// factory, the viewer-scoped root part and the feedback and handle part factories.
		bindModelsWithCommon(iViewerAdapter);

		// Uses the same context key as the viewer map. Here it confines the entries to the root
		// part of the layout viewer rather than every IRootPart. The IRootPart map built without
		// context in bindCoreViewerServices reaches root parts of any viewer.
		MapBinder<AdapterKey<?>, Object> iRootPartAdapter = AdapterMaps.getAdapterMapBinder(context.getBinder(), IRootPart.class,
				new AdapterKey[] { AdapterKey.get(IViewer.class, getLayoutViewerRole()) });
		// Dispatches to the override below on the root-part map. It adds the base extras, a part
		// cache, the feedback and editing behaviors, the tool-role handlers for the root and the
		// path handle factory.
		bindModelsWithExtras(iRootPartAdapter);

		// Builds maps keyed by interfaces and part classes without a context key. Those adapters
		// therefore apply to matching adaptables in every viewer made from this injector, not only
		// the layout viewer.
		bindCoreViewerServices();

		// ==================== CLASS-LEVEL BINDINGS ====================
		MapBinder<AdapterKey<?>, Object> canvasAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), StyledVisualPart.class);
		// StyledVisualPart gets marquee and drag handlers for the selection tool. It also gets
		// click handlers for the instantiate, connection and copy tools, a color pick handler,
		// drag and path-point handlers for the gradient, slice and path-edit tools, the geometry
		// provider, the marker behavior and the gradient stop drag policy.
		bindCanvasAdapters(canvasAdapters);

		MapBinder<AdapterKey<?>, Object> connectionRoleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ConnectionPart.class);
		// ConnectionPart gets PathSegmentDragHandler for the path-edit tool.
		// bindCoreViewerServices adds PathResizePolicy to the same map under jpresize_policy.
		bindRoleBgHandler(connectionRoleAdapters);

		MapBinder<AdapterKey<?>, Object> shapeOutlineAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), AbstractShapeItemPart.class);
		// Shape items get SceneOutlineProvider under the literal SHAPE_OUTLINE_PROVIDER role. A
		// lookup under any other string would not find it.
		bindShapeOutlineProvider(shapeOutlineAdapters);

		MapBinder<AdapterKey<?>, Object> calloutVertexAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), CalloutItemPart.class);
		// Callout items get CalloutHandleLocator under CALLOUT_VERTEX_PROVIDER. Their move and
		// percent policies are added to the same map in bindCoreViewerServices.
		bindCalloutVertexProvider(calloutVertexAdapters);

		MapBinder<AdapterKey<?>, Object> translateFeedbackAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), TranslateFeedbackPart.class);
		// Translate feedback parts take their geometry from GEF's ShapeBoundsProvider. Item, group
		// and canvas parts use VisualBoundsProvider under the same
		// GRAPHICAL_ITEM_GEOMETRY_PROVIDER role.
		bindTranslateFeedbackGeometry(translateFeedbackAdapters);

		MapBinder<AdapterKey<?>, Object> dragClickAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ContainerPart.class);
		// ContainerPart gets three creation-tool handlers and LayoutCreationPolicy, a creation
		// move handler also under the selection role, the gradient press handler and
		// HiddenComponentsBehavior.
		bindDragClickHandlers(dragClickAdapters);

		MapBinder<AdapterKey<?>, Object> canvasPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), CanvasPart.class);
		bindCanvasPartAdapters(canvasPartAdapters);

		MapBinder<AdapterKey<?>, Object> backgroundCanvasAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), BackgroundCanvasPart.class);
		// The background canvas answers with ClickSelectHandler under both the selection and
		// only-selection roles, and with AltHoverHandler under the selection role.
		bindBackgroundCanvasHandlers(backgroundCanvasAdapters);

		MapBinder<AdapterKey<?>, Object> groupPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), GroupPart.class);
		// GroupPart gets the geometry provider, the item drag handler, and the marker and
		// hidden-component behaviors. It gets no translate, resize or rotate policy from this
		// call.
		bindItemHandlers(groupPartAdapters);

		// Takes no map argument, because it builds its own binders for PassThroughPart and
		// ClippedItemPart.
		bindItemPolicies();

		MapBinder<AdapterKey<?>, Object> sizedNavigationAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), SizedNavigationPart.class);
		// SizedNavigationPart uses NestedResizePolicy as its jpresize_policy adapter.
		bindPresizePolicy(sizedNavigationAdapters);

		MapBinder<AdapterKey<?>, Object> itemPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ItemPart.class);
		// ItemPart gets the geometry provider and the drag handler. It also gets the master rotate
		// and master translate policies under their literal roles, and the marker,
		// hidden-component and selection-handle behaviors.
		bindTranslateHandlers(itemPartAdapters);

		MapBinder<AdapterKey<?>, Object> simpleItemAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), SimpleItemPart2.class);
		// SimpleItemPart2 gains CropPolicy under crop_policy_role.
		bindCropPolicy(simpleItemAdapters);

		MapBinder<AdapterKey<?>, Object> framePartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), FramePart.class);
		// FramePart gets GraphicalItemDragHandler for the selection tool. bindCoreViewerServices
		// later adds GridResizePolicy to this same FramePart map.
		bindSelectHandler(framePartAdapters);

		MapBinder<AdapterKey<?>, Object> itemModelAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ItemModelPart.class);
		// ItemModelPart gets ItemPressGuardHandler and GraphicalItemDragHandler, both under the
		// selection role. Its GridResizePolicy comes from bindCoreViewerServices.
		bindCellSelectHandlers(itemModelAdapters);

		MapBinder<AdapterKey<?>, Object> hitTestableAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), HitTestable.class);
		// The HitTestable map gets no entry from this call. Its jptranslate_policy entry is made
		// in bindCoreViewerServices.
		bindEmpty(hitTestableAdapters);

		MapBinder<AdapterKey<?>, Object> clusterPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ClusterPart.class);
		// ClusterPart gets the item drag handler for the selection tool. Its ElementResizePolicy
		// is added to the same map in bindCoreViewerServices.
		bindDefaultSelectHandler(clusterPartAdapters);

		MapBinder<AdapterKey<?>, Object> jpSelectionHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), JPSelectionHandlePart.class);
		// Selection handle parts get KeyModifierHandler and JPResizeDragHandler, both under the
		// selection role.
		bindJPSelectionHandleAdapters(jpSelectionHandleAdapters);

		MapBinder<AdapterKey<?>, Object> rotateHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), RotateHandlePart.class);
		// Rotate handles get RotateHandleDragHandler under the default role, so it is not tied to
		// any tool role.
		bindRotateHandleAdapters(rotateHandleAdapters);

		MapBinder<AdapterKey<?>, Object> polygonResizeHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), PolygonResizeHandlePart.class);
		// Polygon resize handles are dragged by TriangleMoveDragHandler, under the default role.
		bindPolygonResizeHandleAdapters(polygonResizeHandleAdapters);

		MapBinder<AdapterKey<?>, Object> calloutVertexHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), CalloutVertexHandlePart.class);
		// Callout vertex handles get CalloutMoveHandler under the default role.
		bindCalloutVertexHandleAdapters(calloutVertexHandleAdapters);

		MapBinder<AdapterKey<?>, Object> panelSelectorAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), PanelSelectorPart.class);
		// The panel selector answers selection-tool clicks through AnchorageClickHandler.
		bindSelectionPartHandler(panelSelectorAdapters);

		MapBinder<AdapterKey<?>, Object> masterItemHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), MasterItemHandlePart.class);
		// Master item handles get one drag handler under the selection role. The class bound is
		// LayoutDragHandler, as the helper shows.
		bindHandleBehavior(masterItemHandleAdapters);

		MapBinder<AdapterKey<?>, Object> tableLineHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), TableLineHandlePart.class);
		// Table line handles get TableLineResizeHandler for the selection tool.
		bindTableLineHandleAdapters(tableLineHandleAdapters);

		MapBinder<AdapterKey<?>, Object> selectionHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), SelectionHandlePart.class);
		// Selection handles get ResizeHandler, but only under the resize-tool role.
		bindRotateHandler(selectionHandleAdapters);

		MapBinder<AdapterKey<?>, Object> cellSelectorSubHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), CellSelectorSubHandlePart.class);
		// Cell selector sub-handles get ContentClickHandler under both the selection and
		// only-selection roles.
		bindResizeHandlers(cellSelectorSubHandleAdapters);

		MapBinder<AdapterKey<?>, Object> cellSelectorCursorHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), CellSelectorCursorHandlePart.class);
		// The cell selector cursor handle gets a different handler for each of the selection,
		// only-selection and mutable-selection roles.
		bindDragHandlers(cellSelectorCursorHandleAdapters);

		MapBinder<AdapterKey<?>, Object> numberedMarkerAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), NumberedMarkerFeedback.class);
		// Numbered marker feedback and, in the next call, marker feedback visuals both get
		// MarkerClickHandler under the selection role, through two helpers with the same body.
		bindFeedbackPartFactory(numberedMarkerAdapters);

		MapBinder<AdapterKey<?>, Object> markerFeedbackAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), MarkerFeedbackVisual.class);
		bindHoverPartFactory(markerFeedbackAdapters);

		MapBinder<AdapterKey<?>, Object> penHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), PenHandlePart.class);
		// Pen handles get LayoutDragHandler, but under the path-edit role rather than the
		// selection role.
		bindFrameHandler(penHandleAdapters);

		MapBinder<AdapterKey<?>, Object> resizeHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ResizeHandleHandler.class);
		// ResizeHandleHandler adaptables get a drag handler and a no-op click handler under the
		// selection role, plus BasePathPolicy under the default role.
		bindSelectionFeedbackHandlers(resizeHandleAdapters);

		MapBinder<AdapterKey<?>, Object> contourHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), ContourHandlePart.class);
		// Contour handles get LayoutSelectionHandler for the path-edit tool and BasePathPolicy
		// under the default role.
		bindGroupBehaviors(contourHandleAdapters);

		MapBinder<AdapterKey<?>, Object> pathHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), PathHandlePart.class);
		// Path handles get PathEndpointSnapPolicy under the default role.
		bindPathBehavior(pathHandleAdapters);

		MapBinder<AdapterKey<?>, Object> gradientStopHandleAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), GradientStopHandlePart.class);
		// Gradient stop handles get GradientDragHandler and GradientStopHandler, both under the
		// default role.
		bindGroupHandlers(gradientStopHandleAdapters);

		MapBinder<AdapterKey<?>, Object> gradientLineAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), GradientLineFeedback.class);
		// The gradient line feedback gets GradientStopMoveHandler under the default role.
		bindCellHandlers(gradientLineAdapters);

		// Runs last and makes its own maps for the three sub-viewer types, apart from the layout
		// viewer's context-limited maps.
		bindSubViewers();
	}

	/**
	 * Uses the default role rather than a ToolType name, so the entry is not bound to any tool
	 * role.
	 */
	private void bindCellHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.addBinding(AdapterKey.defaultRole()).to(GradientStopMoveHandler.class);
	}

	/**
	 * Two default-role entries in one map. They differ only in class, and GEF's adapter keys carry
	 * the type to tell them apart.
	 */
	private void bindGroupHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.addBinding(AdapterKey.defaultRole()).to(GradientDragHandler.class);
		binder.addBinding(AdapterKey.defaultRole()).to(GradientStopHandler.class);
	}

	/**
	 * The drag handler and the click handler share the selection-tool role and are distinguished
	 * by type. The path policy takes the default role.
	 */
	private void bindSelectionFeedbackHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<LayoutDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(LayoutDragHandler.class);
		binder.<NoOpClickHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(NoOpClickHandler.class);
		binder.<BasePathPolicy>addBinding(AdapterKey.defaultRole()).to(BasePathPolicy.class);
	}

	private void bindRoleBgHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<PathSegmentDragHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(PathSegmentDragHandler.class);
	}

	/**
	 * Binds the same drag handler class that handles selection drags elsewhere, but keys it to the
	 * path-edit tool.
	 */
	private void bindFrameHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<LayoutDragHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(LayoutDragHandler.class);
	}

	/**
	 * One handler under the path-edit role plus BasePathPolicy under the default role, which
	 * bindSelectionFeedbackHandlers also binds for its part type.
	 */
	private void bindGroupBehaviors(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<LayoutSelectionHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(LayoutSelectionHandler.class);
		binder.<BasePathPolicy>addBinding(AdapterKey.defaultRole()).to(BasePathPolicy.class);
	}

	private void bindPathBehavior(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<PathEndpointSnapPolicy>addBinding(AdapterKey.defaultRole()).to(PathEndpointSnapPolicy.class);
	}

	/**
	 * Same body as bindHoverPartFactory. Each attaches MarkerClickHandler under the selection role
	 * to the marker feedback type it is handed.
	 */
	private void bindFeedbackPartFactory(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<MarkerClickHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MarkerClickHandler.class);
	}

	private void bindHoverPartFactory(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<MarkerClickHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MarkerClickHandler.class);
	}

	private void bindRotateHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<ResizeHandler>addBinding(AdapterKey.role(ToolType.RESIZE_TOOL.getName()))
				.to(ResizeHandler.class);
	}

	private void bindEmpty(MapBinder<AdapterKey<?>, Object> binder) {
	}

	/**
	 * Registers one class under two roles. The binding is unscoped, so each entry yields its own
	 * ContentClickHandler instance on the part.
	 */
	private void bindResizeHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<ContentClickHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(ContentClickHandler.class);

		binder.<ContentClickHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(ContentClickHandler.class);
	}

	/**
	 * Gives each selection-tool role a distinct handler class. Adding another selection mode means
	 * adding another role entry here.
	 */
	private void bindDragHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<ColumnReorderHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(ColumnReorderHandler.class);

		binder.<CellSelectorClickHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(CellSelectorClickHandler.class);

		binder.<ExpressionClickHandler>addBinding(AdapterKey.role(ToolType.MUTABLE_SELECTION_TOOL.getName()))
				.to(ExpressionClickHandler.class);
	}

	private void bindSelectHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);
	}

	/**
	 * Both handlers sit under the selection role and are told apart by type.
	 */
	private void bindCellSelectHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<ItemPressGuardHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(ItemPressGuardHandler.class);
		binder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);
	}

	private void bindDefaultSelectHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);
	}

	/**
	 * Covers the same geometry, drag, marker and hidden-component entries as bindItemHandlers. It
	 * adds the master rotate and translate policies and SelectionHandlesBehavior.
	 */
	private void bindTranslateHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<VisualBoundsProvider>addBinding(AdapterKey.role("GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))
				.to(VisualBoundsProvider.class);
		binder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);

		// The literal roles rotate_policy_role and jptranslate_policy are shared with other part
		// types in this class. A lookup under a misspelled string finds nothing, so these strings
		// must stay identical everywhere.
		binder.<MasterRotatePolicy>addBinding(AdapterKey.role("rotate_policy_role")).to(MasterRotatePolicy.class);
		binder.<MasterTranslatePolicy>addBinding(AdapterKey.role("jptranslate_policy")).to(MasterTranslatePolicy.class);

		binder.<MarkerBehavior>addBinding(AdapterKey.defaultRole()).to(MarkerBehavior.class);

		binder.<HiddenComponentsBehavior>addBinding(AdapterKey.defaultRole()).to(HiddenComponentsBehavior.class);

		binder.<SelectionHandlesBehavior>addBinding(AdapterKey.defaultRole()).to(SelectionHandlesBehavior.class);
	}

	/**
	 * Binds the subset of bindTranslateHandlers without the master policies or
	 * SelectionHandlesBehavior.
	 */
	private void bindItemHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<VisualBoundsProvider>addBinding(AdapterKey.role("GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))
				.to(VisualBoundsProvider.class);
		binder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);
		binder.<MarkerBehavior>addBinding(AdapterKey.defaultRole()).to(MarkerBehavior.class);
		binder.<HiddenComponentsBehavior>addBinding(AdapterKey.defaultRole()).to(HiddenComponentsBehavior.class);
	}

	/**
	 * Builds its own map binders. Each of the two part types gets one policy under each of
	 * jptranslate_policy, jpresize_policy and rotate_policy_role.
	 */
	private void bindItemPolicies() {
		MapBinder<AdapterKey<?>, Object> groupPartBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				PassThroughPart.class);
		groupPartBinder.<GroupPolicy>addBinding(AdapterKey.role("jptranslate_policy")).to(GroupPolicy.class);
		groupPartBinder.<GroupResizePolicy>addBinding(AdapterKey.role("jpresize_policy"))
				.to(GroupResizePolicy.class);
		groupPartBinder.<RotateGroupPolicy>addBinding(AdapterKey.role("rotate_policy_role"))
				.to(RotateGroupPolicy.class);

		MapBinder<AdapterKey<?>, Object> clippedPartBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ClippedItemPart.class);
		// ClippedItemPart gets its move, resize and rotate-role policies here, under the same
		// three literal roles as the part above.
		clippedPartBinder.<ClipMovePolicy>addBinding(AdapterKey.role("jptranslate_policy")).to(ClipMovePolicy.class);
		clippedPartBinder.<ClipResizePolicy>addBinding(AdapterKey.role("jpresize_policy"))
				.to(ClipResizePolicy.class);
		clippedPartBinder.<PathHandlePairPolicy>addBinding(AdapterKey.role("rotate_policy_role"))
				.to(PathHandlePairPolicy.class);
	}

	/**
	 * The jpresize_policy role is filled with a different policy class for each part type across
	 * this class.
	 */
	private void bindPresizePolicy(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<NestedResizePolicy>addBinding(AdapterKey.role("jpresize_policy")).to(NestedResizePolicy.class);
	}

	private void bindSelectionPartHandler(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<AnchorageClickHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(AnchorageClickHandler.class);
	}

	/**
	 * The type argument LayoutDragHandler2 only sets the compile-time type of the binding. Guice
	 * instantiates LayoutDragHandler, which must be assignable to LayoutDragHandler2 for this line
	 * to compile.
	 */
	private void bindHandleBehavior(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<LayoutDragHandler2>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(LayoutDragHandler.class);
	}

	/**
	 * Binds maps keyed by interfaces and by many part classes, none with a context key. Several of
	 * these types also get map binders elsewhere in this class, and some are requested twice
	 * inside this method. Guice merges every map binder made for the same type into one map, so
	 * their entries add up.
	 */
	public void bindCoreViewerServices() {
		MapBinder<AdapterKey<?>, Object> viewerAdaptableBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerAdaptable.class);
		// ViewerAdaptable adaptables get CanvasHoverHandler under the default role, independent of
		// the active tool.
		viewerAdaptableBinder.<CanvasHoverHandler>addBinding(AdapterKey.defaultRole()).to(CanvasHoverHandler.class);

		MapBinder<AdapterKey<?>, Object> viewerAwareBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerAware.class);
		// AltHoverHandler is bound under the selection role both for ViewerAware here and for
		// IRootPart just below.
		viewerAwareBinder.<AltHoverHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(AltHoverHandler.class);

		MapBinder<AdapterKey<?>, Object> iRootPartBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				IRootPart.class);
		// This IRootPart map has no context array, unlike the one configure builds. Its alt-hover
		// entry therefore reaches root parts of any viewer.
		iRootPartBinder.<AltHoverHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(AltHoverHandler.class);

		MapBinder<AdapterKey<?>, Object> vboundsBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerBoundElement.class);
		// ViewerBoundElement gets the item drag handler under the selection role and
		// LayoutTranslatePolicy under jptranslate_policy.
		vboundsBinder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);
		vboundsBinder.<LayoutTranslatePolicy>addBinding(AdapterKey.role("jptranslate_policy"))
				.to(LayoutTranslatePolicy.class);

		MapBinder<AdapterKey<?>, Object> htestBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				HitTestable.class);
		// HitTestable receives the same LayoutTranslatePolicy under the same role as
		// ViewerBoundElement above.
		htestBinder.<LayoutTranslatePolicy>addBinding(AdapterKey.role("jptranslate_policy"))
				.to(LayoutTranslatePolicy.class);

		MapBinder<AdapterKey<?>, Object> actionItemBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ActionItemPart2.class);
		actionItemBinder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);

		MapBinder<AdapterKey<?>, Object> moveHandleBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				MoveHandlePart.class);
		// The move handle gets a drag handler and a release handler under one selection role, told
		// apart by type.
		moveHandleBinder.<AnchorageDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(AnchorageDragHandler.class);
		moveHandleBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MouseReleaseHandler.class);

		MapBinder<AdapterKey<?>, Object> childItemBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ChildItemPart.class);
		// Reordering uses its own literal role, jpreorder_policy, separate from the translate and
		// resize roles.
		childItemBinder.<ReorderPolicy>addBinding(AdapterKey.role("jpreorder_policy")).to(ReorderPolicy.class);

		MapBinder<AdapterKey<?>, Object> vregionBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerBoundRegion.class);
		// jpresize_policy is filled per part type. Here it gets JPResizePolicy, and then
		// RotatableResizePolicy, CanvasResizePolicy, AutofitPolicy and PathResizePolicy below.
		// NestedResizePolicy, GroupResizePolicy and ClipResizePolicy are bound under the same role
		// elsewhere in this class.
		vregionBinder.<JPResizePolicy>addBinding(AdapterKey.role("jpresize_policy")).to(JPResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> lineMarkerBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				LineMarkerPart.class);
		lineMarkerBinder.<RotatableResizePolicy>addBinding(AdapterKey.role("jpresize_policy"))
				.to(RotatableResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> resizableCanvasBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				DeviceCanvasPart.class);
		resizableCanvasBinder.<CanvasResizePolicy>addBinding(AdapterKey.role("jpresize_policy"))
				.to(CanvasResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> frameBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				FramePart.class);
		// Cell resizing has its own role, jpresize_cell_policy, apart from jpresize_policy.
		// FramePart and ItemModelPart share GridResizePolicy under it, while ClusterPart gets
		// ElementResizePolicy.
		frameBinder.<GridResizePolicy>addBinding(AdapterKey.role("jpresize_cell_policy")).to(GridResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> itemModelBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ItemModelPart.class);
		itemModelBinder.<GridResizePolicy>addBinding(AdapterKey.role("jpresize_cell_policy"))
				.to(GridResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> clusterBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ClusterPart.class);
		clusterBinder.<ElementResizePolicy>addBinding(AdapterKey.role("jpresize_cell_policy"))
				.to(ElementResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> nestedTableBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				NestedTablePart.class);
		nestedTableBinder.<AutofitPolicy>addBinding(AdapterKey.role("jpresize_policy")).to(AutofitPolicy.class);

		MapBinder<AdapterKey<?>, Object> connectionBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ConnectionPart.class);
		connectionBinder.<PathResizePolicy>addBinding(AdapterKey.role("jpresize_policy")).to(PathResizePolicy.class);

		MapBinder<AdapterKey<?>, Object> vshapeBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerBoundShape.class);
		// ViewerBoundShape gets RotatePolicy under the same rotate_policy_role that ItemPart,
		// PassThroughPart and ClippedItemPart fill with other policies.
		vshapeBinder.<RotatePolicy>addBinding(AdapterKey.role("rotate_policy_role")).to(RotatePolicy.class);

		// Requests the ViewerAware map a second time. Guice contributes both requests to one map,
		// so the release handler joins the AltHoverHandler entry under the selection role.
		MapBinder<AdapterKey<?>, Object> viewerAwareToolBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerAware.class);
		// One MouseReleaseHandler entry for each of the selection, only-selection, resize and
		// path-edit roles. bindExpressionViewer adds one more under the mutable-selection role.
		viewerAwareToolBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MouseReleaseHandler.class);
		viewerAwareToolBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(MouseReleaseHandler.class);
		viewerAwareToolBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.RESIZE_TOOL.getName()))
				.to(MouseReleaseHandler.class);
		viewerAwareToolBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(MouseReleaseHandler.class);

		MapBinder<AdapterKey<?>, Object> contentModelBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ContentModelPart.class);
		// Content model parts get marquee selection only under the only-selection role.
		// StyledVisualPart and the layout root get it under the selection role.
		contentModelBinder.<MarqueeSelectHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(MarqueeSelectHandler.class);

		MapBinder<AdapterKey<?>, Object> enableableBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				Enableable.class);
		// Takes its role from the policy's own ROLE constant, as the category and formatted-text
		// bindings below do, rather than from a literal string.
		enableableBinder.<TogglePolicy>addBinding(AdapterKey.role(TogglePolicy.ROLE)).to(TogglePolicy.class);

		MapBinder<AdapterKey<?>, Object> categoryItemBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				CategoryItemPart.class);
		categoryItemBinder.<SelectValuePolicy>addBinding(AdapterKey.role(SelectValuePolicy.ROLE))
				.to(SelectValuePolicy.class);

		MapBinder<AdapterKey<?>, Object> formattedTextBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				FormattedTextItemPart.class);
		formattedTextBinder.<EditDatePolicy>addBinding(AdapterKey.role(EditDatePolicy.ROLE)).to(EditDatePolicy.class);

		MapBinder<AdapterKey<?>, Object> vertexBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				VertexPart.class);
		// Vertex parts get TriangleMovePolicy under triangle_move_policy.
		vertexBinder.<TriangleMovePolicy>addBinding(AdapterKey.role("triangle_move_policy"))
				.to(TriangleMovePolicy.class);

		MapBinder<AdapterKey<?>, Object> calloutItemBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				CalloutItemPart.class);
		// Two different policy types share the callout_move_policy role. They are distinguished
		// only by type.
		calloutItemBinder.<CalloutMovePolicy>addBinding(AdapterKey.role("callout_move_policy"))
				.to(CalloutMovePolicy.class);
		calloutItemBinder.<CalloutPercentPolicy>addBinding(AdapterKey.role("callout_move_policy"))
				.to(CalloutPercentPolicy.class);

		MapBinder<AdapterKey<?>, Object> markerBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				AdaptableMarker.class);
		// AdaptableMarker parts are dragged by the same item drag handler as items, under the
		// selection role.
		markerBinder.<GraphicalItemDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(GraphicalItemDragHandler.class);

		MapBinder<AdapterKey<?>, Object> highlightableBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				Highlightable.class);
		// Highlightable adaptables get PreviewModeBehavior under the default role.
		highlightableBinder.<PreviewModeBehavior>addBinding(AdapterKey.defaultRole()).to(PreviewModeBehavior.class);
	}

	/**
	 * The selection role carries both a click handler and an alt-hover handler, told apart by
	 * type. The only-selection role gets the click handler alone.
	 */
	public void bindBackgroundCanvasHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<ClickSelectHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(ClickSelectHandler.class);
		binder.<ClickSelectHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(ClickSelectHandler.class);
		binder.<AltHoverHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(AltHoverHandler.class);
	}

	/**
	 * Calls super first, so the layout viewer extends the base model set rather than replacing it.
	 */
	@Override
	public void bindModelsWithCommon(MapBinder<AdapterKey<?>, Object> binder) {
		super.bindModelsWithCommon(binder);
		binder.<ContentPartFactory>addBinding(AdapterKey.defaultRole()).to(ContentPartFactory.class);
		// Linked to whatever the injector binds IRootPart to, and scoped per IViewer. Each viewer
		// therefore gets a single root part that every lookup through it shares.
		binder.<IRootPart>addBinding(AdapterKey.role(getLayoutViewerRole())).to(IRootPart.class)
				.in(AdaptableScopes.typed(IViewer.class));
		// Factories are registered under upper-case literal roles. The snapshot navigator gets the
		// selection feedback, selection handle and hover factories again, bound separately on its
		// own type.
		binder.<MultiTargetFeedbackFactory>addBinding(AdapterKey.role("SELECTION_FEEDBACK_PART_FACTORY"))
				.to(MultiTargetFeedbackFactory.class);
		binder.<CreationFeedbackPartFactory>addBinding(AdapterKey.role("CREATION_MODEL_FEEDBACK_PART_FACTORY"))
				.to(CreationFeedbackPartFactory.class);
		binder.<SingleTargetFeedbackFactory>addBinding(AdapterKey.role("SELECTION_HOVER_PART_FACTORY"))
				.to(SingleTargetFeedbackFactory.class);
		binder.<JPSelectionHandlePartFactory>addBinding(AdapterKey.role("SELECTION_HANDLE_PART_FACTORY"))
				.to(JPSelectionHandlePartFactory.class);
		binder.<LayoutHandlePartFactory>addBinding(AdapterKey.role("HOVER_HANDLE_PART_FACTORY"))
				.to(LayoutHandlePartFactory.class);
		binder.<BasicHandlePartFactory>addBinding(AdapterKey.role("HANDLE_PART_FACTORY"))
				.to(BasicHandlePartFactory.class);
	}

	/**
	 * Each helper makes its own maps. Only the expression helper reuses a shared interface map,
	 * ViewerAware.
	 */
	public void bindSubViewers() {
		bindSnapshotNavigatorViewer();
		bindContentViewer();
		bindExpressionViewer();
	}

	/**
	 * A ContentViewer gets the hover and tool-state models, the part factory, a viewer-scoped
	 * WidgetPart and a ViewerProvider. It gets none of the selection, canvas or style models that
	 * the navigator receives in this class.
	 */
	private void bindContentViewer() {
		MapBinder<AdapterKey<?>, Object> contentViewerBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ContentViewer.class);
		contentViewerBinder.<BooleanHoverModel>addBinding(AdapterKey.defaultRole()).to(BooleanHoverModel.class);
		contentViewerBinder.<ToolStateModel>addBinding(AdapterKey.defaultRole()).to(ToolStateModel.class);
		contentViewerBinder.<ContentPartFactory>addBinding(AdapterKey.defaultRole()).to(ContentPartFactory.class);
		// Viewer-scoped, so each ContentViewer holds a single WidgetPart. That instance then gets
		// the cache and zoom policy bound on the WidgetPart map below.
		contentViewerBinder.<WidgetPart>addBinding(AdapterKey.defaultRole()).to(WidgetPart.class)
				.in(AdaptableScopes.typed(IViewer.class));
		contentViewerBinder.<ViewerProvider>addBinding(AdapterKey.defaultRole()).to(ViewerProvider.class);

		MapBinder<AdapterKey<?>, Object> widgetPartBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				WidgetPart.class);
		widgetPartBinder.<ContentPartCache>addBinding(AdapterKey.defaultRole())
				.to(ContentPartCache.class);
		// WidgetPart gets the same ZoomViewportPolicy class that bindModelsWithExtras gives the
		// layout root.
		widgetPartBinder.<ZoomViewportPolicy>addBinding(AdapterKey.defaultRole()).to(ZoomViewportPolicy.class);
	}

	/**
	 * Gives the snapshot navigator its own set of models, feedback and handle factories, part
	 * factory and root part. These are bound on the SnapshotNavigatorViewer type rather than
	 * through the context-limited IViewer map in configure.
	 */
	private void bindSnapshotNavigatorViewer() {
		MapBinder<AdapterKey<?>, Object> navigatorBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				SnapshotNavigatorViewer.class);
		navigatorBinder.<DiagramModel>addBinding(AdapterKey.defaultRole()).to(DiagramModel.class);
		navigatorBinder.<ElementSelectionModel>addBinding(AdapterKey.defaultRole()).to(ElementSelectionModel.class);
		// the selection model the layout parts' marker behaviour reads, as bindModels gives the other layout viewers
		navigatorBinder.<SelectionModel2>addBinding(AdapterKey.defaultRole()).to(SelectionModel2.class);
		navigatorBinder.<BooleanHoverModel>addBinding(AdapterKey.defaultRole()).to(BooleanHoverModel.class);
		navigatorBinder.<ToolStateModel>addBinding(AdapterKey.defaultRole()).to(ToolStateModel.class);
		navigatorBinder.<MultiTargetFeedbackFactory>addBinding(AdapterKey.role("SELECTION_FEEDBACK_PART_FACTORY"))
				.to(MultiTargetFeedbackFactory.class);
		navigatorBinder.<JPSelectionHandlePartFactory>addBinding(AdapterKey.role("SELECTION_HANDLE_PART_FACTORY"))
				.to(JPSelectionHandlePartFactory.class);
		navigatorBinder.<ContentPartFactory>addBinding(AdapterKey.defaultRole()).to(ContentPartFactory.class);
		// Viewer-scoped like the layout viewer's IRootPart, so each navigator holds a single
		// SelectablePart.
		navigatorBinder.<SelectablePart>addBinding(AdapterKey.defaultRole()).to(SelectablePart.class)
				.in(AdaptableScopes.typed(IViewer.class));
		navigatorBinder.<ViewerProvider>addBinding(AdapterKey.defaultRole()).to(ViewerProvider.class);
		// The canvas, focus, style, visibility and key-modifier models are all under the default
		// role and are told apart by type.
		navigatorBinder.<CanvasModel>addBinding(AdapterKey.defaultRole()).to(CanvasModel.class);
		navigatorBinder.<FocusModel>addBinding(AdapterKey.defaultRole()).to(FocusModel.class);
		navigatorBinder.<StyleModel>addBinding(AdapterKey.defaultRole()).to(StyleModel.class);
		navigatorBinder.<VisibilityModel>addBinding(AdapterKey.defaultRole()).to(VisibilityModel.class);
		navigatorBinder.<KeyModifierModel>addBinding(AdapterKey.defaultRole()).to(KeyModifierModel.class);
		navigatorBinder.<SingleTargetFeedbackFactory>addBinding(AdapterKey.role("SELECTION_HOVER_PART_FACTORY"))
				.to(SingleTargetFeedbackFactory.class);

		// The navigator's SelectablePart gets a root-part set: a part cache, scroll policy,
		// feedback and cursor behaviors, marquee and open-operation handlers, zoom, scroll and pan
		// handling, and the root handler.
		MapBinder<AdapterKey<?>, Object> selectablePartBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				SelectablePart.class);
		selectablePartBinder.<ContentPartCache>addBinding(AdapterKey.defaultRole())
				.to(ContentPartCache.class);
		// the root part's content behaviour, as the other viewers' root parts get it (GefModule, ExpressionViewerBinder)
		selectablePartBinder.<ContentChildSynchronizer>addBinding(AdapterKey.defaultRole()).to(ContentChildSynchronizer.class);
		selectablePartBinder.<BoundedScrollPolicy>addBinding(AdapterKey.defaultRole()).to(BoundedScrollPolicy.class);
		selectablePartBinder.<SelectionFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(SelectionFeedbackBehavior.class);
		selectablePartBinder.<ListenerFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(ListenerFeedbackBehavior.class);
		selectablePartBinder.<ChildrenFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(ChildrenFeedbackBehavior.class);
		selectablePartBinder.<GroupMemberFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(GroupMemberFeedbackBehavior.class);
		// The marquee handler is bound here under the only-selection role, as for content model
		// parts, rather than the selection role used on the layout root.
		selectablePartBinder.<MarqueeSelectHandler>addBinding(AdapterKey.role(ToolType.ONLY_SELECTION_TOOL.getName()))
				.to(MarqueeSelectHandler.class);
		selectablePartBinder.<OpenOperationClickHandler>addBinding(AdapterKey.role(ToolType.OPEN_OPERATION_TOOL.getName()))
				.to(OpenOperationClickHandler.class);
		selectablePartBinder.<DefaultFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(DefaultFeedbackBehavior.class);
		selectablePartBinder.<CacheHintScrollHandler>addBinding(AdapterKey.defaultRole())
				.to(CacheHintScrollHandler.class);
		selectablePartBinder.<ZoomHandler>addBinding(AdapterKey.defaultRole()).to(ZoomHandler.class);
		selectablePartBinder.<HoverCursorBehavior>addBinding(AdapterKey.defaultRole()).to(HoverCursorBehavior.class);
		selectablePartBinder.<PointerFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(PointerFeedbackBehavior.class);
		selectablePartBinder.<ActionSelectionBehavior>addBinding(AdapterKey.defaultRole())
				.to(ActionSelectionBehavior.class);
		selectablePartBinder.<SelectionSyncBehavior>addBinding(AdapterKey.defaultRole())
				.to(SelectionSyncBehavior.class);
		selectablePartBinder.<RootPartHandler>addBinding(AdapterKey.defaultRole()).to(RootPartHandler.class);
		// Pan handling is keyed to the pan-tool role, as on the layout root in
		// bindModelsWithExtras.
		selectablePartBinder.<PanHandler>addBinding(AdapterKey.role(ToolType.PAN_TOOL.getName()))
				.to(PanHandler.class);
	}

	private void bindExpressionViewer() {
		MapBinder<AdapterKey<?>, Object> expressionViewerBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				IViewer.class, new AdapterKey[] { AdapterKey.get(IViewer.class, getExpressionWidgetViewerRole()) });
		// Because of the context array on the binder above, ZoomControlAddon reaches only the
		// viewer adapted under the expression widget role.
		expressionViewerBinder.<ZoomControlAddon>addBinding(AdapterKey.defaultRole()).to(ZoomControlAddon.class);

		// Adds to the shared ViewerAware map, not to an expression-specific one. These entries
		// reach every ViewerAware adaptable, whatever its viewer.
		MapBinder<AdapterKey<?>, Object> viewerAwareReleaseBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerAware.class);
		viewerAwareReleaseBinder.<MouseReleaseHandler>addBinding(AdapterKey.role(ToolType.MUTABLE_SELECTION_TOOL.getName()))
				.to(MouseReleaseHandler.class);

		MapBinder<AdapterKey<?>, Object> viewerAwareEditBinder = AdapterMaps.getAdapterMapBinder(context.getBinder(),
				ViewerAware.class);
		// Shares the mutable-selection role with the release handler above and is told apart by
		// type.
		viewerAwareEditBinder.<ExpressionEditHandler>addBinding(AdapterKey.role(ToolType.MUTABLE_SELECTION_TOOL.getName()))
				.to(ExpressionEditHandler.class);
	}

	public void bindRotateHandleAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<RotateHandleDragHandler>addBinding(AdapterKey.defaultRole()).to(RotateHandleDragHandler.class);
	}

	private void bindPolygonResizeHandleAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<TriangleMoveDragHandler>addBinding(AdapterKey.defaultRole()).to(TriangleMoveDragHandler.class);
	}

	private void bindCalloutVertexHandleAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<CalloutMoveHandler>addBinding(AdapterKey.defaultRole()).to(CalloutMoveHandler.class);
	}

	/**
	 * Both handlers share the selection role and are distinguished by type.
	 */
	public void bindJPSelectionHandleAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<KeyModifierHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(KeyModifierHandler.class);
		binder.<JPResizeDragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName())).to(JPResizeDragHandler.class);
	}

	public void bindTableLineHandleAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<TableLineResizeHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(TableLineResizeHandler.class);
	}

	public void bindCropPolicy(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<CropPolicy>addBinding(AdapterKey.role("crop_policy_role")).to(CropPolicy.class);
	}

	/**
	 * Several roles map to more than one class. The selection role carries MarqueeSelectHandler
	 * and DragHandler, and the path-edit role carries PathPointSelectionHandler and DragHandler.
	 * The gradient and slice roles share ContentDragHandler.
	 */
	public void bindCanvasAdapters(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<MarqueeSelectHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MarqueeSelectHandler.class);
		binder.<ContentDragHandler>addBinding(AdapterKey.role(ToolType.GRADIENT_TOOL.getName()))
				.to(ContentDragHandler.class);
		// the slice tool's drag makes its slice (SliceTool puts the viewer in the slice_tool role)
		binder.<ContentDragHandler>addBinding(AdapterKey.role(ToolType.SLICE_TOOL.getName())).to(ContentDragHandler.class);
		binder.<PathPointSelectionHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(PathPointSelectionHandler.class);
		binder.<InstantiateClickHandler>addBinding(AdapterKey.role(ToolType.INSTANTIATE_TOOL.getName()))
				.to(InstantiateClickHandler.class);
		binder.<ConnectClickHandler>addBinding(AdapterKey.role(ToolType.CONNECTION_TOOL.getName()))
				.to(ConnectClickHandler.class);
		// the events brush (BrochaTool's mode) copies the events on the clicked widget
		binder.<ConnectClickHandler>addBinding(AdapterKey.role(ToolType.COPY_EVENTS_TOOL.getName()))
				.to(ConnectClickHandler.class);
		// the style brush (BrochaStyleTool's mode) copies the brush's styles on the clicked widget
		binder.<InstantiateClickHandler>addBinding(AdapterKey.role(ToolType.COPY_STYLE_TOOL.getName()))
				.to(InstantiateClickHandler.class);
		binder.<ColorPickHandler>addBinding(AdapterKey.role(ToolType.EYEDROP_TOOL.getName()))
				.to(ColorPickHandler.class);
		// DragHandler is bound under both the selection and path-edit roles. Each entry yields its
		// own instance.
		binder.<DragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName())).to(DragHandler.class);
		binder.<DragHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName())).to(DragHandler.class);
		// Uses the same geometry provider role as ItemPart and GroupPart, so canvas parts are
		// measured the same way.
		binder.<VisualBoundsProvider>addBinding(AdapterKey.role("GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))
				.to(VisualBoundsProvider.class);
		binder.<MarkerBehavior>addBinding(AdapterKey.defaultRole()).to(MarkerBehavior.class);
		binder.<GradientStopDragPolicy>addBinding(AdapterKey.defaultRole()).to(GradientStopDragPolicy.class);
	}

	private void bindShapeOutlineProvider(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<SceneOutlineProvider>addBinding(AdapterKey.role("SHAPE_OUTLINE_PROVIDER")).to(SceneOutlineProvider.class);
	}

	private void bindCalloutVertexProvider(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<CalloutHandleLocator>addBinding(AdapterKey.role("CALLOUT_VERTEX_PROVIDER")).to(CalloutHandleLocator.class);
	}

	private void bindTranslateFeedbackGeometry(MapBinder<AdapterKey<?>, Object> binder) {
		// Uses GEF's ShapeBoundsProvider rather than VisualBoundsProvider, under the same role
		// string.
		binder.<ShapeBoundsProvider>addBinding(AdapterKey.role("GRAPHICAL_ITEM_GEOMETRY_PROVIDER"))
				.to(ShapeBoundsProvider.class);
	}

	/**
	 * Under the creation-tool role, three handlers and LayoutCreationPolicy share the key and are
	 * told apart by type. CreationMoveHandler is also bound under the selection role.
	 */
	public void bindDragClickHandlers(MapBinder<AdapterKey<?>, Object> binder) {
		binder.<CreationClickDragHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationClickDragHandler.class);
		binder.<CreationMoveHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationMoveHandler.class);
		binder.<CreationMoveHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(CreationMoveHandler.class);
		binder.<CreationDragHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationDragHandler.class);
		binder.<RootPressHandler>addBinding(AdapterKey.role(ToolType.GRADIENT_TOOL.getName()))
				.to(RootPressHandler.class);
		binder.<LayoutCreationPolicy>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(LayoutCreationPolicy.class);
		binder.<HiddenComponentsBehavior>addBinding(AdapterKey.defaultRole()).to(HiddenComponentsBehavior.class);
	}

	/**
	 * Fills the layout root part's map, which configure passes already confined by context. Many
	 * tool-role handlers here repeat those bound on StyledVisualPart and ContainerPart. These
	 * bindings are unscoped, so the root part and each of those parts get separate instances.
	 */
	@Override
	public void bindModelsWithExtras(MapBinder<AdapterKey<?>, Object> binder) {
		super.bindModelsWithExtras(binder);
		// The layout root gets its own ContentPartCache, as WidgetPart and SelectablePart do in
		// the sub-viewers.
		binder.<ContentPartCache>addBinding(AdapterKey.defaultRole()).to(ContentPartCache.class);
		// keys typed on the canvas reach the editor's key handler, as the scenarios viewer's root binds it
		binder.<KeyModifierHandler>addBinding(AdapterKey.defaultRole()).to(KeyModifierHandler.class);
		binder.<SizeLabelFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(SizeLabelFeedbackBehavior.class);
		binder.<CreationModelFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(CreationModelFeedbackBehavior.class);
		binder.<ProviderHost>addBinding(AdapterKey.defaultRole()).to(ProviderHost.class);
		binder.<ContainerTipBehavior>addBinding(AdapterKey.defaultRole()).to(ContainerTipBehavior.class);
		binder.<ChildrenFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(ChildrenFeedbackBehavior.class);
		binder.<GroupMemberFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(GroupMemberFeedbackBehavior.class);
		binder.<HandlesBehavior>addBinding(AdapterKey.defaultRole()).to(HandlesBehavior.class);
		binder.<ListFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(ListFeedbackBehavior.class);
		binder.<ListenerFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(ListenerFeedbackBehavior.class);
		binder.<UnlockedParentFeedbackBehavior>addBinding(AdapterKey.defaultRole())
				.to(UnlockedParentFeedbackBehavior.class);
		binder.<ObjectHoverBehavior>addBinding(AdapterKey.defaultRole()).to(ObjectHoverBehavior.class);
		binder.<ItemFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(ItemFeedbackBehavior.class);
		binder.<RotationBehavior>addBinding(AdapterKey.defaultRole()).to(RotationBehavior.class);
		binder.<DragCursorBehavior>addBinding(AdapterKey.defaultRole()).to(DragCursorBehavior.class);
		binder.<ResizeBehavior>addBinding(AdapterKey.defaultRole()).to(ResizeBehavior.class);
		binder.<HoverFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(HoverFeedbackBehavior.class);
		binder.<VisibleFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(VisibleFeedbackBehavior.class);
		binder.<ZoomViewportPolicy>addBinding(AdapterKey.defaultRole()).to(ZoomViewportPolicy.class);
		binder.<HoverCursorBehavior>addBinding(AdapterKey.defaultRole()).to(HoverCursorBehavior.class);
		binder.<DefaultFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(DefaultFeedbackBehavior.class);
		binder.<SelectedFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(SelectedFeedbackBehavior.class);
		binder.<OutlineFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(OutlineFeedbackBehavior.class);
		binder.<EditModeBehavior>addBinding(AdapterKey.defaultRole()).to(EditModeBehavior.class);
		binder.<PointerFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(PointerFeedbackBehavior.class);
		binder.<InsertionLineBehavior>addBinding(AdapterKey.defaultRole()).to(InsertionLineBehavior.class);
		binder.<ActionSelectionBehavior>addBinding(AdapterKey.defaultRole()).to(ActionSelectionBehavior.class);
		binder.<HandleFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(HandleFeedbackBehavior.class);
		binder.<ItemAncestryBehavior>addBinding(AdapterKey.defaultRole()).to(ItemAncestryBehavior.class);
		binder.<PathPointInsertPolicy>addBinding(AdapterKey.defaultRole()).to(PathPointInsertPolicy.class);
		binder.<PathCloseEditPolicy>addBinding(AdapterKey.defaultRole()).to(PathCloseEditPolicy.class);
		binder.<GeometryFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(GeometryFeedbackBehavior.class);
		binder.<HandleBehavior>addBinding(AdapterKey.defaultRole()).to(HandleBehavior.class);
		binder.<GradientFeedbackBehavior>addBinding(AdapterKey.defaultRole()).to(GradientFeedbackBehavior.class);
		binder.<GradientHandlesBehavior>addBinding(AdapterKey.defaultRole()).to(GradientHandlesBehavior.class);
		// The only behavior in this method bound under a tool role. The gradient role also carries
		// ContentDragHandler and RootPressHandler further down.
		binder.<GradientToolBehavior>addBinding(AdapterKey.role(ToolType.GRADIENT_TOOL.getName()))
				.to(GradientToolBehavior.class);
		binder.<LayoutBehavior>addBinding(AdapterKey.defaultRole()).to(LayoutBehavior.class);
		binder.<GradientHoverBehavior>addBinding(AdapterKey.defaultRole()).to(GradientHoverBehavior.class);
		binder.<SelectionSyncBehavior>addBinding(AdapterKey.defaultRole()).to(SelectionSyncBehavior.class);
		binder.<ZoomThresholdBehavior>addBinding(AdapterKey.defaultRole()).to(ZoomThresholdBehavior.class);
		binder.<ViewerScaleBehavior>addBinding(AdapterKey.defaultRole()).to(ViewerScaleBehavior.class);
		binder.<MarkerRefresher>addBinding(AdapterKey.defaultRole()).to(MarkerRefresher.class);
		// From here on, handlers are grouped by the tool role they answer: pan, open-operation and
		// zoom, and then deselect on three roles.
		binder.<PanHandler>addBinding(AdapterKey.role(ToolType.PAN_TOOL.getName())).to(PanHandler.class);
		binder.<OpenOperationClickHandler>addBinding(AdapterKey.role(ToolType.OPEN_OPERATION_TOOL.getName()))
				.to(OpenOperationClickHandler.class);
		binder.<ZoomDragHandler>addBinding(AdapterKey.role(ToolType.ZOOM_TOOL.getName())).to(ZoomDragHandler.class);
		// ClickDeselectHandler is registered under the selection, resize and path-edit roles,
		// giving three entries and three instances on the root part.
		binder.<ClickDeselectHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(ClickDeselectHandler.class);
		binder.<ClickDeselectHandler>addBinding(AdapterKey.role(ToolType.RESIZE_TOOL.getName()))
				.to(ClickDeselectHandler.class);
		binder.<ClickDeselectHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(ClickDeselectHandler.class);
		// This block puts on the root part the marquee, gradient, path-point and creation entries
		// that bindCanvasAdapters and bindDragClickHandlers put on content parts.
		binder.<MarqueeSelectHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(MarqueeSelectHandler.class);
		binder.<ContentDragHandler>addBinding(AdapterKey.role(ToolType.GRADIENT_TOOL.getName()))
				.to(ContentDragHandler.class);
		binder.<PathPointSelectionHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(PathPointSelectionHandler.class);
		binder.<CreationClickDragHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationClickDragHandler.class);
		binder.<CreationMoveHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(CreationMoveHandler.class);
		binder.<CreationMoveHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationMoveHandler.class);
		binder.<CreationDragHandler>addBinding(AdapterKey.role(ToolType.CREATION_TOOL.getName()))
				.to(CreationDragHandler.class);
		binder.<RootPressHandler>addBinding(AdapterKey.role(ToolType.GRADIENT_TOOL.getName()))
				.to(RootPressHandler.class);
		// The pen tool gets PathCreationDragHandler together with PointerSelectHandler.
		// PointerSelectHandler is also bound under the selection and path-edit roles.
		binder.<PathCreationDragHandler>addBinding(AdapterKey.role(ToolType.PEN_TOOL.getName()))
				.to(PathCreationDragHandler.class);
		binder.<PointerSelectHandler>addBinding(AdapterKey.role(ToolType.PEN_TOOL.getName()))
				.to(PointerSelectHandler.class);
		binder.<PointerSelectHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName()))
				.to(PointerSelectHandler.class);
		// The selection role on the root now holds five handler types: deselect, marquee, creation
		// move, pointer select and drag.
		binder.<DragHandler>addBinding(AdapterKey.role(ToolType.SELECTION_TOOL.getName())).to(DragHandler.class);
		binder.<PointerSelectHandler>addBinding(AdapterKey.role(ToolType.PATH_EDIT_TOOL.getName()))
				.to(PointerSelectHandler.class);
		binder.<RootPartHandler>addBinding(AdapterKey.defaultRole()).to(RootPartHandler.class);
		// The root part hosts the path handle factory under the default role, next to
		// RootPartHandler.
		binder.<PathHandleFactory>addBinding(AdapterKey.defaultRole()).to(PathHandleFactory.class);
	}

	/**
	 * Adds nothing to the base implementation. The layout-specific additions go through
	 * bindModelsWithCommon and bindModelsWithExtras.
	 */
	@Override
	protected void bindModels(MapBinder<AdapterKey<?>, Object> binder) {
		super.bindModels(binder);
	}

	public void bindCanvasPartAdapters(MapBinder<AdapterKey<?>, Object> binder) {
	}

}
