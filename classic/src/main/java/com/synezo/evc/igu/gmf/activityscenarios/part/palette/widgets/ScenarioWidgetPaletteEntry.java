/*
 * Wraps a WidgetTool as a named palette entry whose model and name are both read from the widget
 * on each call, so getName follows later renames of the widget; property change events are
 * ignored.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

public class ScenarioWidgetPaletteEntry extends NamedToolEntry {

	WidgetTool widget;

	public ScenarioWidgetPaletteEntry(WidgetTool widget) {
		super(widget.getName(), null);
		
		this.widget = widget;
	}

	@Override
	public AbstractModel getModel() {
		return widget;
	}
	
	
	@Override
	public String getName() {
		return widget.getName();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	
}
