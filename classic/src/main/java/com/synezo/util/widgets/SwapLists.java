/*
 * A two-list picker: arrow buttons in the middle move items between a left and a right list, and
 * up and down buttons sit beside the right list. The constructor fills four grid columns in
 * creation order: left list, transfer toolbar, right list, ordering toolbar. It passes this
 * composite to each button's listener. addLeftItem2 and removeItem switch a side's transfer
 * buttons on when it gains an item and off when it empties. The static package accessors at the
 * end expose the private lists and buttons.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SwapLists extends PComposite {
    private ItemList rightList;
    private ItemList leftList;
    private ToolItem allLeftToRightButton;
    private ToolItem allRightToLeftButton;
    private ToolItem selectedRightToLeftButton;
    private ToolItem selectedLeftToRightButton;
    private KeyListener leftKeyListener;
    /**
     * Set only on Mac; dispose removes it from the right list when present.
     */
    private KeyListener rightKeyListener;
    public SwapLists(PComposite parent, int style) {
        super(parent, style);
        {
            // Four columns, filled in the order the children are created below, so reordering the
            // blocks reorders the widgets.
            GridLayout bbLayout = new GridLayout(4, false);
            bbLayout.marginHeight = 0;
            bbLayout.marginWidth = 0;
            this.setLayout(bbLayout);
            // Fills and grabs the parent's spare space in both directions, which takes effect when
            // the parent uses a GridLayout.
            GridData bbLData = new GridData(SWT.FILL, SWT.FILL, true,true);
            this.setLayoutData(bbLData);
            {
                leftList = new ItemList(this, SWT.NONE);
                GridData leftListLData = new GridData(SWT.FILL, SWT.FILL, true,true);
                leftList.setLayoutData(leftListLData);
                {
                    // Reads back the GridData just set. The 175-pixel minimum keeps the list from
                    // shrinking below that width when the two lists share the extra space.
                    GridData gridData = (GridData) leftList.getLayoutData();
                    gridData.minimumWidth = 175;
                }
            }
            {
                ToolBar toolBarLeft = new ToolBar(this, SWT.VERTICAL);
                GridLayout toolBarLeftLayout = new GridLayout();
                toolBarLeftLayout.marginHeight = 0;
                toolBarLeftLayout.marginWidth = 0;
                toolBarLeft.setLayout(toolBarLeftLayout);
                // Neither grab flag is set, so the toolbar keeps its preferred size and all extra
                // width goes to the two lists.
                GridData toolBarLeftLData = new GridData(SWT.FILL, SWT.FILL, false,
                                                         false);
                toolBarLeft.setLayoutData(toolBarLeftLData);
                {
                    selectedLeftToRightButton = new ToolItem(toolBarLeft,
                                                             SWT.NONE);
                    // Each transfer button is tagged under the "name" data key with its own
                    // identifier string.
                    selectedLeftToRightButton.setData("name",
                                                      "com.synezo.util.widgets.SwapLists.selectedLeftToRight");
                    selectedLeftToRightButton.addSelectionListener(new RemoveItemListener(this));
                    selectedLeftToRightButton.setImage(ARROW_RIGHT_IMAGE);
                }
                {
                    selectedRightToLeftButton = new ToolItem(toolBarLeft,
                                                             SWT.NONE);
                    selectedRightToLeftButton.setData("name",
                                                      "com.synezo.util.widgets.SwapLists.selectedRightToLeft");
                    selectedRightToLeftButton.addSelectionListener(new AddSelectedListener(this));
                    selectedRightToLeftButton.setImage(ARROW_LEFT_IMAGE);
                }
                {
                    allLeftToRightButton = new ToolItem(toolBarLeft, SWT.NONE);
                    allLeftToRightButton.setData("name",
                                                 "com.synezo.util.widgets.SwapLists.allLeftToRight");
                    allLeftToRightButton.addSelectionListener(new AddAllListener(this));
                    allLeftToRightButton.setImage(ARROW_RIGHT_DOUBLE_IMAGE);
                }
                {
                    allRightToLeftButton = new ToolItem(toolBarLeft, SWT.NONE);
                    allRightToLeftButton.setData("name",
                                                 "com.synezo.util.widgets.SwapLists.allRightToLeft");
                    allRightToLeftButton.addSelectionListener(new RemoveAllListener(this));
                    allRightToLeftButton.setImage(ARROW_LEFT_DOUBLE_IMAGE);
                }
            }
            {
                // Created with SWT.NO_FOCUS, unlike the left list.
                rightList = new ItemList(this, SWT.NO_FOCUS);
                GridData rightListLData = new GridData(SWT.FILL, SWT.FILL, true, true);
                rightList.setLayoutData(rightListLData);
                {
                    GridData gridData = (GridData) rightList.getLayoutData();
                    gridData.minimumWidth = 175;
                    // The filter is kept in a field so dispose can detach it; no key listener is
                    // added on other platforms.
                    if (GefUtilities.macPlatform) {
                        rightKeyListener = new SpaceKeyIgnoreFilter(this);
                        rightList.addKeyListener(rightKeyListener);
                    }
                }
            }
            {
                ToolBar toolBarRight = new ToolBar(this, SWT.VERTICAL);
                GridLayout toolBarRightLayout = new GridLayout();
                toolBarRightLayout.marginWidth = 0;
                toolBarRightLayout.marginHeight = 0;
                toolBarRight.setLayout(toolBarRightLayout);
                GridData toolBarRightLData = new GridData(SWT.FILL, SWT.FILL,
                                                          false, false);
                toolBarRight.setLayoutData(toolBarRightLData);
                {
                    ToolItem upButton = new ToolItem(toolBarRight, SWT.NONE);
                    // Like the transfer buttons, the ordering buttons are given this composite
                    // rather than a list, but they get no "name" tag.
                    upButton.addSelectionListener(new MoveUpListener2(this));
                    upButton.setImage(SwapLists.ARROW_UP_IMAGE);
                }
                {
                    ToolItem downButton = new ToolItem(toolBarRight, SWT.NONE);
                    downButton.addSelectionListener(new MoveDownListener2(this));
                    downButton.setImage(SwapLists.ARROW_DOWN_IMAGE);
                }
            }
        }
    }
    
    
    public String[] getRightItems(){
        return rightList.getItems();
    }
    
    /**
     * Replaces the left list's content without changing the transfer buttons' enabled state.
     * setRightItems, addRightItems and clearLists behave the same way.
     */
    public void setLeftItems(String[] list){
    	leftList.setItems(list);
    }
 
    public void setRightItems(String[] list){
    	rightList.setItems(list);
    }
    
    /**
     * Detaches the key listeners before the widgets are disposed. The null checks cover platforms
     * where no listener was added.
     */
    @Override
	public void dispose()
	{
    	if(leftList != null && leftKeyListener != null) {
    		leftList.removeKeyListener(leftKeyListener);
    	}
    	if(rightList != null && rightKeyListener != null) {
    		rightList.removeKeyListener(rightKeyListener);
    	}
		super.dispose();
	}


    /**
     * Left empty so that SWT's default check, which rejects subclasses outside its own packages,
     * does not throw when this composite is created.
     */
    @Override
    protected void checkSubclass() {
    }

	public int getRightCount() {
		return rightList.getItems().length;
	}
	
	public void addRightItems(String[] list){
	    rightList.addItems(list);
	}

	/**
	 * After an add the left list cannot be empty, so both left-to-right buttons are enabled again.
	 */
	public void addLeftItem2(String item) {
		leftList.add(item);
		
		allLeftToRightButton.setEnabled(true);
		selectedLeftToRightButton.setEnabled(true);
	}
	/**
	 * Removes the item from each list whose indexOf finds it, and a list that becomes empty
	 * disables its own transfer buttons. For example, with left ["a"] and right ["b"],
	 * removeItem("a") empties the left list and disables both left-to-right buttons; the right
	 * list and its buttons stay as they were.
	 */
	public void removeItem(String item){
		int indexLeft = leftList.indexOf(item);
		if( indexLeft >= 0 ){
			leftList.remove(indexLeft);
			if(leftList.getItems().length <= 0){
				allLeftToRightButton.setEnabled(false);
				selectedLeftToRightButton.setEnabled(false);
			}
		}
		int indexRight = rightList.indexOf(item);
		if(indexRight >= 0 ){
			rightList.remove(indexRight);
			if(rightList.getItems().length <= 0){
				allRightToLeftButton.setEnabled(false);
				selectedRightToLeftButton.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * Looks up newONe in each list and writes oldOne at the index found; a list where the lookup
	 * fails is left unchanged.
	 */
	public void replaceItem(String newONe, String oldOne){
		
		int indexLeft = leftList.indexOf(newONe);
		if( indexLeft >= 0 ){
			leftList.setItem(indexLeft, oldOne);
		}
		int indexRight = rightList.indexOf(newONe);
		if(indexRight >= 0 ){
			rightList.setItem(indexRight, oldOne);
		}
	}
	
	/**
	 * Empties both lists but leaves every button's enabled state as it was.
	 */
	public void clearLists() {
		leftList.removeAll();
		rightList.removeAll();
	}
	
	/**
	 * Both borders change together: one theme colour marks the lists as required, and the
	 * alternate colour restores the normal look.
	 */
	public void setRequired(boolean required){
		if(required){
			leftList.setBorderColor(ThemeResources.colorHexEF4747);
			rightList.setBorderColor(ThemeResources.colorHexEF4747);
		}else{
			leftList.setBorderColor(ThemeResources.colorHexAlt);
			rightList.setBorderColor(ThemeResources.colorHexAlt);
		}
	}
	
	
    /**
     * Each arrow image is loaded once when the class initialises and is shared by every instance.
     * Its path is joined under presources/dialogs with the platform separator.
     */
    private static final Image ARROW_UP_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-up.png"));
    
    private static final Image ARROW_DOWN_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-down.png"));
    
    private static final Image ARROW_LEFT_DOUBLE_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-left-double.png"));
    
    private static final Image ARROW_RIGHT_DOUBLE_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-right-double.png"));
    
    private static final Image ARROW_LEFT_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-left.png"));
    
    private static final Image ARROW_RIGHT_IMAGE = ResourceManager
	    .getImage(EVCPlugin.getImageDescriptor("presources"
		    + File.separator + "dialogs"
		    + File.separator + "arrow-right.png"));
	private Color background2;

    private static final String CLASS_NAME= "com.synezo.util.widgets.bb";


	/**
	 * @return the leftList
	 */
	static ItemList getLeftList(final SwapLists swapLists) {
		// These static package-level accessors take the widget as a parameter and let other
		// classes in this package reach its private lists and buttons.
		return swapLists.leftList;
	}


	/**
	 * @return the rightList
	 */
	static ItemList getRightList(final SwapLists swapLists) {
		return swapLists.rightList;
	}


	/**
	 * @return the selectedLeftToRightButton
	 */
	static ToolItem getSelectedLeftToRightButton(final SwapLists swapLists) {
		return swapLists.selectedLeftToRightButton;
	}


	/**
	 * @return the allLeftToRightButton
	 */
	static ToolItem getAllLeftToRightButton(final SwapLists swapLists) {
		return swapLists.allLeftToRightButton;
	}


	/**
	 * @return the selectedRightToLeftButton
	 */
	static ToolItem getSelectedRightToLeftButton(final SwapLists swapLists) {
		return swapLists.selectedRightToLeftButton;
	}


	/**
	 * @return the allRightToLeftButton
	 */
	static ToolItem getAllRightToLeftButton(final SwapLists swapLists) {
		return swapLists.allRightToLeftButton;
	}
	
}
