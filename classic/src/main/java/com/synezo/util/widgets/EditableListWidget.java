package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * contains a <tt>{@link List}</tt> widget with a text field and an add button
 * above it, and buttons beside it to move up, move down, edit and delete items.
 */
public class EditableListWidget extends Composite {
	private List itemList;
	private Button upButton;
	private Button downButton;
	private Button deleteButton;
	private Button addButton;
	/**
	 * Final, and assigned once in the constructor before the listeners that use it are attached.
	 */
	private final Text textField;
	private Button editButton;

	/**
	 * Static, so each icon is loaded once when the class initialises and shared by every instance.
	 * File.separator builds the path for the host OS.
	 */
	private static final Image ADD_ICON = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "Actions images" + File.separator + "plus.png"));
	
	private static final Image UP_ICON = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "Actions images" + File.separator
					+ "arrow-thick-up.png"));
	
	private static final Image DOWN_ICON = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "Actions images" + File.separator
					+ "arrow-thick-down.png"));
	
	private static final Image DELETE_ICON = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "Actions images" + File.separator
			+ "cross.png"));
	
	
	private static final Image EDIT_ICON = ResourceManager.a(
			EVCPlugin.getImageDescriptor("icons" + File.separator
			+ "Actions images" + File.separator
			+ "pencil.png"));
	
	
	/**
	 * Constructs the <tt>{@link EditableListWidget}</tt>, initializing all the
	 * different elements that compose it: the buttons and the <tt>{@link List}</tt>
	 * in which the strings we wish to edit will be added. It also contains a
	 * <tt>{@link Text}</tt> box and a button with which the user can add strings to the list.
	 * @param parent The <tt>{@link Composite}</tt> in which this widget is to be added.
	 * @param style The SWT style to be applied to this <tt>{@link Composite}</tt>.
	 */
	public EditableListWidget(Composite parent, int style) {
		super(parent, style);

		// Two columns: row one holds the text field and the add button, and the inner composite
		// below spans both columns.
		setLayout(new GridLayout(2, false));
		((GridLayout)getLayout()).marginWidth = 0;
		((GridLayout)getLayout()).marginHeight = 0;
		setBackground(GefResources.GRAY_219);
//Initialize the text field and the button
		textField = new Text(this, SWT.BORDER);
		// The text field takes the spare width; the add button keeps its natural width.
		textField.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));

		addButton = new Button(this, SWT.NONE);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		addButton.setImage(ADD_ICON);

//Initialize the main composite
		Composite composite = new Composite(this, SWT.NONE);
		// Two columns again: the list on the left and the button panel on the right.
		composite.setLayout(new GridLayout(2, false));
		((GridLayout)composite.getLayout()).marginWidth = 0;
		((GridLayout)composite.getLayout()).marginHeight = 0;
		GridData data = new GridData (SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		composite.setLayoutData(data);
		composite.setBackground(GefResources.GRAY_219);

//Initialize the list of strings
		itemList = new List(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		itemList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		//Initialize the composite with the buttons that are going to be added on the right of the list
		Composite buttonPanel = new Composite(composite, SWT.NONE);
		// A single column, so the buttons stack top to bottom in creation order: up, down, edit,
		// delete.
		buttonPanel.setLayout(new GridLayout());
		((GridLayout)buttonPanel.getLayout()).marginWidth = 0;
		((GridLayout)buttonPanel.getLayout()).marginHeight = 0;
		if(GefResources.isMacPlatform)
		{
			((GridLayout)buttonPanel.getLayout()).verticalSpacing = -4;  // For MAC we need to make the grid more sensible on the height
		}
		// The panel fills the height of the list but does not grow in width.
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		buttonPanel.setBackground(GefResources.GRAY_219);

		upButton = new Button(buttonPanel, SWT.NONE);
		upButton.setImage(UP_ICON);

		downButton = new Button(buttonPanel, SWT.NONE);
		downButton.setImage(DOWN_ICON);
		
		editButton = new Button(buttonPanel, SWT.NONE);
		editButton.setImage(EDIT_ICON);

		deleteButton = new Button(buttonPanel, SWT.NONE);
		deleteButton.setImage(DELETE_ICON);


		//add Listeners
		addListeners();
	}

	/**
	 * Must run after every control exists, since each listener is attached to one of the fields.
	 */
	private void addListeners() {
	    //add a key listener for add a item on the text widget
			textField.addKeyListener(new EnterKeyHandler (this));
		//add a listener for add a item on the list
		addButton.addSelectionListener (new AddItemListener(this));
		//add a listener for moveUp a item on the list
		upButton.addSelectionListener (new ListItemMoveListener(itemList, -1));
		//add a listener for moveDown a item on the list
		downButton.addSelectionListener (new ListItemMoveListener(itemList, 1));
		//add a listener for remove the selected item on the list
		deleteButton.addSelectionListener (new RemoveItemsListener(this));
		//add a listener for edit the selected item on the list
		editButton.addSelectionListener (new EditItemListener(this));
		//add a mouse listener for edit item when double click
		itemList.addMouseListener (new EditItemMouseListener(this));
	}

	/**
	 * Returns the list associated with the widget.
	 * @return the list associated with the widget.
	 */
	public List getList() {
		return itemList;
	}

	/**
	 * Clears all the items in the embedded list.
	 */
	public void clearItems() {
		itemList.removeAll();
	}

	/**
	 * Sets the items in the embedded list.
	 * @param items the items in the embedded list.
	 */
	public void setItems(java.util.List<String> items) {
		// Replaces all current items. A null list throws NullPointerException, and SWT rejects a
		// null element.
		clearItems();
		for (String item : items) {
			itemList.add(item);
		}
	}

	/**
	 * Gets the items in the embedded list
	 */
	public java.util.List<String> getItems() {
		// Returns a copy; changing it does not change the widget.
		java.util.List<String> result = new ArrayList<String>();
		for (String item : itemList.getItems()) {
			result.add(item);
		}
		return result;
	}

	/**
	 * Package-level static accessors let the listener classes, which receive this widget, reach
	 * its private controls.
	 */
	static Button getAddButton(EditableListWidget widget) {
		return widget.addButton;
	}
	static Text getTextField(EditableListWidget widget) {
		return widget.textField;
	}

	static List getItemList(EditableListWidget widget) {
		return widget.itemList;
	}
	
}
