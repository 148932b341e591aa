/*
 * Builds the options step where the user picks one of four page moves (first, previous, next,
 * last) from a read-only combo and turns that pick into event data. buildLayout puts a label and
 * the combo in a two-column grid and preselects the next-page item, and
 * PaginationSelectionListener copies each new combo index into selectedIndex through the
 * package-level static accessors. onSave reads the combo's text, builds the matching page function
 * with the grid's VALUE property as its only parameter, and records the page type. onLoad does the
 * reverse, mapping the stored type to a combo index.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.pagination;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.util.Pair;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Step for selection of the pagination action type.
 *
 */
public class PaginationComposite extends AbstractActionComposite {
	/**
	 * Combo-box selector for pagination kind.
	 */
	private FontStyleComposite selector;

	/**
	 * Currently selected pagination kind.
	 */
	private int selectedIndex;

	/**
	 * Creates a new pagination selector.
	 * @param container Parent container.
	 * @param style SWT style.
	 * @param id Step identifier.
	 */
	public PaginationComposite(PComposite container, int style, int id) {
		// The theme is fixed to ULTRALIGHT whatever the parent uses, and the children are built
		// only once the base composite exists.
		super(container, style, id, ThemeVariant.ULTRALIGHT);
		buildLayout();
	}
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// step layout
		setLayout(new GridLayout());
		((GridLayout)this.getLayout()).marginWidth = 0;
		((GridLayout)this.getLayout()).marginHeight = 0;
		
		// main composite
		PComposite mainComposite = new PComposite(this);
		// Two columns put the label and the combo side by side on one row.
		mainComposite.setLayout(new GridLayout(2,false));
		((GridLayout)mainComposite.getLayout()).horizontalSpacing = 12;
		((GridLayout)mainComposite.getLayout()).marginWidth = 21;
		((GridLayout)mainComposite.getLayout()).marginHeight = 20;
		// Fills its cell but does not grab extra space, so the row keeps its natural size.
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		// selector label
		PLabel selectorLabel = new PLabel(mainComposite, SWT.NONE);
		selectorLabel.setText(Messages2.getMessage("ExecutePaginationComposite.6")); //$NON-NLS-1$

		// selector
		selector = new FontStyleComposite(mainComposite, SWT.READ_ONLY);
		selector.setLayoutData(new GridData());
		((GridData)selector.getLayoutData()).widthHint = 155;
		((GridData)selector.getLayoutData()).heightHint = 27;
		// Item order sets the indexes that onLoad selects: 0 first, 1 previous, 2 next, 3 last,
		// matching the types onSave assigns to labels 1 to 4.
		selector.addItem(Messages2.getMessage("ExecutePaginationComposite.1"));
		selector.addItem(Messages2.getMessage("ExecutePaginationComposite.2"));
		selector.addItem(Messages2.getMessage("ExecutePaginationComposite.3"));
		selector.addItem(Messages2.getMessage("ExecutePaginationComposite.4"));
		selector.setOuterMargin(5);
		selector.setInnerMargin(8);
		// Index 2 is the next-page item, the same type onLoadFlagged stores, so a new action
		// starts out showing next page.
		selector.selectIndex(2); // default is next page
		selector.addSelectionListener3(new PaginationSelectionListener(this));
	}	
	
	@Override
	public Pair<Boolean, String> validateEvent(EventActionData arg0) {
		// Returns success unconditionally; target checks are left to the action's validator.
		return new Pair<Boolean, String>(true, "");
	}
	
	@Override
	public StepInfo getInfo() {
		return EventStep.PAGINATE_OPTIONS;
	}
	
	@Override
	public void onSave(EventActionData data) {
		// If the model is not a GridView, or the selected text matches none of the four labels,
		// null is stored as the expression and paginationType is left as it was.
		AbstractFunction expresion = null;
		Vector<AbstractExpressionItem> parametersVector = new Vector<AbstractExpressionItem>();
		// The choice is matched by label text, not index, so these four message lookups must
		// return the same strings that buildLayout added to the combo.
		String pagination = this.selector.getSelectedText();
		if (data.model instanceof GridView){
			GridView element_pagination = (GridView)data.model;
			
			if(pagination.equals(Messages2.getMessage("ExecutePaginationComposite.1"))){
				expresion = new FFirstPage(null);
				// The function gets one parameter, a MutableExpressionValue tying the new function
				// to the grid's VALUE property; the list is filled before setParameters is called.
				parametersVector.add(new MutableExpressionValue(expresion, element_pagination.getProperty(MutablePropertyType.VALUE)));
				expresion.setParameters(parametersVector);
				data.paginationType = FPaginationData.FPaginationDataTypes.FIRST;
			}
			else if(pagination.equals(Messages2.getMessage("ExecutePaginationComposite.2"))){
				expresion = new FPreviousPage(null);
				parametersVector.add(new MutableExpressionValue(expresion, element_pagination.getProperty(MutablePropertyType.VALUE)));
				expresion.setParameters(parametersVector);
				data.paginationType = FPaginationData.FPaginationDataTypes.PREVIOUS;
			}
			else if(pagination.equals(Messages2.getMessage("ExecutePaginationComposite.3"))){
				expresion = new FNextPage(null);
				parametersVector.add(new MutableExpressionValue(expresion, element_pagination.getProperty(MutablePropertyType.VALUE)));
				expresion.setParameters(parametersVector);
				data.paginationType = FPaginationData.FPaginationDataTypes.NEXT;
			}
			else if(pagination.equals(Messages2.getMessage("ExecutePaginationComposite.4"))){
				expresion = new FLastPage(null);
				parametersVector.add(new MutableExpressionValue(expresion, element_pagination.getProperty(MutablePropertyType.VALUE)));
				expresion.setParameters(parametersVector);
				data.paginationType = FPaginationData.FPaginationDataTypes.LAST;
			}
		}		
		data.expression = expresion;
	}
	@Override
	protected void onLoad(EventActionData data) {
		// data.paginationType must not be null, since a switch on a null enum throws
		// NullPointerException.
		switch (data.paginationType) {
			case FIRST:
				this.selector.selectIndex(0);
				break;
				
			case PREVIOUS:
				this.selector.selectIndex(1);
				break;
				
			case LAST:
				this.selector.selectIndex(3);
				break;
				
			case NEXT:
				this.selector.selectIndex(2);
				break;
				
			default:
				// Any other type falls back to index 0, the first-page item.
				this.selector.selectIndex(0);
				break;
		}	
		// Keeps selectedIndex in line with the combo after this programmatic selection.
		this.selectedIndex = this.selector.getSelectionIndex();
	}

	@Override
	protected void onLoadFlagged(EventActionData data, boolean arg1)
	{
		// Only the data is set to NEXT here; the combo is left at whatever it shows.
		data.setPaginationType(FPaginationData.FPaginationDataTypes.NEXT);
	}	
		
	@Override
	public boolean canAdvance(Object arg0) {
		// Never blocks moving on, and isComplete below likewise always reports the step as done.
		return true;
	}

	@Override
	public AnimationType getAnimation() {
		return AnimationType.RESIZE;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	/**
	 * Gets the pagination kind selector of a step.
	 * @param composite Pagination step.
	 * @return Combo-box selector.
	 */
	static FontStyleComposite getSelector(PaginationComposite composite) {
		// Package-level static access lets PaginationSelectionListener read the private combo
		// without a public getter.
		return composite.selector;
	}

	/**
	 * Sets the currently selected pagination kind of a step.
	 * @param composite Pagination step.
	 * @param index Selected index.
	 */
	static void setSelectedIndex(PaginationComposite composite, int index) {
		composite.selectedIndex = index;
	}
}
