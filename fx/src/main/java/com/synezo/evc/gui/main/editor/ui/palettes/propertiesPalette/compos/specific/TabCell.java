package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.util.Pair;

import javafx.scene.control.ListCell;

/**
 * Cell that will contain each pair item in the list for the combobox.
 * 
 */
class TabCell extends ListCell<Pair< String, String > > {
	
    /** The compo this cell belongs to. */
    final TabbedBoxCompo owner;
	
    /**
     * Constructor.
     * 
     * @param tabbedBox the TabbedBoxCompo instance to which this class belongs.
     */
    TabCell( TabbedBoxCompo tabbedBox ) {
        super();
        this.owner = tabbedBox;
    }

    /** {@inheritDoc} */
    @Override
    protected void updateItem(Pair< String, String > item, boolean empty) {
        super.updateItem(item, empty);

        // Empty cells show no text. Filled cells show the title (second element) and keep the uuid
        // hidden.
        this.setText( empty ? "" : item.getSecond() );
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isItemChanged(Pair< String, String > oldItem, Pair< String, String > newItem) {
        // Equal pairs count as unchanged, and so do two nulls. A null against a non-null counts as
        // changed.
        return (oldItem != null ? !oldItem.equals(newItem) : newItem != null);
    }
}
