/*
 * Shows a one-line summary of the current look selection, with an icon label and a text label side
 * by side. setLooks copies the list and sorts it into one of four cases: nothing selected, one
 * look, several looks of the same class, or several of mixed classes. It then calls the matching
 * show method. Each show method sets the cleared, singleLook and selectionCount state and calls
 * updateLabels, which reads that state and the stored looks to choose the icon and text.
 * getTypeIcon and getDisplayName both read only the first stored look, so they depend on setLooks
 * having stored a non-empty list.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class LookInfoPanel extends PComposite {
	private PLabel iconLabel;
	private PLabel textLabel;
	/**
	 * While true, updateLabels blanks both labels; it starts true and becomes true again only
	 * through showNothingSelected.
	 */
	private boolean cleared = true;
	/**
	 * When false, and the panel is not cleared, the icon is the group icon and the text reports a
	 * multiple selection instead of the first look's type.
	 */
	private boolean singleLook = true;
	/**
	 * Number of selected looks; in the single-type case it is appended as " (n)" only when it is
	 * above 1.
	 */
	private int selectionCount = 1;
	/**
	 * The panel's own copy of the last list given to setLooks; it is cleared and refilled, never
	 * replaced.
	 */
	private List<GraphicalLook> looks = new ArrayList<GraphicalLook>();

	public LookInfoPanel(PComposite parent) {
		super(parent);
	}

	@Override
	protected void createComposition() {
		// Two columns of unequal width: the icon first, then the text.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginBottom = 1;
		this.setLayout(gridLayout);

		iconLabel = new PLabel(this);
		// The icon keeps its natural width, and the text label below takes the remaining
		// horizontal space.
		GridData gd_iconLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
		iconLabel.setLayoutData(gd_iconLabel);

		textLabel = new PLabel(this);
		GridData gd_textLabel = new GridData(SWT.FILL, SWT.CENTER, true, true);
		textLabel.setLayoutData(gd_textLabel);
	}

	/**
	 * Updates labels in the right state.
	 */
	protected void updateLabels() {
		// Set only when an icon is shown after there was none, which requires a deeper relayout.
		boolean changed = false;
		if (cleared) {
			iconLabel.setImage(null);
			textLabel.setText("");
		} else {
			// The previous image was null, so the grid data may need to change.
			if (iconLabel.getImage() == null) {
				changed = true;
			}

			if (!singleLook) {
				// Mixed classes, for example three looks of two classes, give the group icon and
				// the text "Multiple selection (3)".
				iconLabel.setImage(ResourceManager
						.getImage(EVCPlugin.getImageDescriptor(ThemeResources.componentsDir + "group.png")));
				textLabel.setText(new StringBuilder().append("Multiple selection (").append(selectionCount)
						.append(")").toString());
			} else {
				// IMAGE management
				iconLabel.setImage(getTypeIcon());

				// TEXT management
				String text = getDisplayName();
				// Several looks of one class add the count, so a display name "X" with four looks
				// becomes "X (4)".
				if (selectionCount > 1)
					text = text + " (" + selectionCount + ")";
				textLabel.setText(text);
			}
		}

		// Refresh all frame
		if (changed) {
			// Updates the grid data with the new images.
			getParent().layout(true, true);
		} else {
			// layout(true) only lays out the parent's direct children. The branch above also lays
			// out all descendants, so the icon column can grow when an icon appears after none.
			getParent().layout(true);
		}
	}

	/**
	 * Nothing selected
	 */
	private void showNothingSelected() {
		// Empty selection: labels are blanked, and the count and singleLook values do not matter
		// while cleared is true.
		cleared = true;
		singleLook = false;
		selectionCount = 0;
		updateLabels();
	}

	/**
	 * Single selection
	 */
	private void showSingleSelection() {
		// Exactly one look: its type icon and its display name, without a count.
		cleared = false;
		singleLook = true;
		selectionCount = 1;
		updateLabels();
	}

	/**
	 * Several selection of same type.
	 * 
	 * @param size number of selected looks
	 */
	private void showMultipleSelection(int size) {
		// Several looks of the same class: shown like a single look, but with the count appended
		// to the text.
		cleared = false;
		singleLook = true;
		selectionCount = size;
		updateLabels();
	}

	/**
	 * Several selection of different type.
	 * 
	 * @param size number of selected looks
	 */
	private void showMixedSelection(int size) {
		// Several looks of different classes: shown with the group icon and "Multiple selection
		// (n)".
		cleared = false;
		singleLook = false;
		selectionCount = size;
		updateLabels();
	}

	/**
	 * Maps the first look's component type to an icon file in the theme's components directory, or
	 * returns null when the type has none.
	 */
	private Image getTypeIcon() {
		GraphicalLook look = looks.get(0);
		String fileName = null;
		ModelComponentType type = look.getModelComponentType();
		// A group takes its icon from the type of the item it wraps, not from its own type.
		if (look instanceof ItemGroup)
			type = ((ItemGroup) look).getItem().getModelComponentType();

		switch (type) {
		case RICHTEXT:
			fileName = "richtext.png";
			break;
		case IMAGE:
			fileName = "image.png";
			break;
		case TABLE:
			fileName = "table.png";
			break;
		case TEXT_TABLE:
			fileName = "texttable.png";
			break;
		case CELL:
			fileName = "table_selected.png";
			break;
		case TEXT_CELL:
			fileName = "cell_selected.png";
			break;
		case LABEL:
			fileName = "label.png";
			break;
		case RECTANGLE:
			fileName = "rectangle.png";
			break;
		case ELLIPSE:
			fileName = "ellipse.png";
			break;
		case TRIANGLE:
			fileName = "triangle.png";
			break;

		case CALLOUT:
			fileName = "callout.png";
			break;
		case TAB:
		case LAYEREDCONTAINER:
			fileName = "dynamicpanel.png";
			break;
		case HORIZONTALLINE:
		case VERTICALLINE:
			fileName = "line.png";
			break;
		case INPUTTEXT:
		case PASSWORD:
		case TEXTAREA:
			fileName = "text.png";
			break;
		case CHECKBOX:
			fileName = "checkbox.png";
			break;
		case RADIOBUTTON:
			fileName = "radiobutton.png";
			break;
		case INPUTDATE:
		case INPUTTIME:
		case INPUTDATETIME:
			fileName = "date.png";
			break;
		case INPUTFILE:
			fileName = "file.png";
			break;
		case DROPDOWN:
			fileName = "custom_selectlist.png";
			break;
		case NATIVEDROPDOWN:
			fileName = "selectlist.png";
			break;
		case SELECTIONLIST:
			fileName = "listbox.png";
			break;
		case RADIOBUTTONLIST:
			fileName = "radiolist.png";
			break;
		case MULTISELECTIONLIST:
			fileName = "multiselect.png";
			break;
		case CHECKBOXLIST:
			fileName = "checklist.png";
			break;
		case BUTTON:
			fileName = "button.png";
			break;
		case TREE:
			fileName = "tree.png";
			break;
		case TREENODE:
			fileName = "tree_node.png";
			break;
		case MENU:
			fileName = "menu.png";
			break;
		case MENUITEM:
			fileName = "menu_item.png";
			break;
		case IMAGEMAP:
			fileName = "hotspot.png";
			break;
		case DATAGRID:
		case GRIDCELL:
			fileName = "datagrid.png";
			break;
		case DATALIST:
			fileName = "datalist.png";
			break;
		case ROW:
			fileName = "row_selected.png";
			break;
		case ROWCELL:
			fileName = "datalist_selected_cell.png";
			break;
		case SUMMARY:
			fileName = "summary.png";
			break;
		case INDEX:
			fileName = "index.png";
			break;
		case HTML:
			fileName = "html.png";
			break;
		case URL:
			fileName = "urlframe.png";
			break;
		case DOCUMENT:
			fileName = "document.png";
			break;
		case FLASH:
			fileName = "flash.png";
			break;
		case WEBSITE:
			fileName = "website.png";
			break;
		case SCREEN:
			fileName = "screen.png";
			break;
		case TEMPLATE:
			fileName = "template.png";
			break;
		case MASTER:
			fileName = "master.png";
			break;
		case CUSTOMCOMPONENTITEM:
			fileName = "masteritem.png";
			break;
		case GROUPCONTAINER:
			fileName = "group.png";
			break;

		// The others without icon
		default:
			break;
		}
		// Types that fall to the default branch leave fileName null and get no icon.
		if (fileName == null) {
			return null;
		} else {
			// Under the white contrast theme the file gets a "_white" suffix, so "table.png"
			// becomes "table_white.png".
			if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE))
				fileName = fileName.substring(0, fileName.lastIndexOf(".png")) + "_white.png";
			return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.componentsDir + fileName));
		}
	}

	/**
	 * Compute Name for the first element of the list.
	 * 
	 * @return label to show.
	 */
	private String getDisplayName() {
		// Uses the item's info text only when exactly one look is selected and that text is
		// non-empty; otherwise it uses the class name.
		GraphicalLook look = looks.get(0);
		if (looks.size() == 1) {
			if (look instanceof IItem && ((IItem) look).getInfo() != null && !((IItem) look).getInfo().equals("")) {
				return ((IItem) look).getInfo();
			}
		}
		String className = look.getClassName();
		// Image content whose image is an SVG gets " (SVG)" appended to the class name.
		if (look instanceof ImageContent) {
			ImageContent ic = (ImageContent) look;
			if (ic.getEVCImage() instanceof SVGImage)
				className += " (SVG)";
		}
		return className;
	}

	/**
	 * Defines the looks to show.
	 * 
	 * @param list looks to show
	 */
	public void setLooks(List<GraphicalLook> list) {
		// Copies the list instead of keeping the caller's reference, so later changes to the
		// caller's list do not affect what is shown.
		looks.clear();
		looks.addAll(list);
		String text = "";
		if (list.size() >= 1) {
			GraphicalLook look = list.get(0);
			String className = look.getClassName();
			if (list.size() == 1) {
				if (!(look instanceof IItem && ((IItem) look).getInfo() != null && !((IItem) look).getInfo().equals(""))) {
					if (look instanceof GridView)
						text = new StringBuilder().append(className).append(" (")
								.append(((GridView) look).getBusinessObject().getName()).append(")").toString();
					else if (look instanceof CustomComponentItem)
						text = new StringBuilder().append(className).append(" (")
								.append(((CustomComponentItem) look).getMaster().getName()).append(")")
								.toString();
				} else {
					text = new StringBuilder().append(((IItem) look).getInfo()).toString();
				}
				showSingleSelection();
			} else {
				// Compares every class name with the first one and stops at the first mismatch;
				// for example, two labels and one button count as mixed.
				boolean isSame = true;
				int size = list.size();
				for (GraphicalLook l : list) {
					if (!l.getClassName().equals(className)) {
						isSame = false;
						break;
					}
				}
				if (isSame) {
					showMultipleSelection(size);
				} else {
					showMixedSelection(size);
				}
			}
		} else {
			// An empty list clears the panel without reading any look.
			showNothingSelected();
		}
	}

}
