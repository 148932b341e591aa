/*
 * Names the two panel modes, dynamic panel and active panel.
 */
package com.synezo.evc.igu.gef.form;

public enum PanelMode {

    DYNAMIC_PANEL, ACTIVE_PANEL;
}
