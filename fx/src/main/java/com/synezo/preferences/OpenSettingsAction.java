/*
 * Opens the control panel editor on its settings content, optionally at a chosen section. The menu
 * label comes from the Preferences message, and run() always reports success.
 */
package com.synezo.preferences;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelContentEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class OpenSettingsAction extends ParameterizedAction {

	/**
	 * Section passed to PaneSettings.selectSection on each run; it stays null when the no-argument
	 * constructor is used.
	 */
	private PaneSettings.SettingsSection settingsSection;

	public OpenSettingsAction() {
	}

	public OpenSettingsAction(PaneSettings.SettingsSection settingsSection) {
		this.settingsSection = settingsSection;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.Preferences");
	}

	@Override
	public ActionStatus run() {
		EditorManager manager = Application.instance.getEditorManager();
		ControlPanelEditor controlPanelEditor = ((ControlPanelEditor) manager.getEditor(EditorManager.EDITORS.CONTROL_PANEL));
		ControlPanelContentEnum content = ControlPanelContentEnum.SETTINGS;
		// The settings entry of the control panel content is cast to PaneSettings. The section and
		// the settings content are selected before the editor is opened, so the editor first
		// appears in that state.
		PaneSettings paneSettings = (PaneSettings) controlPanelEditor.getControlPanelContent().getEntry(content);
		paneSettings.selectSection(settingsSection);
		controlPanelEditor.getControlPanelContent().selectContent(content);
		manager.openEditor(EditorManager.EDITORS.CONTROL_PANEL);
		return ActionStatus.SUCCESS;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
