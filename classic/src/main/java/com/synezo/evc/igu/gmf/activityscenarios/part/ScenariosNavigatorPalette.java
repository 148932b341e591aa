/*
 * Shows a scaled thumbnail of the scenario diagram inside a palette tab. createPaletteControl only
 * builds an empty themed canvas and subscribes to the project model. The thumbnail is attached
 * later, in propertyChange, the first time an event carries an ActivityScenarioModel as its new
 * value, because it needs the diagram viewer's root figure. dispose removes the subscription and
 * deactivates the thumbnail if one was built.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.EditorUtils;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ViewportNavigator;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;

public class ScenariosNavigatorPalette extends BasePalette implements
    PropertyChangeListener {

  public static final String ID = "ScenariosNavigatorPalette";
  /**
   * Canvas that hosts the draw2d lightweight system; it is the control handed back to the palette
   * container.
   */
  public Canvas overview;
  /**
   * Stays null until the first scenario event, and that null check is what stops the thumbnail
   * from being built twice.
   */
  public ViewportNavigator thumbnail;

  @Override
  protected Control createPaletteControl(final PComposite paletteCompo) {

    overview = new Canvas(paletteCompo, SWT.NONE);
    overview.setBackground(ContrastBase.forContrast(
        ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
    // Subscribing here means events can arrive before any thumbnail exists; dispose removes this
    // same listener.
    getEditor().getEVCProjectModel().addPropertyChangeListener(this);

    return overview;
  }

  /**
   * @return String
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getID()
   */
  @Override
  public String getID() {
    return ID;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getNewValue() instanceof ActivityScenarioModel
        && (ActivityScenarioModel) evt.getNewValue() != null) {
      // Later scenario events leave the existing thumbnail alone, so it keeps following the root
      // viewport it was first built on.
      if (thumbnail == null) {
        LightweightSystem lws = new LightweightSystem(overview);

        DiagramRootEditPart diagramRootEditPart = (DiagramRootEditPart) 
            getEditor().getDiagramGraphicalViewer().getRootEditPart();
        // The root edit part's figure is cast to Viewport so the navigator can track that
        // viewport, while the figure it draws is the scalable layers.
        thumbnail = new ViewportNavigator((Viewport) diagramRootEditPart
            .getFigure());
        thumbnail.setFigure(diagramRootEditPart
            .getLayer(LayerConstants.SCALABLE_LAYERS));

        lws.setContents(thumbnail);

        // On Mac the canvas gets an extra resize listener tied to the lightweight system; other
        // platforms rely on the default behaviour.
        if (GefUtilities.macPlatform) {
          EditorUtils.installCanvasResizeListener(overview, lws);
        }
      }
    }

  }

  @Override
  protected ActivityScenariosDiagramEditor getEditor() {
    return (ActivityScenariosDiagramEditor) super.getEditor();
  }

  public void dispose() {

    getEditor().getEVCProjectModel().removePropertyChangeListener(this);
    // The thumbnail is null if no scenario event ever arrived, so deactivation is skipped in that
    // case.
    if (thumbnail != null) {
      thumbnail.deactivate();
    }
    super.dispose();
  }

  /**
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getTabText()
   */
  @Override
  public String getTabText() {
    return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW");
  }

  /**
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getTabTooltip()
   */
  @Override
  public String getTabTooltip() {
    return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW");
  }

}
