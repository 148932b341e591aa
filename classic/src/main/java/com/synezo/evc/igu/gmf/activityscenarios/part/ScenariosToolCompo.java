/*
 * Palette toolbar composite that stays empty: both toolbars get no items and the toolbar line is
 * hidden. The line is also excluded from its grid layout, so it takes no space at all.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;

public class ScenariosToolCompo extends PaletteToolbarBase {

  public ScenariosToolCompo(PComposite parent, EVCProjectModel proyectModel) {
    super(parent, proyectModel);
  }

  @Override
  protected void populateLeftToolbar(ToolBar toolBar) {

  }

  @Override
  protected void populateRightToolbar(ToolBar toolBar) {

  }

  @Override
  protected void populateToolbarCompo(PComposite toolBarLine) {
    // Hiding alone would still reserve layout space, so exclude is set too; the cast assumes the
    // line's layout data is GridData.
    toolBarLine.setVisible(false);
    ((GridData) toolBarLine.getLayoutData()).exclude = true;
  }

}
