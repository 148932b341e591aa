/*
 * Builds the expression builder's palette area as a two-column grid. A narrow functions tab folder
 * sits on the left and a wider data tab folder on the right, each holding nested tabs of palette
 * panes built for the project. buildLayout creates every pane first; configurePalettes then
 * attaches GEF palette viewers that share one EditDomain to those panes, so the panes must exist
 * before it runs. getActionsViewer exposes the actions pane's graphical viewer, and dispose tears
 * down all seven panes and clears the dialog's static open flag.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.WidgetsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectToolBar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.DefaultPaletteEditorPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.DefaultPaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FunctionsPaletteEditorPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FunctionsPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.GlobalVariableToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ObjectsPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteCategory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteZoomPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPaletteViewer;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class EvcPaletteComposite extends Composite {

	/**
	 * Created by buildLayout and then filled by configurePalettes. Each stays null until
	 * buildLayout has run, and dispose disposes all seven without checking.
	 */
	Composite actionsPane, variablesPane, functionsPane, textPane, collectionPane, objectsPane, constantsPane;
	/**
	 * Handed to every pane and palette viewer as the source of their content.
	 */
	EVCProjectModel project;
	Composite parentComposite;
	/**
	 * Supplies, through its main bundle, the tab titles and tooltips.
	 */
	final ExpressionBuilderDialog owner;
	
	

	/**
	 * buildLayout runs inside the constructor, so owner and project must be assigned before it.
	 * Overrides of the protected create*Pane methods therefore run before any subclass constructor
	 * body.
	 */
	public EvcPaletteComposite(ExpressionBuilderDialog theOwner,Composite parent, int style,EVCProjectModel proj) {
		super(parent, style);
		this.owner = theOwner;
		this.project=proj;
		this.parentComposite=parent;
		buildLayout();
	}
	
	
	protected void buildLayout(){
		
		// The false argument lets the two columns differ in width: functions folder left, data
		// folder right.
		GridLayout gridLayout = new GridLayout(2, false);
		
		gridLayout.marginHeight=0;
		gridLayout.marginWidth=0;
		this.setLayout(gridLayout);
		GridData g=new GridData(GridData.FILL_BOTH);
		g.grabExcessHorizontalSpace = true;
		g.grabExcessVerticalSpace = true;
		
		this.setLayoutData(g);
		this.setBackground(GefResources.GRAY_219);
		
		CTabFolder navigatorPalettesFolder=new CTabFolder(this,SWT.BORDER);
		navigatorPalettesFolder.setSelectionBackground(GefResources.GRAY_92);
		navigatorPalettesFolder.setSelectionForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		navigatorPalettesFolder.setBackground(GefResources.GRAY_219);
		navigatorPalettesFolder.setForeground(GefResources.WHITE);
		navigatorPalettesFolder.setSimple(true);
		// Single mode shows only the selected tab's title; each outer folder has just one tab.
		navigatorPalettesFolder.setSingle(true);
		navigatorPalettesFolder.setBorderVisible(false);
		// This folder doesn't grab horizontal space, so its width stays near widthHint (180 on
		// Mac, 175 elsewhere) and the data folder takes the rest.
		GridData g2=new GridData(SWT.FILL,SWT.FILL,false,true);
		if (GefResources.isMacPlatform) g2.widthHint=180;
		else g2.widthHint=175;
		
		navigatorPalettesFolder.setLayoutData(g2);
		
		
		CTabItem functionsTab= new CTabItem(navigatorPalettesFolder,SWT.NONE);
		functionsTab.setText(ExpressionBuilderDialog.getMainBundle(owner).getString("functionsDescription"));	
		functionsTab.setToolTipText(ExpressionBuilderDialog.getMainBundle(owner).getString("functionsDescription"));
		navigatorPalettesFolder.setSelection(functionsTab);
		
		Composite functionsComp=new Composite(navigatorPalettesFolder,SWT.NONE);
		GridLayout l=new GridLayout();
		l.marginHeight=0;
		l.marginWidth=0;
		functionsComp.setLayout(l);
		functionsComp.setBackground(GefResources.GRAY_92);
		functionsTab.setControl(functionsComp);
		
		// The inner folder holds the general, text and collection function panes. Each pane is a
		// WidgetsPalette that configurePalettes later binds to a viewer.
		CTabFolder functionsPalettesFolder=new CTabFolder(functionsComp,SWT.NONE);
		GridData g1=new GridData();
		g1.grabExcessHorizontalSpace = true;
		g1.grabExcessVerticalSpace = true;
		g1.horizontalAlignment = SWT.FILL;
		g1.verticalAlignment = SWT.FILL;
		functionsPalettesFolder.setLayoutData(g1);
		functionsPalettesFolder.setBorderVisible(false);
		functionsPalettesFolder.setBackground(GefResources.GRAY_219);
		functionsPalettesFolder.setSelectionBackground(GefResources.BUTTON_FACE);
		functionsPalettesFolder.setSelectionForeground(GefResources.BLACK);
		functionsPalettesFolder.setForeground(GefResources.WHITE);
		functionsPalettesFolder.setSimple(true);
		
		
		
		CTabItem functionsFunctions=new CTabItem(functionsPalettesFolder,SWT.NONE);
		functionsFunctions.setText(Messages2.getMessage("ExpressionBuilderDialog.41"));
		functionsPane=createPalettePane(functionsPalettesFolder);
		functionsFunctions.setControl(functionsPane);
		// The general functions tab is shown first.
		functionsPalettesFolder.setSelection(functionsFunctions);
		
		CTabItem textFunctions=new CTabItem(functionsPalettesFolder,SWT.NONE);
		textFunctions.setText(Messages2.getMessage("ExpressionBuilderDialog.42"));
		textPane=createPalettePane(functionsPalettesFolder);
		textFunctions.setControl(textPane);
		
		CTabItem collectionsFunctions=new CTabItem(functionsPalettesFolder,SWT.NONE);
		collectionsFunctions.setText(Messages2.getMessage("ExpressionBuilderDialog.43"));
		collectionPane=createPalettePane(functionsPalettesFolder);
		collectionsFunctions.setControl(collectionPane);

		// This folder grabs horizontal and vertical space, so it fills the second column.
		CTabFolder dataFolder=new CTabFolder(this,SWT.BORDER);
		dataFolder.setSelectionBackground(GefResources.GRAY_92);
		dataFolder.setSelectionForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		dataFolder.setBackground(GefResources.GRAY_219);
		dataFolder.setForeground(GefResources.WHITE);
		dataFolder.setSimple(true);
		dataFolder.setSingle(true);
		dataFolder.setBorderVisible(false);
		GridData g3=new GridData(SWT.FILL,SWT.FILL,true,true);
		dataFolder.setLayoutData(g3);
		
		
		
		CTabItem dataTab=new CTabItem(dataFolder,SWT.NONE);
		dataTab.setText(ExpressionBuilderDialog.getMainBundle(owner).getString("dataDescription"));	
		dataTab.setToolTipText(ExpressionBuilderDialog.getMainBundle(owner).getString("dataDescription"));
		dataFolder.setSelection(dataTab);
		
		Composite dataComp=new Composite(dataFolder,SWT.NONE);
		GridLayout l2=new GridLayout();
		l2.marginHeight=0;
		l2.marginWidth=0;
		dataComp.setLayout(l2);
		dataComp.setBackground(GefResources.GRAY_92);
		dataTab.setControl(dataComp);
		
		CTabFolder dataPalettesFolder=new CTabFolder(dataComp,SWT.BORDER);
		dataPalettesFolder.setSelectionBackground(GefResources.BUTTON_FACE);
		dataPalettesFolder.setSelectionForeground(GefResources.BLACK);
		dataPalettesFolder.setBackground(GefResources.GRAY_92);
		dataPalettesFolder.setForeground(GefResources.WHITE);
		dataPalettesFolder.setSimple(true);
		dataPalettesFolder.setBorderVisible(false);
		GridLayout l3=new GridLayout();
		l3.marginHeight=0;
		l3.marginWidth=0;
		dataPalettesFolder.setLayout(l3);
		dataPalettesFolder.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		
		

		// Four data tabs are built here: actions, variables, objects and constants. The first
		// three use dedicated pane classes; constants reuses a WidgetsPalette.
		CTabItem actionsDataPal= new CTabItem(dataPalettesFolder, SWT.NONE);
		actionsDataPal.setText(ExpressionBuilderDialog.getMainBundle(owner).getString("actions"));	
		actionsDataPal.setToolTipText(ExpressionBuilderDialog.getMainBundle(owner).getString("actions"));
		actionsPane=createActionsPane(dataPalettesFolder);
		actionsDataPal.setControl(actionsPane);
		
		

		CTabItem variablesDataPal= new CTabItem(dataPalettesFolder, SWT.NONE);
		variablesDataPal.setText(ExpressionBuilderDialog.getMainBundle(owner).getString("variablesDescription"));
		variablesDataPal.setToolTipText(ExpressionBuilderDialog.getMainBundle(owner).getString("variablesDescription"));
		variablesPane=createVariablesPane(dataPalettesFolder);
		variablesDataPal.setControl(variablesPane); 
		

		CTabItem objectsDataPal= new CTabItem(dataPalettesFolder, SWT.NONE);
		objectsDataPal.setText(ExpressionBuilderDialog.getMainBundle(owner).getString("objects"));	
		objectsDataPal.setToolTipText(ExpressionBuilderDialog.getMainBundle(owner).getString("objectsTooltip"));
		objectsPane=createObjectsPane(dataPalettesFolder);
		objectsDataPal.setControl(objectsPane);
		
		CTabItem constantsPal=new CTabItem(dataPalettesFolder,SWT.NONE);
		constantsPal.setText(Messages2.getMessage("ExpressionBuilderDialog.47"));
		constantsPal.setToolTipText(Messages2.getMessage("ExpressionBuilderDialog.47"));
		constantsPane=createPalettePane(dataPalettesFolder);
		constantsPal.setControl(constantsPane);

		// configurePalettes reads all seven pane fields, so it must run after every tab is built.
		// The actions tab is selected only afterwards.
		configurePalettes();
		
		dataPalettesFolder.setSelection(actionsDataPal);
		
	}
	
	/**
	 * Private and always a PaletteZoomPanel, which getActionsViewer casts to.
	 */
	private Composite createActionsPane(Composite parent){
		
		return new PaletteZoomPanel(parent,SWT.NONE,project);
	}
	
	
	/**
	 * configurePalettes builds a VariablesPaletteViewer on this pane and refreshes its drawer.
	 */
	protected Composite createVariablesPane(Composite parent) {
		return new GlobalVariableToolbar(parent,SWT.NONE,project);
	}
	
	/**
	 * Reads from the project's business objects manager rather than from the project itself.
	 */
	protected Composite createObjectsPane(Composite parent) {
		return new BusinessObjectToolBar(parent, SWT.NONE,project.getBusiness_objects_manager());
	}
	
	
	/**
	 * Used for the function, text, collection and constant panes. configurePalettes casts each
	 * result to WidgetsPalette, so an override returning another type makes it throw
	 * ClassCastException.
	 */
	protected Composite createPalettePane(Composite parent) {
		return new WidgetsPalette(parent,SWT.NONE,project);
	}
	
	
	
	
	/**
	 * One EditDomain with a SelectionTool as its active tool is shared by all six palette viewers.
	 * The variables and objects viewers are refreshed but not kept.
	 */
	public void configurePalettes() {
		EditDomain editDomain = new EditDomain();
		editDomain.setActiveTool(new SelectionTool());
		
		((VariablesPaletteViewer) (new DefaultPaletteEditorPart(editDomain,false)).createPaletteViewer(variablesPane,editDomain,project)).refreshDrawer();
		
		((ObjectsPaletteViewer) (new DefaultPaletteFactory(editDomain)).createPaletteViewer(objectsPane,editDomain,project)).refreshDrawer();
		// For each function category, the viewer is created on its pane, handed to that
		// WidgetsPalette, and then its drawer is refreshed. The casts require
		// FunctionsPaletteEditorPart to return a FunctionsPaletteViewer.
		PaletteViewer viewer=(new FunctionsPaletteEditorPart(editDomain,PaletteCategory.GENERAL)).createPaletteViewer(functionsPane,editDomain,project);
		((WidgetsPalette)functionsPane).setPaletteViewer(viewer);
		((FunctionsPaletteViewer)viewer).refreshDrawer();

		// Same three steps for the text category, on textPane.
		PaletteViewer viewerText=(new FunctionsPaletteEditorPart(editDomain,PaletteCategory.TEXT)).createPaletteViewer(textPane,editDomain,project);
		((WidgetsPalette)textPane).setPaletteViewer(viewerText);
		((FunctionsPaletteViewer)viewerText).refreshDrawer();
		
		// Same three steps for the collection category, on collectionPane.
		PaletteViewer viewerColl=(new FunctionsPaletteEditorPart(editDomain,PaletteCategory.COLLECTION)).createPaletteViewer(collectionPane,editDomain,project);
		((WidgetsPalette)collectionPane).setPaletteViewer(viewerColl);
		((FunctionsPaletteViewer)viewerColl).refreshDrawer();
		
		// Same three steps for the constant category, on constantsPane.
		PaletteViewer viewerConst=(new FunctionsPaletteEditorPart(editDomain,PaletteCategory.CONSTANT)).createPaletteViewer(constantsPane,editDomain,project);
		((WidgetsPalette)constantsPane).setPaletteViewer(viewerConst);
		((FunctionsPaletteViewer)viewerConst).refreshDrawer();
	}
	
	/**
	 * Delegates to the PaletteZoomPanel built by createActionsPane. It is valid only after
	 * construction has finished.
	 */
	public ScrollingGraphicalViewer getActionsViewer(){
		
		return ((PaletteZoomPanel)actionsPane).getViewer();
		
		
	}
	
	@Override
	public void dispose() {
		// Each pane is disposed explicitly before super.dispose.
		actionsPane.dispose();
		variablesPane.dispose();
		objectsPane.dispose();
		functionsPane.dispose();
		textPane.dispose();
		collectionPane.dispose();
		constantsPane.dispose();
		// The static flag is cleared whenever this composite is disposed, whichever dialog path
		// led here.
		ExpressionBuilderDialog.dialogOpen = false;
		super.dispose();
	}
	
	
	
	
	

}
