package com.synezo.evc.igu.dialogs.businessLogic;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This is a composite, meant to include the expression editor showed to the
 * user in the expression dialog. It is in charge of setting the size, the
 * behavior and the look of the panel.
 */
public class EditorComposite extends org.eclipse.swt.widgets.Composite {
	private EditorViewer viewer;

	/**
	 * This is the main constructor.
	 */
	public EditorComposite(Composite parent, int style) {
		// The superclass constructor must run first; initialize() then lays this composite out
		// inside the parent and builds the viewer as its child.
		super(parent, style);
		initialize();
	}

	/**
	 * Lays out the panel: it stretches horizontally but keeps a fixed height of 120 pixels. Only
	 * the left margin is kept, at 7 pixels.
	 */
	private void initialize() {
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridData.heightHint = 120;
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 7;
		this.setLayout(layout);
		this.setLayoutData(gridData);
		this.setBackground(GefResources.WHITE);
		createViewer();
	}

	/**
	 * Creates the viewer and its SWT control inside this composite.
	 */
	private void createViewer() {
		// The editor registered for EditorType.USER_INTERFACE must be a LayoutEditor, or this cast
		// throws ClassCastException.
		viewer = new EditorViewer((LayoutEditor) (EditorManager.getEditor(EditorType.USER_INTERFACE)));
		// The SWT control has to exist before configureViewer(), which casts it to FigureCanvas
		// and sets its layout data inside this composite.
		viewer.createControl(this);
		// getEditDomain() reads the domain from the viewer, so the viewer must already hold an
		// edit domain here. Otherwise this call throws NullPointerException.
		getEditDomain().addViewer(viewer);
		configureViewer();
	}
	
	/**
	 * Configure various attributes of the viewer. Subclasses should extend or override this method as needed.
	 */
	protected void configureViewer() {
		// The root edit part is set before the factory and before any contents, so the edit parts
		// created later hang under this root.
		ScalableRootEditPart rootEditPart = new ScalableRootEditPart();
		viewer.setRootEditPart(rootEditPart);
		((FigureCanvas)getViewerControl()).setVerticalScrollBarVisibility(FigureCanvas.AUTOMATIC);
		((FigureCanvas)getViewerControl()).setHorizontalScrollBarVisibility(FigureCanvas.AUTOMATIC);
		((FigureCanvas)getViewerControl()).setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		((FigureCanvas)getViewerControl()).setBackground(GefResources.WHITE);
		viewer.setEditPartFactory(new BusinessEditPartFactory());
		ExpressionCreationTool tool = new ExpressionCreationTool();
		viewer.getEditDomain().setDefaultTool(tool);
		viewer.getEditDomain().loadDefaultTool();
		// With no key handler, keystrokes in the viewer are not turned into GEF actions.
		viewer.setKeyHandler(null);
		// Commands run in this viewer go onto the dialog's static shared stack, so undo and redo
		// there cover edits made here.
		getEditDomain().setCommandStack(ExpressionBuilderDialog.commandStack);
	}

	/**
	 * @return the SWT control of this composite.
	 */
	private Control getViewerControl() {
		return viewer.getControl();
	}

	/**
	 * @return the viewer of this composite.
	 */
	public EditPartViewer getViewer() {
		return viewer;
	}
	
	/**
	 * @return the edit domain of this composite.
	 */
	public EditDomain getEditDomain(){
		return viewer.getEditDomain();
	}
	
	/**
	 * Make the viewer display the expression represented by the given argument.
	 * 
	 * @param root
	 *            the  expression that must be displayed in this composite.
	 */
	public void setContents(Object root) {
		// Edit parts for root are created by the BusinessEditPartFactory installed in
		// configureViewer().
		viewer.setContents(root);
	}
	
}
