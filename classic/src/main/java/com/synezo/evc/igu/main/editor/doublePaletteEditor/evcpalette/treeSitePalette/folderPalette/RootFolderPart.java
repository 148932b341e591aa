package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;

/**
 * Root edit part of the folder tree. It has no abstract model and owns the single tooltip popup
 * for the whole Tree.
 */
public class RootFolderPart extends AbstractFolderEditPart
{

     // Root figure.
    private LayeredPane layers;

    /**
     * Parented on whichever shell is active when this part is constructed. It is attached in
     * activate and disposed in deactivate.
     */
    final TooltipPopup tooltip = new TooltipPopup(Display.getDefault().getActiveShell());

    // Mouse listener registered on the Tree in activate and removed in deactivate.
    private DeselectOnEmptyClickListener deselectListener;
    /**
     * RootEditPart constructor.
     * @param model Root model.
     */
    public RootFolderPart(Object model)
    {
        super(model);
    }

    /**
     * Return the RootFolders figure.
     * @return IFigure.
     */
    @Override
    protected IFigure createFigure()
    {
        layers = new LayeredPane();
        layers.add(new Layer(), LayerConstants.SCALABLE_LAYERS);//Normal
        // The feedback layer is added second, so it is child index 1. getScaledFeedbackLayer, and
        // DropFeedbackPolicy through it, depend on this order. Its bounds are fixed at 1000 x
        // 10000.
        layers.add(new Layer(), LayerConstants.SCALED_FEEDBACK_LAYER);//Feedback
        ((IFigure) layers.getChildren().get(1)).setBounds(new Rectangle(0, 0, 1000, 10000));

        return layers;
    }

    /**
     * Returns the scaled feedback layer of the root IFigure.
     * @return Feedback layer.
     */
    public IFigure getScaledFeedbackLayer()
    {
        // Valid only after createFigure has run, because layers is null before then.
        return (IFigure) layers.getChildren().get(1);
    }
    
    /**
     * Returns the label for this RootFolderPart.
     * @return Empty label.
     * @see AbstractFolderEditPart#getLabel() 
     */
    @Override
    protected String getLabel()
    {
        return "";
    }

	/**
     * Returns the RootFolder model.
     * @return RootFolder.
     * @see #getModel()
     */
    public RootFolder getRootFolder()
    {
        return (RootFolder) getModel();
    }

    /**
     * Returns the List of ChildFolders.
     * @return List of ChildFolders.
     * @see #getRootFolder() 
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @Override
    protected List getModelChildren()
    {
        return getRootFolder().getChildFolders();
    }

    /**
     * Returns the AbstractModel associated with this Folder.
     * @return AbstractModel.
     * @see AbstractFolderEditPart#getAbstractModel()
     */
    @Override
    public AbstractModel getAbstractModel()
    {
        // The root has no model, so callers must accept null here.
        return null;
    }

    /**
     * Registers listeners on TreeEditPart.
     * @see AbstractFolderEditPart#activate()
     */
    @Override
    public void activate()
    {
        super.activate();
        deselectListener = new DeselectOnEmptyClickListener(this);
        ((Tree) getWidget()).addMouseListener(deselectListener);
        // Hover tooltips for every row of the Tree go through this one popup.
        tooltip.attachTo((Tree)getWidget());
    }

    /**
     * Removes the mouse listener and disposes the tooltip popup.
     * @see AbstractFolderEditPart#deactivate()
     */
    @Override
    public void deactivate()
    {
        if (deselectListener != null)
        {
            ((Tree) getWidget()).removeMouseListener(deselectListener);
            deselectListener = null;
        }
        tooltip.dispose();
        super.deactivate();
    }
}
