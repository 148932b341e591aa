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

   /**
    * The panel takes input while its editor is the active part.
    */
   public void activate() {
      setContainerEnabled(true);
   }

   public void deactivate() {
      setContainerEnabled(false);
   }

   /**
    * Hides the panel when its editor closes.
    */
   public void close() {
      if (this.container != null && !this.container.isDisposed()) {
         hide();
      }
   }

   private void setContainerEnabled(boolean enabled) {
      if (this.container != null && !this.container.isDisposed()) {
         this.container.setEnabled(enabled);
      }
   }
}
