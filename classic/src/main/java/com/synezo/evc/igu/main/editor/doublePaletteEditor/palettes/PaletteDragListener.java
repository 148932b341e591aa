/*
 * Handles drag-and-drop over one palette folder, splitting the target into a tab strip and a
 * bottom area according to the TabPlacement decoded from the drag index. A palette from this same
 * folder entering the tab strip starts a reorder: the visible tabs are copied, painted into the
 * folder's drag image through a GC, and a DragMoveListener is attached with the start mouse x. Any
 * other source over the tabs shows the side zones and is dropped into the folder. The bottom area
 * forwards enter, move and drop to the folder's owner. The tab list, GC and move listener are
 * shared with that move listener through the static accessors, and onDrop tears them down.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class PaletteDragListener implements DndListener {

	/**
	 * Last area entered; onMove branches on it.
	 */
	private TabPlacement dragArea;
	/**
	 * Once true, tab-strip events treat even a palette from this folder like a foreign source; it
	 * is set by entering a non-tab area or by onMove, and cleared only by onDrop.
	 */
	private boolean tabDragging;
	private MouseMoveListener moveListener;
	/**
	 * Read and written only through the static accessors.
	 */
	private int dropIndex;
	/**
	 * Snapshot of the visible tabs taken in onEnter; onDrop applies this list to the folder
	 * through replaceTabs.
	 */
	private List<BasePalette> tabs;
	/**
	 * Draws into the folder's drag image; disposed on drop, on each re-entry, and when onMove ends
	 * the overlay.
	 */
	private GC dragGc;

	final PaletteFolder owner;

	PaletteDragListener(PaletteFolder paletteFolder) {
		this.owner = paletteFolder;
		dragArea = TabPlacement.OTHER;
		tabDragging = false;
		dropIndex = 0;
		tabs = new ArrayList<BasePalette>();
	}

	private void disposeGc() {
		// The null and disposed checks make repeated calls harmless, since the field is not
		// cleared after disposal.
		if (dragGc != null && !dragGc.isDisposed()) {
			dragGc.dispose();
		}
	}

	@Override
	public void onDrop(DragInfo info) {
		TabPlacement type = TabPlacement.fromValue(info.getIndex());
		if (type == TabPlacement.TAB) {
			// Foreign palettes, floating panels, and drags already marked tabDragging are dropped
			// into the folder. A palette from this folder instead applies the reordered snapshot
			// and is then selected.
			if (tabDragging || info.getSource().getType() != DropTargetType.PALETTE || ((BasePalette) info.getSource()).getContainer() != owner) {
				// The new tab has been dropped over the tabs
				PaletteFolder.dropOnFolderOf(owner, info.getSource());
				PaletteFolder.setSideZonesVisibleOf(owner, false);
				owner.tabFolder.redraw();
			} else {
				owner.replaceTabs(tabs);
				((BasePalette) info.getSource()).selectTab();
			}
		} else if (type == TabPlacement.BOTTOM) {
			owner.getOwner().onDropOnPalette(info.getSource(), owner);
		}
		// Cleanup runs for every placement, including drops outside both areas.
		tabDragging = false;
		if (moveListener != null) {
			info.getTargetControl().removeMouseMoveListener(moveListener);
			moveListener = null;
		}
		PaletteFolder.getPaintOverlay(owner).setVisible(false);
		disposeGc();
	}

	@Override
	public void onMove(DragInfo info) {
		if (dragArea == TabPlacement.BOTTOM) {
			// The owner is notified on every move while the drag is over the bottom area.
			owner.getOwner().onDragEnterPalette(info.getSource(), owner);
		} else {
			// A palette from this folder moving over the tabs switches from the overlay to the
			// folder's drag controller: the move listener, overlay and GC are dropped, and
			// tabDragging keeps this from repeating.
			if (dragArea == TabPlacement.TAB && !tabDragging && info.getSource().getType() == DropTargetType.PALETTE
					&& ((BasePalette) info.getSource()).getContainer() == owner) {
				PaletteFolder.getDragControllerOf(owner).setActive(true);
				tabDragging = true;
				info.getTargetControl().removeMouseMoveListener(moveListener);
				moveListener = null;
				PaletteFolder.getPaintOverlay(owner).setVisible(false);
				disposeGc();
			}
			PaletteFolder.setSideZonesVisibleOf(owner, false);
			owner.tabFolder.redraw();
			// Floating panels turn opaque again while moving outside the bottom area, undoing
			// onEnter.
			if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
				((FloatingPanel) info.getSource()).setOpaque(true);
			}
		}
	}

	private PTabItem[] createTabItems() {
		// Tab items follow the snapshot order, which is what drawTabs paints.
		PTabItem[] ptabs = new PTabItem[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			ptabs[i] = tabs.get(i).getTabItem();
		}
		return ptabs;
	}

	@Override
	public void onEnter(DragInfo info) {
		this.dragArea = TabPlacement.fromValue(info.getIndex());
		if (this.dragArea != TabPlacement.TAB) {
			// Leaving the tab strip for any other area marks the drag so that later tab-strip
			// events take the foreign-source path.
			tabDragging = true;
		}
		if (dragArea == TabPlacement.TAB) {
			if (tabDragging || info.getSource().getType() != DropTargetType.PALETTE || ((BasePalette) info.getSource()).getContainer() != owner) {
				PaletteFolder.setSideZonesVisibleOf(owner, true);
			} else {
				PaletteFolder.getDragControllerOf(owner).setActive(false);
				// The snapshot is refreshed on every entry, so reordering always starts from the
				// folder's current visible tabs.
				tabs.clear();
				tabs.addAll(owner.getVisibleTabs());
				int mouseX = info.mouseX;
				PaletteFolder.getPaintOverlay(owner).setVisible(true);
				disposeGc();
				// The drag image is created only when missing or disposed, at the overlay's size
				// at that moment, and is then reused across drags.
				if (PaletteFolder.getDragImage(owner) == null || PaletteFolder.getDragImage(owner).isDisposed()) {
					PaletteFolder.setDragImage(owner, new Image(Display.getCurrent(), PaletteFolder.getPaintOverlay(owner).getBounds().width, PaletteFolder.getPaintOverlay(
							owner).getBounds().height));
				}
				dragGc = new GC(PaletteFolder.getDragImage(owner));
				owner.tabFolder.drawTabs(dragGc, createTabItems(), 0);
				PaletteFolder.getPaintOverlay(owner).redraw();
				// The entry mouse x and the drag info are handed to the move listener.
				moveListener = new DragMoveListener(this, mouseX, info);
				info.getTargetControl().addMouseMoveListener(moveListener);
			}
			// Floating panels are made translucent while over the tabs.
			if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
				((FloatingPanel) info.getSource()).setOpaque(false);
			}
		} else if (dragArea == TabPlacement.BOTTOM) {
			owner.getOwner().onDragLeavePalette(info.getSource(), owner);
		}
	}

	// Static accessors for the helper listeners
	static void setDropIndexOf(PaletteDragListener listener, int dropIndex) {
		listener.dropIndex = dropIndex;
	}

	static int getDropIndexOf(PaletteDragListener listener) {
		return listener.dropIndex;
	}

	static List<BasePalette> getTabsOf(PaletteDragListener listener) {
		return listener.tabs;
	}

	static void disposeGcOf(PaletteDragListener listener) {
		listener.disposeGc();
	}

	static void setDragGcOf(PaletteDragListener listener, GC dragGc) {
		listener.dragGc = dragGc;
	}

	static GC getDragGcOf(PaletteDragListener listener) {
		return listener.dragGc;
	}

	static PTabItem[] createTabItemsOf(PaletteDragListener listener) {
		return listener.createTabItems();
	}

	static PaletteFolder getOwnerOf(PaletteDragListener listener) {
		return listener.owner;
	}

}
