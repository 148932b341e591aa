/*
 * Shows a drawer's filtered children and passes layout, view, move-mode and filter events from the
 * drawer on to each child edit part.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class FilteredPaletteEditPart extends PaletteDrawerEditPart {
	
	public FilteredPaletteEditPart(ModelPaletteDrawer model2) {
		super(model2);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
				
		if (evt.getPropertyName().equals("p_refresh_layout")
				|| evt.getPropertyName().equals("p_view_changed") ||
				evt.getPropertyName().equals("p_disable_move_mode")) {
			// Every child must be an AbstractModelEditPart, since each one is cast to receive the
			// event.
			List<AbstractModelEditPart> children = getChildren();
			for (AbstractModelEditPart child:children) {
				child.propertyChange(evt);			
			}			
		} else if (evt.getPropertyName().equals("p_filter_text_changed") ){
			// Rebuilds the children from the filtered list first, so the event reaches only the
			// entries that still match the filter.
			refreshChildren();
			List<AbstractModelEditPart> children = getChildren();
			for (AbstractModelEditPart child:children) {
				child.propertyChange(evt);			
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List getModelChildren() {
		// The model must be a WidgetLibraryDrawer even though the constructor accepts any
		// ModelPaletteDrawer; otherwise this cast fails.
		return ((WidgetLibraryDrawer) getModel()).getFilteredChildren();
	}	

}
