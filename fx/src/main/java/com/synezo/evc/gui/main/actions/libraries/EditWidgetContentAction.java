package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ActionSource;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a color entry's content as an editable ActionComponent. The ActionComponent is created and
 * cached on first use.
 */
public class EditWidgetContentAction extends LibraryAction {
	
	public static String ID = "com.synezo.evc.igu.actions.EditWidgetContentAction";

	/** Current widget */
	private BaseWidget widget;

	/** Current widget content */
	private ActionSource widgetContent;

	/** Check if the screen editor will be shown */
	private boolean showEditor;
	
	/**
	 * Constructor
	 * 
	 * @param widget
	 * @param showEditor
	 */
	public EditWidgetContentAction(final BaseWidget widget, boolean showEditor) {
        super(widget.getGroup().getCategory().getLibrary());
		setID(ID);
		this.widget = widget;
		this.showEditor = showEditor;
	}

	@Override
	public ActionStatus run() {

		// The content is cached per widget, so repeated runs work on the same ActionComponent.
		widgetContent = (ActionSource) Application.instance.getEditorSources().findWidget(widget);
		if (widgetContent == null) {
			widgetContent = new ActionSource(widget.getUuid(), widget.getGroup(), EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject());
			widgetContent.setName(widget.getName());
			Application.instance.getEditorSources().register(widget, widgetContent);
		}
		final ActionComponent original = widget.getActionContext();

		
		// update refs
		if (original != null) {
			// Each run rebuilds the content from a fresh copy of the original, which replaces
			// every child the root held before.
			final CanvasComponentModel html = (CanvasComponentModel) original.copy(widgetContent.getContainer());

			// attach the copy to the content
			((ActionComponent) html).setParent(widgetContent.getContainer());

			ModelDataUtils.remapElement((CanvasComponentModel) original, html);
			final List elementsAux = new ArrayList<>();
			elementsAux.add(html);
			widgetContent.getContainer().setChildren(elementsAux);
			html.initialize();
			//Fire Update
			ModelDataUtils.copyProperties((CanvasComponentModel) original, html);
			widgetContent.refreshProperties();
			html.setLabel("");

			// The copy is anchored at the origin. With no layout or position, its location becomes
			// (0, 0). Otherwise only unset axes are set to 0 and existing coordinates are kept.
			if (html.getStyle() == null || html.getStyle().getPositioningStyle() == null) {
				html.setLocation(0.0, 0.0);
			} else {

				if (html.getStyle().getPositioningStyle().getLeftEntry().isEmpty()) {
					html.getStyle().getPositioningStyle().setX(0.0);
				}
				if (html.getStyle().getPositioningStyle().getTopEntry().isEmpty()) {
					html.getStyle().getPositioningStyle().setY(0.0);
				}
			}
		}

		final List<AbstractDataView> list = DataMasterUtils.flattenContainers(widgetContent);
		if (!list.isEmpty()) {
			// Only the data master of the first bound field is used.
			widgetContent.setBusinessObject(list.get(0).getDataMaster());
		}
		
		
		// update size
		if (widgetContent.getContainer().getChildren2().size() >= 1) {
			// The content size follows the first root child, which must be a CanvasComponentModel.
			Size size = ((CanvasComponentModel) widgetContent.getContainer().getChildren2().get(0)).getSize();
			widgetContent.setSize(size.width, size.height);
		}
		
		// open in editor

		if (showEditor) {
			Application.instance.getEditorManager().activateEditorFor(widgetContent);
		}

		return ActionStatus.OK;
	}

	/**
	 * Returns the content being edited. It is null until run has executed.
	 */
	public ActionSource getWidgetContent() {
		return this.widgetContent;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("editWidgetContent");
	}

	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EDIT_WIDGET_CONTENT;
	}
}
