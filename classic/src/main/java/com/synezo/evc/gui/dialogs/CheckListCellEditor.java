/*
 * A JFace cell editor that shows the current text in a plain label and, while active, opens a
 * borderless popup below the cell with one check button per option. showPopup runs on activate and
 * hidePopup on deactivate, so each activation builds a fresh popup shell. The popup's move and
 * shell listeners reach back into the editor through the static accessors to resize the popup,
 * read the buttons, store a value and fire apply. setOptionsSource must be called before the first
 * activation, because populateButtons reads optionsSource.values.
 */
package com.synezo.evc.gui.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

public class CheckListCellEditor extends CellEditor {
	
	/**
	 * Upper bound in pixels on the scrolled area's height; a longer option list scrolls vertically
	 * instead of growing the popup.
	 */
	private static final int MAX_POPUP_HEIGHT = 105;

	private Composite container;
	private Label textLabel;
	private Font font;
	private ActionDescriptor optionsSource;
	
	private Shell popupShell;
	private ScrolledComposite scrolledArea;
	private Composite contentComposite;
	/**
	 * Holds the check buttons of the current popup only; populateButtons clears it before
	 * refilling.
	 */
	private List<Button> checkButtons = new ArrayList<Button>();
	/**
	 * doGetValue returns this stored string, not the label text; it stays "" until doSetValue or
	 * storeValue replaces it.
	 */
	private String value = "";
	
	public CheckListCellEditor(Composite parent) {
		this(parent, SWT.NONE);
	}
	
	public CheckListCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected Control createControl(Composite parent) {
		font = parent.getFont();
		container = new Composite(parent, SWT.NONE);
		container.setBackground(GefUtilities.greyPale);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		container.setLayout(gridLayout);

		textLabel = new Label(container, SWT.NONE);
		textLabel.setFont(font);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		textLabel.setLayoutData(gridData);

		return container;
	}
	
	/**
	 * Builds the popup under the container's shell, with no title bar and a border, so it sits
	 * over the editor rather than inside the cell.
	 */
	protected void showPopup() {
		popupShell = new Shell(container.getShell(), SWT.NO_TRIM | SWT.BORDER);
		container.addControlListener(new MovedControlListener(this));
		popupShell.setBackground(ColorConstants.white);
		popupShell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		scrolledArea = new ScrolledComposite(popupShell, SWT.V_SCROLL | SWT.BORDER);
		scrolledArea.setExpandVertical(false);
		scrolledArea.getVerticalBar().setIncrement(20);
		scrolledArea.setExpandHorizontal(true);
		scrolledArea.getVerticalBar().setPageIncrement(20);

		contentComposite = new Composite(scrolledArea, SWT.NONE);
		contentComposite.setBackground(ColorConstants.white);
		contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		contentComposite.setLayout(new GridLayout(1, false));
		((GridLayout) contentComposite.getLayout()).marginHeight = 0;
		scrolledArea.setContent(contentComposite);
		
		// Buttons are created before resizePopup so that pack measures them.
		populateButtons();
		resizePopup();

		popupShell.open();

		popupShell.addShellListener(new CheckedItemsShellListener(this));
	}

	/**
	 * Packs the content to its natural size, then sizes the scrolled area to the cell's width and
	 * to the content height plus 5, capped at 105. For example, 60 px of content gives 65 px, and
	 * 200 px gives 105 px with a scroll bar. The shell is placed 20 px below the cell's top-left
	 * corner in display coordinates and then packed around the scrolled area.
	 */
	private void resizePopup() {
		contentComposite.pack();
		scrolledArea.setSize(container.getSize().x,
				Math.min(contentComposite.getSize().y + 5, MAX_POPUP_HEIGHT));
		
		Point displayPoint = container.toDisplay(0, 0);
		
		popupShell.setLocation(displayPoint.x, displayPoint.y + 20);
		popupShell.pack();
	}
	
	private void populateButtons() {
		checkButtons.clear();
		
		// The initial checks come from the label text, not from the stored value.
		List<String> selectedValues = splitValues(textLabel.getText());
		for (String optionValue: optionsSource.values) {
			Button checkButton = new Button(contentComposite, SWT.CHECK);
			checkButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			checkButton.setText(optionValue);
			checkButtons.add(checkButton);
			
			// The match is exact, so spaces after commas matter: "a, b" splits into "a" and " b",
			// and an option "b" stays unchecked.
			if(selectedValues.contains(checkButton.getText())){
				checkButton.setSelection(true);
			}
		}
	}
	
	/**
	 * Only outer whitespace is trimmed. An empty string yields a single empty element, and the
	 * returned list has a fixed size.
	 */
	private List<String> splitValues(String value) {
		return Arrays.asList(value.trim().split(","));
	}

	private void hidePopup() {
		// The null check covers a deactivate that comes before any activate. The isDisposed check
		// covers a shell that is already closed.
		if (popupShell != null && !popupShell.isDisposed()) {
			popupShell.dispose();
		}
	}

	@Override
	protected Object doGetValue() {
		return value;
	}

	@Override
	protected void doSetFocus() {
		textLabel.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		// A value that is not a String throws ClassCastException here, before the stored value
		// changes.
		textLabel.setText((String)value);
		this.value = (String)value;
	}
	
	public void setOptionsSource(ActionDescriptor optionsSource) {
		this.optionsSource = optionsSource;

	}
	
	@Override
	public void activate() {
		// The base activation runs before the popup opens.
		super.activate();
		this.showPopup();
	}
	
	@Override
	public void deactivate() {
		// The popup is disposed before the base deactivation runs.
		this.hidePopup();
		super.deactivate();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	// Accessors used by the popup listeners
	static void updatePopup(CheckListCellEditor editor) {
		editor.resizePopup();
	}

	static Shell getPopupShell(CheckListCellEditor editor) {
		// Null until the first activation, and still set to a disposed shell after deactivation.
		return editor.popupShell;
	}

	static void storeValue(CheckListCellEditor editor, String value) {
		// Changes only the value doGetValue returns; the label text is left as it is.
		editor.value = value;
	}

	static List<Button> getCheckButtons(CheckListCellEditor editor) {
		// Returns the live list rather than a copy.
		return editor.checkButtons;
	}

	static String getStoredValue(CheckListCellEditor editor) {
		return editor.value;
	}

	static Label getTextLabel(CheckListCellEditor editor) {
		return editor.textLabel;
	}

	static void applyValue(CheckListCellEditor editor) {
		// Notifies the editor's listeners that the value should be applied; they read it back
		// through doGetValue.
		editor.fireApplyEditorValue();
	}

	// Accessors for the listeners of this class

	static void callResizePopup(CheckListCellEditor owner) {
		owner.resizePopup();
	}
}
