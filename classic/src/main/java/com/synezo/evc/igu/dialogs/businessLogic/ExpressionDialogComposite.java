package com.synezo.evc.igu.dialogs.businessLogic;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.ExpressionEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.FigureAwareTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Hosts the expression viewer, which fills the whole composite.
 */
public class ExpressionDialogComposite extends PComposite {

    private NavigationViewer viewer;

    /**
     * Constructor
     *
     * @param composite pcomposite composite
     * @param i int i
     */
    public ExpressionDialogComposite(PComposite composite, int i) {
        super(composite, i);
        // Layout and viewer are built in the constructor, so setContents can be called as soon as
        // the composite exists.
        initLayout();
    }

    /**
     * Method that inits layout and calls for other initMethods
     *
     */
    private void initLayout() {
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);

        GridLayout gridLayout = new GridLayout();
        // Zero margins let the viewer reach the composite's edges.
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;

        setLayout(gridLayout);
        setLayoutData(gridData);

        createViewer();

    }

    private void createViewer() {
        this.viewer = new ExpressionDialogViewer(this,
        (LayoutEditor)com.synezo.evc.runtimeinfo.EditorManager.getEditor(EditorType.USER_INTERFACE),
                                                    ViewerKind.EXPRESSION_DIALOG);

        // The control must exist before the drop listener is added and before configureViewer
        // casts it.
        this.viewer.createPControl(this);
         // DropTargetListener
       viewer.addDropTargetListener(new ExpressionDropTargetListener(viewer));
        // Registers the viewer with its edit domain.
        getEditDomain().addViewer(viewer);

        configureViewer();
    }

    /**
     * <p>
     * Sets up the GraphicalViewer.
     * <p>Creates the RootEditPart, sets the edit part factory and the default tool,
     * and assigns the expression dialog's command stack to the edit domain.
     *  </p>
     *  @see NavigationViewer
     */

    protected void configureViewer() {
        ScalableRootEditPart root = new ScalableRootEditPart();
        // The root edit part is set before the factory and contents, so new edit parts have a root
        // to attach to.
        viewer.setRootEditPart(root);

        ((SmoothScrollCanvas) getViewerControl()).setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        viewer.setEditPartFactory(new ExpressionEditPartFactory());
        FigureAwareTool tool= new FigureAwareTool();
        viewer.getEditDomain().setDefaultTool(tool);
        // Loading the default tool makes the FigureAwareTool the active one.
        viewer.getEditDomain().loadDefaultTool();
        // No key handler, so the viewer handles no keyboard shortcuts.
        viewer.setKeyHandler(null);
        // Commands from this viewer go to the expression dialog's command stack, so their undo and
        // redo happen there.
        getEditDomain().setCommandStack(ExpressionBuilderDialog.commandStack);
    }


    /**
     * Gets the {@link org.eclipse.swt.widgets.Control} of this composite's viewer
     *
     * @return composite's viewer Control
     * @see NavigationViewer#getControl()
     */
    private Control getViewerControl() {
        return this.viewer.getControl();
    }

    /**
     * Conveniently returns the contained viewer
     * @return the contained viewer
     */
    public EditPartViewer getViewer() {
        return this.viewer;
    }


    /**
     * Returns the {@link EditDomain} assigned to the viewer
     *
     * @return EditDomain EditDomain
     */
    public EditDomain getEditDomain() {
        return this.viewer.getEditDomain();
    }

    /**
     * Sets the contents of the viewer
     *
     * @param object model object
     */
    public void setContents(Object object) {
        // Needs the edit part factory, which configureViewer sets during construction.
        viewer.setContents(object);
    }
}
