/*
 * Names the control panel's content areas; PaneSettings reacts only to SETTINGS.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

public enum ControlPanelContentEnum {
    RECENTS, MY_PROJECTS, TEAM, INVITE, SETTINGS;
}
