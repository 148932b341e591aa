/*
 * Builds the palette viewers for the screen palette. createGridPalette and createOutlinePalette
 * each add a new composite to the editor's list content, keyed by a ViewMode name. The first fills
 * it with a palette viewer and the second with a folder tree outline. createViewer builds the same
 * kind of palette viewer inside any parent composite. The overridden factory hook makes these
 * viewers ScreenPaletteEditor instances.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteOutlinePage;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GridPaletteEditor extends PaletteViewerFactory {

    public GridPaletteEditor(EditDomain domain) {
        super(domain);
    }

    /**
     * Creates a palette viewer that holds a Grid in order to show as an image
     */
    public PaletteViewer createGridPalette(PaletteEditor paletteEditor,
            EditDomain domain, EVCProjectModel evcModel) {

        // The composite is created as a child of the list content and then registered there under
        // the GRID_IMAGE key, so that container can switch to it by that key.
        PComposite gridComposite = new PComposite(paletteEditor
                .getListContent());
        paletteEditor.getListContent().addComposite(
                ViewMode.GRID_IMAGE.toString(), gridComposite);

        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridComposite.setLayout(gridLayout);

        // A null base is passed to the shared factory method.
        PaletteViewer pv = super.createPaletteViewer(gridComposite, domain,
                evcModel, null);

        // A TableSelectionTool is installed only when the edit domain has no active tool yet, so a
        // tool that is already active is not replaced.
        if (pv.getEditDomain().getActiveTool() == null) {
            pv.getEditDomain().setActiveTool(new TableSelectionTool());
        }
        return pv;
    }

    public AbstractOutlineViewer createOutlinePalette(
            PaletteEditor paletteEditor, EditDomain domain,
            EVCProjectModel evcModel) {

        PComposite gridComposite = new PComposite(paletteEditor
                .getListContent());
        // Registered under LIST_TEXT, alongside the GRID_IMAGE composite that createGridPalette
        // adds.
        paletteEditor.getListContent().addComposite(
                ViewMode.LIST_TEXT.toString(), gridComposite);
        GridLayout gridLayout = new GridLayout();

        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginLeft = 0;
        gridLayout.horizontalSpacing = 0;
        gridComposite.setLayout(gridLayout);

        FolderPaletteViewer domainOutline;
        // createFolder returns a new viewer on every call; subclasses can override it to
        // supply another FolderPaletteViewer.
        domainOutline = createFolder();
        // The viewer gets a RootTreeEditPart before the outline page builds its control on it.
        domainOutline.setRootEditPart(new RootTreeEditPart());
        FolderPaletteOutlinePage folderPalette = new FolderPaletteOutlinePage(
                domainOutline);
        // The outline page builds its control inside the registered composite. The viewer, not the
        // page, is what the caller receives.
        folderPalette.createControl(gridComposite, domain, true);
        return domainOutline;
    }

    @Override
    protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel model,
            BasePalette base) {
        return new ScreenPaletteEditor(model, base);
    }

    protected FolderPaletteViewer createFolder() {
        return new FolderPaletteViewer();
    }

    /**
     * Creates a palette viewer in a new area of the given composite, filling it, as the grid
     * palette does in a palette editor.
     */
    public PaletteViewer createViewer(Composite parent, EditDomain domain,
            EVCProjectModel evcModel) {
        // Unlike createGridPalette, the composite is not registered under any key. It gets filling
        // GridData so it takes the parent's free space.
        PComposite viewerComposite = new PComposite(parent, ThemeVariant.LIGHT);
        viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        viewerComposite.setLayout(gridLayout);

        PaletteViewer pv = super.createPaletteViewer(viewerComposite, domain,
                evcModel, null);
        if (pv.getEditDomain().getActiveTool() == null) {
            pv.getEditDomain().setActiveTool(new TableSelectionTool());
        }
        return pv;
    }

}
