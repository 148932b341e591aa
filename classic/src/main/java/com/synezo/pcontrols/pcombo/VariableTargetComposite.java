/*
 * Step control for choosing which model variable an event watches, shown as a popup menu.
 * populateMenu adds four fixed entries in order: a new-variable item, a separator, an any-variable
 * item and another separator. The variables follow, sorted by BeanComparer on nameToLowerCase, and
 * addVariableItem later inserts more variables in name order after the fixed entries. setContext
 * and the selection helpers keep selectedVariable and the title in step, and setModel copies the
 * selection into the EventActionData. This step can advance only for ON_VARIABLE_CHANGE events.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.BeanComparer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.MenuItem;

public class VariableTargetComposite extends AbstractStepComposite
{
    /**
     * Null until a variable is chosen or taken from the context; the context can also supply a
     * Variable with a null name, which setContext shows as the any-variable label.
     */
    private ModelVariable selectedVariable;
    
    public VariableTargetComposite(PComposite parent, int style, GraphicalLook graphicalLook, int stepType)
    {
        super(parent, style, graphicalLook, stepType);
        
        addDisposeListener(new VariableDisposeListener(this));
    }

    void disposeMenu()
    {
        if (!menu.isDisposed())
        {
            // Disposing the menu in SWT also disposes all of its items.
            menu.dispose();
        }
    }
    
    public ModelVariable getSelectedVariable()
    {
        return selectedVariable;
    }

    /**
     * Stores the selection only; unlike showVariable, it leaves the title unchanged.
     */
    public void setSelectedVariable(ModelVariable selectedVariable)
    {
        this.selectedVariable = selectedVariable;
    }
    
    private void showVariable(ModelVariable variable)
    {
        // A null variable leaves both the title and the selection unchanged.
        if (variable != null)
        {
            titleLabel.setText(variable.getName());
            selectedVariable = variable;
        }
    }

    @Override
    protected void toggleDropdown()
    {
        if (menu != null && !menu.isDisposed())
        {
            // Converts this control's location to display coordinates through the parent, then
            // opens the menu 1 pixel right and 2 pixels above the bottom edge. For example, a
            // control at display (50, 120) with height 24 opens the menu at (51, 142).
            final Point loc = getParent().toDisplay(getLocation());
            menu.setLocation(loc.x + 1, loc.y + getBounds().height - 2);

            menu.setVisible(true);
        }
    }
    
    private void addVariableItem(ModelVariable variable)
    {
        String name = variable.getName();
        // By default the new item is appended at the end.
        int index = menu.getItems().length;
        // The scan starts at index 4, past the four fixed entries from populateMenu, and the first
        // item whose text does not sort before the name, ignoring case, becomes the insert
        // position. For example, with "alpha" at 4 and "gamma" at 5, the name "Beta" is inserted
        // at 5. An equal name goes before the existing item.
        for (int i = 4; i < menu.getItems().length; i++)
        {
            if (name.compareToIgnoreCase(menu.getItems()[i].getText())<= 0)
            {
                index = i;
                break;
            }
        }
            
        MenuItem newItem = new MenuItem(menu, SWT.NONE, index);
        newItem.setText(name);
        // Real variables carry their plain name as data, while the fixed entries carry the markers
        // "new_variable" and "any_variable".
        newItem.setData("variable", name);

        newItem.addSelectionListener(new VariableSelectAdapter(this, name, variable));
    }
    
    public void populateMenu(List<ModelVariable> variables)
    {
        registerListeners();
        
        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(com.synezo.evc.Messages2.getMessage("VariableTargetComposite.2"));
        newItem.setData("variable", "new_variable");
        newItem.addSelectionListener(new NewVariableSelectAdapter(this));
        
        new MenuItem(menu, SWT.SEPARATOR);
        
        MenuItem anyItem = new MenuItem(menu, SWT.NONE);
        String anyLabel = com.synezo.evc.Messages2.getMessage("VariableTargetComposite.1");
        anyItem.setText(anyLabel);
        anyItem.setData("variable", "any_variable");
        // The any-variable entry is given its label text rather than a variable.
        anyItem.addSelectionListener(new TextSelectAdapter(this, anyLabel));
        
        new MenuItem(menu, SWT.SEPARATOR);

        // Variables are appended in sorted order, because addVariableItem's insertion search
        // relies on the items after index 4 being in name order.
        for (ModelVariable variable : sortVariables(variables))
        {
            MenuItem item = new MenuItem(menu, SWT.NONE);
            String name = variable.getName();
            item.setText(name);
            item.setData("variable", name);

            item.addSelectionListener(new ValueSelectAdapter(this, name, variable));
        }
    }

    private List<ModelVariable> sortVariables(List<ModelVariable> variables)
    {
        // Sorts a copy, so the caller's list keeps its own order.
        List<ModelVariable> sortedList = new ArrayList<ModelVariable>();
        sortedList.addAll(variables);

        BeanComparer comparer = new BeanComparer();
        comparer.setBeanName(ModelVariable.class.getName());
        comparer.setFieldName("nameToLowerCase");
        Collections.sort(sortedList, comparer);
        
        return sortedList;
    }
    
	@Override
	public StepInfo getInfo() {
		return EventStep.VARIABLE_CHANGE;
	}

	@Override
	public boolean canAdvance(Object data) {
		// Only an ON_VARIABLE_CHANGE trigger lets this step advance.
		if (((EventActionData)data).eventType == EventType.ON_VARIABLE_CHANGE) {
			return true;
		} else {
			return false;
		}
	}

    @Override
    public AnimationType getAnimation()
    {
        return AnimationType.FADE;
    }

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public void setModel(Object model) {
		((EventActionData)model).variable = selectedVariable;
	}

    /**
     * Highlighting clears the variable, and unhighlighting sets a Variable with a null name, the
     * same state that setContext shows as the any-variable label.
     */
    @Override
    public void setHighlighted(Object model, boolean isHighlight)
    {
        ((EventActionData)model).setVariable(isHighlight ? null : new Variable(null, project));
    }
    
	@Override
	public void setContext(Object context) {
	    EventActionData data = (EventActionData)context;
	    // There are three title cases: no variable shows the upper-cased prompt message, a
	    // nameless variable shows the upper-cased any-variable label, and otherwise the variable's
	    // name is shown.
	    if (data.variable == null) {
            titleLabel.setText(
                    com.synezo.evc.Messages2.getMessage("VariableTargetComposite.3")
                    .toUpperCase());
        } else if (data.variable.getName() == null) {
            titleLabel.setText(
                    com.synezo.evc.Messages2.getMessage("VariableTargetComposite.1")
                    .toUpperCase());
        } else {
	        showVariable(data.variable);
        }
	    // The context's variable is stored in all three cases, null included, even though
	    // showVariable ignores null.
	    selectedVariable = ((EventActionData) context).variable;
	}

	@Override
	protected void setThemeStyles()
	{
		// Uses the step palette: accent-colored text on the step background, with separate colors
		// for the disabled state.
		backgroundColor 			= ThemeResources.stepBackgroundColor;
		foregroundColor 			= ThemeResources.accentColor;
		titleFont 				= ThemeResources.stepTitleFont;
		
		disabledBackground 		= ThemeResources.stepDisabledBackgroundColor;
		disabledForeground 		= ThemeResources.stepDisabledForegroundColor;
	}
	
	@Override
	public Object getValue() 
	{
		return getSelectedVariable();
	}

	// Accessors used by the listener classes of this package

	static void setVariableOf(VariableTargetComposite combo, ModelVariable variable) {
		// Goes through showVariable, so the title changes as well and a null variable is ignored.
		combo.showVariable(variable);
	}

	static void addVariableItemOf(VariableTargetComposite combo, ModelVariable variable) {
		combo.addVariableItem(variable);
	}
}
