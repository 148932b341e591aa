/*
 * HBox base that gives subclasses a protected image combo field and an empty buildUI hook to
 * override.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;

import javafx.scene.layout.HBox;

public class SelectorPane extends HBox {
    protected ImageComboBox selector;

    protected void buildUI() {
    }
}
