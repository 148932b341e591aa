/*
 * Resize listener for a palette folder. It stretches the tab folder over the whole root composite,
 * then rebuilds the four 2-pixel drop zone strips and the paint overlay from the root's new size.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class DockedPanelControlListener implements ControlListener {
    final PaletteFolder folder;

    DockedPanelControlListener(PaletteFolder folder) {
        this.folder = folder;
    }

    // Control events --------------------------------------------------------------------------------------

    private static final int BORDER_WIDTH = 2;

    public void controlResized(ControlEvent e) {
        folder.tabFolder.setBounds(0, 0, folder.rootComposite.getSize().x, folder.rootComposite.getSize().y);

        //set positions of drop zones
        PaletteFolder.getDropZoneNorthOf(folder).setBounds(0, 0, folder.rootComposite.getSize().x, DockedPanelControlListener.BORDER_WIDTH);
        // With a 200x100 root, the east zone spans (0,98) at 200x2 along the bottom edge, the
        // south zone (0,0) at 2x100 along the left edge, and the west zone (198,0) at 2x100 along
        // the right edge.
        PaletteFolder.getDropZoneEastOf(folder).setBounds(0, folder.rootComposite.getSize().y - DockedPanelControlListener.BORDER_WIDTH, folder.rootComposite.getSize().x, DockedPanelControlListener.BORDER_WIDTH);
        PaletteFolder.getDropZoneSouthOf(folder).setBounds(0, 0, DockedPanelControlListener.BORDER_WIDTH, folder.rootComposite.getSize().y);
        PaletteFolder.getDropZoneWestOf(folder).setBounds(folder.rootComposite.getSize().x - DockedPanelControlListener.BORDER_WIDTH, 0, DockedPanelControlListener.BORDER_WIDTH, folder.rootComposite.getSize().y);
        // The overlay covers only the tab strip, two pixels taller than the tab height.
        PaletteFolder.getPaintOverlay(folder).setBounds(0, 0, folder.rootComposite.getSize().x, folder.tabFolder.getTabHeight() + 2);

    }

    // Ignore all
    public void controlMoved(ControlEvent e) {

    }
}
