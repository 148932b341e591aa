/*
 * Base edit part for palette entries that stand for a canvas, shown either as a text row or as a
 * thumbnail tile. The root figure uses a StackLayout holding either the list panel from the
 * superclass or the grid panel built here, and refreshVisuals picks one from the viewer's entry
 * style, where GRID_IMAGE means the tile. register attaches the part to the viewer's viewport and
 * adds a ThumbnailPaintListener to the canvas control; deactivate removes both and frees the
 * thumbnail image. Thumbnails arrive through the ThumbnailListener callbacks, which scale one copy
 * for the tile and keep a larger one for package helpers. Subclasses supply the canvas through
 * getModelCanvas.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeTooltip;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public abstract class CanvasPaletteEntryPart extends LegendPaletteEntry implements ModelEditPart, ThumbnailListener {

	/**
	 * Shared by all instances: getLockImage2 shows the closed lock for locked models and the open
	 * one otherwise, but only while the viewer is locked.
	 */
	final static public Image lockIcon2 = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "lock_icon_mini.png"));
	final static public Image lockOpenIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "lock_open_icon_mini.png"));
	static public int defaultWidth = 100;
	/**
	 * Side in pixels of the square box a tile thumbnail is scaled into; the grid entry is 25
	 * pixels taller than this.
	 */
	static public int thumbnailSize = 100;

	private PaintListener paintListener;

	public CanvasPaletteEntryPart(PaletteEntry paletteEntry) {
		super(paletteEntry);
	}

	public CanvasPaletteEntryPart(EditPart parent, PaletteEntry paletteEntry) {
		super(parent, paletteEntry);
	}

	public abstract AbstractCanvas getModelCanvas();

	public String getCanvasId() {
		return getAbstractModel().getId();
	}

	protected Figure imageContainer;
	private ViewMode paletteMode;

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		// View and teamwork-block changes run a full refresh; "create" expands the parent drawer
		// and selects the new entry; viewport "viewLocation" scrolling only redraws visuals, and
		// not at all in a ScreenDrawerViewer.
		if (event.getPropertyName().equals("p_view_changed") || event.getPropertyName().equals("p_teamwork_block")) {
			refresh();
		} else if (event.getPropertyName().equals("create")) {
			((PaletteDrawerEditPart) getParent()).setExpanded(true);
			getViewer().select(this);
		} else if (event.getPropertyName().equals("viewLocation") && !(getViewer() instanceof ScreenDrawerViewer)) {
			refreshVisuals();
		}
	}

	@Override
	protected void register() {
		super.register();
		FigureCanvas tree = ((FigureCanvas) getRoot().getViewer().getControl());
		Viewport viewport = tree.getViewport();
		// Registering with the viewport brings its scroll events into propertyChange; deactivate
		// removes this listener and the paint listener, so register and deactivate must stay
		// paired.
		viewport.addPropertyChangeListener(this);

		paintListener = new ThumbnailPaintListener(this, tree);
		tree.addPaintListener(paintListener);
		paletteMode = getPaletteMode();
	}

	@Override
	public void performRequest(Request request) {
		if (request.getType() == RequestConstants.REQ_OPEN) {
			AbstractCanvas canvas = getModelCanvas();
			// Opening is skipped when there is no canvas or when it is already the current one.
			if (canvas != null && !EditorManager.getCurrentCanvas().equals(canvas)) {
				getViewer().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
				// Only the control key is read, and only from a SelectionRequest; with control
				// held the open request does not open the canvas, and other request kinds count as
				// no modifier.
				int modifiers = 0;
				if (request instanceof SelectionRequest) {
					modifiers = ((SelectionRequest) request).isControlKeyPressed() ? SWT.CTRL : 0;
				}
				if (((modifiers & SWT.CTRL) == 0) && ((modifiers & SWT.COMMAND) == 0)) {
					EditorManager.openCanvas(canvas);
				}
			}
		} else if (request.getType().equals(RequestConstants.REQ_DIRECT_EDIT)) {
			performDirectEdit();
		}

	}

	protected void performDirectEdit() {
		// Direct edit runs a ModifyActionOperation on this entry's canvas through an
		// OperationAction bound to this viewer.
		ModifyActionOperation operation = new ModifyActionOperation(getCanvas());
		(new OperationAction(this.getViewer(), operation)).run();
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("Selection Feedback", new SectionSelectionPolicy(this));
	}

	protected Figure gridPanel;
	protected Figure listPanel;
	protected Label nameLabel;
	private ImageFigure linkIcon;
	private ImageFigure lockFigure2;
	protected ImageFigure thumbnailFigure;
	protected LoadingGifFigure thumbnailGenerator;

	@Override
	protected boolean isLabelVisible() {
		// The superclass label is hidden in grid mode, where nameLabel shows the name instead.
		return !removeScaledFeedback();
	}

	@Override
	protected int getPreferredHeight() {
		if (removeScaledFeedback()) {
			// In grid mode the height is the 100-pixel thumbnail box plus 25 pixels for the name
			// label, 125 in all.
			return (thumbnailSize + 25);
		} else {
			return super.getPreferredHeight();
		}
	}

	@Override
	public IFigure createFigure() {
		figure = new Figure();
		figure.setLayoutManager(new StackLayout());

		listPanel = (Figure) super.createFigure();
		// Neither panel is added here; refreshVisuals adds the one that matches the current entry
		// style.
		gridPanel = createContentFigure();

		if (getTreeView() != null) {
			// The hover listener is installed only when the viewer provides a tree tooltip.
			figure.addMouseMotionListener(new PaletteHoverListener(this));
		}
		figure.setToolTip(new ImageFigure());
		return figure;
	}

	protected Image getLockImage2() {
		if (getPaletteViewer().isLocked()) {
			return isModelLocked(getAbstractModel()) ? lockIcon2 : lockOpenIcon;
		}
		// Null leaves the lock figure empty whenever the viewer is not locked.
		return null;
	}

	/**
	 * Builds the figure shown when the palette is in grid mode: the thumbnail
	 * with its icons and the name label below it.
	 */
	protected Figure createContentFigure() {
		Figure grid = new Figure();
		grid.setOpaque(true);
		grid.setLayoutManager(new GridLayout());

		// The image container stacks four figures in this order: thumbnail, loading animation,
		// link icon, lock icon, so later ones are painted over earlier ones.
		imageContainer = new SizedFigure(this);
		imageContainer.setOpaque(false);
		imageContainer.setLayoutManager(new StackLayout());
		imageContainer.setBorder(new LineBorder(1));
		grid.add(imageContainer, new GridData(GridData.CENTER, SWT.BEGINNING, true, false));

		nameLabel = new Label();
		nameLabel.setFont(ThemeResources.openSansRegular8Alt);
		// This will be the color for the group entry
		Color color = super.getTheme2().getGroupColor();
		nameLabel.setBackgroundColor(color);
		grid.add(nameLabel, new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		thumbnailFigure = new ImageFigure();
		thumbnailFigure.setAlignment(PositionConstants.NORTH_WEST);
		thumbnailFigure.setBackgroundColor(ColorConstants.white);
		thumbnailFigure.setOpaque(true);
		imageContainer.add(thumbnailFigure);

		thumbnailGenerator = new LoadingGifFigure();
		imageContainer.add(thumbnailGenerator);

		linkIcon = new ImageFigure();
		linkIcon.setBorder(new MarginBorder(2, 0, 0, 7));
		linkIcon.setAlignment(PositionConstants.NORTH_EAST);
		imageContainer.add(linkIcon);

		lockFigure2 = new ImageFigure();
		lockFigure2.setBorder(new MarginBorder(2, 0, 0, 3));
		// Right margins of 7 for the link icon and 3 for the lock give the two north-east icons
		// different horizontal offsets from the right edge.
		lockFigure2.setAlignment(PositionConstants.NORTH_EAST);
		imageContainer.add(lockFigure2);

		return grid;
	}

	@Override
	protected void updateColors() {
		super.updateColors();
		// The name label and grid panel take the selected or normal colors, so the tile shows
		// selection the same way the list row does.
		boolean selected = getSelected() != SELECTED_NONE;
		Color grid2ndColumnBackgroundColor = selected ? super.getSelectedBackground() : super.getNormalBackground();
		Color grid2ndColumnForegroundColor = selected ? super.getSelectedForeground() : super.getNormalForeground();
		nameLabel.setBackgroundColor(grid2ndColumnBackgroundColor);
		gridPanel.setBackgroundColor(grid2ndColumnBackgroundColor);
		// Update the foreground color for the second label of grid
		// entry
		nameLabel.setForegroundColor(grid2ndColumnForegroundColor);
	}

	@Override
	protected void refreshVisuals() {
		AbstractCanvas canvas = getModelCanvas();
		// The legend is set before the superclass refresh, which therefore sees the current
		// legend.
		setLegendItem(canvas.getLegend());
		super.refreshVisuals();

		// A part no longer attached to a root stops here, after the superclass refresh.
		if (getRoot() == null)
			return;

		if (paletteMode != getPaletteMode()) {
			paletteMode = getPaletteMode();
		}

		// The two calls pass opposite flags, so after each refresh the stack holds exactly one of
		// the two panels.
		setListPanelVisible(!removeScaledFeedback());
		setGridPanelVisible(removeScaledFeedback());

		linkIcon.setImage(getIconImage());
		lockFigure2.setImage(getLockImage2());

		String name = canvas.getName();
		// The list label and the grid label get the same name, so switching modes never shows
		// stale text.
		label.setText(name);
		nameLabel.setText(name);
	}

	@Override
	protected void refreshIcons() {
		super.refreshIcons();
		linkIcon.setImage(getIconImage());
	}

	protected void setListPanelVisible(boolean showList) {
		if (showList) {
			// The contains check lets repeated refreshes add the panel only once.
			if (!figure.getChildren().contains(listPanel)) {
				figure.add(listPanel, new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
			}
		} else if (figure.getChildren().contains(listPanel)) {
			figure.remove(listPanel);
		}
	}

	protected void setGridPanelVisible(boolean showGrid) {
		if (showGrid) {
			if (!figure.getChildren().contains(gridPanel)) {
				figure.add(gridPanel, new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
			}
		} else if (figure.getChildren().contains(gridPanel)) {
			figure.remove(gridPanel);
		}
	}

	private ImageData thumbnailData;

	@Override
	public void notifyThumbnailGenerated(ImageData non_scaledImageData) {
		// A null image leaves the loading animation running and the previous thumbnail in place.
		if (non_scaledImageData != null) {
			thumbnailGenerator.stopAnimation();

			// The scale fits the image inside the thumbnail box while keeping its aspect ratio: a
			// 400 by 200 image gives min(100/400, 100/200) = 0.25, so the tile image is 100 by 50.
			float thumbnailScaleFactor;
			// calculate scale
			thumbnailScaleFactor = Math.min((float) thumbnailSize / non_scaledImageData.width, (float) thumbnailSize / non_scaledImageData.height);

			// create native image with non_scaledImageData
			Image non_scaledImage = new Image(Display.getDefault(), non_scaledImageData);
			// resize non_scaledImage
			int thumbnailWidth = (int) (non_scaledImageData.width * thumbnailScaleFactor);
			int thumbnailHeight = (int) (non_scaledImageData.height * thumbnailScaleFactor);
			// A size that rounds down to zero, as with a 1 by 500 image (scale 0.2, width 0), is
			// dropped and the old thumbnail is kept.
			if (thumbnailWidth <= 0 || thumbnailHeight <= 0) {
				non_scaledImage.dispose();
				return;
			}
			// The previous native image is disposed before it is replaced, because garbage
			// collection does not free SWT images.
			if (thumbnailFigure.getImage() != null)
				thumbnailFigure.getImage().dispose();
			Image scaleImg = new Image(Display.getDefault(), thumbnailWidth, thumbnailHeight);
			GC gc = new GC(scaleImg);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(non_scaledImage, 0, 0, non_scaledImageData.width, non_scaledImageData.height, 0, 0, scaleImg.getBounds().width, scaleImg.getBounds().height);
			gc.dispose();
			non_scaledImage.dispose();

			thumbnailFigure.setImage(scaleImg);

			// Once a thumbnail exists it is centred, replacing the north-west alignment set at
			// creation.
			thumbnailFigure.setAlignment(PositionConstants.CENTER);

			// create big version

			float bigThumbScaleFactor = Math.min((float) 150 / (float) non_scaledImageData.width, (float) 150 / (float) non_scaledImageData.height);

			// A second copy is scaled into a 150-pixel box, so the same 400 by 200 image becomes
			// 150 by 75. Only its ImageData is kept, read through getThumbnailData, and its native
			// image is disposed at once.
			non_scaledImage = new Image(Display.getDefault(), non_scaledImageData);
			scaleImg = new Image(Display.getDefault(), (int) (non_scaledImageData.width * bigThumbScaleFactor), (int) (non_scaledImageData.height * bigThumbScaleFactor));
			gc = new GC(scaleImg);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(non_scaledImage, 0, 0, non_scaledImageData.width, non_scaledImageData.height, 0, 0, scaleImg.getBounds().width, scaleImg.getBounds().height);
			gc.dispose();
			non_scaledImage.dispose();
			thumbnailData = scaleImg.getImageData();
			scaleImg.dispose();
		}
	}

	@Override
	public void notifyThumbnailGenerationStart() {
		// Starts the loading animation over the tile; notifyThumbnailGenerated or deactivate stops
		// it.
		thumbnailGenerator.startAnimation();

	}

	@Override
	public AbstractCanvas getCanvas() {
		return getModelCanvas();
	}

	protected ViewMode getPaletteMode() {
		if (getViewer() instanceof AbstractPaletteViewer) {
			return ((AbstractPaletteViewer) getViewer()).getEntryStyle();
		}
		// Viewers that are not an AbstractPaletteViewer always get the list style.
		return ViewMode.LIST_TEXT;
	}

	protected boolean removeScaledFeedback() {
		if (getPaletteMode() == ViewMode.GRID_IMAGE) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFigureInViewport(IFigure figureToCheck) {
		if (getRoot() == null) {
			return false;
		}
		Viewport viewport = (Viewport) ((GraphicalEditPart) getRoot()).getFigure();

		Rectangle r = viewport.getBounds().getCopy();
		// Moving the viewport bounds to the vertical scroll value gives the visible band in
		// content coordinates: scrolled to 300 with a height of 200, figures overlapping y 300 to
		// 500 count as visible.
		r.y = viewport.getVerticalRangeModel().getValue();

		return figureToCheck.getBounds().intersects(r);
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Frees the native thumbnail image, undoes both registrations made in register, leaves the
		// ThumbnailManager and stops the animation.
		if (thumbnailFigure.getImage() != null)
			thumbnailFigure.getImage().dispose();

		FigureCanvas tree = ((FigureCanvas) getRoot().getViewer().getControl());
		Viewport viewport = tree.getViewport();
		viewport.removePropertyChangeListener(this);

		ThumbnailManager.getInstance().removeListener(this);
		thumbnailGenerator.stopAnimation();
		if (paintListener != null) {
			tree.removePaintListener(paintListener);
		}
	}

	protected TreeTooltip getTreeView() {
		// The viewer must be an EvcPaletteViewer, or this cast fails.
		return ((EvcPaletteViewer) getViewer()).getTreeView();
	}

	// Accessors used by the listener classes of this package.
	static boolean isFigureVisible(CanvasPaletteEntryPart part, IFigure figure) {
		return part.isFigureInViewport(figure);
	}


	/**
	 * Returns null until a thumbnail has been generated, and holds the 150-pixel version, not the
	 * tile image.
	 */
	static ImageData getThumbnailData(CanvasPaletteEntryPart owner) {
		return owner.thumbnailData;
	}
}
