/*
 * Builds the properties panel for a pagination item: a combo listing the GridViews in the same
 * canvas item group, and an auto-fit checkbox. setLook fills the combo with the GridView names
 * found in the canvas's item list and records the pagination's current view name. getParameters
 * maps that name back to a GridView by its position among the GridViews of the same list.
 * ModifyCommitListener and AutoFitTextSelectionListener reach the selected name, the combo, the
 * button and the auto-fit flag through the static accessors at the bottom.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

@SuppressWarnings("unchecked")
public class DataViewPaginationPalette extends AbstractSpecificPropertiesCompo{
	/**
	 * Loaded once per instance, with the locale that is current when the panel is built.
	 */
	ResourceBundle parameterBundle = 
  		ResourceBundle.getBundle ("locale.Parameters", SXDLocale.getCurrent ());
	
	private FontStyleComposite dataViewCombo;
	/**
	 * Name of the chosen GridView; setLook sets it to null when the pagination has no grid view.
	 */
	private String selectedDataViewName;
	private PComposite container;
	private PButton autoFitButton;
	/**
	 * Auto-fit state read from the look's dimension style in setLook.
	 */
	private boolean autoFitText;
	
	public DataViewPaginationPalette(PComposite parent)
	{
		super(parent);
		createLayout();
	}
	
	@Override
	protected void createLayout() {

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		if(GefUtilities.carbonPlatform)
			layout.verticalSpacing = 0;
		setLayout(layout);
		
		createHeader();
		PLabel paginationLabel = new PLabel(this, SWT.NONE);
		paginationLabel.setText(parameterBundle.getString("listParameter")); //$NON-NLS-1$
		paginationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		
		dataViewCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		dataViewCombo.setReadOnly(false);
                		
        GridData comboLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        // The combo fills its cell but asks for a width of 85 pixels.
        comboLayoutData.widthHint = 85;
                
		dataViewCombo.setLayoutData(comboLayoutData);	
		dataViewCombo.setDropDownWidth (50);
		
		dataViewCombo.addModifyListener(new ModifyCommitListener(this));
		
		createSubHeader();
		autoFitButton = new PButton(this, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		autoFitButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.fitTextButton");
		autoFitButton.setText(Messages2.getMessage("SpecificPropertiesCompo.12"));
		autoFitButton.setToolTipText(Messages2.getMessage("SpecificPropertiesCompo.13"));
		autoFitButton.addSelectionListener(new AutoFitTextSelectionListener(this));
		
		// Spans both columns; getContentComposite returns it as the content area.
		container = new PComposite(this);
		GridData containerLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		containerLayoutData.horizontalSpan = 2;
		container.setLayoutData(containerLayoutData);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);

		createFooter();

	}
	
	
	@Override
	public List<OperationParameter> getParameters()
	{
		List<OperationParameter> toReturn = new ArrayList<OperationParameter>();
		
		// getDataViews() returns null if the selected name is no longer among the combo items, because
		// the index is then -1.
		GridView dataView = getDataViews();
		
		OperationParameter parameter = new OperationParameter();
		parameter.setName("");
		parameter.setType(GridView.class);
		parameter.setValue(dataView);
			toReturn.add(parameter);
		
		return toReturn;
	}
	
	/**
	 * Collects the GridViews in item-list order and picks the one at the combo position of the
	 * selected name. The index matches only while the item list holds the same GridViews, in the
	 * same order, as when setLook filled the combo.
	 */
	private GridView getDataViews()
	{
		List<?> items = getLook().getParentItemGroup().getCanvasObject().getItemGroup().getIItemList();
		List<GridView> toReturn = new ArrayList<GridView>();
		for(IItem item:(List<IItem>)items)
		{
			if(item instanceof GridView)
				toReturn.add((GridView)item);
		}
		
		int index = getSelectedDataViewIndex();
		return index < 0 ? null : toReturn.get(index);
	}
	
	/**
	 * Uses the same filter and order as getDataViews. For example, a list [Text, GridView "g1",
	 * Button, GridView "g2"] gives ["g1","g2"].
	 */
	private String[] getDataViewNames()
	{
		List<?> containers = getLook().getParentItemGroup().getCanvasObject().getItemGroup().getIItemList();
		List<String> containerNames = new ArrayList<String>();
		for(Object container : containers)
		{
			if(container instanceof GridView)
				containerNames.add(((GridView)container).getName());
		}
		
		// Copies the names into a String array one element at a time.
		Object[] aux = containerNames.toArray();
		String[] containerNameArray = new String[aux.length];
		for(int i=0;i<aux.length;i++)
		{
			containerNameArray[i] = (String) aux[i];
		}
		
		return containerNameArray;
	}
	
	/**
	 * Linear search that returns the first combo item equal to the selected name. A null name
	 * never matches, so it returns -1; with duplicate names, the first one wins.
	 */
	private int getSelectedDataViewIndex()
	{
	    String[] itemTexts = dataViewCombo.getItemTexts();
	    int i=0;
	    while(i < itemTexts.length)
	    {
	    	if(dataViewCombo.getItemText(i).equals(selectedDataViewName))
	    		return i;
	    	else
	    		i++;
	    }
	    return -1;
		
	}
	
	@Override
	public void setLook(GraphicalLook look)
	{

		// The superclass runs before the combo is filled; getDataViewNames reaches the item list
		// through getLook().
		super.setLook(look);
		
		// Re-enabled on every call, because the else branch below may have disabled the combo for
		// an earlier look.
		dataViewCombo.setEnabled(true);
		dataViewCombo.setNames(getDataViewNames());
		if(((PaginationItems) look).getGridView() != null){
			selectedDataViewName = ((PaginationItems) look).getGridView().getName();
			dataViewCombo.selectIndex(getSelectedDataViewIndex());
		}
		else{
			selectedDataViewName = null;
			// The combo is disabled only when no grid view is set and there are no names to choose
			// from.
			if(dataViewCombo.getItemCount() == 0)
				dataViewCombo.setEnabled(false);
		}
		
		autoFitText = ((PaginationItems)look).getLookNFeel().getDimensionStyle().isAutoFit();
		autoFitButton.setSelection(((PaginationItems)look).getLookNFeel().getDimensionStyle().isAutoFit());
	}
	
	@Override
	protected int getOperationType()
	{
		return 2;
	}

	@Override
	protected PComposite getContentComposite() {
		return container;
	}

	static String getSelectedDataViewName(DataViewPaginationPalette palette) {
		return palette.selectedDataViewName;
	}

	static FontStyleComposite getDataViewCombo(DataViewPaginationPalette palette) {
		return palette.dataViewCombo;
	}

	static void setSelectedDataViewName(DataViewPaginationPalette palette, String name) {
		palette.selectedDataViewName = name;
	}

	static PButton getAutoFitButton(DataViewPaginationPalette palette) {
		return palette.autoFitButton;
	}

	static boolean isAutoFitText(DataViewPaginationPalette palette) {
		return palette.autoFitText;
	}

	static void setAutoFitText(DataViewPaginationPalette palette, boolean autoFitText) {
		palette.autoFitText = autoFitText;
	}
}
