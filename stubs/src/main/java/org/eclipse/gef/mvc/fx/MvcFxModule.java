/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.MvcFxModule, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdapterInjector;
import org.eclipse.gef.common.adapt.inject.AdapterMaps;
import org.eclipse.gef.mvc.fx.behaviors.ContentBehavior;
import org.eclipse.gef.mvc.fx.behaviors.ContentPartPool;
import org.eclipse.gef.mvc.fx.domain.HistoricizingDomain;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.gestures.IHandlerResolver;
import org.eclipse.gef.mvc.fx.handlers.PanOrZoomOnScrollHandler;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;
import org.eclipse.gef.mvc.fx.viewer.IViewer;
import org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer;

/**
 * The Guice bindings of an editor: domain, viewer, operation history and the adapters of domain,
 * viewer and parts, each in a method that a subclass can override.
 */
public class MvcFxModule extends AbstractModule {

  public static final String CONTENT_VIEWER_ROLE = "contentViewer";

  @Override
  protected void configure() {
    enableAdapterMapInjection();
    bindIUndoContext();
    bindIOperationHistory();
    bindIViewer();
    bindIDomain();
    bindIRootPart();
    bindIHandlerResolver();
    bindIDomainAdapters(AdapterMaps.getAdapterMapBinder(binder(), IDomain.class));
    bindAbstractVisualPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractVisualPart.class));
    bindAbstractContentPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractContentPart.class));
    bindAbstractFeedbackPartAdapters(AdapterMaps.getAdapterMapBinder(binder(), AbstractFeedbackPart.class));
    bindIRootPartAdaptersForContentViewer(AdapterMaps.getAdapterMapBinder(binder(), IRootPart.class,
        AdapterKey.get(IViewer.class, CONTENT_VIEWER_ROLE)));
  }

  /**
   * Makes the adapter maps take effect: instances that Guice creates get their adapters set.
   */
  protected void enableAdapterMapInjection() {
    AdapterInjector.install(binder());
  }

  protected void bindIUndoContext() {
    binder().bind(IUndoContext.class).toInstance(new UndoContext());
  }

  protected void bindIOperationHistory() {
    binder().bind(IOperationHistory.class).toInstance(new DefaultOperationHistory());
  }

  protected void bindIViewer() {
    binder().bind(IViewer.class).to(InfiniteCanvasViewer.class);
  }

  protected void bindIDomain() {
    binder().bind(IDomain.class).to(HistoricizingDomain.class);
  }

  /**
   * Binds the root part type; the stand-in has no root part class of its own, so an editor binds
   * its own.
   */
  protected void bindIRootPart() {
  }

  /**
   * Binds the handler resolver; the stand-in has none of its own, so an editor binds its own.
   */
  protected void bindIHandlerResolver() {
  }

  protected void bindIDomainAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    bindContentIViewerAsIDomainAdapter(adapterMapBinder);
    bindIHandlerResolverAsIDomainAdapter(adapterMapBinder);
  }

  protected void bindContentIViewerAsIDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.role(CONTENT_VIEWER_ROLE)).to(IViewer.class);
  }

  protected void bindIHandlerResolverAsIDomainAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(IHandlerResolver.class);
  }

  protected void bindAbstractVisualPartAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  /**
   * Content parts keep their child parts in step with their content children.
   */
  protected void bindAbstractContentPartAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ContentBehavior.class);
  }

  protected void bindAbstractFeedbackPartAdapters(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindContentPartPoolAsContentViewerAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ContentPartPool.class);
  }

  /**
   * The root part of a content viewer turns the viewer's contents into parts, owns the viewport
   * policy, and pans or zooms on scroll.
   */
  protected void bindIRootPartAdaptersForContentViewer(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ContentBehavior.class);
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(ViewportPolicy.class);
    bindMarqueeOnDragHandlerAsIRootPartAdapter(adapterMapBinder);
    bindPanOrZoomOnScrollHandlerAsIRootPartAdapter(adapterMapBinder);
    bindZoomOnPinchSpreadHandlerAsIRootPartAdapter(adapterMapBinder);
    bindFocusBehaviorAsIRootPartAdapter(adapterMapBinder);
    bindCreationPolicyAsIRootPartAdapter(adapterMapBinder);
    bindDeletionPolicyAsIRootPartAdapter(adapterMapBinder);
    bindFocusTraversalPolicyAsIRootPartAdapter(adapterMapBinder);
  }

  protected void bindPanOrZoomOnScrollHandlerAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
    adapterMapBinder.addBinding(AdapterKey.defaultRole()).to(PanOrZoomOnScrollHandler.class);
  }

  // The following hooks name root part adapters that the stand-in does not provide; an editor
  // binds its own in an override.

  protected void bindMarqueeOnDragHandlerAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindZoomOnPinchSpreadHandlerAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindFocusBehaviorAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindCreationPolicyAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindDeletionPolicyAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }

  protected void bindFocusTraversalPolicyAsIRootPartAdapter(MapBinder<AdapterKey<?>, Object> adapterMapBinder) {
  }
}
