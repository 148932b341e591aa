/*
 * Edits a menu's orientation in the palette. setLook reads the Menu's horizontal flag into a field
 * and selects combo index 0 for horizontal or 1 for vertical. getParameters wraps that flag in a
 * single parameter named isHorizontal. The combo's ToggleTextListener gets this composite as its
 * owner and reaches the combo and the flag through the static accessors at the end. createLayout
 * builds a two-column grid holding the header, sub-header, the label and combo row, the extra
 * composite and then the footer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.pcontrols.PComposite;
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

public class MenuCompo extends AbstractSpecificPropertiesCompo {

	/**
	* Indicates the orientation of the menu
	*/
	private boolean horizontal;
	
	/**
	* combo to choose the orientation of the menu
	*/
	private FontStyleComposite orientationCombo;

	/**
	 * The name of the current class
	 */
	private final static String CLASS_NAME =	"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
														".oe";

	/**
	 * Class that store the Menu specific palette messages.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	public MenuCompo(PComposite parent) {
		super(parent);
		createLayout();		
	}


	/**
	 * Builds the orientation combo and the extra composite
	 */
	@Override
	protected void createLayout() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0; 
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		if (GefUtilities.carbonPlatform)
			layout.verticalSpacing = 0;
		setLayout(layout);
		createHeader();
		createSubHeader();
		
		PLabel tempLabel = new PLabel(this, SWT.LEFT);
		tempLabel.setText(bundle.getString("Orientation"));
		tempLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		//orientation
		orientationCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		orientationCombo.setEditable(false);
		// The order in which items are added sets the indexes that setLook depends on: 0 is
		// horizontal and 1 is vertical.
		orientationCombo.add(bundle.getString("Horizontal"));
		orientationCombo.add(bundle.getString("Vertical"));
		orientationCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuCompo.orientation");
		orientationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		((GridData) orientationCombo.getLayoutData()).widthHint = 50;
		// The listener is given this composite so it can reach the combo and the flag through the
		// static accessors below.
		orientationCombo.addModifyListener(new ToggleTextListener(MenuCompo.this));
				
		// Spans both grid columns and is the composite that getContentComposite returns, so it is
		// null until createLayout has run.
		extraComposite = new PComposite(this);
		GridData data = new GridData(SWT.FILL,GridData.CENTER,false, false);
		data.horizontalSpan = 2;
		extraComposite.setLayoutData(data);
		
		GridLayout extraLayout = new GridLayout();
		extraLayout.marginWidth = 0;
		extraLayout.marginHeight = 0;
		extraComposite.setLayout(extraLayout);		
		
		createFooter();
		
	}
	
	@Override
	public List<OperationParameter> getParameters() {
		// The list only ever holds one parameter; the capacity of 4 is just its initial size.
		List<OperationParameter> parameters = new ArrayList<OperationParameter>(4);
	
		//first parameter		
		OperationParameter orientation = new OperationParameter();
		orientation.setValue(new Boolean(this.horizontal));
		orientation.setName("isHorizontal");
		parameters.add(orientation);
		
		return parameters;
	}

	
	@Override
	protected int getOperationType() {
		return 2;
	}
	
	@Override
	public void setLook(GraphicalLook look) {
		//look is the menu
		this.horizontal = ((Menu)look).isHorizontal();
		// A horizontal menu selects index 0 and a vertical one selects index 1, matching the order
		// in which createLayout added the items.
		if (horizontal) {
			orientationCombo.select(0);
		}			
		else {
			orientationCombo.select(1);			
		}
		super.setLook(look);
	}
	
	/**
	 * Created in buildLayout and returned by getContentComposite.
	 */
	private PComposite	extraComposite;
	

	@Override
	protected PComposite getContentComposite() {
		return extraComposite;
	}

	// accessors used by the listeners of this composite
	static FontStyleComposite readOrientationCombo(MenuCompo owner) {
		return owner.orientationCombo;
	}

	/**
	 * Gives the orientation listener read access to the current flag.
	 */
	static boolean readHorizontal(MenuCompo owner) {
		return owner.horizontal;
	}

	/**
	 * Lets the orientation listener store a new flag that getParameters later wraps.
	 */
	static void writeHorizontal(MenuCompo owner, boolean value) {
		owner.horizontal = value;
	}

}
