/*
 * Supplies the workbench's editor stacks and no view stacks. Each editor request builds a
 * DefaultTabFolder with a fixed look and wraps it in a PresentationStack whose pane menu refers
 * back to this factory. The factory keeps the stack for later lookup.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabFolderColors;
import org.eclipse.ui.presentations.AbstractPresentationFactory;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.StackPresentation;

/**
 * The Class EditorPresentationFactory.
 */
public class EditorPresentationFactory extends AbstractPresentationFactory {

    /** The editor presentation. */
    PresentationStack editorPresentation;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.AbstractPresentationFactory#createEditorPresentation
     * (org.eclipse.swt.widgets.Composite,
     * org.eclipse.ui.presentations.IStackPresentationSite)
     */
    @Override
    public StackPresentation createEditorPresentation(final Composite parent,
            final IStackPresentationSite site) {
        final DefaultTabFolder tabFolder = new DefaultTabFolder(parent,
                SWT.NONE, false, false, false);
        // The later setSimpleTabs(true) call overrides this false value, so the folder ends up
        // with simple tabs.
        tabFolder.setSimpleTabs(false);
        tabFolder.enablePaneMenu(true);
        tabFolder.setColors(new DefaultTabFolderColors(),
                1);
        tabFolder.setSimpleTabs(true);
        tabFolder.showMinMax(false);

        // Each call replaces the stored stack, so getEditorPresentation only returns the most
        // recently created one.
        this.editorPresentation = new PresentationStack(parent, site,
                tabFolder, new EditorPaneMenu(this));

        return this.editorPresentation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.AbstractPresentationFactory#createViewPresentation
     * (org.eclipse.swt.widgets.Composite,
     * org.eclipse.ui.presentations.IStackPresentationSite)
     */
    @Override
    public StackPresentation createViewPresentation(final Composite parent,
            final IStackPresentationSite site) {
        // View stacks are not built here, and the caller receives null for every view request.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.presentations.AbstractPresentationFactory#createStandaloneViewPresentation
     * (org.eclipse.swt.widgets.Composite,
     * org.eclipse.ui.presentations.IStackPresentationSite, boolean)
     */
    @Override
    public StackPresentation createStandaloneViewPresentation(
            final Composite parent, final IStackPresentationSite site,
            final boolean showTitle) {
        // Standalone views get null as well, whatever the showTitle flag is.
        return null;
    }

    /**
     * Gets the editor presentation.
     * 
     * @return the editor presentation
     */
    public PresentationStack getEditorPresentation() {
        // Returns null until createEditorPresentation has run at least once.
        return this.editorPresentation;
    }

}
