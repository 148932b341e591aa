/*
 * Shows the editor's current canvas as the root of the outline tree, with the canvas's items as
 * children in reverse model order. The part listens to its project model and, when the viewer has
 * a context menu, to the current canvas's item group. getModelChildren moves that second listener
 * whenever EditorManager reports a different canvas, by running deactivate and then activate.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.VpProjectModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.widgets.Tree;

public class CanvasTreeEditPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Canvas whose item group this part listens to. It is set on the first children query and
     * replaced when EditorManager reports another canvas.
     */
    private AbstractCanvas canvas;

    public CanvasTreeEditPart(Object model) {
        super(model);
    }

    protected void refreshVisuals() {
        super.refreshVisuals();
        if (((Tree) getWidget()) != null)
            ((Tree) getWidget()).setBackground(GefResources.BUTTON_FACE);
    }

    protected String getText() {
        return "";
    }

    protected List getModelChildren() {
        AbstractCanvas newCanvas = EditorManager.getCurrentCanvas();
        if (canvas == null) {
            canvas = newCanvas;
        }
        // Deactivate must run while the field still holds the old canvas, so that canvas's item
        // group loses this listener before activate registers on the new one.
        if (canvas != newCanvas) {
            deactivate();
            canvas = newCanvas;
            activate();
        }
        List children = new ArrayList();
        children.addAll(newCanvas.getItemGroup().getIItems());
        // Reversed so the outline lists the last model item first.
        Collections.reverse(children);
        return children;
    }

    public void activate() {
        super.activate();
        ((VpProjectModel) getModel()).addPropertyChangeListener(this);
        // Item-group listening, like the edit policies, happens only when the viewer has a context
        // menu.
        if (canvas != null && getRoot().getViewer().getContextMenu() != null)
            canvas.getItemGroup().addPropertyChangeListener(this);
    }

    public void deactivate() {
        if (getRoot().getViewer().getContextMenu() != null && canvas != null && canvas.getItemGroup() != null)
            canvas.getItemGroup().removePropertyChangeListener(this);
        ((VpProjectModel) getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }

    protected void createEditPolicies() {
        if (getRoot().getViewer().getContextMenu() == null) {
            return;
        }

        installEditPolicy(EditPolicy.CONTAINER_ROLE, new MoveEditPolicy());
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new OutlineContainerEditPolicy());
    }
}
