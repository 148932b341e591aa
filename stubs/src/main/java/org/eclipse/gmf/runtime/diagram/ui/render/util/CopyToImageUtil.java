/*
 * Stand-in for the GMF runtime's CopyToImageUtil: saves a diagram, or some of its edit parts, as an image file.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.util;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.render.clipboard.DiagramImageGenerator;
import org.eclipse.gmf.runtime.diagram.ui.render.internal.DiagramUIRenderPlugin;

public class CopyToImageUtil {

	/**
	 * The progress monitor is ignored by both copy methods here, while the GMF utility reports
	 * progress through it.
	 */
	public void copyToImage(DiagramEditPart diagramEP, IPath destination, ImageFileFormat format, IProgressMonitor monitor)
			throws CoreException {
		copyToImage(diagramEP, diagramEP.getPrimaryEditParts(), destination, format, monitor);
	}

	public void copyToImage(DiagramEditPart diagramEP, List editParts, IPath destination, ImageFileFormat format,
			IProgressMonitor monitor) throws CoreException {
		DiagramImageGenerator generator = new DiagramImageGenerator(diagramEP);
		save(generator, generator.calculateImageRectangle(editParts), -1, -1, destination, format);
	}

	/** Saves the edit parts scaled to fit in width by height, keeping their proportions when asked. */
	public void copyToConstrainedImage(DiagramEditPart diagramEP, IPath destination, List editParts,
			ImageFileFormat format, int maxWidth, int maxHeight, IProgressMonitor monitor, boolean keepProportions)
			throws CoreException {
		DiagramImageGenerator generator = new DiagramImageGenerator(diagramEP);
		Rectangle area = generator.calculateImageRectangle(editParts);
		int width = maxWidth;
		int height = maxHeight;
		if (keepProportions && area.width > 0 && area.height > 0) {
			double scale = Math.min(maxWidth / (double) area.width, maxHeight / (double) area.height);
			width = Math.max(1, (int) (area.width * scale));
			height = Math.max(1, (int) (area.height * scale));
		}
		save(generator, area, width, height, destination, format);
	}

	private static void save(DiagramImageGenerator generator, Rectangle area, int width, int height, IPath destination,
			ImageFileFormat format) throws CoreException {
		Image image = generator.createImage(area);
		try {
			ImageData data = image.getImageData();
			if (width > 0 && height > 0) {
				data = data.scaledTo(width, height);
			}
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] {data};
			// Every format is written through SWT's ImageLoader here; the GMF utility renders
			// formats such as SVG and PDF with generators of their own.
			loader.save(destination.toOSString(), format.getSWTType());
		} catch (SWTException e) {
			throw new CoreException(new Status(IStatus.ERROR, DiagramUIRenderPlugin.getPluginId(), e.getMessage(), e));
		} finally {
			image.dispose();
		}
	}
}
