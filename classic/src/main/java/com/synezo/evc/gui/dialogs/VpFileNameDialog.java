/*
 * Serves as a file input field for ExportProjectPartsDialog. When its icon is clicked it opens the
 * inherited file dialog, giving it a title and overwrite confirmation on platforms other than the
 * Mac, and makes sure any chosen name ends in ".vp".
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.MouseEvent;

class VpFileNameDialog
  extends FileInputField
{
  final ExportProjectPartsDialog outer;


  VpFileNameDialog(ExportProjectPartsDialog owner, PComposite parent, int key, OperationParameter param)
  {
    super(parent, key, param);
    outer = owner;
  }


  @Override
  protected void performIconUpAction(MouseEvent e)
  {
    // The title and overwrite setting are applied only when not on the Mac platform; on the Mac
    // the dialog keeps its defaults.
    if (!GefUtilities.macPlatform) {
      fileDialog.setText(ExportProjectPartsDialog.getOperationsBundle(outer).getString("chooseFile"));
      fileDialog.setOverwrite(true);
    }

    super.performIconUpAction(e);

    String val = getValue();
    // A null or empty value is left as it is. For example, "backup" becomes "backup.vp", while
    // "backup.vp" stays unchanged.
    if ((val != null) && !"".equals(val)) {
      if (!val.endsWith(".vp")) {
        val = val + ".vp";
      }
      setValue((Object) val);
    }
  }
}
