/*
 * A toolbar drop-down for choosing a line marker: none, block, open or classic. The constructor
 * loads the enabled, disabled and menu images for each choice, taking the right-facing set when
 * side is RIGHT and the left-facing set otherwise, then stores the four choices in a fixed order.
 * populateMenu adds one menu item per choice, each with a listener that carries that choice's
 * index. selectOption switches the tool item's images to the indexed choice and records the index.
 * The index is the only link between the menu, the options list and callers, so the order has to
 * match everywhere.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.pcontrols.MenuToolItem;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.evc.igu.gef.form.Side;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

public class LineMarkerSelector extends MenuToolItem {

    /**
     * Index into options: 0 none, 1 block, 2 open, 3 classic. It starts at 0 even though the
     * constructor never calls selectOption.
     */
    private int selectedIndex = 0;

    private MarkerOption noneOption;
    private MarkerOption blockOption;
    private MarkerOption openOption;
    private MarkerOption classicOption;

    /**
     * Filled in the constructor in index order; selectOption reads it by index.
     */
    private List<MarkerOption> options = new ArrayList<MarkerOption>();
    
    /**
     * Prefix joined to each option's label to form the value stored under the "data" key of its
     * menu item.
     */
    private static final String className = "com.synezo.evc.igu.main.di";
    
    private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",
    	    SXDLocale.getCurrent());

    public LineMarkerSelector(ToolBar parent, LineMarkerType markerType, Side side) {
        super(parent);

        // The none images are the same for both sides.
        Image noneImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_none_normal.png"));
        Image noneDisable = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_none_disable.png"));
        Image noneDropdown = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_none_dropdown.png"));

        // Left-facing images, used whenever side is anything other than RIGHT.
        Image blockDefaultImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_black_left_normal.png"));
        Image blockDisabled_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_black_left_disable.png"));
        Image blockDropdown_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_block_left_dropdown.png"));

        Image openAction_defaultImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_open_left_normal.png"));
        Image openAction_disabledImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_open_left_disable.png"));
        Image openAction_dropdownImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_open_left_dropdown.png"));

        Image classicAction_defaultImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_classic_left_normal.png"));
        Image classicAction_disabledImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_classic_left_disable.png"));
        Image classicAction_dropdownImage_left = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_classic_left_dropdown.png"));

        // Right-facing images, used only when side equals Side.RIGHT.
        Image blockDefaultImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_black_normal.png"));
        Image blockDisabled_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_black_disable.png"));
        Image blockDropdown_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_block_dropdown.png"));

        Image openAction_defaultImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_open_normal.png"));
        Image openAction_disabledImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_open_disable.png"));
        Image openAction_dropdownImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_open_dropdown.png"));

        Image classicAction_defaultImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_classic_normal.png"));
        Image classicAction_disabledImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrowline_classic_disable.png"));
        Image classicAction_dropdownImage_right = ResourceManager.a(EVCPlugin.getImageDescriptor(
        		ThemeResources.propertiesDir + "arrow_classic_dropdown.png"));

        // Labels come from the localized bundle, so both the menu text and the "data" value follow
        // the current locale.
        this.noneOption = new MarkerOption(noneImage, noneDisable, noneDropdown, messages.getString("none"));
        if (side.equals(Side.RIGHT)) {
            this.blockOption = new MarkerOption(blockDefaultImage_right, blockDisabled_right, blockDropdown_right, messages.getString("blockMarker"));
            this.openOption = new MarkerOption(openAction_defaultImage_right, openAction_disabledImage_right, openAction_dropdownImage_right, messages.getString("openMarker"));
            this.classicOption = new MarkerOption(classicAction_defaultImage_right, classicAction_disabledImage_right, classicAction_dropdownImage_right, messages.getString("classicMarker"));
        }
        else {
            this.blockOption = new MarkerOption(blockDefaultImage_left, blockDisabled_left, blockDropdown_left, messages.getString("blockMarker"));
            this.openOption = new MarkerOption(openAction_defaultImage_left, openAction_disabledImage_left, openAction_dropdownImage_left, messages.getString("openMarker"));
            this.classicOption = new MarkerOption(classicAction_defaultImage_left, classicAction_disabledImage_left, classicAction_dropdownImage_left, messages.getString("classicMarker"));
        }
        
        // The order of these adds fixes each option's index and must match the indices passed in
        // populateMenu.
        options.add(noneOption);
        options.add(blockOption);
        options.add(openOption);
        options.add(classicOption);
    }

    @Override
    protected void populateMenu(Menu optionsMenu) {
        // These indices must agree with the positions in options, or a click would show a
        // different marker's images than the one clicked.
        addMenuItem(optionsMenu, this.noneOption, 0);
        addMenuItem(optionsMenu, this.blockOption, 1);
        addMenuItem(optionsMenu, this.openOption, 2);
        addMenuItem(optionsMenu, this.classicOption, 3);
    }

    private void addMenuItem(Menu optionsMenu, MarkerOption markerOption, int index) {
        MenuItem optionItemNone = new MenuItem(optionsMenu, SWT.NONE);
		// Stores the class-name prefix plus the localized label, so this value differs from one
		// locale to another.
		optionItemNone.setData("data",className + markerOption.name);
        optionItemNone.setImage(markerOption.dropdownImage);
        optionItemNone.setText(markerOption.name);
        // The listener holds only the index, not the option, so it depends on the order of
        // options.
        optionItemNone.addSelectionListener(new IndexSelectionListener2(this, index));
    }

    /**
     * The index must be 0 to 3; any other value makes List.get throw IndexOutOfBoundsException
     * before anything changes. Only the images and the stored index change here.
     */
    public void selectOption(int index) {
        this.setImage(this.options.get(index).defaultImage);
        this.setDisabledImage(this.options.get(index).disabledImage);
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

	/**
	 * Package-level static hook that lets other classes call fireSelected on a given selector.
	 */
	static void resetOptionMenu(LineMarkerSelector lineMarkerSelector) {
		lineMarkerSelector.fireSelected();
	}

    /**
     * A marker choice: the tool item's images when enabled and disabled, the menu item's image and
     * the label shown in the menu.
     */
    static class MarkerOption {
        final Image defaultImage;
        final Image disabledImage;
        final Image dropdownImage;
        final String name;

        MarkerOption(Image defaultImage, Image disabledImage, Image dropdownImage, String name) {
            this.defaultImage = defaultImage;
            this.disabledImage = disabledImage;
            this.dropdownImage = dropdownImage;
            this.name = name;
        }
    }
}
