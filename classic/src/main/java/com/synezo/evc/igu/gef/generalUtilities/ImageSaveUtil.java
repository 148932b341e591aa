/*
 * Renders parts of the editor's figure tree into offscreen SWT images, then returns them as
 * ImageData or writes them to disk. The rendering methods mostly share one path. They reach the
 * background and canvas layers through fixed child indices under the viewer's root edit part,
 * validate those figures and paint them through an AwtPathConverter, often wrapped in
 * ScaledGraphics2 for zoom and translation, onto a GC bound to an Image. They then copy out the
 * ImageData and dispose the wrappers, GC and image. Transparency comes from painting over a
 * key-coloured fill and giving every pixel that still shows the key alpha 0. Saving tries
 * convertToAWT with ImageIO first and falls back to SWT's ImageLoader, while scenario diagrams are
 * exported separately through an auxiliary GMF viewer.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ImageContentFigure;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailImageDescriptor;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailImageDescriptor2;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.editParts.FreeformLayerFigure;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioInfo;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.render.clipboard.DiagramImageGenerator;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToImageUtil;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * External utility to save DiagramEditPart contents to an image file.
 */
public class ImageSaveUtil {

    /** Color key to create a mask with the image background and transparencies */
	private static final Color KEY_WHITE = SWTResourceManager.getColor(255, 255, 254);
	
	/** Color key to create a mask with the image background and transparencies */
	private static final Color KEY_PINK  = SWTResourceManager.getColor(251,  20, 135);

	/**
	 * Save the contents of the given viewer to an image.
	 * 
	 * @param viewer source viewer of the image
	 * @param canvas canvas shown in the viewer
	 * @param saveFilePath output file path for the image
	 * @param saveFormat SWT image format (BMP, JPEG, ICO or PNG)
	 * @param configureCanvas not used
	 * @param withDeviceFrame whether the device frame is painted around the canvas
	 * @return true if successful
	 */
	public static boolean save(
			GraphicalViewer viewer,
			AbstractCanvas canvas,
			String saveFilePath,
			int saveFormat,
			boolean configureCanvas,
			boolean withDeviceFrame) {
		// These checks run before the try block, so a failed assertion reaches the caller as an
		// exception instead of turning into a false result. The canvas argument must also be
		// non-null, because both paths below read its size.
		Assert.isNotNull(viewer,      "null viewer passed to ImageSaveUtil::save");	
		Assert.isNotNull(saveFilePath, "null saveFilePath passed to ImageSaveUtil::save");

		// Only BMP, JPEG, ICO and PNG pass, so GIF or TIFF is rejected here. This exception is
		// also thrown outside the try, so the caller sees it rather than a false return.
		if (saveFormat != SWT.IMAGE_BMP && saveFormat != SWT.IMAGE_JPEG
				&& saveFormat != SWT.IMAGE_ICO && saveFormat != SWT.IMAGE_PNG) {
			throw new IllegalArgumentException("Save format not supported");
		}
		try {
			
			// Without a device frame the output is just the canvas area, so the canvas figure is
			// resized to the canvas size before painting. With a frame, the layout the viewer
			// already has is kept.
			if (!withDeviceFrame) {
				Dimension size = new Dimension((int) canvas.getCanvasSize().width,(int) canvas.getCanvasSize().height);
				// A Screen's template can be larger than the screen's own canvas, so each axis
				// takes the larger value. For example, a 320x480 canvas with a 360x400 template
				// gives 360x480, and template content along the right edge is not cut off.
				if (canvas instanceof Screen) {
					Template template = ((Screen)canvas).getTemplate2();
					Dimension templateSize = new Dimension((int) template.getSize().width,(int) template.getSize().height);
					size.width = Math.max(size.width, templateSize.width); 
					size.height = Math.max(size.height, templateSize.height);
				}
				// LayerManager.ID is the registry key of the root edit part, and the cast assumes
				// that root is a MobileCanvasEditPart. A ClassCastException here, or an index
				// error below, is caught and turns into false.
				MobileCanvasEditPart mobileCanvasEP = 
					(MobileCanvasEditPart) viewer.getEditPartRegistry().get(LayerManager.ID);
				
					// The path is root, then child 0 (background layer part), then its child 0,
					// then child 1, whose figure is the canvas. saveEditorContentsAsImage walks
					// the same indices, so both must change together if the edit part tree
					// changes.
					GraphicalEditPart backgroundLayerEP = 
						(GraphicalEditPart) mobileCanvasEP.getChildren().get(0);
					
					GraphicalEditPart backgroundDependantLayerEP = 
						(GraphicalEditPart) backgroundLayerEP.getChildren().get(0);
					
					// Resize the canvas figure to the canvas size.
					IFigure freeformLayer = 
						((GraphicalEditPart) backgroundDependantLayerEP.getChildren().get(1)).getFigure();
					freeformLayer.setSize(new Dimension(size.width, size.height));	
	
				// Validating lays out the children against the new size, so the painting pass sees
				// positions that fit the resized figure.
				freeformLayer.validate();
					
			}
			// Any exception from here on, including a failed file write inside the loader, makes
			// this method return false instead of propagating.
			saveEditorContentsAsImage(viewer, canvas, saveFilePath, saveFormat, withDeviceFrame);
			
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Opens a save dialog that may overwrite an existing file, with the filter narrowed to the
	 * requested format. Any other format, PNG included, keeps the default list of jpeg, bmp and
	 * ico patterns.
	 */
	private static String getSaveFilePath(Shell shell, GraphicalViewer viewer, int saveFormat) {
		PFileDialog fileDialog = new PFileDialog(shell, SWT.SAVE, shell.getLocation());
		fileDialog.setOverwrite(true);
		String[] filterExtensions = {"*.jpeg", "*.bmp", "*.ico"};
		if (saveFormat == SWT.IMAGE_BMP) {
			filterExtensions = new String[]{"*.bmp"};
		} else if (saveFormat == SWT.IMAGE_JPEG) {
			filterExtensions = new String[]{"*.jpeg"};
		} else if (saveFormat == SWT.IMAGE_ICO) {
			filterExtensions = new String[]{"*.ico"};
		}
		fileDialog.setFilterExtensions(filterExtensions);
		return fileDialog.open();
	}

	/**
	 * Paints the image in stacked passes, where each later pass draws over the earlier ones: the
	 * device frame from the mobile layer, then (after shifting by the device offset) the
	 * background layer, then the canvas through a zoomed graphics, and last the top layer. The
	 * result is written as a single frame, and failures propagate to save().
	 */
	private static void saveEditorContentsAsImage(GraphicalViewer viewer, AbstractCanvas canvas, String saveFilePath,
			int saveFormat, boolean withDeviceFrame) {
		MobileCanvasEditPart mobileCanvasEP = 
			(MobileCanvasEditPart) viewer.getEditPartRegistry().get(LayerManager.ID);
		// This follows the same child indices as save(): root, child 0, child 0, child 1. The cast
		// to FreeformLayerFigure further down relies on this figure's type.
		IFigure canvasFig = ((GraphicalEditPart) ((GraphicalEditPart) ((GraphicalEditPart) mobileCanvasEP.getChildren().get(0))
				.getChildren().get(0)).getChildren().get(1)).getFigure();
		// With a frame, the whole root figure is validated so the mobile layer and canvas
		// positions are current. Without one, save() has already resized and validated the canvas
		// figure.
		if (withDeviceFrame)
			mobileCanvasEP.getFigure().validate();
		canvasFig.validate();
		
		// A copy is taken so that clipping and scaling below never alter the figure's own bounds.
		Rectangle bounds = canvasFig.getBounds().getCopy();
		if (withDeviceFrame) {
			// figures placed at negative coordinates are cut off
			if (bounds.x < 0) {
				// For example, x = -20 with width 340 becomes x = 0 with width 320. Only the part
				// right of the origin is kept, and the same applies vertically.
				bounds.width += bounds.x;
				bounds.x = 0;
			}
			if (bounds.y < 0) {
				bounds.height += bounds.y;
				bounds.y = 0;
			}
		}
		// SWT refuses to create an Image with a zero dimension, so an empty canvas falls back to a
		// 10x10 image instead of throwing.
		if (bounds.width == 0 || bounds.height == 0) {
			bounds.width = 10;
			bounds.height = 10;
		}
		
		EVCProjectModel projectModel = EditorManager.getEditor(EditorType.USER_INTERFACE).getEVCProjectModel();
		// The simulation scale is a percentage, so 150 gives zoom 1.5. Zero or a negative scale
		// leaves the zoom at 1.0.
		double scale = projectModel.getSimulationSettings().getScale();
		double zoom = 1.0;
		if (scale > 0.0)
			zoom = scale / 100.0;
		// Draw2d's Rectangle.scale works in place and returns the same object, so bounds and
		// scaledBounds are one rectangle from here on. At zoom 1.5, x, y, width and height are all
		// multiplied: 320x480 becomes 480x720.
		Rectangle scaledBounds = bounds.scale(zoom);
		
		Image image;
		// A frame is drawn only when the caller asked for one and the simulation device is not
		// WEB. In that case the image size comes from DeviceFrameUtils; otherwise it is the scaled
		// canvas size.
		if (!projectModel.getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) && withDeviceFrame) {
			image = new Image(null,
					DeviceFrameUtils.computeFrameSize(scaledBounds, projectModel.getSimulationSettings().getApiSimulationDevice(),
							canvas.getOrientation2(), (int) canvas.getCanvasSize().width, (int) canvas.getCanvasSize().height));
		} else {
			image = new Image(null, scaledBounds.width, scaledBounds.height);
		}
		// Every painting pass goes through this one converter wrapping the GC, so all layers land
		// on the same image.
		GC gc = new GC(image);
		AwtPathConverter graphics = new AwtPathConverter(gc);
		
		IFigure mobileLayer = LayerManager.Helper.find(mobileCanvasEP).getLayer("Mobile Layer");
		if (mobileLayer != null && withDeviceFrame) {
			try {
				// If building the frame throws IOException, the frame is skipped and the rest of
				// the image is still painted and saved.
				DeviceFrameUtils.buildDeviceFrame(mobileLayer, projectModel.getSimulationSettings().getApiSimulationDevice(), canvas.getOrientation2(),
						(int) canvas.getCanvasSize().width, (int) canvas.getCanvasSize().height);
				DeviceFrameUtils.expandToFrame(scaledBounds, projectModel.getSimulationSettings().getApiSimulationDevice(),
						canvas.getOrientation2(), (int) canvas.getCanvasSize().width, (int) canvas.getCanvasSize().height);
				mobileLayer.validate();
				mobileLayer.paint(graphics);
			} catch (IOException e) {
			}
		}
		
		// The offset moves the origin so the canvas lands inside the frame. The translation is
		// divided by zoom: an offset of 40 at zoom 2.0 shifts by 20.
		Point offset = new Point(0, 0);
		if (withDeviceFrame) {
			offset = DeviceFrameUtils.getDeviceOffset(projectModel.getSimulationSettings().getApiSimulationDevice(), canvas.getOrientation2());
			graphics.translate((int) (offset.x / zoom), (int) (offset.y / zoom));
		}
		
		IFigure backgroundLayer = LayerManager.Helper.find(mobileCanvasEP).getLayer("Background Layer");
		if (backgroundLayer != null) {
			// The background defaults to the scaled canvas size. With a frame it uses the unscaled
			// canvas size, swapped for landscape, so a 320x480 canvas becomes 480x320.
			int width = scaledBounds.width;
			int height = scaledBounds.height;
			if (withDeviceFrame) {
				width = (int) canvas.getCanvasSize().width;
				height = (int) canvas.getCanvasSize().height;
				if (canvas.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
					int swap = width;
					width = height;
					height = swap;
				}
			}
			((FreeformLayer) backgroundLayer).setFreeformBounds(new Rectangle(0, 0, width, height));
			// a screen of the project model keeps its style, no classic look: the layer keeps its own colour
			if (canvas.getLookNFeel() != null)
			backgroundLayer.setBackgroundColor(ResourceManager.getColor(
					canvas.getLookNFeel().getBackgroundStyle().getBackgroundColor().getRed(),
					canvas.getLookNFeel().getBackgroundStyle().getBackgroundColor().getGreen(),
					canvas.getLookNFeel().getBackgroundStyle().getBackgroundColor().getBlue()));
			// An opaque layer fills its bounds with its background colour when painted, which
			// gives the canvas a solid base instead of leaving whatever the new image held.
			backgroundLayer.setOpaque(true);
			backgroundLayer.validate();
			backgroundLayer.paint(graphics);
		}
		
		// Only the canvas is painted through the scaling wrapper. The frame, background and top
		// layer go through the plain graphics at their own size.
		ScaledGraphics2 scaledGraphics = new ScaledGraphics2(graphics);
		scaledGraphics.scale(zoom);
		((FreeformLayerFigure) canvasFig).setFreeformBounds(new Rectangle(0, 0,
				scaledBounds.width - scaledBounds.x, scaledBounds.height - scaledBounds.y));
		canvasFig.paint(scaledGraphics);
		
		// The root contents figure is cast to ClippingBoundary and its layer at index 2 is painted
		// last, so it covers the canvas. It is stretched to the scaled bounds first.
		IFigure topLayer = ((ClippingBoundary) ((GraphicalEditPart) mobileCanvasEP.getContents()).getFigure()).getLayer(2);
		if (topLayer != null) {
			topLayer.setBounds(scaledBounds);
			topLayer.validate();
			topLayer.paint(graphics);
		}
		
		// The saved file holds exactly one frame taken from the finished image. ImageLoader.save
		// throws on a write failure, and save() catches that.
		ImageData[] imageDatas = new ImageData[1];
		imageDatas[0] = image.getImageData();
		ImageLoader loader = new ImageLoader();
		loader.data = imageDatas;
		loader.save(saveFilePath, saveFormat);
		
		// Each wrapper is released before the GC it draws with, and the GC before the image it is
		// bound to.
		graphics.dispose();
		gc.dispose();
		image.dispose();
	}

	/**
	 * Paint the given figure and save its contents as a PNG image.
	 * 
	 * @param figure figure to paint
	 * @param viewer viewer containing the figure
	 * @param saveFilePath output file path for the image
	 * @return true if an error occurred
	 */
	public static boolean saveEditPartAsImage(IFigure figure, GraphicalViewer viewer, String saveFilePath) {
		
		// The return value is inverted compared with save(): true here means something went wrong.
		boolean error = false;
		MobileCanvasEditPart mobileCanvasEP = 
			(MobileCanvasEditPart) viewer.getEditPartRegistry().get(LayerManager.ID);
		
		
		// createImageForParts gives null when painting threw, which is handled as the first error
		// case below.
		ImageData imageData = createImageForParts(figure, mobileCanvasEP);
		
		ImageLoader loader= new ImageLoader();
		loader.data = new ImageData[]{imageData};
		// A null image produces both a user warning and an error report carrying a synthetic
		// NullPointerException. A failed write only shows the warning.
		if (imageData == null) {
			error = true;
			MessageDialog2.showWarning(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", //$NON-NLS-1$
					Messages2.getMessage("SaveEditPartAsImage.error2")); // $NON-NLS-1$
			ErrorReporter.reportError(new NullPointerException("ImageData == null"),
					ErrorReportMode.ONLY_SEND_REPORT);
		} else {
			try {
				// The output is always PNG, whatever suffix the path has.
				loader.save(saveFilePath, SWT.IMAGE_PNG);
			} catch (Exception ex) {
				error = true;
				MessageDialog2.showWarning(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", //$NON-NLS-1$
						Messages2.getMessage("SaveEditPartAsImage.error")); // $NON-NLS-1$
			}
		}
		return error;
	}
	
	/**
	 * Saves an screenshot of a part of the user interface to a file.
	 * @param lookNFeel LookNFeel of the UI part.
	 * @param gl GraphicalLook of the UI part.
	 * @param saveFilePath The file path to save the screenshot to.
	 */
	public static void saveLookNFeelAsImage(LookNFeel lookNFeel, GraphicalLook gl, String saveFilePath)
	{
		// createImageForLookNFeel returns null when painting fails. saveImage then fails
		// converting, falls back to the SWT writer, and that failure is only logged.
		ImageData imageData = createImageForLookNFeel(lookNFeel, gl);
		saveImage(imageData, saveFilePath);
	}

	public static void saveBackgroundDataListAsImage(LnFListado lnfList, DataList dataList, BackgroundStyle backgroundStyle, String saveFilePath)
	{
		// Same flow as saveLookNFeelAsImage. The data-list variant passes no border style, so no
		// rounded-corner alpha is written.
		ImageData imageData = createImageForDataList(lnfList, dataList, backgroundStyle);
		saveImage(imageData, saveFilePath);
	}
	
	/**
	 * The format is chosen from the path suffix, and the check is case-sensitive: "shot.JPG" or an
	 * unknown suffix is written as PNG. Any failure is logged and swallowed, so callers get no
	 * signal.
	 */
	public static void saveImageSWT(ImageData imageData, String saveFilePath)
	{
		try
		{
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[]{imageData};
			if (saveFilePath.endsWith(".jpg") || saveFilePath.endsWith(".jpeg")) //$NON-NLS-1$ //$NON-NLS-2$
				loader.save(saveFilePath, SWT.IMAGE_JPEG);
			else if (saveFilePath.endsWith(".gif")) //$NON-NLS-1$
				loader.save(saveFilePath, SWT.IMAGE_GIF);
			else if (saveFilePath.endsWith(".bmp")) //$NON-NLS-1$
				loader.save(saveFilePath, SWT.IMAGE_BMP);
			else if (saveFilePath.endsWith(".tif") || saveFilePath.endsWith(".tiff")) //$NON-NLS-1$ //$NON-NLS-2$
				loader.save(saveFilePath, SWT.IMAGE_TIFF);
			else
				loader.save(saveFilePath, SWT.IMAGE_PNG);
		}
		catch(Exception e)
		{
			GefUtilities.prototyperLogger.error("The image " + saveFilePath //$NON-NLS-1$
					+ " couldn't be saved succesfully"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Saves the given image to a file.
	 * @param imageData The image to save.
	 * @param saveFilePath The file path to save the image at.
	 */
	public static void saveImage(ImageData imageData, String saveFilePath)
	{
		// The AWT writer is tried first. Any exception, whether in conversion or in ImageIO, falls
		// back to the SWT ImageLoader writer with the same path.
		try {
			BufferedImage bi = convertToAWT(imageData);
			saveImage(bi, saveFilePath);
		} catch(Exception e) {
			saveImageSWT(imageData, saveFilePath);
		}
	}
	
	/**
	 * Suffix checks are case-sensitive, and anything not matched is written as PNG. ImageIO.write
	 * returns false instead of throwing when no writer accepts the image, and that result is not
	 * checked, so such a case neither throws nor reaches the SWT fallback.
	 */
	public static void saveImage(BufferedImage bi, String saveFilePath) throws Exception
	{		    
		File outputfile = new File(saveFilePath);

	    if (saveFilePath.endsWith(".jpg") || saveFilePath.endsWith(".jpeg")) { //$NON-NLS-1$ //$NON-NLS-2$
		    ImageIO.write(bi,"jpg",outputfile); //$NON-NLS-1$
	    } else if (saveFilePath.endsWith(".gif")) //$NON-NLS-1$
	    {
	    	try
	    	{
		    	// If GIF writing throws, PNG data is written to the same .gif path.
		    	ImageIO.write(bi,"gif",outputfile);	
	    	}catch(Exception e)
	    	{
	    		ImageIO.write(bi,"png",outputfile); //$NON-NLS-1$
	    	}
	    } else if (saveFilePath.endsWith(".bmp")) //$NON-NLS-1$
		    ImageIO.write(bi,"bmp",outputfile);	 //$NON-NLS-1$
		    else {
		    ImageIO.write(bi,"png",outputfile); //$NON-NLS-1$
	    }
	}

	
	/**
	 * Returns null when reading fails. ImageIO.read also returns null for a file whose format no
	 * reader recognises.
	 */
	public static BufferedImage readImage(String imgPath) {
		BufferedImage bi = null;
		try {
			bi = ImageIO.read(new File(imgPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bi;
	}

	/**
	 * Returns an image screenshot of the given DataList that can be used as its background.
	 * @param lnfList LooknFeel for the list.
	 * @param dataList DataList to capture.
	 * @param bgStyle BackgroundStyle of the list.
	 * @return The screenshot of the given DataList that can be used as its background.
	 */
	public static ImageData createImageForDataList(LnFListado lnfList, DataList dataList, BackgroundStyle bgStyle)
	{
		// Passing null as the border style means the rounded-corner alpha pass is never run for
		// data lists. The size comes from the data row's look, not from the list's own look.
		return createImageForLookNFeel(lnfList, dataList, bgStyle, null, dataList.getDataRow().getLookNFeel().getDimensionStyle());
	}
	
	/**
	 * Returns an image screenshot of the user interface element
	 * associated to the given LooknFeel.
	 * @param lookNFeel LooknFeel to capture.
	 * @param gl GraphicalLook of the UI element to capture.
	 * @return The screenshot of the UI element.
	 */
	public static ImageData createImageForLookNFeel(LookNFeel lookNFeel, GraphicalLook gl)
	{
		// All three styles come from the same LookNFeel, unlike the data-list path, which mixes
		// styles from different sources.
		return createImageForLookNFeel(lookNFeel, gl, lookNFeel.getBackgroundStyle(), lookNFeel.getBorderStyle(), lookNFeel.getDimensionStyle());
	}
	
	/**
	 * Returns an image screenshot of the user interface element
	 * associated to the given LooknFeel.
	 * @param lookNFeel LooknFeel to capture.
	 * @param gl GraphicalLook of the UI element to capture.
	 * @return The screenshot of the UI element, or null if it could not be painted.
	 */
	private static ImageData createImageForLookNFeel(LookNFeel lookNFeel, GraphicalLook gl, BackgroundStyle bgStyle, BorderStyle boStyle, DimensionStyle diStyle)
	{
		//The figure to generate the image from.
		AttributeFormFigure figure = new AttributeFormFigure(null);
		// Image content needs its own figure type, which replaces the plain form figure before any
		// bounds or styles are applied.
		if(gl instanceof ImageContent)
			figure = new ImageContentFigure(gl);

		//Set the image bounds.
		figure.setBounds(new Rectangle(0, 0,
				(int) diStyle.getWidth(),
				(int) diStyle.getHeight()));
		
		// A canvas item group is sized by its canvas, overriding the width and height just taken
		// from the dimension style.
		if(gl instanceof ItemGroup && ((ItemGroup)gl).isCanvas()){
			EVCDimension size = new EVCDimension(((AbstractCanvas)(((ItemGroup) gl).getItem())).getCanvasSize());
			figure.setBounds(new Rectangle(0, 0, size.width, size.height));
		}
		
		//Set up the background style.
		if(bgStyle != null)
			FigureStyleUtil.applyBackgroundStyle(figure, bgStyle);

        //Set up the border style.
        if(boStyle != null)
        	if(boStyle.isRounded())
        		FigureStyleUtil.applyBorderStyle(figure, boStyle);

		//Paint the image.
        try
		{
        	// A zero width or height makes SWT throw IllegalArgumentException here, which the
        	// catch below turns into a null result.
        	Image image = new Image(Display.getDefault(),
					  figure.getBounds().width,
					  figure.getBounds().height);
			GC gc = new GC(image);
			AwtPathConverter graphics = new WhiteColorMaskGraphics(gc);
			figure.paint(graphics);
			ImageData imageData = image.getImageData();
			
			
			//write alpha info to the image for rounded elements 
			if(boStyle != null && boStyle.isRounded())
			{
				// SWT's setAlpha allocates a zero-filled alpha array on first use. Every pixel
				// that matches the key is therefore left at alpha 0, and only the others are set
				// to 255.
				for(int x = 0 ; x<imageData.width ; x++)
				{
					for(int y=0 ; y < imageData.height ; y++)
					{						
						int pixel = imageData.getPixel(x, y);
						
						// The key value compared with the raw pixel differs by platform, because
						// on Mac the background key is read back as white.
						int colorKeyint = -256;
						
						// on Mac the background key pixel is read back as white
						if(GefUtilities.macPlatform)
							colorKeyint = 	0x00ffffff;	// white
						if( pixel != colorKeyint )
							imageData.setAlpha(x, y, 255);
					}
				}
			}
			
			graphics.dispose();
			gc.dispose();
			image.dispose();
			return imageData;
		}
		catch(Error err)
		{
			return null;
		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			// The figure's image is released in every case: on success, on an Error or on an
			// Exception.
			figure.disposeImage();
		}
	}
	
	/**
	 * Paints a live figure at the image origin and builds alpha from a second pass over a
	 * key-coloured image. It returns the ImageData, or null when painting threw before the pixels
	 * were read. The figure's location is restored even on failure, because both catches swallow
	 * the problem.
	 */
	public static ImageData createImageForParts(IFigure figure, MobileCanvasEditPart mobileCanvasEP)
	{
		ImageData imageData = null;
		
		
		// some "layout pre-treatment"
		figure.getParent().getLayoutManager().layout(figure.getParent());
		
		// paint the figure at the origin; its location is restored afterwards
		Point locationOriginal = figure.getBounds().getLocation();
		// Painting at 0,0 makes the figure's top-left corner the image's top-left corner.
		figure.setLocation(new Point (0,0));

        //Paint the image.
        try
		{
			Image image = new Image(Display.getDefault(),
					  figure.getBounds().width,
					  figure.getBounds().height);
			// The second image serves only as a mask source: its pixels decide transparency, and
			// its colours are discarded.
			Image background = new Image(Display.getDefault(),
					  figure.getBounds().width,
					  figure.getBounds().height);
			GC gc = new GC(image);
			GC gcBkg = new GC(background);
			
			AwtPathConverter graphics = new BorderFillGraphics(gc);
			AwtPathConverter graphics2 = new BorderRectGraphics(gcBkg);
			
			// image pink backg
			gcBkg.setBackground(KEY_PINK);
			// After the second pass, any pixel still exactly KEY_PINK was never touched by the
			// figure.
			gcBkg.fillRectangle(0, 0, figure.getBounds().width, figure.getBounds().height);
			
			figure.paint(graphics);
			figure.paint(graphics2);
			
			imageData = image.getImageData();
			ImageData imageData2 = background.getImageData();
			
			// pixels still showing the key color become transparent
			int pixel = 0;
			RGB rgb = null;
			// Alpha is read from the mask image but written onto the first image, so colours come
			// from one pass and coverage from the other. palette.getRGB maps both direct and
			// indexed pixels to RGB before the compare.
			for(int x = 0 ; x<imageData2.width ; x++)
			{
				for(int y=0 ; y < imageData2.height ; y++)
				{	
					pixel = imageData2.getPixel(x, y);
					rgb  = imageData2.palette.getRGB(pixel);
										
					if(KEY_PINK.getRed() == rgb.red &&
							KEY_PINK.getGreen() == rgb.green &&
							KEY_PINK.getBlue() == rgb.blue) {
						imageData.setAlpha(x, y, 0);
					} else {
						imageData.setAlpha(x, y, 255);
					}
				}
			}
			
			graphics2.dispose();
			gcBkg.dispose();
			background.dispose();
			
			graphics.dispose();
			gc.dispose();
			image.dispose();
		}
		catch(Error err)
		{
		}
		catch(Exception ex)
		{
		}

		figure.setLocation(locationOriginal);
		
		// Returns null only if something threw before the pixels were read. A failure after that
		// point still returns the partly processed data.
		return imageData;
	}
	
	
	/**
	 * Takes the container-to-image ratio on each axis and keeps the smaller one, capped at
	 * maxZoom. For example, a 200x100 image in a 100x100 container with maxZoom 10 gives 0.5 and
	 * 1.0, so 0.5.
	 */
	public static double getFitXZoomLevel(Dimension imageSize,
			Dimension containerSize, double maxZoom) {
		
			double zoomX = 1.0*containerSize.width/imageSize.width;
			double zoomY = 1.0*containerSize.height/imageSize.height;
			
			return Math.min(Math.min(zoomX, maxZoom), 
					Math.min(zoomY, maxZoom));
	}	
	
	/**
	 * Paints only the background style of the canvas at the requested size, with no child figures.
	 */
	public static ImageData getBackgroundScreenShot(AbstractCanvas canvas,
			int width, int height)
	{
		BackgroundStyle bs = null;
		EVCDimension canvasSize = new EVCDimension(canvas.getSize());
		if(canvas instanceof Screen)
		{
			// A Screen whose own background is hidden borrows its template's background instead.
			bs = canvas.getLookNFeel().getBackgroundStyle();
			if (!bs.isVisible())
			{
				bs = ((Screen)canvas).getTemplate2().getLookNFeel().getBackgroundStyle();
			}
			// The canvas size is stretched to the template size on each axis, in the same way
			// save() does.
			EVCDimension templateSize = ((Screen)canvas).getTemplate().getSize();
			if(templateSize.width>canvasSize.width)
				canvasSize.width = templateSize.width;
			if(templateSize.height >canvasSize.height)
				canvasSize.height = templateSize.height;
		}
		else
		{
			bs = canvas.getLookNFeel().getBackgroundStyle();
		}
		
		double zoom = Math.max(canvasSize.width, canvasSize.height);
		if(zoom < 100)
			zoom = 100;
		
    	// A fresh, detached figure carries the style, so nothing in the live editor is touched.
    	AttributeFormFigure bkgrFig = new AttributeFormFigure(null);
       	FigureStyleUtil.applyBackgroundStyle(bkgrFig, bs);
		bkgrFig.setBounds(new Rectangle(0, 0,width,height));

		Image imageSmall = null;
        AwtPathConverter gsAWT = null;
        ScaledGraphics2 gs2 = null;
		GC gc = null;
		try{
			imageSmall = new Image(Display.getDefault(), width,height);
			gc = new GC(imageSmall);
			gsAWT = new AwtPathConverter(gc);
			gs2 = new ScaledGraphics2(gsAWT);
			
	        bkgrFig.paint(gs2);
	        bkgrFig.disposeImage();
	        // getImageData returns an independent copy, so the finally block can dispose the image
	        // after the value is taken.
	        return imageSmall.getImageData();
		} catch(java.lang.Error e)
		{
			return null;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
		finally
		{
			// Resources are released in reverse order of creation, and only those that were
			// actually created before a failure.
			if(gs2 != null) gs2.dispose();
			if(gsAWT != null) gsAWT.dispose();
			if(gc != null) gc.dispose();
			if(imageSmall != null) imageSmall.dispose();
		}
	}
		
	public static ImageData getCanvasScreenshot(AbstractCanvas canvas, int w, int h)
	{
		FixedSizeCanvasThumbnail image = new FixedSizeCanvasThumbnail(canvas, w, h);
		return ((ThumbnailImageDescriptor)image).getImageData();
	}
	
	/**
	 * Screens get their thumbnail at the requested size. Any other model is cut from the live
	 * canvas with a 10-pixel margin.
	 */
	public static ImageData getEventScreenshot(AbstractModel event, int w, int h)
	{
		if(event instanceof Screen)
		{
			FixedSizeImageThumbnail image = new FixedSizeImageThumbnail((Screen)event, w, h);
			return ((ThumbnailImageDescriptor2)image).getImageData();
		}
		else
		{
			return getSnapshot(event, w, h, 10);
		}
	}
	
	/**
	 * Cuts the area around a model element out of the current canvas viewer, padded by the margin
	 * and stretched to the width-to-height ratio of the output image. Returns null when no canvas
	 * viewer is open.
	 */
	public static ImageData getSnapshot(AbstractModel event, int width, int height, int margin)
	{
		ImageData imageData = null;
		
		NavigationViewer diagramViewer = EditorManager.getCanvasViewer();
		if (diagramViewer != null) {
			
			MobileCanvasEditPart mobileCanvasEP = 
				(MobileCanvasEditPart) diagramViewer.getEditPartRegistry().get(LayerManager.ID);
			
			GraphicalEditPart backgroundLayerEP = 
				(GraphicalEditPart) mobileCanvasEP.getChildren().get(0);
			
			GraphicalEditPart backgroundDependantLayerEP = 
				(GraphicalEditPart) backgroundLayerEP.getChildren().get(0);

			// This reaches the canvas through figures rather than edit parts: the dependant
			// layer's figure, then its first child, then that child's child 1.
			IFigure freeformFig = backgroundDependantLayerEP.getFigure();
			IFigure figure = (IFigure) freeformFig.getChildren().get(0);
			freeformFig = (IFigure)figure.getChildren().get(1);
			
			IFigure canvasFig = freeformFig;
			
			
			// some "layout pre-treatment"
			mobileCanvasEP.getFigure().getParent().validate();

			
			Rectangle bounds = null;
 			if(event instanceof GraphicalLook){
				GraphicalLook obj = (GraphicalLook) event;
				
				if(obj instanceof ItemGroup && ((ItemGroup)obj).isCanvas())
				{
					EVCDimension size = new EVCDimension(obj.getSize());
					bounds = new Rectangle(0, 0,
							   			   size.width,
							   			   size.height);
				}
				else
				{
					// The element's position is relative to its parent, and Utils turns it into
					// canvas coordinates.
					EVCPoint pt = new EVCPoint(obj.getPosition());
					Utils.calculateAbsolutePosition(pt, obj);
					// A Tab has no size of its own that is used here, so its tab group's size is
					// taken.
					if(event instanceof Tab)
					{
						bounds = new Rectangle(
								pt.x,
								pt.y,
								(int) ((Tab)event).getItemTabGroup().getSize().width,
								(int) ((Tab)event).getItemTabGroup().getSize().height);
					}
					else
					{
						bounds = new Rectangle(
								pt.x,
								pt.y,
								   (int) obj.getSize().width,
								   (int) obj.getSize().height);
					}
				}
			}			

 			// add the margin and stretch the bounds to the image proportions
 			if(bounds.height >= bounds.width)
			{
				// For example, with bounds (50,40) 100x200, a 160x90 output and margin 10: y
				// becomes 30 and height 220. _w is 220*160/90 = 391 in integer division, x becomes
				// (int)(50-145.5) = -95, and width becomes 391.
				bounds.y = bounds.y - margin;
				bounds.height = bounds.height + 2*margin;
				int _w = bounds.height * width / height;
				bounds.x = (int) (bounds.x - ((float)_w - bounds.width)/2);
				bounds.width = _w;
			}
			else
			{
				bounds.x = bounds.x - margin;
				bounds.width = bounds.width + 2*margin;
				int _h = bounds.width * height / width;
				bounds.y = (int) (bounds.y - ((float)_h - bounds.height)/2);
				bounds.height = _h;
			}
			
			// The root edit part is passed as the ZoomableRootEditPart parameter, where it is used
			// to look up the background layer.
			imageData = getEventImageData(event, canvasFig, diagramViewer,
					mobileCanvasEP, bounds, width, height);
				
			return imageData;
		}
		return null;
	}
	
	private static ImageData getEventImageData(AbstractModel event,
			IFigure canvasFig,
			NavigationViewer diagramViewer,
			ZoomableRootEditPart rootEP,
			Rectangle bounds, int width, int height)
	{
		try
		{
			// The output always has the requested size, and the marked area is scaled to fit it
			// with a zoom of at most 10.
			Image image1 = new Image(Display.getDefault(), width, height);
			GC gc = new GC(image1);
			AwtPathConverter cgs = new AwtPathConverter(gc);
			ScaledGraphics2 ggs = new ScaledGraphics2(cgs);
			ggs.scale(getFitXZoomLevel(new Dimension(bounds.width, bounds.height), 
					new Dimension(width, height), 10));
			
			// The template's top and left border widths shift the view further. For example,
			// bounds.x = 20 with a left border of 5 translates by -25.
			int topBorder = 0;
			int leftBorder = 0;
			if(event instanceof GraphicalLook)
			{	
				Screen screen = null;
				// A Screen is used directly. For any other element, the screen is taken from the
				// canvas of its parent item group, when that canvas is a Screen.
				if(event instanceof Screen)
				{
					screen = (Screen) event;
				}else if (((GraphicalLook) event).getParentItemGroup().getCanvasObject() instanceof Screen) {
					screen = (Screen) ((GraphicalLook) event).getParentItemGroup().getCanvasObject();
				}
				if(screen != null)
				{
					Template tpl = screen.getTemplate2();
					if (tpl != null) {
						BorderStyle bStyle = tpl.getItemGroup().getLookNFeel().getBorderStyle();
						if (bStyle != null) {
							topBorder += bStyle.getTopWidth();
							leftBorder += bStyle.getLeftWidth();
						}
					}
				}
			}
			
			ggs.translate(-bounds.x-leftBorder, -bounds.y-topBorder);

			IFigure backgroundLayer = (LayerManager.Helper.find(rootEP)).getLayer("Background Layer");
			if(backgroundLayer != null)
				backgroundLayer.paint(ggs);
			// The background layer is painted before the canvas so that the canvas content lies on
			// top of it.
			canvasFig.paint(ggs);

			ImageData imageData = image1.getImageData();
			ggs.dispose();
			cgs.dispose();
			gc.dispose();
			image1.dispose();
			return imageData;
		} catch(java.lang.Error e)
		{
			return null;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}

	
	/**
	 * Returns an image of the given element and its surroundings, clipped to an ellipse.
	 * @param gLook element to capture
	 * @param diagramViewer viewer to paint from; the canvas viewer if null
	 * @param width width of the image
	 * @param height height of the image
	 * @return the image, or null if it could not be painted
	 */
	public static ImageData getExpressionImage(GraphicalLook gLook, ScrollingGraphicalViewer diagramViewer,int width, int height) {
		// Delegates with a zero offset, which suits an element inside a main item group that
		// starts at the origin.
		return getExpressionImage(gLook, diagramViewer, width, height, new Point(0, 0));
	}

	/**
	 * As above, with the element's bounds moved by the offset (a main item group always starts at
	 * the origin).
	 */
	public static ImageData getExpressionImage(GraphicalLook gLook, ScrollingGraphicalViewer diagramViewer,int width, int height,
			Point offset) {
		// Falls back to the open canvas viewer, and returns null if there is none either.
		if (diagramViewer == null)
			diagramViewer = EditorManager.getCanvasViewer();
		if (diagramViewer != null) {
		
			MobileCanvasEditPart mobileCanvasEP = 
				(MobileCanvasEditPart) diagramViewer.getEditPartRegistry().get(LayerManager.ID);
			
			GraphicalEditPart backgroundLayerEP = 
				(GraphicalEditPart) mobileCanvasEP.getChildren().get(0);
			
			GraphicalEditPart backgroundDependantLayerEP = 
				(GraphicalEditPart) backgroundLayerEP.getChildren().get(0);

			IFigure freeformFig = backgroundDependantLayerEP.getFigure();
			IFigure figure = (IFigure) freeformFig.getChildren().get(0);
			freeformFig = (IFigure)figure.getChildren().get(1);
			
			Rectangle bounds = null;
 			
			// A canvas item group covers the whole canvas from the origin, and the offset is not
			// applied to it.
			if(gLook instanceof ItemGroup && ((ItemGroup)gLook).isCanvas())
			{
				EVCDimension size = new EVCDimension(gLook.getSize());
				bounds = new Rectangle(0, 0,
						   			   size.width,
						   			   size.height);
			}
			else
			{
				// An item group wrapping a tab group is replaced by its tab, which is then sized
				// by its tab group below.
				if(gLook instanceof ItemGroup && ((ItemGroup)gLook).getItem() instanceof ItemTabGroup)
				{
					gLook = ((ItemTabGroup)((ItemGroup)gLook).getItem()).getTab();
				}
				EVCPoint pt = new EVCPoint(gLook.getPosition());
				Utils.calculateAbsolutePosition(pt, gLook);
				if(gLook instanceof Tab)
				{
					bounds = new Rectangle(
							pt.x + offset.x, 
							pt.y + offset.y,
							(int) ((Tab)gLook).getItemTabGroup().getSize().width,
							(int) ((Tab)gLook).getItemTabGroup().getSize().height);
				}
				else
				{
					bounds = new Rectangle(
							pt.x + offset.x, 
							pt.y + offset.y,
							   (int) gLook.getSize().width,
							   (int) gLook.getSize().height);
				}
			}
 			
 			// The same aspect stretch as getSnapshot, but with a fixed margin of 30. The product
 			// before the division is integer arithmetic. For example, height 100 becomes 160; with
 			// a 120x80 output, 160*120/80 = 240, minus a width of 50 leaves 190, so x moves left
 			// by 95 and width becomes 240.
 			final int marg = 30;
			if(bounds.height >= bounds.width)
			{
				bounds.y = bounds.y - marg;
				bounds.height = bounds.height +2*marg;
				float width__ = bounds.height * width / height;
				width__ = width__ - bounds.width;
				bounds.x = (int) (bounds.x - width__/2);
				bounds.width = (int) (bounds.width + width__);
			}
			else
			{
				bounds.x = bounds.x - marg;
				bounds.width = bounds.width+2*marg;
				float height__ = bounds.width * height / width;
				height__ = height__ - bounds.height;
				bounds.y = (int) (bounds.y - height__/2);
				bounds.height = (int) (bounds.height + height__);
			}
			
			try
			{
				Image image = new Image(Display.getDefault(), width, height);
				GC gc = new GC(image);
				AwtPathConverter gs2 = new AwtPathConverter(gc);
				ScaledGraphics2 g = new ScaledGraphics2(gs2);
				g.scale(getFitXZoomLevel(new Dimension(bounds.width, bounds.height), 
					new Dimension(width, height), 1));
				// A maximum zoom of 1 means small elements are never enlarged, only larger ones
				// shrunk.
				g.translate(-bounds.x, -bounds.y);

				freeformFig.paint(g);
				
				// A second image is filled with the key colour and receives the painted image only
				// inside an ellipse that fills the whole width and height. Everything outside the
				// ellipse keeps the key colour.
				Image transImage2 = new Image(Display.getCurrent(), width, height);
				GC gc2 = new GC(transImage2);
				// With antialiasing on, edge pixels blend with the key colour and are no longer an
				// exact match. They stay opaque in the alpha pass below.
				if(GefUtilities.windows)
					gc2.setAntialias(SWT.ON);
				else
					gc2.setAntialias(SWT.OFF);
				
				gc2.setBackground(KEY_PINK);
				gc2.fillRectangle(0, 0, width, height);
				
				// to clip white rounded corners 
				Path mask = new Path(Display.getDefault());
				mask.addArc(0, 0, width, height, 0,360);
				gc2.setClipping(mask);
				
				gc2.drawImage(image,0,0);
				mask.dispose();
				
				ImageData imageData2 = transImage2.getImageData();
				
				
				// pixels still showing the key color become transparent
				int pixel = 0;
				RGB rgb = null;
				// Alpha is written on the ellipse image itself, which is the one returned.
				for(int x = 0 ; x<imageData2.width ; x++)
				{
					for(int y=0 ; y < imageData2.height ; y++)
					{	
						pixel = imageData2.getPixel(x, y);
						rgb  = imageData2.palette.getRGB(pixel);
											
						if(KEY_PINK.getRed() == rgb.red &&
								KEY_PINK.getGreen() == rgb.green &&
								KEY_PINK.getBlue() == rgb.blue) {
							imageData2.setAlpha(x, y, 0);
						} else {
							imageData2.setAlpha(x, y, 255);
						}
					}
				}
				
				g.dispose();
				gs2.dispose();
				gc.dispose();
				gc2.dispose();
				image.dispose();
				transImage2.dispose();
				// The returned data is a copy taken before disposal, so it stays valid after the
				// images are freed.
				return imageData2;
			} catch(java.lang.Error e)
			{
				return null;
			}
			catch(java.lang.Exception e)
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * Overload resolution picks the NavigationViewer version below, which outlines the element,
	 * rather than the elliptical one.
	 */
	public static ImageData getExpressionImage(GraphicalLook gLook, NavigationViewer diagramViewer, int width, int height) {
		return getExpressionImage(gLook, diagramViewer, width, height, new Point(0, 0));
	}

	/**
	 * Returns an image of the given element and its surroundings, with the element
	 * outlined. Tabs containing the element are selected and a hidden element is
	 * shown while painting; both are restored afterwards.
	 */
	public static ImageData getExpressionImage(GraphicalLook gLook, NavigationViewer diagramViewer, int width, int height,
			Point offset) {
		// Unlike the other overload, a null viewer gives null here, without any fallback to the
		// canvas viewer.
		if (diagramViewer != null) {
			HashMap<TabbedBox, Tab> selectedTabs = new HashMap<>();
			// Each Tab among the element's parents is made active so that the element is visible
			// in the painted canvas. The previous tab of each tabbed box is recorded first for
			// restoring.
			for (AbstractModel parent : (List<AbstractModel>) (List) Utils.findParents(gLook)) {
				if (parent instanceof Tab) {
					Tab tab = (Tab) parent;
					TabbedBox tabbedBox = tab.getTabbedBox();
					Object tabbedBoxEP = diagramViewer.getEditPartRegistry().get(tabbedBox);
					// The previous tab is taken from the edit part when one is registered, and
					// from the model's active tab otherwise.
					if (tabbedBoxEP instanceof TabbedBoxEditPart)
						selectedTabs.put(tabbedBox, ((TabbedBoxEditPart) tabbedBoxEP).getSelectedTab());
					else
						selectedTabs.put(tabbedBox, (Tab) tabbedBox.getActiveTab());
					tabbedBox.setActiveTab(tab);
					// The "_layout" event makes the tabbed box's figures refresh to the newly
					// activated tab before painting.
					tabbedBox.firePropertyChange("_layout", null, tab);
					if (tabbedBoxEP instanceof TabbedBoxEditPart)
						((TabbedBoxEditPart) tabbedBoxEP).setSelectedTab(tab);
				}
			}
			
			boolean forcedVisible = false;
			// A hidden item is shown in the editor model, and the events make its edit parts
			// refresh. The finally block hides it again with the same events.
			if (gLook instanceof IItem && ((IItem) gLook).isHidden()) {
				forcedVisible = true;
				EditorManager.getEditorModel().setVisible(gLook.getUuid(), Boolean.valueOf(true));
				((AbstractModel) gLook).firePropertyChange("simulateEvent", gLook, EventActionType.HIDE_ELEMENT);
				((AbstractModel) gLook).firePropertyChange("_name", gLook, null);
				((AbstractModel) gLook).firePropertyChange("_layout", gLook, null);
				((AbstractModel) gLook).firePropertyChange("_property", gLook, null);
			}
			
			// Here the root is cast to ScalableRootEditPart, and the canvas figure is the part at
			// index 0 of the third level, not index 1 as in the other methods.
			ScalableRootEditPart rootEP = (ScalableRootEditPart) diagramViewer.getEditPartRegistry().get(LayerManager.ID);
			IFigure canvasFig = ((GraphicalEditPart) ((GraphicalEditPart) ((GraphicalEditPart) rootEP.getChildren().get(0))
					.getChildren().get(0)).getChildren().get(0)).getFigure();
			canvasFig.getParent().validate();
			
			Rectangle bounds;
			// A canvas item group covers the whole canvas from the origin, so the offset is
			// ignored for it.
			if (gLook instanceof ItemGroup && ((ItemGroup) gLook).isCanvas()) {
				EVCDimension size = new EVCDimension(gLook.getSize());
				bounds = new Rectangle(0, 0, size.width, size.height);
			} else {
				int offsetX = offset.x;
				int offsetY = offset.y;
				EVCPoint pt = new EVCPoint(gLook.getPosition());
				Utils.calculateAbsolutePosition(pt, gLook);
				if (gLook instanceof Tab) {
					bounds = new Rectangle(pt.x + offsetX, pt.y + offsetY,
							(int) ((Tab) gLook).getItemTabGroup().getSize().width,
							(int) ((Tab) gLook).getItemTabGroup().getSize().height);
				} else {
					bounds = new Rectangle(pt.x + offsetX, pt.y + offsetY, (int) gLook.getSize().width,
							(int) gLook.getSize().height);
				}
			}
			
			final int marg = 30;
			// This is the same 30-pixel margin and aspect stretch as the ScrollingGraphicalViewer
			// overload, with the same integer division.
			if (bounds.height >= bounds.width) {
				bounds.y = bounds.y - marg;
				bounds.height = bounds.height + 2 * marg;
				float width__ = bounds.height * width / height;
				width__ = width__ - bounds.width;
				bounds.x = (int) (bounds.x - width__ / 2);
				bounds.width = (int) (bounds.width + width__);
			} else {
				bounds.x = bounds.x - marg;
				bounds.width = bounds.width + 2 * marg;
				float height__ = bounds.width * height / width;
				height__ = height__ - bounds.height;
				bounds.y = (int) (bounds.y - height__ / 2);
				bounds.height = (int) (bounds.height + height__);
			}
			// The copy keeps the stretched bounds for the arrow positions, independent of later
			// changes to the original.
			Rectangle boundsCopy = bounds.getCopy();
			
			try {
				Image image = new Image(Display.getDefault(), width, height);
				GC gc = new GC(image);
				AwtPathConverter graphics = new AwtPathConverter(gc);
				ScaledGraphics2 scaledGraphics = new ScaledGraphics2(graphics);
				scaledGraphics.scale(getFitXZoomLevel(new Dimension(bounds.width, bounds.height),
						new Dimension(width, height), 10.0));
				// Translating by the stretched top-left corner maps the marked area onto the image
				// origin before scaling.
				scaledGraphics.translate(-bounds.x, -bounds.y);
				
				IFigure backgroundLayer = LayerManager.Helper.find(rootEP).getLayer("Background Layer");
				if (backgroundLayer != null) {
					backgroundLayer.validate();
					backgroundLayer.paint(scaledGraphics);
				}
				canvasFig.paint(scaledGraphics);
				
				// outline the element and mark it with an arrow on each side
				scaledGraphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				scaledGraphics.setBackgroundColor(ThemeResources.markerColor);
				// Each arrow is a triangle whose half-height is one thirteenth of the stretched
				// height, centred vertically. For example, y = 0 and height 260 give points at
				// 110, 130 and 150, with a tip 20 units in from the left edge, and mirrored on the
				// right edge.
				int[] arrow = new int[6];
				arrow[0] = bounds.x;
				arrow[1] = boundsCopy.y + boundsCopy.height / 2 - boundsCopy.height / 13;
				arrow[2] = bounds.x + boundsCopy.height / 13;
				arrow[3] = boundsCopy.y + boundsCopy.height / 2;
				arrow[4] = bounds.x;
				arrow[5] = boundsCopy.y + boundsCopy.height / 2 + boundsCopy.height / 13;
				scaledGraphics.fillPolygon(arrow);
				arrow[0] = bounds.x + boundsCopy.width;
				arrow[1] = boundsCopy.y + boundsCopy.height / 2 - boundsCopy.height / 13;
				arrow[2] = bounds.x + boundsCopy.width - boundsCopy.height / 13;
				arrow[3] = boundsCopy.y + boundsCopy.height / 2;
				arrow[4] = bounds.x + boundsCopy.width;
				arrow[5] = boundsCopy.y + boundsCopy.height / 2 + boundsCopy.height / 13;
				scaledGraphics.fillPolygon(arrow);
				
				// The pixel data is read after both arrows are drawn, so the returned image
				// includes the outline and the markers.
				ImageData imageData = image.getImageData();
				scaledGraphics.dispose();
				graphics.dispose();
				gc.dispose();
				image.dispose();
				return imageData;
			} catch (java.lang.Error e) {
				return null;
			} catch (java.lang.Exception e) {
				return null;
			} finally {
				// Tabs and visibility are restored here whether painting succeeded, failed or
				// already returned its image.
				for (TabbedBox box : selectedTabs.keySet()) {
					Tab tab = selectedTabs.get(box);
					box.setActiveTab(tab);
					box.firePropertyChange("_layout", null, tab);
					Object tabbedBoxEP = diagramViewer.getEditPartRegistry().get(box);
					if (tabbedBoxEP instanceof TabbedBoxEditPart)
						((TabbedBoxEditPart) tabbedBoxEP).setSelectedTab(tab);
				}
				if (forcedVisible) {
					EditorManager.getEditorModel().setVisible(gLook.getUuid(), Boolean.valueOf(false));
					((AbstractModel) gLook).firePropertyChange("simulateEvent", gLook, EventActionType.HIDE_ELEMENT);
					((AbstractModel) gLook).firePropertyChange("_name", gLook, null);
					((AbstractModel) gLook).firePropertyChange("_layout", gLook, null);
					((AbstractModel) gLook).firePropertyChange("_property", gLook, null);
				}
			}
		}
		return null;
	}

	/**
	 * Paints an expression figure at the given zoom onto a filled background. A figure of 200x50
	 * at zoom 1.5 gives a 300x75 image. There is no catch here, so a zero-sized figure makes the
	 * Image constructor throw to the caller.
	 */
	public static ImageData getImageFromExpression(EditPartViewer viewer, AbstractExpressionItem item, float zoom,
			Color backgroundColor) {
		ScalableRootEditPart rootEP = (ScalableRootEditPart) viewer.getEditPartRegistry().get(LayerManager.ID);
		AbstractModel model = (AbstractModel) ((GraphicalEditPart) rootEP.getChildren().get(0)).getModel();
		IFigure figure;
		// When the root content is an ExpressionItemHolder, its first child is painted and the
		// parent of the root figure is validated. Otherwise the content figure itself is painted.
		if ((Object) model instanceof ExpressionItemHolder) {
			figure = ((GraphicalEditPart) ((GraphicalEditPart) rootEP.getChildren().get(0)).getChildren().get(0))
					.getFigure();
			rootEP.getFigure().getParent().validate();
		} else {
			figure = ((GraphicalEditPart) rootEP.getChildren().get(0)).getFigure();
			rootEP.getFigure().validate();
		}
		// This changes the live figure's opacity and background colour, and they are not restored
		// afterwards.
		figure.setOpaque(true);
		figure.setBackgroundColor(backgroundColor);
		int width = (int) (figure.getBounds().width * zoom);
		int height = (int) (figure.getBounds().height * zoom);
		Image image = new Image(Display.getDefault(), width, height);
		GC gc = new GC(image);
		AwtPathConverter graphics = new AwtPathConverter(gc);
		ScaledGraphics2 scaledGraphics = new ScaledGraphics2(graphics);
		scaledGraphics.scale(zoom);
		// Translating by the figure's location puts the figure's top-left corner at the image
		// origin.
		scaledGraphics.translate(-figure.getBounds().x, -figure.getBounds().y);
		figure.paint(scaledGraphics);
		ImageData imageData = image.getImageData();
		scaledGraphics.dispose();
		graphics.dispose();
		gc.dispose();
		image.dispose();
		return imageData;
	}
	
	/**
	 * Converts SWT image data in one of three ways: a direct palette without alpha, a direct
	 * palette with per-pixel alpha, or an indexed palette. Direct pixels are passed through
	 * palette.getRGB, so any SWT mask layout ends up as red, green, blue samples in that order.
	 */
	public static BufferedImage convertToAWT(ImageData data) {
		ColorModel colorModel = null;
		PaletteData palette = data.palette;
		if (palette.isDirect) {
			if(data.alphaData == null){
				// The colour model uses the palette's own masks, and each pixel is rewritten from
				// its decoded RGB.
				colorModel = new DirectColorModel(data.depth, palette.redMask, palette.greenMask, palette.blueMask);
				BufferedImage bufferedImage = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(data.width, data.height), false, null);
				WritableRaster raster = bufferedImage.getRaster();
				int[] pixelArray = new int[3];
				for (int y = 0; y < data.height; y++) {
					for (int x = 0; x < data.width; x++) {
						int pixel = data.getPixel(x, y);
						RGB rgb = palette.getRGB(pixel);
						pixelArray[0] = rgb.red;
						pixelArray[1] = rgb.green;
						pixelArray[2] = rgb.blue;
						raster.setPixels(x, y, 1, 1, pixelArray);
					}
				}
				return bufferedImage;
			} else {
				// With alpha present, a fixed 8-bit ARGB mask layout is used. The fourth sample
				// comes from getAlpha for each pixel.
				colorModel = new DirectColorModel(data.depth, 0xFF0000, 0xFF00, 0xFF, 0xFF000000);
				
				BufferedImage bufferedImage = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(data.width, data.height), false, null);
				WritableRaster raster = bufferedImage.getRaster();
				int[] pixelArray = new int[4];
				for (int y = 0; y < data.height; y++) {
					for (int x = 0; x < data.width; x++) {
						int pixel = data.getPixel(x, y);
						RGB rgb = palette.getRGB(pixel);
						pixelArray[0] = rgb.red;
						pixelArray[1] = rgb.green;
						pixelArray[2] = rgb.blue;
						pixelArray[3] = data.getAlpha(x, y);
						raster.setPixels(x, y, 1, 1, pixelArray); 
					}
				}
				return bufferedImage;		
			}
		}
		// An indexed palette keeps its index values. The palette is copied into the three channel
		// tables of an IndexColorModel.
		RGB[] rgbs = palette.getRGBs();
		byte[] red = new byte[rgbs.length];
		byte[] green = new byte[rgbs.length];
		byte[] blue = new byte[rgbs.length];
		for (int i = 0; i < rgbs.length; i++) {
			RGB rgb = rgbs[i];
			red[i] = (byte) rgb.red;
			green[i] = (byte) rgb.green;
			blue[i] = (byte) rgb.blue;
		}
		// A transparentPixel of -1 means none is set; otherwise that index becomes the model's
		// transparent entry.
		if (data.transparentPixel!= -1) {
			colorModel = new IndexColorModel(data.depth, rgbs.length, red, green, blue, data.transparentPixel);
		} else {
			colorModel = new IndexColorModel(data.depth, rgbs.length, red, green, blue);
		}
		
		BufferedImage bufferedImage = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(data.width, data.height), false, null);
		WritableRaster raster = bufferedImage.getRaster();
		int[] pixelArray = new int[1];
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				int pixel = data.getPixel(x, y);
				// Indices are copied as they are, since the colour model now holds the palette.
				pixelArray[0] = pixel;
				raster.setPixel(x, y, pixelArray);
			}
		}
		return bufferedImage;
	}

	/**
	 * Saves the thumbnail of the given canvas as "initial.jpg" in the given folder.
	 */
	public static void saveCanvasImage(AbstractCanvas canvas, String folderPath) {
		// All failures are swallowed, so a missing file is the only sign that something went
		// wrong.
		try {
			ThumbnailManager.getInstance().render(canvas, true);
			// The thumbnail is re-rendered first so that the descriptor reads current image data.
			BufferedImage thumbnail = convertToAWT(new ThumbnailImageDescriptor2(canvas).getImageData());
			BufferedImage rgbImage = new BufferedImage(thumbnail.getWidth(), thumbnail.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			// The opaque RGB image is filled before the thumbnail is drawn over it, so transparent
			// thumbnail pixels take the fill colour in the JPEG, which has no alpha channel.
			rgbImage.getGraphics().fillRect(0, 0, rgbImage.getWidth(), rgbImage.getHeight());
			rgbImage.createGraphics().drawImage(thumbnail, 0, 0, null);
			saveImage(rgbImage, folderPath + File.separator + "initial.jpg");
		} catch (Exception e) {
		}
	}

	/**
	 * Exports one scenario diagram as a PNG next to its diagram file and stores the diagram's
	 * image bounds in scenarioInfo. The steps run in order: screen thumbnails, loading,
	 * validation, bounds, image, then teardown of the auxiliary viewer.
	 */
	public static void processScenarioScreenshot(EVCProjectModel project, ScenarioInfo scenarioInfo) {
		ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
		ScenariosDiagramViewer viewer = ActivityScenariosDiagramEditorUtil.createAuxiliarScenariosViewer();
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
		// make sure every screen of the scenario has a thumbnail
		for (Object item : scenarioInfo.getNodes()) {
			// Only scenario device nodes with a canvas are considered. The screen is looked up by
			// that canvas's UUID in the project.
			if (item instanceof ScenarioDevice && ((ScenarioDevice) item).getCanvas() != null) {
				Screen screen = project.getScreenFromID(((ScenarioDevice) item).getCanvas().getUuid());
				// Only missing thumbnails are rendered, so existing ones are reused.
				if (!thumbnailManager.hasThumbnail(screen)) {
					thumbnailManager.render(screen, true);
				}
			}
		}
		// The diagram file is named after the scenario's UUID in the project's scenarios folder.
		URI uri = URI.createFileURI(project.getPath() + File.separator + "scenarios" + File.separator
				+ scenarioInfo.getUuid() + ".activityscenarios_diagram");
		// Passing true to getResource loads the file if needed. The first root object of the
		// resource becomes the viewer contents.
		viewer.setContents(domain.getResourceSet().getResource(uri, true).getContents().get(0));
		((DiagramEditPart) viewer.getRootEditPart().getContents()).getFigure().getParent().validate();
		// Connections are validated on their own so their routes are current before the image
		// rectangle is computed.
		for (Object editPart : ((DiagramEditPart) viewer.getRootEditPart().getContents()).getPrimaryEditParts()) {
			if (editPart instanceof ConnectionEditPart) {
				((ConnectionEditPart) editPart).getFigure().validate();
			}
		}
		org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path(project.getPath() + File.separator
				+ "scenarios" + File.separator + scenarioInfo.getUuid() + ".png");
		try {
			DiagramEditPart diagramEP = (DiagramEditPart) viewer.getRootEditPart().getContents();
			org.eclipse.swt.graphics.Rectangle imageBounds = new DiagramImageGenerator(diagramEP)
					.calculateImageRectangle(diagramEP.getPrimaryEditParts());
			// The bounds are stored before the image is written, so they are set even if copying
			// the image then fails.
			scenarioInfo.setBounds(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
			new CopyToImageUtil().copyToImage(diagramEP, path, ImageFileFormat.PNG, new NullProgressMonitor());
		} catch (CoreException e) {
			// A CoreException is only printed, and the viewer teardown below still runs.
			e.printStackTrace();
		}
		// Flushing, clearing the contents and disposing the control release this auxiliary viewer,
		// which is not reused afterwards.
		viewer.flush();
		viewer.setContents(null);
		if (viewer.getControl() != null) {
			viewer.getControl().dispose();
		}
	}

	/**
	 * Runs the single-scenario export for every scenario of the project, sharing one auxiliary
	 * viewer and one editing domain. The project must be a ScenarioProjectModel, or the cast
	 * fails.
	 */
	public static void processScenarioScreenshots(EVCProjectModel project) {
		ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
		ScenariosDiagramViewer viewer = ActivityScenariosDiagramEditorUtil.createAuxiliarScenariosViewer();
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
		List scenarioModels = ((ScenarioProjectModel) project).getActivityScenarios().getScenarios();
		HashMap scenarioMap = ((ScenarioProjectModel) project).getActivityScenarios().getScenarioMap();
		for (ActivityScenarioModel scenarioModel : (List<ActivityScenarioModel>) scenarioModels) {
			// A scenario without a UUID is given one, because the UUID is the lookup key and the
			// file name below.
			if (scenarioModel.uuid == null) {
				scenarioModel.setUuid(AbstractModel.getNewUUID());
			}
			// The scenario info is looked up in the map under the scenario model's UUID.
			ScenarioInfo scenarioInfo = (ScenarioInfo) scenarioMap.get(scenarioModel.uuid);
			// make sure every screen of the scenario has a thumbnail
			for (Object item : scenarioInfo.getNodes()) {
				if (item instanceof ScenarioDevice && ((ScenarioDevice) item).getCanvas() != null) {
					Screen screen = project.getScreenFromID(((ScenarioDevice) item).getCanvas().getUuid());
					if (!thumbnailManager.hasThumbnail(screen)) {
						thumbnailManager.render(screen, true);
					}
				}
			}
			// The diagram is read from the scenario model's own project path, while the PNG is
			// written under the path of the project argument.
			URI uri = URI.createFileURI(scenarioModel.getProject().getPath() + File.separator + "scenarios"
					+ File.separator + scenarioModel.getUuid() + ".activityscenarios_diagram");
			viewer.setContents(domain.getResourceSet().getResource(uri, true).getContents().get(0));
			((DiagramEditPart) viewer.getRootEditPart().getContents()).getFigure().getParent().validate();
			for (Object editPart : ((DiagramEditPart) viewer.getRootEditPart().getContents()).getPrimaryEditParts()) {
				if (editPart instanceof ConnectionEditPart) {
					((ConnectionEditPart) editPart).getFigure().validate();
				}
			}
			org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path(project.getPath() + File.separator
					+ "scenarios" + File.separator + scenarioModel.getUuid() + ".png");
			try {
				DiagramEditPart diagramEP = (DiagramEditPart) viewer.getRootEditPart().getContents();
				org.eclipse.swt.graphics.Rectangle imageBounds = new DiagramImageGenerator(diagramEP)
						.calculateImageRectangle(diagramEP.getPrimaryEditParts());
				scenarioInfo.setBounds(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
				new CopyToImageUtil().copyToImage(diagramEP, path, ImageFileFormat.PNG, new NullProgressMonitor());
			} catch (CoreException e) {
				e.printStackTrace();
			}
			// This teardown runs inside the loop, once for each scenario, and the next scenario
			// sets new contents on the same viewer.
			viewer.flush();
			viewer.setContents(null);
			if (viewer.getControl() != null) {
				viewer.getControl().dispose();
			}
		}
	}
	
}
