/*
 * Shows one canvas model in the PrototypeImagesAction's viewer and saves what it draws as a PNG
 * named from the directory, a separator, the prefix, the canvas name and ".png"; for example
 * prefix "p_" and canvas "Home" give "p_Home.png" in that directory. It reaches the exporter's
 * viewer, container and save settings through static accessors of PrototypeImagesAction.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;

import org.eclipse.swt.SWT;

class CanvasPngExportTask implements Runnable {
	final PrototypeImagesAction editor;
	
	private final AbstractModel canvasModel;
	private final String directory;
	private final String namePrefix;
	
	CanvasPngExportTask(PrototypeImagesAction editor, AbstractModel canvasModel,
			String directory, String namePrefix) {
		this.editor = editor;
		this.canvasModel = canvasModel;
		this.directory = directory;
		this.namePrefix = namePrefix;
	}
	
	@Override
	public void run() {
		try {
			// The canvas is set and loaded before it becomes the viewer contents, and the
			// container is laid out, redrawn and updated before saving, so the image is taken
			// after the canvas has painted.
			PrototypeImagesAction.getCanvasContents(editor).setCanvas((AbstractCanvas) canvasModel);
			PrototypeImagesAction.loadCanvas(editor, (AbstractCanvas) canvasModel);
			PrototypeImagesAction.getViewer(editor).setContents(PrototypeImagesAction.getCanvasContents(editor));
			PrototypeImagesAction.getViewer(editor).getControl().redraw();
			PrototypeImagesAction.configureViewer(editor, PrototypeImagesAction.getViewer(editor), (AbstractCanvas) canvasModel);
			PrototypeImagesAction.getContainer(editor).layout();
			PrototypeImagesAction.getContainer(editor).redraw();
			PrototypeImagesAction.getContainer(editor).update();
			ImageSaveUtil.save(PrototypeImagesAction.getViewer(editor), (AbstractCanvas) canvasModel,
					directory + File.separator + namePrefix
					+ canvasModel.getName() + ".png", SWT.IMAGE_PNG, false,
				PrototypeImagesAction.getImageSaveSettings(editor));
		} catch (Exception e) {
			// Any failure, including a model that is not an AbstractCanvas, is rethrown unchecked
			// with the cause kept.
			throw new RuntimeException(e);
		}
	}
	
}
