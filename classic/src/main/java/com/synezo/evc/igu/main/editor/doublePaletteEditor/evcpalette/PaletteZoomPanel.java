/*
 * A panel that shows the current canvas's project in a scrolling graphical viewer tied to the
 * user-interface editor, with a zoom combo below it. initLayout builds the viewer, which then
 * builds the zoom controls; in GridLayout terms an outer composite holds the viewer's inner
 * composite and then a bordered control strip. The viewer has no default tool and no key handler,
 * and its active tool is an ExpressionCreationTool. On the first resize to a non-empty size, the
 * zoom fits the content to the width. Dispose releases the combo and clears the viewer contents
 * before the panel itself goes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorPart;

public class PaletteZoomPanel extends AbstractEvcPalette{

	private ScrollingGraphicalViewer viewer;
	private ZoomManager zoomManager;
	/**
	 * Stays true until setBounds receives a width and a height that are both greater than zero.
	 */
	private boolean firstResize = true;
	private Composite outerComposite;
	private Composite innerComposite;
	private ZoomComboController zoomPalette;
	
	static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.vd";
	
	public PaletteZoomPanel(Composite parent, int style, EVCProjectModel project) {
		super(parent, style, project);
	}

	@Override
	protected void initLayout(){
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    	GridLayout gridLayout = new GridLayout();
    	gridLayout.marginHeight = 0;
    	gridLayout.marginWidth = 0;
    	this.setLayout(gridLayout);
        this.setLayoutData(gridData);
        // This sets zoomManager, which setBounds uses as soon as the panel gets a non-empty size.
        this.createViewer();
	}
	
	private void createViewer(){
		outerComposite = new Composite(this,SWT.NONE);
    	GridLayout gridLayout = new GridLayout();
    	gridLayout.verticalSpacing = 0;

    	gridLayout.marginWidth = 0;
    	gridLayout.marginHeight = 0;
    	outerComposite.setLayout(gridLayout);
    	GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    	outerComposite.setLayoutData(gridData);
		// The viewer is bound to the user-interface editor, which must be an IEditorPart.
		this.viewer = new EditorViewer((IEditorPart)EditorManager.getEditor(EditorType.USER_INTERFACE));
		this.viewer.setContextMenu(null);
		// With no default tool, the ExpressionCreationTool set next is the only tool the viewer
		// uses, and with no key handler, keys are not handled.
		this.viewer.getEditDomain().setDefaultTool(null);
		this.viewer.getEditDomain().setActiveTool(new ExpressionCreationTool());
		this.viewer.setKeyHandler(null);
		
		GraphAware canvas = EditorManager.getCurrentCanvas();
		
		innerComposite = new Composite(outerComposite,SWT.NONE);
    	GridLayout gridLayout2 = new GridLayout();
    	gridLayout2.marginHeight = 0;
    	gridLayout2.marginWidth = 0;
    	innerComposite.setLayout(gridLayout2);
    	GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
    	innerComposite.setLayoutData(gridData2);
		// The control must exist before getControl is used below and before contents are set.
		this.viewer.createControl(innerComposite);
		this.viewer.setContents(canvas.getProject()); 
    	this.viewer.getControl().redraw();
    	viewer.getControl().setBackground(GefResources.BUTTON_FACE);
    	
    	GridLayout gridLayout5 =new GridLayout();
    	gridLayout5.marginHeight = 0;
    	gridLayout5.marginWidth = 0;
    	((FigureCanvas)viewer.getControl()).setLayout(gridLayout5);
    	GridData gridData5 = new GridData(SWT.FILL, SWT.FILL, true, true);
    	((FigureCanvas)viewer.getControl()).setLayoutData(gridData5);
    	
    	// The root edit part must be a ScalableRootEditPart, because createZoomControls casts it
    	// to get the zoom manager.
    	this.createZoomControls(this.viewer.getRootEditPart());
	}
	
	private void createZoomControls(RootEditPart rootEditPart){
		Canvas controlCanvas = new Canvas(this.outerComposite, SWT.BORDER);
		controlCanvas.setBackground(GefResources.BUTTON_FACE);
		
		// Two columns: the "Zoom:" label and the combo.
		GridLayout gridLayout = new GridLayout (2,false);
		gridLayout.marginHeight = 1;
		controlCanvas.setLayout(gridLayout);
		controlCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		Label zoomLabel = new Label(controlCanvas, SWT.NONE);
		ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
		zoomLabel.setText(mainWindowBundle.getString("zoom")+":");
		zoomLabel.setBackground(GefResources.BUTTON_FACE);
		zoomLabel.setAlignment(SWT.RIGHT);
		
		zoomPalette = new ZoomComboController((EditorPart)EditorManager.getEditor(EditorType.USER_INTERFACE));  
		Control text = zoomPalette.createControl(controlCanvas);
		text.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.MultipleScreensToolCompo.zoom");
		text.setLayoutData(new GridData());
		zoomManager = ((ScalableRootEditPart)rootEditPart).getZoomManager();
		// The levels run from 33% to 400%; the combo offers these steps.
		double[] zoomLevels = new double[]{0.33,0.5,0.75,1,1.25,1.5,1.75,2,4};
		zoomManager.setZoomLevels(zoomLevels);
		// The combo and this panel share one zoom manager, so fit-width and user choices act on
		// the same viewer.
		zoomPalette.setZoomManager(((ScalableRootEditPart)rootEditPart).getZoomManager());
	}

	public ScrollingGraphicalViewer getViewer(){
		return this.viewer;
	}
	
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
		// For example, setBounds(0,0,0,0) during an early layout leaves the flag set; the later
		// call setBounds(0,0,300,200) fits to width once; after that, resizes keep whatever zoom
		// the user chose.
		if (this.firstResize && width>0 && height>0){
			this.zoomManager.setZoomAsText(ZoomManager.FIT_WIDTH);
			this.firstResize = false;
		}
	}
	
	public void setBackground(Color color){
		super.setBackground(color);
		// These fields stay null until createViewer runs, so earlier calls change only the panel's
		// own background.
		if (outerComposite!=null && innerComposite!=null){
			this.outerComposite.setBackground(color); 	
			this.innerComposite.setBackground(color); 	
			this.viewer.getControl().setBackground(color);
		}
	}

	@Override
	public void dispose() {
		// The combo is disposed and the viewer contents cleared before the composite's own
		// disposal.
		zoomPalette.dispose();
		viewer.setContents(null);
		super.dispose();
	}
}
