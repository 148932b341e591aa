/*
 * Tab holding the scenario tool palette. createPaletteControl builds the tool composite from the
 * palette subpackage, not this package's ScenariosToolCompo, bound to the project model. It then
 * creates a ScenarioPaletteViewer through the inherited createViewer, using a provider tied to the
 * editor's edit domain. getViewers appends that viewer to the base list so callers see it with the
 * others.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenarioPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenarioPaletteViewerProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;

import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

public class ScenariosPalette extends BasePalette {

  public static final String ID = "ScenariosPalette";
  private PComposite scenariosCompo;
  ScenarioPaletteViewer scenariosViewer;

  public ScenariosPalette() {
    super();
  }

  @Override
  protected Control createPaletteControl(PComposite paletteCompo) {
    scenariosCompo = new com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenariosToolCompo(
        paletteCompo, getEditor().getEVCProjectModel());
    ScenarioPaletteViewerProvider paletteViewerProvider = new ScenarioPaletteViewerProvider(
        getEditor().getEditDomain());
    // The cast assumes the provider builds a ScenarioPaletteViewer; any other viewer type throws
    // ClassCastException here.
    scenariosViewer = (ScenarioPaletteViewer) createViewer(scenariosCompo, paletteViewerProvider);
    scenariosViewer.syncSelection(true);
    return scenariosCompo;
  }

  public void refresh(String messageReceived) {
  }

  public java.util.List<EditPartViewer> getViewers() {
    // scenariosViewer is null until createPaletteControl has run, so an earlier call adds a null
    // entry to the list.
    java.util.List<EditPartViewer> result = super.getViewers();
    result.add(scenariosViewer);
    return result;
  }

  @Override
  public String getID() {
    return ID;
  }

  @Override
  public String getTabText() {
    // Tab text and tooltip are looked up by key in the inherited resource bundle.
    return resourceBundle.getString("scenarios");
  }

  @Override
  public String getTabTooltip() {
    return resourceBundle.getString("scenariosTooltip");
  }

}
