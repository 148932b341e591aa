/*
 * Holds the editor's shared state in static fields: a Guice injector built from GefModule, the
 * HistoricizingDomain it supplies, the operations and helper services, five session objects, the
 * active window and the busy, locked and enabled flags. A concrete subclass, stored as the
 * singleton instance, supplies the UI services declared abstract here, such as images, menus,
 * tools and context flags. initialize must run before the viewer methods, because createViewer,
 * getRootViewer, disposeViewer and the gesture methods all reach viewers through the domain's
 * adapter map. Each viewer is registered as a domain adapter under a role, and createViewer and
 * disposeViewer both restart the domain's gestures after the change. setWindow hooks the window's
 * focus loss to reset modifier-key and typing state in the viewers.
 */
package com.synezo.evc.gef;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.operations.GefOperations;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ModelServices;
import com.synezo.util.Pair;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.enums.CursorEnum;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.mvc.fx.behaviors.ContentPartPool;
import org.eclipse.gef.mvc.fx.domain.HistoricizingDomain;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.gestures.IGesture;
import org.eclipse.gef.mvc.fx.gestures.TypeGesture;
import org.eclipse.gef.mvc.fx.viewer.IViewer;
import org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer;

public abstract class GefContext implements ModelServices
{

    private static GefOperations operations;
    private static GefHelper helper;
    private static EVCProjectModel projectModel;
    /**
     * Created together with domain in initialize and cleared together with it by resetServices.
     */
    private static Injector injector;
    /**
     * A null domain marks the context as not initialized: initialize builds everything only then,
     * and refresh, getRootViewer, getScenarioViewer and the gesture methods return early on it.
     */
    private static HistoricizingDomain domain;
    /**
     * These session objects are built once in initialize; resetServices leaves them in place, and
     * the next initialize replaces all of them.
     */
    private static ToolState toolState;
    private static ExpressionSnapshotter sessionState;
    private static ModelStateManager stateTracker;
    private static ConnectionRoutingSession contextState;
    private static LayoutViewerHolder panelState;

    private static Window activeWindow;
    /**
     * initialize sets this back to false each time it builds the domain.
     */
    private static Boolean locked = false;
    private static Boolean busy = false;

    private static Boolean enabled = true;

    public static final String showScreensKey = "show_screens_property";
    public static final String showTemplatesKey = "show_templates_property";
    public static final String showMastersKey = "show_masters_property";
    public static final String showPropertiesKey = "show_properties_property";
    public static final String showDataMastersKey = "show_data_masters_property";
    public static final String showEventsKey = "show_events_property";
    public static final String showCommentsKey = "show_comments_property";
    public static final String showRequirementsKey = "show_requirements_property";

    /**
     * Set either by setInstance or by initialize, whichever runs last.
     */
    private static GefContext instance;

    public abstract Observable observeProperty(String key);

    public static GefContext getInstance() {
        return instance;
    }

    public static void setInstance(GefContext instance) {
        GefContext.instance = instance;
    }

    public static String toResourceUrl(String resourcePath) {
        try {
            return "file:///" + FileLocator.toFileURL(
                Platform.getBundle("com.synezo.prototyper.gef").getEntry("resources")).getPath().concat(resourcePath).replace("\\", "/").replace(" ", "%20");
        } catch (IOException e) {
            // An IOException is not reported; the caller just gets an empty string back.
            return "";
        }
    }

    public static String getCommonStylesheetUrl() {
        return toResourceUrl("/css/gef_common.css");
    }

    /**
     * Unlike toResourceUrl, the path is taken from the bundle root rather than from resources, and
     * an IOException reaches the caller.
     */
    public static File getResourceFile(String path) throws IOException {
        URL url = FileLocator.toFileURL(Platform.getBundle("com.synezo.prototyper.gef").getEntry(path));
        return new File(url.getFile());
    }

    public static void setWindow(Window window) {
        // The window must be stored before observeFocus, which reads it back through getWindow2;
        // each call adds one more focus listener to the window given.
        activeWindow = window;
        observeFocus();
    }

    public static Window getWindow2() {
        return activeWindow;
    }

    public static GefOperations getOperations() {
        return operations;
    }

    public static void setOperations(GefOperations operations) {
        GefContext.operations = operations;
    }

    public static void setHelper(GefHelper helper) {
        GefContext.helper = helper;
    }

    public static GefHelper getHelper() {
        return helper;
    }

    public static EVCProjectModel getProjectModel() {
        return projectModel;
    }

    public static void setProjectModel(EVCProjectModel projectModel) {
        GefContext.projectModel = projectModel;
    }

    public static Injector getInjector() {
        return injector;
    }

    public static HistoricizingDomain getDomain() {
        return domain;
    }

    public static ConnectionRoutingSession getContextState() {
        return contextState;
    }

    public static ModelStateManager getStateTracker() {
        return stateTracker;
    }

    public static LayoutViewerHolder getPanelState() {
        return panelState;
    }

    public static ToolState getToolState() {
        return toolState;
    }

    public static ExpressionSnapshotter getSessionState() {
        return sessionState;
    }

    public static void resetServices() {
        operations = null;
        projectModel = null;
        injector = null;
        domain = null;
    }

    public static void initialize(GefOperations ops, GefHelper gefHelper, GefContext gefContext) {
        if (domain == null) {
            injector = Guice.createInjector(new GefModule());
            domain = (HistoricizingDomain) injector.getInstance(IDomain.class);
            operations = ops;
            instance = gefContext;
            helper = gefHelper;
            domain.activate();

            toolState = new ToolState();
            sessionState = new ExpressionSnapshotter();
            contextState = new ConnectionRoutingSession();
            stateTracker = new ModelStateManager();
            panelState = new LayoutViewerHolder();

            locked = false;
        }
    }

    /**
     * Requires initialize to have run, since both injector and domain are used. Order matters: the
     * viewer is registered under the role, its canvas is handed to the consumer to place in the
     * UI, then it is activated, given its contents, and the domain's gestures are restarted so
     * they take in the new viewer.
     */
    public static <T extends IViewer> IViewer createViewer(Class<T> viewerType, String role, Consumer<Parent> panelConsumer, Object... contents) {
        // This local shadows the static instance field.
        IViewer instance = injector.getInstance(viewerType);
        domain.setAdapter(instance, role);
        panelConsumer.accept(instance.getCanvas());
        instance.activate();
        // With no contents argument the varargs array is empty, so the new viewer's contents are
        // set to nothing rather than left alone.
        setViewerContents(instance, contents);
        refreshGestures();
        return instance;
    }

    /**
     * Refreshes the view of every active layout viewer (the canvases laid out again), as after a
     * change to the project from outside the editors.
     */
    public void refresh() {
        // Before initialize, or after resetServices, there are no viewers to refresh.
        if (domain == null) {
            return;
        }
        // The loop works on a copy of the domain's viewers, so the live map is never iterated
        // while views refresh.
        for (IViewer viewer : new ArrayList<>(domain.getViewers().values())) {
            if (viewer.isActive() && viewer instanceof LayoutViewer) {
                ((LayoutViewer) viewer).refreshView();
            }
        }
    }

    /**
     * Clears per-viewer modifier-key state and resets every TypeGesture adapter of the domain; it
     * is reached from the focus listener when the window loses focus.
     */
    private synchronized static void refreshViewers() {
        List<IViewer> viewerCopy = new ArrayList<>(domain.getViewers().values());

        viewerCopy.forEach(viewer -> {
            // Viewers that are inactive or whose canvas is not in a scene shown in a window are
            // skipped.
            if (!viewer.isActive() || viewer.getCanvas() == null || viewer.getCanvas().getScene() == null || viewer.getCanvas().getScene().getWindow() == null) {
                return;
            }

            KeyModifierModel model = viewer.getAdapter(KeyModifierModel.class);
            if (model != null) {
                model.reset();
            }
        });
        viewerCopy.clear();
        domain.getAdapters(TypeGesture.class).values().forEach(m -> m.reset());
    }

    private static void observeFocus() {
        getWindow2().focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) -> {
            // Acts only when focus is lost (newVal false), and not before initialize.
            if (domain == null || newVal) {
                return;
            }
            try {
                refreshViewers();
            } catch (Exception ignored) {
            }
        });
    }

    public static void setViewerContents(IViewer viewerInstance, Object... contents) {
        // A null array leaves the contents alone, while an empty one clears them, since setAll
        // replaces the whole list.
        if (contents == null) {
            return;
        }
        viewerInstance.getContents().setAll(contents);
    }

    public static void disposeViewer(IViewer viewerInstance) {
        if (viewerInstance == null) {
            return;
        }
        // The viewer is deactivated first, then its canvas is removed from a Pane parent (other
        // parent types keep it), it is taken off the domain so gestures no longer see it, and it
        // is disposed last.
        viewerInstance.deactivate();
        if (viewerInstance.getCanvas().getParent() instanceof Pane) {
            ((Pane) viewerInstance.getCanvas().getParent()).getChildren().remove(viewerInstance.getCanvas());
        }
        domain.unsetAdapter(viewerInstance);
        GefContext.refreshGestures();
        viewerInstance.dispose();
    }

    public static void disposeViewersOf(Scene parentScene, Class<? extends InfiniteCanvasViewer> viewerType) {
        // A copy is needed because disposeViewer unsets each viewer from the domain, which changes
        // the adapter map being walked.
        ArrayList<InfiniteCanvasViewer> viewers = new ArrayList<>(getDomain().getAdapters(viewerType).values());
        viewers.forEach(viewer -> {
            // Only active viewers whose scene equals the given one are disposed; viewers without a
            // scene are kept.
            if (viewer.getScene() != null && viewer.getScene().equals(parentScene) && viewer.isActive()) {
                GefContext.disposeViewer(viewer);
            }
        });
    }

    public static void clearPartPool(IViewer viewerInstance) {
        // Assumes the viewer has a ContentPartPool adapter.
        ContentPartPool pool = viewerInstance.getAdapter(ContentPartPool.class);
        pool.clear();
    }

    public static <T> T getAdapterFor(Class<T> type, String role) {
        AdapterKey<T> key = AdapterKey.get(type, role);
        return domain.getAdapter(key);
    }

    public static void setActiveCanvas(AbstractCanvas canvas) {
        // Requires a root viewer, so this must not run before initialize.
        CanvasModel model = getRootViewer().getAdapter(CanvasModel.class);
        ElementSelectionModel selectionModel = getRootViewer().getAdapter(ElementSelectionModel.class);
        // The selection is reset only when the canvas really changes: passing the canvas already
        // shown does nothing, while passing null when one is shown resets the selection and clears
        // it.
        if (model.getCanvas() == null || !model.getCanvas().equals(canvas)) {
            selectionModel.reset();
            model.setCanvas(canvas);
        }
    }

    public static void clearViewerCanvas(IViewer viewer) {
        viewer.getAdapter(CanvasModel.class).setCanvas((AbstractCanvas) null);
    }

    public static void setViewerCanvas(IViewer viewerInstance, AbstractCanvas canvas) {
        if (viewerInstance == null) {
            return;
        }
        CanvasModel model = viewerInstance.getAdapter(CanvasModel.class);
        // Same change test as setActiveCanvas, but the selection is left alone; a null viewer is
        // ignored.
        if (model.getCanvas() == null || !model.getCanvas().equals(canvas)) {
            model.setCanvas(canvas);
        }
    }

    public static AbstractCanvas getActiveCanvas() {
        // Returns null while no root viewer exists, for example before initialize.
        if (GefContext.getRootViewer() != null) {
            return GefContext.getRootViewer().getCanvasModel().getCanvas();
        }
        return null;
    }

    public static LayoutViewer getRootViewer() {
        if (domain != null) {
            // The root viewer is the LayoutViewer registered under the role that
            // ViewerBindingModule gives for it.
            AdapterKey<LayoutViewer> key = AdapterKey.get(LayoutViewer.class, ViewerBindingModule.getLayoutViewerRole());
            return domain.getAdapter(key);
        }
        return null;
    }

    public ScenarioViewer getScenarioViewer() {
        if (domain != null) {
            // Looked up the same way as the root viewer, under the scenarios role, and null before
            // initialize.
            AdapterKey<ScenarioViewer> key = AdapterKey.get(ScenarioViewer.class, ViewerBindingModule.getScenariosLayoutViewer());
            return domain.getAdapter(key);
        }
        return null;
    }

    public static void refreshGestures() {
        // If the domain exists but is inactive it is activated and the method returns without
        // restarting gestures; before initialize nothing happens.
        if (domain == null || !domain.isActive()) {
            if (domain != null) {
                domain.activate();
            }
            return;
        }
        Collection<IGesture> gestures = domain.getAdapters(IGesture.class).values();
        for (IGesture gesture : gestures) {
            // Each gesture is deactivated and activated again, so it picks up the viewers now in
            // the domain.
            gesture.deactivate();
            gesture.activate();
        }
    }

    public static void deactivateGestures() {
        // Unlike refreshGestures, an inactive domain is left inactive here.
        if (domain == null || !domain.isActive()) {
            return;
        }
        Collection<IGesture> gestures = domain.getAdapters(IGesture.class).values();
        for (IGesture gesture : gestures) {
            gesture.deactivate();
        }
    }

    public static void setBusy(Boolean busy) {
        // The cleanup task of ModelStateManager sets this while it runs and clears it when done.
        GefContext.busy = busy;
    }

    public static Boolean isBusy() {
        return busy;
    }

    public static void setEnabled(Boolean enabled) {
        GefContext.enabled = enabled;
    }

    public static Boolean isEnabled() {
        return enabled;
    }

    public abstract Image getModelIcon(ImageFile node);

    public abstract Image getModelThumbnail(ImageFile node);

    public abstract Image getImageByName(String name);

    public abstract Image getImageByPath(String path);

    public abstract Image getImageByUrl(String url);

    public abstract Image getImageByKey(String key);

    public abstract String getProjectPath();

    public abstract void setProjectPath(String path);

    public abstract void reportError(Exception ex, String message);

    public abstract void reportWarning(Exception ex, String message);

    public static Group getFeedbackLayer2() {
        // Requires a root viewer whose root part is a LayoutRoot; the feedback layer is taken from
        // that part.
        return ((LayoutRoot)GefContext.getRootViewer().getRootPart()).getFeedbackLayer();
    }

    public abstract ContentViewer getSubViewers();

    public abstract void showContextMenu(List<ModelElement> elements, Node anchor, MouseEvent event);

    public abstract void showMenu(List<Pair<String, Runnable>> items, Node anchor, double screenX, double screenY);

    public abstract void showMenuWithCallback(List<Pair<String, Runnable>> items, Node anchor, double screenX, double screenY, Runnable callback);

    public abstract void clearSelection();

    public abstract void setContext(ContextEnum context);

    public abstract void unsetContext(ContextEnum context);

    public abstract boolean isContext(ContextEnum context);

    public abstract Cursor getCursor(CursorEnum cursor);

    public abstract void handleMouseEvent(List<ModelElement> target, MouseEvent event);

    public abstract boolean hasActiveGesture();

    public abstract void onMousePressed(MouseEvent event);

    public abstract void onMouseReleased(MouseEvent event);

    public abstract boolean consumeMouseEvent(MouseEvent event);

    public abstract void resetTool();

    public abstract void onKeyPressed(KeyEvent event);

    public abstract void activateTool(String id);

    public abstract IViewer getActiveViewer();

    public abstract void setProperty(String key, Object value);

    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(Boolean locked) {
        GefContext.locked = locked;
    }

    public abstract boolean hasSelection();

    public abstract HashSet<CreationModel.CreationModelType> getCreationTypes();

    public abstract boolean isSnapEnabled();

    public abstract boolean isGridVisible();

    public abstract boolean isRulersVisible();

    public abstract boolean isReadOnly();

    public abstract IViewer getCurrentViewer();

    public abstract AbstractCanvas getCanvasForEdit();

    public abstract void setFocusedPart(String key);

    public abstract void removeParts(List<CanvasComponentModel> parts);

    public abstract void removeModel(ModelElement element);

    public abstract void addModel(ModelElement element);

    public abstract BaseWidget getLibrary(String nodeId);

    public abstract boolean isAnyActive();

    public abstract void runLater(Runnable action);

    /** The in-place text editor: the text edit session. */
    public TextEditSession getTextEditor() {
        return TextEditSession.getInstance();
    }

    /** Creates the style operations of the text being edited: the text edit session. */
    public TextEditSession getOperationFactory() {
        return TextEditSession.getInstance();
    }
}
