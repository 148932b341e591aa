/*
 * Builds the three callback objects the GEF editing layer uses to reach the application, and
 * registers them with EditorContext.initialize. The first is an operation executor that wraps
 * operations in CompoundCommands on the application's command stack. The second is an SVG helper
 * that forwards to ThreadUtils. The third is an EditorContext covering images, context menus, drag
 * handling, keys, preferences, error reports and widget libraries. configureGef can run directly,
 * or on a background thread via startInitThread, where awaitInit lets other threads wait on a
 * one-shot latch; both methods treat a non-null EditorContext.getInstance() as meaning setup is
 * already done.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.clipboard.AppClipboard;
import com.synezo.evc.clipboard.ClipboardPayload;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.SvgSupport;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.operations.GefOperations;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.actions.MoveAction;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsPalette;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.UiElement;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.utils.CursorCache;
import com.synezo.evc.utils.ImageCache2;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgFillTransforms;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.enums.CursorEnum;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Thread and direct initializer for the gef editor.
 *
 */
public class GefInitializer {

    /**
     * Shared instance through which the application starts and awaits initialization; it is a
     * public, non-final static field.
     */
    public static GefInitializer instance = new GefInitializer();

    /**
     * Starts at a count of 1 and is released only by the thread from startInitThread. It is never
     * reset, so once released every later await returns at once.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Launches a thread that configures the GEF framework, unless it is already initialized
     */
    public void startInitThread() {
        //Run a thread to init GEF
        if (EditorContext.getInstance() == null) {
            // countDown runs only after configureGef returns normally; if configureGef throws, the
            // thread ends without releasing the latch.
            Runnable runnable = () -> {
                configureGef();
                initLatch.countDown();
            };
            // The thread name makes the setup work easy to spot in thread dumps; the caller
            // returns at once without waiting for it.
            Thread initGefThread = new Thread(runnable, "GEF INIT THREAD");
            initGefThread.start();
        }
    }

    /**
     * This blocks the execution of any thread that calls it until the
     * GEF framework is initialized
     */
    public void awaitInit() {
        // Fast path: once the context is registered there is nothing to wait for, whoever
        // performed the setup.
        if (EditorContext.getInstance() != null) {
            return;
        }

        try {
            // If the waiting thread is interrupted, the trace is printed and the method returns
            // even though setup may not have finished.
            initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: all three callback objects are built first, then registered, and only then is
     * the life cycle notified, so anything reacting to that notice finds a usable context.
     */
    public void configureGef() {
        // Each method turns its operations into a single CompoundCommand, so a list of operations
        // reaches the command stack as one command.
        GefOperations operationListener = new GefOperations() {

            public ActionStatus executeOperations(List<Operation> operations,
                                  boolean share) {
                // share picks the merge mode: true gives MergeStatus.MERGE and false gives
                // MergeStatus.NONE.
                return Application.instance
                        .getCommandStack()
                        .executeWithMerge(new CompoundCommand(operations),
                                share ? CommandStack.MergeStatus.MERGE : CommandStack.MergeStatus.NONE);
            }

            @Override
            public ActionStatus executeAll(
                    List<Operation> operations) {
                return Application.instance
                        .getCommandStack().execute(new CompoundCommand(operations));
            }

            // A null elementsToSelect passes a null selection to the command. Otherwise each
            // element is cast to ModelElement, and an element that is not one throws
            // ClassCastException.
            public ActionStatus executeAllAndSelect(
                    List<Operation> operations,
                    List<CanvasElement> elementsToSelect) {
                // The viewers hand on their selected model elements.
                List<ModelElement> selection = elementsToSelect == null ? null
                        : elementsToSelect.stream().map(ModelElement.class::cast).collect(Collectors.toList());
                return Application.instance
                        .getCommandStack()
                        .execute(
                                new CompoundCommand(operations,
                                        selection));
            }

            @Override
            public ActionStatus execute(
                    Operation operation) {
                return Application.instance
                        .getCommandStack().execute(new CompoundCommand(operation));
            }

            // Goes through executeForced rather than execute, which are separate paths on the
            // command stack.
            public ActionStatus executeDirectly(
                    Operation operation) {
                return Application.instance
                        .getCommandStack().executeForced(new CompoundCommand(operation));
            }

            // Removes stacked commands of the given class and always returns null, so callers get
            // no status back.
            public ActionStatus clearOperationsOfType(
                    @SuppressWarnings("rawtypes") Class type) {
                Application.instance.getCommandStack().removeCommandsOfType(type);
                return null;
            }
        };

        // Each method forwards its arguments unchanged to the ThreadUtils static method of the
        // same purpose.
        SvgSupport threadUtils = new SvgSupport() {

            @Override
            public String createSvgBackground(String prefix,
                                  double width, double height,
                                  SVGBackgroundStyle svgStyle,
                                  boolean keep) {
                return ThreadUtils.createSvgBackground(prefix, width, height,
                        svgStyle, keep);
            }

            @Override
            public void applySvgContent(ModelElement element, String svgContent) {
                ThreadUtils.applySvgContent(element, svgContent);
            }

            public void applyElementSvg(UiElement uiElement, String svgContent, boolean persistent) {
                ThreadUtils.applyElementSvg(uiElement, svgContent, persistent);
            }

            public String buildSvgCode(final String svgCodeTemplate, final String originalUrl, double w, double h){
               return ThreadUtils.buildSvgCode(svgCodeTemplate, originalUrl, w, h);
            }

            @Override
            public ImageFile withImageUrl(ImageFile model, final String originalUrl) {
                return ThreadUtils.withImageUrl(model, originalUrl);
            }

        };

        // Application-side implementation of the editor context; nearly every method looks up its
        // state through Application.instance when called rather than caching it.
        EditorContext c = new EditorContext() {

            // The "allow_links" key gets a new SimpleBooleanProperty holding the perspective's
            // current value, so later changes to the perspective do not reach it. Other keys are
            // looked up in the current editor's observables, then in every editor of the manager.
            // With no current editor the result is null, even if some other editor holds the key.
            public javafx.beans.Observable getObservableProperty(String key) {
                if (key.equals("allow_links"))  {
                    return new SimpleBooleanProperty(Application.instance.getPerspective().hasLinks());
                }

                Editor e = Application.instance.getEditorManager().getCurrentEditor();
                if (e != null) {
                    javafx.beans.Observable o = e.getObservables().get(key);
                    if (o != null) {
                        return o;
                    }
                    // The loop visits editors in the manager's order and returns the first match;
                    // the current editor is visited again but already gave no match.
                    for (Editor ye : Application.instance.getEditorManager()
                            .getEditors()) {
                        o = ye.getObservables().get(key);
                        if (o != null) {
                            return o;
                        }
                    }
                }

                return null;
            }

            // The name is appended to the fixed prefix: "arrow.png" becomes
            // "resources/gef/arrow.png".
            public Image loadGefImage(String imgName) {
                return new Image(getResourcePath() + imgName);
            }

            public String getResourcePath() {
                return "resources/gef/";
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void showContextMenu(List<ModelElement> elements,
                                          Node parent,
                                          MouseEvent event) {
                // The raw List cast passes the elements to the manager without converting them;
                // the trailing true selects its options variant.
                ContextMenuManager.getInstance().showFromEventWithOptions((List) elements, parent, event, true);
            }

            public void showContextMenu(List<Pair<String, Runnable>> items, Node parent, double x, double y) {
                // Passes null as the close action, which the variant below supplies.
                ContextMenuManager.getInstance().showPairItems(items, parent, x, y, null);
            }

            public void showContextMenuWithCloseAction(List<Pair<String, Runnable>> items, Node parent, double x, double y, Runnable onClose) {
                ContextMenuManager.getInstance().showPairItems(items, parent, x, y, onClose);
            }

            @Override
            public void clearSelection() {
                // Clearing here goes through ContextMenuManager.hideAndClear rather than through
                // any viewer's selection model.
                ContextMenuManager.getInstance().hideAndClear();
            }

            public void activateContext(ContextEnum context) {
                ContextActivator.activate(context);
            }

            public void deactivateContext(ContextEnum context) {
                ContextActivator.deactivate(context);
            }

            @Override
            public boolean isContextActive(ContextEnum context) {
                return ContextActivator.isActive(context);
            }

            @Override
            public Image getResourceImage(ImageFile imgRes) {
                // A null resource gives null; otherwise the image is loaded through the shared
                // cache by the resource URL.
                if (imgRes == null) {
                    return null;
                }
                return ImageCache2.getInstance().loadImage(imgRes.getUrl());
            }

            @Override
            public Image getImageByUrl(String originalUrl) {
                return ImageCache2.getInstance().loadImage(originalUrl);
            }

            // Loads the same way as getResourceImage, by the full resource URL through the cache.
            public Image getResourcePreviewImage(ImageFile imgRes) {
                if (imgRes == null) {
                    return null;
                }
                return ImageCache2.getInstance().loadImage(imgRes.getUrl());
            }

            @Override
            public Image getImageByPath(String originalUrl) {
                return ImageCache2.getInstance().loadImage(originalUrl);
            }

            public Image getThemeImage(String imgName) {
                // The theme preference's constant name, lower-cased, becomes a folder prefix: a
                // constant named DARK with "grid.png" loads "dark/grid.png".
                return ImageCache2.getInstance().loadImage(Preferences2.get(ThemeType.class, PreferenceKeyType.THEME).name().toLowerCase() + "/" + imgName);
            }

            @Override
            public String convertSvg(File svg, double width, double height, SVGBackgroundStyle background, String name) {
                // Rasterizes the SVG at the requested size and returns a PNG path; a null path
                // ends the conversion with null.
                String png = ThreadUtils.rasterizeSvg(svg.getPath(), width, height, background, false);
                if (png == null) {
                    return null;
                }
                try {
                    // The whole PNG file is read into memory and returned as one Base64 string; a
                    // read failure yields null.
                    return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(png)));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public ImageFile createImage(ImageFile svgModel, String imageBase64) {
                // With no image data the SVG model itself is returned unchanged.
                if (imageBase64 == null) {
                    return svgModel;
                }
                File svg = svgModel.getFile();
                // The PNG goes next to the SVG with the extension swapped, regardless of case:
                // "Logo.SVG" becomes "Logo.png", and a name without ".svg", such as "pic", becomes
                // "pic.png".
                File png = new File(svg.getParentFile(), svg.getName().replaceAll("(?i)\\.svg$", "") + ".png");
                try {
                    // Files.write creates or overwrites the PNG. A write failure falls back to
                    // returning the SVG model, and the new ImageFile keeps the SVG model's
                    // storage.
                    Files.write(png.toPath(), Base64.getDecoder().decode(imageBase64));
                    return new ImageFile(png, svgModel.getStorage());
                } catch (IOException e) {
                    return svgModel;
                }
            }

            // Dropping the cached entry makes the next load by this URL read the image again.
            public void evictImage(String originalUrl) {
                ImageCache2.getInstance().removeImage(originalUrl);
            }

            public Cursor getCursor(CursorEnum cursor) {
                return CursorCache.getCursor(cursor);
            }

            @Override
            public void handleMouseEvent(
                    List<ModelElement> elements, MouseEvent mouseEvent) {
                // The mouse callbacks below all go to the application's drag manager: press
                // updates hover, release drops, and resetTool ends the drag.
                Application.instance.getDragManager().startDrag(elements, mouseEvent);
            }

            @Override
            public boolean hasActiveGesture() {
                return Application.instance.getDragManager().isDragging();
            }

            @Override
            public boolean consumeMouseEvent(MouseEvent mouseEvent) {
                return Application.instance.getDragManager().isOverPaletteItem(mouseEvent);
            }

            @Override
            public void onMousePressed(MouseEvent mouseEvent) {
                Application.instance.getDragManager().updateHover(mouseEvent);
            }

            @Override
            public void onMouseReleased(MouseEvent mouseEvent) {
                Application.instance.getDragManager().drop(mouseEvent);
            }

            @Override
            public void resetTool() {
                Application.instance.getDragManager().endDrag();
            }

            public void handleKeyEvent(KeyEvent keyEvent) {
                // the arrows move the selection by 1 px, by 10 with Shift (a text being edited keeps them)
                MoveAction move = !keyEvent.getCode().isArrowKey() || keyEvent.getCode().isKeypadKey() || keyEvent.isShortcutDown() || keyEvent.isAltDown()
                        || TextEditSession.getInstance().isEditing() ? null : new MoveAction(MoveAction.MoveArrowDirection.valueOf(keyEvent.getCode().name()), keyEvent.isShiftDown());
                // The event is consumed only when a move actually ran; an unavailable move, like a
                // null one, falls through to the shortcut handler.
                if (move != null && move.isAvailable()) {
                    move.executeNow();
                    keyEvent.consume();
                    return;
                }
                Application.instance.getShortcutHandler().handle(keyEvent);
            }

            @Override
            public void activateTool(String editorName) {
                // Only the UI editor's name opens an editor; any other name is ignored.
                if (editorName.equals(EditorManager.EDITORS.UIEDITOR.getName())) {
                    Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.UIEDITOR);
                }
            }

            @Override
            public IViewer getActiveViewer() {
                return Application.instance.getEditorManager().getViewer();
            }

            public boolean isCreationModelEnabled() {
                return Application.instance.getSettings().isCreationModelEnabled();
            }

            public HashSet<CreationModel.CreationModelType> getCreationModelTypes() {
                return Application.instance.getPerspective().getCreationModelTypes();
            }

            // The event's source is this context and its new value is null; with no current editor
            // the change is dropped.
            public void firePropertyChange(final String property, final Object oldVal) {
                Editor e = Application.instance.getEditorManager().getCurrentEditor();
                if(e != null) {
                    e.handleChange(new PropertyChangeEvent(this, property, oldVal, null));
                }
            }

            // A no-op: change notifications are dropped.
            public void fireChange(String message, Object object, Object oldValue, Object newValue) {}

            // Listeners hear the open project's changes, which the operations fire on it
            // (create_requirement, modify_requirement, createComment...).
            public void addListener(PropertyChangeListener listener) {
                // With no project model the listener is not registered, and removeListener
                // likewise does nothing.
                if (getProjectModel() != null) getProjectModel().addListener(listener);
            }

            public void removeListener(PropertyChangeListener listener) {
                if (getProjectModel() != null) getProjectModel().removeListener(listener);
            }

            public boolean isSnapToGridEnabled() {
                // Grid, ruler and snap preferences are read per current editor type, so these
                // calls assume a current editor; with none they fail with NullPointerException.
                return Preferences2.get(Application.instance.getEditorManager().getCurrentEditor().getEditorType(), Boolean.class, PreferenceKeyType.SNAP_TO_GRID);
            }

            public boolean isLinksAllowed() {
                return Application.instance.getPerspective().hasLinks();
            }

            public boolean isRulersVisible() {
                return Preferences2.get(Application.instance.getEditorManager().getCurrentEditor().getEditorType(), Boolean.class, PreferenceKeyType.SHOW_RULERS);
            }

            @Override
            public boolean isGridVisible() {
                return Preferences2.get(Application.instance.getEditorManager().getCurrentEditor().getEditorType(), Boolean.class, PreferenceKeyType.SHOW_GRID);
            }


            @Override
            public IViewer getCurrentViewer() {
                Editor editor = Application.instance.getEditorManager().getCurrentEditor();
                // Editors that are not AbstractViewerEditors have no viewer to offer, so null is
                // returned.
                if(editor instanceof AbstractViewerEditor){
                    return ((AbstractViewerEditor)editor).getViewer();
                }
                return null;
            }

            @Override
            public AbstractCanvas getCanvasForEdit() {
                // The canvas for editing is the same as the current canvas.
                return getCurrentCanvas();
            }

            @Override
            public AbstractCanvas getCurrentCanvas() {
                IViewer viewer =  getCurrentViewer();
                // Returns null unless the current viewer is a LayoutViewer with a canvas part.
                if(viewer instanceof LayoutViewer && ((LayoutViewer) viewer).getCanvasModel() != null) {
                    return ((LayoutViewer) viewer).getCanvasModel().getCanvas();
                }
                return null;
            }

            @Override
            public void reportError(Exception e, String message) {
                // The message is logged at info level, and the exception is only sent as a report,
                // without a dialog; reportFatalError and reportWarning differ only in the handling
                // type.
                AppLoggers.prototyperLogger.info(message);
                ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
            }

            @Override
            public void reportFatalError(Exception e, String message) {
                AppLoggers.prototyperLogger.info(message);
                ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG);
            }


            @Override
            public void reportWarning(Exception e, String message) {
                // Same logging as reportError, but the handler shows a warning.
                AppLoggers.prototyperLogger.info(message);
                ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.SHOW_WARNING);
            }

            @Override
            public String getProjectPath() {
                return getProjectModel() == null ? null : getProjectModel().getPathFile();
            }

            @Override
            public void setProjectPath(String path) {
                // Unlike getProjectPath, there is no null check here, so this assumes a project
                // model is present.
                getProjectModel().setPathFile(path);
            }

            @Override
            public boolean isReadOnly() {
                return Application.instance.getPerspective().isReadOnly();
            }

            @Override
            public boolean hasSelection() {
                // True while the current editor's viewer has selected elements.
                IViewer viewer = getCurrentViewer();
                // The selection model is an adapter of the viewer; a missing viewer or adapter
                // counts as no selection.
                ElementSelectionModel selection = viewer == null ? null : viewer.getAdapter(ElementSelectionModel.class);
                return selection != null && !selection.getSelectedElements().isEmpty();
            }

            @Override
            public void setFocusedPart(String message) {
                // The message is only logged; no part's focus changes here.
                AppLoggers.prototyperLogger.info(message);
            }

            @Override
            public void removeParts(List<CanvasComponentModel> elements) {
               // The elements go into a new clipboard payload with a paste count of 0, replacing
               // the application clipboard's content.
               ClipboardPayload payLoad = new ClipboardPayload();
               payLoad.setItems(elements);
               payLoad.setPasteCount(0);
               AppClipboard.getInstance().setAppContent(payLoad);
            }

            @Override
            public void removeModel(ModelElement element) {
                // The element is cast to CanvasComponentModel. An element of another type throws
                // ClassCastException.
                SvgTextLayoutUpdater.applyTextLayouts(Arrays.asList((CanvasComponentModel) element));
            }

            @Override
            public void addModel(ModelElement element) {
                // Same cast rule as removeModel; the element's fill transforms are reapplied.
                SvgFillTransforms.applyTransforms(Arrays.asList((CanvasComponentModel) element));
            }

            @Override
            public BaseWidget getLibrary(String key) {
                // The library widget with that uuid, in the system libraries first and then in the
                // user libraries; null when none holds it.
                List<WidgetLibrary> libraries = new ArrayList<>(Application.instance.getLibraryManager().getSystemLibraries());
                // System libraries are searched before user libraries, so when a uuid occurs in
                // both, the system widget is returned.
                libraries.addAll(Application.instance.getLibraryManager().getLibraries());
                for (WidgetLibrary library : libraries) {
                    for (WidgetCategory category : library.getEntries()) {
                        List<WidgetGroup> groups = new ArrayList<>(category.getGroups());
                        // Each category's default group is searched after its named groups.
                        groups.add(category.getDefaultGroup());
                        for (WidgetGroup group : groups) {
                            for (Object widget : group.getWidgets()) {
                                // A null key never matches, so it yields null; entries that are
                                // not BaseWidgets are skipped.
                                if (widget instanceof BaseWidget && key != null && key.equals(((BaseWidget) widget).getUuid())) {
                                    return (BaseWidget) widget;
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public ContentViewer getSubViewers() {
                // Assumes a current editor. The palette found under WidgetsPalette.ID is cast to
                // WidgetsPalette, and when it is absent the result is null.
                WidgetsPalette p = ((WidgetsPalette) Application.instance.getEditorManager().getCurrentEditor().getPalettes().findItem(WidgetsPalette.ID));
                if(p != null){
                    return p.getPreviewer();
                }
                return null;
            }

            @Override
            public boolean isAnyActive() {
                // True when the font-size-unit preference equals the localized "px" label, so the
                // comparison uses the translated text.
                return Preferences2.get(String.class, PreferenceKeyType.FONT_SIZE_UNITS).equals(Messages.getMessage("ControlPanel.Settings.General.px"));
            }

            public void runInUiThread(Runnable runnable) {
                // Hands the runnable to ThreadUtils.runOnFxThread with a false first argument.
                ThreadUtils.runOnFxThread(false, runnable);
            }
        };

        // Registers all three objects together; from here on EditorContext.getInstance() is
        // non-null, which startInitThread and awaitInit test.
        EditorContext.initialize(operationListener, threadUtils, c);
        // Called only after registration, so parts of the application that wait on this notice can
        // use the context.
        ApplicationLifeCycle.notifyGefInitialized();
    }
}
