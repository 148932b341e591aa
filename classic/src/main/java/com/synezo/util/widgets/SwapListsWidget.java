/*
 * Shows a left list of available strings and a right list of chosen ones, with arrow buttons
 * between them and up and down buttons beside the right list, all placed at fixed pixel bounds.
 * The constructor only attaches selection listeners to the buttons: the arrow listeners get the
 * widget itself, and the reorder listeners get the right list with a step of -1 or 1. Callers fill
 * the lists through setAvailableItems, setSelectedItems or addItem, and addItem and removeItem
 * switch the arrow buttons on or off as a list gains items or empties. On Mac the buttons are
 * wider and key listeners go on both lists; dispose removes these before the composite is
 * released.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/*Dual selection lists. Two lists side by side with buttons to move elements
 * between them and buttons to move elements up and down in the right list.
 */
public class SwapListsWidget extends Composite
{
    /**
     * Left list, filled by setAvailableItems and addItem.
     */
    private List availableList;
    /**
     * Right list, which getSelectedItems and getSelectedCount read and the up and down buttons
     * reorder.
     */
    private List selectedList;
    private Button allLeftToRightButton;
    private Button allRightToLeftButton;
    private Button selectedRightToLeftButton;
    private Button selectedLeftToRightButton;
    /**
     * Both key listeners are set only on Mac and stay null elsewhere; they are kept in fields so
     * dispose can detach them.
     */
    private KeyListener availableKeyListener;
    private KeyListener selectedKeyListener;

    private static final String CLASS_NAME = "com.synezo.util.widgets.bb";

    /**
     * Static icons, built once when the class loads from the plugin's Actions images folder and
     * shared by every instance.
     */
    private static final Image UP_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-up.png"));

    private static final Image DOWN_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-down.png"));

    private static final Image LEFT_DOUBLE_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-left-double.png"));

    private static final Image RIGHT_DOUBLE_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-right-double.png"));

    private static final Image LEFT_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-left.png"));

    private static final Image RIGHT_ICON = ResourceManager.a(
            EVCPlugin.getImageDescriptor("icons" + File.separator
                    + "Actions images" + File.separator
                    + "arrow-thick-right.png"));

    public SwapListsWidget(Composite parent, int style)
    {
        super(parent, style);
        // No layout manager is set, so each control's setBounds fixes its place; moving one
        // control means shifting the others by hand.
        availableList = new List(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

        if(GefResources.isMacPlatform) { 
        	availableKeyListener = new SpaceKeyIgnoreListener(this); 
        	availableList.addKeyListener(availableKeyListener);
        }

        // Left list spans x 15 to 144, so the button column begins at 157, or at 150 on Mac.
        availableList.setBounds(15, 10, 129, 128);

        // Buttons are created in a different order from their screen order (y 10, 43, 78, 113 for
        // all-right, selected-right, selected-left, all-left), and focus traversal follows
        // creation order.
        allLeftToRightButton = new Button(this, SWT.NONE);
        allLeftToRightButton.setData("name", "com.synezo.util.widgets.SwapLists.allLeftToRight");
        allLeftToRightButton.setBounds(157, 10, 30, 25);
        // On Mac the button is 47 wide from x 150, ending at 197, which still leaves a gap before
        // the right list at 203.
        if(GefResources.isMacPlatform) { allLeftToRightButton.setBounds(150, 10, 47, 25); }
        allLeftToRightButton.addSelectionListener(new MoveAllToRightListener(this));
        allLeftToRightButton.setImage(RIGHT_DOUBLE_ICON);

        allRightToLeftButton = new Button(this, SWT.NONE);
        allRightToLeftButton.setData("name", "com.synezo.util.widgets.SwapLists.allRightToLeft");
        allRightToLeftButton.setBounds(157, 113, 30, 25);
        if(GefResources.isMacPlatform) { allRightToLeftButton.setBounds(150, 113, 47, 25); }
        allRightToLeftButton.addSelectionListener(new MoveAllToLeftListener(this));
        allRightToLeftButton.setImage(LEFT_DOUBLE_ICON);

        selectedRightToLeftButton = new Button(this, SWT.NONE);
        selectedRightToLeftButton.setBounds(157, 78, 30, 25);
        selectedRightToLeftButton.setData("name", "com.synezo.util.widgets.SwapLists.selectedRightToLeft");
        if(GefResources.isMacPlatform) { selectedRightToLeftButton.setBounds(150, 78, 47, 25); }
        selectedRightToLeftButton.addSelectionListener(new MoveSelectedToLeftListener(this));
        selectedRightToLeftButton.setImage(LEFT_ICON);

        selectedLeftToRightButton = new Button(this, SWT.NONE);
        selectedLeftToRightButton.setData("name", "com.synezo.util.widgets.SwapLists.selectedLeftToRight");
        selectedLeftToRightButton.setBounds(157, 43, 30, 25);
        if(GefResources.isMacPlatform) { selectedLeftToRightButton.setBounds(150, 43, 47, 25); }
        selectedLeftToRightButton.addSelectionListener(new ItemTransferListener(this));
        selectedLeftToRightButton.setImage(RIGHT_ICON);

        // NO_FOCUS keeps this list from taking keyboard focus when it is clicked.
        selectedList = new List(this,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.NO_FOCUS);

        if(GefResources.isMacPlatform) {
        	selectedKeyListener = new SpaceKeyIgnoreFilter(this);
        	selectedList.addKeyListener(selectedKeyListener); 
        }

        // Right list spans x 203 to 328; the reorder buttons sit at 338, or at 331 with width 47
        // on Mac (ending at 378).
        selectedList.setBounds(203, 10, 125, 128);

        Button upButton = new Button(this, SWT.NONE);
        upButton.setBounds(338, 10, 30, 25);
        if(GefResources.isMacPlatform) { upButton.setBounds(331, 10, 47, 25); }
        // Step -1 moves toward the top and 1 toward the bottom; both reorder buttons act only on
        // the right list.
        upButton.addSelectionListener(new ListItemMoveListener(selectedList, -1));
        upButton.setImage(UP_ICON);

        Button downButton = new Button(this, SWT.NONE);
        downButton.setBounds(338, 43, 30, 25);
        if(GefResources.isMacPlatform) { downButton.setBounds(331, 43, 47, 25); }
        downButton.addSelectionListener(new ListItemMoveListener(selectedList, 1));
        downButton.setImage(DOWN_ICON);
    }

	/**
	 * Returns every item in the right list, not only the highlighted ones.
	 */
	public String[] getSelectedItems() {
		return selectedList.getItems();
	}

	/**
	 * Replaces the whole left list; the arrow buttons keep their current enabled states.
	 */
	public void setAvailableItems(String[] availableItems) {
		availableList.setItems(availableItems);
	}

	public void setSelectedItems(String[] items) {
		selectedList.setItems(items);
	}

	/**
	 * Null checks cover systems other than Mac, where the key listeners are never created;
	 * listeners are removed before super.dispose releases the lists.
	 */
	public void dispose(){
		if(availableList!=null && availableKeyListener!=null)
			availableList.removeKeyListener(availableKeyListener);
		if(selectedList!=null && selectedKeyListener!=null)
			selectedList.removeKeyListener(selectedKeyListener);
		super.dispose();
	}

	/**
	 * Left empty so SWT's subclass check raises no error for this class.
	 */
	protected void checkSubclass()
	{

	}

	/**
	 * Counts all items in the right list, highlighted or not.
	 */
	public int getSelectedCount()
	{
		return selectedList.getItems().length;
	}

	public void setSelection(String[] selectItem)
	{
		// Replaces the current highlight in the right list; strings that are not in the list are
		// ignored.
		selectedList.setSelection(selectItem);
	}


	/**
	 * Duplicates are allowed; because the left list now has at least one item, both left-to-right
	 * arrows are enabled.
	 */
	public void addItem(String item)
	{
		availableList.add(item);
		// central arrow
		allLeftToRightButton.setEnabled(true);
		// released select item arrow
		selectedLeftToRightButton.setEnabled(true);
	}


	/**
	 * Removes the first match from each list; for example, with left ["a"] and right ["a","b"],
	 * removeItem("a") empties the left list and disables both left-to-right arrows, while
	 * right-to-left stays enabled because "b" remains.
	 */
	public void removeItem(String item)
	{
		int idx= availableList.indexOf(item);
		if(idx>=0)	{
			availableList.remove(idx);
			if(availableList.getItems().length<=0){
				// central arrow
				allLeftToRightButton.setEnabled(false);
				// selected item arrow
				selectedLeftToRightButton.setEnabled(false);
			}

		}
		//remove the item on the selected list
		idx= selectedList.indexOf(item);
		if(idx>=0)	{
			selectedList.remove(idx);
			if(selectedList.getItems().length<=0){
				// central arrow
				allRightToLeftButton.setEnabled(false);
				// arrow of the selecetd item in the right to left
				selectedRightToLeftButton.setEnabled(false);
			}

		}

	}

	/**
	 * Each list keeps its order, since only the first match in each list is overwritten at its own
	 * index; button states are not touched.
	 */
	public void replaceItem(String oldItem, String newItem )
	{
		int idx= availableList.indexOf(oldItem);
		if(idx>=0)
			availableList.setItem(idx, newItem);
		//replace in the selected list
		idx= selectedList.indexOf(oldItem);
		if(idx>=0)
			selectedList.setItem(idx, newItem);

	}

	/**
	 * Only the composite's own flag changes; the per-button states set by addItem and removeItem
	 * stay as they are.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

	}

	/**
	 * Button enabled states are left unchanged after both lists are emptied.
	 */
	public void clearItems() {
		//clear both lists
		availableList.removeAll();
		selectedList.removeAll();

	}


	/**
	 * Returns the left list, availableList.
	 */
	static List getSelectedList(SwapListsWidget widget)
	{
		return widget.availableList;
	}


	/**
	 * Returns the right list, selectedList.
	 */
	static List getAvailableList(SwapListsWidget widget)
	{
		return widget.selectedList;
	}

	/**
	 * Package-private static accessors give other code in this package the buttons without adding
	 * public getters.
	 */
	static Button getAllLeftToRightButton(SwapListsWidget widget)
	{
		return widget.allLeftToRightButton;
	}

	static Button getSelectedLeftToRightButton(SwapListsWidget widget)
	{
		return widget.selectedLeftToRightButton;
	}

	static Button getAllRightToLeftButton(SwapListsWidget widget)
	{
		return widget.allRightToLeftButton;
	}

	static Button getSelectedRightToLeftButton(SwapListsWidget widget)
	{
		return widget.selectedRightToLeftButton;
	}

}
