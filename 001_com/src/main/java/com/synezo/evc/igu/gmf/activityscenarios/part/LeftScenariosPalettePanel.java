package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

import org.eclipse.swt.layout.GridLayout;

/**
 * The scenarios editor's left palette panel (the widgets and pages palettes), looked up by its ID.
 */
public class LeftScenariosPalettePanel extends DockedPanel {
   public static final String ID = "LeftScenariosPalettePanel";

   public LeftScenariosPalettePanel(int side, IEVCEditor editor) {
      super(side, editor);
   }

   public String getID() {
      return ID;
   }

   protected void setFormMargins() {
      ((GridLayout)this.body.getLayout()).marginLeft = 2;
   }
}
