/*
 * Tracks the docked and floating palette panels of one editor and moves palette tabs and folders
 * between them as they are dragged, dropped, shown or hidden. Drag state lives in two static
 * fields. A drop handler reads them and then clears them, finding its target by testing the screen
 * point against the nodes from getAllNodes, floating ones first. Before a tab leaves its folder,
 * its placement is captured into savedStates under its id. restoreItem later tries those slots in
 * turn (folder, side, popup, layout) and falls back to the editor's stored layout. Most changes
 * end by asking the main frame to refresh its layout.
 */
package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorLayoutStore;
import com.synezo.evc.gui.main.editor.EditorPaletteHolder;
import com.synezo.evc.gui.main.editor.PaletteUtils;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.utils.MonitorArea;
import com.synezo.pcontrols.psashform.DragOverTarget;
import com.synezo.pcontrols.psashform.SashPane;
import com.synezo.pcontrols.psashform.SashSkinBase;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.pcontrols.psashform.draggable.DraggableSashSkin;
import com.synezo.util.Pair;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * Every list, map and the hidden set belong to one manager; only the two drag fields are static
 * and so are shared by all managers.
 */
public class PaletteManager {

    /**
     * Floating popup panels in creation order; getAllNodes lists their nodes first, so they take a
     * drop before docked panels beneath them.
     */
    protected List<PalettePopupPanel> floatingPanels = new ArrayList<>();
    /**
     * Filled by the DockablePalettePanel constructor; each entry is matched to an editor side
     * through its sash's editor_side property.
     */
    protected List<AbstractPalettePanel> dockedPanels;
    protected EditorPaletteHolder editorPane;
    /** The ids of the palettes the saved layout hides in this editor. */
    protected Set<String> hiddenPalettes = new HashSet<>();
    /**
     * Folder being dragged, or the folder that createFolder made for a dragged tab; reset to null
     * at the end of dropAt and dragOver.
     */
    public static PaletteFolder draggedFolder = null;
    /**
     * Tab being dragged on its own; dropAt reads it without a null check, so it must be set before
     * dropAt is called.
     */
    public static PalettePanelBase draggedItem = null;

    public PaletteManager(EditorPaletteHolder editorPane) {
        dockedPanels = new ArrayList<>();
        floatingPanels = new ArrayList<>();
        this.editorPane = editorPane;
    }

    public List<PalettePopupPanel> getFloatingPanels() {
        return floatingPanels;
    }

    public EditorPaletteHolder getEditorPane() {
        return editorPane;
    }

    public List<AbstractPalettePanel> getDockedPanels() {
        return dockedPanels;
    }

    /**
     * Returns the first docked panel whose sash holds the given side under the editor_side key, or
     * null when no panel is tagged with that side.
     */
    public AbstractPalettePanel getPanelForSide(Editor.SIDE side) {
        for (AbstractPalettePanel abstractPalettePanel : dockedPanels) {
            Object editor_side = abstractPalettePanel.getSash().getProperties().get("editor_side");
            if (editor_side instanceof Editor.SIDE) {
                Editor.SIDE side1 = (Editor.SIDE) editor_side;
                if (side1.equals(side)) {
                    return abstractPalettePanel;
                }
            }
        }
        return null;
    }

    /**
     * Maps each folder placed in a floating panel to that panel, so a later drag can move its
     * window; dropFolders removes the entries of folders it docks.
     */
    private HashMap<PaletteFolder, PalettePopupPanel> folderToPanel = new HashMap<>();
    /**
     * Last captured placement of each removed tab, keyed by its id2; a newer capture for the same
     * id replaces the older one.
     */
    private HashMap<String, PalettePlacement> savedStates = new HashMap<>();

    /**
     * Floats the folder at the given point with its current width and height; a null folder is
     * ignored.
     */
    public void placeFolder(PaletteFolder container, double x, double y) {
        if (container != null) {
            addFloatingFolder(container, x, y, container.getWidth(), container.getHeight());
        }
    }

    public void addFloatingPanel(List<PaletteFolder> containers, Double x, Double y, Double x1, Double y1, boolean open) {
        addFloatingPanel(containers, x, y, x1, y1, new ArrayList<>(), null, open);
    }

    /**
     * Builds one popup holding all the given folders and anchors it to the monitor area. It shows
     * the popup only when open is set, then registers it and maps each folder to it. A null or
     * empty list creates nothing.
     */
    public void addFloatingPanel(List<PaletteFolder> containers, Double x, Double y, Double x1, Double y1, List<Pair<MonitorArea, Position>> paletteList, MonitorArea location, boolean open) {
        if (containers == null || containers.isEmpty()) {
            return;
        }
        PalettePopupPanel floating = new PalettePopupPanel(this, x, y, x1, y1, containers);
        floating.addPalettePairs(paletteList);
        floating.setAnchor(location);
        if (open) {
            floating.show();
        }
        floatingPanels.add(floating);
        containers.forEach(it -> folderToPanel.put(it, floating));
    }

    public void addFloatingFolder(PaletteFolder folder, double x, double y, double width, double height) {
        if (folder == null) {
            return;
        }
        // Arrays.asList gives a fixed-size one-element list; the popup made from it is always
        // opened.
        List<PaletteFolder> folders = Arrays.asList(folder);
        addFloatingPanel(folders, x, y, width, height, true);
    }

    /**
     * Captures each tab's placement before anything else, while the tabs still sit in their
     * folders, so captureState can read their indexes.
     */
    public void removeFloatingPanel(PalettePopupPanel p) {
        floatingPanels.remove(p);
        for (PaletteFolder folder : p.getFolders()) {
            for (PalettePanelBase palettePanelBase : folder.getTabs()) {
                PalettePlacement capturedState = captureState(palettePanelBase);
                if (capturedState != null) {
                    savedStates.put(palettePanelBase.getId2(), capturedState);
                }
                palettePanelBase.onActivate();
            }
        }
        // Every saved folder slot is then cleared, not only this panel's, and popup slots pointing
        // at this panel lose their panel pair. A later restore therefore falls through to side or
        // layout data.
        savedStates.forEach((k, v) -> {
            if (v != null) {
                if (v.folderSlot != null) {
                    v.folderSlot = null;
                }
                if (v.popupData != null && v.popupData.item != null && v.popupData.item.first.equals(p)) {
                    v.popupData.item = null;
                }
            }
        });
        Application.instance.getMainFrameController().refreshLayout();
    }

    public void addDockedPanel(DockablePalettePanel p) {
        dockedPanels.add(p);
    }

    public void removeDockedPanel(DockablePalettePanel p) {
        dockedPanels.remove(p);
    }

    /**
     * Collects drop candidates in a fixed order: floating panels' sash nodes, then docked panels',
     * then the editor pane's extra nodes. Callers stop at the first node under the point, so this
     * order decides which of two overlapping nodes takes a drop.
     */
    public List<Node> getAllNodes() {
        List<Node> list = new ArrayList<>();
        for (PalettePopupPanel floatingPanel : floatingPanels) {
            list.addAll(floatingPanel.getSashNodes());
        }

        for (AbstractPalettePanel abstractPalettePanel : dockedPanels) {
            list.addAll(abstractPalettePanel.getSashNodes());
        }

        List<Node> extraNodes = getEditorPane().getExtraNodes();
        list.addAll(extraNodes);
        return list;
    }

    /**
     * Only nodes that implement DragOverTarget show a drag highlight; any other node is ignored
     * here and in unhighlightNode.
     */
    public void highlightNode(Node hoverNode) {
        if (hoverNode instanceof DragOverTarget) {
            ((DragOverTarget) hoverNode).setDragOver(true);
        }
    }

    public void unhighlightNode(Node node) {
        if (node instanceof DragOverTarget) {
            ((DragOverTarget) node).setDragOver(false);
        }
    }

    /**
     * Returns true when dropping the folder on this node would leave it where it already is, so
     * callers skip the drop. On a folder this means the folder itself. On a divider of the
     * folder's own sash it can hold only for a one-tab folder whose drop index, shifted for its
     * own removal, equals its current index.
     */
    public boolean isDropTarget(Node hoverNode, PaletteFolder panelEx) {
        boolean result = false;
        int draggedIndex = panelEx.getPanel().indexOfFolder(panelEx);
        if (hoverNode instanceof PaletteFolder) {
            result = (hoverNode == panelEx);
        } else if (hoverNode instanceof SashSkinBase.DividerNode || hoverNode instanceof DraggableSashSkin.EdgeDivider) {
            if (hoverNode.getParent() instanceof AbstractPalettePanel.PaletteSash) {
                AbstractPalettePanel.PaletteSash sash = (AbstractPalettePanel.PaletteSash) hoverNode.getParent();
                if (panelEx.getPanel() == sash.getPanel()) {
                    if (panelEx.getTabs().size() == 1) {
                        // Example: the folder is at index 2 and the hovered divider gives 3. Since
                        // 3 is above 2 it becomes 2 once the folder's own slot is counted out,
                        // which equals 2, so the drop is a no-op. A drop index of -1 stands for
                        // the end of the sash.
                        int targetIndex = sash.getDropIndex(hoverNode);
                        if (targetIndex == -1) {
                            targetIndex = sash.getDividers().size() + 1;
                        }
                        if (targetIndex > draggedIndex) {
                            targetIndex--;
                        }
                        result = (targetIndex == draggedIndex);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ends a drag of a single tab: the screen point picks the target, while x and y place a new or
     * moved floating panel.
     */
    public void dropAt(Point2D point, double x, double y) {
        // Folder the tab sat in when the drag ended, captured before any drop moves the tab; its
        // size is given to a new floating folder.
        PaletteFolder draggedFolder = PaletteManager.draggedItem.getCurrentPanel();
        boolean isHovering = false;
        List<Node> all = getAllNodes();
        boolean droppedFolder = false;
        Point2D screenPoint = point;
        // Only the first node containing the point is tried as a target, but every node is
        // unhighlighted.
        for (Node hoverNode : all) {
            if (!isHovering) // avoid duplicates
            {
                Bounds bounds = hoverNode.getBoundsInLocal();
                Bounds screenBounds = hoverNode.localToScreen(bounds);
                if (screenBounds.contains(screenPoint)) {
                    isHovering = true;

                    if (!isDropTarget(hoverNode, PaletteManager.draggedItem.getCurrentPanel())) {
                        applyDropOnNode(hoverNode);
                        droppedFolder = true;
                    }
                }
            }
            unhighlightNode(hoverNode);
        }
        // A new floating folder is made only when no drop was applied and either no node was hit
        // while the tab is unlocked, or its folder still holds more than one tab. Otherwise a miss
        // just moves the floating panel of the tab's folder.
        if ((!isHovering && !PaletteManager.draggedItem.isLocked() || PaletteManager.draggedItem.getCurrentPanel().getTabs().size() > 1) && !droppedFolder) {
            //Move the item into a new floating folder, then set it locked and the folder collapsed.
            addFloatingFolder(createFolder(), x, y, draggedFolder.getWidth(), draggedFolder.getHeight());
            // Here getCurrentPanel returns the folder that createFolder made, not the one captured
            // at the start.
            PaletteManager.draggedItem.setLocked(true);
            PaletteManager.draggedItem.getCurrentPanel().setCollapsed(true);
        } else if (!isHovering) {
            setFloatingPosition(x, y, PaletteManager.draggedItem.getCurrentPanel());
        }
        // Both drag fields are cleared before the refresh, so the next drag starts with no
        // leftover state.
        PaletteManager.draggedFolder = null;
        PaletteManager.draggedItem = null;
        Application.instance.getMainFrameController().refreshLayout();
    }

    /**
     * Ends a drag of a whole folder: it applies the drop on the first node under the point, or
     * floats the folder on a miss. When no folder is being dragged or it has no panel, the nodes
     * are only unhighlighted.
     */
    public void dragOver(Point2D point, double x, double y) {
        boolean isHovering = false;
        if (PaletteManager.draggedFolder != null && PaletteManager.draggedFolder.getPanel() != null) {

            List<Node> all = getAllNodes();
            for (Node hoverNode : all) {
                if (!isHovering) // avoid duplicates
                {
                    Bounds bounds = hoverNode.getBoundsInLocal();
                    Bounds screenBounds = hoverNode.localToScreen(bounds);
                    if (screenBounds.contains(point)) {
                        isHovering = true;
                        if (!isDropTarget(hoverNode, PaletteManager.draggedFolder)) {
                            applyDropOnNode(hoverNode);
                        }
                    }
                }
                unhighlightNode(hoverNode);
            }
            if (!isHovering) {

                //Remove this folder from the sash and set it alone in a floating panel with only that folder.
                if (!PaletteManager.draggedFolder.isCollapsed()) {
                    placeFolder(PaletteManager.draggedFolder, x, y);
                    PaletteManager.draggedFolder.setCollapsed(true);
                } else {
                    // A collapsed folder is already floating, so only its popup moves, found
                    // through folderToPanel.
                    setFloatingPosition(x, y, PaletteManager.draggedFolder);
                }
            }
        } else {
            List<Node> all = getAllNodes();
            for (Node hoverNode : all) {
                unhighlightNode(hoverNode);
            }
        }

        PaletteManager.draggedFolder = null;
        PaletteManager.draggedItem = null;

        Application.instance.getMainFrameController().refreshLayout();
    }

    /**
     * Does nothing for a folder that was never placed in a floating panel or has since been
     * docked.
     */
    private void setFloatingPosition(double x, double y, PaletteFolder folder) {
        if (folderToPanel.containsKey(folder)) {
            folderToPanel.get(folder).setPosition(x, y);
        }
    }

    /**
     * Docks a list of floating folders at the divider or empty side region under the point. Only
     * the first matching node is used, and nothing moves if no such node contains the point.
     */
    public void dropFolders(Point2D point, List<PaletteFolder> folders) {
        List<Node> all = getAllNodes();
        for (Node hoverNode : all) {
            unhighlightNode(hoverNode);
            Bounds bounds = hoverNode.getBoundsInLocal();
            Bounds screenBounds = hoverNode.localToScreen(bounds);

            if ((hoverNode instanceof SashSkinBase.DividerNode || hoverNode instanceof DraggableSashSkin.EdgeDivider) && hoverNode.getParent() instanceof AbstractPalettePanel.PaletteSash) {

                if (screenBounds.contains(point)) {
                    AbstractPalettePanel.PaletteSash sash = (AbstractPalettePanel.PaletteSash) hoverNode.getParent();
                    int targetIndex = sash.getDropIndex(hoverNode);
                    for (int i = 0; i < folders.size(); i++) {
                        // A non-negative drop index grows by i, so the folders land side by side
                        // in list order: index 1 gives 1, 2, 3. An index of -1 stays -1, so each
                        // folder is appended in turn, which also keeps the order.
                        insertFolder(folders.get(i), sash.getPanel(), targetIndex >= 0 ? targetIndex + i : targetIndex);
                    }
                    folders.forEach(it -> {
                        it.setCollapsed(false);
                        folderToPanel.remove(it);
                        it.getTabs().forEach(item -> item.setLocked(false));
                    });
                    break;
                }
            } else if (hoverNode instanceof CollapsableSashPane.EmptySideRegion) {
                if (screenBounds.contains(point)) {
                    // Folders are offered to the region from last to first.
                    for (int i = folders.size() - 1; i >= 0; i--) {
                        PaletteFolder it = folders.get(i);
                        editorPane.acceptsNode((CollapsableSashPane.EmptySideRegion) hoverNode, it);
                    }
                    // Docked folders are expanded, removed from folderToPanel and have their tabs
                    // unlocked.
                    folders.forEach(it -> {
                        it.setCollapsed(false);
                        folderToPanel.remove(it);
                        it.getTabs().forEach(item -> item.setLocked(false));
                    });
                    break;
                }
            }
        }
        Application.instance.getMainFrameController().refreshLayout();
    }

    /**
     * Moves the dragged tab or folder into the node. Onto a folder it merges tabs; onto a sash
     * divider it inserts a folder at the divider's index; onto an empty side region it hands the
     * folder to the editor pane. Dragged tabs are unlocked and the dragged folder expanded whether
     * or not the node matched.
     */
    private boolean applyDropOnNode(Node node) {
        boolean isHoverAcceptable = false;

        if (PaletteManager.draggedFolder != null || PaletteManager.draggedItem != null) {
            if (node instanceof PaletteFolder) {
                if (PaletteManager.draggedItem != null) {
                    // A dragged tab takes precedence over a dragged folder when both are set.
                    moveItem(PaletteManager.draggedItem, (PaletteFolder) node);
                } else {
                    moveItems(PaletteManager.draggedFolder, (PaletteFolder) node);
                }
                isHoverAcceptable = true;
            } else if ((node instanceof SashSkinBase.DividerNode || node instanceof DraggableSashSkin.EdgeDivider) && node.getParent() instanceof AbstractPalettePanel.PaletteSash) {
                AbstractPalettePanel.PaletteSash sash = (AbstractPalettePanel.PaletteSash) node.getParent();
                int targetIndex = sash.getDropIndex(node);
                PaletteFolder paletteFolder = PaletteManager.draggedFolder;
                if (PaletteManager.draggedItem != null) {
                    // A lone tab gets its own new folder, which createFolder also stores in
                    // draggedFolder.
                    paletteFolder = createFolder();
                }
                insertFolder(paletteFolder, sash.getPanel(), targetIndex);
                isHoverAcceptable = true;
            } else if (node instanceof CollapsableSashPane.EmptySideRegion) {
                if (PaletteManager.draggedItem != null) {
                    // The return value is not needed: createFolder has set draggedFolder to the
                    // new folder, and acceptsNode receives that folder.
                    createFolder();
                }
                isHoverAcceptable = editorPane.acceptsNode((CollapsableSashPane.EmptySideRegion) node, PaletteManager.draggedFolder);
            }
        }
        if (PaletteManager.draggedItem != null) {
            PaletteManager.draggedItem.setLocked(false);
        }

        if (PaletteManager.draggedFolder != null) {
            for (PalettePanelBase item : PaletteManager.draggedFolder.getTabs()) {
                item.setLocked(false);
            }
            PaletteManager.draggedFolder.setCollapsed(false);
        }

        if (PaletteManager.draggedItem != null) {
            // The panel searched comes from draggedFolder when it is set, which after createFolder
            // is the tab's new folder.
            selectItemInPanel(PaletteManager.draggedFolder != null ? PaletteManager.draggedFolder.getPanel() : PaletteManager.draggedItem.getCurrentPanel().getPanel(), PaletteManager.draggedItem.getId2());
        }

        return isHoverAcceptable;
    }

    /**
     * Makes an empty folder, records it as draggedFolder and moves draggedItem into it.
     * draggedItem must be set, since moveItem reads its current folder.
     */
    public PaletteFolder createFolder() {
        PaletteFolder folder = ComponentFactory.create(PaletteFolder.class);
        PaletteManager.draggedFolder = folder;
        moveItem(PaletteManager.draggedItem, folder);
        return folder;
    }

    /**
     * Detaches the folder from any panel it is in, then inserts it at targetIndex in the given
     * panel, or appends it when the index is negative.
     */
    public void insertFolder(PaletteFolder panelEx, AbstractPalettePanel sash, int targetIndex) {
        if (panelEx.getPanel() != null) {
            panelEx.getPanel().removeFolder(panelEx);
        }
        if (targetIndex >= 0) {
            sash.insertFolder(panelEx, targetIndex);
        } else {
            sash.addFolder(panelEx);
        }
    }

    public void moveItems(PaletteFolder oldFolder, PaletteFolder newFolder) {
        // The list is copied because moveItem removes each tab from oldFolder, which would change
        // the list while it is being iterated.
        List<PalettePanelBase> tabs = new ArrayList<>(oldFolder.getTabs());
        for (PalettePanelBase tab : tabs) {
            moveItem(tab, newFolder);
        }
    }

    /**
     * Detaches the tab passed as newFolder from its current folder and appends it to the folder
     * passed as oldFolder.
     */
    public void moveItem(PalettePanelBase newFolder, PaletteFolder oldFolder) {
        newFolder.getCurrentPanel().removeTab(newFolder);
        oldFolder.addTab(newFolder);
    }

    /**
     * State is captured before removal because captureState needs the tab's folder and index; a
     * null tab or one with no folder is ignored.
     */
    public void removeItem(PalettePanelBase tab) {
        if (tab != null && tab.getCurrentPanel() != null) {
            PalettePlacement capturedState = captureState(tab);
            if (capturedState != null) {
                savedStates.put(tab.getId2(), capturedState);
            }

            tab.getCurrentPanel().removeTab(tab);
        }
    }

    /**
     * Lists the tabs of docked panels first, then those of floating panels, each in folder and tab
     * order.
     */
    public List<PalettePanelBase> getAllItems() {
        List<PalettePanelBase> list = new ArrayList<>();
        for (AbstractPalettePanel dockedPanel : dockedPanels) {
            for (PaletteFolder paletteFolder : dockedPanel.getFolders()) {
                for (PalettePanelBase tab : paletteFolder.getTabs()) {
                    list.add(tab);
                }
            }
        }

        for (PalettePopupPanel floatingPanel : floatingPanels) {
            for (PaletteFolder paletteFolder : floatingPanel.getFolders()) {
                for (PalettePanelBase tab : paletteFolder.getTabs()) {
                    list.add(tab);
                }
            }
        }

        return list;
    }

    /**
     * Returns the first tab whose id2 equals the id, or null; the full tab list is rebuilt on
     * every call.
     */
    public PalettePanelBase findItem(String id2) {
        List<PalettePanelBase> allItems = getAllItems();
        for (PalettePanelBase allItem : allItems) {
            if (allItem.getId2().equals(id2)) {
                return allItem;
            }
        }
        return null;
    }

    /** Records a palette the saved layout hides in this editor. */
    public void addHiddenPalette(PalettePanelBase item) {
        hiddenPalettes.add(item.getId2());
    }

    /** Records that the palette is shown again in this editor. */
    public void addPalette(PalettesEnum palette) {
        hiddenPalettes.remove(palette.getId());
    }

    /**
     * A null result means the palette has no tab in this manager's panels.
     */
    public PalettePanelBase getItemFor(PalettesEnum palettes) {
        return findItem(palettes.getId());
    }

    /**
     * Reopens every floating panel, calling ensurePopup before show; resetFloatingPanels hides
     * them again without removing them from the list.
     */
    public void refreshPanels() {
        List<PalettePopupPanel> floatingPanels = getFloatingPanels();
        for (PalettePopupPanel floatingPanel : floatingPanels) {
            floatingPanel.ensurePopup();
            floatingPanel.show();
        }
    }

    public void resetFloatingPanels() {
        List<PalettePopupPanel> floatingPanels = getFloatingPanels();
        for (PalettePopupPanel floatingPanel : floatingPanels) {
            floatingPanel.hide();
        }
    }

    /**
     * Checks the editor that the application reports as current, not this manager's own pane, and
     * also requires the palette's tab to be present here.
     */
    public boolean isShown(PalettesEnum palette) {
        Editor activeEditor = Application.instance.getEditorManager().getCurrentEditor();
        return palette.getListEditors().contains(activeEditor.getEditorType()) && getItemFor(palette) != null;
    }

    /**
     * Returns false when the editor type does not allow the palette or the palette cannot be
     * created. Otherwise it adds the palette, or selects its existing tab, and returns true.
     */
    public boolean showPalette(PalettesEnum palette, Editor editorPane) {
        if (!palette.getListEditors().contains(editorPane.getEditorType())) {
            return false;
        }
        if (getItemFor(palette) == null) {
            PalettePanelBase paletteFolder = PaletteUtils.createPalette(palette);
            if (paletteFolder == null) {
                return false;
            }
            // The new tab goes back to its last captured placement, if any, and restoreItem falls
            // back to the editor's stored layout.
            restoreItem(paletteFolder, getSavedState(palette.getId()), false);
            editorPane.onPaletteEnter(paletteFolder);
            editorPane.onHide();
            paletteFolder.onModelChanged(EditorContext.getProjectModel());
            addPalette(palette);
            // The saved state is dropped only after use, so the next hide captures a fresh one.
            forgetSavedState(palette.getId());
            AppLoggers.prototyperLogger.info("SHOW PALETTE: " + paletteFolder.getTitle2());
        } else {
            // already added, just select it
            selectPaletteInPanels(palette);
        }

        Application.instance.getMainFrameController().refreshLayout();
        return true;
    }

    /**
     * Each docked and floating panel selects the palette's tab if it holds it, and reveals a
     * collapsed side when it does.
     */
    public void selectPaletteInPanels(PalettesEnum palette) {
        dockedPanels.forEach(it -> selectItemInPanel(it, palette.getId()));
        floatingPanels.forEach(it -> selectItemInPanel(it, palette.getId()));
    }

    /**
     * Selects the first tab with this id in the panel, reveals the panel and returns true; returns
     * false when the panel lacks it.
     */
    protected boolean selectItemInPanel(AbstractPalettePanel panel, String id) {
        List<PaletteFolder> folders = panel.getFolders();
        for (PaletteFolder folder : folders) {
            List<PalettePanelBase> tabs = folder.getTabs();
            for (PalettePanelBase tab : tabs) {
                if (tab.getId2().equals(id)) {
                    folder.tabPane.getSelectionModel().select(tab.getTab());
                    revealPanel(panel);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expands the left or right split side when this panel is that side's docked panel and the
     * side is collapsed, passing the side's width truncated to int. A layout is requested in every
     * case.
     */
    private void revealPanel(AbstractPalettePanel panel) {
        if (panel.equals(getPanelForSide(Editor.SIDE.LEFT)) && editorPane.getSplitPane().isLeftCollapsed()) {
            editorPane.getSplitPane().triggerLeftButton((int) editorPane.getSplitPane().getLeftWidth());
        } else if (panel.equals(getPanelForSide(Editor.SIDE.RIGHT)) && editorPane.getSplitPane().isRightCollapsed()) {
            editorPane.getSplitPane().triggerRightButton((int) editorPane.getSplitPane().getRightWidth());
        }
        editorPane.getSplitPane().requestLayout();
    }

    /**
     * Records where a tab sits: its folder and tab index, and the folder's sash index when its
     * panel is tagged with a side. For a popup it also records the panel, the tab ids of each
     * folder and the window's position and size. Returns null when the tab is not found in its
     * folder; the tab must have a current folder.
     */
    private PalettePlacement captureState(PalettePanelBase item) {
        int index = item.getCurrentPanel().indexOfTab(item);
        if (index >= 0) {
            Pair<Editor.SIDE, Integer> sidePair = null;
            PaletteData paletteData = null;
            Pair<PaletteFolder, Integer> folderPair = null;
            // The folder's ratio is saved as the weight given to a recreated folder on restore.
            double lastWeight = item.getCurrentPanel().getRatio();
            folderPair = new Pair<>(item.getCurrentPanel(), index);
            if (item.getCurrentPanel().getPanel() != null) {
                Object editor_side = item.getCurrentPanel().getPanel().getSash().getProperties().get("editor_side");
                if (editor_side instanceof Editor.SIDE) {
                    Editor.SIDE side = (Editor.SIDE) editor_side;
                    Integer index1 = item.getCurrentPanel().getPanel().getSash().getItems().indexOf(item.getCurrentPanel());
                    if (index1 >= 0) {
                        sidePair = new Pair<>(side, index1);
                    }
                }
                if (item.getCurrentPanel().getPanel() instanceof PalettePopupPanel) {
                    PalettePopupPanel popup = (PalettePopupPanel) item.getCurrentPanel().getPanel();
                    Pair<PalettePopupPanel, Integer> popupPair = null;
                    Integer index1 = item.getCurrentPanel().getPanel().getSash().getItems().indexOf(item.getCurrentPanel());
                    if (index1 >= 0) {
                        popupPair = new Pair<>(popup, index1);
                    }
                    List<List<String>> idsPerFolder = getItemIdsPerFolder(popup);
                    Position position = new Position(popup.getWindow().getX(), popup.getWindow().getY());
                    // The saved size is the window's width less 4 and its height less 46, for
                    // example 296 by 354 for a 300 by 400 window; restoreItemByLayout passes it to
                    // addFloatingFolder.
                    Size size = new Size(popup.getWindow().getWidth() - 4, (popup.getWindow().getHeight() - 16) - 30);
                    paletteData = new PaletteData(popupPair, idsPerFolder, position, size);
                }
            }
            return new PalettePlacement(folderPair, sidePair, paletteData, lastWeight);
        }
        return null;
    }

    /**
     * Builds one list of tab ids per folder, in folder order; restoreItemByLayout uses these lists
     * to find sibling tabs.
     */
    private List<List<String>> getItemIdsPerFolder(PalettePopupPanel popup) {
        List<List<String>> list = new ArrayList<>();
        for (PaletteFolder folder : popup.getFolders()) {
            List<String> ids = new ArrayList<>();
            for (PalettePanelBase tab : folder.getTabs()) {
                ids.add(tab.getId2());
            }
            list.add(ids);
        }
        return list;
    }

    /**
     * Clears the folder slot of every saved state that points at this folder, so a restore moves
     * on to its side, popup or layout data.
     */
    public void forgetFolderState(PaletteFolder folder) {
        savedStates.forEach((k, v) -> {
            if (v != null) {
                if (v.folderSlot != null && v.folderSlot.first.equals(folder)) {
                    v.folderSlot = null;
                }
            }
        });
    }

    public PalettePlacement getSavedState(String id) {
        return savedStates.get(id);
    }

    public void clearSavedStates() {
        savedStates.clear();
    }

    public void forgetSavedState(String id) {
        savedStates.remove(id);
    }

    /**
     * Tries each saved slot in order and stops at the first that works: the old folder, then the
     * old side with its folder index, then the old popup, then the popup layout. If all fail and
     * isDefault is false, it retries once with the placement stored for the editor, passing true
     * so the recursion ends there. A null state goes straight to that retry.
     */
    public void restoreItem(PalettePanelBase item, PalettePlacement savedState, boolean isDefault) {
        boolean restored = false;
        if (savedState != null) {
            Pair<PaletteFolder, Integer> folderSlot = savedState.folderSlot;
            if (folderSlot != null) {
                restored = insertItemInFolder(item, folderSlot.first, folderSlot.second);
            }
            Pair<Editor.SIDE, Integer> sideSlot = savedState.sideSlot;
            if (!restored && sideSlot != null) {
                restored = restoreItemToSide(item, sideSlot.first, sideSlot.second, savedState.weight);
            }
            PaletteData panelSlot = savedState.popupData;
            if (!restored && panelSlot != null) {
                if (panelSlot.item != null) {
                    restored = restoreItemToPanel(item, panelSlot.item.first, panelSlot.item.second, savedState.weight);
                }
                if (!restored && panelSlot.messageLists != null) {
                    restored = restoreItemByLayout(item, panelSlot.messageLists, panelSlot.menuContext, panelSlot.menuSize, savedState.weight);
                }
            }
        }
        if (!restored && !isDefault && getEditorPane() instanceof Editor) {
            PalettePlacement placement = EditorLayoutStore.findPalettePlacement(item.getId2(), (Editor) getEditorPane());
            restoreItem(item, placement, true);
        }
    }

    /**
     * Succeeds only while the folder still sits in a docked or floating panel of this manager. An
     * index at or past the tab count appends, and a negative one is clamped to 0: with 3 tabs,
     * index 5 appends and -1 inserts first.
     */
    public boolean insertItemInFolder(PalettePanelBase item, PaletteFolder folder, int index) {
        for (AbstractPalettePanel abstractPanel : dockedPanels) {
            List<PaletteFolder> folders = abstractPanel.getFolders();
            for (PaletteFolder paletteFolder : folders) {
                if (folder.equals(paletteFolder)) {
                    if (folder.getTabs().size() <= index) {
                        folder.addTab(item);
                    } else {
                        folder.insertTab(item, Math.max(0, index));
                    }
                    return true;
                }
            }
        }

        for (PalettePopupPanel popup : this.floatingPanels) {
            List<PaletteFolder> folders = popup.getFolders();
            for (PaletteFolder paletteFolder : folders) {
                if (folder.equals(paletteFolder)) {
                    if (folder.getTabs().size() <= index) {
                        folder.addTab(item);
                    } else {
                        folder.insertTab(item, Math.max(0, index));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when no docked panel is tagged with the saved side.
     */
    public boolean restoreItemToSide(PalettePanelBase item, Editor.SIDE sideSaved, int index, double weight) {
        AbstractPalettePanel sidePanel = getPanelForSide(sideSaved);
        return restoreItemToPanel(item, sidePanel, index, weight);
    }

    /**
     * Always returns true once the panel exists. An empty sash gets a new folder, and an index
     * within range adds the tab to that folder. Out of range, a ViewerPalette with one folder or
     * an index equal to the folder count gets a new folder; anything else joins the last folder.
     * With 2 folders, index 2 makes a third folder, while 5 or -1 add the tab to folder 1.
     */
    public boolean restoreItemToPanel(PalettePanelBase item, AbstractPalettePanel panel, int index, double weight) {
        if (panel == null) {
            return false;
        }
        SashPane sash = panel.getSash();
        if (sash.getItems().isEmpty()) {
            addItemInNewFolder(item, panel, weight);
        } else {
            if (index >= sash.getItems().size() || index < 0) {
                if (panel instanceof ViewerPalette && (sash.getItems().size() == 1)) {
                    addItemInNewFolder(item, panel, weight);
                } else if (sash.getItems().size() == index) { // place in a new folder
                    addItemInNewFolder(item, panel, weight);
                } else {
                    PaletteFolder folder = (PaletteFolder) sash.getItems().get(sash.getItems().size() - 1);
                    folder.addTab(item);
                }
            } else {
                PaletteFolder folder = (PaletteFolder) sash.getItems().get(index);
                folder.addTab(item);
            }
        }
        return true;
    }

    /**
     * Rebuilds a popup placement from saved tab-id lists: the list holding this tab's id supplies
     * its siblings, and the other lists supply the other tabs of that popup.
     */
    public boolean restoreItemByLayout(PalettePanelBase itemId, List<List<String>> messageLists, Position position, Size size, double weight) {
        List<String> allIds = new ArrayList<>();
        List<String> savedIds = new ArrayList<>();
        String id2 = itemId.getId2();
        for (List<String> anMessageLists : messageLists) {
            if (anMessageLists.contains(id2)) {
                allIds.addAll(anMessageLists);
            } else {
                savedIds.addAll(anMessageLists);
            }
        }
        // A sibling that is now in a floating panel takes the tab as the last tab of its folder.
        for (String allId : allIds) {
            PalettePanelBase item = findItem(allId);
            if (item != null && item.getCurrentPanel() != null) {
                if (item.getCurrentPanel().getPanel() instanceof PalettePopupPanel) {
                    insertItemInFolder(itemId, item.getCurrentPanel(), item.getCurrentPanel().getTabs().size());
                    return true;
                }
            }
        }
        // Failing that, another tab of the old popup that is still floating gets the tab in a new
        // folder of its panel.
        for (String allId : savedIds) {
            PalettePanelBase item = findItem(allId);
            if (item != null && item.getCurrentPanel() != null) {
                if (item.getCurrentPanel().getPanel() instanceof PalettePopupPanel) {
                    addItemInNewFolder(itemId, item.getCurrentPanel().getPanel(), weight);
                    return true;
                }
            }
        }
        // As a last resort a new floating folder opens at the saved position and size; if either
        // is missing, nothing is restored.
        if (position != null && size != null) {
            PaletteFolder folder = PaletteUtils.createPaletteFolder("palette_folder");
            folder.addTab(itemId);
            addFloatingFolder(folder, position.x, position.y, size.width, size.height);
            return true;
        }
        return false;
    }

    /**
     * Wraps the tab in a new folder appended to the panel.
     */
    private void addItemInNewFolder(PalettePanelBase item, AbstractPalettePanel panel, double weight) {
        PaletteFolder newFolder = PaletteUtils.createPaletteFolder("palette_folder");
        newFolder.addTab(item);
        panel.addFolder(newFolder);
        // The folder takes the saved weight as its share of the panel's sash.
        panel.getSash().setItemRatio(newFolder, weight);
    }

    /**
     * Runs in this order: onActivate, then removal, which captures the placement while the tab
     * still sits in its folder, then the editor's exit hook, logging and a layout refresh.
     */
    public void hidePalette(PalettePanelBase item, Editor editor) {
        item.onActivate();
        removeItem(item);
        editor.onPaletteExit(item);
        AppLoggers.prototyperLogger.info("HIDE PALETTE: " + item.getTitle2());
        Application.instance.getMainFrameController().refreshLayout();
    }
}
