/*
 * Shows the canvas that EditorManager reports as current, as an outline node whose children are
 * that canvas's items plus the canvas itself, in reverse order. The part re-reads the current
 * canvas each time its children are built. When the canvas has changed, it moves its listeners
 * from the old canvas to the new one. The project model is always listened to. The canvas item
 * group is listened to, and the drop policies are installed, only when the viewer has a context
 * menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.widgets.Tree;

/**
 * Part showing the current AbstractCanvas. <br />
 * Upon changing between canvases, unregister from old canvas model data.
 */
public class CanvasTreePart extends OutlineItemEditPart implements
        PropertyChangeListener {

    //Currently active canvas
    private AbstractCanvas canvas;
    
    /**
     * Constructor
     * @param model
     */
    public CanvasTreePart(Object model) {
        super(model);
    }

    @Override
    protected IFigure createFigure(){
        IFigure figure = new Figure();
        // The figure takes the bounds of the tree widget; the cast assumes the widget is a Tree.
        figure.setBounds(new Rectangle(((Tree)getWidget()).getBounds()));
        return figure;
    }
    
    @Override
    protected String getQuotedUserId() {
        return "";
    }

    /**
     * Get the canvas items and the canvas itself
     */
    protected List getModelChildren() {
        // May be null when no canvas is current; the null case is handled below.
        AbstractCanvas selectedCanvas = EditorManager.getCurrentCanvas();

        // Retrieve the canvas for the first time it's called
        if (this.canvas == null) {
            // On the first call the current canvas is simply cached. If it is null, this repeats
            // on the next call.
            this.canvas = selectedCanvas;
        }
        //detect transitions between active canvas.
        if (this.canvas != selectedCanvas) {
            // Deactivating before the swap removes the listener from the old canvas's item group.
            // Activating after the swap registers it on the new one.
            this.deactivate();
            this.canvas = selectedCanvas;
            this.activate();
        }

        // With items [a, b, c], the list becomes [a, b, c, canvas] and then [canvas, c, b, a]
        // after reversing.
        List children = new ArrayList();
        if ( selectedCanvas != null ){
            children.addAll(selectedCanvas.getItemGroup().getIItems());
            children.add(selectedCanvas);
            //reverse order of children, so that they appear in correct layer
            Collections.reverse(children);
        }

        // Empty when there is no current canvas.
        return children;
    }
    
    @Override
    public void activate() {
        super.activate();
        ((ScenarioProjectModel)this.getModel()).addPropertyChangeListener(this);

        // Uses the same context-menu condition as deactivate, so listeners are added and removed
        // in matching cases.
        if ( canvas != null && getRoot().getViewer().getContextMenu() != null ){
            canvas.getItemGroup().addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate() {
        if( getRoot().getViewer().getContextMenu() != null && canvas != null && canvas.getItemGroup() != null ) {
            canvas.getItemGroup().removePropertyChangeListener(this);
        }
        ((ScenarioProjectModel)this.getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }

    @Override
	protected void createEditPolicies(){
        // A viewer without a context menu gets no drop policies.
        if( getRoot().getViewer().getContextMenu() == null ){
            return;
        }
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new MoveEditPolicy());
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
    }
}
