package com.synezo.pcontrols.ptable;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class allows adding, editing and formating data items on an SWT Table.
 * 
 */
public class OwnedTableViewer extends TableViewer {

	/** The Table owner. */
	private PTable owner;

	/**
	 * Constructs a new instance of OwnedTableViewer.
	 * @param pTable the SWT Table where the data will be shown.
	 */
	public OwnedTableViewer(PTable pTable) {
		super(pTable.table);
		owner = pTable;
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return new TableColumnViewerEditor(this,
				new ColumnViewerEditorActivationStrategy(this), 
				ColumnViewerEditor.TABBING_HORIZONTAL);
	}
	
	@Override
    protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
        TableItem item;
        if (rowIndex >= 0){
        	item = owner.addItem(new String[] {}, style, rowIndex);
        } else {
        	item = owner.addItem(new String[] {}, style);
        }
        return getViewerRowFromItem(item);
    }
	
	 /**
     * Gets the PTable where the information is shown.
	 *
	 * @return the wrapped widget
     */
    public PTable getOwner() {
      return owner;
    }

	@Override
	protected void doShowItem(Item item) {
		owner.scrollToItem((TableItem) item);
	}
	
    /**
     * Adds the given elements.
     * <p>
     * This method should be called (by the content provider) when elements
     * have been added to the model, in order to cause the
     * viewer to accurately represent the model. This method only affects the viewer,
     * not the model.
     * </p>
     *
     * @param elements the elements to add
     */
	@Override
    public void add(Object[] elements) {
        assertElementsNotNull(elements);
        if (checkBusy()) {
			return;
		}
        insertItems(filter(elements));
    }

    /**
	 * Creates table items for the given elements.
	 *
	 * @param elements the elements to insert
	 */
	private void insertItems(Object[] elements) {
		String[] data = new String[elements.length];
		TableItem[] newItems = owner.addItems(data, 0);
		for (int i = 0; i < newItems.length; i++) {
			getViewerRowFromItem(newItems[i]);
			updateItem(newItems[i], elements[i]);
		}
	}

    /**
     * Removes the elements in the given range from this table viewer.
     */
	@Override
    protected void doRemove(int index, int length) {
        super.doRemove(index, length);
        owner.updateLayout();
    }

    /**
     * Removes all elements from this table viewer.
     */
	@Override
    protected void doRemoveAll() {
        super.doRemoveAll();
        owner.updateLayout();
    }

    /**
     * Removes the given elements from this table viewer.
     * 
     * @param indices
     *            The indexes to remove
     * 
     * @see TableViewer#remove(Object)
     */
	@SuppressWarnings("restriction")
	@Override
    protected void doRemove(int[] indices) {
        super.doRemove(indices);
        owner.updateLayout();
    }

}
