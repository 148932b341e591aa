/*
 * Shows a canvas in the palette either as an icon and label in a row, or as a framed thumbnail
 * above its label when the palette viewer uses the grid-image style. register adds this part as a
 * listener on the viewer's viewport and adds a thumbnail paint listener to the viewer control.
 * deactivate removes both, unregisters from the thumbnail cache, disposes the current image and
 * stops the loading animation. The ThumbnailListener callbacks start the loading animation and
 * then swap in each generated image. currentView keeps the view kind last laid out, so
 * refreshVisuals rebuilds the layout only when that kind has changed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailCache;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Represents an {@link AbstractCanvas} in the palette viewer.
 */
public abstract class AbstractCanvasPaletteEditPart extends LegendEntryEditPart implements ModelEditPart, ThumbnailListener
{

	/** Width defined for the thumbnail */
	public static int thumbnailWidth = 100;
	
	/** Height defined for the thumbnail */
	public static int thumbnailHeight = 100;
	/** Container used to keep the thumbnails in a constant size */
	protected Figure frameFigure;
	
	/** Image of the thumbnail */
	protected ImageFigure thumbnailImage;
	
	/** Loading indicator of the thumbnail */
	protected LoadingFigure thumbnailIndicator;
	
	
	public AbstractCanvasPaletteEditPart(PaletteEntry legendEntry)
	{
		super(legendEntry);
	}
	
	/**
	 * Returns the immutable empty list, so this part has no model children.
	 */
	protected List getOpenedModelChildren()
	{
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * @return the canvas represented by this edit part
	 */
	abstract public AbstractCanvas getScreenCanvas();

	public String getCanvasId() {
		return getAbstractModel().getId();
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);

		// A view change triggers a full refresh of children and visuals, not only the visuals.
		if (event.getPropertyName().equals("p_view_changed"))
		{
			refresh();
		}
		
		// when receive the selected event, we select this ScreenEditPart
		if((event.getPropertyName().equals("selected")))
		{
			((DrawerPart)getParent()).setExpanded(true);
			// The parent is cast to DrawerPart and expanded before selecting, so the selected
			// entry is not hidden in a collapsed drawer.
			getViewer().select(this);
			this.getScreenCanvas().itemGroup().firePropertyChange("selectItem", null, null);
		}
		
		// when receive the create event, we also select this ScreenEditPart
		if((event.getPropertyName().equals("create")))
		{
			((DrawerPart)getParent()).setExpanded(true);
			getViewer().select(this);
		}
		
		// The viewport fires "viewLocation" when it scrolls, because register added this part as a
		// viewport listener.
		if (event.getPropertyName().equals("viewLocation"))
		{
			refreshVisuals();
		}
		
		
	}
	
	protected void register()
	{
		super.register();
		// Assumes the viewer control is a FigureCanvas; deactivate makes the same cast to remove
		// the listeners added here.
		FigureCanvas whiteboard = (FigureCanvas)getRoot().getViewer().getControl();
		
		whiteboard.getViewport().addPropertyChangeListener(this);
		thumbnailPaintListener = new CanvasThumbnailPaintListener(this, whiteboard);
		whiteboard.addPaintListener(thumbnailPaintListener);
		
		// Records the view kind at registration so refreshVisuals can tell later whether the
		// layout must be switched.
		currentView = getCurrentView();
	}
	
	public void performRequest(Request req)
	{
		if (req.getType() == RequestConstants.REQ_OPEN)
		{
			AbstractCanvas screen = getScreenCanvas();
			
			// Opening is skipped when there is no canvas or when it is already the current canvas,
			// so a double click on the open canvas does nothing.
			if ((screen != null) && (EditorManager.getCurrentCanvas().equals(screen) == false))
			{
				// The wait cursor is shown while the canvas opens; the finally block puts back the
				// default cursor even if openCanvas throws.
				getViewer().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

				try
				{
					EditorManager.openCanvas(screen);
					this.getScreenCanvas().itemGroup().firePropertyChange("selectItem", null, null);
				}
				finally
				{
					getViewer().setCursor(null);
				}

			}
		}
		else if(req.getType().equals(RequestConstants.REQ_DIRECT_EDIT))
		{
			performDirectEdit();
		}
	}
	
	/**
	 * Opens the dialog to modify the canvas.
	 */
	protected void performDirectEdit()
	{
		// performs the direct edit (public side effect, the dialog is opened)
		ModifyActionOperation operation = new ModifyActionOperation(this.getCanvas());
		(new OperationAction(this.getViewer(), operation)).run();
	}
	
	protected void createEditPolicies()
	{
		super.createEditPolicies();
		// Installed after super so that this policy holds the selection-feedback role.
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,new SelectionBorderPolicy(this));
	}
	
	private com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind currentView;
	
	private CanvasThumbnailPaintListener thumbnailPaintListener;
	
	public IFigure createFigure()
	{
		figure = super.createFigure();

		// The legend item is set before the child figures are built, so the inherited label and
		// icon reflect the canvas.
		this.setLegendItem(this.getScreenCanvas().getLegendItem());
		
		//Create and initialize the frame container figure
		frameFigure = new Figure();
		frameFigure.setOpaque(false);
		// With a StackLayout the image and the loading indicator share the frame's bounds; the
		// indicator is added later, so it is painted on top.
		StackLayout frameLayout = new StackLayout();
		frameFigure.setLayoutManager(frameLayout);
		frameFigure.setBorder(new LineBorder(1));
		
		
		//Shows the thumbnail
		thumbnailImage = new ImageFigure();
		thumbnailImage.setAlignment(9);
		thumbnailImage.setBackgroundColor(ColorConstants.white);
		thumbnailImage.setOpaque(true);
		frameFigure.add(thumbnailImage);
		
		//Shows the loading icon
		thumbnailIndicator = new LoadingFigure();
		frameFigure.add(thumbnailIndicator);
		
		// In captures view the label is removed here and then added again by layoutWithThumbnail,
		// so it ends up below the frame.
		if (isCapturesView())
		{
			// Quitamos la etiqueta normal ya que la usaremos como etiqueta
			// bajo la miniatura
			figure.remove(label);
			layoutWithThumbnail();
		}
		else
		{
			layoutWithoutThumbnail();
		}
		
		return figure;
	}
	
	protected void layoutWithThumbnail()
	{
		// One column: children are stacked in the order they are added, frame first, label second.
		GridLayout mainLayout = new GridLayout(1, false);
		figure.setLayoutManager(mainLayout);
		
		if (figure.getChildren().contains(iconFigure))
		{
			figure.remove(iconFigure);
		}
		
		figure.add(frameFigure);
		figure.add(label);
		
		// La etiqueta se encuentra bajo la imagen, y se le permite
		// adoptar el valor preferido del layout, el cual es en este caso
		// el default.
		GridData frameGridData = new GridData(2, 1, false, false);
		// Fixes the frame at thumbnailWidth by thumbnailHeight (100 by 100 by default), whatever
		// the image size.
		frameGridData.widthHint = thumbnailWidth;
		frameGridData.heightHint = thumbnailHeight;
		figure.getLayoutManager().setConstraint(frameFigure, frameGridData);
		
		GridData labelGridData = new GridData(2, 1, false, false);
		// A name wider than the thumbnail in the system font is capped at thumbnail width, with
		// the full name in a tooltip. For example, a 140-pixel name is cut at 100 pixels and shown
		// whole on hover.
		if (FigureUtilities.getTextWidth(this.getScreenCanvas().getName(), Display.getCurrent().getSystemFont()) > thumbnailWidth)
		{
			labelGridData.widthHint  = thumbnailWidth;
			
			Label tooltipLabel = new Label(this.getScreenCanvas().getName());
			tooltipLabel.setBorder(new MarginBorder(1, 2, 1, 2));
			
			label.setToolTip(tooltipLabel);
		}
		figure.getLayoutManager().setConstraint(label, labelGridData);
	}
	
	protected void layoutWithoutThumbnail()
	{
		// Horizontal flow with 2-pixel spacing; inserting the icon at index 0 puts it before the
		// label, and the contains check keeps it from being added twice.
		FlowLayout shortcutLayout = new FlowLayout(true);
		shortcutLayout.setMinorSpacing(2);
		shortcutLayout.setMajorSpacing(2);
		figure.setLayoutManager(shortcutLayout);
		
		if (!figure.getChildren().contains(iconFigure))
		{
			figure.add(iconFigure, 0);
		}
	}
	
	protected void refreshVisuals()
	{
		AbstractCanvas screenCanvas = getScreenCanvas();
		// The legend item is refreshed before super.refreshVisuals so the inherited visuals use
		// the canvas's current legend item.
		this.setLegendItem(screenCanvas.getLegendItem());
		super.refreshVisuals();
		
		// Without a root the part is not in a viewer, so there is no view kind to compare and only
		// the legend item is updated.
		if (getRoot() == null)
		{
			return;
		}
		
		if (currentView != getCurrentView())
		{
			if (!isCapturesView())
			{
				// Going back to list view removes the frame; the label stays a child and the icon
				// is put back in front of it.
				figure.remove(frameFigure);
				layoutWithoutThumbnail();
			}
			else
			{
				layoutWithThumbnail();
			}
			
			currentView = getCurrentView();
		}
		
		if (label != null)
		{
			label.setText(screenCanvas.getName());
		}
	}
	
	public void notifyThumbnailGenerated(ImageData imageData)
	{
		// A null image is ignored, so the loading indicator keeps running.
		if (imageData != null)
		{
			thumbnailIndicator.stopAnimation();
			
			// The previous SWT image is disposed before it is replaced, because SWT images are not
			// freed by garbage collection.
			if (thumbnailImage.getImage() != null)
				thumbnailImage.getImage().dispose();
			
			// Display.getCurrent() is null off the UI thread, so this callback expects to run on
			// the UI thread.
			thumbnailImage.setImage(new Image(Display.getCurrent(), imageData));
		}
	}

	public void notifyThumbnailGenerationStart()
	{
		thumbnailIndicator.startAnimation();
	}
	
	public AbstractCanvas getCanvas()
	{
		return getScreenCanvas();
	}
	
	protected com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind getCurrentView()
	{
		// Without a registered editor the list view is used
		if (EditorManager.getEditor(EditorType.USER_INTERFACE) == null)
		{
			return com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind.LIST;
		}
		// Captures view only when the viewer is an AbstractPaletteViewer whose entry style is
		// GRID_IMAGE; any other viewer or style gives LIST.
		return getViewer() instanceof AbstractPaletteViewer
				&& ((AbstractPaletteViewer) getViewer()).getEntryStyle() == com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode.GRID_IMAGE
				? com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind.CAPTURES
				: com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind.LIST;
	}
	
	protected boolean isCapturesView()
	{
		if (getCurrentView() == com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind.CAPTURES)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isFigureInView(IFigure figure)
	{
		if (getRoot() == null)
		{
			return false;
		}
		
		Viewport viewport = (Viewport)((GraphicalEditPart)getRoot()).getFigure();
		// The viewport bounds are copied and their y is replaced by the vertical scroll value,
		// which gives the visible strip in content coordinates. For example, a 300-pixel-high
		// viewport scrolled to 500 shows y 500 to 800, so a figure at y 650 is in view and one at
		// y 900 is not.
		Rectangle viewBounds = viewport.getBounds().getCopy();
		viewBounds.y = viewport.getVerticalRangeModel().getValue();
		return figure.getBounds().intersects(viewBounds);
	}
	
	public void deactivate()
	{
		// Disposes the thumbnail image and detaches the viewport, paint and cache listeners. getRoot must
		// still be set at this point.
		super.deactivate();
		
		if (thumbnailImage.getImage() != null)
		{
			thumbnailImage.getImage().dispose();
		}
		
		FigureCanvas whiteboard = (FigureCanvas)getRoot().getViewer().getControl();
		whiteboard.getViewport().removePropertyChangeListener(this);
		if (thumbnailPaintListener != null)
		{
			whiteboard.removePaintListener(thumbnailPaintListener);
			// Cleared so that a second deactivate does not remove the paint listener again.
			thumbnailPaintListener = null;
		}
		
		ThumbnailCache.getInstance().removeListener(this);
		
		thumbnailIndicator.stopAnimation();
	}
	
	/**
	 * @param editpart
	 * @return the figure
	 */
	static IFigure getPaletteFigure(AbstractCanvasPaletteEditPart editpart)
	{
		// Gives other classes in this package access to the part's figure without making the field
		// public.
		return editpart.figure;
	}
	/**
	 * @param screenPaletteEditPart
	 * @return whether the figure lies in the visible area
	 */
   static boolean isFigureVisible(AbstractCanvasPaletteEditPart screenPaletteEditPart, IFigure figure)
	{
		// Exposes the private visibility check to other classes in this package; it returns false
		// once the part has no root.
		return screenPaletteEditPart.isFigureInView(figure);
	}
	
}
