/*
 * Lets the user see which widget libraries a project uses and add or remove them. When the license
 * manager reports no license, the dialog shows a system tab and a custom tab; the custom tab holds
 * a .jpl import row, a download link and one panel per user library. Otherwise only the system
 * list is shown. Each library becomes a WidgetLibraryPanel, and custom panels are indexed by
 * library id so that change events from the application widgets manager can dispose, update,
 * re-key or rebuild them. The dialog listens to that manager from construction until close.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ImageOwnerDialog extends PTitleAreaDialog implements PropertyChangeListener{


    /**
     * File field restricted to *.jpl files; it exists only in the custom tab and is reachable
     * through getImportField.
     */
    private FileText importField;
    
    private EVCProjectModel project;
    
    /**
     * Maps library id to panel and holds CUSTOM libraries only; it is created anew in
     * createDialogArea and kept in step with disposals by propertyChange.
     */
    private HashMap<String, WidgetLibraryPanel> libraryPanels;
    
    /**
     * The custom list's content composite, set only by createCustomLibraries; it stays null in the
     * licensed layout, which is what propertyChange and updateLibrary test for.
     */
    private PComposite customLibrariesComposite;
    private ScrollableComposite2 customScroll;
    private ScrollableComposite2 systemScroll;

    public static final String imageBasePath = ThemeResources.dialogsDir;
    /**
     * Static, so each image is loaded once when the class initializes and shared by every dialog.
     */
    protected final static Image downloadIcon = ResourceManager.b_3(imageBasePath + "download_widgetlib_button.png");
    protected final static Image downloadHoverIcon = ResourceManager.b_3(imageBasePath + "download_widgetlib_button_over.png");
    protected final static Image userIcon = ResourceManager.b_3(imageBasePath + "user_icon_small.png");
    protected final static Image warningIcon = ResourceManager.b_3(imageBasePath + "icon_warning_red.png");
    protected final static Image sharedLibraryIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(imageBasePath + "sharedwidgetlibrary_icon.png"));
    protected final static Image sharedLibraryDisabledIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(imageBasePath + "sharedwidgetlibrary_disabled_icon.png"));
    
	/**
	 * Resolved once at class initialization, for the locale current at that time.
	 */
	public final static ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	
	public ImageOwnerDialog(Shell parent, int flags, EVCProjectModel project) {
		super(parent, flags);
		this.project = project;
		// Listening starts here, before any dialog area exists, and stops in close.
		registerListener();
	}
	
	/**
	 * Each block tests a different property name, so one event runs at most one of them; events
	 * with other names are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A deleted custom library loses its panel and the list is laid out again; a library
		// without a live panel is skipped.
		if(evt.getPropertyName().equals("p_widget_library_delete")
				&& evt.getOldValue() instanceof UserWidgetLibrary) {
			UserWidgetLibrary library = (UserWidgetLibrary)evt.getOldValue();
			WidgetLibraryPanel panel = libraryPanels.get(library.getId());
			if(panel != null && !panel.isDisposed()) {
				panel.dispose();
				libraryPanels.remove(library.getId());
				customLibrariesComposite.layout(true, true);
				customScroll.updateLayout();
			}
		}
		// A modified library refreshes its panel, or gets a new one if none exists yet.
		if(evt.getPropertyName().equals("p_widget_library_modify")
				&& evt.getNewValue() instanceof UserWidgetLibrary) {
			  updateLibrary((UserWidgetLibrary) evt.getNewValue());
		}
	
		// The new value must be a Boolean; the block runs only when the custom tab exists.
		if(evt.getPropertyName().equals("p_connection_state_change") && customLibrariesComposite != null) {
			if((boolean)evt.getNewValue()) {
				//Remove current custom widgets and restore the ones filtered
				
				for(String libraryId : libraryPanels.keySet()) {
					WidgetLibraryPanel panel = libraryPanels.get(libraryId);
					panel.dispose();
				}
				// Cleared after the loop, since removing keys while iterating the key set would
				// throw ConcurrentModificationException.
				libraryPanels.clear();
				// The map is emptied above; createLibraryPanel adds an entry for each custom
				// library re-added here.
				List<WidgetLibrary> allLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().resolveProjectWidgetLibraries(project.getWidgetLibrariesManager().getLibraries());
				// The rebuild lists every user library again, with the libraries the project
				// references marked active.
				List globalLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries();
				List<UserWidgetLibrary> usedLibraries = new ArrayList<UserWidgetLibrary>();
				for(WidgetLibrary wlib : allLibraries)
					if(wlib.getType().equals(WidgetLibraryType.CUSTOM))
						usedLibraries.add((UserWidgetLibrary)wlib);
				
				// Only panels were disposed, so the import row and download link stay first and
				// the panels are appended below them.
				addCustomLibraries(customLibrariesComposite, globalLibraries, usedLibraries);
				customLibrariesComposite.layout(true, true);
				customScroll.updateLayout();
			} else {
				//Remove the widgets not already locally present

				for(Iterator<String> it = libraryPanels.keySet().iterator(); it.hasNext();) {
					String libraryId = it.next();
					WidgetLibraryPanel panel = libraryPanels.get(libraryId);
					if(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().findWidgetLibraryById(libraryId) == null) {
						panel.dispose();
						it.remove();
					}
				}
				customLibrariesComposite.layout(true, true);
				customScroll.updateLayout();
			}
		}
		

		// Moves the old library's panel to the new id, so updateLibrary then finds it and hands it
		// the new library; e.g. {a→P} becomes {b→P}. Without a panel under the old id the event
		// does nothing.
		if(evt.getPropertyName().equals("p_widget_library_replace")) {
			  WidgetLibrary oldLibrary = (WidgetLibrary)evt.getOldValue();
			  UserWidgetLibrary newLibrary = (UserWidgetLibrary) evt.getNewValue();
			  
			  WidgetLibraryPanel panel = libraryPanels.get(oldLibrary.getId());
			  if(panel != null) {
				  libraryPanels.remove(oldLibrary.getId());
				  libraryPanels.put(newLibrary.getId(), panel);
				  updateLibrary(newLibrary);
			  }
		}
	}
	
	private void registerListener() {
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().addPropertyChangeListener(this);
	}
	
	private void unregisterListener() {
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().removePropertyChangeListener(this);
	}
	
	
	/**
	 * Unregisters first, so the manager stops calling propertyChange before super.close disposes
	 * the widgets it touches.
	 */
	@Override
	public void close() {
		unregisterListener();
		super.close();
	}

    @Override
    public void configureShell() {
        super.configureShell();
        setTitle(Messages2.getMessage("ManageWidgetLibrariesDialog.title"));
    }

    /**
     * Returns an empty, margin-free composite at the bottom left; no buttons are added to it here.
     */
    @Override
    public PComposite createButtonsArea(PComposite parent) {
    	PComposite buttonsArea = new PComposite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        buttonsArea.setLayout(layout);
        
        GridData buttonsAreaGd = new GridData(GridData.BEGINNING, GridData.END, false, false);
        buttonsArea.setLayoutData(buttonsAreaGd);
        return buttonsArea;
    }
	
	@Override
    public PComposite createDialogArea(PComposite parent) {
		// Rebuilt on each call, so the map only ever holds panels of the current dialog area.
		libraryPanels = new HashMap<String, WidgetLibraryPanel>();
		PComposite composite = new PComposite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        composite.setLayout(layout);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(data);
        
        // Without a license the dialog has two tabs, system and custom. With a license only the
        // system list appears, and no custom composite, custom scroll or import field is created.
        if(!Application.licenseManager.isLicensed()){
            PTabFolder tabFolder = new PTabFolder(composite, SWT.NONE, ButtonType.NORMAL);
            GridData tabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
            tabFolder.setLayoutData(tabFolderData);
            
            PTabItem systemTab = new PTabItem(tabFolder, SWT.NONE);
            systemTab.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.tab1"));
            
            PTabItem customTab = new PTabItem(tabFolder, SWT.NONE);
            customTab.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.tab2"));
            
            List<WidgetLibrary> allLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().resolveProjectWidgetLibraries(project.getWidgetLibrariesManager().getLibraries());
            List<WidgetLibrary> usedSystemLibraries = new ArrayList<WidgetLibrary>();
            List<UserWidgetLibrary> usedCustomLibraries = new ArrayList<UserWidgetLibrary>();
            
            // Every non-SYSTEM library is treated as a custom one and cast to UserWidgetLibrary.
            for(WidgetLibrary library : allLibraries) {
            	if(library.getType().equals(WidgetLibraryType.SYSTEM))
            		usedSystemLibraries.add(library);
            	else
            		usedCustomLibraries.add((UserWidgetLibrary)library);
            }
            
            List<WidgetLibrary> globalSystemLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getWidgetLibraries();
            // Raw list, passed on as a list of UserWidgetLibrary without a check.
            List globalCustomLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries();
            
            PComposite systemWidgetsForm = createSystemLibraries(tabFolder, globalSystemLibraries, usedSystemLibraries);
            systemTab.setControl(systemWidgetsForm);
            
            PComposite customWidgetsForm = createCustomLibraries(tabFolder, globalCustomLibraries, usedCustomLibraries);
            customTab.setControl(customWidgetsForm);
            
            

        }
        else{
             List<WidgetLibrary> allLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().resolveProjectWidgetLibraries(project.getWidgetLibrariesManager().getLibraries());
             List<WidgetLibrary> usedLibraries = new ArrayList<WidgetLibrary>();
             
             // Only system libraries count here; the project's custom libraries get no panels in
             // this layout.
             for(WidgetLibrary library : allLibraries) 
                 if(library.getType().equals(WidgetLibraryType.SYSTEM))
                	 usedLibraries.add(library);

	        
	         List<WidgetLibrary> globalSystemLibraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getWidgetLibraries();
	         
	         // The returned composite is already a child of composite, so the return value need
	         // not be kept.
	         createSystemLibraries(composite, globalSystemLibraries, usedLibraries);
        	
        }
        
        return composite;
    }
	
	/**
	 * The tab's control must be a child of the tab folder, which is no PComposite: the scroll is
	 * built in a PComposite taking the inherited theme.
	 */
	private PComposite createTabComposite(Composite parent) {
		PComposite tabComposite = new PComposite(parent, SWT.NONE, (ThemeVariant) null);
		tabComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout tabLayout = new GridLayout();
		tabLayout.marginHeight = 0;
		tabLayout.marginWidth = 0;
		tabComposite.setLayout(tabLayout);
		return tabComposite;
	}

	private PComposite createSystemLibraries(Composite parent, List<WidgetLibrary> globalLibraries, List<WidgetLibrary> usedLibraries) {
		PComposite tabComposite = createTabComposite(parent);

		systemScroll = new ScrollableComposite2(tabComposite);
		
		
		GridLayout scrollLayout = new GridLayout();
        scrollLayout.marginHeight = 0;
        scrollLayout.marginWidth = 0;
        scrollLayout.verticalSpacing = 0;
        GridData customScrollData = new GridData(SWT.FILL, SWT.FILL, true, true);
        systemScroll.setLayoutData(customScrollData);
      
        // A local that shadows the field of the same name, so updateLibrary and propertyChange
        // never add to or lay out the system list.
        PComposite customLibrariesComposite = new PComposite(systemScroll.getContents());
        GridData customLibrariesCompositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        systemScroll.setContentWithLayout(customLibrariesComposite, customLibrariesCompositeData);
        
        GridLayout customLibrariesLayout = new GridLayout();
        customLibrariesLayout.verticalSpacing = 0;
        customLibrariesLayout.marginHeight = 0;
        // Top margin only here; the custom list starts with its import row instead.
        customLibrariesLayout.marginTop = 15;
        customLibrariesComposite.setLayout(customLibrariesLayout);
        
        // Each global library gets a panel whose button starts active when the project's list
        // contains it, as decided by List.contains through equals.
        for(WidgetLibrary library : globalLibraries) {
        	boolean enabled = false;
			if(usedLibraries.contains(library)) {
				enabled = true;
			}
        	createLibraryPanel(customLibrariesComposite, library, enabled);
        }
        
		// Returns the wrapper, not the scroll, so the tab control is a direct child of the tab
		// folder.
		return tabComposite;
	}
	
	private PComposite createCustomLibraries(Composite parent, List<UserWidgetLibrary> globalLibraries, List<UserWidgetLibrary> usedLibraries) {
		PComposite tabComposite = createTabComposite(parent);

        customScroll = new ScrollableComposite2(tabComposite);
        
        GridLayout scrollLayout = new GridLayout();
        scrollLayout.marginHeight = 0;
        scrollLayout.marginWidth = 0;
        scrollLayout.verticalSpacing = 0;
        GridData customScrollData = new GridData(SWT.FILL, SWT.FILL, true, true);
        customScroll.setLayoutData(customScrollData);
      
        // Stored in the field so later events can add and remove panels here.
        customLibrariesComposite = new PComposite(customScroll.getContents());
        GridData customLibrariesCompositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        customScroll.setContentWithLayout(customLibrariesComposite, customLibrariesCompositeData);
        
        GridLayout customLibrariesLayout = new GridLayout();
        customLibrariesLayout.verticalSpacing = 0;
        customLibrariesLayout.marginHeight = 0;
        customLibrariesComposite.setLayout(customLibrariesLayout);
        
        // Children of the content composite come in a fixed order: import row at index 0, download
        // link at 1, library panels from 2 on. updateLibrary depends on that order.
        createImportSection(customLibrariesComposite);
        createDownloadLink(customLibrariesComposite);
        addCustomLibraries(customLibrariesComposite, globalLibraries, usedLibraries);
        
        return tabComposite;
    }

	/**
	 * Image label acting as a link: clicks go to DownloadWidgetsMouseListener and hovering goes to
	 * DownloadLinkHoverListener, both given this dialog.
	 */
	private void createDownloadLink(PComposite parent) {
		
		PComposite linkComposite = new PComposite(parent);
		GridData linkData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		linkComposite.setLayoutData(linkData);
		
		GridLayout linkLayout = new GridLayout();
        linkLayout.marginLeft = 8;
        linkLayout.marginBottom = 7;
        linkComposite.setLayout(linkLayout);
        
        Label linkLabel = new Label(linkComposite, SWT.NONE);
        GridData linkLabelLayout = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        linkLabel.setLayoutData(linkLabelLayout);
        linkLabel.setImage(downloadIcon);
        linkLabel.setCursor(SharedCursors.HAND);
        linkLabel.addMouseListener(new DownloadWidgetsMouseListener(this));
        linkLabel.addMouseTrackListener(new DownloadLinkHoverListener(this, linkLabel));
		
	}

	/**
	 * Creates panels in the order of globalLibraries; a panel starts active when usedLibraries
	 * contains its library.
	 */
	private void addCustomLibraries(PComposite parent, List<UserWidgetLibrary> globalLibraries, List<UserWidgetLibrary> usedLibraries) {
		for(WidgetLibrary library : globalLibraries) {
			boolean enabled = false;
			if(usedLibraries.contains(library)) {
				enabled = true;
			}
			createLibraryPanel(parent, library, enabled);
		}
	}
	
	private void createImportSection(PComposite parent) {
		PComposite topPanel = new PComposite(parent);
	    GridData topPanelData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
	    topPanel.setLayoutData(topPanelData);
	    
	    // Three columns: label, stretching file field and a fixed 70-pixel button.
	    GridLayout topPanelLayout = new GridLayout(3, false);
	    topPanelLayout.marginLeft = 8;
	    topPanelLayout.marginTop = 20; 
	    topPanelLayout.marginBottom = 12; 
	    topPanelLayout.horizontalSpacing = 5;
	    topPanelLayout.marginHeight = 0;
	    topPanel.setLayout(topPanelLayout);
	    
	    PLabel importLabel = new PLabel(topPanel);
	    importLabel.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.import"));
	    GridData importLabelData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
	    importLabel.setLayoutData(importLabelData);
	    importLabel.setFont(ThemeResources.openSansSemibold8);
	    
	    importField = new FileText(topPanel, SWT.NONE);
	    String[] filterExtensions = {"*.jpl"};
	    importField.setFilterExtensions(filterExtensions);
	    GridData importFieldLayout = new GridData(GridData.FILL, GridData.CENTER, true, true);
	    importFieldLayout.heightHint = 25;
	    importField.setLayoutData(importFieldLayout);
	    
	    PButton applyButton = new PButton(topPanel, 2);
	    GridData importButtonLayout = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
	    importButtonLayout.widthHint = 70;
	    applyButton.setLayoutData(importButtonLayout);
	    applyButton.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.importOk"));
	    // The import listener is given this dialog rather than the field.
	    applyButton.addSelectionListener(new ImportWidgetLibraryListener(this));
		
	    
	}
	
	/**
	 * Only CUSTOM libraries are recorded. A second panel for the same id replaces the map entry,
	 * and the earlier panel is then no longer tracked.
	 */
	private WidgetLibraryPanel createLibraryPanel(PComposite parent, WidgetLibrary library, boolean activeButton) {
		WidgetLibraryPanel panel = new WidgetLibraryPanel(this, parent, library, activeButton);
		if(library.getType().equals(WidgetLibraryType.CUSTOM))
			libraryPanels.put(library.getId(), panel);
		return panel;
	}
	
	/**
	 * Active libraries get a remove button; others get an add button with the theme foreground.
	 * Images are looked up on each call, and the final layout resizes the button to its new text
	 * and image.
	 */
	private void styleButton(PButton button, boolean activated) {
		if(activated) {
			button.setPriority(PriorityLevel.MEDIUM);
			button.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(imageBasePath + "delete_iconwidgets_white.png")));
			button.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.removeButton"));
		} else {
			button.setPriority(PriorityLevel.HIGH);
			button.setForeground(ThemeResources.foregroundColor);
			button.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(imageBasePath + "more_iconwidgets_white.png")));
			button.setText(Messages2.getMessage("ManageWidgetLibrariesDialog.addButton"));
		}
		button.layout(true, true);
	}
	
	/**
	 * For a known library, the existing panel takes the new object. For an unknown library with a
	 * custom tab, a new inactive panel is placed first among the panels. Without the custom tab
	 * nothing happens.
	 */
	public void updateLibrary(UserWidgetLibrary library) {
		WidgetLibraryPanel panel = libraryPanels.get(library.getId());
		if(panel != null)
			panel.setLibrary(library);
		else if(customLibrariesComposite != null) {
			panel = createLibraryPanel(customLibrariesComposite, library, false);
			// With children [import, link, P1, new] the length is 4, so the new panel moves above
			// index 2 and becomes the first panel; with only three children it is already at index
			// 2.
			if(customLibrariesComposite.getChildren().length > 3) 
				panel.moveAbove(customLibrariesComposite.getChildren()[2]);
			customLibrariesComposite.layout();
			customScroll.updateLayout();
		}
	}
    
	@Override
    protected Point getInitialSize() {
        return new Point(400,610);
    }
	
	/**
	 * Static accessors give same-package listeners the private fields and styleButton.
	 */
	static FileText getImportField(ImageOwnerDialog inst) {
		return inst.importField;
	}
	
	static ScrollableComposite2 getCustomScroll(ImageOwnerDialog inst) {
		return inst.customScroll;
	}
	
	static void styleButtonOf(ImageOwnerDialog inst, PButton button, boolean activated) {
		inst.styleButton(button, activated);
	}
	
	static EVCProjectModel getProject(ImageOwnerDialog inst) {
		return inst.project;
	}
}
