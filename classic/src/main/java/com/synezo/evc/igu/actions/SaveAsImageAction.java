/*
 * Exports a screen or a selection of diagram elements as a PNG image. run() looks at the kind of
 * viewer it was given: for the screen palette and the outline it exports the selected screen, and
 * for other viewers it exports the canvas behind a locked form or canvas edit part, or else
 * renders the selected edit part's figure directly. Whole canvases go through saveCanvasAsImage,
 * which builds a viewer in a temporary shell held in a static field, saves from it and disposes
 * the shell. Each completed save sends a SAVE_AS_IMAGE metric.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.igu.gef.form.LockedFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.widgets.UrlOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SaveAsImageAction extends Action implements MetricsSource{

	public static String ACTION_ID = "com.synezo.evc.igu.actions.ff";
	
	/**
	 * Viewer whose selection drives run(); the no-argument constructor leaves it null until
	 * setViewer is called.
	 */
	GraphicalViewer viewer;
	
	public SaveAsImageAction(GraphicalViewer viewer){
		setText(Messages2.getMessage("SaveAsImageAction.1"));
		setId(ACTION_ID);
		this.viewer = viewer;
	}
	
	public SaveAsImageAction(){
		super();
		setText(Messages2.getMessage("SaveAsImageAction.1"));
		setToolTipText(Messages2.getMessage("SaveAsImageAction.1"));
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID + ".command");
	}
	
	public void run() {		
		if(viewer instanceof ScreenPaletteEditor){
			List selObjs = ((ScreenPaletteEditor) viewer).getSelectedEditParts();
			// Only the first selected palette entry is used, and the cast requires that entry's
			// canvas to be a Screen.
			Screen s = (Screen) ((ScreenEntryPart) selObjs.get(0)).getModelCanvas(); 
			if(s != null) {
				saveCanvasAsImage(s);
			}
						
		} else if (viewer instanceof AbstractOutlineViewer) {
			AbstractOutlineViewer v = (AbstractOutlineViewer) viewer;
			FolderEditPart folderEditPart = (FolderEditPart) v.getSelectedEditParts().get(0);
			Screen s = (Screen) folderEditPart.getCanvas();
			if(s != null) {
				saveCanvasAsImage(s);
			}
		} else {
			List selectedEditParts = viewer.getSelectedEditParts();
			if(selectedEditParts.isEmpty()){
				// Nothing selected: fall back to the canvas of the main user interface editor
				selectedEditParts = new ArrayList(); 
				// Walks the main viewer's edit part tree as child 0, then child 0, then child 0,
				// then child 1 of that one; this relies on the tree having at least that shape.
				selectedEditParts.add((GraphicalEditPart) 
						((GraphicalEditPart) ((GraphicalEditPart) 
								((GraphicalEditPart) EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getRootEditPart()
								.getChildren().get(0)).getChildren().get(0)).getChildren()
								.get(0)).getChildren().get(1));
			}
			if(selectedEditParts.size() > 0)
			if(selectedEditParts.get(0) instanceof LockedFormEditPart) {
				saveCanvasAsImage(((LockedFormEditPart)selectedEditParts.get(0)).getGroupModel()
						.getCanvasObject());
			} else if (selectedEditParts.get(0) instanceof CanvasEditPart) {
				saveCanvasAsImage((AbstractCanvas)((CanvasEditPart)selectedEditParts.get(0)).getModel());
			} else {
				// Any other edit part is rendered from its own figure rather than through a
				// separate export viewer.
				PFileDialog fileDialog = new PFileDialog(PlatformUI.
						getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
				fileDialog.setOverwrite(true);
				fileDialog.setFileName("image.png");
				// With a single selection the proposed file name is the element's user id, e.g. an
				// ItemGroup whose item has user id header suggests header.png; otherwise it stays
				// image.png.
				if(selectedEditParts.size() == 1) {
					if(((GraphicalEditPart)selectedEditParts.get(0)).getModel() instanceof ItemGroup )
						fileDialog.setFileName(((ItemGroup)((GraphicalEditPart)selectedEditParts.get(0)).
								getModel()).getItem().getUserId() + ".png");
					else if(((GraphicalEditPart)selectedEditParts.get(0)).getModel() instanceof GraphicalLook )
						fileDialog.setFileName(((GraphicalLook)((GraphicalEditPart)selectedEditParts.get(0)).getModel()).getUserId() + ".png");
				}
				fileDialog.setFilterExtensions(new String[] {"*.png"});
				String selectedFile = fileDialog.open();
				if(selectedFile != null) {
					GraphicalEditPart gep = ((GraphicalEditPart)selectedEditParts.get(0));
					// Only the first selected edit part is rendered, even when several are
					// selected.
					boolean compactSave = ImageSaveUtil
							.saveEditPartAsImage(gep.getFigure(), viewer,
									selectedFile);
					saveMetrics(null);
					// The saved file is opened afterwards only when saveEditPartAsImage returns
					// false.
					if (!compactSave)
						UrlOpener.openUri(selectedFile);
				}
			}
		}
	}
	
	private void saveCanvasAsImage(AbstractCanvas canvas) {
		PFileDialog fileDialog = new PFileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SAVE);
		fileDialog.setOverwrite(true);
		fileDialog.setFileName(canvas.getName() + ".png");
		fileDialog.setFilterExtensions(new String[] { "*.png" });
		String selectedFile = fileDialog.open();
		if (selectedFile != null) {
			// The export viewer is built only after a file has been chosen, so cancelling creates
			// no shell.
			ScrollingGraphicalViewer scrollViewer = createExportViewer(canvas);
			try {
				ImageSaveUtil.save(scrollViewer, canvas, selectedFile, 5, 
						true, false);
			} finally {
				// Clearing the contents and disposing the temporary shell in finally releases the
				// widgets even when saving throws; shell is then nulled because it is a static
				// field set by createExportViewer.
				scrollViewer.setContents(null);
				shell.dispose();
				shell = null;
			}
			UrlOpener.openUri(selectedFile);
			saveMetrics(null);

		}
	}
	
	/**
	 * Temporary shell created by createExportViewer and disposed by saveCanvasAsImage; being
	 * static, it is shared by all instances and holds only the most recently created shell.
	 */
	static Shell shell;
	/**
	 * Builds a viewer in an unopened shell using ModelEditPartFactory and MobileCanvasEditPart,
	 * with the canvas wrapped in a CanvasModel as contents, so the image comes from a fresh
	 * rendering of the whole canvas rather than from the editor's own view.
	 */
	private static ScrollingGraphicalViewer createExportViewer(AbstractCanvas canvas) {
			shell = new Shell();
			Composite p = new Composite(shell, SWT.BORDER);
			p.setLayout(new FillLayout());
			p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			ScrollingGraphicalViewer viewer = new LookViewer();
			viewer.setEditPartFactory(new ModelEditPartFactory());
			viewer.createControl(p);
			((FigureCanvas)viewer.getControl()).setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
			((FigureCanvas)viewer.getControl()).setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
			viewer.setRootEditPart(new MobileCanvasEditPart());
			CanvasModel screen = new CanvasModel();
			screen.setCanvas(canvas);
			viewer.setContents(screen);
			return viewer;
	}
	
	//- METRICAS 
	
	/**
	 * @param viewer
	 *            the viewer to set
	 */
	public void setViewer(GraphicalViewer viewer) {
		// Only the first viewer given is kept; later calls are ignored once one is set, including
		// one passed to the first constructor.
		if (this.viewer == null)
			this.viewer = viewer;
	}
	
	public String getMetricName() {
		return UserAction.SAVE_AS_IMAGE.name();
	}

	@SuppressWarnings("rawtypes")
	public HashMap getMetricParams(List<OperationParameter> parameters) {
		return null;
	}

	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	public void saveMetrics(List<OperationParameter> parameters) {
		MetricsReporter.getInstance().sendOperationMetric(this, parameters);
	}
}
