/*
 * Supplies accessible names, help text and keyboard shortcuts for the folder's children, which are
 * identified by childID. Ids 0 to itemCount-1 are the tabs, and the three ids that follow are
 * reported as the list, minimize and maximize buttons. All strings come from SWT's localized
 * message table.
 */
package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

/*package*/ class TabFolderAccessibleAdapter extends AccessibleAdapter {

  final PTabFolder tabFolder;

  TabFolderAccessibleAdapter(final PTabFolder _tabFolder) {
    super();
    tabFolder = _tabFolder;
  }

  public void getName(AccessibleEvent e) {
    String name = null;
    int childIndex = e.childID;
    if (childIndex >= 0 && childIndex < tabFolder.getItemCount()) {
      name = tabFolder.stripMnemonic(tabFolder.getItem(childIndex).getText());
    } else if (childIndex == tabFolder.getItemCount() + 0) {
      name = SWT.getMessage("SWT_ShowList");
    } else if (childIndex == tabFolder.getItemCount() + 1) {
      name = tabFolder.getMinimized() ?
        SWT.getMessage("SWT_Restore") : SWT.getMessage("SWT_Minimize");
    } else if (childIndex == tabFolder.getItemCount() + 2) {
      name = tabFolder.getMaximized() ?
        SWT.getMessage("SWT_Restore") : SWT.getMessage("SWT_Maximize");
    }
    e.result = name;
  }

  public void getHelp(AccessibleEvent e) {
    String help = null;
    int childIndex = e.childID;
    if (childIndex == ACC.CHILDID_SELF) {
      help = tabFolder.getToolTipText();
    } else if (childIndex >= 0 && childIndex < tabFolder.getItemCount()) {
      help = tabFolder.getItem(childIndex).getToolTipText();
    }
    e.result = help;
  }

  public void getKeyboardShortcut(AccessibleEvent e) {
    String shortcut = null;
    int childIndex = e.childID;
    if (childIndex >= 0 && childIndex < tabFolder.getItemCount()) {
      String text = tabFolder.getItem(childIndex).getText();
      if (text != null) {
        char accelerator = tabFolder.findMnemonic(text);
        if (accelerator != '\0') {
          shortcut = SWT.getMessage("SWT_Page_Mnemonic",
            new Object[] { new Character(accelerator) });
        }
      }
    }
    // This check runs after the tab branch and matches only the folder itself, which gets the
    // generic page-switch shortcut; a tab without a mnemonic yields null.
    if (childIndex == ACC.CHILDID_SELF) {
      shortcut = SWT.getMessage("SWT_SwitchPage_Shortcut");
    }
    e.result = shortcut;
  }
}
