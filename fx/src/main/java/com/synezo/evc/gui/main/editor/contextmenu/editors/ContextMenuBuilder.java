/*
 * Serves as the base for per-editor context-menu builders. buildMenu clears the shared model, then
 * either offers paste and creation actions for an empty selection or passes the unwrapped
 * selection and a canvas-local point to the subclass's addItems. Subclasses supply the viewer,
 * which may be null, and the items to add. Results are read from the model that getModel returns.
 */
package com.synezo.evc.gui.main.editor.contextmenu.editors;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.PasteAction;
import com.synezo.evc.gui.main.actions.scenarios.NewScenarioItemAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuMapType;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuModel;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.Position;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class ContextMenuBuilder {

    /**
     * Every builder returns the same static model, so a new buildMenu call empties whatever an
     * earlier call built.
     */
    public ContextMenuModel getModel(){
        return ContextMenuFactory.menus;
    }

    public ContextMenuModel buildMenu(List<? extends ModelElement> selection, double x, double y, boolean andInit){
        getModel().clear();
        // x and y arrive as scene coordinates; the empty-selection path tests them against the
        // canvas before converting, while the other path converts them at once.
        if (selection.isEmpty()){
            addPasteItems(x, y, andInit);
        }
        else {
            List<ModelElement> selectedModelItems = toModelItems(selection);
            Position point = toLocalPoint(x, y);
            addItems(selectedModelItems, point.x, point.y, andInit);
        }
        return getModel();
    }

    protected List<ModelElement> toModelItems(List<? extends ModelElement> selectedItems) {
        List<ModelElement> selectedModelItems = new ArrayList<>();
        for (ModelElement item : selectedItems) {
            // Entries wrapped in a ModelObjectFolder are replaced by their element, so the
            // factory methods see the element itself.
            if (item instanceof ModelObjectFolder)
                selectedModelItems.add(((ModelObjectFolder) item).getModelObject());
            else
                selectedModelItems.add(item);
        }
        return selectedModelItems;
    }

    public abstract IViewer getViewer();

    public abstract void addItems(List<ModelElement> selectedItems, double x, double y, boolean andInit);

    private void addPasteItems(double x, double y, boolean andInit) {
        // Nothing is added outside the canvas or without an InfiniteCanvas viewer, which leaves
        // the model empty.
        if (isInsideCanvas(new Position(x, y))) {
            PasteAction pasteAction = new PasteAction();
            // The paste position is set only when andInit is true; otherwise it is not set here.
            if (andInit)
                pasteAction.setPastePosition(toLocalPoint(x, y));
            getModel().addItem(ContextMenuMapType.BASIC, pasteAction);
            // Only UI and scenario editors get extra entries; the zoom and select-canvas calls
            // receive an empty selection.
            if (Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.UIEDITOR)) {
                ContextMenuFactory.addZoomMenu(new ArrayList<>());
                ContextMenuFactory.addSelectCanvasMenu(new ArrayList<>());
            } else if (Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.SCENARIOS)){
                Position pastePosition = toLocalPoint(x, y);
                // Both creation actions share the converted point and are appended after paste in
                // the BASIC section.
                NewScenarioItemAction newScenarioNote = new NewScenarioItemAction(pastePosition, true);
                NewScenarioItemAction newScenario = new NewScenarioItemAction(pastePosition, false);
                getModel().addItem(ContextMenuMapType.BASIC, newScenarioNote);
                getModel().addItem(ContextMenuMapType.BASIC, newScenario);
                ContextMenuFactory.addZoomMenu(new ArrayList<>());
            }
        }
    }

    private Position toLocalPoint(double x, double y){

        // Without a viewer, as in the table builders, the coordinates pass through unchanged.
        if(getViewer() == null)
            return new Position(x, y);

        Point p = FxStyleUtils.toPoint(x, y, getViewer().getCanvas());

        // Assumes the canvas is a CoveringScrollCanvas and maps the point into its content group's
        // coordinates.
        Point2D local = ((CoveringScrollCanvas) getViewer().getCanvas()).getContentGroup().sceneToLocal(p.x, p.y);
        return new Position(local.getX(), local.getY());
    }

    public boolean isInsideCanvas(Position positionInCanvas){
        InfiniteCanvas canvas = null;
        // A null viewer, or a canvas that is not an InfiniteCanvas, counts as outside.
        Parent canvasParent = getViewer() == null ? null : getViewer().getCanvas();
        if (canvasParent instanceof InfiniteCanvas)
            canvas = (InfiniteCanvas) canvasParent;
        if (canvas != null) {
            // The canvas bounds are taken in scene space, and the point, passed through toPoint,
            // is tested against them with a Rectangle.
            Bounds bounds = canvasParent.localToScene(canvasParent.getBoundsInLocal());
            Rectangle rectangle = new Rectangle(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
            Point p = FxStyleUtils.toPoint(positionInCanvas.x, positionInCanvas.y, canvasParent);
            if (rectangle.contains(new Point2D(p.x, p.y)))
                return true;
        }
        return false;
    }

}
