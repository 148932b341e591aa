package com.synezo.pcontrols.pcombo.pcombo;

import javafx.util.Pair;

/*
 * List cell for {@link PComboBox} 
 */
class PComboCell extends FontSmoothingListCell 
{
    final PComboBox box;
    /**
     * Constructor
     * @param c The {@link PComboBox} that owns the cell
     */
    PComboCell(PComboBox c) 
    {
        this.box = c;
    }

    /** {@inheritDoc} */
    @Override
    public void updateItem(Object item, boolean empty) {
        super.updateItem(item, empty);
        setDisable(false);

        if (empty) {
            // Cells are reused, so empty ones must drop the previous text.
            setText(null);
        } else {
            if(item instanceof Pair)
            {
                // The Pair's value must be a non-null Boolean; it disables the cell.
                setDisable((Boolean)((Pair)item).getValue());
            }
            setText(box.getConverter().toString(item));
        }

    }
}
