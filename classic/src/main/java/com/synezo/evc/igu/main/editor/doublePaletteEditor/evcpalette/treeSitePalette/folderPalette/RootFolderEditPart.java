/*
 * Root edit part of the folder tree. Its model is a RootFolder whose child folders become the top
 * rows. Its figure is a layered pane whose second layer is the scaled feedback layer that
 * FolderComponentEditPolicy fetches. While active it attaches a deselect mouse listener and a
 * FolderTreeDragListener to the tree widget. setDragListener can swap the drag listener, and
 * deactivation detaches it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.swt.widgets.Tree;

public class RootFolderEditPart extends FolderPaletteEditPart2 {

    private LayeredPane layeredPane;
    
    /**
     * The default drag listener is built at construction for the application's main window and
     * attached on activation.
     */
    private FolderTreeDragListener dragListener = new FolderTreeDragListener(Application.getMainWindow());

    public RootFolderEditPart(final Object model) {
        super(model);
    }

    /**
     * creates a figure for this edit part.
     * 
     * @return the created figure
     */
    protected IFigure createFigure() {
        layeredPane = new LayeredPane();
        layeredPane.add(new Layer(), LayerConstants.SCALABLE_LAYERS);
        layeredPane.add(new Layer(), LayerConstants.SCALED_FEEDBACK_LAYER);
        ((IFigure) layeredPane.getChildren().get(1)).setBounds(new Rectangle(0, 0, 1000, 10000));
        return layeredPane;
    }

    public IFigure getScaledFeedbackLayer() {
        // Only valid after createFigure has run, since layeredPane is assigned there.
        return (IFigure) layeredPane.getChildren().get(1);
    }

    // the root's row has no name (as RootFolderPart's); its tip text is its label
    protected String getLabel() {
        return "";
    }

    public RootFolder getRootFolder() {
        return (RootFolder) getModel();
    }

    protected List getModelChildren() {
        return getRootFolder().getChildFolders();
    }

    public AbstractModel getAbstractModel() {
        // The root stands for no abstract model and returns null.
        return null;
    }

    public void activate() {
        super.activate();
        ((Tree) getWidget()).addMouseListener(new TreeDeselectListener(this));
        if (dragListener != null) {
            dragListener.attach((Tree) getWidget());
        }
    }

    /**
     * Replaces the drag listener, detaching the previous one and attaching the new one to the tree.
     * @param dragListener the drag listening strategy.
     */
    public void setDragListener(FolderTreeDragListener dragListener) {
        // The old listener is detached first so two listeners are never attached to the tree at
        // once; passing null leaves none attached.
        if (this.dragListener != null) {
            this.dragListener.detach();
        }
        this.dragListener = dragListener;
        if (dragListener != null) {
            dragListener.attach((Tree) getWidget());
        }
    }

    public void deactivate() {

        if (dragListener != null) {
            dragListener.detach();
        }

        super.deactivate();
    }

}
