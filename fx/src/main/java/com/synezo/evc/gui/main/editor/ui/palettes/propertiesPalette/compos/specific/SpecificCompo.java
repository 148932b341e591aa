/*
 * Declares a contract for pieces that build a control into a given pane and load values from
 * canvas widgets.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public interface SpecificCompo {

    Node createControl(Pane pane);

    void loadValues(List<CanvasComponentModel> widgets);
}
