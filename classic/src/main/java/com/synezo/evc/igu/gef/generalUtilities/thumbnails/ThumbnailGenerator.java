/*
 * Renders a canvas's draw2d figure into an image of a requested size, one tile at a time, with
 * transparency taken from a mask. start finds the figure, either in the main editor viewer when
 * this canvas is the current one or in an offscreen viewer it builds. It then sets up scaled
 * graphics on a colour image and a mask image. run paints one tile into both and reschedules
 * itself on the display until the last tile is done. Asynchronous generators then hand the result
 * to ThumbnailCache; synchronous ones leave it for the caller to take with applyMaskAlpha before
 * calling stop.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.editPartFactories.ProjectEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.AntialiasedGraphics;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/*
 * Paints a canvas figure tile by tile into a colour image and a mask image.
 */

public class ThumbnailGenerator implements Runnable{

	/**
	 * This is the key colour. The mask is prefilled with it and uses it as background, and
	 * applyMaskAlpha makes every pixel still in this colour transparent.
	 */
	private static final Color maskColor = SWTResourceManager.getColor( 251 , 20 , 135 );

	/**
	 * Default output size, used by the one-argument constructor and by the getSize of both
	 * descriptors.
	 */
	public static int defaultWidth = 100;
	public static int defaultHeight = 100;

	private Image colorImage;
	private Image maskImage;

	/**
	 * Largest tile edge in canvas units. resetTiling splits the canvas into the fewest equal tiles
	 * that fit within this limit.
	 */
	static final int TILE_LIMIT = 256;

	private int tileX, tileY;
	private int tilesAcross, tilesDown;
	private GC colorGc;
	private GC maskGc;
	private AntialiasedGraphics colorGraphics;
	private AntialiasedGraphics maskGraphics;

	private Dimension tileSize;

	/**
	 * Only stop clears this. After that, start and run do nothing, so a stopped generator cannot
	 * be reused.
	 */
	private boolean active = true;

	/**
	 * True from a successful start until the last tile or releaseResources. It decides whether
	 * generate starts fresh or restarts.
	 */
	private boolean running = false;

	private final AbstractCanvas canvas;

	private IFigure figure;

	ScrollingGraphicalViewer viewer;

	/**
	 * Selects syncExec or asyncExec for tile scheduling, and whether the finished image goes to
	 * ThumbnailCache.
	 */
	boolean synchronous;

	private Dimension size;

	public ThumbnailGenerator( AbstractCanvas canvas ) {
		this.canvas = canvas;
		synchronous = false;
		this.size = new Dimension( defaultWidth , defaultHeight );
	}

	public ThumbnailGenerator( AbstractCanvas canvas , boolean synchronous ,
			int width , int height ) {
		this.canvas = canvas;
		this.synchronous = synchronous;
		this.size = new Dimension( width , height );
	}

	/**
	 * Both paths follow the first child of the root edit part three levels down. A figure from the
	 * main viewer needs one more first-child step. A type-specific step then picks the canvas
	 * figure, and any other canvas type yields null.
	 */
	private IFigure findCanvasFigure() {

		boolean viewerCreated = false;

		ScrollingGraphicalViewer viewer = EditorManager.getMainViewer2();

		if ( ! canvas.equals( EditorManager.getCurrentCanvas() )
				|| viewer == null ) {
			createViewer();
			viewerCreated = true;
			viewer = this.viewer;
		}

		IFigure returnedFigure = null;

		if ( viewer != null ) {

			ScalableRootEditPart rootEditPart = (ScalableRootEditPart) viewer
					.getEditPartRegistry().get( LayerManager.ID );

			GraphicalEditPart contentFigurePart = (GraphicalEditPart) rootEditPart
					.getChildren().get( 0 );
			contentFigurePart = (GraphicalEditPart) contentFigurePart
					.getChildren().get( 0 );
			contentFigurePart = (GraphicalEditPart) contentFigurePart
					.getChildren().get( 0 );

			IFigure canvasFigure = contentFigurePart.getFigure();

			if ( ! viewerCreated ) {
				canvasFigure = (IFigure) canvasFigure.getChildren().get( 0 );
			}

			if ( canvas instanceof Screen ) {
				returnedFigure = getScreenFigure( canvasFigure );
			} else if ( canvas instanceof Template ) {
				returnedFigure = getTemplateFigure( canvasFigure );
			} else if ( canvas instanceof CustomComponent ) {
				returnedFigure = getCustomComponentFigure( canvasFigure );
			}
		}

		// An offscreen figure has not been laid out yet. It is given the canvas size and validated
		// before its bounds drive clipping and translation.
		if ( viewerCreated && returnedFigure != null ) {
			returnedFigure.setSize( (int) canvas.getSize().width ,
					(int) canvas.getSize().height );

			returnedFigure.validate();

		}

		return returnedFigure;
	}

	private IFigure getScreenFigure( IFigure canvasFigure ) {
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 1 );
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 1 );
		return canvasFigure;
	}

	private IFigure getTemplateFigure( IFigure canvasFigure ) {
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 1 );
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 0 );
		return canvasFigure;
	}

	private IFigure getCustomComponentFigure( IFigure canvasFigure ) {
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 1 );
		canvasFigure = (IFigure) canvasFigure.getChildren().get( 0 );
		return canvasFigure;
	}

	/**
	 * The viewer lives in a shell that is never opened, so figures are built and laid out without
	 * being shown.
	 */
	private void createViewer() {

		Shell shell = new Shell();
		Composite container = new Composite( shell , SWT.BORDER );
		container.setLayout( new FillLayout() );
		container.setLayoutData( new GridData( SWT.FILL , SWT.FILL , true ,
				true ) );

		viewer = new ScrollingGraphicalViewer();
		viewer.setEditPartFactory( new ProjectEditPartFactory( ) );
		viewer.createControl( container );
		( (FigureCanvas) viewer.getControl() )
				.setHorizontalScrollBarVisibility( FigureCanvas.ALWAYS );
		( (FigureCanvas) viewer.getControl() )
				.setVerticalScrollBarVisibility( FigureCanvas.ALWAYS );

		CanvasModel canvasModel = new CanvasModel();
		canvasModel.setCanvas( canvas );
		viewer.setContents( canvasModel );
	}

	/**
	 * Disposes the shell holding the viewer control. It then clears the field, which run()
	 * uses to tell offscreen figures apart.
	 */
	private void disposeViewer() {
		if ( viewer.getControl() != null
				&& ! viewer.getControl().isDisposed() ) {
			viewer.getControl().getShell().dispose();
		}
		viewer.setContents( null );
		viewer = null;
	}

	protected Dimension getCanvasSize() {
		return new Dimension( (int) canvas.getSize().width ,
				(int) canvas.getSize().height );
	}

	protected Point getFigureLocation() {
		return figure.getBounds().getLocation();
	}

	/**
	 * Requires images created by start and a finished paint. A copy of the colour data gets alpha
	 * 0 wherever the mask pixel equals maskColor and 255 everywhere else. Both images are then
	 * disposed, so this can be called only once per pass.
	 */
	protected ImageData applyMaskAlpha() {
		ImageData colorData = colorImage.getImageData();
		ImageData maskData = maskImage.getImageData();

		for ( int x = 0 ; x < maskData.width ; x ++ ) {
			for ( int y = 0 ; y < maskData.height ; y ++ ) {
				int pixel = maskData.getPixel( x , y );
				RGB pixelRgb = maskData.palette.getRGB( pixel );
				if ( ( maskColor.getRed() == pixelRgb.red )
						&& ( maskColor.getGreen() == pixelRgb.green )
						&& ( maskColor.getBlue() == pixelRgb.blue )	) {
					colorData.setAlpha( x , y , 0 );
				} else {
					colorData.setAlpha( x , y , 255 );
				}
			}
		}

		maskImage.dispose();
		colorImage.dispose();

		return colorData;
	}

	protected void generate() {
		if ( ! running ) {
			start();
		} else {
			restart();
		}
	}

	protected void stop() {
		active = false;
		releaseResources();

		if ( colorImage != null ) {
			colorImage.dispose();
			colorImage = null;
			maskImage.dispose();
			maskImage = null;
			size = null;
		}
	}

	/**
	 * Example: a 600 x 300 canvas gives ceil(600/256) = 3 columns and ceil(300/256) = 2 rows, with
	 * tiles of 200 x 150. Earlier images are disposed so that start can create fresh ones.
	 */
	private void resetTiling() {
		tilesAcross = (int) Math.ceil( (float) getCanvasSize().width
				/ (float) TILE_LIMIT );
		tilesDown = (int) Math.ceil( (float) getCanvasSize().height
				/ (float) TILE_LIMIT );

		tileSize = new Dimension(
				(int) Math.ceil( (float) getCanvasSize().width
						/ (float) tilesAcross ) ,
				(int) Math.ceil( (float) getCanvasSize().height
						/ (float) tilesDown ) );

		tileX = 0;
		tileY = 0;

		if ( colorImage != null ) {
			colorImage.dispose();
			colorImage = null;
			maskImage.dispose();
			maskImage = null;
		}
	}

	private void restart() {
		releaseResources();
		start();
	}

	@Override
	public void run() {

		// Any run still queued after stop, releaseResources or a restart ends here.
		if ( ! active || ! running || colorGraphics == null ) {
			return;
		}

		// When the figure belongs to the main viewer, a different figure for this canvas may now
		// be shown. If so, painting begins again with that figure.
		if ( viewer == null && ! figure.equals( findCanvasFigure() ) ) {
			restart();
			return;
		}

		// The tile bounds are in canvas units, cut off at the canvas edge, then shifted by the
		// figure location into figure coordinates for the clip.
		int y1 = tileY * tileSize.height;
		int y2 = Math.min( ( tileY + 1 ) * tileSize.height ,
				getCanvasSize().height );
		int x1 = tileX * tileSize.width;
		int x2 = Math.min( ( tileX + 1 ) * tileSize.width ,
				getCanvasSize().width );

		Point l = getFigureLocation();
		Rectangle clip = new Rectangle( x1 + l.x , y1 + l.y , x2 - x1 , y2 - y1 );

		colorGraphics.pushState();
		colorGraphics.setClip( clip );
		figure.paint( colorGraphics );
		colorGraphics.popState();

		maskGraphics.pushState();
		maskGraphics.setClip( clip );
		figure.paint( maskGraphics );
		maskGraphics.popState();

		// Tiles advance along a row, then move to the next row. After the last tile both indices
		// return to 0, which marks the pass as complete.
		if ( tileX < tilesAcross - 1 ) {
			tileX ++;
		} else {
			tileX = 0;
			if ( tileY < tilesDown - 1 ) {
				tileY ++;
			} else {
				tileY = 0;
			}
		}
		if ( tileX == 0 && tileY == 0 ) {
			releaseResources();
			// Synchronous callers take the image themselves, so only asynchronous runs store and
			// publish it.
			if ( ! synchronous ) {
				ThumbnailCache.getInstance().storeThumbnail( canvas ,
						applyMaskAlpha() );
				ThumbnailCache.getInstance().publishThumbnail( canvas );
			}
		} else {
			// On the UI thread syncExec runs the next tile at once, so a synchronous pass
			// completes inside generate, while asyncExec queues each tile separately.
			if ( synchronous ) {
				Display.getCurrent().syncExec( this );
			} else {
				Display.getCurrent().asyncExec( this );
			}
		}
	}

	private void start() {
		if ( ! active || running ) {
			return;
		}

		figure = findCanvasFigure();

		if ( figure == null ) {
			releaseResources();
			return;
		}

		running = true;
		resetTiling();

		colorImage = new Image( Display.getDefault() , size.width ,
				size.height );
		maskImage = new Image( Display.getDefault() , size.width ,
				size.height );

		colorGc = new GC( colorImage );
		maskGc = new GC( maskImage );

		ThumbnailMaskGraphics colorSwtGraphics = new ThumbnailMaskGraphics( this ,
				colorGc );
		ThumbnailMaskGraphicsCopy maskSwtGraphics = new ThumbnailMaskGraphicsCopy( this ,
				maskGc );
		colorGraphics = new AntialiasedGraphics( colorSwtGraphics );
		maskGraphics = new AntialiasedGraphics( maskSwtGraphics );

		// One uniform scale keeps the aspect ratio. For example, a 600 x 300 canvas in a 100 x 100
		// image scales by min(0.167, 0.333) = 0.167 and fills 100 x 50.
		double scaleX = (float) size.width / (float) getCanvasSize().width;
		double scaleY = (float) size.height / (float) getCanvasSize().height;

		colorGraphics.scale( Math.min( scaleX , scaleY ) );
		colorGraphics.translate( getFigureLocation().negate() );
		maskGraphics.scale( Math.min( scaleX , scaleY ) );
		maskGraphics.translate( getFigureLocation().negate() );

		Color foreground = figure.getForegroundColor();
		if ( foreground != null ) {
			colorGraphics.setForegroundColor( foreground );
			maskGraphics.setForegroundColor( foreground );
		}

		Color background = figure.getBackgroundColor();
		if ( background != null ) {
			colorGraphics.setBackgroundColor( background );
			maskGraphics.setBackgroundColor( background );
		}

		colorGraphics.setFont( figure.getFont() );
		maskGraphics.setFont( figure.getFont() );

		// This is set after the figure's colours so the mask background is the key colour. Areas
		// filled with it, and the prefilled remainder, become transparent.
		maskGraphics.setBackgroundColor( maskColor );
		maskGc.setBackground( maskColor );
		maskGc.fillRectangle( 0 , 0 , size.width , size.height );

		// Display.getCurrent is null off the UI thread, so start and generate must be called
		// there.
		if ( synchronous ) {
			Display.getCurrent().syncExec( this );
		} else {
			Display.getCurrent().asyncExec( this );
		}
	}

	/**
	 * The colour and mask images are kept, so applyMaskAlpha can still read them after the last
	 * tile.
	 */
	private void releaseResources() {
		running = false;

		if ( colorGc != null ) {
			colorGc.dispose();
			colorGc = null;
			maskGc.dispose();
			maskGc = null;
		}

		if ( colorGraphics != null ) {
			colorGraphics.dispose();
			colorGraphics = null;
			maskGraphics.dispose();
			maskGraphics = null;
		}

		if ( viewer != null ) {
			disposeViewer();
		}
	}

}
