/*
 * Handles mouse releases on the tab folder: a middle click closes the tab under the pointer, and a
 * right click opens the close menu for it. Both act only while the folder holds more than one tab,
 * so the last tab can't be closed or given the menu this way. Double clicks and presses are
 * ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

import com.synezo.pcontrols.ptabfolder.PTabItem;

class TabFolderMouseListener implements MouseListener {
    
    final TabFolderComposite owner;

    TabFolderMouseListener(TabFolderComposite owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
    }

    public void mouseUp(MouseEvent e) {
        if (e.button == 2) { // If it was middle click
            if (TabFolderComposite.tabFolderOf(this.owner).getItemCount() > 1) { // Just close if
                                                       // there is another tab
                PTabItem item = this.owner.findTabAt((Control) e.getSource(), e.x, e.y);
                if (item != null) {
                    // removeCanvasItem runs before dispose, so the item count is still above one
                    // and no replacement tab is created.
                    this.owner.removeCanvasItem(item);
                    item.dispose();
                }
            }
        } else if (e.button == 3) { // If it was right click
            if (TabFolderComposite.tabFolderOf(this.owner).getItemCount() > 1) { // Open context menu if
                                                       // there is another tab
                PTabItem item = this.owner.findTabAt((Control) e.getSource(), e.x, e.y);
                if (item != null) {
                    // The menu is built on first use and rebuilt if it was disposed. It is shown
                    // only when not already visible, and the clicked tab is then stored as the
                    // menu's data.
                    if (null==TabFolderComposite.contextMenuOf(this.owner) || TabFolderComposite.contextMenuOf(this.owner).isDisposed()){
                    	TabFolderComposite.createContextMenuOf(this.owner);
                    }
                    if (!TabFolderComposite.contextMenuOf(this.owner).isVisible()){
	                	TabFolderComposite.contextMenuOf(this.owner).setVisible(true);
	                    TabFolderComposite.contextMenuOf(this.owner).setData(item);	                    
                    }
                }                
            }
        }
    }

}
