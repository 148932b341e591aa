package com.synezo.evc.igu.main.presentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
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

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * TabStackPresentation is an implementation of
 * StackPresentation that displays its contents in tabs.
 * This presentation shows a single part at once and provides tabs
 * to allow the user to switch between parts.
 */
public final class TabStackPresentation extends StackPresentation {
    /**
     * Tab folder the presentation renders on.
     */
    private PresentablePartFolder tabFolder;

    private ISystemMenu systemMenu;

    /**
     * Menu to show when the 'part list' button is pressed.
     */
    private ISystemMenu partList;

    /**
     * IPreferenceStore that serves as the source of default
     * presentation values.
     */
    private PreferenceStoreAdapter preferenceStoreAdapter
            = new PreferenceStoreAdapter(PrefUtil.getAPIPreferenceStore());

    /**
     * ThemeManager that serves as the source of default values.
     */
    private ThemeManagerAdapter themeManagerAdapter
            = new ThemeManagerAdapter(PlatformUI.getWorkbench()
                    .getThemeManager());

    /**
     * An order for the tabs in the folder.
     */
    private TabOrder tabOrder;

    /**
     * Object that handles part/tab drag/drop behaviour.
     */
    private TabDragHandler dragHandler;

    /**
     * Next part selection will affect the selected page order.
     */
    private boolean initialPhase = true;

    /**
     * Number of calls currently in progress.
     */
    private int operationDepth = 0;

    /**
     * Created when the field is initialised, before the constructor body runs, and registered on
     * the tab folder in the constructor.
     */
    private TabFolderListener folderListener = new TabEventHandler(this);

    /**
     * Passed unchanged to every dragOver call; no code in this class changes it from -1.
     */
    private int dragIndex = -1;
    /**
     * Maps a bundle symbolic name to its PreferencesAdapter. It is filled lazily by
     * getPluginPropertyMap, and every entry is disposed in disposeResources.
     */
    private Map pluginPropertyMaps = new HashMap();

    /**
     * Create a new TabStackPresentation appearing in the given pane.
     *
     * @param site the site for the new presentation
     * @param folder the widget to draw the tabs on
     * @param menu menu containing view menu items
     */
    public TabStackPresentation(IStackPresentationSite site,
            AbstractTabFolder folder, ISystemMenu menu) {
        // Wraps the raw tab folder so that the shared constructor path can be used.
        this(site, new PresentablePartFolder(folder), menu);
    }

    /**
     * Create a new TabStackPresentation appearing in the given pane.
     *
     * @param site the site for the new presentation
     * @param folder the widget to draw the tabs on
     * @param menu menu containing view menu items
     */
    public TabStackPresentation(IStackPresentationSite site,
            PresentablePartFolder folder, ISystemMenu menu) {
        // Default wiring is left-to-right tab order and a replace drag handler, both bound to this
        // same folder.
        this(site, folder, new LeftToRightTabOrder(folder),
                new ReplaceDragHandler(folder.getTabFolder()), menu);
    }

    /**
     * Create a new TabStackPresentation appearing in the given pane.
     *
     * @param site the site for the new presentation
     * @param folder the widget to draw the tabs on
     * @param menu menu containing view menu items
     */
    public TabStackPresentation(IStackPresentationSite site,
            PresentablePartFolder folder, TabOrder tabOrder,
            TabDragHandler dragHandler, ISystemMenu menu) {
        super(site);
        tabFolder = folder;
        this.tabOrder = tabOrder;
        this.dragHandler = dragHandler;

        tabFolder.getTabFolder().getContentParent().setBackground(
                GefResources.BUTTON_FACE);

        // Attach a listener for the presentation disposal
        tabFolder.getTabFolder().getControl().addDisposeListener(
                new ParentDisposeListener(this));

        // The handler for SWT event type 64 gets this presentation and reaches its state through
        // the static accessors below.
        tabFolder.getTabFolder().getControl().addListener(
                64, new TabFolderEventListener(this));

        // Attach tabFolder listeners
        tabFolder.getTabFolder().addListener(folderListener);

        // This may later be replaced by setPartList or set to null on disposal, so showPartList
        // checks for null.
        partList = new DefaultPartList(site, folder);
    }

    /**
     * Only the tab order is restored; the base class state is not read here.
     */
    public void restoreState(IPresentationSerializer serializer,
            IMemento memento) {
        tabOrder.restoreState(serializer, memento);
    }

    @Override
    public void saveState(IPresentationSerializer serializer,
            IMemento memento) {
        // The base class state is written first, then the tab order, into the same memento.
        super.saveState(serializer, memento);
        tabOrder.saveState(serializer, memento);
    }

    /**
     * Checks to see if the tab folder has been disposed.
     *
     * @return true if the tab folder is null or disposed
     */
    private boolean isFolderDisposed() {
        if (tabFolder == null || tabFolder.isDisposed()) {
            return true;
        }

        return false;
    }

    /**
     * Notifies the presentation that its bounds in the parent's coordinates
     * have changed.
     *
     * @param bounds the new Rectangle for the presentation
     */
    public void setBounds(Rectangle bounds) {
        tabFolder.setBounds(bounds);
    }

    /**
     * Returns the minimum size of the tab folder.
     *
     * @return the minimum size
     */
    public Point computeMinimumSize() {
        // The minimum is the folder's size with no width or height hint, so it includes the tabs
        // and the current content.
        return tabFolder.getTabFolder().computeSize(SWT.DEFAULT,
                SWT.DEFAULT);
    }

    /**
     * Requests the presentation compute and return its preferred size
     * in the given dimension.
     *
     * @param width if true, prefers horizontal resizing, otherwise prefers
     *  vertical resizing.
     * @param availableParallel the amount of space that's available in
     * the orientation being resized.
     * @param availablePerpendicular the amount of space that's available in
     * the perpendicular dimension (i.e., if width is true, this is 
     * the height)
     *
     * @param preferredResult the preferred size of the entire presentation
     *  (including trim)
     *
     * @return the preferred size of the entire presentation, given the
     *  available space
     */
    public int computePreferredSize(boolean width, int availableParallel,
            int availablePerpendicular, int preferredResult) {
        // A preferred result of Integer.MAX_VALUE means unbounded and is passed straight back,
        // unless the stack is minimized.
        if ((preferredResult == Integer.MAX_VALUE) &&
                (getSite().getState() != IStackPresentationSite.STATE_MINIMIZED)) {
            return Integer.MAX_VALUE;
        }

        int result = 0;

        if (width) {
            // An unbounded perpendicular space becomes SWT.DEFAULT, so the folder computes that
            // dimension itself.
            int height = availablePerpendicular == Integer.MAX_VALUE ? SWT.DEFAULT
                    : availablePerpendicular;
            Point size = tabFolder.getTabFolder().computeSize(SWT.DEFAULT,
                    height);
            result = size.x;
        } else {
            int width2 = (availablePerpendicular == Integer.MAX_VALUE) ? SWT.DEFAULT
                    : availablePerpendicular;
            Point size = tabFolder.getTabFolder().computeSize(width2,
                    SWT.DEFAULT);
            result = size.y;
        }

        // When minimized, the folder's own size wins over the caller's preference. For example, a
        // result of 24 with preferredResult 300 returns 24 when minimized and 300 otherwise.
        if (getSite().getState() == IStackPresentationSite.STATE_MINIMIZED) {
            return result;
        }

        return Math.max(result, preferredResult);
    }

    /**
     * Shows the part list, if there is a part list and the folder has tabs.
     */
    public void showPartList() {
        // After disposal partList is null, and with no tabs there is nothing to list.
        if ((partList != null) &&
                (tabFolder.getTabFolder().getItemCount() > 0)) {
            partList.show(getControl(),
                tabFolder.getTabFolder().getPartListLocation(),
                getSite().getSelectedPart());
        }
    }

    /**
     * Disposes the control of the tab folder.
     */
    public void dispose() {
        // Disposing the control fires the dispose listener attached in the constructor.
        tabFolder.getTabFolder().getControl().dispose();
    }

    /**
     * Dispose all the resources attached to the presentation.
     */
    private void disposeResources() {
        // dispose the preference and theme maps
        preferenceStoreAdapter.dispose();
        // The plugin map is not cleared, so entries stay in it after they are disposed.
        themeManagerAdapter.dispose();

        // dispose plugin property maps
        for (PropertyMapAdapter propertyMap
                : (Collection<PropertyMapAdapter>) pluginPropertyMaps.values()) {
            propertyMap.dispose();
        }

        // dispose menus
        systemMenu = null;
        // With partList null, showPartList does nothing from here on.
        partList = null;
    }

    /**
     * Sets the active state of the tab folder.
     *
     * @param index the active state
     */
    public void setActive(int index) {
        tabFolder.getTabFolder().setActive(index);
    }

    /**
     * Sets whether the presentation is visible.
     *
     * @param isVisible true to make the presentation visible, false
     * to make it invisible.
     */
    public void setVisible(boolean isVisible) {
        tabFolder.getTabFolder().getControl().setVisible(isVisible);

        // The selected part follows the folder's visibility. With no selected part, only the
        // folder changes.
        IPresentablePart selPart = getSite().getSelectedPart();

        if (selPart != null) {
            selPart.setVisible(isVisible);
        }

        if (isVisible) {
            // Layout is refreshed only when showing, because hidden controls need no layout.
            tabFolder.layout(true);
        }
    }

    /**
     * Sets the state of the tab folder.
     *
     * @param state the new state
     */
    public void setState(int state) {
        tabFolder.getTabFolder().setState(state);
    }

    /**
     * Returns the control of the tab folder.
     *
     * @return the control for this presentation
     */
    public Control getControl() {
        return tabFolder.getTabFolder().getControl();
    }

    /**
     * Notifies the presentation that the given part has been added.
     * The presentation should create any necessary SWT
     * resources related to the new part, but should avoid making them
     * visible until the part is selected by
     * {@link #selectPart(IPresentablePart)}.
     *
     * @param newPart the part that has been added
     * @param cookie cookie indicating where the part should be inserted.  The
     * cookie is the same one that was passed to <code>IStackPresentationSite.add</code>
     */
    public void addPart(IPresentablePart newPart, Object cookie) {
        // Counts nested tab-order changes, which listeners read through getOperationDepthOf. The
        // finally block keeps the count balanced even if the tab order throws.
        operationDepth++;

        try {
            // Until the first selectPart, parts go through addInitial and the cookie is ignored.
            if (initialPhase) {
                tabOrder.addInitial(newPart);
            } else {
                // A null cookie appends. Otherwise the drag handler turns the cookie into an
                // insertion index.
                if (cookie == null) {
                    tabOrder.add(newPart);
                } else {
                    int index = dragHandler.getInsertionPosition(cookie);
                    tabOrder.insert(newPart, index);
                }
            }
        } finally {
            operationDepth--;
        }
    }

    /**
     * Moves the given part to the insertion position of the given cookie.
     *
     * @param part the part to move
     * @param cookie cookie indicating where the part should be moved
     */
    public void movePart(IPresentablePart part, Object cookie) {
        operationDepth++;

        try {
            int newIndex = dragHandler.getInsertionPosition(cookie);
            int oldIndex = tabFolder.indexOf(part);

            // This return still runs the finally block, so the depth count stays balanced.
            if (newIndex == oldIndex) {
                // ignore no-op moves
                return;
            }

            tabOrder.move(part, newIndex);
        } finally {
            operationDepth--;
        }
    }

    /**
     * Removes the given part from the presentation.  The part will not
     * be disposed.
     *
     * @param oldPart a part that is currently added to this presentation
     * and needs to be removed
     */
    public void removePart(IPresentablePart oldPart) {
        operationDepth++;

        try {
            tabOrder.remove(oldPart);
        } finally {
            operationDepth--;
        }
    }

    /**
     * Marks the given part as selected.
     *
     * @param toSelect the part to make visible
     */
    public void selectPart(IPresentablePart toSelect) {
        // The first selection ends the initial phase for good; later adds use the cookie.
        initialPhase = false;
        tabOrder.select(toSelect);
    }

    /**
     * Get a StackDropResult for the given point or null
     * if nothing can be dropped there.
     * 
     * @param currentControl the control under the cursor
     * @param location the location of the cursor
     * 
     * @return result or null
     */
    public StackDropResult dragOver(Control currentControl, Point location) {
        return dragHandler.dragOver(currentControl, location, dragIndex);
    }

    /**
     * Does nothing.
     */
    public void showSystemMenu() {
    }

    /**
     * Does nothing.
     *
     * @param point
     * @param part
     */
    public void showPartMenu(Point point, IPresentablePart part) {
    }

    /**
     * Does nothing.
     */
    public void showPaneMenu() {
    }

    /**
     * Does nothing.
     *
     * @param part
     * @param point
     */
    public void showPartContextMenu(IPresentablePart part, Point point) {
    }

    /**
     * Return a list of all controls that may potentially gain focus when the
     * user hits CTRL+F6. The list of tabs for a stack includes:<ul>
     * <li>the presentation control</li>
     * <li>the part's toolbar, if it has one</li>
     * <li>the part's control, if it has one</li>
     * </ul>
     * 
     * @param part the active part
     * @return a list of controls for tabbing
     */
    public Control[] getTabList(IPresentablePart part) {
        ArrayList result = new ArrayList();

        // Where the part control goes depends on the tab position. With tabs at the bottom it
        // comes first, with tabs at the top it comes last, and for any other position it is left
        // out.
        int tabPosition = tabFolder.getTabFolder().getTabPosition();

        if ((tabPosition == SWT.BOTTOM) && (part.getControl() != null)) {
            result.add(part.getControl());
        }

        // The folder control is always in the list, between the part control and the toolbar.
        result.add(tabFolder.getTabFolder().getControl());

        if (part.getToolBar() != null) {
            result.add(part.getToolBar());
        }

        if ((tabPosition == SWT.TOP) && (part.getControl() != null)) {
            result.add(part.getControl());
        }

        return (Control[]) result.toArray(new Control[result.size()]);
    }

    /**
     * Sets the part list for the presentation.
     *
     * @param menu menu to use for the part list
     */
    public void setPartList(ISystemMenu menu) {
        this.partList = menu;
    }

    /**
     * Returns the default theme property map for this presentation.
     *
     * @return a dynamic property map for the default theme
     */
    public IDynamicPropertyMap getThemePropertyMap() {
        return themeManagerAdapter;
    }

    /**
     * Returns the preference property map for this presentation.
     *
     * @return a dynamic property map for the preference store
     */
    public IDynamicPropertyMap getPreferencePropertyMap() {
        return preferenceStoreAdapter;
    }

    /**
     * Returns the plugin property map for the given plugin.
     *
     * @param plugin the plugin to load a property map for
     * @return a dynamic property map for the plugin's preferences
     */
    public IDynamicPropertyMap getPluginPropertyMap(Plugin plugin) {
        // Maps are cached by symbolic name, so plugins with the same name share one map.
        String pluginID = plugin.getBundle().getSymbolicName();
        IDynamicPropertyMap result = (IDynamicPropertyMap) pluginPropertyMaps.get(pluginID);

        if (result != null) {
            return result;
        }

        result = new PreferencesAdapter(plugin.getPluginPreferences());
        pluginPropertyMaps.put(pluginID, result);

        return result;
    }

    // Accessors used by the listener classes of this presentation
    static IStackPresentationSite getSiteOf(TabStackPresentation presentation) {
        return presentation.getSite();
    }

    static PresentablePartFolder getTabFolderOf(TabStackPresentation presentation) {
        return presentation.tabFolder;
    }

    static int getOperationDepthOf(TabStackPresentation presentation) {
        return presentation.operationDepth;
    }

    static void disposeResourcesOf(TabStackPresentation presentation) {
        presentation.disposeResources();
    }
}
