package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

/**
 * The context one settings view shares with each of its section panes (AbstractSettingsPane.setContext).
 */
public class SettingsContext {
}
