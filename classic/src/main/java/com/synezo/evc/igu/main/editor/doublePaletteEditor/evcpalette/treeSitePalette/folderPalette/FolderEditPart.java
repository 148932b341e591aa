/*
 * Tree edit part for a screen row in the folder palette. It resolves its canvas from either a
 * CanvasFolder or a ModelObjectFolder, picks its icon from the screen's home and accessible flags,
 * and tints the row with the canvas legend color. An open request opens the screen, and a
 * direct-edit request runs a modify operation. While active it listens to its canvas for selection
 * and decoration events. While drop feedback shows for a navigation request, it listens to the
 * thumbnail manager, scales each generated thumbnail to fit 150x150 and stores it on the tree item
 * as the tip image.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class FolderEditPart extends FolderPaletteEditPart2 implements ThumbnailListener {
    /**
     * Static images are loaded once, when the class initializes, and are shared by every instance.
     */
    public static final Image starImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "file_star_icon_normal.png"));
    public static final Image unlinkedImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "unlinked_icon_normal.png"));
    public static final Image linkedImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "linked_icon_normal.png"));

    /** Whether the drop target highlight is currently painted on the tree item. */
    boolean feedbackShown = false;
    boolean marked = false;

    public FolderEditPart(Object model) {
        super(model);
    }

    protected IFigure createFigure() {
        Figure f = new Figure();
        // The figure is empty and only mirrors the tree item's bounds; refreshVisuals keeps them
        // in step.
        final TreeItem treeItem = (TreeItem) getWidget();
        f.setBounds(new Rectangle(treeItem.getBounds()));
        return f;
    }
    
    protected Image getIcon(){
    	// The home-screen check comes first, so a home screen that is also accessible gets the
    	// star. The model must be a ScreenAction or the cast fails.
    	if(((ScreenAction)getAbstractModel()).isHomeScreen()){
    		return starImage;
    	}else if(((ScreenAction)getAbstractModel()).isAccessible()){
    		return linkedImage;
    	}else{
    		return unlinkedImage;
    	}
    }

    protected void refreshVisuals()
    {
        super.refreshVisuals();
        getFigure().setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));


        final LegendItem legendItem = getCanvas().getLegend();
        // With no legend, passing a null color puts the row back to the tree's default background.
        if (legendItem != null) {
            final Color color = ResourceManager.a(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue());
            getTree().setItemBackground(((TreeItem) getWidget()), color);
        }
        else
        {
            getTree().setItemBackground(((TreeItem) getWidget()), (Color) null);
        }

    }

    /**
     * Method declared on AbstractEditPart.
     */
    public void performRequest(final Request req)
    {
        // Requests are handled only when no shell is active or debug mode is off; otherwise they
        // are ignored.
        if (Display.getDefault().getActiveShell() == null || !GefUtilities.debugMode) {
            if (req.getType() == RequestConstants.REQ_OPEN) {
                final ScreenAction screen = (ScreenAction) getAbstractModel();

                // A screen opens only if it has a template with a non-empty name and is not
                // already the current canvas.
                if (req.getType().equals(RequestConstants.REQ_OPEN) && (screen != null)
                        && (screen.getTemplate2() != null) && !screen.getTemplate2().getName().equals("") && !screen.equals(EditorManager
                        .getCurrentCanvas())) {
                    if (getViewer() != null)
                    {
                        // The wait cursor is set before loading and is not reset in this method.
                        getViewer().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
                    }

                    int modifiers = 0;
                    if (req instanceof SelectionRequest)
                    {
                        // Only the control key is read from a SelectionRequest; any other request
                        // keeps modifiers at 0 and opens the screen.
                        modifiers = ((SelectionRequest) req).isControlKeyPressed() ? SWT.CTRL : 0;
                    }
                    // Ctrl or Command clicks do not open the screen
                    if ((modifiers & SWT.CTRL) == 0 && (modifiers & SWT.COMMAND) == 0 ) {
                        EditorManager.openCanvas(screen);
                    }
                }
            } else if (req.getType().equals(RequestConstants.REQ_DIRECT_EDIT)) {
                openDirectEdit();
            }
        }
    }

    public void openDirectEdit() {
    	// Direct edit runs a ModifyActionOperation on this part's canvas through an
    	// OperationAction bound to this viewer.
    	ModifyActionOperation op=new ModifyActionOperation(getCanvas());
		OperationAction action=new OperationAction(getViewer(),op);
		action.run();
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("p_select_event_graph_aware")) {
            // The part selects itself only while the root viewer has no context menu set.
            if (getRoot().getViewer().getContextMenu() == null) {
                getViewer().select(this);
            }
        }
        else if (evt.getPropertyName().equals("_refreshDecoration")) {
            refreshDecoration();
        } else {
            // Every other property name goes to the superclass handler.
            super.propertyChange(evt);
        }
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     * Selects this part when its screen is the initial page.
     */
    public void activate()
    {
        super.activate();
        ((AbstractCanvas) getAbstractModel()).addPropertyChangeListener(this);
        // A home screen selects its own row as soon as it becomes active.
        if (getCanvas() instanceof ScreenAction
                && ((ScreenAction) getCanvas()).isHomeScreen()) {
        	getViewer().select(this);
        }

    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    public void deactivate()
    {
        /* Remove the listener for the abstract canvas */
        ((AbstractCanvas) getAbstractModel()).removePropertyChangeListener(this);
        super.deactivate();
    }

    protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new FolderComponentEditPolicy(this));
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new FolderSelectionEditPolicy(this));
        // The association drop policy is installed under a custom string role, with this part's
        // screen as its model.
        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy((ScreenAction) getAbstractModel()));
    }

    @Override
    public void showTargetFeedback(final Request request) {
        super.showTargetFeedback(request);
        if (request instanceof NavigationRequest) {
            // The thumbnail listener is added only for navigation requests but is removed on every
            // erase.
            ThumbnailManager.getInstance().addListener(this);
        }
    }

    @Override
    public void eraseTargetFeedback(final Request request) {
        super.eraseTargetFeedback(request);
        ThumbnailManager.getInstance().removeListener(this);
    }

    public DragTracker getDragTracker(Request request) {
        // A new tracker is created for each drag, with this part as both owner and source.
        return new FolderDragTracker(this, this);
    }

    /**
     * Precondition: the model is a CanvasFolder or a ModelObjectFolder whose object is an
     * AbstractCanvas; anything else fails a cast.
     */
    public AbstractModel getAbstractModel() {
        // a screen of the project model's screen tree stands in a ModelObjectFolder
        return getModel() instanceof CanvasFolder ? ((CanvasFolder) getModel()).getAbstractCanvas() : (AbstractCanvas) ((ModelObjectFolder<?>) getModel()).getModelObject();
    }

    public void notifyThumbnailGenerated(final ImageData newImage) {
        if (((TreeItem) getWidget()) != null) {
            final float width = 150, height = 150;
            // The image is scaled by the smaller ratio so it fits the 150x150 box. Example:
            // 600x300 gives min(0.25, 0.5) = 0.25, which yields 150x75.
            final float min = Math.min(width / newImage.width, height / newImage.height);
            final int newWidth = (int) (newImage.width * min);
            final int newHeight = (int) (newImage.height * min);

            // Truncation can yield zero: 1000x2 scales to 150x0. That case is skipped because SWT
            // cannot create a zero-sized image.
            if (newWidth > 0 && newHeight > 0) {
                final Image sourceimage = new Image(Display.getDefault(), newImage);
                final Image image = new Image(Display.getDefault(), (int) (newImage.width * min), (int) (newImage.height * min));
                final GC gc = new GC(image);
                gc.setAntialias(SWT.ON);
                gc.setInterpolation(SWT.HIGH);
                gc.drawImage(sourceimage, 0, 0, newImage.width, newImage.height, 0, 0, image.getBounds().width, image.getBounds().height);
                ((TreeItem) getWidget()).setData("TIP_IMAGE", image.getImageData());
                gc.dispose();
                image.dispose();
                sourceimage.dispose();
            }
        }

    }

    public void notifyThumbnailGenerationStart() {
    }
    public AbstractCanvas getCanvas(){
    	return (AbstractCanvas) getAbstractModel();
    }
    
    @Override
    public void refreshDecoration(){
    	PTree tree = getTree();
        
		// The icon is always recorded in the PTree, and it is also set on column 0 of the item
		// while item images are visible.
		tree.setItemImage((TreeItem) getWidget(), getIcon());
		if(tree.isItemImagesVisible()){
			((TreeItem) getWidget()).setImage(0, getIcon());
		}
    }
    
}
