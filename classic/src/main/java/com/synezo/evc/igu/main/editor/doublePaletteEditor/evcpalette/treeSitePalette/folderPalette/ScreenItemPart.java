package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationSelectRequest;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailCache;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree edit part for one screen row. Its model is a CanvasFolder, and the screen it shows is that
 * folder's canvas. It also receives the generated thumbnail used by the hover tooltip.
 */
public class ScreenItemPart extends AbstractFolderEditPart implements ThumbnailListener
{
    public final static Image initialScreenIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator +
        "InitialScreen2.gif"));
    public final static Image inaccessibleIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator +
        "inaccessible2.gif"));
    public final static Image accessibleIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator + "accessible2.gif"));

    /**
     * True while the gray drop highlight is painted on this row. DropFeedbackPolicy reads and sets
     * it through the static accessors, so the highlight is painted once per hover rather than on
     * every feedback call.
     */
    private boolean feedbackShown = false;
    /**
     * Added to the parent Tree only on Mac, in createFigure, and removed in deactivate. The same
     * instance must be used for both so that the removal matches.
     */
    MouseListener parentMouseListener = new ScreenSelectMouseListener(this);

    /**
     * Constructor.
     * @param model Model that return a TreeItem widget.
     */
    public ScreenItemPart(Object model)
    {
        super(model);
    }

    /**
     * Creates and returns the Figure for this EditPart.
     * @return Figure.
     */
    @Override
    protected IFigure createFigure()
    {
        final IFigure figure = new Figure();
        // The figure copies the TreeItem's bounds so figure geometry lines up with the visible
        // row. refreshVisuals copies them again because the row can move.
        figure.setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));

        if (GefResources.isMacPlatform)
        {
            ((TreeItem) getWidget()).getParent().addMouseListener(parentMouseListener);
        }

        return figure;
    }
    
    /**
     * Returns the icon that represents this folder part.
     * @return Icon.
     * @see AbstractFolderEditPart#getIcon() 
     */
    @Override
    protected Image getIcon()
    {
    	// The initial page takes precedence: an initial screen always gets the initial icon,
    	// whether or not it is accessible.
    	if(((Screen)getAbstractModel()).isInitialPage())
    	{
    		return initialScreenIcon;
    	}
    	else if(((Screen)getAbstractModel()).isAccessible())
        {
        	return accessibleIcon;
        }
        
        return inaccessibleIcon;
    }

    /**
     * Commands the TreeItem to refresh its visuals.
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#refreshVisuals()
     */
    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        getFigure().setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));

        final LegendItem legendItem = ((AbstractCanvas) getAbstractModel()).getLegendItem();

        // Without a legend item the row background is left as it is, not reset.
        if (legendItem != null)
        {
            final Color color = ResourceManager.a(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue());
            ((TreeItem) getWidget()).setBackground(color);
        }
    }

    /**
     * Handles requests sent to this EditPart from the EditPartViewer.
     * @param request Request to be performed.
     * @see org.eclipse.gef.EditPart#performRequest(Request)
     */
    @Override
    public void performRequest(Request request)
    {
        // Every request is ignored while an EventsDialog is the active shell. A null active shell
        // counts as no dialog.
        if (Display.getDefault().getActiveShell() == null || !(Display.getDefault().getActiveShell().getData() instanceof EventsDialog))
        {
            // On Mac, REQ_OPEN never opens a screen here. It also fails the direct-edit test
            // below, so it does nothing.
            if (request.getType() == RequestConstants.REQ_OPEN && !GefResources.isMacPlatform)
            {
                final Screen screen = (Screen) getAbstractModel();
                
                // A screen opens only if it has a template with a non-empty name and is not
                // already the current canvas. The template name is assumed non-null.
                if (screen != null && screen.getTemplate2() != null && !screen.getTemplate2().getName().equals("") && 
                	!EditorManager.getCurrentCanvas().equals(screen))
                {
                    getViewer().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
                    // Opens Screen.
                    EditorManager.openCanvas(screen);
                    // After opening, listeners on the screen's item group are told to update the
                    // selection.
                    screen.itemGroup().firePropertyChange("selectItem", null, null);
                }
            }
            else if (request.getType().equals(RequestConstants.REQ_DIRECT_EDIT))
            {
                // Direct edit is handled on every platform, including Mac.
                runModifyOperation();
            }
        }
    }

    /**
     * Runs an OperationAction that modifies the Screen.
     * @see #performRequest(org.eclipse.gef.Request)
     */
    public void runModifyOperation()
    {
        final ModifyActionOperation operation = new ModifyActionOperation(getCanvas());
        final OperationAction action = new OperationAction(getViewer(), operation);
        action.run();
    }

    /**
     * Sensitive to changes in the Screen model.
     * @param event Model change.
     * @see AbstractFolderEditPart#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // A "selected" change is re-fired as "selectItem" on the canvas's item group and is not
        // passed to the superclass.
        if (event.getPropertyName().equals("selected"))
        {
        	
            ((AbstractCanvas) getAbstractModel()).itemGroup().firePropertyChange("selectItem", null, null);
        }
        else
        {
            super.propertyChange(event);
        }
    }

    /**
     * Registers this EditPart as a listener of its Model.
     * @see AbstractFolderEditPart#activate()
     */
    @Override
    public void activate()
    {
        // The listener is added after super.activate and removed before super.deactivate, so the
        // two orders mirror each other.
        super.activate();

        ((AbstractCanvas) getAbstractModel()).addPropertyChangeListener(this);
    }

    /**
     * Deregisters this EditPart as a listener of its Model.
     * @see AbstractFolderEditPart#deactivate()
     */
    @Override
    public void deactivate()
    {
        ((AbstractCanvas) getAbstractModel()).removePropertyChangeListener(this);
        // The thumbnail listener showTargetFeedback registered goes with the part.
        ThumbnailCache.getInstance().removeListener(this);

        // This Mac-only removal matches the Mac-only registration in createFigure.
        if (GefResources.isMacPlatform)
        {
            ((TreeItem) getWidget()).getParent().removeMouseListener(parentMouseListener);
        }

        super.deactivate();
    }

    /**
     * Installs EditPolicies for this EditPart.
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();
        // The drop policy paints the row highlight. The selection policy has empty show/hide
        // methods, so no GEF selection feedback is drawn.
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new DropFeedbackPolicy(this));
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionFeedbackPolicy(this));
        installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy((Screen) getAbstractModel()));
    }

    /**
     * Show target feedback.
     * @param request Request.
     * @see org.eclipse.gef.EditPart#showTargetFeedback(Request)
     */
    @Override
    public void showTargetFeedback(Request request)
    {
        super.showTargetFeedback(request);

        if (request instanceof OperationSelectRequest)
        {
            // Only an OperationSelectRequest prepares a thumbnail generator. Erasing feedback
            // below starts generation for any request.
            ThumbnailCache.getInstance().addListener(this);
        }
    }

    /**
     * Erases target feedback.
     * @param request Request.
     * @see org.eclipse.gef.EditPart#eraseTargetFeedback(Request)
     */
    @Override
    public void eraseTargetFeedback(Request request)
    {
        super.eraseTargetFeedback(request);

        // The thumbnail result arrives later in notifyThumbnailGenerated.
        ThumbnailCache.getInstance().startGeneration(getCanvas());
    }

    /**
     * Returns a DragTracker for this ScreenItemPart.
     * @param request Request.
     * @return DragTracker.
     * @see org.eclipse.gef.EditPart#getDragTracker(Request)
     */
    @Override
    public DragTracker getDragTracker(Request request)
    {
        // This part is both the owner and the source of the drag.
        return new FolderDragTracker(this, this);
    }

    /**
     * Returns the AbstractModel associated with this ScreenItemPart.
     * @return AbstractModel.
     * @see AbstractFolderEditPart#getAbstractModel()
     */
    @Override
    public AbstractModel getAbstractModel()
    {
        // a screen of the project model's screen tree stands in a ModelObjectFolder
        return getModel() instanceof CanvasFolder ? ((CanvasFolder) getModel()).getAbstractCanvas() : (AbstractCanvas) ((ModelObjectFolder<?>) getModel()).getModelObject();
    }

    /**
     * Sets tooltip image data.
     * @param imageData Image data.
     * @see com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener#notifyThumbnailGenerated(org.eclipse.swt.graphics.ImageData)
     */
    public void notifyThumbnailGenerated(ImageData imageData)
    {
        // A thumbnail that arrives when no widget is attached is dropped. Otherwise it is stored
        // under "TIP_IMAGE" for TipMouseTrackListener to show.
        if ((TreeItem) getWidget() != null)
        {
            // Sets the tooltip.
            ((TreeItem) getWidget()).setData("TIP_IMAGE", imageData);
        }
    }

    /**
     * Not used.
     * @see com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener
     */
    public void notifyThumbnailGenerationStart()
    {
    }

    /**
     * Gets the Canvas managed by this EditPart.
     * @return AbstractCanvas.
     * @see #getAbstractModel()
     */
    public AbstractCanvas getCanvas()
    {
        return (AbstractCanvas) getAbstractModel();
    }

    /**
     * Returns true if feedback is being shown.
     * @param part part
     * @return True if feedback is being shown.
     */
    static boolean isFeedbackShown(ScreenItemPart part)
    {
        return part.feedbackShown;
    }

    /**
     * Sets whether or not feedback is being shown.
     * @param part part
     * @param show New visibility of feedback.
     */
    static void setFeedbackShown(ScreenItemPart part, boolean show)
    {
        part.feedbackShown = show;
    }
}
