/*
 * Turns mouse input on a palette widget into widget creation and a preview. A press handles the
 * context menu, selects the widget and runs executeCreation, which picks a creation tool by
 * library. If that is not cancelled, it starts a PreviewLoadTask on its own thread, which posts
 * back to the FX thread to refill the library's previewer through fillPreview. A double click
 * while editing opens the content editor, and a release restores the open-hand cursor. Subclasses
 * override executeCreation and fillPreview.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetContentAction;
import com.synezo.evc.gui.main.actions.tools.DataMasterCreationTool;
import com.synezo.evc.gui.main.actions.tools.UserWidgetCreationTool;
import com.synezo.evc.gui.main.actions.tools.UserWidgetCreationTool2;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsPalette;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.MouseUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Default palette handler. It assumes the widget's canvas is a ColorWidget and casts it without
 * checking.
 */
public class PaletteWidgetHandler extends BaseWidgetHandler {

    /**
     * Creates a new {@link PaletteWidgetHandler}
     *
     * @param widget The {@link PaletteWidget}.
     */
    public PaletteWidgetHandler(PaletteWidget widget) {
        super(widget);
    }

    @Override
    public EventHandler<? super MouseEvent> getPressHandler() {
        return (event) -> {

            // Wired to mouse clicks; a count of 2 or more means every later click in a fast series
            // also fires.
            if (event.getClickCount() >= 2 && event.getButton().equals(MouseButton.PRIMARY)) {
                if (widget.isEditing()) {
                    // A primary double click while editing opens the content editor for the
                    // ColorWidget.
                    new EditWidgetContentAction((BaseWidget) widget.getCanvas(), true).executeNow();
                }
            }
        };
    }

    @Override
    public EventHandler<? super MouseEvent> getReleaseHandler() {
        // Undoes the closed hand set when the press starts.
        return (event) -> ((Node) widget).setCursor(Cursor.OPEN_HAND);
    }

    @Override
    public EventHandler<? super MouseEvent> getDragHandler() {
        return (event) -> {
            // A context-menu press while editing passes the canvas to the menu and stops there.
            // When not editing, the menu gets an empty list and the press still goes on to select
            // and create.
            if (MouseUtils.isContextMenuTrigger(event)) {
                List<ModelElement> parentObject = new ArrayList<>();
                if (widget.isEditing()) {
                    parentObject.add(widget.getCanvas());
                }
                ContextMenuManager.getInstance().showFromEvent(parentObject, (Node) widget, event);
                if (widget.isEditing()) {
                    return;
                }
            } else {
                // Any other press closes an open menu first.
                ContextMenuManager.getInstance().hideAndClear();
                ((Node) widget).setCursor(Cursor.CLOSED_HAND);
            }

            // An already selected widget stays selected and starts no second creation.
            if (widget.selectedProperty().get()) {
                widget.setSelected(true);
                event.consume();
                return;
            }
            // Selection comes before creation and is undone if the tool reports a cancel; a cancel
            // also skips the preview.
            widget.setSelected(true);
            if (this.executeCreation(widget).isCancel()) {
                widget.setSelected(false);
                event.consume();
                return;
            }

            // The palette is looked up by the id of the library that owns the widget's canvas.
            WidgetsPalette palette = (WidgetsPalette) Application.instance.getLibraryManager().getLibraryView(widget.getCanvas().getGroup().getCategory().getLibrary().getId());
            if (palette != null && palette.getPreviewer() != null) {
                Parent oldParent = palette.getPreviewer().getViewerControl().getParent();
                final StackPane loadingPane = new StackPane();
                // Adding the viewer control to this detached pane takes it out of oldParent, since
                // a node has only one parent. PreviewLoadTask puts it back only when oldParent is
                // a SashItem.
                loadingPane.getChildren().add(palette.getPreviewer().getViewerControl());
                PreviewLoadTask wd1 = new PreviewLoadTask(this, oldParent, palette);
                // Start the Task
                Thread th = new Thread(wd1);
                // MAX_PRIORITY 10 minus 5 gives 5, the normal priority.
                th.setPriority(Thread.MAX_PRIORITY - 5);
                // The task only posts its work through Platform.runLater. This handler runs on the
                // FX thread, so that work waits until the flags below are set.
                th.start();

                if (oldParent instanceof SashItem) {
                    // The style class is added only once; the loading flag set here is cleared
                    // later by the task.
                    if (!((SashItem) oldParent).getStyleClass().contains("preview-active")) {
                        ((SashItem) oldParent).getStyleClass().add("preview-active");
                    }
                    ((SashItem) oldParent).getProperties().put("loading-property", true);
                }
            }

            event.consume();
        };
    }

    protected void fillPreview(WidgetsPalette palette, PaletteWidget widget) {
        // Prefers the source model of the current viewer's CreationModel, which must exist, over
        // the canvas's action context. With neither, the previewer keeps its current contents.
        if (palette.getPreviewer() != null) {
            final CreationModel model = EditorContext.getInstance().getCurrentViewer().getAdapter(CreationModel.class);
            if (model.getSourceModel() != null) {
                palette.getPreviewer().getContents().setAll(model.getSourceModel());
            } else if (((BaseWidget) widget.getCanvas()).getActionContext() != null) {
                palette.getPreviewer().getContents().setAll(((BaseWidget) widget.getCanvas()).getActionContext());
            }
        }
    }

    /**
     * The SYSTEM library named "Basic" creates AbstractDataView elements through the data-master tool
     * and everything else through UserWidgetCreationTool2. All other libraries use
     * UserWidgetCreationTool.
     */
    protected ActionStatus executeCreation(PaletteWidget widget) {
        Action actionCreation = null;
        final com.synezo.evc.model.libraries.WidgetLibrary lib = ((BaseWidget) widget.getCanvas()).getGroup().getCategory().getLibrary();
        boolean isBasic = false;
        // isBasic keeps the non-basic branch below from replacing a tool chosen here.
        if (isBasicLibrary(lib)) {
            isBasic = true;
            if (((BaseWidget) widget.getCanvas()).getActionContext() instanceof AbstractDataView) {
                CreationModel.CreationModelType model = CreationModel.CreationModelType.DATA_GRID;
                // DataList elements use DATA_LIST; any other AbstractDataView uses DATA_GRID.
                if (((BaseWidget) widget.getCanvas()).getActionContext() instanceof DataList) {
                    model = CreationModel.CreationModelType.DATA_LIST;
                }

                actionCreation = new DataMasterCreationTool(model, CreationModel.CreationOrigin.WIDGETS_PALETTE);
                ((DataMasterCreationTool) actionCreation).setLibrary((BaseWidget) widget.getCanvas());
            } else {
                // The creation type comes from the action context through
                // CreationModelType.getModelType.
                actionCreation = new UserWidgetCreationTool2(CreationModel.CreationModelType.USER_WIDGET,
                        getModelType(((BaseWidget) widget.getCanvas()).getActionContext()), (BaseWidget) widget.getCanvas());
            }
        }

        if (!isBasic) {
            actionCreation = new UserWidgetCreationTool(CreationModel.CreationModelType.USER_WIDGET, (BaseWidget) widget.getCanvas());
            if (widget.getCanvas() instanceof BaseWidget) {
                ((UserWidgetCreationTool) actionCreation).setUserWidget((CanvasComponentModel) ((BaseWidget) widget.getCanvas()).getActionContext(),
                        ((BaseWidget) widget.getCanvas()).getName(), ((BaseWidget) widget.getCanvas()).getGroup().getName());
            }
        }

        final CreationModel model = EditorContext.getInstance().getCurrentViewer().getAdapter(CreationModel.class);
        // The shared CreationModel is reset before the tool runs, so state from an earlier
        // creation is not reused; the caller checks isCancel on the returned status.
        model.reset();
        return actionCreation.executeNow();
    }

    private boolean isBasicLibrary(WidgetLibrary lib) {
        // Both the exact, case-sensitive name and the SYSTEM type must match; a library of another
        // type named Basic takes the UserWidgetCreationTool route.
        if (lib.getName().equals("Basic") && lib.getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM)) {
            return true;
        }
        return false;
    }

    private CreationModel.CreationModelType getModelType(ActionComponent element) {
        return CreationModel.CreationModelType.getModelType(element);
    }


    /**
     * Gets the {@link IViewer} of current {@link Editor}.
     *
     * @return The {@link IViewer}.
     */
    public IViewer getViewer() {
        // Yields null when the current editor is not an AbstractViewerEditor, null included.
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if (editor instanceof AbstractViewerEditor) {
            return ((AbstractViewerEditor) editor).getViewer();
        }
        return null;
    }
}
