/*
 * Toolbar item with a dropdown menu for choosing a line style: none, solid, dotted or dashed. The
 * constructor loads three images per style, wraps them in LineStyleItem objects and keeps them in
 * lineStyles, where a style's position is its index. populateMenu adds one menu item per style,
 * each with an IndexSelectionListener that carries that index. selectStyle(index) shows that
 * style's images on the tool item and records the index. The four style items are static, so every
 * instance shares them and each new instance replaces them.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.MenuToolItem;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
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

/**
 * Generates dropdown that selects values for line style
 */
public class LineStyleDropdown extends MenuToolItem {
	
	/**
	 * Position in lineStyles of the shown style: 0 none, 1 solid, 2 dotted, 3 dashed.
	 */
	protected int selectedIndex;
	
	protected List<LineStyleItem> lineStyles = new ArrayList<LineStyleItem>();
	
	/**
	 * Decides in populateMenu whether the none style appears in the menu.
	 */
	protected BorderMode borderMode;
	
	/**
	 * Prefix for the value each menu item stores under the "data" key.
	 */
	protected final static String classTag = "com.synezo.evc.igu.main.ci";
	
	//Translatable strings
	protected final static ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	/**
	 * Reassigned by each constructor call; populateMenu reads these statics, so every menu uses
	 * the items of the most recently constructed dropdown.
	 */
	protected static LineStyleItem noneLine, solidLine, dottedLine, dashedLine;
	
	public LineStyleDropdown(ToolBar parent, BorderMode borderMode){
		super(parent);
		
		// In the white contrast theme, each style's normal and disabled images trade places, so
		// the tool item shows the disabled image while enabled and the normal one while disabled.
		boolean isWhite = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
		
		// Starts at none, but the tool item's images are set only by selectStyle, not here.
		this.selectedIndex = 0;
		
		this.borderMode = borderMode;
		
		// Each style has a normal, a disabled and a dropdown image; the dropdown image is the one
		// shown on the menu item.
		Image noneNormal = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_none_normal.png"));
		Image noneDisabled = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_none_disabled.png"));
		Image noneDropdown = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_none_dropdown.png"));
		
		Image solidNormal = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_solid_normal.png"));
		Image solidDisabled = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_solid_disabled.png"));
		Image solidDropdown = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_solid_dropdown.png"));
		
		Image dottedNormal = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_doted_normal.png"));
		Image dottedDisabled = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_doted_disabled.png"));
		Image dottedDropdown = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_doted_dropdown.png"));
		
		Image dashedNormal = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_dashed_normal.png"));
		Image dashedDisabled = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_dashed_disabled.png"));
		Image dashedDropdown = ResourceManager.a(EVCPlugin.getImageDescriptor(
				ThemeResources.propertiesDir+"lines_dashed_dropdown.png"));
		
		//Set all the line styles
		noneLine = new LineStyleItem(isWhite?noneDisabled:noneNormal, isWhite?noneNormal:noneDisabled, noneDropdown, messages.getString("none"));
		solidLine = new LineStyleItem(isWhite?solidDisabled:solidNormal, isWhite?solidNormal:solidDisabled, solidDropdown, messages.getString("solid"));
		dottedLine = new LineStyleItem(isWhite?dottedDisabled:dottedNormal, isWhite?dottedNormal:dottedDisabled, dottedDropdown, messages.getString("dotted"));
		dashedLine = new LineStyleItem(isWhite?dashedDisabled:dashedNormal, isWhite?dashedNormal:dashedDisabled, dashedDropdown, messages.getString("dashed"));

		//Keep the line styles in index order
		lineStyles.add(noneLine);
		lineStyles.add(solidLine);
		lineStyles.add(dottedLine);
		lineStyles.add(dashedLine);
	}

	@Override
	protected void populateMenu(Menu parent) {		
		//If style None is set to not be shown, do not add to menu
		if(borderMode.equals(BorderMode.FULL_BORDER)){
			// Indexes are passed explicitly rather than counted, so under LINE_BORDER the menu
			// lacks none but solid, dotted and dashed still carry 1 to 3, matching their positions
			// in lineStyles.
			addMenuItem(parent, noneLine, 0);
		}		
		addMenuItem(parent, solidLine, 1);
		addMenuItem(parent, dottedLine, 2);
		addMenuItem(parent, dashedLine, 3);
	}

	private void addMenuItem(Menu parent, LineStyleItem lineItem, int index) {
		MenuItem item = new MenuItem(parent, SWT.NONE);
		// The label is localized, so this value changes with the locale; a label "Dotted" would
		// give classTag followed directly by "Dotted".
		item.setData("data", classTag + lineItem.label);
		item.setImage(lineItem.dropdownImage);
		item.setText(lineItem.label);

		// The listener receives this dropdown and the fixed index of the style.
		item.addSelectionListener(new IndexSelectionListener(this, index));
	}
	
	/**
	 * The index must be 0 to 3, or List.get throws IndexOutOfBoundsException before selectedIndex
	 * changes; selectStyle(3) shows the dashed images and getSelectedIndex then returns 3.
	 */
	public void selectStyle(int index){
		setImage(lineStyles.get(index).image);
		setDisabledImage(lineStyles.get(index).disabledImage);
		this.selectedIndex = index;
	}

	public int getSelectedIndex(){
		return this.selectedIndex;
	}

	/**
	 * Static entry point that fires the selection event inherited from MenuToolItem on the given
	 * instance.
	 */
	static void refreshSelection(LineStyleDropdown instance) {
		instance.fireSelected();
		
	}

	/**
	 * A line style choice: the tool item's images when enabled and disabled, the menu item's image
	 * and the label shown in the menu.
	 */
	protected static class LineStyleItem {
		final Image image;
		final Image disabledImage;
		final Image dropdownImage;
		final String label;

		public LineStyleItem(Image image, Image disabledImage, Image dropdownImage, String label) {
			this.image = image;
			this.disabledImage = disabledImage;
			this.dropdownImage = dropdownImage;
			this.label = label;
		}
	}
}
