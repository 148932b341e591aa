/*
 * Shows one tab per opened canvas and keeps two maps, canvas to tab and tab to canvas, in step. It
 * listens to the editor manager, to the project current at construction and to each canvas given a
 * tab. A page-action event selects the current canvas's tab or adds one, delete events dispose the
 * deleted model's tab, and rename events update the tab text. A placeholder showing the current
 * canvas's name can replace the tab folder: showPlaceholder and showTabFolder swap which of the
 * two takes grid space and is visible. Package helper listeners reach the folder, the context menu
 * and the maps through static accessors.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Tab folder with one tab per opened canvas; a placeholder with the title
 * of the current canvas can be shown instead of the tabs
 */
public class TabFolderComposite extends PComposite implements PropertyChangeListener {

    private Composite placeholder;
    private Label titleLabel;
    
    private PTabFolder tabFolder;
    /**
     * Inverse of itemToCanvas; every add and remove updates both maps together.
     */
    private Map<AbstractCanvas, PTabItem> canvasToItem = new HashMap<AbstractCanvas, PTabItem>();
    private Map<PTabItem, AbstractCanvas> itemToCanvas = new HashMap<PTabItem, AbstractCanvas>();
    
    private Menu contextMenu;

    /**
     * Read from the project manager once; a later change of current project is not followed.
     */
    private EVCProjectModel listenedProject;


    public TabFolderComposite(Composite parent, int style) {
        // The parent must be a PComposite, since it is cast to read the theme variant.
        super(parent, style, ((PComposite) parent).getTheme().getVariant());

        createTabFolder();

        EditorManager.getInstance().addPropertyChangeListener(this);
        // The current project must exist here, because the listener is added to it without a null
        // check.
        listenedProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        listenedProject.addPropertyChangeListener(this);
    }

	private void createTabFolder() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);
		
		// The folder fills all space and carries close buttons; close, mouse and selection events
		// go to the package helper listeners. The placeholder is created afterwards, excluded from
		// the grid and hidden.
		this.tabFolder = new PTabFolder(this, SWT.CLOSE, ButtonType.CLOSE);
		this.tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.tabFolder.addActionListener(new TabFolderCloseListener(this));
		this.tabFolder.addMouseListener(new TabFolderMouseListener(this));
		this.tabFolder.addTabSelectionListener(new TabSelectionListener(this));
		createPlaceholder();
	}
    
	private void createContextMenu() {
		// Built lazily by the mouse listener on the first right click, and rebuilt if the menu has
		// been disposed; its two items close the clicked tab or the other tabs.
		contextMenu = new Menu(this.tabFolder);
		
	    MenuItem closeTab = new MenuItem(contextMenu, SWT.NONE);
	    closeTab.setText(Messages2.getMessage("GenericButton.CLOSE"));		
	    closeTab.addSelectionListener(new TabCloseListener(this));
	    
	    MenuItem closeOther = new MenuItem(contextMenu, SWT.NONE);
	    closeOther.setText(Messages2.getMessage("ScreenTabFolder.1"));	    
	    closeOther.addSelectionListener(new CloseOtherTabsListener(this));
	}

    protected void removeCanvasItem(Widget w) {
        // The mouse listener calls this before disposing the item, so the folder's count still
        // includes it. With a single item, a new tab for the same canvas is created, mapped and
        // selected, so the canvas keeps a tab.
        AbstractCanvas canvas = itemToCanvas.get(w);

        itemToCanvas.remove(w);
        canvasToItem.remove(canvas);
        if (this.tabFolder.getItemCount() == 1) {
            PTabItem item = new PTabItem(this.tabFolder, SWT.NONE);
            canvasToItem.put(canvas, item);
            itemToCanvas.put(item, canvas);
            item.setText(canvas.getName());
            this.tabFolder.setSelection(item);
        }
    }

    /**
     * Hit test that returns the tab item under the point specified by x,y and
     * belonging to the tab folder from control.
     * 
     * @param control
     *            - the control to search in
     * @param x
     * @param y
     * @return The tab item under the specified point.
     */
    protected PTabItem findTabAt(Control control, int x, int y) {
        // The control must be a PTabFolder, since it is cast without a check. The point is
        // compared with each tab's bounds and the first hit is returned.
        final PTabFolder tabFolder = (PTabFolder) control;
        for (PTabItem tabItem : tabFolder.getItems()) {
            if (tabItem.getBounds().contains(x, y)) {
                return tabItem;
            }
        }

        return null;
    }
    
    @Override
    public void dispose() {
        // The listener is removed from the project it was added to, which may no longer be the
        // current one.
        super.dispose();
        EditorManager.getInstance().removePropertyChangeListener(this);
        EVCProjectModel project = listenedProject;
		if (project != null) {
			project.removePropertyChangeListener(this);
		}
    }
    
    private void createPlaceholder() {
        // Builds a dark bar with the canvas name in small bold white text, indented 10 pixels,
        // above a thin pale line.
        this.placeholder = new Composite(this, SWT.NONE);
        this.placeholder.setBackground(GefUtilities.greyDark);        
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.placeholder.setLayout(layout);
        titleLabel = new Label(this.placeholder, SWT.NONE);
        titleLabel.setFont(GefUtilities.arialBoldSmall);
        titleLabel.setBackground(GefUtilities.greyDark);
        titleLabel.setForeground(ColorConstants.white);
        GridData gridLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridLayout.horizontalIndent = 10;
        titleLabel.setLayoutData(gridLayout);
        Composite bottomDecoration = new Composite(this.placeholder, SWT.NONE);
        bottomDecoration.setBackground(GefUtilities.greyPale);
        GridData bottomDecorationLayout = new GridData(SWT.FILL, GridData.END, true, false);
        bottomDecorationLayout.heightHint = 2;
        // The pale line is 2 pixels high, or 1 on Mac and on Windows 7 or Vista.
        if (GefUtilities.macPlatform || GefUtilities.windows7OrVista) {
        	bottomDecorationLayout.heightHint = 1;
        }
        bottomDecoration.setLayoutData(bottomDecorationLayout);
        
        GridData gdPlaceholder = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Excluded from the grid and hidden until showPlaceholder is called, so the tab folder
        // alone takes the space.
        gdPlaceholder.exclude = true;
        this.placeholder.setLayoutData(gdPlaceholder);
        
        this.placeholder.setVisible(false);
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent evt){
        String propertyName = evt.getPropertyName();

        // Delete events carry the deleted model as the old value; its tab, if any, is disposed.
        if ((propertyName.equals("p_screen_delete")) || (propertyName.equals("p_template_delete")) || (propertyName.equals("p_master_delete"))) {
            AbstractModel m = (AbstractModel) evt.getOldValue();
            removeModelItem(m);
        } else if ((propertyName.equals("p_screen_rename")) || (propertyName.equals("p_template_rename")) || (propertyName.equals("p_master_rename"))) {
			// Rename events update the tab text from the canvas name; a canvas without a tab is
			// ignored.
			AbstractCanvas canvas = (AbstractCanvas) evt.getSource();
			// without a source the current canvas is the renamed one
			if (canvas == null) {
				canvas = EditorManager.getCurrentCanvas();
			}
            PTabItem item = canvasToItem.get(canvas);
            if (null != item){
                item.setText(canvas.getName());
            }
        }
        // This check is separate from the chain above. A page action selects the current canvas's
        // tab, or adds a tab when the canvas has none, unless no canvas is current or a preview is
        // active. Once the folder is disposed the event is ignored.
        if (evt.getPropertyName().equals("_pageAction")){
			if(tabFolder.isDisposed()) {
				return;
			}
			AbstractCanvas canvas = EditorManager.getCurrentCanvas();
			PTabItem item = canvasToItem.get(canvas);
			if (null != item) {
				this.tabFolder.setSelection(item);
			} else {
				if (canvas != null && !GefHelpers.isPreviewActive()) {
					addCanvasItem(canvas);
				}
			}
		}
    }
    
    private void addCanvasItem(final AbstractCanvas canvas) {
        // A new tab is added and selected. The composite also listens to the canvas so its rename
        // and delete events arrive here, and the dispose listener is handed the canvas.
        PTabItem item = new PTabItem(this.tabFolder, SWT.NONE);
        canvasToItem.put(canvas, item);
        canvas.addPropertyChangeListener(this);
        itemToCanvas.put(item, canvas);
        item.setText(canvas.getName());
        // The tab has no control of its own.
        item.setControl(null);
        item.addDisposeListener(new DisposeRemovePropertyListener(this, canvas));
        this.tabFolder.setSelection(item);
    }

    private void removeModelItem(AbstractModel m) {
        // The model is used as the lookup key; a model without a tab is a no-op.
        PTabItem item = canvasToItem.get(m);
        if (item != null) {
            canvasToItem.remove(m);
            itemToCanvas.remove(item);
            item.dispose();
        }
    }
    
    public void showPlaceholder() {
        ((GridData) this.placeholder.getLayoutData()).exclude = false;
        // Setting exclude as well as visibility keeps the hidden control from taking grid space.
        // The title is read once from the current canvas, which must not be null.
        this.placeholder.setVisible(true);
        
        ((GridData) this.tabFolder.getLayoutData()).exclude = true;
        this.tabFolder.setVisible(false);
        
        this.titleLabel.setText(EditorManager.getCurrentCanvas().getName());
        this.layout();
    }
    
    public void showTabFolder() {
        ((GridData) this.placeholder.getLayoutData()).exclude = true;
        // Inverse of showPlaceholder; the placeholder title is left as it was.
        this.placeholder.setVisible(false);
        
        ((GridData) this.tabFolder.getLayoutData()).exclude = false;
        this.tabFolder.setVisible(true);
        this.layout();
    }

    static PTabFolder tabFolderOf(TabFolderComposite owner) {
        // These static accessors give the package helper listeners the folder, the context menu
        // and the tab-to-canvas map, and let them build the menu.
        return owner.tabFolder;
    }

    static Menu contextMenuOf(TabFolderComposite owner) {
        return owner.contextMenu;
    }

    static void createContextMenuOf(TabFolderComposite owner) {
        owner.createContextMenu();
    }

    static Map itemToCanvasOf(TabFolderComposite owner) {
        return owner.itemToCanvas;
    }
    
}
