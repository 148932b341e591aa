package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.FunctionsWidgetManager;
import com.synezo.evc.persistence.widgets.FunctionWidgetLoader;
import com.synezo.evc.vp.model.VpProjectModel;

public class FunctionsPaletteContainer extends WidgetPaletteContainer {

	PaletteCategory functionGroup;

	public FunctionsPaletteContainer(EVCProjectModel projectModel,
			PaletteCategory category, String name, String location) {
		// The super constructor runs filterWidgets while functionGroup is still null, so nothing
		// is set then. The call below repeats it with the category.
		super(projectModel,WidgetGroup.UI_WIDGETS, name, location);
		this.functionGroup = category;
		filterWidgets();
	}
	/**
	 * Override of the WidgetPaletteContainer#loadWidgets. In this method the
	 * functions widget manager is loaded and saved in the projectModel
	 */
	protected void loadWidgets(EVCProjectModel projectModel) {
		try {
			// Ignores widgetSource; the UI_WIDGETS value passed to super plays no part in loading.
			widgetManager = FunctionWidgetLoader.loadFunctionsManager();
			((VpProjectModel)projectModel).setTemplateWidgetManager(widgetManager);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * Override of the WidgetPaletteContainer method. In this method only the
	 * groups associated with the specified functionGroup are shown.
	 */
	protected void filterWidgets() {
		
		// widgetManager must be a FunctionsWidgetManager here.
		if (functionGroup != null)
			setEntries(((FunctionsWidgetManager)widgetManager).findGroups(functionGroup));
	}
}
