/*
 * Abstract base for one palette tab that keeps a visibility flag and listeners, wraps a
 * subclass-built control in a themed composite, and moves that composite between a PTabFolder and
 * a hidden holding shell. attachToTabFolder with a folder builds the composite, resize listener
 * and holding shell on the first call, and on later calls reparents the composite and rebinds each
 * viewer's input handling. Passing null disposes the tab item and parks the composite in the
 * shell. show and hide tell the container first and then the listeners, and only when the state
 * actually changes. dispose releases the shell, the composite and then the tab item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteViewerFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderTreeDragListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.RootFolderEditPart;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.DomainEventDispatcher;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class BasePalette implements DetachableSource {

    /**
     * Property ID handed to refresh when the palette area has been resized.
     */
    public static final String PROPERTY_PALETTE_RESIZED = "refreshPropertyPaletteResized";

    /**
     * Property ID that handleTabSelected hands to refresh.
     */
    public static final String PROPERTY_TAB_SELECTED = "refreshPropertyTabSelected";

    /**
     * Loaded for the current locale in each instance; subclasses read their tab text and tooltip
     * keys from it.
     */
    protected ResourceBundle resourceBundle = 
    		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    private PaletteFolder container;
    private boolean visible = true;
    private List<PaletteVisibilityListener> listeners = new ArrayList<PaletteVisibilityListener>();
    private PTabItem tabItem;
    private PComposite composite;
    private Shell shell;

    public BasePalette() {
    }

    public BasePalette(PaletteFolder _container) {
        container = _container;
    }

    public abstract String getID();

    public abstract String getTabText();

    public abstract String getTabTooltip();

    public boolean isVisible2() {
        return visible;
    }

    @Override
    public DropTargetType getType() {
        return DropTargetType.PALETTE;
    }

    /**
     * Throws a NullPointerException if no container is set, so the container must be assigned
     * before createPaletteControl or createViewer runs.
     */
    protected IEVCEditor getEditor() {
        return container.getEditor();
    }

    public PaletteFolder getContainer() {
        return container;
    }

    public void setContainer(PaletteFolder _container) {
        container = _container;
    }

    /**
     * Returns a new mutable list on every call, so subclasses can take the super result and append
     * their own viewers to it.
     */
    public List<EditPartViewer> getViewers() {
        return new ArrayList<EditPartViewer>();
    }

    public List<EditPartViewer> getActiveViewers() {
        return getViewers();
    }

    /**
     * Registering a listener that is already present is ignored, so each listener is notified at
     * most once per change.
     */
    public void addListener(PaletteVisibilityListener _listener) {
        if (!listeners.contains(_listener)) {
            listeners.add(_listener);
        }
    }

    public void removeListener(PaletteVisibilityListener _listener) {
        if (listeners.contains(_listener)) {
            listeners.remove(_listener);
        }
    }

    public void onActivate() {
    }

    /**
     * Does nothing if the palette is already visible. The container is told before the listeners,
     * and a palette without a container still notifies its listeners.
     */
    public void show() {
        if (!visible) {
            visible = true;
            if (container != null) {
                container.onExpandedChanged(true, this);
            }
            for (PaletteVisibilityListener l : listeners) {
                l.onShow();
            }
        }
    }

    public void hide() {
        if (visible) {
            visible = false;
            if (container != null) {
                container.onExpandedChanged(false, this);
            }
            for (PaletteVisibilityListener l : listeners) {
                l.onHide();
            }
        }
    }

    /**
     * Empty by default; subclasses react to property IDs such as PROPERTY_TAB_SELECTED.
     */
    public void refresh(String propID) {
    }

    public PTabItem getTabItem() {
        return tabItem;
    }

    public PComposite getComposite() {
        return composite;
    }

    protected PComposite createComposite(Composite parent) {
    	
    	// Zero margins let the palette control fill the whole tab area.
    	PComposite composite = new PComposite(parent, SWT.NONE, null);
		composite.setBackground(ThemeResources.colorHex313334);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        // The subclass builds its content here, so any state it needs, such as the container, must
        // already be set.
        Control scrollControl = createPaletteControl(composite);
        scrollControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Registered on the wrapper composite so that cleanup tied to the scroll control runs when
        // the wrapper is disposed.
        composite.addDisposeListener(new DisposeControlListener(this, scrollControl));
        return composite;
    }

    protected abstract Control createPaletteControl(PComposite parent);

    /**
     * Parented to the active workbench window's shell and never opened here; it only holds the
     * composite while the palette is detached.
     */
    private Shell createShell() {
        Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        shell.setLayout(new GridLayout());
        return shell;
    }

    /**
     * The composite must already exist, because it becomes the tab's control; attachToTabFolder
     * always creates or reparents it first. The "name" data is the ID plus ".TabItem", e.g.
     * "BusinessObjectsPalette.TabItem".
     */
    protected void createTabItem(PTabFolder tabFolder) {
        tabItem = new PTabItem(tabFolder, 0);
        tabItem.setData("name", getID() + ".TabItem");
        tabItem.setText(getTabText());
        tabItem.setControl(composite);
    }

    protected void disposeTabItem() {
        if (tabItem != null && !tabItem.isDisposed()) {
            tabItem.dispose();
        }
    }

    /**
     * With a null folder and no composite yet, nothing happens.
     */
    protected void attachToTabFolder(PTabFolder tabFolder) {
        if (tabFolder == null) {
            if (composite != null) {
                disposeTabItem();
                // The holding shell exists here, because the composite is only ever created on the
                // same path that creates the shell.
                composite.setParent(shell);
            }
        } else {
            if (composite != null) {
                composite.setParent(tabFolder);

                // Reattach event dispatchers and drag trackers after reparenting
                for (EditPartViewer pv : getViewers()) {
                    // After reparenting, a canvas-based viewer gets a new DomainEventDispatcher
                    // built from its own edit domain, so its events go through that domain again.
                    if (pv.getControl() instanceof FigureCanvas) {
                        ((FigureCanvas) pv.getControl()).getLightweightSystem().setEventDispatcher(
                                new DomainEventDispatcher(pv.getEditDomain(), pv));
                    } else if (pv instanceof TreeViewer) {
                    	// For tree viewers, each RootFolderEditPart among the root's children gets
                    	// a new drag listener bound to the shell that now contains the composite.
                    	Object children = pv.getRootEditPart().getChildren();
                    	for (Object p : (List<?>)children) {
                    		if (p instanceof RootFolderEditPart) {
                    			((RootFolderEditPart)p).setDragListener(new FolderTreeDragListener(composite.getShell()));
                    		}
                    	}
                    }
                    if (pv instanceof AbstractPaletteViewer) {
                    	((AbstractPaletteViewer)pv).attachControl(pv.getControl());
                    }
                }
            } else {
                // First attach: the composite is built directly inside the tab folder, and the
                // holding shell is created for later detaching.
                composite = createComposite(tabFolder);
                composite.addControlListener(new ResizeRefreshListener(this));
                shell = createShell();
            }
            // A fresh tab item is created on every attach, because detaching disposes the old one.
            createTabItem(tabFolder);
        }
    }

    protected void handleTabSelected() {
        refresh(BasePalette.PROPERTY_TAB_SELECTED);
    }

    protected void populateMenu(Menu menu) {
    }

    /**
     * Does nothing until a tab item exists. The folder selection happens before the refresh, so
     * the palette refreshes while its tab is already selected.
     */
    public void selectTab() {
        if (getTabItem() != null) {
            getContainer().getTabFolder().setSelection(getTabItem());
            handleTabSelected();
        }
    }

    /**
     * The shell goes first. When the composite is parked in it, disposing the shell also disposes
     * the composite, so the isDisposed checks prevent a second dispose.
     */
    public void dispose() {
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
        if (composite != null && !composite.isDisposed()) {
            composite.dispose();
        }
        if (tabItem != null && !tabItem.isDisposed()) {
            disposeTabItem();
        }
    }

    /**
     * @param parent The composite onto which this palette should be painted.
     * @param factory used to create the palette viewer.
     * @return a newly created PaletteViewer
     */
    protected PaletteViewer createViewer(PComposite parent,
            PaletteViewerFactory factory) {
        // A zero-margin, zero-spacing wrapper that fills the parent, so the viewer takes up all of
        // the palette area.
        PComposite horizontalComposite = new PComposite(parent, SWT.NONE);
        GridLayout horizontalLayout = new GridLayout();
        horizontalLayout.marginHeight = 0;
        horizontalLayout.marginWidth = 0;
        horizontalLayout.verticalSpacing = 0;
        horizontalLayout.horizontalSpacing = 0;
        horizontalComposite.setLayout(horizontalLayout);
        horizontalComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The factory gets the editor's edit domain and project model, and this palette as owner;
        // getEditor requires a container.
        return factory.createPaletteViewer(horizontalComposite,
                getEditor().getEditDomain(),
                getEditor().getEVCProjectModel(),
                this);
    }

    /**
     * Null unless a subclass overrides it.
     */
    public EvcPaletteViewer getEvcPalette() {
    	return null;
    }

	@Override
	public String getName2() {
		return getID();
	}
}
