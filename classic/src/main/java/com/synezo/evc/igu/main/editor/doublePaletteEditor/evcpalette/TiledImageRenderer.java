package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.ScaledGraphics2;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * This Runnable is used as a call back for the display's asyncExec to render
 * diagram tiles.
 * 
 */
class TiledImageRenderer implements Runnable {

	/** The size of a diagram tile. */
	static final int TILE_SIZE = 256;
	/** The tileX position of the currently rendered tile. */
	private int tileX;
	/** The tileY position of the currently rendered tile. */
	private int tileY;
	/** The number of columns to create tiles for. */
	private int tilesAcross;
	/** the number of rows to create tiles for. */
	private int tilesDown;
	/** Rendering only proceeds while <code>idle</code> is <code>true</code>. */
	private boolean idle;
	/** <code>rendering</code> true, when the renderer is working currently. */
	private boolean rendering;
	/** The GC used in the off screen rendering. */
	private GC gc;
	/** The Graphics used in the off screen rendering. */
	private ScaledGraphics2 graphics;
	/** the dimension of a tile in diagram-coordinates (not in pixel). */
	private Dimension tileSize;
	
	final ScrollableFigureBase owner;

	/**
	 * Create a new renderer.
	 */
	TiledImageRenderer(ScrollableFigureBase owner) {
		this.owner = owner;
		this.idle = true;
		this.rendering = false;
	}

	/**
	 * Releases all allocated resources.
	 */
	public void disposeResources() {
		// idle goes false first, so any run() already queued on the display does nothing.
		setIdle(false);
		releaseGraphics();
		if (ScrollableFigureBase.getBufferImage(owner) != null) {
			ScrollableFigureBase.getBufferImage(owner).dispose();
			ScrollableFigureBase.setBufferImage(owner, (Image) null);
			ScrollableFigureBase.setBufferSize(owner, (Dimension) null);
		}
	}

	/**
	 * @return the tileX
	 */
	protected int getTileX() {
		return this.tileX;
	}

	/**
	 * @return the tileY
	 */
	protected int getTileY() {
		return this.tileY;
	}

	/**
	 * @return the idle
	 */
	public boolean isIdle() {
		return this.idle;
	}

	public boolean isRendering() {
		return this.rendering;
	}

	/**
	 * Compute the tiling parameters.
	 */
	public void computeTiling() {
		//number of tiles needed to cover the source area
		this.tilesAcross = (int) Math.ceil((float) owner.getSourceBounds().width / TILE_SIZE);
		this.tilesDown = (int) Math.ceil((float) owner.getSourceBounds().height / TILE_SIZE);
		// Tiles are evened out over the source size. For example, a width of 600 gives
		// ceil(600/256) = 3 columns of ceil(600/3) = 200 pixels.
		this.tileSize = new Dimension(
				(int) Math.ceil((float) owner.getSourceBounds().width / this.tilesAcross),
				(int) Math.ceil((float) owner.getSourceBounds().height / this.tilesDown));

		//start with first tile
		this.tileX = 0;
		this.tileY = 0;
	}

	/**
	 * Start re-rendering the graph. This will stop traversal in progress, get
	 * rid of all rendered tiles and start a new update run.
	 */
	public void restart() {
		// releaseGraphics() clears the rendering flag, which startRender() requires before it will
		// begin again.
		releaseGraphics();
		startRender();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Called repeatedly by the runtime to render all tiles in turn. This method
	 * determines the bounds of the scaled tile to be rendered, then traverses
	 * the figrue hierarchy and paints each figure to the appropriate GC.
	 */
	@Override
	public void run() {
		// A run left queued after releaseGraphics() or setIdle(false) ends here without drawing.
		if (isIdle() && isRendering() && this.graphics != null) {
			// Determine the bounds of this tile in scaled coordinates
			int tileTop = getTileY() * this.tileSize.height;
			// min() clips the last row to the source. For example, a height of 601 gives 3 rows of
			// 201, and the last row covers 402..601 rather than 603.
			int tileBot = Math.min((getTileY()+1)*this.tileSize.height, owner.getSourceBounds().height);
			int tileLeft = getTileX() * this.tileSize.width;
			int tileRight = Math.min((getTileX()+1)*this.tileSize.width, owner.getSourceBounds().width);

			Point offset = owner.getSourceBounds().getLocation();
			// Determine the bounds of this tile in diagram coordiantes
			Rectangle tileBounds = new Rectangle(tileLeft + offset.x, tileTop
					+ offset.y, tileRight - tileLeft, tileBot - tileTop);

			// Push/pop keeps this tile's clip from leaking into the next tile.
			this.graphics.pushState();
			this.graphics.setClip(tileBounds);
			this.graphics.fillRectangle(tileBounds); //with background-color
			ScrollableFigureBase.getSourceFigure(owner).paint(this.graphics);
			graphics.popState();

			// Find the next tile
			if (getTileX() < this.tilesAcross - 1) {
				//goto next
				setTileX(getTileX() + 1);
			} else {
				// Traversal is row-major: x wraps to 0 before y advances.
				setTileX(0);
				if (getTileY() < this.tilesDown - 1) {
					//goto next
					setTileY(getTileY() + 1);
				} else {
					setTileY(0);
				}
			}

			// Both indices back at 0 means every tile has been drawn once.
			if (getTileX() == 0 && getTileY() == 0) {
				// rendering of images done
				// check whether new data is to be updated, if yes then recompute
				if (owner.isDirty()) {
					// Changes made during the pass trigger another full pass with the same
					// graphics.
					owner.setDirty(false);
					// rerender
					Display.getCurrent().asyncExec(this);
					// Shows the tiles finished so far.
					owner.repaint();
				} else {
					//stop rendering
					releaseGraphics();
					owner.repaint();
				}
			} else {
				// Render next tile.
				Display.getCurrent().asyncExec(this);
			}
		}
	}

	/**
	 * Set the <code>idle</code> state. If <code>true</code>, rendering actions
	 * will be processed. If <code>false</code> all actions are put to sleep.
	 * 
	 * @param idle
	 *            <code>false</code> to stop rendering, <code>true</code> to resume
	 *            rendering again (or proceed).
	 */
	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	/**
	 * @param tileX
	 *            the tileX to set
	 */
	protected void setTileX(int tileX) {
		this.tileX = tileX;
	}

	/**
	 * @param tileY
	 *            the tileY to set
	 */
	protected void setTileY(int tileY) {
		this.tileY = tileY;
	}

	/**
	 * Start rendering.
	 */
	public void startRender() {
		// Re-entrant calls while a pass is running are ignored.
		if (isIdle() && !isRendering()) {
			this.rendering = true;
			// clear the pending update request
			owner.setDirty(false);
			computeTiling();

			// The buffer is recreated only when the target size changed.
			if (!owner.targetSize.equals(ScrollableFigureBase.getBufferSize(owner)))
				createBuffer();

			// Nothing is drawn for an empty target size.
			if (owner.targetSize.isEmpty())
				return;

			// Mirrored source figures need a right-to-left GC so the buffer matches their
			// orientation.
			this.gc = new GC(ScrollableFigureBase.getBufferImage(owner),
					ScrollableFigureBase.getSourceFigure(owner).isMirrored() ? SWT.RIGHT_TO_LEFT : SWT.NONE);
			this.graphics = new ScaledGraphics2(new AwtPathConverter(this.gc));

			// calculate and assign the new scale factor
			this.graphics.scale(owner.getScale());
			// Scale is applied before translate, so the source's top-left corner lands at the
			// buffer origin.
			this.graphics.translate(owner.getSourceBounds().getLocation().negate());

			// set default properties (fg color, bg color, font) of the graphics device
			Color color = ScrollableFigureBase.getSourceFigure(owner).getForegroundColor();
			if (color != null)
				this.graphics.setForegroundColor(color);
			color = ScrollableFigureBase.getSourceFigure(owner).getBackgroundColor();
			if (color != null)
				this.graphics.setBackgroundColor(color);
			// The render scale is target over source per axis; for example, a target 300 wide over
			// a source 600 wide gives 0.5.
			this.graphics.setFont(ScrollableFigureBase.getSourceFigure(owner).getFont());

			//set the scaling
			owner.setRenderScale(
					(float) owner.targetSize.width / owner.getSourceBounds().width,
					(float) owner.targetSize.height / owner.getSourceBounds().height);

			// set TiledImageRenderer to work
			Display.getCurrent().asyncExec(this);
		}
	}

	/**
	 * Create the buffering resources.
	 */
	private void createBuffer() {
		// The old buffer image is disposed before a new one replaces it.
		if (ScrollableFigureBase.getBufferImage(owner) != null)
			ScrollableFigureBase.getBufferImage(owner).dispose();
		if (!owner.targetSize.isEmpty()) {
			ScrollableFigureBase.setBufferImage(owner, new Image(Display.getDefault(),
					owner.targetSize.width, owner.targetSize.height));
			ScrollableFigureBase.setBufferSize(owner, new Dimension(owner.targetSize));
		} else {
			ScrollableFigureBase.setBufferImage(owner, (Image) null);
			// A 0x0 size equals an empty target, so later starts skip recreating the buffer.
			ScrollableFigureBase.setBufferSize(owner, new Dimension(0,0));
		}
	}

	/**
	 * Releases the GC created for this image
	 */
	public void releaseGraphics() {
		// Cleared first, so a queued run() stops even if disposal throws.
		this.rendering = false;
		if (this.graphics != null) {
			this.graphics.dispose();
			this.graphics = null;
		}
		if (this.gc != null) {
			this.gc.dispose();
			this.gc = null;
		}
	}
}
