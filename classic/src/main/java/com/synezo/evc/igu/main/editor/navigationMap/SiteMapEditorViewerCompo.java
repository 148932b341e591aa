/*
 * Builds the site map viewer panel: a top bar with a detach/attach toggle, a copy-to-clipboard
 * button and a save-as-image button, above a tree view of the project's canvases. The composite
 * listens to the tree view, the project model and the EditorManager singleton, and on each event
 * it shows a canvas in the tree; it rebuilds the tree either while the composite is visible or, on
 * a recalculation, whenever the current canvas is a Screen. Both exports render the tree view
 * through ExportImageAction: copy puts the rendered image data on the system clipboard, while save
 * asks for a path with applyBounds, writes the file and opens it. Listeners are registered when
 * the bottom contents are built and removed in dispose. The zoom manager is created lazily, once
 * the tree has a root node.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.ExportImageAction;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdropitem.DropItem;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.widgets.UrlOpener;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;

/**
 * The Site Map Editor Viewer Composite.
 */
@SuppressWarnings({"restriction", "rawtypes"})
public class SiteMapEditorViewerCompo extends com.synezo.evc.igu.main.editor.EditorViewerComposite implements
        PropertyChangeListener {
    public static final String className = "com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditorViewerCompo";
    // Event name that propertyChange treats as a site map selection; the handler compares against
    // an equal string literal.
    public static final String selectSiteMapProperty = "_selectSiteMap";

    // Holds the tree view built in createBottomCompositeContents; dispose sets it back to null,
    // and getTreeView returns null from then on.
    PaletteTreeView treeView;

    /**
     * The resource bundle for operation texts.
     */
    protected ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    // Stays null until getZoomManager first finds a tree root node; after that the same instance
    // is returned every time.
    private ZoomManager zoomManager;

    @SuppressWarnings("javadoc")
    public SiteMapEditorViewerCompo(PComposite parent, IEVCEditor editor) {
        super(parent, editor);
        // treeView is assigned in createBottomCompositeContents, so it stays null until the
        // contents are created here.
        createContents();
    }

    /**
     * Gets the site map editor.
     * @return SiteMapEditor
     */
    protected SiteMapEditor getSiteMapEditor() {
        // Calls the base getEditor rather than the override below, so there is no recursion; a
        // ClassCastException follows if that editor is not a SiteMapEditor.
        return (SiteMapEditor) super.getEditor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createBottomCompositeContents(PComposite parent) {
        // The tree is built over the editor's EVC project model and takes all the space of the
        // bottom composite.
        treeView = new PaletteTreeView(parent, 0, getSiteMapEditor().getEVCProjectModel());
        treeView.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL, true, true));
        // All three sources deliver their events to propertyChange, and dispose removes each one.
        getTreeView().addPropertyChangeListener(this);
        getSiteMapEditor().getProjectModel().addPropertyChangeListener(this);
        EditorManager.getInstance()
                .addPropertyChangeListener(this);
    }

    /**
     * Gets the tree view.
     * @return PaletteTreeView
     */
    public PaletteTreeView getTreeView() {
        return treeView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // Listeners are removed before treeView is cleared, because getTreeView() returns treeView
        // and would be null afterwards.
        getSiteMapEditor().getProjectModel().removePropertyChangeListener(this);
        EditorManager.getInstance().removePropertyChangeListener(this);
        getTreeView().removePropertyChangeListener(this);
        treeView.dispose();
        treeView = null;
        super.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent event) {
        // This literal matches selectSiteMapProperty. The new value must be a ScreenPaletteItem whose
        // model is an AbstractCanvas, or the casts fail.
        if (event.getPropertyName().equals("_selectSiteMap")) {

            // The canvas is always handed to showCanvas, but the heavier rebuild only runs while
            // this composite is visible.
            getTreeView().showCanvas((AbstractCanvas) ((com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteItem) event
                    .getNewValue()).getModel());
            if (isVisible()) {
                getTreeView().rebuild(
                        (AbstractCanvas) ((com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteItem) event
                                .getNewValue()).getModel());
            }

        } else if (event.getPropertyName().equals("_pageAction")) {
            // A page action only seeds an empty tree; once the tree has a root node, later page
            // actions leave it alone. A rebuild also needs visibility and a Screen canvas.
            if (EditorManager.getCurrentCanvas() != null && getTreeView().getRootNode() == null) {
                getTreeView().showCanvas(
                        EditorManager.getCurrentCanvas());
                if (isVisible() && EditorManager.getCurrentCanvas() instanceof Screen) {
                    getTreeView().rebuild(
                            EditorManager.getCurrentCanvas());
                }
            }
        } else if (event.getPropertyName().equals("p_site_map_recalculated")) {
            // Unlike the other two branches, a recalculation rebuilds without checking isVisible,
            // and only when the current canvas is a Screen.
            if (EditorManager.getCurrentCanvas() != null && EditorManager.getCurrentCanvas() instanceof Screen) {
                getTreeView().showCanvas(
                        EditorManager.getCurrentCanvas());
                getTreeView().rebuild(
                        EditorManager.getCurrentCanvas());
            }
        }

    }

    /**
     * Creates the top nav contents.
     * @param parent
     */
    @Override
    protected void createTopCompositeContents(PComposite parent) {
        ((GridData) parent.getLayoutData()).horizontalAlignment = SWT.END;
        ((GridData) parent.getLayoutData()).verticalAlignment = SWT.BEGINNING;
        ((GridLayout) parent.getLayout()).numColumns = 3;
        ((GridLayout) parent.getLayout()).marginRight = 5;
        ((GridLayout) parent.getLayout()).horizontalSpacing = 2;
        // The detach toggle, copy and save controls are added in this order and fill the three
        // grid columns set above, right-aligned at the top. The layout casts require the parent to
        // use GridData and GridLayout.
        addDetachButton(parent);
        DropItem button;
        // Copy to clipboard button
        button = new DropItem(parent, 65536);
        // The copy button uses secondary theme colours and a content margin of 8, against 20 on
        // the save button.
        button.setText("Copy to clipboard");
        button.setBackground(ThemeConstants.secondaryButtonBackground);
        button.setHoverColor(ThemeConstants.secondaryButtonHover);
        button.setDefaultColor(ThemeConstants.secondaryButtonDefault);
        button.setForeground(ThemeResources.colorHexE5E5E5);
        button.setContentMarginWidth(8);
        button.setCursor(SharedCursors.HAND);
        // Only widgetSelected acts; a default selection does nothing.
        button.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                copyToClipboard();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        DropItem button2;
        // Save as image button
        button2 = new DropItem(parent, 65536);
        button2.setText("Save as image");
        button2.setBackground(ThemeResources.colorHex068EB0);
        button2.setHoverColor(ThemeResources.colorHex057996);
        button2.setDefaultColor(ThemeResources.colorHex099BBF);
        button2.setForeground(ThemeResources.colorHexE5E5E5);
        button2.setContentMarginWidth(20);
        button2.setCursor(SharedCursors.HAND);
        button2.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                saveAsImage();
            }

            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
    }

    // Created in addDetachButton; detach hides it and attach shows it again, so both need the top
    // contents to exist first.
    private DropItem2 detachCanvasButton;

    /**
     * Adds the detach button.
     * @param parent
     */
    private void addDetachButton(PComposite parent) {
        detachCanvasButton = new DropItem2(parent, 0);
        // The background comes from the contrast palette of the current workbench theme.
        detachCanvasButton.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        detachCanvasButton.setMarginWidth(0);
        detachCanvasButton.setMarginHeight(0);
        detachCanvasButton.setData("name",
                "com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditorViewerCompo.detachCanvasButton");
        detachCanvasButton.setLayoutData(new org.eclipse.swt.layout.GridData(GridData.END, GridData.END, true, false));
        detachCanvasButton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The click toggles on the base class's detached state: an attached view is
                // detached, and a detached one is reattached.
                if (!isDetached()) {
                    detach();
                } else {
                    attach();
                }
            }
        });
        // The image name is ThemeResources.palettesDir followed directly by collapseui_icon, with
        // no separator added.
        detachCanvasButton.setImage(FigureStyleUtil.loadButtonImages(new StringBuilder(String.valueOf(
                ThemeResources.palettesDir)).append(
                "collapseui_icon").toString()));
    }

    /**
     * Handles the copy button.
     */
    @SuppressWarnings("restriction")
    protected void copyToClipboard() {
        // A null file name and a false flag make the action render the tree without writing a
        // file; getImageData then returns the pixels it produced.
        ExportImageAction printImageAction = new ExportImageAction(getTreeView(), null, false);
        printImageAction.run();

        ImageData data = printImageAction.getImageData();
        ImageTransfer instance = ImageTransfer.getInstance();
        // Display.getCurrent is non-null only on the UI thread, so this must run from a UI event
        // such as the button handler.
        Display display = Display.getCurrent();
        // A new Clipboard is opened for this one copy, holding the image in the ImageTransfer
        // format, and is disposed right after setContents.
        Clipboard clipboard = new Clipboard(display);
        clipboard.setContents(new Object[] {data}, new Transfer[] {instance});
        clipboard.dispose();

        MessageDialog2.showInformation(Application.getMainShell(),
                Messages2.getMessage("SiteMapPropertiesPalette.4"),
                Messages2.getMessage("SiteMapPropertiesPalette.8"));
    }

    /**
     * Handles the Save as Image button.
     */
    protected void saveAsImage() {

        // applyBounds returns null when the dialog is cancelled, and then nothing is exported or
        // opened.
        String fileName = applyBounds();
        if (fileName != null) {
            // Here the file name and a true flag make the action write the image to the chosen
            // path; UrlOpener then opens that path.
            ExportImageAction saveAction = new ExportImageAction(getTreeView(), fileName, true);
            saveAction.run();
            UrlOpener.openUri(fileName);
        }
    }

    /**
     * Asks the user for the file to save the site map image to.
     * @return the chosen path, or null if cancelled
     */
    protected String applyBounds() {
        PFileDialog saveDest = new PFileDialog(Application.getMainShell(), 8192, Application
                .getMainShell().getLocation());
        saveDest.setOverwrite(true);
        // The default name is the root model's name plus _sitemap.png, trimmed to its last path
        // segment by File.getName; a root named Home gives Home_sitemap.png. The tree must have a
        // root model here.
        saveDest.setFileName(new File(new StringBuilder(String.valueOf(
                getTreeView().getRootModel().getName())).append(
                "_sitemap.png").toString()).getName());
        String[] ext = {"*.png"};
        saveDest.setText(bundle.getString("chooseFile"));
        saveDest.setFilterExtensions(ext);

        // The dialog starts at the stored exportImagesFilePath, but only if that path still exists
        // on disk.
        String lastPath = EVCPlugin.getDefault().getPreferenceStore().getString("exportImagesFilePath");
        if (lastPath != null && new File(lastPath).exists()) {
            saveDest.setFilterPath(lastPath);
        }

        String path = saveDest.open();
        String filePath = null;

        // Only a confirmed choice overwrites the stored path; a cancel leaves it unchanged and
        // returns null.
        if (path != null) {
            filePath = path;
            EVCPlugin.getDefault().getPreferenceStore().setValue("exportImagesFilePath", filePath);
        }

        return filePath;
    }

    /**
     * Gets the zoom manager, creating it once the tree view has a root node.
     * @return ZoomManager, or null if not available yet
     */
    public ZoomManager getZoomManager() {
        // Creation needs both a tree view and a root node; the root's parent figure is cast to
        // ScalableFigure and paired with the tree canvas viewport.
        if (zoomManager == null && getTreeView() != null && getTreeView().getRootNode() != null) {
            zoomManager = new ZoomManager((ScalableFigure) getTreeView().getRootNode().getParent(), treeView.getCanvas()
                    .getViewport());
        }
        return zoomManager;
    }

    /**
     * Hides the "detach canvas" button and detaches the canvas.
     */
    @Override
    public void detach() {
        // The toggle is hidden before the base class detaches the view.
        detachCanvasButton.setVisible(false);

        super.detach();
    }

    /**
     * Shows the "detach canvas" button and attaches the canvas again.
     */
    @Override
    public void attach() {
        // The toggle is shown again before the base class reattaches the view.
        detachCanvasButton.setVisible(true);

        super.attach();
    }

    @Override
    protected IEVCEditor getEditor() {
        // Narrows the editor to the site map editor, which the palettes and helpers here rely on.
        return getSiteMapEditor();
    }
}
