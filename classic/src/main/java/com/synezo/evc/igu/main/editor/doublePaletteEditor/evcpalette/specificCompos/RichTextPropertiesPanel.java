/*
 * Builds the specific properties panel for text-like looks as a two-column SWT grid: a value row
 * with two stacked text controls, of which only one is shown, a line type combo, and an auto fit
 * check box hosted in buttonHost. populate copies a look into these controls and records lastText,
 * lineMode and fitTextSelected. getParameters turns the current control values into defaultValue
 * and singleLine operation parameters. Listener classes in the same package get this panel and
 * reach its private state through the static accessors at the end. createLayout runs inside the
 * constructor, so the overridable createHeader, createSubHeader and createFooter hooks run before
 * any subclass constructor body.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Specific properties panel for rich text components: the text value,
 * the single/multi line type and the auto fit option.
 */
public class RichTextPropertiesPanel extends AbstractSpecificPropertiesCompo {

	private StyledTextPanel multiLineText;
	private PText singleLineText;
	/**
	 * Text as of the last populate; listeners read and replace it through getLastText and
	 * setLastText.
	 */
	private String lastText;
	/**
	 * Spans both grid columns; getContentComposite returns it.
	 */
	private PComposite buttonHost;
	
	private FontStyleComposite typeCombo;
	private PButton fitTextButton;
	/**
	 * Auto fit state copied from the model in populate, kept apart from the button's own
	 * selection.
	 */
	private boolean fitTextSelected;
	/**
	 * 0 for single line and 1 for multi-line, matching the typeCombo index chosen in populate.
	 */
	private int lineMode;
	private PLabel typeLabel;

	public RichTextPropertiesPanel(PComposite parent) {
		super(parent);
		createLayout();
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	protected void createLayout() {
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing=5;
		// Vertical spacing is zeroed only when carbonPlatform is set; otherwise GridLayout's
		// default spacing stays.
		if (GefUtilities.carbonPlatform) {
			gridLayout.verticalSpacing = 0;
		}
		setLayout(gridLayout);

		// Header controls are created first, so they take the first grid cells ahead of the value
		// label.
		createHeader();
		
		PLabel nameLabel = new PLabel(this);
		GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		nameLabel.setLayoutData(gd);
		// The GridData is changed after it is attached; the label holds the same object, so the
		// indent still applies at the next layout.
		gd.verticalIndent=2;
		nameLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));

		//Compo with 2 stacked texts
		PComposite valueComposite = new PComposite(this);
		// One column holding both text controls; populate excludes one of them so the other takes
		// the whole cell.
		GridData gdSimple = new GridData(SWT.FILL, SWT.FILL, true, false);
		valueComposite.setLayoutData(gdSimple);
		GridLayout gStackLayout = new GridLayout();
		gStackLayout.marginWidth=0;
		gStackLayout.marginHeight=0;
		valueComposite.setLayout(gStackLayout);
				
		final int styleMask = (SWT.MULTI|SWT.WRAP);
		multiLineText = new StyledTextPanel(valueComposite,styleMask);
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Fixed height hint of 72 pixels keeps the wrapped editor from growing with its content.
		textData.heightHint = 72;
		multiLineText.setLayoutData(textData);
		multiLineText.addFocusListener(new TextFocusListener(this));
		multiLineText.addLineListener(new BulletListKeyListener(this));
		
		singleLineText = new PText(valueComposite,SWT.NONE);
		GridData textData2 = new GridData(SWT.FILL, GridData.CENTER, true, false);
		textData2.widthHint=100;
		singleLineText.setLayoutData(textData2);
		singleLineText.addKeyListener(new SecondKeyListener(this));
		singleLineText.addFocusListener(new SecondFocusLostListener(this));
		
		// Subclass rows can be inserted here, between the value row and the type row.
		createSubHeader();
		
		typeLabel = new PLabel(this);
		GridData typeData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		typeLabel.setLayoutData(typeData);
		typeLabel.setText("Type");
		typeData.verticalIndent=5;
		
		PComposite radiosComposite = new PComposite(this);
		GridData gdSimple2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		radiosComposite.setLayoutData(gdSimple2);
		GridLayout gdSimple2Layout = new GridLayout(1,false);
		gdSimple2Layout.marginWidth=0;
		gdSimple2Layout.marginHeight=0;
		radiosComposite.setLayout(gdSimple2Layout);
		
		typeCombo = new FontStyleComposite(radiosComposite, SWT.READ_ONLY);
		typeCombo.setEditable(false);
		GridData valueGd2 = new GridData(SWT.FILL, GridData.CENTER, false, false);
		valueGd2.widthHint=100;
		typeCombo.setLayoutData(valueGd2);
		typeCombo.setDropDownWidth(100);
		// Index 0 is the single-line name and index 1 the multi-line one, as populate's
		// selectIndex calls assume.
		typeCombo.setNames(new String[]{Messages2.getMessage("RichTextCompo.0"),Messages2.getMessage("RichTextCompo.1")});
		typeCombo.addModifyListener(new ValueModifyListener(this));
		
		this.buttonHost=new PComposite(this, SWT.NONE);
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The check box row spans both columns of the outer grid.
		gd3.horizontalSpan=2;
		buttonHost.setLayoutData(gd3);
		GridLayout gl2 = new GridLayout();
		gl2.marginWidth = 0;
		gl2.marginHeight = 0;
		buttonHost.setLayout(gl2);
		
		this.fitTextButton = new PButton(buttonHost,SWT.CHECK,ToggleImageType.CHECK_SQUARED);
		this.fitTextButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.fitTextButton");
		fitTextButton.setText(Messages2.getMessage("SpecificPropertiesCompo.12"));
		fitTextButton.setToolTipText(Messages2.getMessage("SpecificPropertiesCompo.13"));
		GridData gd21 = new GridData(SWT.FILL, GridData.CENTER, false, false);
		gd21.verticalIndent=1;
		fitTextButton.setLayoutData(gd21);
		fitTextButton.addSelectionListener(new AutoFitTextListener(this));
		
		
		
		// Called last, so footer controls end up below the auto fit row.
		createFooter();
	}
	
	boolean isBulletText(RichText richText) {
		String text = richText.getText();
		
		// Needed because splitting an empty string yields one empty element, which the loop skips,
		// so it would otherwise return true.
		if (text.equals("")) {
			return false;
		}
		
		// split treats lineSeparator as a regular expression. Example: lines "• a", "" and "• b"
		// return true, since empty lines are skipped; "• a" followed by "b" returns false.
		String[] split = text.split(RichText.lineSeparator);
		for (String string : split) {
			if (!string.equals("")&&!string.startsWith("\u2022 ")) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void populate(GraphicalLook look) {
		super.populate(look);
		
		// The look must be both a TextBox and a RichText, or the casts throw ClassCastException.
		lastText = ((TextBox)look).getText();
		multiLineText.setText(((TextBox)look).getText());
		singleLineText.setText(((TextBox)look).getText());
		// Each branch sets both exclude and visibility: exclude alone leaves the hidden control
		// drawn, and setVisible alone leaves its empty space in the grid.
		if (((RichText)look).isSingleLine()) {
			lineMode=0;
			typeCombo.selectIndex(0);
			((GridData) this.multiLineText.getLayoutData()).exclude=true;
			((GridData) this.singleLineText.getLayoutData()).exclude=false;
			multiLineText.setVisible(false);
			singleLineText.setVisible(true);
		} else {
			lineMode=1;
			typeCombo.selectIndex(1);
			((GridData) this.multiLineText.getLayoutData()).exclude=false;
			((GridData) this.singleLineText.getLayoutData()).exclude=true;
			multiLineText.setVisible(true);
			singleLineText.setVisible(false);
		}
		
		// Exact class comparison, so subclasses of Label or Button also lose the type row; its
		// combo's parent then spans both columns to fill the cell left by the hidden label.
		if ((look.getClass().equals(Label.class))||look.getClass().equals(Button.class)) {
			//Nothing to do
		} else {
			((GridData) typeCombo.getLayoutData()).exclude=true;
			typeCombo.setVisible(false);
			 ((GridData) typeLabel.getLayoutData()).exclude=true;
			 typeLabel.setVisible(false);
			 ((GridData) typeCombo.getParent().getLayoutData()).horizontalSpan=2;
		}
		fitTextButton.setSelection(((RichText)look).getLookNFeel().getDimensionStyle().isAutoFit());
		fitTextSelected=((RichText)look).getLookNFeel().getDimensionStyle().isAutoFit();
		// TextCell looks hide the auto fit row, but its selection and fitTextSelected are still
		// set above.
		if(look instanceof TextCell)
		{
			fitTextButton.setVisible(false);
			((GridData) fitTextButton.getLayoutData()).exclude=true;
		}
		// Changed and all flags force the outer composite to relayout the whole tree, so the
		// exclude changes above take effect.
		getParent().getParent().getParent().layout(true, true);
	}

	@Override
	public List<OperationParameter> getParameters(){
		// defaultValue comes from whichever text control matches the model's single-line flag, not
		// the combo. singleLine carries the combo's shown mode name, which the operation compares.
		List<OperationParameter> params= new ArrayList<OperationParameter>(2);
		
		OperationParameter param = new OperationParameter();
		param.setName("defaultValue");
	    param.setType(String.class);
	    // The mode is read from the model via getLook, so a combo change not yet applied to the
	    // model still takes text from the control of the previous mode.
	    if (((RichText) getLook()).isSingleLine()) {
	    	param.setValue((Object)singleLineText.getText());
	    } else {
	    	param.setValue((Object)multiLineText.getText());
	    }
		params.add(param);
		
	    param = new OperationParameter();
		param.setName("singleLine");
	    param.setType(String.class);
	    // The combo's shown text is sent, not a boolean or an index.
	    param.setValue((Object)typeCombo.getValue());
		params.add(param);
		
	    return params;
	}

	@Override
	protected PComposite getContentComposite() {
		// The auto fit row's host is returned as the content composite.
		return buttonHost;
	}

	/**
	 * These static accessors let the package's listener classes read and change private state; the
	 * setters change only the stored baseline values, not the controls.
	 */
	static StyledTextPanel getMultiLineText(RichTextPropertiesPanel panel) {
		return panel.multiLineText;
	}

	static String getLastText(RichTextPropertiesPanel panel) {
		return panel.lastText;
	}

	static void setLastText(RichTextPropertiesPanel panel, String text) {
		panel.lastText = text;
	}

	static boolean hasBulletText(RichTextPropertiesPanel panel, RichText richText) {
		return panel.isBulletText(richText);
	}

	static PText getSingleLineText(RichTextPropertiesPanel panel) {
		return panel.singleLineText;
	}

	static FontStyleComposite getTypeCombo(RichTextPropertiesPanel panel) {
		return panel.typeCombo;
	}

	static int getLineMode(RichTextPropertiesPanel panel) {
		return panel.lineMode;
	}

	static void setLineMode(RichTextPropertiesPanel panel, int mode) {
		panel.lineMode = mode;
	}

	static PButton getFitTextButton(RichTextPropertiesPanel panel) {
		return panel.fitTextButton;
	}

	static boolean isFitTextSelected(RichTextPropertiesPanel panel) {
		return panel.fitTextSelected;
	}

	static void setFitTextSelected(RichTextPropertiesPanel panel, boolean selected) {
		panel.fitTextSelected = selected;
	}

}
