package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Base class for palettes with a left and a right toolbar.
 *
 */
public abstract class EvcPaletteBase extends PComposite {

    /** The Evc project he belong to. */
    protected EVCProjectModel projectModel;
    /** The SWT toolBar. */
    protected ToolBar leftToolbar;
    /** The SWT toolBar. */
    protected ToolBar rightToolbar;

    /** The PComposite for the toolbar composite. */
    protected PComposite toolbarComposite;

    /**
     * Base of a palette.
     *
     * @param parentLayout
     *            - the parent layout.
     * @param project
     *            the evc project model
     */
    public EvcPaletteBase(PComposite parentLayout, final EVCProjectModel project) {
        // createLayout runs inside this constructor, so subclass overrides of populateLeftToolbar
        // and populateRightToolbar run before subclass field initializers. They can rely only on
        // projectModel and on state set by PComposite.
        super(parentLayout);
        this.projectModel = project;
        this.createLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setThemeStyles() {
        // Runs first so that the background chosen below replaces whatever the base class set.
        super.setThemeStyles();

        // In HIGH_CONTRAST and WHITE modes only the HC_DARK variant takes the contrast background.
        // In every other mode only the DARK variant does.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
            background = this.getTheme().getVariant() == ThemeVariant.HC_DARK
                    ? ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getContrastBackground()
                    : ThemeResources.colorHexB2B2B4;
        } else if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
            background = this.getTheme().getVariant() == ThemeVariant.HC_DARK
                    ? ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getContrastBackground()
                    : ThemeResources.whiteColor;
        } else {
            background = this.getTheme().getVariant() == ThemeVariant.DARK
                    ? ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getContrastBackground()
                    : ThemeResources.colorHexB2B2B4;
        }
    }

    /**
     * Gets the toolbar composite.
     *
     * @return the toolbar composite
     */
    public PComposite getToolbarComposite() {
        return this.toolbarComposite;
    }

    /**
     * Creates the layout.
     */
    protected void createLayout() {

        // The default GridLayout has one column, so the toolbar composite fills the palette width
        // at the top.
        final GridLayout superWholeLayout = new GridLayout();
        superWholeLayout.marginHeight = 0;
        superWholeLayout.marginWidth = 0;
        superWholeLayout.verticalSpacing = 1;
        superWholeLayout.horizontalSpacing = 0;

        this.setLayout(superWholeLayout);

        /* toolbar composite */
        this.toolbarComposite = new PComposite(this);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST
                && this.getTheme().getVariant() == ThemeVariant.HC_DARK) {
            // In high contrast with the HC_DARK variant, a fixed colour replaces the theme
            // background for the toolbar strip.
            this.toolbarComposite.setBackground(ThemeResources.colorHex242424);
        } else {
            this.toolbarComposite.setBackground(this.getTheme().getBackgroundColor());
        }

        // INHERIT_FORCE makes the toolbars draw on the composite's background instead of their
        // own.
        this.toolbarComposite.setBackgroundMode(SWT.INHERIT_FORCE);

        // Two columns, one for each toolbar. If only one toolbar exists, it takes the first
        // column.
        final GridLayout toolbarLayout = new GridLayout(2, false);
        toolbarLayout.marginHeight = 0;
        toolbarLayout.marginWidth = 5;
        toolbarLayout.marginBottom = 3;
        toolbarLayout.verticalSpacing = 0;
        toolbarLayout.horizontalSpacing = 0;

        this.toolbarComposite.setLayout(toolbarLayout);

        final GridData toolbarLData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        // Fixes the strip height at 27 pixels. It does not grab vertical space, so the rest of the
        // palette gets it.
        toolbarLData.heightHint = 27;
        this.toolbarComposite.setLayoutData(toolbarLData);

        /* populate with toolbars */
        this.populateToolbarCompo(this.toolbarComposite);

        /*
         * Extra painting of the toolbar composite for the WHITE theme
         */
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
            // The paint listener is added only in WHITE mode. Other modes never get it.
            this.toolbarComposite.addPaintListener(new ToolbarLinePaintListener(this));
        }

    }

    /**
     * Whether or not this palette should have a left side ToolBar.
     *
     * @return true if this palette needs left toolbar
     */
    protected boolean hasLeftToolbar() {
        return true;
    }

    /**
     * Whether or not this palette should have a right side ToolBar.
     *
     * @return true if this palette needs right toolbar
     */
    protected boolean hasRightToolbar() {
        return true;
    }

    /**
     * Populate toolbar compo with toolbar's.
     *
     * @param toolbarComposite
     *            - the parent composite
     */
    protected void populateToolbarCompo(final PComposite toolbarComposite) {

        /* Left toolbar */
        if (this.hasLeftToolbar()) {
            this.leftToolbar = this.createToolBar(toolbarComposite);
            // Left-aligned and bottom-aligned, without taking extra width.
            this.leftToolbar.setLayoutData(new GridData(SWT.BEGINNING, GridData.END, false, true));
            this.populateLeftToolbar(this.leftToolbar);
        }

        /* right toolbar */
        if (this.hasRightToolbar()) {
            this.rightToolbar = this.createToolBar(toolbarComposite);
            // Grabs the excess width and aligns to the end, which pushes this toolbar to the right
            // edge.
            this.rightToolbar.setLayoutData(new GridData(GridData.END, GridData.END, true, true));
            this.populateRightToolbar(this.rightToolbar);
        }

    }

    /**
     * Populate left toolbar.
     *
     * @param toolbar
     *            the toolbar
     */
    protected abstract void populateLeftToolbar(final ToolBar toolbar);

    /**
     * Populate right toolbar.
     *
     * @param toolbar
     *            the toolbar
     */
    protected abstract void populateRightToolbar(final ToolBar toolbar);

    /**
     * Creates the tool bar.
     *
     * @param parent
     *            the parent
     * @return the tool bar
     */
    protected ToolBar createToolBar(final PComposite parent) {
        // FLAT and HORIZONTAL are fixed here. Subclasses override this method to change the
        // toolbar style.
        return new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL);
    }

    /**
     * Attach dropdown menu.
     *
     * @param item
     *            the item
     * @param menu
     *            the menu
     */
    protected static void attachDropdownMenu(final ToolItem item, final Menu menu) {
        // Only Selection events are handled. The listener opens the menu only for clicks on the
        // arrow part of the item.
        item.addListener(SWT.Selection, new MenuDropdownListener(item, menu));
    }

    /**
     * Disposes this palette.
     */
    @Override
    public void dispose() {
        // Cleared before super.dispose(), so dispose listeners and child handlers that run during
        // disposal see a null projectModel.
        this.projectModel = null;
        super.dispose();
    }

    /**
     * Gets the left TollBar.
     *
     * @return the leftToolbar
     */
    protected ToolBar getLeftToolbar() {
        // Null when hasLeftToolbar() returned false.
        return this.leftToolbar;
    }

    /**
     * Gets the right TollBar.
     *
     * @return the rightToolbar
     */
    public ToolBar getRightToolbar() {
        // Null when hasRightToolbar() returned false.
        return this.rightToolbar;
    }

}
