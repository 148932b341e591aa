/*
 * Stacks a page preview above a tree outline in a vertical sash and keeps their selections linked.
 * buildLayout, run from the constructor, creates the preview composite and a MultiSelectTreeViewer
 * shown in a bordered sidebar through a ContentOutlinePage. It registers both viewers with one
 * lazily created SelectionSynchronizer and then attaches a selection listener to the outline.
 * setModel stores the model and remembers the outline's selected edit part when it is a single
 * GraphicalLook, selectPart reapplies that part, and dispose unregisters both viewers before
 * disposing the preview.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.main.editor.outline.MultiSelectTreeViewer;
import com.synezo.evc.igu.main.editor.outline.OutlineTreeViewer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class PageOutlineComposite extends Composite {

    /**
     * Package-visible preview pane; its GEF viewer is what getPageViewer returns and what the
     * synchronizer links to the outline.
     */
    PageViewerComposite pageViewer;

    private Composite sidebar;

    private SelectionSynchronizer synchronizer;
    private MultiSelectTreeViewer outline;

    /**
     * Stored by setModel and returned by getModel; this class does not pass it to either viewer.
     */
    protected AbstractModel model = null;
    /**
     * Remembered outline edit part, set by setModel or the package-level setter and reapplied by
     * selectPart.
     */
    private EditPart selectedPart;


    public PageOutlineComposite(Composite parent, int style) {
        super(parent, style);
        buildLayout();
    }

    private void buildLayout() {
        GridLayout mainLayout = new GridLayout(1, false);
        mainLayout.marginHeight = 0;
        mainLayout.marginWidth = 0;
        setLayout(mainLayout);
        setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true));
        setBackground(GefResources.BUTTON_FACE);


        // The preview is added to the sash first, so it is the upper pane and takes the first
        // weight.
        SashForm sash = new SashForm(this, SWT.VERTICAL | SWT.SMOOTH);
        sash.setBackground(GefResources.GRAY_92);
        sash.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true));
        {
            pageViewer = new PageViewerComposite(sash, SWT.NONE);
        }

        {

            // The tree viewer gets its RootTreeEditPart before the outline page creates its
            // control inside the sidebar.
            final MultiSelectTreeViewer treeViewer = new MultiSelectTreeViewer();
            treeViewer.setRootEditPart(new RootTreeEditPart());
            final ContentOutlinePage outlinePalette = new ContentOutlinePage(treeViewer);

            this.outline = treeViewer;
            sidebar = new Composite(sash, SWT.BORDER);
            sidebar.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true));
            sidebar.setLayout(new FillLayout());

            outlinePalette.createControl(sidebar);
        }

        // Both viewers must exist before they are added, so this runs after both sash children are
        // built.
        getSynchronizer().addViewer(pageViewer.getViewer());
        getSynchronizer().addViewer(outline);

        // Must follow the creation of both children, since the weight array length must match the
        // sash's child count; 16:9 gives the preview 16/25 (64%) of the height and the outline
        // 9/25 (36%).
        sash.setWeights(new int[]{16, 9});
        addSelectionListener();
    }


    public OutlineTreeViewer getOutline() {
        return outline;
    }

    public ScrollingGraphicalViewer getPageViewer() {
        return pageViewer.getViewer();
    }


    public AbstractModel getModel() {
        return model;
    }


    public void setModel(AbstractModel model) {
        this.model = model;

        List<EditPart> editParts = EditPartGroupUtils.resolveSelection(outline.getSelectedEditParts());
        // Only a selection that resolves to exactly one edit part whose model is a GraphicalLook
        // is remembered and reselected; with none, several or another model type, selectedPart
        // keeps its earlier value.
        if (1 == editParts.size() && editParts.get(0).getModel() instanceof GraphicalLook) {

            selectedPart = editParts.get(0);
            outline.select(selectedPart);
        }
    }

    /**
     * Does nothing until a part has been remembered.
     */
    public void selectPart() {
        if (selectedPart != null) {
            outline.setSelection(new StructuredSelection(selectedPart));
        }
    }

    @Override
    public void dispose() {
        // Viewers leave the synchronizer and the outline is emptied and deselected before the
        // preview and this composite are disposed.
        getSynchronizer().removeViewer(outline);
        getSynchronizer().removeViewer(pageViewer.getViewer());
        outline.setContents(null);
        outline.deselectAll();
        pageViewer.dispose();
        super.dispose();
    }


    /**
     * Created on first use, so buildLayout, dispose and outside callers all share one instance.
     */
    public SelectionSynchronizer getSynchronizer() {
        if (synchronizer == null)
            synchronizer = new SelectionSynchronizer();
        return synchronizer;
    }

    protected void addSelectionListener() {
        outline.addSelectionChangedListener(new EditPartSelectionListener(this));
    }

    /**
     * Package-level static accessors expose the private outline and selectedPart to other classes
     * in this package.
     */
    static MultiSelectTreeViewer getOutlineViewer(PageOutlineComposite composite) {
        return composite.outline;
    }

    static void setSelectedPart(PageOutlineComposite composite, EditPart part) {
        composite.selectedPart = part;
    }
}
