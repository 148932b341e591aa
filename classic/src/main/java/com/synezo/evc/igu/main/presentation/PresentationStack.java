package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.preferences.IDynamicPropertyMap;
import org.eclipse.ui.internal.preferences.PreferenceStoreAdapter;
import org.eclipse.ui.internal.preferences.PreferencesAdapter;
import org.eclipse.ui.internal.preferences.PropertyMapAdapter;
import org.eclipse.ui.internal.preferences.ThemeManagerAdapter;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultPartList;
import org.eclipse.ui.internal.presentations.util.AbstractTabFolder;
import org.eclipse.ui.internal.presentations.util.ISystemMenu;
import org.eclipse.ui.internal.presentations.util.LeftToRightTabOrder;
import org.eclipse.ui.internal.presentations.util.PresentablePartFolder;
import org.eclipse.ui.internal.presentations.util.ReplaceDragHandler;
import org.eclipse.ui.internal.presentations.util.TabDragHandler;
import org.eclipse.ui.internal.presentations.util.TabFolderListener;
import org.eclipse.ui.internal.presentations.util.TabOrder;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.IPresentationSerializer;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.StackDropResult;
import org.eclipse.ui.presentations.StackPresentation;

/**
 * The Class PresentationStack.
 */
public final class PresentationStack extends StackPresentation {

    /** The folder. */
    private PresentablePartFolder folder;

    /** The pane menu. */
    private ISystemMenu paneMenu;

    /** The part list. */
    private ISystemMenu partList;

    /** The preference store. */
    private PreferenceStoreAdapter preferenceStore = new PreferenceStoreAdapter(
            PrefUtil.getAPIPreferenceStore());

    /** The theme manager. */
    private ThemeManagerAdapter themeManager = new ThemeManagerAdapter(
            PlatformUI.getWorkbench().getThemeManager());

    /** The tab order. */
    private TabOrder tabOrder;

    /** The drag handler. */
    private TabDragHandler dragHandler;

    /** The initial layout. */
    private boolean initialLayout = true;

    /** The update depth. */
    private int updateDepth = 0;

    /** The folder listener. */
    private TabFolderListener folderListener = new TabFolderEventHandler(this);

    /** The drag position. */
    private int dragPosition = -1;

    /** Note: This map is never cleaned up. */
    private Map pluginPreferences = new HashMap();

    /** The composite of the stack. */
    private Composite container;

    /**
     * Instantiates a new presentation stack.
     * 
     * @param parent
     *            the parent
     * @param site
     *            the site
     * @param folder
     *            the folder
     * @param paneMenu
     *            the pane menu
     */
    public PresentationStack(final Composite parent,
            final IStackPresentationSite site, final AbstractTabFolder folder,
            final ISystemMenu paneMenu) {
        // The margins are set after delegating because the folder control exists only then. The
        // cast needs a CTabFolder control. Margins of -3 pull the content 3 px outward on each
        // side.
        this(parent, site, new PresentablePartFolder(folder), paneMenu);

        ((CTabFolder) folder.getControl()).marginHeight = -3;
        ((CTabFolder) folder.getControl()).marginWidth = -3;
    }

    /**
     * Instantiates a new presentation stack.
     * 
     * @param parent
     *            the parent
     * @param site
     *            the site
     * @param folder
     *            the folder
     * @param paneMenu
     *            the pane menu
     */
    public PresentationStack(final Composite parent,
            final IStackPresentationSite site,
            final PresentablePartFolder folder, final ISystemMenu paneMenu) {
        // Defaults to a left-to-right tab order and a replace drag handler, both over the same
        // folder.
        this(parent, site, folder, new LeftToRightTabOrder(folder),
                new ReplaceDragHandler(folder.getTabFolder()), paneMenu);
    }

    /**
     * Instantiates a new presentation stack.
     * 
     * @param parent
     *            the parent
     * @param site
     *            the site
     * @param folder
     *            the folder
     * @param tabOrder
     *            the tab order
     * @param dragHandler
     *            the drag handler
     * @param paneMenu
     *            the pane menu
     */
    public PresentationStack(final Composite parent,
            final IStackPresentationSite site,
            final PresentablePartFolder folder, final TabOrder tabOrder,
            final TabDragHandler dragHandler, final ISystemMenu paneMenu) {
        super(site);

        this.container = parent;
        this.folder = folder;
        this.tabOrder = tabOrder;
        this.dragHandler = dragHandler;
        // The background follows the contrast theme current at construction and is not updated
        // here afterwards.
        this.container.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // Separator lines are added only in NORMAL contrast, before the folder control receives
        // its layout data.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
            addSeparatorLines(this.container);
        // Registered on the folder control, so it fires when dispose() below disposes that
        // control.
        folder.getTabFolder().getControl().addDisposeListener(new StackDisposeListener(this));

        folder.getTabFolder().getControl().addListener(64, new FolderControlListener(this));

        // folderListener is created at field initialization, so it already exists when registered
        // here.
        folder.getTabFolder().addListener(this.folderListener);

        // showPartList uses this list, and disposeState drops it.
        this.partList = new DefaultPartList(site, folder);

        // Replaces any layout the parent had. Zero margins and spacing let the shown part fill the
        // container.
        parent.setLayout(new GridLayout());
        ((GridLayout) parent.getLayout()).marginWidth = 0;
        ((GridLayout) parent.getLayout()).marginHeight = 0;
        ((GridLayout) parent.getLayout()).verticalSpacing = 0;
        ((GridLayout) parent.getLayout()).horizontalSpacing = 0;

        // The folder control fills its cell but is excluded from the layout and hidden, so the tab
        // strip itself never shows in this container.
        this.folder
                .getTabFolder()
                .getControl()
                .setLayoutData(
                        new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) this.folder.getTabFolder().getControl().getLayoutData()).exclude = true;
        this.folder.getTabFolder().getControl().setVisible(false);

    }

    /**
     * Adds two one pixel high separator lines to the given composite.
     * 
     * @param parent
     *            the parent
     */
    private void addSeparatorLines(Composite parent) {
        // In the one-column GridLayout the two 1 px labels stack at the top, one above the other.
        Label l1 = new Label(parent, SWT.NONE);
        l1.setBackground(ThemeResources.colorHex242424);
        l1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridData) l1.getLayoutData()).heightHint = 1;

        Label l2 = new Label(parent, SWT.NONE);
        l2.setBackground(ThemeResources.colorHex292929);
        l2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridData) l2.getLayoutData()).heightHint = 1;

    }

    /**
     * Does nothing.
     */
    public void refresh() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#restoreState(org.eclipse
     * .ui.presentations.IPresentationSerializer,
     * org.eclipse.ui.IMemento)
     */
    @Override
    public void restoreState(final IPresentationSerializer context,
            final IMemento memento) {
        // Only the tab order is restored from the memento.
        tabOrder.restoreState(context, memento);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#saveState(org.eclipse
     * .ui.presentations.IPresentationSerializer, org.eclipse.ui.IMemento)
     */
    @Override
    public void saveState(final IPresentationSerializer context,
            final IMemento memento) {
        // The superclass state is written first, then the tab order, both into the same memento.
        super.saveState(context, memento);
        this.tabOrder.saveState(context, memento);
    }

    /**
     * Checks whether the folder is missing or disposed.
     * 
     * @return true, if the folder is missing or disposed
     */
    private boolean isDisposed() {

        // A null folder counts as disposed.
        if (folder != null && !folder.isDisposed())
            return false;

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#setBounds(org.eclipse
     * .swt.graphics.Rectangle)
     */
    @Override
    public void setBounds(final Rectangle bounds) {
        this.folder.setBounds(bounds);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.presentations.StackPresentation#computeMinimumSize()
     */
    @Override
    public Point computeMinimumSize() {
        // The minimum size is the tab folder's size computed with no width or height hint.
        return this.folder.getTabFolder().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#computePreferredSize(boolean
     * , int, int, int)
     */
    @Override
    public int computePreferredSize(final boolean width,
            final int availableParallel, final int availablePerpendicular,
            final int preferredParallel) {
        // An unbounded preferred size stays unbounded unless the stack is minimized.
        if (preferredParallel == Integer.MAX_VALUE
                && this.getSite().getState() != IStackPresentationSite.STATE_MINIMIZED)
            return Integer.MAX_VALUE;
        int result;

        // -1 is the SWT.DEFAULT hint, used when the perpendicular space is unbounded. For width,
        // the height is the hint.
        if (width) {
            result = this.folder
                    .getTabFolder()
                    .computeSize(
                            -1,
                            availablePerpendicular == Integer.MAX_VALUE ? -1
                                    : availablePerpendicular).x;
        } else {
            // For height, the available width is the hint.
            result = this.folder.getTabFolder()
                    .computeSize(
                            availablePerpendicular == Integer.MAX_VALUE ? -1
                                    : availablePerpendicular,
                            -1).y;
        }
        // Note: we ignore 'preferred size' if we're minimized
        if (this.getSite().getState() == IStackPresentationSite.STATE_MINIMIZED)
            return result;
        else
            return Math.max(result, preferredParallel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.presentations.StackPresentation#showPartList()
     */
    @Override
    public void showPartList() {
        // Shown only when there is at least one tab and disposeState has not dropped the list.
        if (this.partList != null
                && this.folder.getTabFolder().getItemCount() > 0) {
            this.partList.show(this.getControl(), this.folder.getTabFolder()
                    .getPartListLocation(), this.getSite().getSelectedPart());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.presentations.StackPresentation#dispose()
     */
    @Override
    public void dispose() {
        // Only the folder control is disposed here. The property maps are released in
        // disposeState.
        this.folder.getTabFolder().getControl().dispose();
    }

    /**
     * Disposes the property maps and drops the menus.
     */
    private void disposeState() {
        // The maps are disposed, but pluginPreferences keeps its entries.
        this.preferenceStore.dispose();
        this.themeManager.dispose();

        Iterator iter = this.pluginPreferences.values().iterator();
        while (iter.hasNext()) {
            // Values are only put there by getPreferencesFor, as PreferencesAdapter instances.
            PropertyMapAdapter nextAdapter = (PropertyMapAdapter) iter.next();
            nextAdapter.dispose();
        }

        // Once this is null, showPartList does nothing.
        this.paneMenu = null;
        this.partList = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#setActive(int)
     */
    @Override
    public void setActive(final int newState) {
        this.folder.getTabFolder().setActive(newState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean isVisible) {
        // The folder control stays hidden whatever isVisible is. Only the selected part follows
        // the flag.
        this.folder.getTabFolder().getControl().setVisible(false);

        IPresentablePart selectedPart = this.getSite().getSelectedPart();

        if (selectedPart != null)
            selectedPart.setVisible(isVisible);

        // Lays out again only when showing.
        if (isVisible)
            this.folder.layout(true);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#setState(int)
     */
    @Override
    public void setState(final int state) {
        this.folder.getTabFolder().setState(state);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#getControl()
     */
    @Override
    public Control getControl() {
        return this.folder.getTabFolder().getControl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#addPart(org.eclipse.ui
     * .presentations.IPresentablePart, java.lang.Object)
     */
    @Override
    public void addPart(final IPresentablePart newPart,
            final Object cookie) {
        // Nonzero while this stack changes the tab order; read through getUpdateDepthOf. The
        // finally block restores it even if the change throws.
        this.updateDepth++;
        try {
            // Until the first selectPart, parts are added in initial mode and the cookie is
            // ignored.
            if (this.initialLayout) {
                this.tabOrder.addInitial(newPart);
            } else {
                // A null cookie appends the part. Otherwise the drag handler turns the cookie into
                // an insertion index.
                if (cookie == null) {
                    this.tabOrder.add(newPart);
                } else {
                    int index = this.dragHandler.getInsertionPosition(cookie);
                    this.tabOrder.insert(newPart, index);
                }
            }
        } finally {
            this.updateDepth--;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#movePart(org.eclipse.ui
     * .presentations.IPresentablePart, java.lang.Object)
     */
    @Override
    public void movePart(final IPresentablePart part,
            final Object cookie) {
        this.updateDepth++;
        try {
            // The finally block still decrements the depth on the early return below.
            int index = this.dragHandler.getInsertionPosition(cookie);
            int currentIndex = this.folder.indexOf(part);

            // If the position isn't changing, do nothing.
            if (index == currentIndex) {
                return;
            }

            this.tabOrder.move(part, index);
        } finally {
            this.updateDepth--;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#removePart(org.eclipse.
     * ui.presentations.IPresentablePart)
     */
    @Override
    public void removePart(final IPresentablePart oldPart) {
        this.updateDepth++;
        try {
            this.tabOrder.remove(oldPart);
        } finally {
            this.updateDepth--;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#selectPart(org.eclipse
     * .ui.presentations.IPresentablePart)
     */
    @Override
    public void selectPart(final IPresentablePart toSelect) {
        // The first selection ends initial layout, so parts added later use add or insert.
        this.initialLayout = false;

        // Children without GridData get fill data so that exclude can be set. Only the selected
        // part's control stays in the layout; the folder control and any separator labels are
        // excluded. If the part has no control, every child is excluded.
        for (Control c : container.getChildren()) {
            if (c != null && !c.isDisposed()) {
                if (!(c.getLayoutData() instanceof GridData))
                    c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

                if (toSelect.getControl() != null
                        && toSelect.getControl().equals(c)) {
                    ((GridData) c.getLayoutData()).exclude = false;
                } else {
                    ((GridData) c.getLayoutData()).exclude = true;
                }
            }
        }

        this.tabOrder.select(toSelect);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#dragOver(org.eclipse
     * .swt.widgets.Control, org.eclipse.swt.graphics.Point)
     */
    @Override
    public StackDropResult dragOver(final Control currentControl,
            final Point location) {
        // dragPosition starts at -1 and is passed as stored.
        return this.dragHandler.dragOver(currentControl, location,
                this.dragPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#showSystemMenu()
     */
    @Override
    public void showSystemMenu() {
    }

    /**
     * Does nothing.
     * 
     * @param location
     *            the location
     * @param part
     *            the part
     */
    public void showSystemMenuAt(final Point location,
            final IPresentablePart part) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#showPaneMenu()
     */
    @Override
    public void showPaneMenu() {
    }

    /**
     * Does nothing.
     * 
     * @param context
     *            the part
     * @param location
     *            the location
     */
    public void showPaneMenuFor(final IPresentablePart context,
            final Point location) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.StackPresentation#getTabList
     * (org.eclipse.ui.presentations.IPresentablePart)
     */
    @Override
    public Control[] getTabList(final IPresentablePart toSelect) {
        // With tabs at the bottom, the part's control comes before the folder. With tabs at the
        // top it comes last, after the toolbar. With any other position it is left out.
        ArrayList controlList = new ArrayList();

        if (this.folder.getTabFolder().getTabPosition() == SWT.BOTTOM
                && (toSelect.getControl() != null)) {
            controlList.add(toSelect.getControl());
        }

        controlList.add(this.folder.getTabFolder().getControl());

        if (toSelect.getToolBar() != null) {
            controlList.add(toSelect.getToolBar());
        }

        if (this.folder.getTabFolder().getTabPosition() == SWT.TOP
                && (toSelect.getControl() != null)) {
            controlList.add(toSelect.getControl());
        }

        return (Control[]) controlList.toArray(new Control[controlList.size()]);
    }

    /**
     * Sets the part list.
     * 
     * @param menu
     *            the new part list
     */
    public void setPartList(final ISystemMenu menu) {
        this.partList = menu;
    }

    /**
     * Gets the theme properties.
     * 
     * @return the theme manager adapter
     */
    public IDynamicPropertyMap getThemeProperties() {
        return this.themeManager;
    }

    /**
     * Gets the preference store properties.
     * 
     * @return the preference store adapter
     */
    public IDynamicPropertyMap getPreferenceStoreProperties() {
        return this.preferenceStore;
    }

    /**
     * Gets the preferences for the given plugin, creating them on first use.
     * 
     * @param plugin
     *            the plugin
     * @return the preferences of the plugin
     */
    public IDynamicPropertyMap getPreferencesFor(final Plugin plugin) {
        // Maps are cached by bundle symbolic name, so plugins with the same name share one map.
        String id = plugin.getBundle().getSymbolicName();

        IDynamicPropertyMap prefs = (IDynamicPropertyMap) this.pluginPreferences
                .get(id);

        if (prefs != null)
            return prefs;

        // Create a new property map for this plugin and cache it.
        PreferencesAdapter adapter = new PreferencesAdapter(
                plugin.getPluginPreferences());

        // Cached for the life of the stack; disposeState disposes every cached adapter.
        this.pluginPreferences.put(id, adapter);

        return adapter;
    }

    /**
     * Gets the container.
     * 
     * @return the container
     */
    public Composite getContainer() {
        return this.container;
    }

    /**
     * Gets the site of.
     * 
     * @param presentationStack
     *            the presentation stack
     * @return the site of
     */
    static IStackPresentationSite getSiteOf(
            final PresentationStack presentationStack) {
        // Accessors for helper classes in this package.
        return presentationStack.getSite();
    }

    /**
     * Gets the folder of.
     * 
     * @param presentationStack
     *            the presentation stack
     * @return the folder of
     */
    static PresentablePartFolder getFolderOf(
            final PresentationStack presentationStack) {
        return presentationStack.folder;
    }

    /**
     * Gets the update depth of.
     * 
     * @param presentationStack
     *            the presentation stack
     * @return the update depth of
     */
    static int getUpdateDepthOf(
            final PresentationStack presentationStack) {
        // Greater than zero only while addPart, movePart or removePart is running.
        return presentationStack.updateDepth;
    }

    /**
     * Dispose state of.
     * 
     * @param presentationStack
     *            the presentation stack
     */
    static void disposeStateOf(
            final PresentationStack presentationStack) {
        presentationStack.disposeState();

    }

}
