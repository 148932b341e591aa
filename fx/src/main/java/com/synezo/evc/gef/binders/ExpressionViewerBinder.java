/*
 * Registers which GEF adapter classes are created for two named expression viewers and for several
 * expression part types. configure runs three steps: the full adapter set for the expression
 * viewer and its root part, a smaller set for the screenshot viewer, and policies and handlers
 * keyed by part class. Viewer-level entries go into maps keyed by AdapterKey.get(IViewer.class,
 * name). Root part entries use the same key, so they attach only to the root part of that named
 * viewer. Part-level entries pass no viewer key.
 */
package com.synezo.evc.gef.binders;

import com.google.inject.multibindings.MapBinder;
import com.synezo.evc.gef.GefModule;
import com.synezo.evc.gef.behavior.ViewerProvider;
import com.synezo.evc.gef.behavior.ContentChildSynchronizer;
import com.synezo.evc.gef.ContentPartCache;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.SelectionModelAdapter;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.viewers.expression.behavior.ExpressionPlaceholderBehavior;
import com.synezo.evc.gef.viewers.expression.behavior.ValueHighlightBehavior;
import com.synezo.evc.gef.viewers.expression.behavior.ModeHighlightBehavior;
import com.synezo.evc.gef.viewers.expression.behavior.ErrorFeedbackBehavior;
import com.synezo.evc.gef.viewers.expression.behavior.HoverFeedbackBehavior;
import com.synezo.evc.gef.viewers.expression.ExpressionContentPartFactory;
import com.synezo.evc.gef.viewers.expression.handlers.ClickSelectHandler;
import com.synezo.evc.gef.viewers.expression.handlers.HoverHandler;
import com.synezo.evc.gef.viewers.expression.handlers.ItemDragHandler;
import com.synezo.evc.gef.viewers.expression.handlers.ContentHoverHandler;
import com.synezo.evc.gef.viewers.expression.handlers.ExpressionClickHandler;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModel;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.PreviewModeAdapter;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.models.ExpressionItemHolder;
import com.synezo.evc.gef.viewers.expression.models.ExpressionItemModel;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRootPart;
import com.synezo.evc.gef.viewers.expression.parts.values.EmptyValuePart;
import com.synezo.evc.gef.viewers.expression.parts.values.ExpressionConstantPart;
import com.synezo.evc.gef.viewers.expression.parts.values.DatePart;
import com.synezo.evc.gef.viewers.expression.policies.ExpressionDropPolicy;
import com.synezo.evc.gef.viewers.expression.policies.EditDatePolicy;
import com.synezo.evc.gef.viewers.expression.policies.ExpressionConnectPolicy;
import com.synezo.evc.gef.viewers.expression.visuals.feedback.ValidFeedbackPartFactory;
import com.synezo.evc.gef.viewers.expression.visuals.feedback.InvalidFeedbackPartFactory;
import com.synezo.evc.gef.viewers.expression.visuals.handlers.ExpressionHandlePartFactory;
import com.synezo.evc.gef.viewers.layout.behavior.HoverCursorBehavior;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.common.adapt.inject.AdapterMaps;
import org.eclipse.gef.mvc.fx.models.FocusModel;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Binds all the Gef models needed to work in the expression viewer
 * {@link ExpressionViewerBinder#bindExpressionViewerAdapters()}
 */
public class ExpressionViewerBinder extends BaseViewerBinder {

    /**
     * These viewer names are returned by the static getters and become the roles in the IViewer
     * keys built below, so any lookup of these viewers must use the same strings.
     */
    private static final String expressionViewerName = "expressionViewer";
    private static final String screenshotViewerName = "screenshotViewer";

    public ExpressionViewerBinder(GefModule context) {
        super(context);
    }

    public static String getExpressionViewer() {
        return expressionViewerName;
    }

    public static String getScreenshotViewer() {
        return screenshotViewerName;
    }

    /**
     * Builds two maps for the viewer named by getExpressionViewer. One holds adapters on the
     * IViewer itself: models, the part factory, the root part, the cache and the feedback
     * factories. The other holds adapters on its IRootPart: policies, behaviors and handlers. It
     * picks its own model list instead of using BaseViewerBinder.bindModels.
     */
    private void bindExpressionViewerAdapters() {
        MapBinder<AdapterKey<?>, Object> expressionViewerAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), IViewer.class,
                AdapterKey.get(IViewer.class, getExpressionViewer()));
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionModel.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(BooleanHoverModel.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(SelectedExpressionHolder.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(PreviewModeAdapter.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(SelectionModelAdapter.class);
        // the preview popup's hide clears the viewer's selection through getSelectionModel (ExpressionPreviewController)
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(SelectionModel2.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(DualPartModel.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionItemModel.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionItemHolder.class);

        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionContentPartFactory.class);
        // AdaptableScopes.typed(IViewer.class) scopes the root part to the IViewer adaptable, so
        // each viewer instance built from this map gets its own root part.
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionRootPart.class).in(AdaptableScopes.typed(IViewer.class));
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ContentPartCache.class);
        expressionViewerAdapters.addBinding(AdapterKey.defaultRole()).to(FocusModel.class);
        // The three feedback part factories share one map, so each needs a named role. A lookup
        // must use these exact role strings to get the matching factory.
        expressionViewerAdapters.addBinding(AdapterKey.role("EXPRESSION_ERROR_PART_FACTORY")).to(InvalidFeedbackPartFactory.class);
        expressionViewerAdapters.addBinding(AdapterKey.role("EXPRESSION_HOVER_PART_FACTORY")).to(ValidFeedbackPartFactory.class);
        expressionViewerAdapters.addBinding(AdapterKey.role("EXPRESSION_HANDLE_PART_FACTORY")).to(ExpressionHandlePartFactory.class);

        // This IRootPart map takes the same viewer key as the map above, so these adapters apply
        // to the expression viewer's root part and not to root parts of other viewers.
        MapBinder<AdapterKey<?>, Object> expressionViewerRootPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), IRootPart.class,
                AdapterKey.get(IViewer.class, getExpressionViewer()));
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ViewerProvider.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ContentChildSynchronizer.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ZoomViewportPolicy.class);

        //  Behaviors
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(HoverFeedbackBehavior.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ModeHighlightBehavior.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ValueHighlightBehavior.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionPlaceholderBehavior.class);

        //  Handlers
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ContentHoverHandler.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(HoverHandler.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ErrorFeedbackBehavior.class);
        expressionViewerRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(HoverCursorBehavior.class);
    }

    @Override
    public void configure() {
        // Each step fills different maps: the expression viewer's, the screenshot viewer's, and
        // then the per-part-class maps.
        bindExpressionViewerAdapters();
        // The screenshot viewer reuses the shared method under its own name. It gets a reduced set
        // with no hover, selection or feedback adapters.
        bindViewerAdapters(getScreenshotViewer());
        bindExpressionHandlers();
    }

    /**
     * Binds policies and handlers per part class without a viewer key, so they are not tied to one
     * named viewer. Bindings under the role from ExpressionTool.SELECTION_TOOL2.getName() are kept
     * apart from the default-role ones on the same part. For example, ExpressionContentPart gets
     * ItemDragHandler and ClickSelectHandler under that role, and the drop policy, connect policy
     * and HoverHandler under the default role.
     */
    public void bindExpressionHandlers() {
        // EditDatePolicy is keyed by its own POLICY_ID role, so a DatePart's date policy is found
        // by that id.
        AdapterMaps.getAdapterMapBinder(context.getBinder(), DatePart.class).addBinding(AdapterKey.role(EditDatePolicy.POLICY_ID)).to(EditDatePolicy.class);

        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionContentPart.class).addBinding(AdapterKey.defaultRole()).to(ExpressionDropPolicy.class);

        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionConstantPart.class).addBinding(AdapterKey.defaultRole()).to(ExpressionClickHandler.class);
        // The same click handler is bound on ExpressionConstantPart under the default role but on
        // EmptyValuePart under the selection-tool role.
        AdapterMaps.getAdapterMapBinder(context.getBinder(), EmptyValuePart.class).addBinding(AdapterKey.role(ExpressionTool.SELECTION_TOOL2.getName())).to(ExpressionClickHandler.class);
        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionContentPart.class).addBinding(AdapterKey.role(ExpressionTool.SELECTION_TOOL2.getName())).to(ItemDragHandler.class);
        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionContentPart.class).addBinding(AdapterKey.defaultRole()).to(ExpressionConnectPolicy.class);

        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionContentPart.class).addBinding(AdapterKey.defaultRole()).to(HoverHandler.class);

        AdapterMaps.getAdapterMapBinder(context.getBinder(), ExpressionContentPart.class).addBinding(AdapterKey.role(ExpressionTool.SELECTION_TOOL2.getName())).to(ClickSelectHandler.class);

    }

    /**
     * Fills both the viewer map and the root part map under the name passed in. Being private, it
     * is called here only from configure, with the screenshot viewer name.
     */
    private void bindViewerAdapters(String name) {
        MapBinder<AdapterKey<?>, Object> screenshotViewerAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), IViewer.class,
                AdapterKey.get(IViewer.class, name));
        screenshotViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionModel.class);
        screenshotViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ExpressionContentPartFactory.class);

        // Unlike in the expression viewer, the root part is bound under AdapterKey.role(name)
        // rather than the default role. When called from configure, that role is
        // "screenshotViewer". The root part is still scoped per IViewer.
        screenshotViewerAdapters.addBinding(AdapterKey.role(name)).to(ExpressionRootPart.class).in(AdaptableScopes.typed(IViewer.class));
        screenshotViewerAdapters.addBinding(AdapterKey.defaultRole()).to(ContentPartCache.class);
        screenshotViewerAdapters.addBinding(AdapterKey.defaultRole()).to(FocusModel.class);

        // Root part adapters keyed by the same name give this viewer's root part only
        // ViewerProvider and ZoomViewportPolicy, with no behaviors or handlers.
        MapBinder<AdapterKey<?>, Object> screenRootPartAdapters = AdapterMaps.getAdapterMapBinder(context.getBinder(), IRootPart.class,
                AdapterKey.get(IViewer.class, name));
        screenRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ViewerProvider.class);
        screenRootPartAdapters.addBinding(AdapterKey.defaultRole()).to(ZoomViewportPolicy.class);
    }


}
