/*
 * Wraps a workbench PaneFolder, a CTabFolder-based widget, as an AbstractTabFolder and forwards
 * most calls to it. The constructor builds the folder and, when any of three feature flags is on,
 * a flat toolbar. That toolbar holds a composite of two link labels, an optional search caption
 * and field, and a search button. Listener objects get this folder and reach back into it through
 * the static accessors at the end. Each tab is a DefaultTabItem stored as data on its CTabItem by
 * add, and wrapTabItem reads it back, so getItems and getSelection depend on tabs being created
 * through add. enablePaneMenu and setSelectedInfo decide what fills the top-right and top-left
 * slots, and the tab height follows the toolbar and font sizes.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.FindAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.internal.dnd.DragUtil;
import org.eclipse.ui.internal.presentations.PaneFolder;
import org.eclipse.ui.internal.presentations.PaneFolderButtonListener;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabFolderColors;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabItem;
import org.eclipse.ui.internal.presentations.util.AbstractTabFolder;
import org.eclipse.ui.internal.presentations.util.AbstractTabItem;
import org.eclipse.ui.internal.presentations.util.PartInfo;
import org.eclipse.ui.internal.util.Util;
import org.eclipse.ui.presentations.StackPresentation;

public class MyDefaultTabFolder extends AbstractTabFolder {
    public static final String CLASS_NAME = "com.synezo.evc.igu.main.presentation.p";

    /**
     * The wrapped widget that does all tab drawing and layout; nearly every public method here
     * forwards to it.
     */
    private PaneFolder paneFolder;
    /**
     * Stays null unless one of the three feature flags was on at construction; computeTabHeight
     * and enablePaneMenu test for null, while getPaneMenuLocation relies on the same flag test
     * instead.
     */
    private Control toolBar;
    /**
     * Child of the folder control, placed in the top-left slot by setSelectedInfo only while the
     * part has a non-empty content description.
     */
    private Label descriptionLabel;

    /**
     * Registered with the pane folder only when the constructor's addButtonListener argument is
     * true.
     */
    private PaneFolderButtonListener buttonListener = new TabFolderButtonListener(this);
    private Listener boundsListener = new TabItemRedrawListener(this);

    private static DefaultTabFolderColors defaultColors = new DefaultTabFolderColors();
    /**
     * One slot per part index accepted by setTabColors, whose assertion requires an index below 3;
     * every slot starts as the shared static default instance.
     */
    private DefaultTabFolderColors[] selectedColors = new DefaultTabFolderColors[] {defaultColors , defaultColors, defaultColors };
    private DefaultTabFolderColors[] unselectedColors = new DefaultTabFolderColors[] {defaultColors , defaultColors, defaultColors };
    private boolean shellActive = false;

    /////////////////////////////////////
    //////// SEARCH

    private FindAction searchHelper;
    /**
     * Created only when searchEnabled is true, together with searchButton and searchHelper;
     * otherwise all three stay null.
     */
    private Text searchText;

    private ToolItem searchButton;
    /**
     * Guards setSearchEnabled, which would otherwise touch search widgets that were never built.
     */
    private boolean searchEnabled;
    /////////////////////////////////////


    public MyDefaultTabFolder(Composite parent, int style, boolean defaultMin, boolean defaultMax, boolean searchEnabled, boolean addButtonListener) {
        this.searchEnabled = searchEnabled;
        paneFolder = new PaneFolder(parent, style);

        // When false, button events raised by the pane folder never reach this folder.
        if(addButtonListener)
            paneFolder.addButtonListener(buttonListener);

        paneFolder.setMinimizeVisible(defaultMin);
        paneFolder.setMaximizeVisible(defaultMax);

        // The top-right slot starts empty; enablePaneMenu later decides whether the toolbar goes
        // there.
        paneFolder.setTopRight(null);
        paneFolder.getControl().addListener(SWT.Selection, boundsListener);

        ((CTabFolder)paneFolder.getControl()).marginHeight = 0;
        paneFolder.getControl().setBackground(GefResources.GRAY_92);
        // Without any of these flags no toolbar exists and the tab height is forced to 0 below.
        if(FeatureFlags.isEnabled("13") || FeatureFlags.isEnabled("2") || FeatureFlags.isEnabled("5")){



            ToolBar bar = new ToolBar(paneFolder.getControl(), SWT.FLAT);
            bar.setBackground(GefResources.GRAY_92);

            toolBar = bar;

            // A separator item can host a control; it is given the composite as its control
            // further down, sized to the composite's width.
            ToolItem item = new ToolItem(bar, SWT.SEPARATOR);
            Composite composite = new Composite(bar, SWT.NONE);
            composite.setBackground(GefResources.GRAY_92);
            // Four columns: the two link labels, the search caption and the search field; with
            // search off only the first two cells are used.
            GridLayout layout = new GridLayout(4, false);
            if(GefResources.editorSuppressed)
                layout.marginHeight = 0;
            else
                layout.marginHeight = 3;

            composite.setLayout(layout);
            // This 350 by 20 size is what item.setWidth reads later, because composite.pack runs
            // only after that call.
            composite.setSize(new Point(350, 20));

            //Data loading
            com.jp.protection.pub.i licenseStatus = Application.instance.getLicenseManager().getLicense();

            Label label1 = new Label(composite, SWT.NONE);
            label1.setBackground(GefResources.GRAY_92);
            label1.setForeground(GefResources.WHITE);

            GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
            gridData1.widthHint = 90;
            label1.setLayoutData(gridData1);
            Font purchaseFont = label1.getFont();


            Label label2 = new Label(composite, SWT.NONE);
            Font suggestionsFont = label2.getFont();

            label2.setBackground(GefResources.GRAY_92);
            label2.setForeground(GefResources.WHITE);


            GridData gridData2 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
            gridData2.widthHint = 100;
            label2.setLayoutData(gridData2);
            // Only when f() on the license object returns something other than 3 do the two labels
            // get text, a hand cursor and click and hover listeners. Otherwise they stay empty but
            // still reserve their 90 and 100 pixel cells.
            if (licenseStatus.f() != 3){
                label1.setText(Messages2.getMessage("MyDefaultTabFolder.1")); //$NON-NLS-1$
                label2.setText(Messages2.getMessage("MyDefaultTabFolder.2")); //$NON-NLS-1$

                label2.setCursor(SharedCursors.HAND);
                label1.setCursor(SharedCursors.HAND);
                label2.addMouseListener(new SuggestionsLinkListener(this));
                // Each hover listener receives its label's font as captured before any listener
                // runs, alongside the label itself.
                label2.addMouseTrackListener(new SuggestionLabelHoverListener(this, label2, suggestionsFont));
                label1.addMouseListener(new PurchaseLinkListener(this));
                label1.addMouseTrackListener(new PurchaseLabelHoverListener(this, label1, purchaseFont));
            }

            if(searchEnabled){
                //Search
                searchHelper = new FindAction();
                Label label3 = new Label(composite, SWT.NONE);
                label3.setText(Messages2.getMessage("MyDefaultTabFolder.5")); //$NON-NLS-1$
                label3.setBackground(GefResources.GRAY_92);
                label3.setForeground(GefResources.WHITE);

                GridData gridData3 = new GridData(SWT.END, SWT.CENTER, false, false);
                label3.setLayoutData(gridData3);

                // With editorSuppressed the field is a native search field with cancel and search
                // icons; otherwise it is a plain bordered text.
                if(GefResources.editorSuppressed)
                    searchText = new Text(composite, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
                else
                    searchText = new Text(composite, SWT.BORDER);

                searchText.setData("name", "com.synezo.evc.igu.main.presentation.MyDefaultTabFolder.InputSearch");
                searchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

                // Cocoa gets 8-point Arial and other non-Carbon platforms 9-point; Carbon keeps
                // the default font and instead lifts the field by a -5 vertical indent.
                if (!GefResources.isCarbon) {
                    if (GefResources.isCocoa)
                        searchText.setFont(ResourceManager.getFont("Arial", 8, SWT.NORMAL));
                    else
                        searchText.setFont(ResourceManager.getFont("Arial", 9, SWT.NORMAL));
                }

                if (GefResources.isCarbon) {
                    // The cast holds because the field's layout data was set to a GridData just
                    // above.
                    GridData l= (GridData) searchText.getLayoutData();
                    l.verticalIndent= -5;
                }
                // The key listener receives this folder and reaches searchHelper and searchText
                // through the static accessors at the end.
                searchText.addKeyListener(new SearchKeyListener(this));

                // A separate tool item placed after the composite's item on the same bar.
                searchButton = new ToolItem(bar, SWT.FLAT);
                searchButton.setData("name", "com.synezo.evc.igu.main.presentation.MyDefaultTabFolder.ButtonSearch");
                Image upArrowImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "mainsearch.gif"));
                searchButton.setImage(upArrowImage);
                searchButton.addSelectionListener(new SearchSelectionListener(this));


            }

            // The width is still the 350 from setSize here, since pack has not run yet.
            item.setWidth(composite.getSize().x);

            item.setControl(composite);

            composite.pack();

            bar
                    .pack();

            bar
                    .addMouseListener(new PaneMenuMouseAdapter(this));

            // Must follow bar.pack, because computeTabHeight reads the toolbar's preferred height;
            // a 24-pixel toolbar with a 15-pixel font gives tabs 24 pixels high.
            paneFolder.setTabHeight(computeTabHeight());

            // moveAbove(null) raises the toolbar to the top of its siblings' drawing order.
            toolBar.moveAbove(null);

        } else {
            paneFolder.setTabHeight(0);
        }

        // Starts hidden; setSelectedInfo shows it only when there is a description to display.
        descriptionLabel = new Label(paneFolder.getControl(), SWT.NONE);
        descriptionLabel.moveAbove(null);
        descriptionLabel.setVisible(false);

        attachListeners(descriptionLabel, false);
        attachListeners(paneFolder.getControl(), false);
        attachListeners(paneFolder.getViewForm(), false);
        ((CTabFolder)getControl()).setBackground(GefResources.GRAY_92);

        ((CTabFolder)getControl()).setSelectionBackground(
                GefResources.BUTTON_FACE);

        ((CTabFolder)getControl()).setSelectionForeground(GefResources.BLACK);
        ((CTabFolder)getControl()).setForeground(GefResources.WHITE);
    }


    public void setMinimumCharacters(int minChars) {
        paneFolder.setMinimumCharacters(minChars);
    }


    public void setSimpleTab(boolean simpleTabs) {
        paneFolder.setSimpleTab(simpleTabs);
    }


    public void setSelectionBackground2(Color color) {
        ((CTabFolder)getControl()).setSelectionBackground(color);
    }


    public void setSelectionForeground2(Color color) {
        ((CTabFolder)getControl()).setSelectionForeground(color);
    }


    /**
     * Returns the DefaultTabItem that add stored as the CTabItem's data; the cast fails if the
     * data holds any other type.
     */
    protected DefaultTabItem wrapTabItem(CTabItem item) {
        return (DefaultTabItem) item.getData();
    }

    /**
     * Both size hints are ignored; the result is always the pane folder's minimum size.
     */
    public Point computeSize(int width, int height) {
        return paneFolder.computeMinimumSize();
    }

    PaneFolder getPaneFolder() {
        return paneFolder;
    }

    public AbstractTabItem getSelection() {
        return wrapTabItem(paneFolder.getSelection());
    }

    public AbstractTabItem add(int position, int flags) {
        DefaultTabItem item;
        // XOR flips the SWT.CLOSE bit for positions up to 3: a request with CLOSE at position 2
        // yields a tab without it, and one without CLOSE yields a tab with it.
        if(position <= 3)
            item = new DefaultTabItem((CTabFolder) getPaneFolder().getControl(), position, flags ^SWT.CLOSE);
        else
            item = new DefaultTabItem((CTabFolder) getPaneFolder().getControl(), position, flags);

        // Stores the wrapper on the widget so wrapTabItem, getItems and getSelection can map back
        // from CTabItem to DefaultTabItem.
        item.getWidget().setData(item);

        return item;
    }

    public Composite getContentParent() {
        return paneFolder.getContentParent();
    }

    public void setContent(Control control) {
        paneFolder.setContent(control);
    }

    public AbstractTabItem[] getItems() {
        // The result keeps the pane folder's item order, so index i in both arrays is the same
        // tab.
        CTabItem[] oldItems = paneFolder.getItems();
        AbstractTabItem[] newItems = new AbstractTabItem[oldItems.length];

        for (int idx = 0; idx < newItems.length; idx++) {
            newItems[idx] = wrapTabItem(oldItems[idx]);
        }

        return newItems;
    }

    public int getItemCount() {
        return paneFolder.getItemCount();
    }

    public void setSelection(AbstractTabItem item) {
        paneFolder.setSelection(indexOf(item));
    }

    public Composite getToolbarParent() {
        return paneFolder.getControl();
    }

    public Control getControl() {
        return paneFolder.getControl();
    }

    public void setUnselectedCloseVisible(boolean visible) {
        paneFolder.setUnselectedCloseVisible(visible);
    }

    public void setUnselectedImageVisible(boolean visible) {
        paneFolder.setUnselectedImageVisible(visible);
    }

    public Rectangle getTabArea() {
        // The title area is relative to the folder control and is converted to display
        // coordinates.
        return Geometry.toDisplay(paneFolder.getControl(), paneFolder.getTitleArea());
    }

    public void enablePaneMenu(boolean enable) {
        // The enable argument plays no part; visibility depends only on the item count and the
        // selected tab's text.
        if(getItems().length == 0){
            paneFolder.setTopRight(null);
            if(toolBar != null)
                toolBar.setVisible(false);
        }

        else{
            // The text is trimmed before comparison, so padded labels still match the three names
            // that hide the toolbar.
            String selectedTab = ((DefaultTabItem)getSelection()).getItem().getText().trim();
            if (toolBar == null)
                paneFolder.setTopRight(null);
            else {
                if (selectedTab.equals("Requirements") || selectedTab.equals("Comments")
                        || selectedTab.equals("Outline")) {
                    paneFolder.setTopRight(null);
                    toolBar.setVisible(false);
                } else {
                    paneFolder.setTopRight(toolBar);
                    toolBar.setVisible(true);
                }
            }
        }



    }


    public void setSearchEnabled(boolean enabled) {
        // Does nothing unless the search widgets were built; turning search off also closes the
        // find dialogs of searchHelper.
        if(searchEnabled){
            searchText.setEnabled(enabled);
            searchButton.setEnabled(enabled);
            if(enabled == false)
                searchHelper.closeDialogs();
        }

    }

    public void setSelectedInfo(PartInfo info) {
        // Ampersands are escaped so the label shows them literally instead of treating them as
        // mnemonic markers.
        String description = DefaultTabItem.escapeAmpersands(info.contentDescription);

        // The label is reset only when its text differs from the escaped description.
        if (!Util.equals(descriptionLabel.getText(), description)) {
            descriptionLabel.setText(description);

        }

        // Emptiness is tested on the raw description, not the escaped one.
        if(!info.contentDescription.equals("")){
            paneFolder.setTopLeft(descriptionLabel);
            descriptionLabel.setVisible(true);

        }else{
            paneFolder.setTopLeft(null);
            descriptionLabel.setVisible(false);
        }


    }

    public Point getPaneMenuLocation() {
        // Stays (0, 0) when no flag is on; otherwise it becomes the toolbar's bottom-left corner
        // in display coordinates, e.g. toDisplay(0, 22) for a 22-pixel-high toolbar.
        Point result = new Point(0, 0);

        if(FeatureFlags.isEnabled("13") || FeatureFlags.isEnabled("2") || FeatureFlags.isEnabled("5")){
            Control clickedControl = toolBar;
            Point size = clickedControl.getSize();
            result = clickedControl.toDisplay(0, size.y);
        }
        return result;
    }

    public Point getPartListLocation() {
        return paneFolder.getControl().toDisplay(paneFolder.getChevronLocation());
    }

    public Point getSystemMenuLocation() {
        Rectangle bounds = DragUtil.getDisplayBounds(paneFolder.getControl());

        // With no selection this is -1, and the menu is placed from the folder's own top-left
        // corner.
        int selectedLocation = paneFolder.getSelectionIndex();

        if (selectedLocation > -1) {
            CTabItem item = paneFolder.getItem(selectedLocation);

            Rectangle itemBounds = item.getBounds();

            bounds.x += itemBounds.x;
            bounds.y += itemBounds.y;
        }

        // Goes down one tab height so the menu opens below the tabs: folder at (100, 50), selected
        // tab at (40, 0) and tab height 24 give (140, 74).
        return new Point(bounds.x, bounds.y + paneFolder.getTabHeight());
    }

    public boolean isOnBorder(Point toControl) {
        Control control = paneFolder.getContent();

        if (control != null) {
            Rectangle contentBounds = DragUtil.getDisplayBounds(control);

            // With tabs on top, any point at or below the content's top edge counts; with other
            // tab positions the point must also lie above the content's bottom edge. Misses fall
            // through to the inherited check.
            if (paneFolder.getTabPosition() == SWT.TOP) {
                if (toControl.y >= contentBounds.y) {
                    return true;
                }
                return false;
            }
            else if (toControl.y >= contentBounds.y && toControl.y < contentBounds.y + contentBounds.height) {
                return true;
            }
        }

        return super.isOnBorder(toControl);
    }

    public void layout(boolean flushCache) {
        paneFolder.layout(flushCache);

        super.layout(flushCache);
    }

    public void setState(int state) {
        paneFolder.setState(state);

        super.setState(state);
    }

    public void setActive(int activeState) {
        // searchHelper is null when search was not built, so only folders with search close their
        // find dialogs on deactivation.
        if(activeState == StackPresentation.AS_INACTIVE && searchHelper != null)
            searchHelper.closeDialogs();
        super.setActive(activeState);

    }

    public void setTabPosition(int newPosition) {
        paneFolder.setTabPosition(newPosition);
        super.setTabPosition(newPosition);
        // Runs after both the pane folder and the inherited state know the new position, with
        // caches flushed.
        layout(true);
    }

    public void flushToolbarSize() {
        paneFolder.flushTopCenterSize();
    }

    public void setToolbar(Control newToolbar) {
        paneFolder.setTopCenter(newToolbar);
        super.setToolbar(newToolbar);
    }

    /**
     * @param tabFolderColors
     * @param partIndex
     *            index of part
     * @param isActive
     *            true iff changing appearance of the active tab
     */
    public void setTabColors(DefaultTabFolderColors tabFolderColors, int partIndex, boolean isActive) {

        // Only the upper bound is asserted: index 3 or above fails here.
        Assert.isTrue(partIndex < selectedColors.length);

        if (isActive) {
            selectedColors[partIndex] = tabFolderColors;
        } else {
            unselectedColors[partIndex] = tabFolderColors;
        }

        if (partIndex == getActive()) {
        }
    }

    /**
     * Sets both the unselected and selected colors
     *
     * @param tabFolderColors
     * @param partIndex
     */
    public void setTabColors(DefaultTabFolderColors tabFolderColors, int partIndex) {
        // Writes the same colors object into both the selected and unselected arrays.
        setTabColors(tabFolderColors, partIndex, true);
        setTabColors(tabFolderColors, partIndex, false);

    }

    public void shellActive(boolean isActive) {
        shellActive = isActive;

        super.shellActive(isActive);
    }

    public void applyFont(Font font) {
        // The check compares identity, so an equal but distinct Font object is still applied.
        if (font != paneFolder.getControl().getFont()) {
            paneFolder.getControl().setFont(font);

            layout(true);

            // A new font changes the font metrics that computeTabHeight uses, so the tab height is
            // recomputed after layout.
            int tabHeight = computeTabHeight();

            paneFolder.setTabHeight(tabHeight);
        }
    }

    /**
     * Returns 0 without a toolbar; otherwise the larger of the toolbar's preferred height and the
     * folder font's height. A 26-pixel toolbar and a 15-pixel font give 26.
     */
    protected int computeTabHeight() {
        if (toolBar == null) {
            return 0;
        }

        GC gc = new GC(getControl());

        int result = Math.max(toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, gc.getFontMetrics().getHeight());

        // The GC holds a native resource and is disposed as soon as the metrics have been read.
        gc.dispose();

        return result;
    }

    public void setSingleTab(boolean single) {
        paneFolder.setSingleTab(single);

        AbstractTabItem[] items = getItems();
        // After the mode change, each tab recomputes its text before the folder is laid out again.
        for (int i = 0; i < items.length; i++) {
            DefaultTabItem item = (DefaultTabItem) items[i];

            item.updateTabText();
        }

        layout(true);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);

        getPaneFolder().setVisible(visible);
    }

    public void showMinMax(boolean show) {
        paneFolder.showMinMax(show);
    }

    // Accessors for the listener classes of this package
    static void fireEventOf(MyDefaultTabFolder folder, int type) {
        // These static forwards let listener classes in this package trigger the inherited
        // protected fireEvent, which they cannot call on the folder directly.
        folder.fireEvent(type);
    }

    static void fireEventOf(MyDefaultTabFolder folder, int type, AbstractTabItem item) {
        folder.fireEvent(type, item);
    }

    /**
     * Returns null when the folder was built with search disabled; searchTextOf behaves the same
     * way.
     */
    static FindAction searchHelperOf(MyDefaultTabFolder folder) {
        return folder.searchHelper;
    }

    static Text searchTextOf(MyDefaultTabFolder folder) {
        return folder.searchText;
    }

    static void fireEventOf(MyDefaultTabFolder folder, int type, AbstractTabItem item, Point location) {
        folder.fireEvent(type, item, location);
    }

}
