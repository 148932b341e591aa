package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link DockedPanel} is the abstract class for north, south, east and west {@link PaletteContainer2 palette containers}. Depending on the side it is in the shape may vary, the default
 * side is east, see the {@link DockedPanel#side side attribute}
 * <p/>
 * It accepts dropped palettes, {@link PaletteFolder palette folders} and floating panels, and it can hide and show itself.
 */
public abstract class DockedPanel extends PaletteContainer2 {
    protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    private static final int DEFAULT_SIZE = 4;

    /**
     * Determines the current side of the palette panel
     *
     * @see SWT#LEFT
     * @see SWT#TOP
     * @see SWT#BOTTOM
     * @see SWT#RIGHT
     */
    int side = SWT.RIGHT;

    // GUI Elements -----------------------------------------------------------------------------------------

    /**
     * The sash used to resize the panel
     */
    Composite sash;

    /**
     * The area where the palette can be dropped
     */
    Composite dropArea;

    DropTarget2 dropTarget;

    /**
     * Vertical means docked TOP or BOTTOM. The default size is 4 * 50 = 200 pixels, stored as
     * height for vertical panels and as width for the others.
     */
    public DockedPanel(int side, IEVCEditor editor) {
        super(editor);
        this.side = side;

        if (isVertical()) {
            position.y = DockedPanel.DEFAULT_SIZE * 50;
        } else {
            position.x = DockedPanel.DEFAULT_SIZE * 50;
        }
    }

    /**
     * Hides the panel once its last palette is removed
     */
    @Override
    protected void onLastPaletteRemoved() {
        this.hide();
    }

    // Control push out / showing    ------------------------------------------------------------------------

    /**
     * Hides the current panel and displays the drop area
     */
    @Override
    public void hide() {
        // Hiding swaps the panel for the thin drop area. GridData.exclude and visibility change
        // together, so hidden controls also stop taking space in the grid.
        super.hide();

        dropArea.setVisible(true);
        dropArea.setEnabled(true);
        ((GridData) dropArea.getLayoutData()).exclude = false;

        sash.setVisible(false);
        ((GridData) sash.getLayoutData()).exclude = true;

        body.setVisible(false);
        ((GridData) body.getLayoutData()).exclude = true;

        // The parent is laid out first, then the editor composite is refreshed, so the space freed
        // by the panel is handed back to the editor.
        container.getParent().layout();

        getEditor().getEditorComposite().refreshLayout();
    }

    @Override
    public void show() {
        super.show();

        dropArea.setVisible(false);
        dropArea.setEnabled(false);
        ((GridData) dropArea.getLayoutData()).exclude = true;


        sash.setVisible(true);
        ((GridData) sash.getLayoutData()).exclude = false;

        // The body reappears only if the remembered pinned state is open. Otherwise the panel
        // comes back collapsed, with just its sash.
        if (pinnedState == PaletteState.PINNED_OPEN) {
            body.setVisible(true);
            ((GridData) body.getLayoutData()).exclude = false;
        }

        // Layout the parent
        container.getParent().layout();

        getEditor().getEditorComposite().refreshLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createContainer(PComposite parent) {
        super.createContainer(parent);

        // Left and right panels lay their children side by side in three columns. Top and bottom
        // panels keep the inherited layout.
        if (!isVertical()) {
            ((GridLayout) container.getLayout()).numColumns = 3;
        }

        // Body to a minimum
        body.setVisible(false);
        ((GridData) body.getLayoutData()).exclude = true;
        // The panel starts collapsed, with the body excluded. The sash and drop area are added
        // after the inherited children.
        createSash();
        createDropArea();
    }


    /**
     * True only for TOP and BOTTOM, so LEFT, RIGHT and any other value count as horizontal.
     */
    private boolean isVertical() {
        return this.side == SWT.TOP || this.side == SWT.BOTTOM;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreLayout() {
        // Copies the remembered size into the inherited layout data before the superclass lays out
        // again.
        sashLayoutData.widthHint = position.x;
        sashLayoutData.heightHint = position.y;
        super.restoreLayout();
    }

    /**
     * The sash is a strip of DEFAULT_SIZE (4) pixels on the side given by the panel's side. It
     * starts hidden and excluded until show() is called.
     */
    private void createSash() {
        // -- Create the sash ---------------------------------------
        sash = new Composite(container, SWT.NONE);
        GridData sashLayoutData;
        if (this.side == SWT.TOP) {
            sashLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
            sashLayoutData.heightHint = DEFAULT_SIZE;
            // Overwrite the default gap
            ((GridLayout) container.getLayout()).marginWidth = 0;
        } else if (this.side == SWT.BOTTOM) {
            sashLayoutData = new GridData(SWT.FILL, GridData.END, true, false);
            sashLayoutData.heightHint = DEFAULT_SIZE;
        } else if (this.side == SWT.LEFT) {
            sashLayoutData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            sashLayoutData.widthHint = DEFAULT_SIZE;
        } else {
            sashLayoutData = new GridData(GridData.END, SWT.FILL, false, true);
            sashLayoutData.widthHint = DEFAULT_SIZE;
        }

        sashLayoutData.exclude = true;
        sash.setVisible(false);
        sash.setLayoutData(sashLayoutData);
        sash.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
                .getSeparatorColor());
        sash.setData("name", this.getID() + ".Sash");
        ResizeDragListener resizeListener = new ResizeDragListener(this);
        sash.addMouseMoveListener(resizeListener);
        sash.addMouseListener(resizeListener);
        // moveAbove(null) makes the sash the first child, so GridLayout places it before the other
        // children for top and left panels.
        if (this.side == SWT.TOP || this.side == SWT.LEFT) {
            sash.moveAbove(null);
        }
    }

    /**
     * The drop area is a 3-pixel strip, with a 1-pixel margin around its content, shown while the
     * panel is hidden. It accepts palettes, folders and floating panels.
     */
    private void createDropArea() {
        // -- Create the drop area ----------------------------------
        dropArea = new Composite(container, SWT.NONE);
        GridData dropAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
        if (isVertical()) {
            dropAreaData.heightHint = 3;
        } else {
            dropAreaData.widthHint = 3;
        }
        dropArea.setLayoutData(dropAreaData);
        dropArea.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
                .getSeparatorColor());
        dropArea.setLayout(new FillLayout());
        ((FillLayout) dropArea.getLayout()).marginWidth = 1;
        ((FillLayout) dropArea.getLayout()).marginHeight = 1;

        Composite dropAreaContent = new Composite(dropArea, SWT.NONE);
        dropAreaContent.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
                .getSeparatorColor());

        dropArea.setVisible(true);
        dropArea.setEnabled(true);
        dropAreaData.exclude = false;

        // Accept palettes, folders and floating panels
        List<DropTargetType> accepts = new ArrayList<DropTargetType>();
        accepts.add(DropTargetType.PALETTE);
        accepts.add(DropTargetType.FOLDER);
        accepts.add(DropTargetType.FLOATING_PANEL);

        // DropIndicatorListener receives the layout data and inner content so it can change the
        // strip while something is dragged over it.
        dropTarget = new DropTarget2(dropArea, accepts);
        dropTarget.addListener(new DropIndicatorListener(this, dropAreaData, dropAreaContent));
    }

    @Override
    protected boolean changeState(PaletteState state) {
        // Body visibility and the cursor are updated only when the change succeeded and the panel
        // is not hidden. The hidden layout is owned by hide().
        boolean result = super.changeState(state);
        if (result && !this.isInState(PaletteState.HIDDEN)) {
            boolean isOpen = this.isInState(PaletteState.PINNED_OPEN) || this.isInState(PaletteState.EXPANDED);

            // Apply changes to the body
            body.setVisible(isOpen);
            ((GridData) body.getLayoutData()).exclude = !isOpen;

            // A collapsed panel gets a null cursor, so the sash shows no resize cursor while
            // nothing can be resized.
            sash.setCursor(this.getResizeCursor());

            // Layout the parent
            container.getParent().layout();
        }
        return result;
    }

    /**
     * Closes the panel's body, leaving its bar.
     */
    public void collapse() {
        this.changeState(PaletteState.COLLAPSED);
    }

    /**
     * Opens the panel's body without pinning it.
     */
    public void expand() {
        this.changeState(PaletteState.EXPANDED);
    }

    /**
     * Toggles between {@link PaletteState#COLLAPSED} and {@link PaletteState#PINNED_OPEN}.
     */
    public void togglePinned() {
        // From any other state nothing changes, but the current state is still saved as the pinned
        // state afterwards.
        if (this.isInState(PaletteState.COLLAPSED)) {
            this.changeState(PaletteState.PINNED_OPEN);
        } else if (this.isInState(PaletteState.PINNED_OPEN) || this.isInState(PaletteState.EXPANDED)) {
            this.changeState(PaletteState.COLLAPSED);
        }

        // Remember the resulting state as the pinned state
        pinnedState = state;
        this.updateSashes();
    }


    // Plumbing --------------------------------------------------------------------------------------------

    // Returns the label for the visibility toggle button based on the current state
    private String getToggleLabel() {
        if (this.isInState(PaletteState.COLLAPSED)) {
            return bundle.getString("showPanel");
        }
        return bundle.getString("hidePanel");
    }

    private Cursor getResizeCursor() {
        if (this.isInState(PaletteState.COLLAPSED)) {
            return null;
        } else if (isVertical()) {
            return SharedCursors.SIZENS;
        } else {
            return SharedCursors.SIZEWE;
        }
    }


    // API   ----------------------------------------------------------------------------------------------

    /**
     * @return The preferred size for the panel
     */
    public int getPreferredSize() {
        return side == SWT.TOP || side == SWT.BOTTOM ? position.y : position.x;
    }

    /**
     * Sets the preferred or layout size of the {@link DockedPanel}
     *
     * @param size The size to update to
     */
    public void setSize(int size) {
        // Only the size along the panel's axis is set. The other hint is SWT.DEFAULT (-1). For
        // example, a bottom panel with setSize(250) calls setPosition(-1, 250).
        setPosition(side == SWT.TOP || side == SWT.BOTTOM ? -1 : size, side == SWT.TOP || side == SWT.BOTTOM ? size
                : -1);
    }

    /**
     * Sets the position of the {@link DockedPanel}
     */
    @Override
    protected void setPosition(int widthHint, int heightHint) {
        // Keeps the sash layout data in step with the stored position, so the next layout uses the
        // new size.
        super.setPosition(widthHint, heightHint);
        sashLayoutData.widthHint = widthHint;
        sashLayoutData.heightHint = heightHint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EditPartViewer> getViewers() {
        ArrayList<EditPartViewer> list = new ArrayList<EditPartViewer>();
        // Always returns a new list, which is empty unless the body is open (pinned or expanded).
        if (!isInState(PaletteState.PINNED_OPEN) && !isInState(PaletteState.EXPANDED)) {
            return list;
        }

        for (PaletteFolder folder : this.getVisiblePalettes()) {
            list.addAll(folder.getVisibleViewers());
        }
        return list;
    }

    public PaletteState getState() {
        return state;
    }


    private void dropOnEmptyPanel(DetachableSource source) {
        GefUtilities.prototyperLogger.info("Dropped on EmptyDockedPanel: " + source.getName2());
        // Each source is first removed from its previous owner and then added here. An
        // unrecognised type adds nothing, but the panel is still shown.
        if (source.getType() == DropTargetType.PALETTE) {
            // -- Detach ---------------------------------
            BasePalette palette = (BasePalette) source;
            PaletteFolder prevContainer = palette.getContainer();
            prevContainer.removeTab(palette);
            // -- Drop -----------------------------------
            PaletteFolder folder = new PaletteFolder();
            this.addPalette(folder);
            folder.addTab(palette);
        } else if (source.getType() == DropTargetType.FOLDER) {
            PaletteFolder folder = (PaletteFolder) source;
            PaletteContainer2 oldPanel = folder.getOwner();
            oldPanel.removePalette(folder);
            this.addPalette(folder);
        } else if (source.getType() == DropTargetType.FLOATING_PANEL) {
            FloatingPanel floatingPanel = (FloatingPanel) source;

            floatingPanel.setOpaque(true);

            // The loop runs over this copy, so it does not depend on whether getPalettes reflects
            // the removals.
            List<PaletteFolder> containedPalettes = new ArrayList<PaletteFolder>(); // Copy the palettes before moving them
            containedPalettes.addAll(floatingPanel.getPalettes());
            for (PaletteFolder folder : containedPalettes) {
                folder.getOwner().removePalette(folder);
                this.addPalette(folder);
            }
        }

        // The panel was hidden while empty, so it must be shown again to reveal the dropped
        // content.
        this.show();
    }


    // Object override -------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // The drop area's target is unregistered before the superclass disposes the rest.
        dropTarget.unregister();
        super.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DropTarget2> getDropTargets() {
        // Relies on the superclass returning a list that can be modified, then adds this panel's
        // drop area target to it.
        List<DropTarget2> targets = super.getDropTargets();
        targets.add(dropTarget);
        return targets;
    }

    /**
     * Returns the current side of the panel
     *
     * @see SWT#LEFT
     * @see SWT#TOP
     * @see SWT#RIGHT
     * @see SWT#BOTTOM
     */
    public int getSide() {
        return side;
    }

    /**
     * Static accessors give other classes in this package access to private members.
     */
    static boolean isVerticalOf(DockedPanel panel) {
        return panel.isVertical();
    }

    static void dropOnEmptyPanelOf(DockedPanel panel, DetachableSource source) {
        panel.dropOnEmptyPanel(source);
    }
}
