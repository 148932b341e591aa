/*
 * Tab offering scenario widgets. createPaletteControl loads the scenario widget libraries, keeps
 * the first one and records it as the application's selected library. It then builds a
 * ScenarioWidgetsPaletteViewer for that library through a TypedPaletteEditor inside a
 * ScenariosToolCompo. refresh redraws the viewer when the resize message arrives, and getViewers
 * exposes it alongside the base viewers.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetsPaletteViewer;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TypedPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.pcontrols.PComposite;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.IOException;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;
import org.jdom2.JDOMException;

public class ScenariosWidgetsPalette extends BasePalette {

  public static final String ID = "ScenarioWidgetsPalette";
  private PComposite widgetsCompo;
  ScenarioWidgetsPaletteViewer widgetsViewer;

  @Override
  protected Control createPaletteControl(PComposite paletteCompo) {

    widgetsCompo = new ScenariosToolCompo(paletteCompo, getEditor().getEVCProjectModel());
    try {
      WidgetLibrary library = loadScenariosWidgetsLibrary();

      TypedPaletteEditor widgetsEditor = new TypedPaletteEditor(getEditor().getEditDomain(),
          getEditor(), PaletteSource.SCENARIO_WIDGETS);

      widgetsViewer = (ScenarioWidgetsPaletteViewer) widgetsEditor.createViewer(widgetsCompo,
          getEditor().getEditDomain(), getEditor().getEVCProjectModel(), library, this);
      widgetsViewer.updateView();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return widgetsCompo;
  }

  private WidgetLibrary loadScenariosWidgetsLibrary() throws JDOMException, IOException,
      MalformedSiteXml {
    List<WidgetLibrary> libraries = WidgetLibraryLoader.loadLibraries(PaletteSource.SCENARIO_WIDGETS);
    // Only the first loaded library is used; an empty list throws IndexOutOfBoundsException here.
    WidgetLibrary widgetLibrary = libraries.get(0);
    // Each palette creation overwrites the application-wide selected library as a side effect.
    ApplicationWorkbenchWindowAdvisor.setSelectedWidgetLibrary(widgetLibrary);
    return widgetLibrary;

  }

  public java.util.List<EditPartViewer> getViewers() {
    // widgetsViewer is null until createPaletteControl has run, so an earlier call adds a null
    // entry.
    java.util.List<EditPartViewer> result = super.getViewers();
    result.add(widgetsViewer);
    return result;
  }

  @Override
  public String getID() {
    return ID;
  }

  @Override
  public String getTabText() {
    return resourceBundle.getString("widgetsScenarios");
  }

  @Override
  public String getTabTooltip() {
    return resourceBundle.getString("widgetsScenariosToolTip");
  }

  @Override
  public void refresh(String messageReceived) {
    // Any other message is ignored; this also requires createPaletteControl to have run, since
    // widgetsViewer is null before then.
    if (messageReceived.equals("refreshPropertyPaletteResized")) {
      widgetsViewer.updateView();
    }
  }

}
