/*
 * Builds a two-part expression-building area: a narrow left tab folder with two expression
 * palettes, and a right tab folder that fills the rest with an events outline viewer, a variables
 * toolbar and a business-object palette. The constructor first lays out every tab and stores each
 * created composite in a field. Only then does it call setupPalettes, which attaches GEF palette
 * viewers to those composites, so the fields must be set before it runs. All four palette viewers
 * share one EditDomain. The owning dialog supplies the localized tab titles. dispose tears down
 * the five viewer composites before the panel itself.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.businessLogic.ExpressionDropTargetListener;
import com.synezo.evc.igu.dialogs.events.viewer.OutlineViewerComposite;
import com.synezo.evc.igu.gef.businessLogic.tools.ClickableSelectionTool;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.ExpressionPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectsPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ConfigurablePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ConstantsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FunctionsPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.OptionalConfigPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteEditor2;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.ExpressionWidgetsManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ExpressionBuilderPanel extends PComposite {

	/**
	 * Hosts filled by the add*Tab methods; later code casts actionsViewer to
	 * OutlineViewerComposite and objectsViewer to BusinessObjectPalette, so an overridden factory
	 * must return a compatible type.
	 */
	PComposite actionsViewer;
	PComposite variablesViewer;
	PComposite functionsViewer;
	PComposite objectsViewer;
	PComposite expressionViewer;

	EVCProjectModel projectModel; 
	PComposite parentComposite;


	/**
	 * Set by setupPalettes to the palette built on expressionViewer; null until that call
	 * finishes.
	 */
	private ConstantsPalette builderEditor;
	/**
	 * Used only to look up localized tab titles through ExpressionBuilderDialog.getMessages.
	 */
	final ExpressionBuilderDialog owner;

	/**
	 * The fields are assigned before buildLayout because tab creation reads owner and
	 * projectModel.
	 */
	public ExpressionBuilderPanel(ExpressionBuilderDialog owner, PComposite parent, EVCProjectModel projectModel) {
		super(parent, SWT.NONE, ThemeVariant.LIGHT);
		this.owner = owner;
		this.projectModel = projectModel;
		this.parentComposite = parent;
		buildLayout();
	}

	/**
	 * The panel uses a two-column grid with no margins. The left folder is held at a 195-pixel
	 * width hint, and the right folder takes all remaining space.
	 */
	protected void buildLayout() {		
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.setLayout(gl);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		PTabFolder leftTbFolder = new PTabFolder(this, SWT.NORMAL, ButtonType.NORMAL_INVERSE);
		// Grabbing only vertical space keeps the left folder at its width hint instead of sharing
		// extra width with the right folder.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		leftTbFolder.setLayoutData(gd);	

		//Functions
		((GridData) leftTbFolder.getLayoutData()).widthHint = 195;
		
		// Call order sets tab order; functions come first in the left folder, and the actions tab
		// comes first on the right.
		addFunctionsTab(leftTbFolder);
		addExpressionTab(leftTbFolder);
				
		//Actions, variables and objects		
		PTabFolder rightTbFolder = new PTabFolder(this, SWT.NORMAL, ButtonType.NORMAL_INVERSE);
		rightTbFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		addActionsTab(rightTbFolder);
		addVariablesTab(rightTbFolder);
		addObjectsTab(rightTbFolder);

		// Must come last: it needs all four palette host composites created by the calls above.
		setupPalettes();
	}
	
	
	/**
	 * Each tab gets a zero-margin, filling composite that becomes the tab item's control. The
	 * palette built inside it is kept in functionsViewer for setupPalettes.
	 */
	private void addFunctionsTab(PTabFolder tbFolder) {
		PTabItem fstTb = new PTabItem(tbFolder, SWT.NONE);
		fstTb.setText(ExpressionBuilderDialog.getMessages(owner).getString("functionsDescription"));
		PComposite fstCtrl = new PComposite(tbFolder, ThemeVariant.ULTRALIGHT);
		fstCtrl.setLayout(new GridLayout());
		((GridLayout) fstCtrl.getLayout()).marginHeight = 0;
		((GridLayout) fstCtrl.getLayout()).marginWidth = 0;
		fstCtrl.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		functionsViewer = createExpressionPalette(fstCtrl);
		fstTb.setControl(fstCtrl);
		tbFolder.addItem(fstTb);
		
	}
	
	private void addExpressionTab(PTabFolder tbFolder) {
		PTabItem fstTb = new PTabItem(tbFolder, SWT.NONE);
		// The title comes from Messages2 rather than the owner's bundle, unlike the other tabs.
		fstTb.setText(Messages2.getMessage("ExpressionBuilderDialog.47"));
		PComposite fstCtrl = new PComposite(tbFolder, ThemeVariant.ULTRALIGHT);
		fstCtrl.setLayout(new GridLayout());
		((GridLayout) fstCtrl.getLayout()).marginHeight = 0;
		((GridLayout) fstCtrl.getLayout()).marginWidth = 0;
		fstCtrl.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		expressionViewer = createExpressionPalette(fstCtrl);
		fstTb.setControl(fstCtrl);
		// The click listener is registered on the whole left folder, not on this tab's composite.
		tbFolder.addMouseListener(new ComponentClickListener(this));
		
	}


	private void addActionsTab(PTabFolder tbFolder) {
		PTabItem fstTb = new PTabItem(tbFolder, SWT.NONE);
		fstTb.setText(ExpressionBuilderDialog.getMessages(owner).getString("actions"));
		PComposite fstCtrl = new PComposite(tbFolder, ThemeVariant.ULTRALIGHT);
		fstCtrl.setLayout(new GridLayout());
		((GridLayout) fstCtrl.getLayout()).marginHeight = 0;
		((GridLayout) fstCtrl.getLayout()).marginWidth = 0;
		
		// The layout data is set on the returned viewer rather than on its host composite, as the
		// other tabs do.
		actionsViewer = createEventsViewer(fstCtrl);
		actionsViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		fstTb.setControl(fstCtrl);
		tbFolder.addItem(fstTb);
		
	}

	public void addVariablesTab(PTabFolder tbFolder) {
		PTabItem sndTb = new PTabItem(tbFolder, SWT.NONE);
		sndTb.setText(ExpressionBuilderDialog.getMessages(owner).getString("variablesDescription"));
		PComposite sndCtrl = new PComposite(tbFolder, ThemeVariant.ULTRALIGHT);
		sndCtrl.setLayout(new GridLayout());
		((GridLayout) sndCtrl.getLayout()).marginHeight = 0;
		((GridLayout) sndCtrl.getLayout()).marginWidth = 0;
		variablesViewer = createVariablesPalette(sndCtrl);
		variablesViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		sndTb.setControl(sndCtrl);
	}

	public void addObjectsTab(PTabFolder tbFolder) {
		PTabItem sndTb = new PTabItem(tbFolder, SWT.NONE);
		sndTb.setText(ExpressionBuilderDialog.getMessages(owner).getString("objects"));
		PComposite sndCtrl = new PComposite(tbFolder, ThemeVariant.ULTRALIGHT);
		sndCtrl.setLayout(new GridLayout());
		((GridLayout) sndCtrl.getLayout()).marginHeight = 0;
		((GridLayout) sndCtrl.getLayout()).marginWidth = 0;
		objectsViewer = createObjectsPalette(sndCtrl);
		objectsViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		sndTb.setControl(sndCtrl);
	}

	/**
	 * Both the graphical viewer and the outline viewer get a ClickableSelectionTool as their
	 * active tool and no default tool. The graphical viewer also loses its key handler. Drops onto
	 * it are handled by ExpressionDropTargetListener.
	 */
	private PComposite createEventsViewer(PComposite parent) { 
		
		OutlineViewerComposite ovComposite = new OutlineViewerComposite(parent); 
		
		// With the default tool cleared, the click-based selection tool set next is the only tool
		// these viewers use.
		ovComposite.getViewer().getEditDomain().setDefaultTool(null);
		ovComposite.getViewer().getEditDomain().setActiveTool(new ClickableSelectionTool());
		
		ovComposite.getViewer().setKeyHandler(null);
		ovComposite.getOutlineViewer().getEditDomain().setDefaultTool(null);
		ovComposite.getOutlineViewer().getEditDomain().setActiveTool(new ClickableSelectionTool());
		
		// Installs a drop target listener on the graphical viewer
		ExpressionDropTargetListener listener = new ExpressionDropTargetListener(ovComposite.getViewer());
		ovComposite.getViewer().addDropTargetListener(listener);
		
		return ovComposite;	
	}

	/**
	 * The three factories are protected so a subclass can supply different hosts; each returned
	 * composite becomes the parent of a palette viewer in setupPalettes.
	 */
	protected PComposite createVariablesPalette(PComposite parent) {
		return new VariableToolbar(parent, projectModel);
	}
	
	protected PComposite createObjectsPalette(PComposite parent) {
		return new BusinessObjectPalette(parent, projectModel);
	}

	protected PComposite createExpressionPalette(PComposite parent) {
		return new ExpressionPalette(parent, projectModel);
	}

	/**
	 * Each palette is created on its host composite and then cast to its concrete type so
	 * refreshDrawer can fill it. The functions palette takes the first primary library and the
	 * builder palette the first secondary library. get(0) throws IndexOutOfBoundsException if
	 * either list is empty.
	 */
	public void setupPalettes(){
		EditDomain domain = new EditDomain();
		// A plain SelectionTool is active for every palette here, separate from the click tools on
		// the events viewer.
		domain.setActiveTool(new SelectionTool());
		ExpressionWidgetsManager library = ApplicationWorkbenchWindowAdvisor.getExpressionWidgetsManager();
				
		PaletteViewer variableViewer = new ConfigurablePaletteEditor(domain, false).createPaletteViewer(variablesViewer, domain, projectModel, null);
		((VariablesPalette)variableViewer).refreshDrawer();
		
		
		// The business-object viewer is passed back to its host through setOwner, so the composite
		// can reach the viewer built on it.
		PaletteViewer bOPalette = new OptionalConfigPaletteEditor(domain, false).createPaletteViewer(objectsViewer, domain, projectModel, null);
		((BusinessObjectsPaletteViewer)bOPalette).refreshDrawer();
		((BusinessObjectPalette)objectsViewer).setOwner((BusinessObjectsPaletteViewer)bOPalette);
		
		PaletteViewer functionsPalette = new WidgetPaletteEditor2(domain).createPaletteViewer(functionsViewer, domain, projectModel, library.getPrimaryLibraries().get(0), null);
		((FunctionsPaletteViewer)functionsPalette).refreshDrawer();
		
		// This viewer is created through createViewer rather than createPaletteViewer. It is kept
		// in builderEditor so the static accessor can return it.
		PaletteViewer builderPalette = new WidgetPaletteEditor(domain).createViewer(expressionViewer, domain, projectModel, library.getSecondaryLibraries().get(0), null);
		builderEditor = (ConstantsPalette)builderPalette;
		((ConstantsPalette)builderPalette).refreshDrawer();
		
		
	}
	
	/**
	 * Returns the graphical viewer of the events outline that createEventsViewer built for the
	 * actions tab.
	 */
	public ScrollingGraphicalViewer getViewer() {
		return ((OutlineViewerComposite)actionsViewer).getViewer();
	}
	
	@Override
	public void dispose(){
		actionsViewer.dispose();
		variablesViewer.dispose();
		objectsViewer.dispose();
		functionsViewer.dispose();
		expressionViewer.dispose();
		super.dispose();
	}
	
	/**
	 * @return Returns the builderEditor of the given panel.
	 */
	static ConstantsPalette getBuilderEditor(ExpressionBuilderPanel panel) {
		// Static and package-private, so other classes in this package can read the builder
		// palette from a given panel.
		return panel.builderEditor;
	}

}
