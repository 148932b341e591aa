/*
 * Palette panel with two toolbars above a CardPanel. The left toolbar holds new-page, import-image
 * and new-folder buttons plus a list/grid selector. The right toolbar holds four arrow buttons
 * that move folders. The displayMode field decides which card is shown, which viewer getViewer
 * returns, which selector icon appears normal and whether the folder tools are enabled.
 * setDisplayMode therefore needs both toolbars populated and setViewers called first. Creation and
 * other operations run as commands on the shared Application.commandStack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteEditPart2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PaletteEditor extends EvcPaletteBase{
    
    /**
     * Both bundles are static, so they are resolved once at class load with the locale current
     * then, and later locale changes do not reach them.
     */
    protected static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());           //$NON-NLS-1$
    protected static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());  	//$NON-NLS-1$
	/**
	 * Captured once at class load; getActiveWorkbenchWindow returns null if no window is active or
	 * the call is made off the UI thread, and this field would then stay null.
	 */
	static final IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	
	/**
	 * Also serves as the prefix of the "name" data set on the list and grid selector items.
	 */
	public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";	//$NON-NLS-1$

    
    /**
     * These tool items are null until the toolbar populate methods run, and setToolsEnabled
     * dereferences five of them with no null check.
     */
    protected ToolItem addFolderItem;
    protected ToolItem listItem;
    protected ToolItem gridItem;
    protected ToolItem arrowUpItem;
    protected ToolItem arrowDownItem;
    protected ToolItem arrowLeftItem;
    protected ToolItem arrowRightItem;
    protected ToolItem moreItem;
    protected ToolItem addImageItem;
    /**
     * Created in createLayout; its cards are keyed by the ViewMode toString values that
     * refreshView shows.
     */
    protected CardPanel listContent;	  
    
    protected AbstractOutlineViewer outlineViewer;		
    protected AbstractPaletteViewer gridViewer ;
    
    /**
     * The default matches the initial selector images set in populateLeftToolbar: list normal,
     * grid disabled.
     */
    protected ViewMode displayMode = ViewMode.LIST_TEXT;
    
    /**
     * Assigned in populateLeftToolbar and reused by setDisplayMode and by the listeners through
     * the static accessors below.
     */
    private ImageDescriptor listIconNormal;
    private ImageDescriptor listIconDisabled;
    private ImageDescriptor gridIconNormal;
    private ImageDescriptor gridIconDisabled;
    
    
    
    
    /**
     * Basic constructor
     * 
     * @param parent parent control
     * @param projectModel Model to display
     */
    public PaletteEditor(PComposite parent, EVCProjectModel projectModel) {
        super(parent, projectModel);
        this.projectModel = projectModel;
	}
    
    
    /**
     * Set viewers assigned to this palette Editor.
     * 
     * @param bkgRestorer
     * @param otlV
     */
    public void setViewers(AbstractPaletteViewer bkgRestorer, AbstractOutlineViewer otlV) {
        // Must be called before refreshView, getViewer or setDisplayMode. setDisplayMode also
        // sets the grid viewer's entry style.
        gridViewer = bkgRestorer;
    	outlineViewer = otlV;	    
    }
    
    
    /**
     * Get the card panel which contains the list and the grid
     * @return the card panel
     */
    public CardPanel getListContent() {
        return listContent;
    }
    
    /**
     * Get the more toolItem
     * @return
     */
    public ToolItem getMoreItem() {
        // Returns null before populateLeftToolbar has run.
        return moreItem;
    }
    
    /**
     * Gets the import image tool item
     * @return
     */
    public ToolItem getAddImageItem() {
        return addImageItem;
    }
    
    
    /**
     * Display help messages
     */
    protected void showInfoTooltip() {
        // Title and message both come from the MainWindow bundle, in that order.
        MessageDialog2.showInformation(getShell(), 
                mainWindowBundle.getString("infoPaletteActionToolTip"), // title //$NON-NLS-1$
                mainWindowBundle.getString("infoPaletteActionDescription")); // message //$NON-NLS-1$
    }
    
    
    /**
     * Create the layout
     */
    @Override
    protected void createLayout() {
        // The base layout is built first, so the CardPanel comes after the base controls in the
        // child order; FILL with grab in both directions lets it take the remaining space.
        super.createLayout();
        
        listContent = new CardPanel(this);
        listContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    
    
    /**
     * Execute operation with a undo/redo button
     * @param operation
     */
    protected void executeCreation(CreateTeamworkUnitOperation operation){
        // Running the creation through the shared command stack, not directly, is what makes it
        // undoable and redoable.
        CreationOperationCommand command = new CreationOperationCommand(operation);
        Application.commandStack.execute(command);
    }
    
    protected void executeOperation(Operation operation){
        // Generic operations go through the same shared stack, wrapped with a fresh empty list.
        FilledOperationCommand command = new FilledOperationCommand(operation, new ArrayList<>());
        Application.commandStack.execute(command);
    }
    
    
    /**
     * Get model of the selected item
     * 
     * @return AbstractFolder
     */
    protected AbstractFolder getSelectedFolder() {
        // Null is returned when there is no outline viewer, nothing is selected, or the first
        // selected part is null.
        AbstractFolder folder = null;
        if ( outlineViewer!=null &&
             !outlineViewer.getSelectedEditParts().isEmpty() ) {
            if (outlineViewer.getSelectedEditParts().get(0)!=null){
                // Only the first selected part counts, and it must be a FolderPaletteEditPart2
                // whose model is an AbstractFolder, or a ClassCastException follows.
                folder = (AbstractFolder)((FolderPaletteEditPart2) outlineViewer.getSelectedEditParts().get(0)).getModel();
            }
        }
        return folder;
    }
    
    

    /**
	 * Creates toolbar buttons
	 * 
	 * @param toolbar
	 */
    @Override
	protected void populateLeftToolbar(ToolBar toolbar) {       
        
        /////////////////// ADD BUTTON ///////////////
        
        moreItem = new ToolItem(toolbar, SWT.NONE);
        moreItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_normal.png"))); //$NON-NLS-1$
        moreItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_disabled.png"))); //$NON-NLS-1$
        moreItem.setToolTipText(operationsBundle.getString("newPage")); //$NON-NLS-1$
        // Each listener receives this editor so it can reach the fields and static accessors of
        // this class.
        moreItem.addSelectionListener(new NewPageSelectionListener(this));
        
        /////////////////// ADD IMAGE BUTTON ///////////////
        
        addImageItem = new ToolItem(toolbar, SWT.NONE);
        addImageItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"addimage_icon_normal.png"))); //$NON-NLS-1$
        addImageItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"addimage_icon_disabled.png"))); //$NON-NLS-1$
        addImageItem.setToolTipText(Messages2.getMessage("ActionToolCompo.6")); //$NON-NLS-1$
        addImageItem.addSelectionListener(new ImportImageListener(this));
        
        /////////////////// ADD FOLDER BUTTON ///////////////
        
        addFolderItem = new ToolItem(toolbar, SWT.PUSH);
        addFolderItem.addSelectionListener(new NewFolderListener(this));
        addFolderItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"addfolder_icon_normal.png"))); //$NON-NLS-1$
        addFolderItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"addfolder_icon_disabled.png"))); //$NON-NLS-1$
        addFolderItem.setToolTipText(operationsBundle.getString("newFolder")); //$NON-NLS-1$

        // Selector buttons
        boolean darkTheme = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
        
        // The "_normal_white" variant is used when the current theme equals ContrastMode.WHITE.
        // For example, that gives "list_icon_normal_white.png", and any other theme gives
        // "list_icon_normal.png". Disabled icons have a single file for every theme.
        listIconNormal = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon" +
                                                    (darkTheme ? "_normal_white" : "_normal") + ".png"); //$NON-NLS-1$
        listIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon_disabled.png");                                    //$NON-NLS-1$
        gridIconNormal = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"grid_icon"+ (darkTheme ? "_normal_white" : "_normal") +".png");   //$NON-NLS-1$
        gridIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"grid_icon_disabled.png");                      //$NON-NLS-1$
        
        
        listItem = new ToolItem(toolbar, SWT.NONE);
        // Starts in the normal list icon and disabled grid icon state, matching the default
        // LIST_TEXT mode, without calling setDisplayMode.
        listItem.setImage(ResourceManager.a(listIconNormal));
        listItem.setData("name", PALETTE_ID + ".listToolItem"); //$NON-NLS-1$ //$NON-NLS-2$
        
        gridItem = new ToolItem(toolbar, SWT.NONE);
        gridItem.setImage(ResourceManager.a(gridIconDisabled));
        gridItem.setData("name", PALETTE_ID + ".gridToolItem"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Listeners are attached only after both selector items exist, since switching mode
        // updates the images of both.
        listItem.addSelectionListener(new ListTextModeSelectionListener(this));
        gridItem.addSelectionListener(new GridImageModeSelectionListener(this));

                
    }
    
    
    @Override
    protected void populateRightToolbar(ToolBar toolbar) {
        
        /////////////////// LEFT BUTTON ///////////////
        
        arrowLeftItem = new ToolItem(toolbar, SWT.PUSH);
        arrowLeftItem.setToolTipText(Messages2.getMessage("ActionToolCompo.5")); //$NON-NLS-1$
        FigureStyleUtil.setToolItemImages(arrowLeftItem, ThemeResources.palettesDir, "arrowleft_icon"); //$NON-NLS-1$
        arrowLeftItem.addSelectionListener(new MoveLeftFolderListener(this));
        
        /////////////////// RIGHT BUTTON ///////////////
        
        arrowRightItem = new ToolItem(toolbar, SWT.PUSH);
        arrowRightItem.setToolTipText(Messages2.getMessage("ActionToolCompo.4")); //$NON-NLS-1$
        FigureStyleUtil.setToolItemImages(arrowRightItem, ThemeResources.palettesDir, "arrowright_icon"); //$NON-NLS-1$
        arrowRightItem.addSelectionListener(new MoveRightFolderListener(this));
        
        /////////////////// UP BUTTON ///////////////
        
        arrowUpItem = new ToolItem(toolbar, SWT.PUSH);
        arrowUpItem.setToolTipText(Messages2.getMessage("ActionToolCompo.2")); //$NON-NLS-1$
        FigureStyleUtil.setToolItemImages(arrowUpItem, ThemeResources.palettesDir, "arrowup_icon"); //$NON-NLS-1$
        arrowUpItem.addSelectionListener(new MoveUpFolderListener(this));
        
        /////////////////// DOWN BUTTON ///////////////
        
        arrowDownItem = new ToolItem(toolbar, SWT.PUSH);
        arrowDownItem.setToolTipText(Messages2.getMessage("ActionToolCompo.3")); //$NON-NLS-1$
        FigureStyleUtil.setToolItemImages(arrowDownItem, ThemeResources.palettesDir, "arrowdown_icon"); //$NON-NLS-1$
        // The down button's listener class is named differently from the other three arrow
        // listeners.
        arrowDownItem.addSelectionListener(new OrderMoveDownFolderListener(this));
    }
    

    
    /**
     * Disable or enable tools buttons
     * 
     * @param enabled
     */
    public void setToolsEnabled(boolean enabled) {
        // Only the four arrows and the add-folder item are toggled; the new-page and import-image
        // items stay as they are.
        arrowUpItem.setEnabled(enabled);
        arrowDownItem.setEnabled(enabled);
        arrowLeftItem.setEnabled(enabled);
        arrowRightItem.setEnabled(enabled);
        addFolderItem.setEnabled(enabled);
    }
    

    /**
     * Refresh list
     */
    public void refreshView() {
    	// Folder tools are enabled only in LIST_TEXT mode, so switching to grid disables the
    	// arrows and add-folder.
    	setToolsEnabled(getDisplayMode() == ViewMode.LIST_TEXT);

    	if(getDisplayMode() == ViewMode.GRID_IMAGE) {
    		// The grid drawer is refreshed every time the grid card is shown, and that needs
    		// gridViewer to be set; the list card gets no refresh here.
    		listContent.showComposite(ViewMode.GRID_IMAGE.toString());
    		gridViewer.refreshDrawer();
    	} else {
    		listContent.showComposite(ViewMode.LIST_TEXT.toString());
    	}
    }
    
    
    /**
     * Return list or grid viewer
     * 
     * @return Return Viewer
     */
    public EditPartViewer getViewer() {    	
    	// Any mode other than GRID_IMAGE, including null, returns the outline viewer.
    	if (getDisplayMode()==ViewMode.GRID_IMAGE){
    		return gridViewer;
    	} else {
    		return outlineViewer;
    	}
    }
    
    
    /**
     * Return current display mode
     * 
     * @return display mode {@link ViewMode}
     */
    public ViewMode getDisplayMode() {
    	return displayMode;
    }
    
    
    /**
     * Set display mode
     * 
     * @param mode 
     */
    public void setDisplayMode(ViewMode mode) {    	
    	this.displayMode = mode;
    	// The active mode's selector gets its normal icon and the other gets its disabled icon;
    	// for example, GRID_IMAGE leaves listItem disabled and gridItem normal.
    	listItem.setImage(ResourceManager.a((mode==ViewMode.LIST_TEXT)
    			? listIconNormal : listIconDisabled));
    	gridItem.setImage(ResourceManager.a((mode==ViewMode.GRID_IMAGE)
    			? gridIconNormal : gridIconDisabled));
    	// The grid viewer's entry style is updated for both modes, so gridViewer must be set even
    	// when switching to list.
    	gridViewer.setEntryStyle(mode);
        // Runs last so the card shown and the tools' enabled state follow the mode just stored.
        refreshView();
    }    
    

    // Accessors used by the listener classes of this package.
    static ImageDescriptor getGridIconDisabled(PaletteEditor owner) {
        // Static accessors let the package's listener classes read the private icon descriptors,
        // for example to swap selector images.
        return owner.gridIconDisabled;
    }

    static ImageDescriptor getListIconDisabled(PaletteEditor owner) {
        return owner.listIconDisabled;
    }

    static ImageDescriptor getGridIcon(PaletteEditor owner) {
        return owner.gridIconNormal;
    }

    static ImageDescriptor getListIcon(PaletteEditor owner) {
        return owner.listIconNormal;
    }
}
