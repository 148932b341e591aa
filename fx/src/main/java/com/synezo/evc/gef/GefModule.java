/*
 * Configures Guice for the editor's GEF MVC setup: GefContext.initialize builds its injector from
 * this module and takes the domain from it. configure binds the core services and adapter maps,
 * binds each gesture type as a single instance per domain, then lets three helper binders add
 * their viewer bindings through this module. Several inherited bindings are replaced: the
 * operation history, the content part pool, the root part, the handler resolver and some root-part
 * handlers. Content viewers are not bound as domain adapters here; GefContext.createViewer
 * registers them itself under a role. The helper binders reach Guice through getBinder and
 * bindIRootPartAdapters while configure runs.
 */
package com.synezo.evc.gef;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.binders.ScenariosSnapViewerBinder;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.gestures.DragGestureTool;
import com.synezo.evc.gef.gestures.GestureProvider;
import com.synezo.evc.gef.gestures.HoverDragGestureTool;
import com.synezo.evc.gef.gestures.HoverGestureTool;
import com.synezo.evc.gef.gestures.SelectionGesture;
import com.synezo.evc.gef.gestures.SnapDragGesture;
import com.synezo.evc.gef.handlers.ZoomHandler;
import com.synezo.evc.gef.viewers.layout.handlers.CacheHintScrollHandler;
import com.synezo.evc.gef.behavior.ContentChildSynchronizer;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.common.adapt.inject.AdapterMaps;
import org.eclipse.gef.mvc.fx.MvcFxModule;
import org.eclipse.gef.mvc.fx.behaviors.FocusBehavior;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.gestures.ClickDragGesture;
import org.eclipse.gef.mvc.fx.gestures.PinchSpreadGesture;
import org.eclipse.gef.mvc.fx.gestures.ScrollGesture;
import org.eclipse.gef.mvc.fx.gestures.TypeGesture;
import org.eclipse.gef.mvc.fx.gestures.IHandlerResolver;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;

public class GefModule extends MvcFxModule {

  /**
   * Each binder is given this module so it can reach binder() and the root-part adapter set.
   */
  private ViewerBindingModule elementBinder;
  private ExpressionViewerBinder viewBinder;
  private BaseViewerBinder contentBinder;

  public GefModule() {
    // The binders are only built here; they add bindings later, when configure calls them, since
    // Guice's binder() can only be used while configure runs.
    this.elementBinder = new ViewerBindingModule(this);
    this.viewBinder = new ExpressionViewerBinder(this);
    this.contentBinder = new ScenariosSnapViewerBinder(this);
  }

  @Override
  protected void configure() {
    // Adapter map injection is turned on first, before any adapter map is bound.
    enableAdapterMapInjection();
    bindIUndoContext();
    bindIOperationHistory();
    bindIViewer();
    bindIDomain();
    bindIRootPart();

    // Each adapter map binder is keyed by the type that receives the adapters: the domain, visual,
    // content and feedback parts.
    bindIDomainAdapters(AdapterMaps.getAdapterMapBinder(binder(), IDomain.class));
    bindAbstractVisualPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractVisualPart.class));
    bindAbstractContentPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractContentPart.class));
    bindAbstractFeedbackPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractFeedbackPart.class));

    bindIHandlerResolver();

    // These bindings make each gesture a single instance per domain; a matching call in
    // bindIDomainAdapters also adds it to the domain's adapters.
    bindClickDragGesture();
    bindSnapDragGesture();
    bindHoverGesture();
    bindPinchSpreadGesture();
    bindScrollGesture();
    bindFeedbackGestures();

    bindSelectionGesture();
    bindTypeGesture();

    // The helper binders run last, after all of this module's own bindings.
    this.elementBinder.configure();
    this.viewBinder.configure();
    this.contentBinder.configure();
  }

  @Override
  protected void bindIOperationHistory() {
    // The inherited operation history binding is replaced by NoOpOperationHistory.
    binder().bind(IOperationHistory.class).to(NoOpOperationHistory.class);
  }

  @Override
  protected void bindContentPartPoolAsContentViewerAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    // The content part pool is replaced by ContentPartCache under the default role.
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ContentPartCache.class);
  }

  @Override
  protected void bindIRootPartAdaptersForContentViewer(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    // ContentChildSynchronizer is added under the default role, then the marquee, scroll, zoom,
    // focus, creation, deletion and focus-traversal adapters follow; the zoom and scroll ones come
    // from the overrides in this class.
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ContentChildSynchronizer.class);
    bindMarqueeOnDragHandlerAsIRootPartAdapter(adapterMapBinder);
    bindPanOrZoomOnScrollHandlerAsIRootPartAdapter(adapterMapBinder);
    bindZoomOnPinchSpreadHandlerAsIRootPartAdapter(adapterMapBinder);
    bindFocusBehaviorAsIRootPartAdapter(adapterMapBinder);
    bindCreationPolicyAsIRootPartAdapter(adapterMapBinder);
    bindDeletionPolicyAsIRootPartAdapter(adapterMapBinder);
    bindFocusTraversalPolicyAsIRootPartAdapter(adapterMapBinder);
  }

  @Override
  protected void bindFocusBehaviorAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(FocusBehavior.class);
  }


  @Override
  protected void bindZoomOnPinchSpreadHandlerAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    // Pinch and spread on the root part are handled by ZoomHandler instead of the inherited
    // handler.
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ZoomHandler.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void bindIDomainAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    // Every gesture bound in configure is added here as a domain adapter under the default role,
    // so the domain can look them up and GefContext can restart them.
    bindHoverGestureAsDomainAdapter(adapterMapBinder);
    bindClickDragGestureAsDomainAdapter(adapterMapBinder);
    bindTypeGestureAsDomainAdapter(adapterMapBinder);
    bindPinchSpreadGestureAsIDomainAdapter(adapterMapBinder);
    bindScrollGestureAsDomainAdapter(adapterMapBinder);
    // This call adds nothing, because its override below is empty.
    bindContentIViewerAsIDomainAdapter(adapterMapBinder);
    bindIHandlerResolverAsIDomainAdapter(adapterMapBinder);

    // Both DragGestureTool and HoverDragGestureTool are added, one binding for each.
    bindFeedbackGesturesAsDomainAdapters(adapterMapBinder);


    bindSelectionGestureAsDomainAdapter(adapterMapBinder);
    bindSnapDragGestureAsDomainAdapter(adapterMapBinder);
  }


  protected void bindScrollGesture() {
    // AdaptableScopes.typed(IDomain.class) gives one instance per domain.
    binder().bind(ScrollGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindScrollGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ScrollGesture.class);
  }

  protected void bindPinchSpreadGesture() {
    binder().bind(PinchSpreadGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindPinchSpreadGestureAsIDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(PinchSpreadGesture.class);
  }


  protected void bindHoverGesture() {
    binder().bind(HoverGestureTool.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindHoverGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(HoverGestureTool.class);
  }

  protected void bindFeedbackGestures() {
    binder().bind(DragGestureTool.class).in(AdaptableScopes.typed(IDomain.class));
    binder().bind(HoverDragGestureTool.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindFeedbackGesturesAsDomainAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(DragGestureTool.class);
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(HoverDragGestureTool.class);
  }

  protected void bindTypeGesture() {
    binder().bind(TypeGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindSelectionGesture() {
    binder().bind(SelectionGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindSelectionGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(SelectionGesture.class);
  }

  protected void bindTypeGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(TypeGesture.class);
  }

  protected void bindClickDragGesture() {
    binder().bind(ClickDragGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  protected void bindSnapDragGesture() {
    binder().bind(SnapDragGesture.class).in(AdaptableScopes.typed(IDomain.class));
  }

  private void bindSnapDragGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(SnapDragGesture.class);
  }

  protected void bindClickDragGestureAsDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ClickDragGesture.class);
  }

  protected void bindPanOrZoomOnScrollHandlerAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    // Scrolling on the root part is handled by CacheHintScrollHandler.
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(CacheHintScrollHandler.class);
  }


  @Override
  protected void bindContentIViewerAsIDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  /**
   * Lets the helper binders add bindings; binder() only works while configure runs.
   */
  public Binder getBinder() {
    return binder();
  }

  /**
   * Public so the helper binders can give their own viewers' root parts the same adapter set.
   */
  public void bindIRootPartAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    bindIRootPartAdaptersForContentViewer(adapterMapBinder);
  }

  @Override
  protected void bindIHandlerResolver() {
    // Handler resolution is bound to GestureProvider.
    binder().bind(IHandlerResolver.class).to(GestureProvider.class);
  }

  @Override
  protected void bindIRootPart() {
    // The root part of each viewer is bound to LayeredContentPart.
    binder().bind(IRootPart.class).to(LayeredContentPart.class);
  }

}
