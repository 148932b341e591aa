/*
 * Moves the editor's main canvas control into a borderless shell that covers the primary monitor,
 * and moves it back when full screen ends. run saves the ruler visibility and the canvas's parent,
 * bounds and background, then hides the ruler, deactivates the view controls and action contexts,
 * and reparents the canvas. exitFullScreen undoes each of these. It hides the static shell, which
 * all instances share, instead of disposing it, so a later run can reuse it. showToolbar adds a
 * small translucent toolbar with rounded bottom corners at the top centre. The static
 * package-level accessors at the end hand private state and factories to helper classes in this
 * package.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ActionContext;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.actions.ToolAction;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

public class FullScreenAction extends Action
{
  public static final String actionId = "com.synezo.evc.igu.actions.fullScreen";
  LayoutEditor editor;
  /**
   * Static, so isFullScreenVisible and getFullScreenBounds report the shell whichever instance
   * opened it.
   */
  static Shell fullScreenShell = null;
  Shell toolbarShell;
  KeyListener keyListener;
  ShellListener shellListener;
  Control mainControl;
  Animator exitTask;
  Animator timerTask;
  ToolAction modeAction;
  private static final Font buttonFont = ResourceManager.getFont("Arial", 12, 1);

  final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
  String language;
  /**
   * Ruler visibility before entering; exitFullScreen restores it unless it switched mode on the
   * way out.
   */
  boolean rulerVisible;
  /**
   * Set by exitFullScreen when preview is active; it then skips restoring the ruler and logging
   * "FullScreen OFF".
   */
  boolean simulating = false;

  boolean firstOpen = true;

  /**
   * True from the end of run until exitFullScreen.
   */
  boolean active = false;

  /**
   * createRoundedRegion reads these as corner bits: 2 cuts the top-left corner, 4 top-right, 8
   * bottom-left and 16 bottom-right. 24 is 8|16, the two bottom corners.
   */
  private static final int SIDE_TOP = 2;

  private static final int SIDE_RIGHT = 4;

  private static final int SIDE_LEFT = 8;

  private static final int SIDE_BOTTOM = 16;

  private static final int SIDE_BOTTOM_LEFT = 24;
  private final int CORNER_RADIUS = 15;
  private Composite originalParent;
  private Rectangle originalBounds;
  private Color originalBackground;

  /**
   * Stores the editor and the current language only; no shell is built until run.
   */
  public FullScreenAction(LayoutEditor editor)
  {
    setText("Fullscreen");
    setToolTipText("Fullscreen");

    setId("com.synezo.evc.igu.actions.fullScreen");
    setActionDefinitionId("com.synezo.evc.igu.actions.fullScreen.command");

    this.editor = editor;
    this.language = SXDLocale.getCurrent().getLanguage();
  }

  /**
   * Parented to the main application shell. The DialogShell receives this action, and run compares
   * the shell's host with this action.
   */
  private void createShell() {
    Shell appShell = Application.getMainShell();

    fullScreenShell = new DialogShell(this, appShell, 65544);

    fullScreenShell.setBackground(GefUtilities.fullScreenBackground);

    fullScreenShell.setText("Full Screen");
  }

  public void run()
  {
    if (!GefHelpers.isPreviewActive()) {
      GefUtilities.prototyperLogger.info("FullScreen ON");
    }
    this.mainControl = this.editor.getMainViewer().getControl();

    // Chooses the action exitFullScreen runs to leave preview: the simulation action when
    // page-load events fire, the preview action when the editor manager is busy, otherwise none.
    if (EditorManager.firePageLoadEvents)
      this.modeAction = ((SimulationAction)this.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.simulation"));
    else if (EditorManager.busy)
      this.modeAction = ((PreviewAction)this.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.preview"));
    else {
      this.modeAction = null;
    }
    // Saved before the ruler is hidden so exit can put back the user's setting.
    this.rulerVisible = ((Boolean)this.editor.getGraphicalViewer().getProperty("ruler$visibility")).booleanValue();
    this.editor.getGraphicalViewer().setProperty("ruler$visibility", new Boolean(false));

    this.simulating = false;

    this.editor.getMainComposite().getViewControls().deactivate();

    // The shell is built on the first run, whenever it has been disposed and when another action
    // built it (its close goes to that action), which disposes the old one; otherwise the hidden
    // shell from the last exit is reused.
    if ((fullScreenShell == null) || (fullScreenShell.isDisposed()) || (((DialogShell)fullScreenShell).host != this)) {
      if ((fullScreenShell != null) && (!fullScreenShell.isDisposed()))
        fullScreenShell.dispose();
      this.firstOpen = false;
      createShell();
    }
    // Resized on every run because exitFullScreen shrinks the shell to zero size.
    fullScreenShell.setBounds(Display.getDefault().getPrimaryMonitor().getBounds());

    // Remember where the canvas lives so it can be put back on exit
    this.originalParent = this.mainControl.getParent();
    this.originalBounds = this.mainControl.getBounds();
    this.originalBackground = this.mainControl.getBackground();
    this.mainControl.setBounds(Display.getDefault().getPrimaryMonitor().getBounds());
    this.originalParent.forceFocus();

    // The same listener instance goes on the shell and on the viewer control, and exitFullScreen
    // removes that instance from both.
    this.keyListener = new ExitKeyListener(this);

    fullScreenShell.addKeyListener(this.keyListener);

    this.editor.getGraphicalViewer().getControl().addKeyListener(this.keyListener);
    // Reparenting moves the live canvas into the full-screen shell; SWT Control.setParent does
    // nothing and returns false on platforms without reparenting support.
    this.mainControl.setParent(fullScreenShell);
    this.mainControl.setBounds(Display.getDefault().getPrimaryMonitor().getBounds());
    this.mainControl.setBackground(GefUtilities.fullScreenBackground);

    this.shellListener = new EditorShellListener(this);
    fullScreenShell.addShellListener(this.shellListener);

    // On macOS the shell also uses native full-screen mode.
    if (GefUtilities.macPlatform)
      fullScreenShell.setFullScreen(true);
    fullScreenShell.open();
    fullScreenShell.layout();

    IContextService contextService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IContextService.class);

    // The shell is registered with the workbench context service while open; exitFullScreen
    // unregisters it.
    contextService.registerShell(fullScreenShell, 2);
    this.active = true;

    // Both contexts stay off while full screen is active and are turned back on at the end of
    // exitFullScreen.
    ContextActivationManager.getInstance().deactivate(ActionContext.GLOBAL);
    ContextActivationManager.getInstance().deactivate(ActionContext.CAN_SIMULATE);

    // With a current canvas, it is reopened unless preview is active. The default tool replaces
    // any active tool that is not a NavigationTool.
    if (EditorManager.getCurrentCanvas() != null)
    {
      if (!GefHelpers.isPreviewActive()) {
        EditorManager.openCanvas(EditorManager.getCurrentCanvas());
      }

      if (!(this.editor.getEditDomain().getActiveTool() instanceof NavigationTool))
      {
        this.editor.getEditDomain().setActiveTool(this.editor.getEditDomain().getDefaultTool());
      }
    }
  }

  protected void showToolbar()
  {
    // Built only when none exists or it was disposed, so repeated calls keep a single toolbar.
    if ((this.toolbarShell == null) || (this.toolbarShell.isDisposed()))
    {
      this.toolbarShell = new Shell(fullScreenShell, SWT.NO_TRIM);
      this.toolbarShell.setForeground(GefUtilities.toolbarForeground);
      this.toolbarShell.setBackgroundMode(1);
      this.toolbarShell.addListener(11, new FullScreenLabelPainter(this));
      Rectangle screenbounds = Display.getDefault().getPrimaryMonitor().getBounds();

      if (GefUtilities.macPlatform) {
        // Centred at the top: x is half the screen width minus half the toolbar width. Example: on
        // a 1920-pixel screen, the non-mac case gives 960 - 185 = 775 for a 370-wide bar; macOS
        // uses a bar 20 pixels wider.
        this.toolbarShell.setBounds(screenbounds.width / 2 - 195, 0, 390, 40);
      }
      else
      {
        this.toolbarShell.setBounds(screenbounds.width / 2 - 185, 0, 370, 40);
      }

      // Radius 5 with corner bits 24 rounds only the bottom corners, since the bar touches the top
      // screen edge.
      applyCornerRegion(this.toolbarShell, 5, 24);

      this.toolbarShell.addMouseTrackListener(new HoverCursorListener(this));

      this.toolbarShell.addMouseListener(new ActionsMouseListener(this));

      this.toolbarShell.addDisposeListener(new RegionDisposeListener(this));

      // The home, previous and next buttons appear only when the editor manager is not busy.
      if (!EditorManager.busy) {
        createHomeButton();
        createPreviousButton();
        createNextButton();
      }
      // Alpha 220 of 255 makes the bar slightly translucent.
      this.toolbarShell.setAlpha(220);
      this.toolbarShell.layout();
      this.toolbarShell.open();
      // The slide-up task is scheduled one second after the toolbar opens.
      Display.getDefault().timerExec(1000, createTimerTask());
    }
  }

  /**
   * Restores the state in roughly the reverse order of run. When preview is active, the stored
   * mode action runs first and simulating is set.
   */
  public void exitFullScreen() {
    if (GefHelpers.isPreviewActive()) {
      this.simulating = true;
      this.modeAction.run();
    }

    this.editor.getMainComposite().getViewControls().activate();

    if (!this.simulating) {
      this.editor.getGraphicalViewer().setProperty("ruler$visibility", Boolean.valueOf(this.rulerVisible));
    }
    if (!this.mainControl.isDisposed())
      this.mainControl.removeKeyListener(this.keyListener);
    // The canvas returns to its saved parent, bounds and background, and the palette composite is
    // laid out again around it.
    if (!fullScreenShell.isDisposed()) {
      fullScreenShell.removeKeyListener(this.keyListener);
      fullScreenShell.removeShellListener(this.shellListener);
      Control canvas = this.editor.getMainViewer().getControl();
      canvas.setParent(this.originalParent);
      canvas.setBounds(this.originalBounds);
      canvas.setBackground(this.originalBackground);
      this.editor.getDoublePaletteComposite().layout();
      IContextService contextService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IContextService.class);

      contextService.unregisterShell(fullScreenShell);
      // Hidden and zero-sized, not disposed, so the next run can reuse it if this action is still
      // its host.
      fullScreenShell.setVisible(false);
      fullScreenShell.setBounds(0, 0, 0, 0);
    }

    // Dropping the animator references and disposing the toolbar means the next showToolbar builds
    // everything fresh.
    this.exitTask = null;
    this.timerTask = null;
    if ((this.toolbarShell != null) && (!this.toolbarShell.isDisposed())) {
      this.toolbarShell.dispose();
    }
    this.toolbarShell = null;
    if (!this.editor.getGraphicalViewer().getControl().isDisposed()) {
      this.editor.getGraphicalViewer().getControl().removeKeyListener(this.keyListener);
    }

    this.editor.getGraphicalViewer().getControl().getParent().layout(true);

    this.active = false;

    ContextActivationManager.getInstance().activate(ActionContext.GLOBAL);
    ContextActivationManager.getInstance().activate(ActionContext.CAN_SIMULATE);

    if (!this.simulating)
      GefUtilities.prototyperLogger.info("FullScreen OFF");
  }

  private Animator createExitTask()
  {
    this.exitTask = new SlideAnimation(this);

    return this.exitTask;
  }

  private Animator createTimerTask() {
    this.timerTask = new SlideUpTask(this);

    return this.timerTask;
  }

  /**
   * Builds a region covering the given bounds with the corners selected by
   * the bit mask (2, 4, 16, 8) cut to the given radius.
   */
  public static Region createRoundedRegion(Rectangle bounds, int radius, int side)
  {
    Region newRegion = new Region();

    newRegion.add(bounds);

    // One-pixel-wide column strips are cut, one per column inside the radius.
    Rectangle reg = new Rectangle(0, 0, 1, 0);

    for (int i = 0; i < radius; i++)
    {
      // Strip height for column i is h + 1. Example with radius 5: i=0 gives h=5 (6 pixels), i=1
      // gives 5-3=2, i=2 gives 5-4=1, and i=3 and i=4 round sqrt(21) and sqrt(24) to 5, giving 0.
      // A radius of 0 cuts nothing.
      int h = radius - (int)Math.round(Math.sqrt(radius * radius -
        (radius - i) *
        (radius - i)));

      reg.x = (bounds.x + i);
      reg.y = bounds.y;
      reg.height = (h + 1);

      if ((side & 0x2) != 0) {
        newRegion.subtract(reg);
      }
      // The same strip is mirrored to the right edge, then moved to the bottom for the two lower
      // corners.
      reg.x = (bounds.x + bounds.width - i - 1);
      if ((side & 0x4) != 0) {
        newRegion.subtract(reg);
      }
      reg.y = (bounds.y + bounds.height - h - 1);
      if ((side & 0x10) != 0) {
        newRegion.subtract(reg);
      }
      reg.x = (bounds.x + i);
      if ((side & 0x8) != 0) {
        newRegion.subtract(reg);
      }
    }
    return newRegion;
  }

  /**
   * The listener is registered for event type 11 and also called once directly with a null event,
   * so the shape applies at once.
   */
  public static void applyCornerRegion(Control control, int radius, int sides)
  {
    Listener resizeListener = new RoundedRegionListener(control, radius, sides);
    control.addListener(11, resizeListener);
    resizeListener.handleEvent(null);
  }

  /**
   * False once exitFullScreen has hidden the shell, even though the shell still exists.
   */
  public static boolean isFullScreenVisible()
  {
    if ((fullScreenShell != null) && (!fullScreenShell.isDisposed()) && (fullScreenShell.isVisible())) {
      return true;
    }
    return false;
  }

  /**
   * An empty rectangle stands for "not in full screen".
   */
  public static Rectangle getFullScreenBounds() {
    if (isFullScreenVisible()) {
      return fullScreenShell.getBounds();
    }
    return new Rectangle(0, 0, 0, 0);
  }

  private Label createHomeButton()
  {
    Label menuIcon = new Label(this.toolbarShell, SWT.NONE);
    menuIcon.setAlignment(SWT.CENTER);
    menuIcon.setData("name", "com.synezo.evc.igu.actions.fullScreen.homePageButton");

    int delta = 0;

    if (GefUtilities.macPlatform)
      delta = 20;
    else {
      delta = 0;
    }
    // Buttons sit 20 pixels apart at y=13, 16 by 16; the macOS shift of 20 matches that toolbar's
    // extra width, for example home at 320 instead of 300.
    menuIcon.setBounds(300 + delta, 13, 16, 16);

    menuIcon.addMouseListener(new HomeMouseListener(this));

    menuIcon.addMouseTrackListener(new CursorExitListener(this));
    return menuIcon;
  }

  private Label createPreviousButton()
  {
    Label zoomout = new Label(this.toolbarShell, SWT.NONE);
    zoomout.setAlignment(SWT.CENTER);
    zoomout.setData("name", "com.synezo.evc.igu.actions.fullScreen.previousPageButton");

    int delta = 0;

    if (GefUtilities.macPlatform)
      delta = 20;
    else {
      delta = 0;
    }
    zoomout.setBounds(320 + delta, 13, 16, 16);

    zoomout.addMouseListener(new BackButtonMouseListener(this));

    zoomout.addMouseTrackListener(new MaximizeHoverListener(this));
    return zoomout;
  }

  private Label createNextButton()
  {
    Label zoomin = new Label(this.toolbarShell, SWT.NONE);
    zoomin.setAlignment(SWT.CENTER);
    zoomin.setData("name", "com.synezo.evc.igu.actions.fullScreen.nextPageButton");

    int delta = 0;

    if (GefUtilities.macPlatform)
      delta = 20;
    else {
      delta = 0;
    }
    zoomin.setBounds(340 + delta, 13, 16, 16);

    zoomin.addMouseListener(new ForwardClickListener(this));

    zoomin.addMouseTrackListener(new ExitNotifyListener(this));
    return zoomin;
  }

/**
 * Static package-level accessors give other classes in this package the saved canvas state and the
 * private task factories.
 */
static Composite getOriginalParent(FullScreenAction fullScreenAction){
	return fullScreenAction.originalParent;

}
static Rectangle getOriginalBounds(FullScreenAction fullScreenAction){
	return fullScreenAction.originalBounds;

}
static Color getOriginalBackground(FullScreenAction fullScreenAction){
	return fullScreenAction.originalBackground;

}
static Font getButtonFont(){
	return buttonFont;
}
/**
 * Each call replaces the stored timer task with a new one.
 */
static Animator createTimerTaskFor(FullScreenAction fullScreenAction){
	return fullScreenAction.createTimerTask();

}

static Animator createExitTaskFor(FullScreenAction fullScreenAction){
	return fullScreenAction.createExitTask();

}
}
