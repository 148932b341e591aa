/*
 * Drawer edit part that, on top of DrawerPart's handling, passes layout, view and filter-text
 * changes on to each child edit part.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class FilterDrawerPart extends DrawerPart {
	public FilterDrawerPart(PaletteDrawerBase drawerModel) {
		super(drawerModel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		// Layout and view changes are only relayed, without changing the child set.
		if (evt.getPropertyName().equals("p_refresh_layout")
				|| evt.getPropertyName().equals("p_view_changed")) {

			for(AbstractModelEditPart a:(List<AbstractModelEditPart>)this.getChildren()){
				a.propertyChange(evt);
			}
		}
		else if (evt
				.getPropertyName()
				.equals(
						"p_filter_text_changed")) {
			// Children are first synced with the model children, so the filter event reaches the
			// current set of child parts.
			super.refreshChildren();
			
			for(AbstractModelEditPart a:(List<AbstractModelEditPart>)this.getChildren()){
				a.propertyChange(evt);
			}
		}
	}

	/**
	 * Returns the preference-based setting unchanged.
	 */
	@Override
	protected int getLayoutSetting()
	{
		return super.getLayoutSetting();
	}
	

}
