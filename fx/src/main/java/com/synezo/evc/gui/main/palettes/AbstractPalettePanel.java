/*
 * Keeps a palette panel's PaletteFolders as the items of a PaletteSash, a drop-aware sash pane.
 * The folder list, indexes and the empty flag are all derived from the sash's items. Adding or
 * inserting a folder sets the folder's back-reference to this panel and refreshes emptyProperty. A
 * dragged folder is published through PaletteManager.draggedFolder. When it is dropped on a sash,
 * dropAt removes it from its old panel, places it in this one and clears that shared field.
 * removeFolder also tells the PaletteManager to forget the folder's saved state.
 */
package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.psashform.SashPane;
import com.synezo.pcontrols.psashform.SashSkinBase;
import com.synezo.pcontrols.psashform.draggable.DraggableSashSkin;
import com.synezo.pcontrols.psashform.draggable.DropSashPane;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;

public abstract class AbstractPalettePanel {


    /**
     * Sash pane linked to one panel through setPanel; it accepts palette folders dropped onto it.
     */
    public static class PaletteSash extends DropSashPane {

        public final static String ID = "PaletteSash";
        /**
         * Null until setPanel is called, and dropAt ignores drops while it is null.
         */
        private AbstractPalettePanel panel;
        private SashItem collapsedItem;

        public PaletteSash() {
            super();
            getStyleClass().add("PDropSashPane");
        }

        @Override
        protected SashItem getDropTarget() {
            // The drag source is the static PaletteManager.draggedFolder, shared by every sash.
            return PaletteManager.draggedFolder;
        }

        @Override
        protected void dropAt(int position, SashItem fragment) {
            if (fragment instanceof PaletteFolder && panel != null) {
                PaletteFolder _fragment = (PaletteFolder) fragment;

                // The only folder of this panel dropped on the same panel: nothing to move.
                if (_fragment.getPanel() == panel && panel.getFolders().size() == 1){
                    return;
                }

                // The folder leaves its source panel first. When source and target are the same
                // panel, the insert index applies to the list after this removal.
                _fragment.getPanel().removeFolder(_fragment);

                // A negative position appends the folder at the end.
                if (position >= 0) {
                    panel.insertFolder(_fragment, position);
                } else {
                    panel.addFolder(_fragment);
                }

                // Cleared only after a PaletteFolder has been dropped on a sash linked to a panel.
                PaletteManager.draggedFolder = null;
            }

        }

        public void setPanel(AbstractPalettePanel panel) {
            this.panel = panel;
        }

        public AbstractPalettePanel getPanel() {
            return this.panel;
        }

        /**
         * The folder folded away under the viewer while the viewer panel is collapsed vertically,
         * or null.
         */
        public SashItem getCollapsedItem() {
            return collapsedItem;
        }

        public void setCollapsedItem(SashItem collapsedItem) {
            this.collapsedItem = collapsedItem;
        }

        /**
         * Moves the first divider to the given position (0 to 1); a sash with one item has none.
         */
        public void setDividerPosition(double position) {
            if (!getDividers().isEmpty()) {
                setDividerPosition(0, position);
            }
        }

        /**
         * Returns an empty list while the parent is hidden; otherwise the dividers and edge drop
         * nodes that can take a drop. The sash must already have a parent.
         */
        @Override
        public List<Node> getSashNodes(){
            Node parent = this.getParent();
            List<Node> items = new ArrayList<>();

            if(parent.isVisible()){
                for(Node n:this.getChildren()){
                    if(n instanceof SashSkinBase.DividerNode || n instanceof DraggableSashSkin.EdgeDivider){
                        items.add(n);
                    }
                }
                return items;
            }

            return items;
        }
    }

    public enum PalettePanelState {
        HIDDEN,
        PINNED_OPEN,
        COLLAPSED,
        EXPANDED
    }

    protected List<PaletteFolder> folders;
    protected PaletteSash sash;
    protected SimpleBooleanProperty emptyProperty;
    protected PaletteManager dropTarget;
    /**
     * Starts as EXPANDED; setState only stores the value.
     */
    protected PalettePanelState state;

    public AbstractPalettePanel(PaletteManager target) {
        this.dropTarget = target;
        // The sash gets a back-reference so drops on it reach this panel.
        sash = ComponentFactory.create(PaletteSash.class);
        sash.setPanel(this);
        state = PalettePanelState.EXPANDED;
        emptyProperty = new SimpleBooleanProperty(true);
    }

    /**
     * Builds a new list on each call, keeping only PaletteFolder items in sash order. Other items
     * are skipped, so positions here can differ from indexOfFolder, which counts all sash items.
     */
    public List<PaletteFolder> getFolders() {
        ArrayList<PaletteFolder> list = new ArrayList<PaletteFolder>();

        for (SashItem f : (List<SashItem>) (List) sash.getItems()) {
            if (f instanceof PaletteFolder) {
                list.add((PaletteFolder) f);
            }
        }

        return list;
    }

    public void addFolder(PaletteFolder folder) {
        sash.addItem(folder);
        folder.setPanel(this);
        updateEmpty();
    }

    public void insertFolder(PaletteFolder folder, int index) {
        sash.addItemAt(folder, index);
        folder.setPanel(this);
        updateEmpty();
    }

    /**
     * Adds all folders in one sash call, then links each one and updates the empty flag once.
     */
    public void addFolders(PaletteFolder... folders) {
        sash.addItems(folders);
        for (PaletteFolder folder : folders) {
            folder.setPanel(this);
        }
        updateEmpty();
    }

    /**
     * The folder's own panel reference is left as it was.
     */
    public void removeFolder(PaletteFolder folder) {
        sash.removeItem(folder);
        updateEmpty();
        this.getDropTarget().forgetFolderState(folder);
    }

    public PalettePanelState getState(){
        return this.state;
    }

    public void setState(PalettePanelState state){
        this.state = state;
    }

    /**
     * Returns -1 when the folder is not among the sash items.
     */
    public int indexOfFolder(PaletteFolder folder){
        return this.sash.getItems().indexOf(folder);
    }

    public SashPane getSash() {
        return sash;
    }

    /**
     * Unlike removeFolder, this does not ask the PaletteManager to forget the cleared folders'
     * states.
     */
    public void clear() {
        // emptyProperty is updated once the items are gone.
        this.sash.getItems().clear();
        updateEmpty();
    }

    public SimpleBooleanProperty getEmptyProperty() {
        return emptyProperty;
    }

    /**
     * Empty means the sash has no items of any kind, not only no folders.
     */
    private void updateEmpty() {
        emptyProperty.setValue(sash.getItems().isEmpty());
    }

    /**
     * @return the dropTarget
     */
    public PaletteManager getDropTarget() {
        return dropTarget;
    }

    public List<Node> getSashNodes(){
        return this.sash.getSashNodes();
    }



    /** The pane the panel shows, its sash, which the editors tag with their side (Editor.SIDE_KEY). */
    public PaletteSash getCurrentPanel() {
        // Returns the same object as getSash, typed as PaletteSash.
        return sash;
    }
}
