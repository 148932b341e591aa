/*
 * Apply-button handler for CanvasSizeDialog that checks both size fields before doing anything
 * else. When both are valid it stores the size in the current project, refreshes the editor
 * canvas, records the size in the dialog's combo and hides the dialog shell, which ends the
 * dialog's event loop. When either is invalid it outlines each bad field in red and leaves the
 * dialog open.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class ApplyCanvasSizeListener
    implements SelectionListener
  {
    ApplyCanvasSizeListener(CanvasSizeDialog owner, Text widthText, Text heightText, Composite widthPanel, Composite heightPanel)
    {
      this.owner = owner; this.widthText = widthText; this.heightText = heightText; this.widthPanel = widthPanel;
      this.heightPanel = heightPanel;
    }

    /**
     * Accepts only strings that parse as an int of zero or more: "0300" passes as 300, while "",
     * "-5", "12a" and values beyond int range fail.
     */
    private boolean isValidNumber(String s) {
      try {
        if (Integer.parseInt(s) >= 0) {
          return true;
        }
        return false;
      }
      catch (NumberFormatException e) {}
      return false;
    }

    public void widgetSelected(SelectionEvent e)
    {
      if ((isValidNumber(widthText.getText())) && (isValidNumber(heightText.getText()))) {
        int width = Integer.parseInt(widthText.getText());
        int height = Integer.parseInt(heightText.getText());
        // applied is set before the shell is hidden, so a caller that reads isApplied after open
        // returns sees true.
        owner.applied = true;
        owner.sizeCombo.setText(width + " x " + height);
        // The combo text is already set above; addSizeItem only inserts the string when no equal
        // item exists.
        CanvasSizeDialog.addSizeItemTo(owner, width + " x " + height);
        widthPanel.setBackground(GefResources.BUTTON_FACE);
        heightPanel.setBackground(GefResources.BUTTON_FACE);
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().setCanvasSize(width, height);

        EditorManager.getEditorModel().updateCanvas(EditorManager.getCurrentCanvas());
        if (EditorManager.getCurrentCanvas() != null) {
          EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
        }
        // Hiding rather than disposing lets CanvasSizeDialog.open leave its loop and dispose the
        // shell itself.
        owner.dialogShell.setVisible(false);
      } else {
        // Mark each invalid field in red
        if (!isValidNumber(widthText.getText())) {
          // The holder panel has a one-pixel margin around the text, so its background shows as a
          // red border.
          widthPanel.setBackground(ColorConstants.red);
        } else {
          widthPanel.setBackground(GefResources.BUTTON_FACE);
        }
        if (!isValidNumber(heightText.getText())) {
          heightPanel.setBackground(ColorConstants.red);
        } else
          heightPanel.setBackground(GefResources.BUTTON_FACE);
      }
    }
    final CanvasSizeDialog owner;
    private final Text widthText;
    private final Text heightText;
    private final Composite widthPanel;
    private final Composite heightPanel;

    public void widgetDefaultSelected(SelectionEvent e)
    {}
  }
