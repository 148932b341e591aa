/*
 * Builds a bordered GEF preview pane: a zoom bar with a label and a zoom combo sits above a canvas
 * holder that contains an EditorViewer. The viewer starts with the current project as its contents
 * and the navigation tool active. Its ScalableRootEditPart supplies the ZoomManager shared by the
 * combo, setZoomAsText and the one-time fit-to-width in setBounds. setModel swaps the viewer
 * contents, and dispose releases the combo, clears the viewer and nulls both references, so later
 * calls that rely on them cannot work.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorPart;

public class PageViewerComposite extends Composite {

    /**
     * Strings come from the locale.MainWindow bundle for the current SXDLocale; the zoom label
     * reads its zoom key.
     */
    private ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());


    private Composite parentComposite;

    private EditorViewer viewer;

    private ZoomManager zoomManager;

    /**
     * True until setBounds first sees a positive width and height; the fit is then applied and the
     * flag is never set back, so later zoom changes are kept.
     */
    private boolean fitPending = true;
    private Composite viewerWrapper;
    private Composite canvasHolder;

    private ZoomComboController zoomControl;

    static final String CLASS_NAME =
            "com.synezo.evc.igu.dialogs.events." +
                    "ad";

    private AbstractEVCGefEditor editor;

    /**
     * Passes a null editor, so getEditor falls back to the editor registered for
     * EditorType.USER_INTERFACE.
     */
    public PageViewerComposite(Composite parent, int style) {
        this(parent, style, null);

    }

    public PageViewerComposite(Composite parent, int style, AbstractEVCGefEditor editor) {
        super(parent, SWT.BORDER);

        this.parentComposite = parent;
        this.editor = editor;

        init();
    }


    /**
     * Run by the constructor: it colours the parent and this composite, gives this a zero-margin
     * grid layout and then builds the viewer.
     */
    public void init() {
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

        parentComposite.setBackground(GefResources.GRAY_219);
        {
            GridLayout ur = new GridLayout();
            ur.marginHeight = 0;
            ur.marginWidth = 0;
            this.setLayout(ur);
        }
        this.setLayoutData(layoutData);
        this.setBackground(GefResources.GRAY_219);

        createViewer();
    }

    /**
     * An editor passed to the constructor wins; otherwise the editor manager's user-interface
     * editor serves both the viewer and the zoom combo.
     */
    private IEditorPart getEditor() {
        return editor != null ? editor : (IEditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE);
    }


    private void createViewer() {
        {
            viewerWrapper = new Composite(this, SWT.NONE);
            viewerWrapper.setBackground(GefResources.GRAY_219);

            {
                GridLayout lay = new GridLayout();
                lay.verticalSpacing = 0;
                lay.marginWidth = 0;
                lay.marginHeight = 0;
                viewerWrapper.setLayout(lay);
            }
            {
                GridData ur = new GridData(SWT.FILL, SWT.FILL, true, true);
                viewerWrapper.setLayoutData(ur);
            }
            // Built inside viewerWrapper, which fills this composite and stacks its children with
            // no spacing or margins.
            viewer = new EditorViewer(getEditor());
            // A null context menu leaves the preview without a right-click menu.
            viewer.setContextMenu(null);
            // NavigationTool becomes the active tool of the viewer's edit domain.
            viewer.getEditDomain().setActiveTool(new NavigationTool());
            RootEditPart rootEditPart = viewer.getRootEditPart();
            // The zoom bar is created before canvasHolder, so it sits above the canvas in
            // viewerWrapper's single-column grid.
            createZoomBar(viewerWrapper, rootEditPart);
            canvasHolder = new Composite(viewerWrapper, SWT.NONE);
            canvasHolder.setBackground(GefResources.GRAY_219);
            GridLayout layout = new GridLayout();
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            canvasHolder.setLayout(layout);

            GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            canvasHolder.setLayoutData(data);
            viewer.createControl(canvasHolder);
            // The viewer starts on the project manager's current project; setModel replaces it
            // later.
            viewer.setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            viewer.getControl().redraw();

            // The FigureCanvas gets its own zero-margin grid layout and fill GridData, so it
            // stretches over canvasHolder.
            GridLayout lay1 = new GridLayout();
            lay1.marginHeight = 0;
            lay1.marginWidth = 0;
            ((FigureCanvas) viewer.getControl()).setLayout(lay1);
            GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
            ((FigureCanvas) viewer.getControl()).setLayoutData(layoutData2);
        }
    }

    private void createZoomBar(Composite top, RootEditPart rootEditPart) {
        // Bordered bar filling the width but not growing in height, with two columns: the label
        // and the combo.
        PComposite canvas = new PComposite(top, SWT.BORDER, (ThemeVariant) null);
        canvas.setBackground(GefResources.BUTTON_FACE);
        GridLayout grid = new GridLayout(2, false);
        grid.marginHeight = 1;
        canvas.setLayout(grid);
        canvas.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        Label label = new Label(canvas, SWT.NORMAL);
        label.setText(messages.getString("zoom") + ":");
        label.setBackground(GefResources.BUTTON_FACE);
        label.setAlignment(SWT.RIGHT);

        // The cast requires getEditor to return an EditorPart.
        zoomControl = new ZoomComboController((EditorPart) getEditor());

        Control control = zoomControl.createControl(canvas);
        control.setData("name", "com.synezo.evc.igu.dialogs.events.PageViewerComposite.zoom");
        control.setLayoutData(new GridData());

        // The cast requires the root edit part to be a ScalableRootEditPart; this class and the
        // combo then share its ZoomManager.
        zoomManager = ((ScalableRootEditPart) rootEditPart).getZoomManager();

        // Zoom steps from 33% to 400%; for example, 1.25 shows the page at 125%.
        double[] zoomLevels = new double[] { 0.33, 0.5, 0.75, 1, 1.25, 1.5,
                1.75, 2, 4 };

        zoomManager.setZoomLevels(zoomLevels);

        zoomControl.setZoomManager(((ScalableRootEditPart) rootEditPart)
                .getZoomManager());

        // The combo is disabled right after it is wired to the zoom manager.
        zoomControl.setEnabled(false);
    }

    public void setModel(AbstractModel model) {
        viewer.setContents(model);
        viewer.getControl().redraw();
    }

    /**
     * Passes the text to the ZoomManager, which also takes its fit constants, such as the
     * FIT_WIDTH used by setBounds.
     */
    public void setZoomAsText(String text) {
        zoomManager.setZoomAsText(text);
    }

    /**
     * The combo is disposed, then the viewer is deselected and emptied before super.dispose
     * destroys its control; zoomManager and viewer are then null.
     */
    public void dispose() {
        zoomControl.dispose();
        zoomManager = null;
        viewer.deselectAll();
        viewer.setContents(null);
        viewer = null;
        super.dispose();
    }

    public ScrollingGraphicalViewer getViewer() {
        return viewer;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Fit the page to the width once, as soon as the composite has a real size
        if (fitPending && width > 0 && height > 0) {
            // The viewport first gets the composite's full width and height, so FIT_WIDTH computes
            // its zoom from this new width and not from an earlier or zero size.
            zoomManager.getViewport().setBounds(new Rectangle(0, 0, width, height));
            setZoomAsText(ZoomManager.FIT_WIDTH);
            fitPending = false;
        }
    }




    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // init calls setBackground before createViewer builds these children, so they are null
        // then and only this composite is coloured; after that, the colour also goes to the
        // wrapper, the holder and the canvas.
        if (viewerWrapper != null && canvasHolder != null) {
            viewerWrapper.setBackground(color);
            canvasHolder.setBackground(color);
            viewer.getControl().setBackground(color);
        }
    }
}
