package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationContextMenuProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds palette viewers that share the editor's command stack; subclasses supply the concrete
 * viewer.
 */
public abstract class PaletteViewerFactory {

    /**
     * the edit domain of the last created viewer.
     */
    protected EditDomain editDomain;

    public static final String FIND_DRAWER_ID = "_find_drawer";

    /**
     * Fixed at construction, while editDomain follows the domain passed to the last
     * createPaletteViewer; the two may differ.
     */
    private EditDomain domain;

    /**
     * Instantiates with the given domain.
     * 
     * @param editDomain the domain to be used.
     */
    public PaletteViewerFactory(EditDomain editDomain) {
        // Fails fast on a null domain, so getDomain never returns null.
        Assert.isNotNull(editDomain);

        this.domain = editDomain;
    }

    /**
     * Installs the context menu provider.
     * 
     * @param viewer the PaletteViewer being configured.
     */
    protected void configurePaletteViewer(PaletteViewer viewer) {
        viewer.setContextMenu(new OperationContextMenuProvider(viewer));
    }

    /**
     * Creates the PaletteViewer.
     * 
     * @param parent The parent composite.
     * @param domain the domain to which the editor with this palette, belongs to.
     * @param project the current project of the application.
     * @param bp the palette the viewer belongs to.
     * @return The new PaletteViewer.
     */
    public final PaletteViewer createPaletteViewer(final PComposite parent, EditDomain domain, final EVCProjectModel project, BasePalette bp) {

        // The subclass viewer must already have an edit domain, because its command stack is
        // replaced next.
        EvcPaletteViewer viewer = createNewPaletteViewer(project, bp);

        // Palette commands go onto the editor's command stack, not a separate one.
        viewer.getEditDomain().setCommandStack(domain.getCommandStack());

        this.editDomain = domain;
        // The control must exist before layout data and the context menu are applied to it.
        viewer.createPControl(parent);

        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        configurePaletteViewer(viewer);

        // A fresh root is set before addDrawer runs, so drawers are never added to a previous
        // root.
        viewer.setPaletteRoot(new PaletteRoot());

        viewer.addDrawer();

        return viewer;
    }

    /**
     * Create a version of the viewer for the specialized product.
     * 
     * @param model the current EVC model.
     * @param bp the palette the viewer belongs to.
     * @return newly created viewer.
     */
    protected abstract EvcPaletteViewer createNewPaletteViewer(final EVCProjectModel model, BasePalette bp);

    /**
     * Returns the domain given to this factory at construction.
     * 
     * @return the domain.
     */
    public final EditDomain getDomain() {
        return domain;
    }
}
