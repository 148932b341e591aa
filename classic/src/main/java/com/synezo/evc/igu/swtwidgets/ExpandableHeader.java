package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * A read-only header field that drops a table of entries down below it: an image and a text show
 * the chosen entry, the arrow or a click on the text opens the drop-down shell, and choosing a row
 * shows it in the header and sends SWT.Selection. Subclasses build the drop-down shell and its
 * table (createDropdown), place and show it (setDropdownVisible) and fill it (setItems).
 */
public abstract class ExpandableHeader extends Composite {

	protected Composite textComposite;
	protected Label imageLabel;
	protected Text text;
	protected Button arrow;
	/** the drop-down shell and its table */
	protected Shell popup;
	protected Table table;
	/** routes the events of the header's widgets to their handlers */
	protected Listener listener;
	/** hears focus moving to another control of the header's shell while the table is down */
	protected Listener filter;
	/** rows the table shows before it scrolls */
	protected int visibleItemCount = 5;
	/** the row chosen when nothing else is, -1 for none */
	protected int defaultSelection = -1;
	protected Font font;
	protected Color foreground;
	protected Color background;

	protected ExpandableHeader(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Builds the header: the image (none when image is null) and the text side by side, the arrow at
	 * the end, then the drop-down.
	 */
	protected ExpandableHeader(Composite parent, int style, Image image) {
		this(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		textComposite = new Composite(this, SWT.NONE);
		TableWrapLayout textLayout = new TableWrapLayout();
		textLayout.numColumns = 2;
		textLayout.topMargin = 2;
		textLayout.bottomMargin = 0;
		textLayout.leftMargin = 2;
		textLayout.rightMargin = 0;
		textComposite.setLayout(textLayout);
		textComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		imageLabel = new Label(textComposite, SWT.NONE);
		TableWrapData imageData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
		imageLabel.setLayoutData(imageData);
		imageLabel.setImage(image);
		imageData.maxWidth = image == null ? 0 : -1;
		text = new Text(textComposite, SWT.READ_ONLY);
		text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		arrow = new Button(this, SWT.ARROW | SWT.DOWN | (style & SWT.FLAT));
		arrow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

		listener = new EventDispatchListener(this);
		filter = new ShellFocusListener(this);
		for (int eventType : new int[] { SWT.Dispose, SWT.Move, SWT.Resize }) {
			addListener(eventType, listener);
		}
		for (int eventType : new int[] { SWT.KeyDown, SWT.MouseDown, SWT.Traverse, SWT.FocusIn }) {
			text.addListener(eventType, listener);
		}
		for (int eventType : new int[] { SWT.Selection, SWT.FocusIn }) {
			arrow.addListener(eventType, listener);
		}
		createDropdown(-1);
		initAccessible();
	}

	/** the header's own style bits: border, read-only, flat and text direction */
	protected static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return SWT.NO_FOCUS | (style & mask);
	}

	/** builds the drop-down shell and its table; style is the row selected first, or -1 */
	protected abstract void createDropdown(int style);

	/** places the drop-down below the header (above it when there is no room) and shows it, or hides it */
	protected abstract void setDropdownVisible(boolean visible);

	public abstract void setItems(Object items);

	public abstract Object getSelectedFontName();

	public boolean isDropped() {
		return popup != null && !popup.isDisposed() && popup.getVisible();
	}

	void dropDown(boolean drop) {
		if (drop == isDropped()) {
			return;
		}
		if (drop) {
			if (table.getSelectionIndex() < 0 && defaultSelection >= 0 && defaultSelection < table.getItemCount()) {
				table.setSelection(defaultSelection);
			}
			setDropdownVisible(true);
			getDisplay().addFilter(SWT.FocusIn, filter);
		} else {
			getDisplay().removeFilter(SWT.FocusIn, filter);
			setDropdownVisible(false);
			if (!text.isDisposed()) {
				text.setFocus();
			}
		}
	}

	public String getText() {
		checkWidget();
		return text.getText();
	}

	public void hideImage() {
		imageLabel.setImage(null);
	}

	/** empties the table and the header */
	public void removeAll() {
		checkWidget();
		table.removeAll();
		text.setText("");
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		text.setFont(font);
		if (table != null) {
			table.setFont(font);
		}
	}

	@Override
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
		text.setForeground(foreground);
		if (table != null) {
			table.setForeground(foreground);
		}
	}

	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		this.background = background;
		if (table != null) {
			table.setBackground(background);
		}
	}

	protected void initAccessible() {
		Accessible accessible = getAccessible();
		accessible.addAccessibleListener(new LabelAccessibleAdapter(this));
		accessible.addAccessibleControlListener(new ControlAccessibleAdapter(this));
		accessible.addAccessibleTextListener(new CaretAccessibleAdapter(this));
		text.getAccessible().addAccessibleListener(new LabelAccessibleAdapter(this));
		text.getAccessible().addAccessibleControlListener(new AccessibleRoleAdapter(this));
		arrow.getAccessible().addAccessibleListener(new ToggleAccessibleAdapter(this));
		arrow.getAccessible().addAccessibleControlListener(new DefaultActionAccessibleAdapter(this));
	}

	/** the label just before the header among its parent's children, which names it */
	Label getLabel() {
		Control[] siblings = getParent().getChildren();
		for (int i = 1; i < siblings.length; i++) {
			if (siblings[i] == this && siblings[i - 1] instanceof Label) {
				return (Label) siblings[i - 1];
			}
		}
		return null;
	}

	/** the text without its mnemonic markers: "&&" stands for "&", a single "&" is dropped */
	String getDisplayText(String string) {
		if (string == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '&') {
				if (i + 1 < string.length() && string.charAt(i + 1) == '&') {
					result.append('&');
					i++;
				}
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/** the character after the first single "&" of the text, or '\0' */
	char getMnemonic(String string) {
		for (int i = 0; i < string.length() - 1; i++) {
			if (string.charAt(i) == '&') {
				if (string.charAt(i + 1) != '&') {
					return Character.toLowerCase(string.charAt(i + 1));
				}
				i++;
			}
		}
		return '\0';
	}

	private void choose(int index) {
		if (index < 0 || index >= table.getItemCount()) {
			return;
		}
		dropDown(false);
		TableItem item = table.getItem(index);
		text.setText(item.getText());
		if (item.getImage() != null) {
			imageLabel.setImage(item.getImage());
		}
		Event event = new Event();
		event.widget = this;
		notifyListeners(SWT.Selection, event);
	}

	/** events of the drop-down shell */
	void handleDropDownEvent(Event event) {
		switch (event.type) {
		case SWT.Close:
			event.doit = false;
			dropDown(false);
			break;
		case SWT.Deactivate:
			// A press on the arrow closes the drop-down through the arrow itself.
			if (getDisplay().getCursorControl() != arrow) {
				dropDown(false);
			}
			break;
		default:
			break;
		}
	}

	/** events of the drop-down's table */
	void handleListEvent(Event event) {
		switch (event.type) {
		case SWT.MouseUp:
			if (event.button == 1) {
				choose(table.getSelectionIndex());
			}
			break;
		case SWT.KeyDown:
			if (event.character == SWT.CR) {
				choose(table.getSelectionIndex());
			} else if (event.character == SWT.ESC) {
				dropDown(false);
			}
			break;
		case SWT.Traverse:
			if (event.detail == SWT.TRAVERSE_ESCAPE || event.detail == SWT.TRAVERSE_RETURN) {
				event.doit = false;
			}
			break;
		default:
			break;
		}
	}

	/** events of the header's text */
	void handleTextEvent(Event event) {
		switch (event.type) {
		case SWT.MouseDown:
			if (event.button == 1) {
				dropDown(!isDropped());
			}
			break;
		case SWT.KeyDown:
			if (event.keyCode == SWT.ARROW_DOWN || event.character == ' ' || event.character == SWT.CR) {
				dropDown(true);
			}
			break;
		case SWT.Traverse:
			if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS || event.detail == SWT.TRAVERSE_ARROW_NEXT) {
				event.doit = false;
			}
			break;
		default:
			break;
		}
	}

	/** events of the arrow */
	void handleIconEvent(Event event) {
		if (event.type == SWT.Selection) {
			dropDown(!isDropped());
		}
	}

	/** events of the header itself */
	void handleSelfEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose:
			getDisplay().removeFilter(SWT.FocusIn, filter);
			if (popup != null && !popup.isDisposed()) {
				popup.dispose();
			}
			break;
		case SWT.Move:
		case SWT.Resize:
			dropDown(false);
			break;
		default:
			break;
		}
	}

	/** a focus change to another control of the header's shell closes the drop-down */
	void handleFocusEvent(int eventType) {
		if (eventType == SWT.FocusOut && !isDisposed() && isDropped()) {
			Control focusControl = getDisplay().getFocusControl();
			if (focusControl != table && focusControl != arrow && focusControl != text) {
				dropDown(false);
			}
		}
	}
}
