package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A figure showing a scaled-down image of a source figure. The image keeps the source's aspect
 * ratio and fits the client area; it is rendered off screen, tile by tile, by a
 * TiledImageRenderer, and rendered again whenever the source is painted or validated.
 */
public class ScrollableFigureBase extends Figure implements UpdateListener {

	/** The size the image of the source is rendered at. */
	protected Dimension targetSize = new Dimension(0, 0);

	/** The size of the image as last painted. */
	protected Dimension thumbnailSize = new Dimension(0, 0);

	private IFigure sourceFigure;

	private Image bufferImage;

	private Dimension bufferSize;

	private boolean dirty;

	private float extentWidth;

	private float extentHeight;

	private final TiledImageRenderer renderer = new TiledImageRenderer(this);

	public ScrollableFigureBase() {
	}

	public ScrollableFigureBase(IFigure figure) {
		setFigure(figure);
	}

	/**
	 * Sets the figure whose image is shown, following its updates from now on.
	 */
	public void setFigure(IFigure figure) {
		if (sourceFigure == figure) {
			return;
		}
		if (sourceFigure != null) {
			sourceFigure.getUpdateManager().removeUpdateListener(this);
		}
		sourceFigure = figure;
		if (sourceFigure != null) {
			sourceFigure.getUpdateManager().addUpdateListener(this);
			repaint();
		}
	}

	/**
	 * Stops following the source and releases the rendered image.
	 */
	public void deactivate() {
		if (sourceFigure != null) {
			sourceFigure.getUpdateManager().removeUpdateListener(this);
		}
		renderer.disposeResources();
	}

	/** The bounds of the source figure, the area the image shows. */
	public Rectangle getSourceBounds() {
		return sourceFigure.getBounds();
	}

	/** The factor from the source's size to the rendered image's size. */
	public float getScale() {
		Rectangle source = getSourceBounds();
		if (source.width == 0 || source.height == 0) {
			return 1f;
		}
		return Math.min((float) targetSize.width / source.width, (float) targetSize.height / source.height);
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The horizontal and vertical factors the image was last rendered with. */
	public void setRenderScale(float scaleX, float scaleY) {
		setExtent(scaleX, scaleY);
	}

	protected void setExtent(float width, float height) {
		extentWidth = width;
		extentHeight = height;
	}

	protected float getExtentWidth() {
		return extentWidth;
	}

	protected float getExtentHeight() {
		return extentHeight;
	}

	/** The size of the image as painted in the figure. */
	public Dimension getFrameSize() {
		return thumbnailSize;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		if (sourceFigure == null) {
			return super.getPreferredSize(wHint, hHint);
		}
		Dimension size = getSourceBounds().getSize();
		float scale = 1f;
		if (wHint > -1 && size.width > 0) {
			scale = Math.min(scale, (float) wHint / size.width);
		}
		if (hHint > -1 && size.height > 0) {
			scale = Math.min(scale, (float) hHint / size.height);
		}
		return new Dimension((int) (size.width * scale), (int) (size.height * scale)).expand(getInsets().getWidth(),
				getInsets().getHeight());
	}

	/**
	 * Paints the rendered image at the top left of the client area, starting a new rendering when
	 * the client area asks for another size or the source changed.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (sourceFigure == null) {
			return;
		}
		Rectangle area = getClientArea();
		Dimension size = getPreferredSize(area.width, area.height).shrink(getInsets().getWidth(),
				getInsets().getHeight());
		if (!size.equals(targetSize)) {
			targetSize = size;
			renderer.restart();
		} else if (dirty && !renderer.isRendering()) {
			renderer.startRender();
		}
		thumbnailSize = new Dimension(targetSize);
		if (bufferImage != null) {
			graphics.drawImage(bufferImage, area.getLocation());
		}
	}

	@Override
	public void notifyPainting(Rectangle damage, @SuppressWarnings("rawtypes") Map dirtyRegions) {
		sourceChanged();
	}

	@Override
	public void notifyValidating() {
		sourceChanged();
	}

	private void sourceChanged() {
		setDirty(true);
		if (!renderer.isRendering()) {
			repaint();
		}
	}

	static Image getBufferImage(ScrollableFigureBase figure) {
		return figure.bufferImage;
	}

	static void setBufferImage(ScrollableFigureBase figure, Image image) {
		figure.bufferImage = image;
	}

	static Dimension getBufferSize(ScrollableFigureBase figure) {
		return figure.bufferSize;
	}

	static void setBufferSize(ScrollableFigureBase figure, Dimension size) {
		figure.bufferSize = size;
	}

	static IFigure getSourceFigure(ScrollableFigureBase figure) {
		return figure.sourceFigure;
	}
}
