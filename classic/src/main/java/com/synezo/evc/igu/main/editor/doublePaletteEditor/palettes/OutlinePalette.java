/*
 * Shows an outline tree of the editor's content inside a toolbar composite. createPaletteControl
 * builds the tree viewer, its outline page and an ActionToolbarCompo, but the page's own control
 * is built later: on a _pageAction event, or on show, once EditorManager has a current canvas.
 * show and hide activate and deactivate the tree's contents, and getViewers includes the tree
 * viewer only after its control exists. The listener is added in onActivate and removed in
 * dispose.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.viewer.VisibleLookHandler;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ActionToolbarCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PaletteOutlinePage;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Outline Palette
 * 
 */
public class OutlinePalette extends BasePalette implements PropertyChangeListener {
	public static final String OUTLINE_PALETTE_ID = "OutlinePalette"; //$NON-NLS-1$
	
	/**
	 * Outline page wrapping the tree viewer. Its getControl stays null until buildControl runs,
	 * and several methods use that as the "built" flag.
	 */
	private PaletteOutlinePage treeSite;
	private ActionToolbarCompo outlineView;

	@Override
	public void onActivate() {
		super.onActivate();
		// The subscription is tied to activation and is removed in dispose.
		EditorManager.getInstance().addPropertyChangeListener(this);
	}
	
	@Override
	protected Control createPaletteControl(PComposite parent) {
		ColumnOutlineViewer treePalette = new ColumnOutlineViewer();
		VisibleLookHandler lookHandler = new VisibleLookHandler();
		treePalette.setViewer(lookHandler);
		treePalette.setRootEditPart(new RootTreeEditPart());
		treeSite = new PaletteOutlinePage(treePalette, (AbstractEVCGefEditor) getEditor());
		PComposite resPanel = new PComposite(parent);
		// Zero margins and spacing let the toolbar composite fill the panel edge to edge.
		GridLayout mgl = new GridLayout();
		mgl.marginHeight = 0;
		mgl.marginWidth = 0;
		mgl.verticalSpacing = 0;
		resPanel.setLayout(mgl);
		// This composite is the parent later passed to buildControl, so the outline control is
		// created inside it.
		outlineView = new ActionToolbarCompo(
				resPanel, 
				getEditor().getEVCProjectModel(), 
				treePalette);
		outlineView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		return resPanel;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("_pageAction")) { //$NON-NLS-1$
			if (EditorManager.getCurrentCanvas() != null) {
				// the outline control is built lazily once a page is available
				if (treeSite.getControl() == null) {
					treeSite.buildControl(outlineView);
				}
				// Relaying out gives the newly built (or existing) outline control its size inside
				// the toolbar composite.
				if (outlineView != null && !outlineView.isDisposed()) {
					outlineView.layout();
				}
			}
		}
		
	}

	@Override
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> result =  super.getViewers();
		// Until the control is built, the tree viewer is left out of the list.
		if (treeSite.getControl() != null) {
			result.add(treeSite.getGraphicalViewer());
		}
		return result;
	}
	
	@Override
	public void hide() {
		// The contents are deactivated while hidden. show reactivates and refreshes them.
		if (treeSite.getGraphicalViewer().getContents() != null) {
			treeSite.getGraphicalViewer().getContents().deactivate();
		}
		super.hide();
	}

	@Override
	public void show() {
		super.show();
		if (treeSite.getGraphicalViewer().getContents() != null) {
			treeSite.getGraphicalViewer().getContents().activate();
			treeSite.getGraphicalViewer().getContents().refresh();
		}
		// Builds the control here as well, for the case where a canvas is current but no
		// _pageAction event has built it yet.
		if (EditorManager.getCurrentCanvas() != null){
			if (treeSite.getControl() == null) {
				treeSite.buildControl(outlineView);
			}
		}
	}

	@Override
	public void dispose() {
		EditorManager.getInstance().removePropertyChangeListener(this);
		// The contents are deactivated before the toolbar composite is disposed.
		if (treeSite.getGraphicalViewer().getContents() != null) {
			treeSite.getGraphicalViewer().getContents().deactivate();
		}
		if (outlineView != null && !outlineView.isDisposed() ) {
			outlineView.dispose();
		}
		super.dispose();
	}

	@Override
	public String getID() {
		return OUTLINE_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return Messages2.getMessage("TreeFlyoutPalette.OUTLINE"); //$NON-NLS-1$
	}

	@Override
	public String getTabTooltip() {
		return Messages2.getMessage("TreeFlyoutPalette.OUTLINE"); //$NON-NLS-1$
	}
	
	public PaletteOutlinePage getOutlinePage() {
		return treeSite;
	}

}
