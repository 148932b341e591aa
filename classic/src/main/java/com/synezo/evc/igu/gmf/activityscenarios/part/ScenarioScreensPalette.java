/*
 * A palette that shows the project's screens in a viewer placed inside a tool composite, and lets
 * the view mode be read and changed. createPaletteControl must run first: it builds the composite
 * from the editor's project model, makes the viewer through a provider bound to the editor's edit
 * domain, and links the two. refresh, getViewers and the view-mode methods all use the fields it
 * sets.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolCompo;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreensPaletteViewerProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewModeHolder;
import com.synezo.pcontrols.PComposite;

import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ScenarioScreensPalette extends BasePalette implements ViewModeHolder {
   public static final String ID = "ScenarioScreensPalette";
   ScreenPaletteViewer screensViewer;
   private ScreenToolCompo screensCompo;

   protected Control createPaletteControl(PComposite composite) {
      this.screensCompo = new ScreenToolCompo(composite, this.getEditor().getEVCProjectModel());
      ScreensPaletteViewerProvider provider = new ScreensPaletteViewerProvider(this.getEditor().getEditDomain());
      // The viewer is created into the tool composite and cast to ScreenPaletteViewer, so the
      // provider is expected to produce that type.
      this.screensViewer = (ScreenPaletteViewer)this.createViewer(this.screensCompo, provider);
      this.screensCompo.setViewer(this.screensViewer);
      return this.screensCompo;
   }

   /**
    * The string argument is not used; the viewer rebuilds its view and its control is then laid
    * out again.
    */
   public void refresh(String s) {
      this.screensViewer.updateView();
      ((Composite)this.screensViewer.getControl()).layout();
   }

   public List<EditPartViewer> getViewers() {
      // Appends the screens viewer to the base class's list, so that list must accept additions.
      List viewers = super.getViewers();
      viewers.add(this.screensViewer);
      return viewers;
   }

   public String getID() {
      return "ScenarioScreensPalette";
   }

   public String getTabText() {
      return this.resourceBundle.getString("actions");
   }

   public String getTabTooltip() {
      return this.resourceBundle.getString("screensTabTooltip");
   }

   public ViewMode getViewMode() {
      return this.screensViewer.getEntryStyle();
   }

   public void setViewMode(ViewMode viewMode) {
      this.screensViewer.setEntryStyle(viewMode);
      // The tool items are refreshed after the style change so they match the new mode.
      this.screensCompo.refreshViewToolItems();
   }
}
