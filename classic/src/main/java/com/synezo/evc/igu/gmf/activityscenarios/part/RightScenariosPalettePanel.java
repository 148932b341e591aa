/*
 * A docked palette panel that reports a fixed ID and passes its side and editor straight to the
 * base panel.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

import org.eclipse.swt.layout.GridLayout;

public class RightScenariosPalettePanel extends DockedPanel {
   public static final String ID = "RightScenariosPalettePanel";

   public RightScenariosPalettePanel(int side, IEVCEditor editor) {
      super(side, editor);
   }

   public String getID() {
      // Returns the same text as ID, which ScenariosComposite uses as its default panel ID.
      return "RightScenariosPalettePanel";
   }

   /**
    * Assumes the body uses a GridLayout; any other layout makes the cast fail.
    */
   protected void setFormMargins() {
      ((GridLayout)this.body.getLayout()).marginRight = 2;
   }
}
