package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to apply the style of the master elements to a widget in the design,
 * so that we can restore all elements or some of them.
 */
public class ApplyTemplateStyleDialog extends PTitleAreaDialog {
	
	/**
	 * Loaded once when the class loads, using the locale current at that moment.
	 */
	protected static final ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private static final String CLASS_NAME="com.synezo.evc.igu.dialogs.oj";
	
	/**
	 * Filled only in okPressed(), so it stays empty if the dialog is cancelled.
	 */
	private List<LnFComponentType> selectedTypes = new ArrayList<LnFComponentType>();
	/**
	 * Kept in creation order; each checkbox carries its own list of types as its data.
	 */
	List<PButton> buttons = new ArrayList<PButton>();

	/**
	 * Constructor
	 * @param parent - parent Shell
	 */
	public ApplyTemplateStyleDialog(Shell parent) {
		super(parent, 64);
	}

	/**
	 * Create the TitleArea with the restore title
	 */
	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		// The title comes from the Operations bundle rather than mainBundle.
		String title=ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("restoreByDefaultAllRelatedScreens");
		
		setTitle(title);
	}

	/**
	 * Create the dialog area
	 */
	@Override
	public PComposite createDialogArea(PComposite parent) {
		final PComposite container = super.createDialogArea(parent);
		GridLayout compositeLayout = (GridLayout)container.getLayout();
		compositeLayout.marginLeft = 15;
		compositeLayout.marginRight = 15;
		compositeLayout.marginTop = 10;
		compositeLayout.verticalSpacing = 15;
		
        PComposite suggestions= new PComposite(container, SWT.NONE);
        suggestions.setBackground(GefUtilities.backgroundColor);
        suggestions.setLayout(new FillLayout());
        final GridData gd_composite = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        suggestions.setLayoutData(gd_composite);
        
        PLabel labelSuggestTitle= new PLabel(suggestions, SWT.NONE);
        labelSuggestTitle.setText(Messages2.getMessage("ApplyTemplateStyleDialog.0")); //$NON-NLS-1$
        labelSuggestTitle.setBackground(GefUtilities.greyPale);
        
        final PComposite propertiesContainer = new PComposite( container, SWT.NONE );
        propertiesContainer.setBackground(GefUtilities.backgroundColor);
        // Two equal columns filled left to right: ten single-type boxes plus four grouped ones
        // give seven rows.
        final GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginWidth=10;
    	gridLayout.marginHeight=5;
        propertiesContainer.setLayout( gridLayout );
        final GridData gd_container = new GridData( SWT.FILL, SWT.FILL, true, false );
        propertiesContainer.setLayoutData( gd_container );
        
        addLabelButtons( propertiesContainer );
        
        // A grouped checkbox restores several related types at once; Table covers both TABLE and
        // CELL.
        List<LnFComponentType> tableList = new ArrayList<LnFComponentType>();
        tableList.add(LnFComponentType.TABLE);
        tableList.add(LnFComponentType.CELL);
        addButton(propertiesContainer, mainBundle.getString("table"), tableList);
        
        List<LnFComponentType> textTableList = new ArrayList<LnFComponentType>();
        textTableList.add(LnFComponentType.TEXT_TABLE);
        textTableList.add(LnFComponentType.TEXT_CELL);
        addButton(propertiesContainer, mainBundle.getString("textTable"), textTableList);
        
        List<LnFComponentType> lineList = new ArrayList<LnFComponentType>();
        lineList.add(LnFComponentType.HORIZONTALLINE);
        lineList.add(LnFComponentType.VERTICALLINE);
        addButton(propertiesContainer, mainBundle.getString("separationLine"), lineList);
        
        // The list checkbox alone covers six types, from DATALIST to TEXT_ROW.
        List<LnFComponentType> listList = new ArrayList<LnFComponentType>();
        listList.add(LnFComponentType.DATALIST);
        listList.add(LnFComponentType.HEADERCELL);
        listList.add(LnFComponentType.ROW);
        listList.add(LnFComponentType.ROWCELL);
        listList.add(LnFComponentType.TEXT_HEADER);
        listList.add(LnFComponentType.TEXT_ROW);
        addButton(propertiesContainer, mainBundle.getString("listado"), listList);
		
		return container;
	}
	
	/**
	 * Adds buttons (checkboxes) that will be used by the user to select the elements (types) to be restored
	 * @param p - container composite
	 */
	private void addLabelButtons (PComposite p) {
		addTypeButton(p, mainBundle.getString("label"), LnFComponentType.LABEL);
		addTypeButton(p, mainBundle.getString("richText"), LnFComponentType.RICHTEXT);
		addTypeButton(p, mainBundle.getString("button"), LnFComponentType.BUTTON);
		addTypeButton(p, mainBundle.getString("image"), LnFComponentType.IMAGE);
		addTypeButton(p, mainBundle.getString("rectangle"), LnFComponentType.RECTANGLE);
		addTypeButton(p, mainBundle.getString("ellipse"), LnFComponentType.ELLIPSE);
		addTypeButton(p, mainBundle.getString("triangle"), LnFComponentType.TRIANGLE);
		addTypeButton(p, mainBundle.getString("callout"), LnFComponentType.CALLOUT);
		addTypeButton(p, mainBundle.getString("attributeFormElement"), LnFComponentType.INPUTTEXT);
		addTypeButton(p, mainBundle.getString("attributeFormGroup"), LnFComponentType.SELECTIONLIST);
	}
	
	/**
	 * 
	 * @param p - container composite
	 * @param text - checkbox label
	 * @param type - the type of the elements to be restored (button, table, textarea...)
	 */
	private void addTypeButton (PComposite p, String text, LnFComponentType type) {
		// Wrapping the single type in a list lets okPressed() treat every checkbox the same way.
		List<LnFComponentType> list = new ArrayList<LnFComponentType>();
		list.add(type);
		addButton(p, text, list);
	}
	
	/**
	 * 
	 * @param p - container composite
	 * @param text - checkbox label
	 * @param types - List of element types
	 */
	private void addButton (PComposite p, String text, List<LnFComponentType> types) {
		PButton button = new PButton(p, SWT.CHECK);
		button.setText(text);
		button.setBackground(GefUtilities.backgroundColor);
		// okPressed() casts this data back to a list of types, so it must stay one.
		button.setData(types);
		
        // Keyed data is stored apart from the plain data above, so the types are not overwritten.
        button.setData("name", "com.synezo.evc.igu.dialogs.ApplyTemplateStyleDialog." + text);
		buttons.add(button);
	}
	
	/**
	 * Collects the component types of every selected checkbox before closing the dialog.
	 */
	@Override
	protected void okPressed() {
		// Types are appended in button order. Checking Table and Label yields [LABEL, TABLE,
		// CELL], because Label's box was created first.
		for (PButton button: buttons) {
			if (button.getSelection() == true) {
				selectedTypes.addAll((List<LnFComponentType>) button.getData());
			}
		}
		
		super.okPressed();
	}
	
	/**
	 * Returns the list of component types selected by user on this dialog.
	 * @return list of selected types
	 */
	public List<LnFComponentType> getSelectedTypes () {
		return selectedTypes;
	}

}
