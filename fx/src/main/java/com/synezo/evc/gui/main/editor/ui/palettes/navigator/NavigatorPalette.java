/*
 * Keeps a thumbnail of the active canvas with a rectangle over the part the editor now shows, and
 * scrolls the editor to where the user points in the thumbnail. Rendered images come from the tool
 * state through imageLoadListener into imageListener, which sets the image, recomputes imageScale
 * and redraws the rectangle. Once onViewerLayout has run, viewportListener redraws the rectangle
 * on zoom, size and scroll changes of the root viewer's layout context. imageCanvas and imageScale
 * carry state between these callbacks. populateContent must run before any of them, because they
 * all use viewport.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.navigator;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.ToolState;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.main.palettes.ViewerLayoutListener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.canvaspan.PanViewer;
import com.synezo.pcontrols.NodeThemes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * Navigator Palette
 */
public class NavigatorPalette extends PalettePanelBase implements ViewerLayoutListener {
	/**
	 * The unique ID of this Palette
	 */
	public static final String ID = PalettesEnum.NAVIGATOR.getId();
	/**
	 * Draws the thumbnail and the rectangle. It stays null until populateContent runs.
	 */
	private PanViewer viewport;

	/**
	 * A null image is ignored, and the last image stays shown. The order matters: updateScale
	 * needs the new image's width, and updateViewport needs the scale that updateScale just
	 * computed.
	 */
	private ChangeListener<Image> imageListener = new ChangeListener<Image>() {
		@Override
		public void changed(ObservableValue<? extends Image> observable, Image oldValue, Image newValue) {
			if (newValue != null) {
				viewport.setImage(newValue);
				updateScale(newValue);
				updateViewport();
			}
		}
	};
	/**
	 * Hands each rendered image of the shown canvas to imageListener.
	 */
	private ToolState.ImageLoadListener imageLoadListener = image -> imageListener.changed(null, null, image);
	/**
	 * The canvas whose rendered image the navigator listens to.
	 */
	private AbstractCanvas imageCanvas;
	/**
	 * Shared by the zoom, width, height and both scroll-offset registrations, so any of these
	 * changes redraws the rectangle.
	 */
	private ChangeListener<? super Number> viewportListener = new ChangeListener<Number>() {
		@Override
		public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
			updateViewport();
		}
	};


	public NavigatorPalette() {
		setTitle(Messages.getMessage("NavigatorPalette.name"));
	}

	@Override
	public void populateHeader(HBox header) {
		NodeThemes.setVisibleManaged(header, false);
	}

	@Override
	public void populateContent(StackPane content) {
		viewport = ComponentFactory.create(PanViewer.class);
		content.getChildren().add(viewport);

		// Each position the PanViewer reports is handed to scrollToPoint, which reads each
		// coordinate as a fraction of the canvas content.
		viewport.getListeners().add(position -> scrollToPoint(position));
	}

	/**
	 * Maps the visible area into thumbnail pixels. Example with imageScale 0.2, content minX 50,
	 * viewport minX 100 and margin 10: the offset x is (100 + 10 - 50) * 0.2 = 12, and a content
	 * width of 1000 gives a world width of 200.
	 */
	private void updateViewport() {
		CoveringScrollCanvas c = EditorContext.getRootViewer().getLayoutContext();
		// While the layout context is hidden, the rectangle keeps its last position.
		if(!c.isVisible()) {
			return;
		}
		c.setLayersSuspended(true);

		Bounds canvasBounds = c.getContentGroup().localToScene(c.getContentGroup().getBoundsInLocal());
		Bounds viewportBounds = c.localToScene(c.getBoundsInLocal());

		Point2D worldSize = new Point2D(canvasBounds.getWidth() * imageScale, canvasBounds.getHeight() * imageScale);
		Point2D viewportSize = new Point2D(viewportBounds.getWidth() * imageScale, viewportBounds.getHeight() * imageScale);
		Point2D viewportOffset = new Point2D((viewportBounds.getMinX() + c.getMargin() - canvasBounds.getMinX()) * imageScale,
				(viewportBounds.getMinY() + c.getMargin() - canvasBounds.getMinY()) * imageScale);

		viewport.setViewport(viewportOffset, viewportSize, worldSize);
		c.setLayersSuspended(false);
	}

	/**
	 * Example: with content width 1000, content minX 50, viewport minX 100 and margin 10, a point
	 * x of 0.5 gives pointX 550 and deltaX 550 - 110 = 440. The horizontal offset then drops by
	 * 440, which brings that content point to the viewport's left edge plus margin.
	 */
	private void scrollToPoint(Point2D point) {
		CoveringScrollCanvas c = EditorContext.getRootViewer().getLayoutContext();
		Bounds canvasBounds = c.getContentGroup().localToScene(c.getContentGroup().getBoundsInLocal());
		Bounds viewportBounds = c.localToScene(c.getBoundsInLocal());

		double pointX = canvasBounds.getWidth() * point.getX() + canvasBounds.getMinX();
		double pointY = canvasBounds.getHeight() * point.getY() + canvasBounds.getMinY();

		double deltaX = pointX - (viewportBounds.getMinX() + c.getMargin());
		double deltaY = pointY - (viewportBounds.getMinY() + c.getMargin());

		// A coordinate outside 0 to 1 leaves that axis unscrolled.
		if (point.getX() >= 0 && point.getX() <= 1) {
			c.setHorizontalScrollOffset(c.getHorizontalScrollOffset() - deltaX);
		}

		if (point.getY() >= 0 && point.getY() <= 1) {
			c.setVerticalScrollOffset(c.getVerticalScrollOffset() - deltaY);
		}
	}

	/**
	 * Ratio of image width to canvas content width in scene units. Heights use the same ratio. It
	 * is 1 until an image is scaled, and it is reset to 1 when the model's canvas has no image.
	 */
	double imageScale = 1;

	private void updateScale(Image image) {
		CoveringScrollCanvas c = EditorContext.getRootViewer().getLayoutContext();
		c.setLayersSuspended(true);
		Bounds canvasBounds = c.getContentGroup().localToScene(c.getContentGroup().getBoundsInLocal());
		// Example: a 300 pixel wide image over 1500 units of content gives 0.2. A content width of
		// zero makes the scale infinite.
		imageScale = image.getWidth() / canvasBounds.getWidth();
		c.setLayersSuspended(false);
	}

	@Override
	public void onModelChanged(EVCProjectModel model) {
		super.onModelChanged(model);
		// The image and viewer listeners are set first. The scale is then taken from the image
		// already rendered for the canvas. Only after that is the rectangle computed with that
		// scale.
		listenToImage(EditorContext.getActiveCanvas());
		onViewerLayout(EditorContext.getRootViewer());
		Image image = imageCanvas == null ? null : EditorContext.getToolState().getImage(imageCanvas);
		if (image != null) {
			updateScale(image);
			viewport.setImage(image);
		} else {
			imageScale = 1;
		}
		updateViewport();
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Detaches from the image source and the viewer's layout properties. onModelChanged
		// registers them again.
		listenToImage(null);
		removeViewListeners(EditorContext.getRootViewer());
	}

	/**
	 * A canvas model change moves the image listener to that canvas and redraws the rectangle. A
	 * null new model is ignored.
	 */
	@Override
	protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
		HashMap<ModelTypes, List<ChangeListener<?>>> l = new HashMap<>();

		CanvasChangeListener canvasListener = (observable, oldModel, newModel) -> {
			if (newModel != null) {
				listenToImage(newModel);
				updateViewport();
			}
		};

		l.put(ModelTypes.CANVAS, Arrays.asList(canvasListener));

		return l;
	}

	@Override
	public void onViewerLayout(LayoutViewer layoutContext) {
		// JavaFX keeps a listener that is added twice and calls it twice, so removing it first
		// leaves one registration per property. The current editor must expose a zoom_property
		// observable, or the addListener call throws a NullPointerException.
		removeViewListeners(layoutContext);
		((SimpleObjectProperty<Double>) Application.instance.getEditorManager().getCurrentEditor().getObservables().get("zoom_property")).addListener(viewportListener);
		layoutContext.getLayoutContext().widthProperty().addListener(viewportListener);
		layoutContext.getLayoutContext().heightProperty().addListener(viewportListener);
		layoutContext.getLayoutContext().horizontalScrollOffsetProperty().addListener(viewportListener);
		layoutContext.getLayoutContext().verticalScrollOffsetProperty().addListener(viewportListener);
	}

	/**
	 * Moves the image listener from the previous canvas to the given one (none when null).
	 */
	private void listenToImage(AbstractCanvas canvas) {
		if (imageCanvas != null) {
			EditorContext.getToolState().removeImageListener(imageCanvas, imageLoadListener);
		}
		imageCanvas = canvas;
		if (canvas != null) {
			EditorContext.getToolState().addImageListener(canvas, imageLoadListener);
		}
	}

	private void removeViewListeners(LayoutViewer layoutContext) {
		// A null viewer removes nothing. The zoom listener is removed from the editor that is
		// current at call time.
		if (layoutContext != null) {
			((SimpleObjectProperty<Double>) Application.instance.getEditorManager().getCurrentEditor().getObservables().get("zoom_property")).removeListener(viewportListener);
			layoutContext.getLayoutContext().widthProperty().removeListener(viewportListener);
			layoutContext.getLayoutContext().heightProperty().removeListener(viewportListener);
			layoutContext.getLayoutContext().horizontalScrollOffsetProperty().removeListener(viewportListener);
			layoutContext.getLayoutContext().verticalScrollOffsetProperty().removeListener(viewportListener);
		}
	}

	@Override
	public PalettesEnum getPaletteType() {
		return PalettesEnum.NAVIGATOR;
	}
}
