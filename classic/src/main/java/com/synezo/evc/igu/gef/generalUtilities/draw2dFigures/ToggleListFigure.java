/*
 * Draws a vertical stack of toggle labels, one per string item, and keeps the names selected in
 * them in step with the runtime AttributeValueModel of the edit part it was built for. selectNames
 * and selectAndNotify mark matching toggles selected with the selected colors and pass the
 * selection to that model. setItems rebuilds the toggles for a new item list. Listeners created
 * here get this figure and read or change its state through the package-level static accessors at
 * the end, including the live selectedNames list and the eventsEnabled flag that setItems clears
 * while removing old toggles.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Color;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.pcontrols.theme.ThemeResources;

/**
 * Shows toggle labels.
 * 
 * 
 */
public class ToggleListFigure extends Figure {

    /** background color of the selected item */
    private final Color selectedBackground = ThemeResources.colorHex21C0C0;

    /** foreground color of the selected item */
    private final Color selectedForeground = ColorConstants.white;

    /** model associated with the toggle labels */
    private AttributeValueModel list;

    /** labels that has been selected */
    private List selectedNames;

    /** toggles of the toolbar */
    private List<Clickable> labels;

    /** background color of the non selected items */
    private Color normalBackground = ColorConstants.white;

    /** foreground color of the non selected items */
    private Color normalForeground = ColorConstants.black;
    
    /**
     * Holds the toggles; selectNames and selectAndNotify search its children, while labels keeps
     * the same toggles for color and alignment changes.
     */
    private Figure container;

    /**
     * Read by listeners through isEventsEnabled; false only while setItems removes the old
     * toggles.
     */
    private boolean eventsEnabled = true;
    	
    /**
     * ToggleListFigure constructor.
     * 
     * @param list
     */
    public ToggleListFigure(List list, StyledEditPart part) {

        this.setLayoutManager(new StackLayout());
        
        // The model comes from the edit part; the list argument only supplies the item texts, each
        // of which must be a String.
        this.list = part.getRuntimeModel();

        selectedNames = new ArrayList();
        labels = new ArrayList();

		// One zero-margin GridLayout is shared as the layout of every label.
		GridLayout grid = new GridLayout();
		grid.marginHeight = 0;
		grid.marginWidth = 0;

		container = new Figure();
		container.setLayoutManager(new ToolbarLayout());
		grid.setConstraint(container, new GridData(GridData.FILL_BOTH));
		
		// On Mac the container and the stored normal background take the selected color; the
		// refresh changes nothing yet because no toggle exists.
		if (GefUtilities.macPlatform) {
			container.setBackgroundColor(selectedBackground);
			setNormalBackground(selectedBackground);
		}

		for (Object itemObj : list) {
			String item = (String)itemObj;
			DecoratedLabel label = new DecoratedLabel(item);
			label.setLabelAlignment(PositionConstants.LEFT);
			label.setOpaque(false);
			label.setLayoutManager(grid);
			Clickable toggle = new Toggle(label);
			
			labels.add(toggle);

			// Each toggle gets its own ToggleModel with a PressedToggleListener built from this
			// figure, the model, the label and the item text.
			ButtonModel model = new ToggleModel();
			model.addChangeListener(new PressedToggleListener(this, model,
					label, item));
			toggle.setModel(model);
			container.add(toggle);
		}
		
		this.add(container);
        
    }

    /**
     * Sets as selected a specific list of labels.
     * 
     * @param labelsToSelect
     *            list of labels to select.
     */
    public void selectNames(List <String>labelsToSelect) {
        // Only the names list is cleared; toggles selected earlier keep their selected state and
        // colors.
        selectedNames.clear();
	     
		   List labelsList = container.getChildren();
		
		   // With an empty input the method only clears the names and does not notify the model.
		   if (!labelsToSelect.isEmpty()) {
		       Iterator iterator = labelsToSelect.iterator();
		
		       while (iterator.hasNext()) {
		           String labelText = (String) iterator.next();
		           Iterator labelsIt = labelsList.iterator();
		           while (labelsIt.hasNext()) {
		               Toggle tb = (Toggle) labelsIt.next();
		
		               // The label is the toggle's first child; because of the break below, only
		               // the first toggle with matching text is selected.
		               if (((Label) (tb.getChildren()).get(0)).getText()
		                       .equals(labelText)) {
		                   tb.getModel().setSelected(true);
		                   ((Label) (tb.getChildren()).get(0))
		                           .setBackgroundColor(selectedBackground);
		                   ((Label) (tb.getChildren()).get(0))
		                           .setForegroundColor(selectedForeground);
		                   ((Label) (tb.getChildren()).get(0)).setOpaque(true);
		                   if (!selectedNames.contains(labelText)) {
		                       selectedNames.add(labelText);
		                   }
		                   break;
		               }
		           }
		       }
		
		       // The model receives the requested names as given, including any with no matching
		       // toggle, not the selectedNames list.
		       if (list != null) {
		           list.applySelectedValues(labelsToSelect);
		       }
		   }
    }

    /**
     * @param normalBkg
     *            The normalBackground to set.
     */
    public void setNormalBackground(Color normalBkg) {
        normalBackground = normalBkg;
        // Recolors every unselected toggle at once; selected ones keep the selected colors.
        refreshNormalColors();
    }

    /**
     * @param normalFrg
     *            The normalForeground to set.
     */
    public void setNormalForeground(Color normalFrg) {
        normalForeground = normalFrg;
        refreshNormalColors();
    }

    /**
     * Method refreshNormalColors.
     */
    private void refreshNormalColors() {
        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            Clickable clickable = (Clickable) iterator.next();
            if (!clickable.getModel().isSelected()) {
            	List figures = clickable.getChildren();
            	for (Object object : figures) {
            		Figure label = (Figure) object;
            		label.setBackgroundColor(normalBackground);
            		label.setForegroundColor(normalForeground);
				}
            }
        }

    }

    /**
     * @param align -> PositionConstants
     */
    public void setLabelAlignment2(int align) {
        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            Clickable clickable = (Clickable) iterator.next();
            List figures = clickable.getChildren();
            for (Object object : figures) {
                // Every child of a toggle must be a Label, or the cast fails.
                Label label = (Label) object;
                label.setLabelAlignment(align);
            }
        }
    }
    
    /**
     * Like selectNames, but every toggle whose text matches is selected, and the model always
     * receives selectedNames, which holds only matched names, once each. An empty selection still
     * notifies with an empty list, and the model must be non-null here.
     */
    public void selectAndNotify(List<String> selection) {
        selectedNames.clear();   	
	   	List labelsList = container.getChildren();
		   Iterator iterator = selection.iterator();
		

		   while (iterator.hasNext()) {
		       String labelText = (String) iterator.next();
		       Iterator labelsIt = labelsList.iterator();
		       while (labelsIt.hasNext()) {
		           Toggle tb = (Toggle) labelsIt.next();
		
		           if (((Label) (tb.getChildren()).get(0)).getText()
		                   .equals(labelText)) {
		               tb.getModel().setSelected(true);
		               ((Label) (tb.getChildren()).get(0))
		                       .setBackgroundColor(selectedBackground);
		               ((Label) (tb.getChildren()).get(0))
		                       .setForegroundColor(selectedForeground);
		               ((Label) (tb.getChildren()).get(0)).setOpaque(true);
		               if (!selectedNames.contains(labelText)) {
		                   selectedNames.add(labelText);
		               }
		           }
		       }
		   }

	       list.applySelectedValues(selectedNames);
    }

    public void setItems(List list) {
		GridLayout grid = new GridLayout();
		grid.marginHeight = 0;
		grid.marginWidth = 0;

		grid.setConstraint(container, new GridData(GridData.FILL_BOTH));
		// eventsEnabled is false only while the old toggles are removed and the labels list is
		// cleared; listeners can read it through isEventsEnabled.
		eventsEnabled = false;

		this.container.removeAll();
		labels.clear();
		eventsEnabled = true;
		// selectedNames is not cleared here, and the new toggles get GuardedToggleListener rather
		// than the listener the constructor uses.
		for (Object itemObj : list) {
			String item = (String) itemObj;
			DecoratedLabel label = new DecoratedLabel(item);
			label.setLabelAlignment(PositionConstants.LEFT);
			label.setOpaque(false);
			label.setLayoutManager(grid);
			Clickable toggle = new Toggle(label);

			labels.add(toggle);

			ButtonModel model = new ToggleModel();
			model.addChangeListener(new GuardedToggleListener(this, model,
					label, item));
			toggle.setModel(model);
			container.add(toggle);
			container.setOpaque(false);
		}
	}
    
    /**
     * Returns a new list of the labels in toggle order; every toggle child must be a
     * DecoratedLabel.
     */
    public List<DecoratedLabel> getLabels() {
		List<DecoratedLabel> result = new ArrayList();
		Iterator iterator = labels.iterator();
		while (iterator.hasNext()) {
			Clickable clickable = (Clickable) iterator.next();
			List figures = clickable.getChildren();
			for (Object object : figures) {
				result.add((DecoratedLabel) object);
			}
		}
		return result;
    }
    
    static boolean isEventsEnabled(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.eventsEnabled;
    }
    
    static Color getSelectedBackground(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.selectedBackground;
    }
    
    static Color getSelectedForeground(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.selectedForeground;
    }
    
    /**
     * Returns the live list, so changes a listener makes show directly in this figure's state.
     */
    static List getSelectedNames(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.selectedNames;
    }
    
    static Color getNormalBackground(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.normalBackground;
    }
    
    static Color getNormalForeground(final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.normalForeground;
    }
    
    static void setEventsEnabled(final ToggleListFigure toggleViewFigure,
        final boolean eventsEnabled)
    {
      toggleViewFigure.eventsEnabled = eventsEnabled;
    }
    
    /**
     * Returns the AttributeValueModel that receives the selections.
     */
    static AttributeValueModel getSelectionListener(
        final ToggleListFigure toggleViewFigure)
    {
      return toggleViewFigure.list;
    }

}
