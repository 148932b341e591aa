package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ThemedControlFactory;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioTransitionEditPart;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.rulers.RulerEditPart;
import com.synezo.evc.igu.main.editor.rulers.RulerFigure;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeProvider;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.List;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.gmf.runtime.diagram.ui.internal.ruler.DiagramRuler;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A viewer for Scenarios diagrams.
 */
public class ScenariosDiagramViewer extends DiagramGraphicalViewer implements ThemedControlFactory,
    ThemeProvider, IPropertyChangeListener {

  public static final String PROP_DEVICE = "_property_show_device";
  public static final String PROP_TRANSITION_LABEL = "_property_show_transition_label";

  private IPreferenceStore store;

  ActivityScenariosDiagramEditor editor;

  private boolean deviceVisible = true;
  private boolean transitionLabelVisible = true;
  private boolean screenshotMode = false;

  /**
   * Constructor.
   * 
   * @param editor
   *          The editor where this viewer is opened.
   */
  public ScenariosDiagramViewer(final ActivityScenariosDiagramEditor editor) {
    super();
    this.editor = editor;
    // The viewer listens to the plugin-wide preference store so grid and ruler preferences reach
    // it. handleDispose removes the listener; otherwise the store keeps this viewer reachable
    // after it is closed.
    store = EVCPlugin.getDefault().getPreferenceStore();
    store.addPropertyChangeListener(this);
  }

  /**
   * Create the viewer control using the given theme variant.
   * 
   * @param parent
   *          The parent composite.
   * @param theme
   *          The theme variant of the control.
   * @return The created control.
   */
  public Control createPControl(final Composite parent, final ThemeVariant theme) {
    // The canvas must be set as the control before hookRootFigure, which installs the root figure
    // into this control's lightweight system. getLightweightSystem returns the instance built by
    // createLightweightSystem below.
    setControl(new SmoothScrollCanvas(parent, getLightweightSystem(), theme));
    hookRootFigure();
    return getControl();
  }

  /**
   * Create the viewer control in the application's theme variant, its rulers shown or hidden.
   * 
   * @param parent
   *          The parent composite.
   * @param rulersVisible
   *          Whether the rulers show.
   * @return The created control.
   */
  public Control createPControl(final Composite parent, final boolean rulersVisible) {
    Control control = createPControl(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
    setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY, rulersVisible);
    return control;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.gef.generalUtilities.viewer.ThemedControlFactory#createPControl(com.synezo.pcontrols.
   * PComposite)
   */
  @Override
  public Control createPControl(final PComposite parent) {
    return createPControl(parent, parent.getTheme().getVariant());
  }

  /**
   * Get the viewer canvas as a PFigureCanvas.
   * 
   * @return The viewer PFigureCanvas.
   */
  public SmoothScrollCanvas getPFigureCanvas() {
    // Returns null before createPControl has run. It throws ClassCastException if the control was
    // created through any path other than createPControl.
    return (SmoothScrollCanvas) getControl();
  }

  @Override
  public Theme getTheme() {
    return SkinFactory.forSkin(getPFigureCanvas().getTheme());
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.gef.ui.parts.GraphicalViewerImpl#handleDispose(org.eclipse.swt .events.DisposeEvent)
   */
  @Override
  protected void handleDispose(final DisposeEvent e) {
    // Unregisters first, then drops the store, so no preference event arrives during or after
    // disposal.
    store.removePropertyChangeListener(this);
    store = null;
    super.handleDispose(e);
  }

  /*
   * (non-Javadoc)
   * 
   * @seeorg.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse .jface.util.
   * PropertyChangeEvent)
   */
  public void propertyChange(final PropertyChangeEvent event) {
    // Boolean preferences arrive either as a String or as a Boolean, so both forms are accepted. A
    // null new value fails when unboxed.
    if (event.getProperty().equals("GridRuler.showRulers")) {
      boolean rulersVisible;
      if (event.getNewValue() instanceof String) {
        rulersVisible = Boolean.parseBoolean((String) event.getNewValue());
      } else {
        rulersVisible = (Boolean) event.getNewValue();
      }
      setProperty(RulerProvider.PROPERTY_RULER_VISIBILITY, rulersVisible);
    }

    if (event.getProperty().equals("GridRuler.snapToGrid")) {
      boolean snapToGrid;
      if (event.getNewValue() instanceof String) {
        snapToGrid = Boolean.parseBoolean((String) event.getNewValue());
      } else {
        snapToGrid = (Boolean) event.getNewValue();
      }
      setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, snapToGrid);
    }

    if (event.getProperty().equals("GridRuler.gridSpacing")) {
      int gridSpacing;
      // The new value must be a Double; a String or null throws here. The horizontal ruler's unit
      // is applied to both axes, giving a square grid.
      double eventValue = (Double) event.getNewValue();
      DiagramRuler hrul =
          (DiagramRuler) ((org.eclipse.gef.rulers.RulerProvider) getProperty("horizontal ruler")).getRuler();
      // Example at 96 dpi: 0.5 inches is round(48.0) = 48 px; 1 cm is round(96 / 2.54 = 37.8) = 38
      // px; 10.7 pixels truncates to 10.
      switch (hrul.getUnit()) {
      case 0: // Inches
        gridSpacing = (int) Math.round(eventValue * GefUtilities.dpi.x);
        break;
      case 1: // Centimeters
        gridSpacing = (int) Math.round(eventValue * GefUtilities.dpi.x / 2.54);
        break;
      default: // Pixels
        gridSpacing = (int) eventValue;
      }
      setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(gridSpacing, gridSpacing));
    }

    if (event.getProperty().equals("GridRuler.showGrid")) {
      boolean gridVisible;
      if (event.getNewValue() instanceof String) {
        gridVisible = Boolean.parseBoolean((String) event.getNewValue());
      } else {
        gridVisible = (Boolean) event.getNewValue();
      }
      setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, gridVisible);
    }

    if (event.getProperty().equals("GridRuler.snapToGeometry")) {
      boolean snap2Shapes;
      if (event.getNewValue() instanceof String) {
        snap2Shapes = Boolean.parseBoolean((String) event.getNewValue());
      } else {
        snap2Shapes = (Boolean) event.getNewValue();
      }
      setProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED, snap2Shapes);
    }

    if (event.getProperty().equals("GridRuler.rulerUnits")) {
      // Stays 0 if the value is neither an Integer nor a String. A non-numeric String throws
      // NumberFormatException.
      int units = 0;
      if (event.getNewValue() instanceof Integer) {
        units = (Integer) event.getNewValue();
      } else if (event.getNewValue() instanceof String) {
        units = Integer.parseInt((String) event.getNewValue());
      }
      // Both the diagram ruler models and the GEF ruler edit parts take the new unit, so tick
      // labels and grid calculations agree.
      DiagramRuler hrul =
          (DiagramRuler) ((org.eclipse.gef.rulers.RulerProvider) getProperty("horizontal ruler")).getRuler();
      hrul.setUnit(units);
      DiagramRuler vrul =
          (DiagramRuler) ((org.eclipse.gef.rulers.RulerProvider) getProperty("vertical ruler")).getRuler();
      vrul.setUnit(units);

      // Update GEF rulers EditParts
      RulerEditPart hep =
          (RulerEditPart) editor.getPRulerComposite().getRuler(8).getRootEditPart().getChildren().get(0);
      ((RulerFigure) hep.getFigure()).setUnit(units);
      RulerEditPart vep =
          (RulerEditPart) editor.getPRulerComposite().getRuler(1).getRootEditPart().getChildren().get(0);
      ((RulerFigure) vep.getFigure()).setUnit(units);
    }
  }

  /**
   * Check if the scenario device is visible.
   * 
   * @return True if the scenario device is visible, false if not.
   */
  public boolean isDeviceVisible() {
    return deviceVisible;
  }

  /**
   * Set the visibility of the scenario device.
   * 
   * @param visible
   *          True to show the scenario device, false to hide it.
   */
  public void setDeviceVisible(final boolean visible) {
    // The flag is stored before notifying, so edit parts that query isDeviceVisible see the new
    // value. Only direct children of the diagram edit part are notified. The event is passed
    // straight to each part, so it is delivered even when the value has not changed.
    this.deviceVisible = visible;
    List<?> children = editor.getDiagramEditPart().getChildren();
    for (Object obj : children) {
      if (obj instanceof ScenarioPageEditPart) {
        java.beans.PropertyChangeEvent pce = new java.beans.PropertyChangeEvent(this, PROP_DEVICE, !visible, visible);
        ((ScenarioPageEditPart) obj).propertyChange(pce);
      }
    }
  }

  /**
   * Check if the transition label is visible.
   * 
   * @return True if the transition label is visible, false if not.
   */
  public boolean isTransitionLabelVisible() {
    return transitionLabelVisible;
  }

  /**
   * Set the visibility of the transition label.
   * 
   * @param visible
   *          True to show the transition label, false to hide it.
   */
  public void setTransitionLabelVisible(final boolean visible) {
    this.transitionLabelVisible = visible;
    // Only connections held by the diagram edit part itself receive the label visibility event.
    List<?> connections = editor.getDiagramEditPart().getConnections();
    for (Object obj : connections) {
      if (obj instanceof ScenarioTransitionEditPart) {
        java.beans.PropertyChangeEvent pce =
            new java.beans.PropertyChangeEvent(this, PROP_TRANSITION_LABEL, !visible, visible);
        ((ScenarioTransitionEditPart) obj).propertyChange(pce);
      }
    }
  }

  /**
   * Check if the Viewer is in screenshot mode.
   * 
   * @return True if the Viewer is in screenshot mode, false if not.
   */
  public boolean isScreenshotMode() {
    return screenshotMode;
  }

  /**
   * Set the screenshot mode.
   * 
   * @param enable
   *          True to enable the screenshot mode, false to disable it.
   */
  public void setScreenShotMode(final boolean enable) {
    // Only records the flag; nothing is refreshed here.
    this.screenshotMode = enable;
  }

  /**
   * Toggles the enabled state of this viewer's underlying FigureCanvas's updates
   * 
   * @param enable
   *          <code>true</code> to enable updates.
   */
  @Override
  public void enableUpdates(final boolean enable) {
    // Relies on the lightweight system created by createLightweightSystem; any other kind fails
    // the cast.
    if (enable) {
      getLightweightSystemWithUpdateToggle().enableUpdates();
    } else {
      getLightweightSystemWithUpdateToggle().disableUpdates();
    }
  }

  /**
   * 
   * @return true if the viewer currently has updates disabled
   */
  public boolean areUpdatesDisabled() {
    return getLightweightSystemWithUpdateToggle().getToggleUpdateManager().shouldDisableUpdates();
  }

  private LightweightSystemWithUpdateToggle getLightweightSystemWithUpdateToggle() {
    return (LightweightSystemWithUpdateToggle) getLightweightSystem();
  }

  /**
   * The base LightweightSystem constructor already creates an update manager. That instance is
   * captured before the ToggleUpdateManager replaces it and is disposed afterwards, so it leaves
   * no queued work.
   */
  protected LightweightSystem createLightweightSystem() {
    final LightweightSystem lws = new LightweightSystemWithUpdateToggle(this);
    final UpdateManager um = lws.getUpdateManager();
    lws.setUpdateManager(new ToggleUpdateManager(this));
    if (um != null) {
      um.dispose();
    }
    return lws;
  }
}
