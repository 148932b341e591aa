/*
 * Declares the names that identify the program's viewers and viewer roles, and gives subclasses
 * shared helpers that register GEF adapter classes into a Guice MapBinder. A subclass is built
 * with the GefModule, reaches the module's binder through it, and makes all its own registrations
 * in configure. The helpers only add entries to a MapBinder that the caller passes in. So the
 * caller decides which adaptable type and which viewer the entries apply to.
 */
package com.synezo.evc.gef.binders;

import com.google.inject.multibindings.MapBinder;
import com.synezo.evc.gef.ContentPartCache;
import com.synezo.evc.gef.GefModule;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.CanvasViewStates;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.CurrentPartTracker;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ActiveElementModel;
import com.synezo.evc.gef.models.TextEditingModel;
import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.ElementListModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ElementStateHelper;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.FocusedPartModel;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionFeedbackBehavior;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.mvc.fx.models.FocusModel;
import org.eclipse.gef.mvc.fx.models.SnappingModel;

/**
 * Abstract class that every class that needs to have custom Gef models will need to extend.
 * At a minimum it's necessary to register the common Gef models: {@link BaseViewerBinder#bindModels(MapBinder)}
 *
 */
public abstract class BaseViewerBinder {
    /**
     * These viewer and role names are shared through the static getters below. Names of this kind
     * serve as the role in AdapterKey.get(IViewer.class, name) keys, as ExpressionViewerBinder
     * does with its own names, so a changed string changes which viewer a binding reaches.
     */
    private static final String layoutViewerName = "layoutViewer";
    private static final String scenariosLayoutViewerName = "scenarioslayoutViewer";
    private static final String screenshotViewerUiName = "screenshotViewerUI";
    private static final String selectableViewerRoleName = "selectableViewerRole";
    private static final String widgetViewerRoleName = "widgetViewerRole";
    private static final String borderViewerRoleName = "borderViewerRole";
    /**
     * This is the module being configured. Subclasses call context.getBinder() to create adapter
     * map binders, and bindModelsWithExtras calls back into it to add root part adapters.
     */
    protected GefModule context;

    /**
     * The constructor only keeps the module; no binding is made until configure or one of the bind
     * methods runs.
     */
    public BaseViewerBinder(GefModule context) {
        this.context = context;
    }

    public static String getLayoutViewer() {
        return layoutViewerName;
    }

    public static String getScreenshotViewerUi() {
        return screenshotViewerUiName;
    }

    public static String getSelectableViewerRole() {
        return selectableViewerRoleName;
    }

    public static String getWidgetViewerRole() {
        return widgetViewerRoleName;
    }

    public static String getScenariosLayoutViewer() {
        return scenariosLayoutViewerName;
    }

    public static String getBorderViewerRole() {
        return borderViewerRoleName;
    }

    /**
     * Each subclass makes its bindings here. ExpressionViewerBinder's version runs its expression
     * viewer, screenshot viewer and part-class bindings in turn.
     */
    public abstract void configure();

    /**
     * Adds the common model set to whichever adapter map the caller passes, each model under the
     * default role. Because every key carries that same role, the entries differ only by the class
     * bound.
     */
    protected void bindModels(MapBinder<AdapterKey<?>, Object> mapBinder) {
        mapBinder.addBinding(AdapterKey.defaultRole()).to(FocusModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(BooleanHoverModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(DiagramModel.class);

        mapBinder.addBinding(AdapterKey.defaultRole()).to(SnappingModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(CanvasModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ToolStateModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(KeyModifierModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ElementSelectionModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(TextEditingModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(CreationModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(BrochaModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(DualPartModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ElementStateHelper.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(StyleModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(CurrentPartTracker.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ElementListModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ActiveElementModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(FocusedPartModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(PartSelectionModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(InteractionState.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(GradientModel.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(CanvasViewStates.class);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(SelectionModel2.class);
    }

    /**
     * Runs bindModels first and then adds ContentPartCache, so a map filled through this method
     * holds the common models plus the cache.
     */
    public void bindModelsWithCommon(MapBinder<AdapterKey<?>, Object> mapBinder) {
        bindModels(mapBinder);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(ContentPartCache.class);
    }

    /**
     * Does not call bindModels. It lets the GefModule add its root part adapters to the same map,
     * then adds SelectionFeedbackBehavior, so a caller that also wants the models must call one of
     * the model methods as well.
     */
    public void bindModelsWithExtras(MapBinder<AdapterKey<?>, Object> mapBinder) {
        context.bindIRootPartAdapters(mapBinder);
        mapBinder.addBinding(AdapterKey.defaultRole()).to(SelectionFeedbackBehavior.class);
    }
}
