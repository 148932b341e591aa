/*
 * Reacts to selection changes in the graphical viewer. When a single new look is selected it
 * refreshes the events palette; otherwise it clears the tracked look and shows the empty panel.
 * previousLook and selectedTab are fields on the palette that other listeners also clear, and they
 * let repeat notifications for the same look or tab be skipped. Nothing happens without a viewer,
 * while page load events fire, or while the editor is busy.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.datamanage.EditPartGroupUtils;

class PaletteSelectionListener2 implements ISelectionChangedListener {
	final AbstractEventsComposite palette;
	
	PaletteSelectionListener2 (AbstractEventsComposite palette) {
		this.palette = palette;
	}
	
	@Override
	public void selectionChanged (SelectionChangedEvent event) {

		if(palette.graphicalViewer!=null && !EditorManager.firePageLoadEvents && !EditorManager.busy){ 
			// Group containers are dropped and the palette resolves the rest before the count
			// decides which branch runs.
			List edits1 =  EditPartGroupUtils.removeGroupContainers(palette.graphicalViewer.getSelectedEditParts());
			List edits = AbstractEventsComposite.resolveSelection(palette, edits1);

			// Set previous selection
			if (edits.size() == 1) {
				GraphicalLook look = (GraphicalLook) ((AbstractGraphicalEditPart)edits.get(0)).getModel();	

				// When the viewer's brocha property equals event, a single selection returns
				// before any state changes and before setSelectedWidgets.
				if(palette.graphicalViewer.getProperty("brocha")!=null && palette.graphicalViewer.getProperty("brocha").equals("event")){
					return;
				}
				
				// Avoid double selection
				if (edits.get(0) instanceof TabbedBoxEditPart) {
					if (((TabbedBoxEditPart)edits.get(0)).getSelectedTab().equals(palette.selectedTab)) return;
				} else {
					if (palette.previousLook != null && palette.previousLook.equals(look)) return;
				}

				// A tabbed box selected right after one of its own tabs is ignored, and
				// previousLook stays that tab.
				if (palette.previousLook instanceof Tab && look instanceof TabbedBox && ((TabbedBox)look).getTabs().size() > 0 && ((TabbedBox)look).getTabs().indexOf(palette.previousLook) >=0) {
					return;
				}

				palette.refreshSelection();
				palette.previousLook = look;
				if (edits.get(0) instanceof TabbedBoxEditPart) {
					palette.selectedTab = ((TabbedBoxEditPart)edits.get(0)).getSelectedTab();
				} else {
					palette.selectedTab = null;
				}

			} else {
				// No single selection: forget the tracked look
				palette.previousLook = null;
				palette.selectedTab = null;
				// The second argument is false when nothing is selected and true when several
				// items are.
				palette.setEmptyPanelVisible(true, edits.size() == 0? false : true);
			}

			// Selected widgets are reset after every change that gets this far, but not after the
			// early returns above.
			AbstractEventsComposite.setSelectedWidgets(palette, null);
		}
	}
}
