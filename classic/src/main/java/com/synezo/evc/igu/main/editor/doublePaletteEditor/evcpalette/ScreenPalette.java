/*
 * A screen palette panel made of a toolbar of page and folder actions and a separator line,
 * followed by a captures area and a list area of which at most one is shown. Construction goes
 * through AbstractEvcPalette, whose constructor calls the overridden initLayout to build the
 * toolbar and create the outline viewer. setPageViewer must be called next: it installs a
 * selection tool if none is active and calls refreshPalette, which attaches the folder outline to
 * the list area and shows the default LIST palette. setPalette toggles the two areas, enables or
 * disables the folder tools and records currentPalette, which getActiveViewer uses to choose
 * between the outline and page viewers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.AbstractFolderEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderOutlinePage;
import com.synezo.evc.igu.main.editor.outline.OutlineTreeViewer;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ScreenPalette extends AbstractEvcPalette {
	
	/**
	 * Loaded once at class initialisation with the locale current at that moment; later locale
	 * changes do not reach these bundles.
	 */
	static final ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
	static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	final static IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	
	/**
	 * Icon descriptors are resolved once per class and shared by all instances.
	 */
	protected static final ImageDescriptor screensIcon 						= EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "screenshots.gif");
	protected static final ImageDescriptor screensSelectedIcon 				= EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "screenshots_selected.gif");
	protected static final ImageDescriptor screenListIcon 					= EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "screens_list.png");
	protected static final ImageDescriptor screenListSelectedIcon 			= EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "screens_list_selected.png");
	protected static final ImageDescriptor paletteDropIcon 					= EVCPlugin.getImageDescriptor( "icons" + File.separator + "EvcPalette icons" + File.separator + "paletteDrop.gif");
	
	
	/** The descriptor of the EvcPalette resource package */
	protected final String packageName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";
	
	/** The viewer used for displaying the site's outline */
	protected EditPartViewer outlineViewer;
	
	
	/** The viewer that represents the captures */
	protected EditPartViewer pageViewer;
	
	
	/** The outline of the site displayed by the outline viewer */
	protected FolderOutlinePage folderView;
	
	
	
	private ToolItem addFolderItem;
	
	
	private ToolItem collapseItem;
	
	private boolean flag = false;
	
		
	private CTabFolder tabFolder;
		
	private ToolBar toolBar;



	/** The currently active palette part. */
	protected PaletteKind currentPalette;
	
	
	/**
	 * Constructs a new Palette bound to the given project
	 */
	public ScreenPalette(final Composite parent, CTabFolder tabFolder, int style, EVCProjectModel  projectModel){
		
		super(parent, style, projectModel);
		// tabFolder is set only after the super constructor has run initLayout, so nothing reached
		// from initLayout can rely on it.
		this.tabFolder=tabFolder;
		this.projectModel = projectModel;
	}
	
	
	public void setPageViewer(ScreensPaletteViewer pageViewer) {
		(this).pageViewer = pageViewer;
		// An already active tool on the page viewer's edit domain is kept; a TableSelectionTool is
		// installed only when there is none.
		if ((this).pageViewer.getEditDomain().getActiveTool() == null) {
			(this).pageViewer.getEditDomain().setActiveTool(new TableSelectionTool());
		}
		// refreshPalette and setPalette dereference pageViewer, so this method has to run before
		// either is called.
		refreshPalette();
	}

	
	/**
	 * Shows a modal information box whose title and text come from the MainWindow bundle.
	 */
	protected void showInfoDialog() {
		MessageBox msg = new MessageBox(getShell(),  SWT.ICON_INFORMATION | SWT.OK);
		msg.setText(mainBundle.getString("infoPaletteActionToolTip"));
		msg.setMessage(mainBundle.getString("infoPaletteActionDescription"));
		msg.open();
	}
	
	
	/**
	 * Runs from the AbstractEvcPalette constructor, before ScreenPalette's own field initializers,
	 * so the fields assigned here and in createToolItems (toolBar, addFolderItem, collapseItem,
	 * outlineViewer, folderView) keep their values only because they have no initializers. Unlike
	 * the base version it sets a gray background and ends with initViewers. The toolbar and the
	 * separator line take children 0 and 1; setPalette and refreshPalette expect the captures area
	 * at child 2 and the list area at child 3.
	 */
	@Override
	protected void initLayout() {
		// No spaces between the children
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		setBackground(GefResources.GRAY_219);
			
		// Create the toolbar
		ToolBar newToolBar = createToolBar();
		newToolBar.setBackground(GefResources.BUTTON_FACE);
		
		// Create the toolItems
		createToolItems(newToolBar);

		// Create the horizontal separator line
		Composite line = new Composite(this,SWT.NONE); {
			GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			layoutData.heightHint = 1;
			line.setLayoutData(layoutData);
			line.setBackground(GefResources.BLACK);
		}

		initViewers();
	}

	
	/**
	 * Wraps the operation in an OperationCommand and runs it on the command stack of the active
	 * editor's current edit domain, so it goes through that stack's undo history; the cast throws
	 * ClassCastException if the active editor is not an IEVCEditor.
	 */
	protected void executeOperation(Operation op){
		
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Get the editor domain for the operation
		EditDomain domain = ((IEVCEditor)editor).getCurrentEditDomain();

		// Create the command to execute
		OperationCommand cmd = new OperationCommand(domain,op);
		// Execute it with the command stack
		domain.getCommandStack().execute(cmd);				
		
	}


	/**
	 * Same route as executeOperation, but builds a FilledOperationCommand with a new empty list as
	 * its third argument.
	 */
	protected void executeFilledOperation(Operation op){
		
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Get the editor domain for the operation
		EditDomain domain = ((IEVCEditor)editor).getCurrentEditDomain();

		// Create the command to execute
		FilledOperationCommand cmd = new FilledOperationCommand(domain, op, new ArrayList<Object>());
		// Execute it with the command stack
		domain.getCommandStack().execute(cmd);				
		
	}
	
	
	/**
	 * Returns the model of the first selected part in the outline viewer, or null when nothing is
	 * selected; a selected part that is not an AbstractFolderEditPart makes the cast throw.
	 */
	protected AbstractFolder getSelectedFolder(){
		
		AbstractFolder folder=null;
		
		if (!outlineViewer.getSelectedEditParts().isEmpty()) { 
			if(outlineViewer.getSelectedEditParts().get(0) != null){
				folder= (AbstractFolder)(((AbstractFolderEditPart)outlineViewer.getSelectedEditParts().get(0))).getModel();
			}
		} 
		return folder;
	}
	
	
	
	
	/**
	 * @see AbstractEvcPalette
	 */
	@Override
	protected void createToolItems(ToolBar toolBar) {
		// Kept for setToolsEnabled, which relies on the item order built below: 0 new page, 1 new
		// folder, 2 separator, 3 to 6 the four move buttons, 7 collapse.
		this.toolBar=toolBar;
		// Add a new page
		ToolItem newItem  = new ToolItem(toolBar,SWT.PUSH);
		newItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+ File.separator + "plus.png")));
		newItem.setToolTipText(operationsBundle.getString("newPage"));
		newItem.addSelectionListener(new NewPageAction(this));
		
		// Add a new folder
		addFolderItem  = new ToolItem(toolBar,SWT.PUSH);
		addFolderItem.addSelectionListener(new NewFolderAction(this));
		
		addFolderItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"folder-plus.png")));
		addFolderItem.setToolTipText(operationsBundle.getString("newFolder"));
		
		// The separator takes index 2; setToolsEnabled starts counting just after it.
		new ToolItem(toolBar,SWT.SEPARATOR);
		ToolItem infoItem  = new ToolItem(toolBar,SWT.PUSH);
		infoItem.setToolTipText(Messages2.getMessage("ActionToolCompo.2"));
		infoItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+ File.separator + "up_arrow.png")));
		infoItem.addSelectionListener(new OrderMoveUpFolderAction(this));
		
		
		ToolItem infoItem2  = new ToolItem(toolBar,SWT.PUSH);
		infoItem2.setToolTipText(Messages2.getMessage("ActionToolCompo.3"));
		infoItem2.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+ File.separator + "down_arrow.png")));
		infoItem2.addSelectionListener(new OrderMoveDownFolderAction(this));
		
		
		ToolItem infoItem3  = new ToolItem(toolBar,SWT.PUSH);
		infoItem3.setToolTipText(Messages2.getMessage("ActionToolCompo.4"));
		infoItem3.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+ File.separator + "right_arrow.png")));
		infoItem3.addSelectionListener(new FolderMoveRightListener(this));
		
		
		ToolItem infoItem4  = new ToolItem(toolBar,SWT.PUSH);
		infoItem4.setToolTipText(Messages2.getMessage("ActionToolCompo.5"));
		infoItem4.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+ File.separator + "left_arrow.png")));
		infoItem4.addSelectionListener(new FolderMoveLeftListener(this));
		
		
		// The item starts with collapseImg (plus-white), and both images are handed to
		// ToggleImageListener.
		final ImageDescriptor expandImg= EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+ File.separator + "minus-white.png");
		final ImageDescriptor collapseImg= EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+ File.separator + "plus-white.png");
				
		collapseItem = new ToolItem(toolBar,SWT.PUSH);
		collapseItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CollapseScreens");
		collapseItem.addSelectionListener(new ToggleImageListener(this, collapseImg, expandImg));
		collapseItem.setImage(ResourceManager.getImage(collapseImg));
		collapseItem.setToolTipText(Messages2.getMessage("ActionToolCompo.1"));
		
	}
	
	
	/**
	 * @see AbstractEvcPalette
	 */
	@Override
	protected void afterLayout() {
	}	

	
	/** Enables or disables the tool items after the separator (except the last), the folder and the collapse items */
	protected void setToolsEnabled(boolean enable) {
		// With the eight items above, i runs from 3 to 6, covering only the four move buttons; the
		// new-page item at index 0 is never disabled, and the folder and collapse items are
		// handled by name below.
		for(int i = 3;i < toolBar.getItems().length-1;i++) {
			toolBar.getItems()[i].setEnabled(enable);
		}	
		addFolderItem.setEnabled(enable);
		collapseItem.setEnabled(enable);
	}	
	
	
	/** Initializes the outline viewer and its folder view */
	protected void initViewers() {
		// Construct the viewer of the site's outline
		outlineViewer = new OutlineTreeViewer();
		// Only the viewer and its root edit part are created here; folderView gets its control and
		// edit domain later in refreshPalette.
		outlineViewer.setRootEditPart(new RootTreeEditPart());
		folderView=new FolderOutlinePage(outlineViewer);
	}
	
	
	/** Refreshes the palette: initializes the folder view on the list area with the page viewer's
	 * edit domain, refreshes the page viewer and shows the default palette. */
	protected void refreshPalette() {
		// The outline is built on child 3, the list area, and shares the page viewer's edit
		// domain, so pageViewer must already be set.
		folderView.initialize((Composite)(this.getChildren()[3]), pageViewer.getEditDomain(), true);
		((ScreensPaletteViewer)pageViewer).refreshDrawer();
		// Ends on LIST, which also re-enables the folder tools.
		setPalette(getDefaultPalette());
	}
	
	
	protected PaletteKind getDefaultPalette() {
		return PaletteKind.LIST;
	}
	
	
	/** Displays the palette of the specified kind. 
	 * The viewers are not recreated when the palette changes, they are only shown or hidden. */
	public void setPalette(PaletteKind what) {
		((GridData) this.getChildren()[2].getLayoutData()).exclude = what != PaletteKind.CAPTURES;
		// Both exclude and visibility are set: exclude removes the hidden area from GridLayout
		// sizing so it takes no space, and layout() then recomputes. For CAPTURES child 2 is shown
		// and child 3 excluded; for LIST it is the reverse; for any other kind both are hidden.
		this.getChildren()[2].setVisible(what == PaletteKind.CAPTURES);
		((GridData) this.getChildren()[3].getLayoutData()).exclude = what != PaletteKind.LIST;
		this.getChildren()[3].setVisible(what == PaletteKind.LIST);
		this.layout();
		if(what == PaletteKind.LIST) setToolsEnabled(true);
		else {
			// Every kind other than LIST disables the folder tools and refreshes the page viewer's
			// drawer.
			setToolsEnabled(false);
			((ScreensPaletteViewer)pageViewer).refreshDrawer();
		}
		// Read by getActiveViewer to pick the viewer that matches the shown area.
		currentPalette = what;
	}


	/** @return the active viewer: {@link #outlineViewer} if the list is
	 * active, otherwise {@link #pageViewer}.
	 */
	public EditPartViewer getActiveViewer() {
		// Before the first setPalette call currentPalette is null, so pageViewer is returned.
		if (currentPalette == PaletteKind.LIST) 
			return outlineViewer;
		return pageViewer;
	}


	/**
	 * Static package-level accessors let other classes in this package read and write the private
	 * flag and reach the collapse item.
	 */
	static boolean getFlag(ScreenPalette instance) {
		return instance.flag;
	}


	static void setFlag(ScreenPalette instance, boolean f) {
		instance.flag = f;
	}
	
	
	static ToolItem getCollapseItem(ScreenPalette instance) {
		return instance.collapseItem;
	}
	
	
}
