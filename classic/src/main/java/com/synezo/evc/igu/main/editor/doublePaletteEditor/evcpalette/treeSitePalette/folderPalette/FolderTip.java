/*
 * Shows a borderless tooltip shell holding a single label. The shell is created hidden in the
 * constructor. attachTo hooks mouse, mouse-track and key listeners to a control, and those
 * listeners drive the tip through the static accessors: they read and set its widget, location,
 * label and size, place the shell and show or hide it. An image set on the label is disposed
 * whenever the tip is hidden or disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class FolderTip {
	private Shell tipShell;
	
	private Label tipLabel;
	
	private Widget widget;
	
	private Point location;
	
	public FolderTip(Shell parent) {
		// ON_TOP, NO_TRIM and TOOL give a window with no border or title that stays above other
		// windows.
		tipShell = new Shell(parent,SWT.ON_TOP | SWT.NO_TRIM | SWT.TOOL) ;

		// The single-column grid gives the label 5-pixel margins on every side, and FILL_BOTH
		// makes the label fill the rest of the shell.
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 1;
		glayout.marginWidth = 5;
		glayout.marginHeight = 5;

		tipShell.setLayout(glayout);

		tipShell.setBackground(ThemeResources.TOOLTIP_BACKGROUND);

		tipLabel = new Label(tipShell, SWT.NONE);
		tipLabel.setBackground(ThemeResources.TOOLTIP_BACKGROUND);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		tipLabel.setLayoutData(layoutData);
	}
  
  private void setSize(int width,int height){    
    tipShell.setSize(width,height);
  }
  
  static int[] circlePoints(int radius,int xCenter,int yCenter)
  {
    // For example, with radius 2 the array has 20 entries and x runs from 0 to 4.
    int[] result = new int[8*radius+4];
    for(int x=0;x<2*radius+1;x++)
    {
      int i = x-radius;
      // Here j is the integer half-height of the circle at horizontal offset i. With radius 2 and
      // i = 1, sqrt(3) truncates to 1.
      int j = (int)Math.sqrt(radius*radius-i*i);
      result[2*x] = xCenter+i;
      result[2*x+1] = yCenter+j;
      result[8*radius-2*x-2] = xCenter+i;
      result[8*radius-2*x-1] = yCenter-j;
    }
    return result;
  }
  
  /**
   * Adds a folder tip to the control
   * @param control the control with added folder tip
   */
  public void attachTo(Control control) {
    control.addMouseListener(new FolderTipMouseAdapter(this));

    // Any key press sends MouseExit to the control, so the track listener handles it as if the
    // mouse had left.
    control.addKeyListener(new KeyNotifyListener(this, control));

    control.addMouseTrackListener(new FolderTipTrackListener(this, control));
  }
	
	/**
	 * Places the shell on the best position respect to the parent tooltip
	 * @param shell the shell to place
	 * @param parentLoc the top-left corner of the parent tooltip
	 */
	private void placeShell(Shell shell, Point parentLoc) {
		Rectangle desktopArea = shell.getDisplay().getBounds();
		Rectangle shellPosition = shell.getBounds();
		
		// The shell is moved so that it stays on the display. For example, on a 1920x1080 display
		// a 200x100 shell at parent location (1800, 50) gets x = min(1800, 1720) = 1720 and y =
		// 66, which is 16 pixels below the parent. Neither coordinate goes below 0.
		shellPosition.x = Math.max(Math.min(parentLoc.x, desktopArea.width - shellPosition.width), 0);	
		shellPosition.y = Math.max(Math.min(parentLoc.y + 16, desktopArea.height - shellPosition.height), 0);
		shell.setBounds(shellPosition);
		
	}
    
	public void dispose(){
      // SWT images must be disposed explicitly, and a label does not dispose the image it shows.
      if ((tipLabel != null) && !tipLabel.isDisposed() && (tipLabel.getImage() != null)) {
        tipLabel.getImage().dispose();
      }
      tipShell.dispose();	  
	}
	
	private void setShellVisible(boolean visible){
        tipShell.setVisible(visible);
        // Clearing the image after disposing it keeps a later hide or dispose from disposing it
        // twice.
        if ((!visible) && (tipLabel != null) && (tipLabel.getImage() != null)) {
          tipLabel.getImage().dispose();
          tipLabel.setImage(null);
      }
	}

	/* Accessors used by the tip's listeners. */

	static Shell getTipShell(FolderTip tip) {
		return tip.tipShell;
	}

	/**
	 * This accessor and placeTipShell both delegate to placeShell in the same way.
	 */
	static void positionShell(FolderTip tip, Shell shell, Point parentLocation) {
		tip.placeShell(shell, parentLocation);
	}

	static void setTipVisible(FolderTip tip, boolean visible) {
		tip.setShellVisible(visible);
	}

	static void setTipWidget(FolderTip tip, Widget widget) {
		tip.widget = widget;
	}

	static Widget getTipWidget(FolderTip tip) {
		return tip.widget;
	}

	static void setTipLocation(FolderTip tip, Point location) {
		tip.location = location;
	}

	static Label getTipLabel(FolderTip tip) {
		return tip.tipLabel;
	}

	static void setTipSize(FolderTip tip, int width, int height) {
		tip.setSize(width, height);
	}

	static Point getTipLocation(FolderTip tip) {
		return tip.location;
	}

	static void placeTipShell(FolderTip tip, Shell shell, Point parentLoc) {
		tip.placeShell(shell, parentLoc);
	}

}
