/*
 * Builds the stack presentations the workbench uses for editors, views and standalone views.
 * Editors get a bordered MyDefaultTabFolder with search and no button listener, while views get a
 * close-style one with the button listener and gray selection colors. Standalone views use a
 * PresentationTabFolder, and every result is a TabStackPresentation holding the folder and a menu
 * object that receives this factory.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabFolderColors;
import org.eclipse.ui.presentations.AbstractPresentationFactory;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.StackPresentation;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class PresentationFactory extends AbstractPresentationFactory {

    public StackPresentation createEditorPresentation(Composite parent,
                                                      IStackPresentationSite stackPresentationSite) {

        MyDefaultTabFolder folder = new MyDefaultTabFolder(parent, SWT.BORDER, false, false, true, false);
        folder.setSimpleTab(false);
        // Called while the folder has no tabs, so it empties the top-right slot and hides the
        // toolbar.
        folder.enablePaneMenu(true);

        DefaultTabFolderColors tabFolder = new DefaultTabFolderColors();
        // The two-argument form stores the same colors for both selected and unselected tabs at
        // this index, which must be below 3.
        folder.setTabColors(tabFolder, StackPresentation.AS_ACTIVE_FOCUS);
        // Overrides the setSimpleTab(false) made just above; simple tabs are the final state for
        // editors.
        folder.setSimpleTab(true);
        folder.showMinMax(false);

        return new TabStackPresentation(stackPresentationSite, folder, new NoOpStackMenu(this));
    }

    public StackPresentation createViewPresentation(Composite parent,
                                                    IStackPresentationSite stackPresentationSite) {

        // Search is off and the button listener is attached, the reverse of the editor case.
        MyDefaultTabFolder folder = new MyDefaultTabFolder(parent, SWT.CLOSE, false, false, false, true);

        folder.setSimpleTab(false);
        folder.enablePaneMenu(true);

        folder.setSelectionBackground2(GefResources.GRAY_92);
        folder.setSelectionForeground2(GefResources.WHITE);

        return new TabStackPresentation(stackPresentationSite, folder, new NoOpPaneMenu(this));
    }

    public StackPresentation createStandaloneViewPresentation(Composite parent, IStackPresentationSite stackPresentationSite, boolean showTitle) {
        PresentationTabFolder folder = new PresentationTabFolder(parent, SWT.BORDER, false, false);
        // Use SWT.BORDER to better fit the editor tabs.
        folder.setSimpleTabs(false);
        folder.setColors(new DefaultTabFolderColors(GefResources.WHITE_OVERLAY, GefResources.SYSTEM_COLORS, new int[] { 50, 100 }, true),
                StackPresentation.AS_ACTIVE_FOCUS);

        return new TabStackPresentation(stackPresentationSite, folder, new NoOpTabMenu(this));
    }
}
