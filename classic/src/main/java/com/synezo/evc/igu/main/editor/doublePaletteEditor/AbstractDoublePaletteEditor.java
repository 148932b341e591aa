/*
 * Builds an editor frame with docked palette panels placed around an editor viewer, and a thin top
 * strip that holds a left and a right collapse toggle. Subclasses supply the panels, the grid
 * column count, the palette IDs and the default placement. initPaletteManager ties these together:
 * it creates the panels, hands them to a DoublePaletteEditor, lays out the toggle strip and panel
 * contents, then restores the palettes. Most later methods go through that palette manager, so
 * initPaletteManager must run before them. The toggles show each side panel's PaletteState through
 * updateCollapseButtons.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteContainer2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteState;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractDoublePaletteEditor extends PComposite {
    
    /**
     * The collapse icons load the "_normal" variant on a non-white theme and "_disable" on the
     * white theme, and the expand icons use the opposite choice, so each collapse/expand pair has
     * one of each; the two hover icons ignore the theme, and all six load once when the class
     * initializes.
     */
    public static final Image leftCollapseIcon = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_left_icon" + ((!ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) ? "_normal" : "_disable") + ".png"));
    
    public static final Image leftExpandIcon = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_left_icon" + ((ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) ? "_normal" : "_disable") + ".png"));
    
    public static final Image leftCollapseIconOver = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_left_icon_over.png"));
    
    public static final Image rightCollapseIcon = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_right_icon" + ((!ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) ? "_normal" : "_disable") + ".png"));
    
    public static final Image rightExpandIcon = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_right_icon" + ((ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) ? "_normal" : "_disable") + ".png"));
    
    public static final Image rightCollapseIconOver = ResourceManager.getImage(EVCPlugin
        .getImageDescriptor(ThemeResources.palettesDir + "collapse_right_icon_over.png"));
    
    private IEVCEditor editor;
    
    /**
     * Set in initPaletteManager and null until then; every method that reaches palettes or panels
     * goes through it.
     */
    private DoublePaletteEditor paletteManager;
    private PComposite toggleComposite;
    
    /**
     * Column count of this composite's GridLayout; the toggle strip spans every column so it forms
     * a full-width first row.
     */
    protected abstract int getNumColumns();
    
    public AbstractDoublePaletteEditor(Composite parent, IEVCEditor editor) {
        super(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        this.editor = editor;
    }
    
    /**
     * The order matters: the subclass creates its panel objects first, the manager is built over
     * them, setupLayout then creates the toggles and panel containers, and palettes are restored
     * last, once those containers exist.
     */
    public void initPaletteManager() {
        List<DockedPanel> dockedPanels = createDockedPanels();
        paletteManager = new DoublePaletteEditor(editor, dockedPanels);
        setupLayout();
        paletteManager.restorePalettes(getPaletteIDs(), getDefaultPanelID());
    }
    
    /**
     * Lays the panels and the editor's viewer out again, after a panel was shown, hidden or resized.
     */
    public void refreshLayout() {
        layout(true, true);
    }

    /**
     * Calls onActivate on every tab of every folder in every panel the manager reports, has each
     * panel container restore its layout, then asks the viewer composite to showDetached.
     */
    public void refreshPalettes() {
        unloadPaletteItems();
        
        updatePanelLayouts();
        
        getEditorViewerComposite().showDetached();
    }


    
    /**
     * Zero margins and spacing let the panels and viewer touch one another, with no gaps showing
     * the dark background.
     */
    private void setupLayout() {
        GridLayout gl = new GridLayout(getNumColumns(), false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        this.setLayout(gl);
        
        this.setBackground(ThemeResources.colorHex313334);
        
        // The splitters are created before the panel contents so the toggle strip takes the first
        // grid row, above the panels and viewer.
        createSplitters();
        createDockedPanelsContent();
    }
    
    protected void createSplitters() {
        toggleComposite = new PComposite(this);
        toggleComposite.setBackground(ContrastBase
            .forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        GridData toggleDataComposite = new GridData(GridData.FILL, GridData.BEGINNING,
            true, false);
        // Fixed at 16 px high; the strip fills the width but not the height.
        toggleDataComposite.heightHint = 16;
        toggleDataComposite.horizontalSpan = getNumColumns();
        toggleComposite.setLayoutData(toggleDataComposite);
        
        // Two columns: the left toggle grabs the spare width and aligns at the start, the right
        // toggle aligns at the end, so the two sit at opposite edges with 3 px spacing.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginTop = 0;
        gridLayout.horizontalSpacing = 3;
        gridLayout.verticalSpacing = 0;
        toggleComposite.setLayout(gridLayout);
        
        leftToggle = new DropItem2(toggleComposite, SWT.NONE);
        leftToggle.setBackground(ContrastBase
            .forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        leftToggle.setMarginWidth(0);
        leftToggle.setMarginHeight(0);
        leftToggle.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, true,
            true));
        
        leftToggle.addSelectionListener(new LeftPanelSelectionListener(this));
        
        rightToggle = new DropItem2(toggleComposite, SWT.NONE);
        rightToggle.setBackground(ContrastBase
            .forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        rightToggle.setMarginWidth(0);
        rightToggle.setMarginHeight(0);
        rightToggle.setLayoutData(new GridData(GridData.END, GridData.END, false, true));
        
        rightToggle.addSelectionListener(new RightPanelSelectionListener(this));
        
        // Reads the left and right panels' states, so createDockedPanels must already have
        // supplied them.
        updateCollapseButtons();
    }
    
    private DropItem2 leftToggle;
    private DropItem2 rightToggle;
    
    /**
     * When the left panel is PINNED_OPEN its toggle shows the left-pointing icons, otherwise the
     * right-pointing ones; the right toggle is mirrored. Each array holds the normal, hover, null
     * and expand images in that order. Call this after a panel's state changes so the arrows
     * match.
     */
    public void updateCollapseButtons() {
        leftToggle.setImages(new Image[] {
            getLeftPalettePanel().isInState(PaletteState.PINNED_OPEN) ? leftCollapseIcon : rightCollapseIcon,
            getLeftPalettePanel().isInState(PaletteState.PINNED_OPEN) ? leftCollapseIconOver : rightCollapseIconOver,
            null,
            getLeftPalettePanel().isInState(PaletteState.PINNED_OPEN) ? leftExpandIcon : rightExpandIcon });
        
        rightToggle.setImages(new Image[] {
            getRightPalettePanel().isInState(PaletteState.PINNED_OPEN) ? rightCollapseIcon : leftCollapseIcon,
            getRightPalettePanel().isInState(PaletteState.PINNED_OPEN) ? rightCollapseIconOver : leftCollapseIconOver,
            null,
            getRightPalettePanel().isInState(PaletteState.PINNED_OPEN) ? rightExpandIcon : leftExpandIcon });
        
        // A toggle is disabled while its panel is HIDDEN and enabled in any other state.
        leftToggle.setEnabled(!getLeftPalettePanel().isInState(PaletteState.HIDDEN));
        rightToggle.setEnabled(!getRightPalettePanel().isInState(PaletteState.HIDDEN));
    }
    
    public PComposite getSplitterContainer() {
        return toggleComposite;
    }
    
    protected abstract List<String> getPaletteIDs();
    
    protected abstract String getDefaultPanelID();
    
    protected abstract void movePaletteToDefaultFolder(BasePalette palette);
    
    public abstract void loadDefaultStructure(boolean loadElements);
    
    @SuppressWarnings("static-access")
    protected void openPalette(String id) {
        BasePalette palette = PaletteFactory.createPalette(paletteManager.getEditor().getEditorType(), id);
        paletteManager.registerPalette(palette);
    }
    
    /**
     * Puts the palette as a tab in folder number column, first appending empty folders until that
     * index exists. Example: a panel with 1 folder and column 2 gets folders at i=1 and i=2, then
     * the palette lands in folder 2.
     */
    protected void addPaletteToPanel(DockedPanel panel, int column, BasePalette palette) {
        // add empty folders until the requested column exists
        for (int i = panel.getPalettes().size(); column >= i; i++) {
            PaletteFolder newFolder = new PaletteFolder();
            panel.addPalette(newFolder);
        }
        
        PaletteFolder folder = panel.getPalettes().get(column);
        folder.addTab(palette);
    }
    
    /**
     * Removes every folder that has no tabs from every docked panel; floating panels are left as
     * they are.
     */
    public void removeEmptyFolders() {
        List<DockedPanel> panels = paletteManager.getDockedPanels();
        for (DockedPanel panel : panels) {
            List<PaletteFolder> folders = panel.getPalettes();
            for (PaletteFolder folder : folders) {
                if (folder.getTabs().size() == 0) {
                    panel.removePalette(folder);
                }
            }
        }
    }
    
    /**
     * Walks every panel the manager reports, docked or floating, and calls onActivate on each tab
     * of each folder.
     */
    protected void unloadPaletteItems() {
        List<PaletteContainer2> all = paletteManager.getAllPanels();
        for (PaletteContainer2 cont : all) {
            List<PaletteFolder> folders = cont.getPalettes();
            for (PaletteFolder folder : folders) {
                List<BasePalette> tabs = folder.getTabs();
                for (BasePalette tab : tabs) {
                    tab.onActivate();
                }
            }
        }
    }
    
    private void updatePanelLayouts() {
        for (PaletteContainer2 container : paletteManager.getAllPanels()) {
            container.restoreLayout();
        }
    }

    
    /**
     * Looks the palette up by ID and shows it; unpinPalette below hides it the same way.
     */
    public void pinPalette(String id) {
        paletteManager.getPalette(id).show();
    }
    
    public void unpinPalette(String id) {
        paletteManager.getPalette(id).hide();
    }
    
    /**
     * The zoom bar among this composite's controls; null when it has none.
     */
    public ZoomBar getZoomPanel() {
        // Only direct children are searched, and the first ZoomBar found is returned.
        for (Control child : getChildren()) {
            if (child instanceof ZoomBar) {
                return (ZoomBar) child;
            }
        }
        return null;
    }

    public DoublePaletteEditor getPaletteManager() {
        return this.paletteManager;
    }
    
    public IEVCEditor getEditor() {
        return editor;
    }
    
    public abstract List<DockedPanel> createDockedPanels();
    
    protected abstract void createDockedPanelsContent();
    
    public abstract DockedPanel getLeftPalettePanel();
    
    public abstract DockedPanel getRightPalettePanel();
    
    public abstract DockedPanel getBottomPalettePanel();
    
    public abstract EditorViewerComposite getEditorViewerComposite();
    
    /**
     * Acts only on docked panels; floating panels are left unchanged, as in collapseAllPanels.
     */
    public void expandAllPanels() {
        for (DockedPanel panel : paletteManager.getDockedPanels()) {
            panel.expand();
        }
    }
    
    public void collapseAllPanels() {
        for (DockedPanel panel : paletteManager.getDockedPanels()) {
            panel.collapse();
        }
    }
    
    /**
     * Floating panels are disposed explicitly, and only then does the composite dispose itself and
     * its children.
     */
    @Override
    public void dispose() {
        List<FloatingPanel> floatings = getPaletteManager().getFloatingPanels();
        for (FloatingPanel floatingPanel : floatings) {
            floatingPanel.dispose();
        }
        
        super.dispose();
    }
}
