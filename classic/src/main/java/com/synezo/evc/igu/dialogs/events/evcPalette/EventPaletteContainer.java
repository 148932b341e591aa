package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Composite that contains the Event Palette Viewer.
 * Highly simplified based on its parent.
 * 
 *
 * @see ScreenPalette
 */
public class EventPaletteContainer extends ScreenPalette {

	public EventPaletteContainer(Composite parent, CTabFolder parentFolder, int data, EVCProjectModel model) {
		super(parent, parentFolder, data, model);
	}

	/**
	 * This method executes an operation in the command stack of the
	 * {@link IEVCEditor}.
	 * 
	 * @param operation
	 *            Operation to be executed.
	 */
	@Override
	protected void executeOperation(Operation operation) {
		// New pages created from this palette run silently.
		if (operation instanceof NewPageOperation) {
			((NewPageOperation) operation).setSilent(true);			
		}
		
		// Runs on the active editor's command stack, so the operation can be undone there; the
		// active editor must implement IEVCEditor.
		EditDomain ed = ((IEVCEditor)PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow()
								.getActivePage().getActiveEditor())
								.getCurrentEditDomain();
		
		OperationCommand command = new OperationCommand(ed, operation);
		ed.getCommandStack().execute(command);
	}

	@Override
	protected AbstractFolder getSelectedFolder() {
		// This palette has no folder selection, so no folder is ever returned.
		return null;
	}

	@Override
	protected void refreshPalette() {
        ((EventPaletteViewer) pageViewer).collapseDrawer();
		// The palette always returns to the captures view with the drawer collapsed.
		setPalette(getDefaultPalette());
	}

    @Override
    protected PaletteKind getDefaultPalette() {
        return PaletteKind.CAPTURES;
    }

    /**
     * It does nothing.
     */
    @Override
    protected void initViewers() {
    }

    /**
     * Sets the palette visible.
     *
     * @param palKind The kind of palette to show.
     */
    @Override
    public void setPalette(PaletteKind palKind) {
        ((GridData) getChildren()[2].getLayoutData()).exclude = palKind != PaletteKind.CAPTURES;
        // The third child is both excluded from the grid and hidden. Setting exclude before
        // layout() frees its space; the parent must have built at least three children.
        getChildren()[2].setVisible(palKind == PaletteKind.CAPTURES);
        layout();
        
        if (palKind == PaletteKind.CAPTURES) {
            // In captures mode the tools are disabled and the drawer starts collapsed.
            setToolsEnabled(false);
            ((EventPaletteViewer) pageViewer).collapseDrawer();
        }
        currentPalette = palKind;            
    }

    @Override
    public EditPartViewer getActiveViewer() {
        return pageViewer;
    }

    /**
     * Makes the events palette viewer the page viewer and shows it in the captures view.
     */
    public void setPalette(EventPaletteViewer viewer) {
        pageViewer = viewer;
        refreshPalette();
    }
}
