package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor.LayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor that shows a list of items in a combo.
 * ComboCellEditor extends ActivatingCellEditor.
 */
public class ComboCellEditor extends ActivatingCellEditor {
	private String[] items;
	protected int selectedIndex;
	protected FontStyleComposite combo;
	private static final int DEFAULT_STYLE = SWT.NONE;

	/**
	 * Creates a new instance of ComboCellEditor.
	 */
	public ComboCellEditor() {
		setStyle(DEFAULT_STYLE);
	}

	/**
	 * Creates a new instance of ComboCellEditor.
	 * 
	 * @param parent the parent Composite.
	 * @param items the items.
	 */
	public ComboCellEditor(Composite parent, String[] items) {
		this(parent, items, DEFAULT_STYLE);
	}

	/**
	 * Creates a new instance of ComboCellEditor.
	 * 
	 * @param parent the parent Composite.
	 * @param items the items.
	 * @param style the style of the table.
	 */
	public ComboCellEditor(Composite parent, String[] items, int style) {
		super(parent, style);
		setItems(items);
	}

	/**
	 * Returns list of items currently in the cell editor's list.
	 * 
	 * @return the items
	 */
	public String[] getItems() {
		return items;
	}

	/**
	 * Sets the list of items to be shown in the cell editor.
	 * 
	 * @param items the items
	 */
	public void setItems(String[] items) {
		Assert.isNotNull(items);
		this.items = items;
		refreshItems();
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new FontStyleComposite(parent, getStyle(), ThemeVariant.LIGHT);
		combo.setReadOnly(false);
		combo.setAutoClose(false);
		refreshItems();

		combo.addKeyListener(new EditorKeyAdapter(this));
		combo.addSelectionListener3(new EditorSelectionAdapter(this));
		combo.addTraverseListener(new EditorTraverseListener(this));
		combo.addFocusListener(new EditorFocusAdapter(this));
		return combo;
	}

	@Override
	protected Object doGetValue() {
		return new Integer(selectedIndex);
	}

	@Override
	public void activate() {
		// Do nothing
	}

	@Override
	protected void doSetFocus() {
		combo.setFocus();

	}

	@Override
	public LayoutData getLayoutData() {
		LayoutData result = super.getLayoutData();
		if ((combo == null) || combo.isDisposed()) {
			result.minimumWidth = 60;
		} else {
			// make the comboBox cell editor no narrower than 10 characters
			GC gc = new GC(combo);
			result.minimumWidth = (gc.getFontMetrics().getAverageCharWidth() * 10) + 10;
			gc.dispose();
		}
		return result;
	}

	@Override
	protected void doSetValue(Object value) {
		Assert.isTrue((combo != null) && (value instanceof Integer));
		selectedIndex = ((Integer) value).intValue();
		combo.selectIndex(selectedIndex);
	}

	/**
	 * Re-reads the list of values into the combo from the editor's list of items.
	 */
	protected void refreshItems() {
		if (combo == null || items == null)
			return;
		combo.removeAll();
		for (int i = 0; i < items.length; i++)
			combo.addItem(items[i]);

		setValueValid(true);
		selectedIndex = 0;
	}

	/**
	 * Applies the currently selected value to the cell editor, sets the
	 * error status according to <code>isCorrect</code>, fires the apply
	 * event and deactivates the editor.
	 * <p>
	 * This method is called by the cell editor automatically at certain
	 * key stroke events and when its widget loses the focus (<code>focusLost</code>).
	 * </p>
	 */
	void applyValue() {
		selectedIndex = combo.getSelectionIndex();
		Object newValue = doGetValue();
		markDirty();
		boolean isValidValue = isCorrect(newValue);
		setValueValid(isValidValue);

		if (!isValidValue) {
			if ((items.length > 0) && (selectedIndex >= 0) && (selectedIndex < items.length)) {
				setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { items[selectedIndex] }));
			} else {
				setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { combo.getText2() }));
			}
		}
		fireApplyEditorValue();
		this.deactivate();
	}

	@Override
	protected void focusLost() {
		if (isActivated()) {
			applyValue();
		}
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.character == '\u001b') { // Escape character
			fireCancelEditor();
		} else if (keyEvent.character == '\t') { // tab key
			applyValue();
		}
	}

	/**
	 * Sets the visible row count of the cell editor list to the specified
	 * number. If the cell editor is already open, it's number of visible rows is changed.
	 * 
	 * @param newIndex number of rows the cell editor's list should show before scrolling.
	 */
	public void selectIndex(int newIndex) {
		combo.setVisibleRowCount(newIndex);
	}

	/**
	 * Sets the drop-down width of the cell editor's combo.
	 * 
	 * @param newVisible the new drop-down width.
	 */
	public void setVisibleItems(int newVisible) {
		combo.setDropDownWidth(newVisible);
	}

}
