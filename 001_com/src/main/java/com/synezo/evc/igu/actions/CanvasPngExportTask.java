package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;

import org.eclipse.swt.SWT;

/**
 * Shows one canvas in the editor's viewer and saves it as directory + separator + namePrefix +
 * canvas name + ".png".
 */
class CanvasPngExportTask implements Runnable {
	final CanvasEditor editor;
	
	private final AbstractModel canvasModel;
	private final String directory;
	private final String namePrefix;
	
	CanvasPngExportTask(CanvasEditor editor, AbstractModel canvasModel,
			String directory, String namePrefix) {
		this.editor = editor;
		this.canvasModel = canvasModel;
		this.directory = directory;
		this.namePrefix = namePrefix;
	}
	
	@Override
	public void run() {
		try {
			// canvasModel must be an AbstractCanvas. Otherwise each cast throws
			// ClassCastException.
			CanvasEditor.getCanvasContents(editor).setCanvas((AbstractCanvas) canvasModel);
			CanvasEditor.loadCanvas(editor, (AbstractCanvas) canvasModel);
			CanvasEditor.getViewer(editor).setContents(CanvasEditor.getCanvasContents(editor));
			CanvasEditor.getViewer(editor).getControl().redraw();
			CanvasEditor.configureViewer(editor, CanvasEditor.getViewer(editor), (AbstractCanvas) canvasModel);
			// Layout, redraw and update flush pending painting, so the saved image shows the
			// canvas just loaded.
			CanvasEditor.getContainer(editor).layout();
			CanvasEditor.getContainer(editor).redraw();
			CanvasEditor.getContainer(editor).update();
			ImageSaveUtil.save(CanvasEditor.getViewer(editor), (AbstractCanvas) canvasModel,
					directory + File.separator + namePrefix
					+ canvasModel.getName() + ".png", SWT.IMAGE_PNG, false,
				CanvasEditor.getImageSaveSettings(editor));
		} catch (Exception e) {
			// run() cannot throw checked exceptions, so any failure is wrapped and rethrown.
			throw new RuntimeException(e);
		}
	}
	
}
