/*
 * Group of checkbox items, each a Toggle wrapping a CheckBoxLabel beside a DecoratedLabel holding
 * the item text, laid out in a row or a column. Items are built by the constructor or rebuilt by
 * setItems, and the createItem factory lets subclasses pick the checkbox figure. select and
 * setSelectedItems find items by label text, check them, and record the texts in selectedItems.
 * Both then pass the requested list to the runtime model taken from the edit part. Package-level
 * static accessors expose the notifying flag, selectedItems and the model to the toggle state
 * listeners.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.runtimeinfo.AttributeValueModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;

/**
 * Figure that contains a set of items (one checkbox + a label). It also manages
 * the states of these items (selected / unselected) and properly
 * selects/unselects them. It also notifies any listener upon selection changes
 * 
 * 
 */
public class ToggleGroupFigure2 extends Figure {

	
	/**
	 * Holds one item figure per entry; every method relies on each item having the Toggle at child
	 * 0 and the text label at child 1.
	 */
	private final Figure container;
	private GridLayout layout;
	
	/**
	 * True except while setItems removes the old items.
	 */
	private boolean notifying = true;

	public ToggleGroupFigure2(final List<String> items, final StyledEditPart part, boolean horizontalLayout) {
		super();
		// The runtime model may be null, in which case select and setSelectedItems skip
		// notification.
		this.selectionListener = part.getRuntimeModel();
		this.selectedItems = new ArrayList<String>();
		
		// StackLayout makes the single container fill this figure.
		this.setLayoutManager(new StackLayout());
		container = new Figure();
		
		// The layout is set before items are added; with horizontal set, 3 items give one row of 3
		// columns.
		configureLayout(horizontalLayout, items.size());
		
		// Each item is a 2-column grid: the Toggle, whose model reports changes to a
		// ToggleStateListener, then a DecoratedLabel 20 pixels high.
		for (String item : items) {
			CheckBoxLabel label = createItem();
			label.setHovered(true);
			Toggle t = new Toggle(label);
			
			ButtonModel gm = new ToggleModel();
			gm.addChangeListener(new ToggleStateListener(this, gm, label, item));
			
			t.setModel(gm);
			
			Figure itemContainer = new Figure();
			GridLayout glayout = new GridLayout(2, false);
			glayout.horizontalSpacing = 5;
			itemContainer.setLayoutManager(glayout);
			DecoratedLabel txt = new DecoratedLabel(item);
			
			itemContainer.add(t, new GridData(GridData.BEGINNING, GridData.FILL, true, true));
			GridData gridData2 = new GridData(GridData.CENTER, GridData.FILL, false, true);
			gridData2.heightHint = 20;
			itemContainer.add(txt, gridData2);
			
			container.add(itemContainer);
		}
		
		this.add(container);
	}
	

	protected CheckBoxLabel createItem() {
		return new CheckBoxLabel();
	}

	/**
	 * Checks the first item whose text matches each entry and adds the text once to selectedItems.
	 * Items not listed are not unchecked. An empty list clears selectedItems without notifying the
	 * model.
	 */
	public void select(final List<String> indices) {
		List<Figure> items = container.getChildren();
		this.selectedItems.clear();
		

		if (!indices.isEmpty()) {
			for (String checkedText : indices) {
				// Only the first item with a matching text is selected
				for (Figure fig : items) {
					List<Figure> children = fig.getChildren();
					if (((Label)children.get(1)).getText().equals(checkedText)) {
						((Toggle)children.get(0)).getModel().setSelected(true);
						((CheckBoxLabel)((Toggle)children.get(0)).getChildren().get(0)).setChecked(true);
						if (!this.selectedItems.contains(checkedText))
							this.selectedItems.add(checkedText);
						break;
					}
					
				}
			}
			if (this.selectionListener != null) {
				this.selectionListener.applySelectedValues(indices);
			}
		}
	}

	/**
	 * Enables or disables both the Toggle and the CheckBoxLabel inside it for every item.
	 */
	public void setItemsEnabled(boolean enabled) {
		if(container != null) {
			List<Figure> items = container.getChildren();
			for(Figure item : items) {
				List<Figure> children = item.getChildren();
				((Toggle)children.get(0)).setEnabled(enabled);
				((CheckBoxLabel)((Toggle)children.get(0)).getChildren().get(0)).setEnabled(enabled);
			}
		}
	}


	/**
	 * Horizontal mode gives one row with itemsCount columns and no column spacing; vertical mode
	 * gives one column of equal-width cells with no row spacing. Margins are zero in both modes.
	 */
	public void configureLayout(boolean horizontal, int itemsCount) {
		if (horizontal) {
			layout = new GridLayout(itemsCount, false);
			layout.horizontalSpacing = 0;
		} else {
			layout = new GridLayout(1, true);
			layout.verticalSpacing = 0;
		}
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayoutManager(layout);
	}
	

	/**
	 * Items built here use GuardedToggleStateListener, unlike the constructor's items. The column
	 * count stays whatever configureLayout last set.
	 */
	public void setItems(List<String> strings) {
		// The notifying flag is false only while the old items are removed and is readable through
		// isNotifying.
		notifying = false;
		container.removeAll();
		notifying = true;
		for (String item : strings) {
			
			CheckBoxLabel label = createItem();
			label.setHovered(true);
			Toggle t = new Toggle(label);
			
			ButtonModel gm = new ToggleModel();
			gm.addChangeListener(new GuardedToggleStateListener(this, gm, label, item));
			
			t.setModel(gm);
			
			Figure itemContainer = new Figure();
			GridLayout glayout = new GridLayout(2, false);
			glayout.horizontalSpacing = 5;
			glayout.marginHeight = 0;
			glayout.marginWidth = 0;
			itemContainer.setLayoutManager(glayout);
			DecoratedLabel txt = new DecoratedLabel(item);
			itemContainer.add(t, new GridData(GridData.BEGINNING, GridData.FILL,  false, true));
			
			
			
			// Unlike the constructor's items, the toggle does not grab extra width, the label is
			// aligned to the start rather than centred, and the item grid has no margins.
			GridData gdata = new GridData(GridData.BEGINNING, GridData.FILL, false, true); 
			gdata.heightHint = 20;
			
			itemContainer.add(txt, gdata);
			container.add(itemContainer);
		}
	}


	/**
	 * Listener of selection changes
	 */
	private final AttributeValueModel selectionListener;
	
	
	/**
	 * Texts of the checked items; the contains checks keep each text at most once.
	 */
	private final List<String> selectedItems;
	


	/**
	 * Unlike select, this checks every item whose text matches, not only the first, and always
	 * passes the list to the model when one exists, even if the list is empty.
	 */
	public void setSelectedItems(final List<String> indices) {
		this.selectedItems.clear();
		List<Figure> items = container.getChildren();
		for (String checkedText : indices) {
			for (Figure item : items) {
				List<Figure> children = item.getChildren();
				String txt = ((Label)children.get(1)).getText();
					
					if (txt.equals(checkedText)) {
						((Toggle)children.get(0)).getModel().setSelected(true);
						((CheckBoxLabel)((Toggle)children.get(0)).getChildren().get(0)).setChecked(true);
						if (!this.selectedItems.contains(checkedText))
							this.selectedItems.add(checkedText);
					}
			}
		}
		
		if(this.selectionListener != null) {
			this.selectionListener.applySelectedValues(indices);
		}

	}
	
	
	
	/**
	 * Each item's parent is the container; only the alignments of the given GridData are copied,
	 * and both grab flags are forced to true.
	 */
	public void updateItemConstraints(GridData gridData2) {
		if(this.container != null) {
			List<Figure> items = container.getChildren();
			for(Figure item : items) {
				item.getParent().setConstraint(item, new GridData(gridData2.horizontalAlignment, gridData2.verticalAlignment, true, true));
			}
		}
		
	}
	
	
	/**
	 * Casts child 1 to DecoratedLabel, which the constructor and setItems both build.
	 */
	public List<DecoratedLabel> getItemLabels() {
		List<DecoratedLabel> labels = new ArrayList<DecoratedLabel>();
		if(this.container != null) {
			List<Figure> items = container.getChildren();
			for(Figure item : items) {
				labels.add((DecoratedLabel) item.getChildren().get(1));
			}
			return labels;
		}
		return labels;
	}

	// Accessors used by the toggle state listeners
	static boolean isNotifying(ToggleGroupFigure2 figure) {
		return figure.notifying;
	}

	/**
	 * Returns the live list, so changes made by a listener affect this figure's record of selected
	 * texts.
	 */
	static List<String> getSelectedItems(ToggleGroupFigure2 figure) {
		return figure.selectedItems;
	}

	static void setNotifying(ToggleGroupFigure2 figure, boolean notifying) {
		figure.notifying = notifying;
	}

	static AttributeValueModel getSelectionListener(ToggleGroupFigure2 figure) {
		return figure.selectionListener;
	}
}
