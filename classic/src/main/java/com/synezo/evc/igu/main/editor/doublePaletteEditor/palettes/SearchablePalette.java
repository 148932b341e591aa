/*
 * Toolbar palette whose toolbar row can hold a configure-libraries button, two view mode buttons
 * and a search field. populateToolbarCompo builds that row: it adds the left toolbar and view
 * buttons only when hasLeftToolbar is true, and the search box only when hasRightToolbar is true.
 * setViewMode keeps the stored mode and the two view button images in step. Same-package classes
 * reach the private state through the static accessors at the end. View button icons are chosen
 * from the current theme when the row is built.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Base palette class that includes both toolbars
 */
public class SearchablePalette extends PaletteToolbarBase {

    /**
     * Prefix for the name data of the view tool items, so the grid item is named this prefix plus
     * .gridToolItem.
     */
    private static final String EVC_PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";

    /**
     * Palette search text
     */
    private PText searchText;

    /**
     * List text toolbar items
     */
    private ToolItem listToolItem;
    private ToolItem gridToolItem;

    /**
     * Search field icons
     */
    private static final Image searchIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir + "icon-search-box.png"));
    /**
     * Both search field images are static, so every palette shares the same two Image objects,
     * obtained when the class is initialised.
     */
    private static final Image closeIcon = ResourceManager
            .a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "close-search-box.png"));

    /**
     * View mode for palette items
     */
    private ViewMode viewMode = ViewMode.GRID_IMAGE;

    /**
     * List and grid view icons for toolbar items
     */
    private ImageDescriptor listIcon;
    /**
     * The four descriptors and both view tool items stay null until populateToolbarCompo runs with
     * hasLeftToolbar true. setViewMode dereferences the tool items, so it depends on that step.
     */
    private ImageDescriptor listIconDisabled;
    private ImageDescriptor gridIcon;
    private ImageDescriptor gridIconDisabled;

    /**
     * Default constructor for the evc palette
     */
    public SearchablePalette(PComposite parent, EVCProjectModel projectModel) {
        super(parent, projectModel);
    }

    @Override
    protected void populateToolbarCompo(PComposite toolbarComposite) {
        ((GridLayout) toolbarComposite.getLayout()).marginWidth = 1;
        ((GridLayout) toolbarComposite.getLayout()).marginBottom = 0;
        ((GridLayout) toolbarComposite.getLayout()).marginLeft = 3;

        // Widens the row grid by one column and sets a 3-pixel horizontal gap between its cells.
        if (this.hasLeftToolbar()) {
            ((GridLayout) toolbarComposite.getLayout()).numColumns++;
            ((GridLayout) toolbarComposite.getLayout()).horizontalSpacing = 3;
            this.leftToolbar = this.createToolBar(toolbarComposite);
            // The left toolbar keeps its natural width, centred vertically, while the search box
            // created later grabs the spare width.
            leftToolbar.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
            this.populateLeftToolbar(leftToolbar);

            ToolBar listToolbar = this.createToolBar(toolbarComposite);
            GridData listToolBarLayoutData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
            // The view mode items get their own toolbar, pushed 5 pixels down within its cell.
            listToolBarLayoutData.verticalIndent = 5;
            listToolbar.setLayoutData(listToolBarLayoutData);

            // Only the WHITE contrast theme picks the _normal_white files, e.g.
            // grid_icon_normal_white.png. Every other theme uses grid_icon_normal.png, and the
            // disabled files are the same for all themes.
            boolean isWhiteTheme = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;

            listIcon = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon" + (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
            listIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon_disabled.png");
            gridIcon = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon" + (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
            gridIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon_disabled.png");

            gridToolItem = new ToolItem(listToolbar, SWT.NONE);
            // Starting images match the default GRID_IMAGE mode: grid shows its normal icon and
            // list its disabled one.
            gridToolItem.setImage(ResourceManager.a(gridIcon));
            gridToolItem.setData("name", EVC_PALETTE_ID + ".gridToolItem");

            listToolItem = new ToolItem(listToolbar, SWT.NONE);
            listToolItem.setImage(ResourceManager.a(listIconDisabled));
            listToolItem.setData("name", EVC_PALETTE_ID + ".listToolItem");

            // Selecting either item is handled by a listener constructed with this palette.
            listToolItem.addSelectionListener(new ListTextSelectListener(this));
            gridToolItem.addSelectionListener(new GridImageSelectListener(this));
        }

        // Created after the left toolbars, so the search box takes the last cell in the row.
        if (this.hasRightToolbar()) {
            this.createSearchBox(toolbarComposite);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateLeftToolbar(ToolBar leftToolBar) {
        //create configure libraries button
        ToolItem configureLibrariesItem = new ToolItem(leftToolBar, SWT.PUSH);
        // Fixed name data for the button, separate from the EVC_PALETTE_ID prefix used by the view
        // items.
        configureLibrariesItem.setData("name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ButtonConfigureLibraries");
        configureLibrariesItem.addSelectionListener(new ConfigureLibrariesListener(this));
        configureLibrariesItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "widget_icon_normal" + ".png")));
        configureLibrariesItem.setToolTipText(Messages2.getMessage("WidgetsPalette.1"));
    }

    @Override
    protected void populateRightToolbar(ToolBar rightToolBar) {
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Stores the mode and swaps both icons. LIST_TEXT gives list its normal icon and grid its
     * disabled one, GRID_IMAGE does the reverse, and any other value, null included, leaves both
     * disabled.
     */
    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;

        listToolItem.setImage(ViewMode.LIST_TEXT == viewMode ? ResourceManager.a(listIcon) : ResourceManager.a(listIconDisabled));
        gridToolItem.setImage(ViewMode.GRID_IMAGE == viewMode ? ResourceManager.a(gridIcon) : ResourceManager.a(gridIconDisabled));
    }

    /**
     * Null until createSearchBox has run.
     */
    public PText getSearchText() {
        return searchText;
    }

    public ToolItem getListToolItem() {
        return listToolItem;
    }

    public ToolItem getGridToolItem() {
        return gridToolItem;
    }

    /**
     * Creates search box in empty space.
     *
     * @param toolbarComposite composite to add search box
     */
    protected void createSearchBox(PComposite toolbarComposite) {
        // The wrapper composite grabs the spare row width, is indented 15 pixels from the previous
        // cell and paints the ContrastBase colour of the current theme behind the field.
        PComposite searchBoxComposite = new PComposite(toolbarComposite, SWT.NONE);
        GridData searchLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        searchLayoutData.horizontalIndent = 15;
        searchBoxComposite.setLayoutData(searchLayoutData);
        GridLayout propertyLayout = new GridLayout();
        propertyLayout.marginHeight = 2;
        propertyLayout.marginWidth = 2;
        searchBoxComposite.setLayout(propertyLayout);
        searchBoxComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

        searchText = new ClearableTextField(this, searchBoxComposite, SWT.BORDER);
        searchText.setPlaceholderText(Messages2.getMessage("WidgetsPalette.2"));
        searchText.setRightImage(searchIcon);
        // This reads the field's background before the theme branch below replaces it, so the
        // selection background keeps the field's initial background rather than the themed one.
        searchText.setSelectionBackground(searchText.getBackground());
        GridData searchBoxLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
        searchText.setLayoutData(searchBoxLayoutData);

        // The WHITE variant gets explicit light input colours and its own border. Any other
        // variant sets its own background and selection foreground and reuses the field's current
        // border colour as its selection border.
        if (this.getTheme().getVariant().equals(ThemeVariant.WHITE)) {
            searchText.setBackground(ThemeResources.lightInputBackground);
            searchText.setSelectionForeground(ThemeResources.colorHex313334);
            searchText.setBorderColor(ThemeResources.colorHexEEEEEE);
            searchText.setSelectionBorder(ThemeResources.colorHex21C0C0);
        } else {
            searchText.setBackground(ThemeResources.colorHex3B3D41);
            searchText.setSelectionForeground(ThemeResources.colorHexEEEEEE);
            searchText.setSelectionBorder(searchText.getBorderColor());
        }

        // Text edits are handled by a listener constructed with this palette.
        searchText.addModifyListener(new SearchTextModifyListener(this));

    }

    /**
     * Forwards to the search field, so createSearchBox must have run first.
     */
    public void addSelectionListener(SelectionListener selectionListener) {
        searchText.addSelectionListener(selectionListener);
    }

    /**
     * These static accessors give same-package classes direct access to the private fields.
     * setViewModeOf changes only the stored mode and, unlike setViewMode, leaves the tool item
     * images untouched.
     */
    static ViewMode getViewModeOf(SearchablePalette palette) {
        return palette.viewMode;
    }

    static void setViewModeOf(SearchablePalette palette, ViewMode viewMode) {
        palette.viewMode = viewMode;
    }

    static ToolItem getListToolItemOf(SearchablePalette palette) {
        return palette.listToolItem;
    }

    static ImageDescriptor getListIconOf(SearchablePalette palette) {
        return palette.listIcon;
    }

    static ToolItem getGridToolItemOf(SearchablePalette palette) {
        return palette.gridToolItem;
    }

    static ImageDescriptor getGridIconDisabledOf(SearchablePalette palette) {
        return palette.gridIconDisabled;
    }

    static ImageDescriptor getListIconDisabledOf(SearchablePalette palette) {
        return palette.listIconDisabled;
    }

    static ImageDescriptor getGridIconOf(SearchablePalette palette) {
        return palette.gridIcon;
    }

    static PText getSearchTextOf(SearchablePalette palette) {
        return palette.searchText;
    }

    /**
     * Return the shared static search field images.
     */
    static Image getCloseIcon() {
        return closeIcon;
    }

    static Image getSearchIcon() {
        return searchIcon;
    }

}
