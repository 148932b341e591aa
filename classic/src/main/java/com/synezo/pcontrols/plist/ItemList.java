/*
 * A single-column string list, built on a PTable inside a container with a one-pixel margin. With
 * the SWT.CHECK style a check column is added, and "selection" then means the set of checked rows
 * rather than the table's own selection. Every select, deselect and query method branches on
 * hasCheckColumn to choose between these two models. Checked rows are drawn in a separate color.
 * Changes reach registered listeners through fireSelection: SelectionForwarder calls it in plain
 * mode, and the two check listeners call it in check mode.
 */
package com.synezo.pcontrols.plist;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ItemList extends PComposite {

	protected PTable table;

	/**
	 * Wraps the table with a one-pixel margin, so its background shows as the list's border.
	 */
	protected PComposite container;

	/**
	 * Holds the item text; in check mode it sits at column index 1, otherwise at 0.
	 */
	protected TableColumn valueColumn;

	/**
	 * Null unless the style includes SWT.CHECK; hasCheckColumn tests exactly this.
	 */
	protected ActiveImageColumn checkColumn;

	private static final int CHECK_FLAG = 1;

	private static final String CHECK_COLUMN_KEY = "plist_check";

	/**
	 * Text color for checked rows, set in setThemeStyles and read by the package's listeners
	 * through getCheckColor.
	 */
	private Color c;

	/**
	 * Called in registration order; a listener added twice is called twice, and remove drops only
	 * one occurrence.
	 */
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	public ItemList( PComposite parent, int style ) {
		super( parent, style, false, null );
	}

	public ItemList( PComposite parent, int style, ThemeVariant theme ) {
		super( parent, style, theme );
	}

	/**
	 * getItemText and setItemText read column 1 in check mode, so the value column is added after
	 * the check column has been obtained.
	 */
	@Override
	protected void createComposition() {
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout( gl );

		container = new PComposite( this );
		container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		GridLayout vl = new GridLayout();
		vl.marginWidth = 1;
		vl.marginHeight = 1;
		container.setLayout( vl );

		int tableStyle = style;
		if( ( style & SWT.CHECK ) != 0 )
			tableStyle |= 0x8000;
		table = new PTable( container, tableStyle );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		table.setToolTipText( "" );
		table.setHeaderVisible( false );
		table.setSortEnabled( false );
		table.setEvenRowColor( getTheme().getOddRowColor() );
		table.getHorizontalScrollBar().setPolicy( ScrollPolicy.NEVER );
		TableColumnLayout layout = new TableColumnLayout( table );
		if( ( style & SWT.CHECK ) != 0 ) {
			checkColumn = table.getCheckColumn();
			// The check column is fixed at 20 pixels wide.
			layout.setColumnLayoutData( (TableColumn)checkColumn.getHeader(), new FixedColumnSpec( 20 ) );
			table.setAutoSelect( false );
		}
		valueColumn = table.addColumn( "value", 30, false, 0 );
		layout.setColumnLayoutData( valueColumn, new SizedColumnSpec( 100 ) );
		table.setLayout( layout );
		// Exactly one source feeds fireSelection: the check listeners in check mode, or the
		// table's own selection events otherwise.
		if( hasCheckColumn() )
			installCheckListeners();
		else
			table.addSelectionListener( new SelectionForwarder( this ) );
	}

	/**
	 * Both a click on the value cell and an action reported by the check column end in recoloring
	 * the row and firing selection.
	 */
	private void installCheckListeners() {
		checkColumn.addListener( new CheckItemListener( this ) );
		table.getTable().addMouseListener( new CheckClickListener( this ) );
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		c = ThemeResources.colorHex21C0C0;
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		// In plain mode both row colors are made equal, so rows are not striped.
		if( !hasCheckColumn() )
			table.setOddRowColor( table.getEvenRowColor() );
		// Disabled lists use the theme's disabled text color. Each refresh resets the container to
		// the parent's background, replacing any color given earlier to setBorderColor.
		setInternalForeground( isEnabled() ? getForeground() : getTheme().getDisabledTextColor() );
		setContainerBackground( getParent().getBackground() );
	}

	public void setContainerBackground( Color c ) {
		container.setBackground( c );
	}

	@Override
	protected void setInternalBackground( Color c ) {
		table.setBackground( c );
	}

	@Override
	protected void setInternalForeground( Color c ) {
		super.setInternalForeground( c );
	}

	/**
	 * A fresh event is built for each listener, with the widget set to this list rather than the
	 * inner table.
	 */
	public void fireSelection() {
		for( SelectionListener l : listeners ) {
			Event event = new Event();
			event.widget = this;
			l.widgetSelected( new SelectionEvent( event ) );
		}
	}

	private boolean hasCheckColumn() {
		if( checkColumn != null ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null item is ignored. This path never fires selection listeners, so programmatic check
	 * changes are silent.
	 */
	private void setItemChecked( boolean checked, TableItem item ) {
		if( item == null )
			return;
		checkColumn.setActive( checked, item );
		table.setItemForeground( item, checked ? c : getTheme().getListForeground() );
	}

	public void addItem( String text ) {
		table.addItem( text, 0 );
	}

	public void addItem( String text, int index ) {
		table.addItem( text, 0, index );
	}

	public void addSelectionListener( SelectionListener listener ) {
		listeners.add( listener );
	}

	public void removeSelectionListener( SelectionListener listener ) {
		listeners.remove( listener );
	}

	public void deselectIndices( int[] indices ) {
		for( int index : indices ) {
			deselectIndex( index );
		}
	}

	public void deselectIndex( int index ) {
		if( hasCheckColumn() ) {
			setItemChecked( false, table.getItem( index ) );
		} else {
			table.deselectIndex( index );
		}
	}

	/**
	 * Both ends are inclusive: deselectRange(2, 4) unchecks or deselects rows 2, 3 and 4.
	 */
	public void deselectRange( int start, int end ) {
		for( int i = start; i <= end; i++ ) {
			deselectIndex( i );
		}
	}

	public void deselectAll() {
		for( int i = 0; i < getItemCount(); i++ ) {
			deselectIndex( i );
		}
	}

	/**
	 * SWT.error always throws (here an invalid-range error), so the final return is reached only
	 * to satisfy the compiler.
	 */
	public String getItemText( int index ) {
		TableItem item = table.getItem( index );
		if( item != null ) {
			int col = hasCheckColumn() ? 1 : 0;
			return item.getText( col );
		} else {
			SWT.error( SWT.ERROR_INVALID_RANGE );
		}
		return "";
	}

	public int getItemCount() {
		return table.getItemCount();
	}

	public int getRowHeight() {
		return table.getRowHeight();
	}

	public String[] getItemTexts() {
		String[] output = new String[getItemCount()];
		for( int i = 0; i < getItemCount(); i++ ) {
			output[i] = getItemText( i );
		}
		return output;
	}

	/**
	 * Check mode reads column 1 of the active items, in the order getActiveItems gives them. Plain
	 * mode uses getText(), which reads column 0.
	 */
	public String[] getSelectedTexts() {
		String[] output;
		if( hasCheckColumn() ) {
			List<Item> checked = checkColumn.getActiveItems();
			output = new String[checked.size()];
			for( int i = 0; i < checked.size(); i++ ) {
				output[i] = ( (TableItem)checked.get( i ) ).getText( 1 );
			}
		} else {
			output = new String[getSelectionCount()];
			TableItem[] items = table.getSelectedItems();
			for( int i = 0; i < getSelectionCount(); i++ ) {
				output[i] = items[i].getText();
			}
		}
		return output;
	}

	public int getSelectionCount() {
		if( hasCheckColumn() ) {
			return checkColumn.getActiveItems().size();
		} else {
			return table.getSelectionCount();
		}
	}

	/**
	 * In check mode this is the index of the first item in getActiveItems order, or -1 when
	 * nothing is checked.
	 */
	public int getSelectionIndex() {
		if( hasCheckColumn() ) {
			List<Item> checked = checkColumn.getActiveItems();
			return checked.size() > 0 ? table.indexOfItem( (TableItem)checked.get( 0 ) ) : -1;
		} else {
			return table.getSelectionIndex();
		}
	}

	public int[] getSelectionIndices() {
		int[] output;
		if( hasCheckColumn() ) {
			List<Item> checked = checkColumn.getActiveItems();
			output = new int[checked.size()];
			for( int i = 0; i < checked.size(); i++ ) {
				output[i] = table.indexOfItem( (TableItem)checked.get( i ) );
			}
		} else {
			output = table.getSelectionIndices();
		}
		return output;
	}

	public int indexOf( String text ) {
		return indexOf( text, 0 );
	}

	/**
	 * Linear scan from start using equals, returning the first matching index at or after start,
	 * or -1.
	 */
	public int indexOf( String text, int start ) {
		for( int i = start; i < getItemCount(); i++ ) {
			if( getItemText( i ).equals( text ) ) {
				return i;
			}
		}
		return -1;
	}

	public boolean isSelected( int index ) {
		if( hasCheckColumn() ) {
			return checkColumn.isActivated( table.getItem( index ) );
		} else {
			return table.isSelected( index );
		}
	}

	public void removeIndices( int[] i ) {
		table.removeIndices( i );
	}

	public void removeIndex( int i ) {
		table.removeIndex( i );
	}

	public void removeRange( int start, int end ) {
		table.removeRange( start, end );
	}

	/**
	 * A text that isn't found passes -1 to removeIndex.
	 */
	public void removeItem( String item ) {
		removeIndex( indexOf( item ) );
	}

	public void removeAll() {
		table.removeAllItems();
	}

	public void selectIndices( int[] indices ) {
		for( int index : indices ) {
			selectIndex( index );
		}
	}

	public void selectIndex( int index ) {
		if( hasCheckColumn() ) {
			setItemChecked( true, table.getItem( index ) );
		} else {
			table.selectIndex( index );
		}
	}

	/**
	 * Inclusive of end, like deselectRange.
	 */
	public void selectRange( int start, int end ) {
		for( int i = start; i <= end; i++ ) {
			selectIndex( i );
		}
	}

	public void selectAll() {
		for( int i = 0; i < getItemCount(); i++ ) {
			selectIndex( i );
		}
	}

	/**
	 * Out-of-range indices are ignored silently, whereas getItemText raises an error for them.
	 */
	public void setItemText( int i, String text ) {
		if( i < 0 || i >= getItemCount() ) {
			return;
		}
		table.getItem( i ).setText( hasCheckColumn() ? 1 : 0, text );
	}

	/**
	 * Removing all rows also discards their check states before the new texts are appended.
	 */
	public void setItems( String[] items ) {
		removeAll();
		for( String item : items ) {
			addItem( item );
		}
	}

	/**
	 * Check mode clears every check first, so afterwards exactly the listed rows are checked.
	 */
	public void setSelection( int[] indices ) {
		if( hasCheckColumn() ) {
			deselectAll();
			for( int index : indices ) {
				setItemChecked( true, table.getItem( index ) );
			}
		} else {
			table.setSelectedIndices( indices );
		}
	}

	/**
	 * Texts that aren't found become -1 in the index array handed to setSelection.
	 */
	public void setSelectionByText( String[] vis ) {
		int[] indices = new int[vis.length];
		for( int i = 0; i < vis.length; i++ ) {
			indices[i] = indexOf( vis[i] );
		}
		setSelection( indices );
	}

	public void setSelectionIndex( int index ) {
		if( hasCheckColumn() ) {
			deselectAll();
			setItemChecked( true, table.getItem( index ) );
		} else {
			table.setSelectedIndex( index );
		}
	}

	/**
	 * In check mode end is exclusive: (2, 5) checks rows 2, 3 and 4, while selectRange would also
	 * check row 5. Plain mode follows the table's own convention.
	 */
	public void setSelectionRange( int start, int end ) {
		if( hasCheckColumn() ) {
			deselectAll();
			for( int i = start; i < end; i++ ) {
				setItemChecked( true, table.getItem( i ) );
			}
		} else {
			table.setSelectionRange( start, end );
		}
	}

	/**
	 * Scrolls to the first selected or checked row; nothing happens when there is none.
	 */
	public void scrollToSelection() {
		int index = getSelectionIndex();
		if( index != -1 ) {
			TableItem item = table.getItem( index );
			if( item != null ) {
				table.scrollToItem( item );
			}
		}
	}

	public void showIndex( int index ) {
		table.setPendingIndex( index );
	}

	/**
	 * Gives the package's listeners read access to the private checked-row color.
	 */
	static Color getCheckColor( ItemList list ) {
		return list.c;
	}

	// The SWT List names its callers use

	public void add( String text ) {
		addItem( text );
	}

	public void addItemAt( String text, int index ) {
		addItem( text, index );
	}

	public void addItems( String[] texts ) {
		for( String text : texts ) {
			addItem( text );
		}
	}

	public String getItem( int index ) {
		return getItemText( index );
	}

	public String[] getItems() {
		return getItemTexts();
	}

	public void setItem( int index, String text ) {
		setItemText( index, text );
	}

	public void setItemTexts( String[] texts ) {
		setItems( texts );
	}

	public String[] getSelectedItems() {
		return getSelectedTexts();
	}

	public String[] getSelection() {
		return getSelectedTexts();
	}

	public void setSelectedItems( String[] texts ) {
		setSelectionByText( texts );
	}

	public void select( int index ) {
		selectIndex( index );
	}

	public void remove( int index ) {
		removeIndex( index );
	}

	/** the border is the container's one-pixel margin around the table */
	public void setBorderColor( Color color ) {
		setContainerBackground( color );
	}

	public void setSelectionColor( Color color ) {
		table.setSelectionColor( color );
	}
}
