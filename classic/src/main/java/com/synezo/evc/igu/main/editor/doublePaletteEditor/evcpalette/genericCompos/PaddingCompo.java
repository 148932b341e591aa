/*
 * Edits four padding values in numeric fields and turns them into a padding style, with a checkbox
 * that makes the top value stand for all sides. createControls builds the fields from the side
 * values seeded by the constructor, and the setters keep each value and its field in step.
 * applyPadding or applyLook replace the stored PaddingStyle that getStyles2 uses as its base. The
 * enabled flag set by setEnabled decides whether applyPadding may clear the checkbox and re-enable
 * the fields.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class PaddingCompo extends PropertyChangeComposite implements StyleProvider {

	protected NumericTextField topEntry;
	protected NumericTextField bottomEntry;
	protected NumericTextField leftEntry;
	protected NumericTextField rightEntry;
	
	protected PLabel topLabel;
	protected PLabel leftLabel;
	protected PLabel rightLabel;
	protected PLabel bottomLabel;
	
	protected int top;
	protected int left;
	protected int bottom;
	protected int right;
	
	protected GraphicalLook look;
	
	/**
	 * Base style for getStyles2. The parent-only constructor leaves it null, so applyPadding or
	 * applyLook must run before getStyles2 is called.
	 */
	protected PaddingStyle padding;
	protected PButton sameCheck;
	/**
	 * While false, applying a different padding neither clears the checkbox nor re-enables the
	 * fields.
	 */
	protected boolean enabled = true;
	
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ec";
	
	public PaddingCompo(PComposite parent, PaddingStyle padding) {
		super(parent);
		this.padding = padding;
		top = padding.getTopPadding();
		left = padding.getLeftPadding();
		bottom = padding.getBottomPadding();
		right = padding.getRightPadding();
		
		createControls();
	}

	public PaddingCompo(PComposite parent){
		super(parent);
		top = 0;
		left = 0;
		bottom = 0;
		right = 0;
		
		createControls();
	}

	
	protected void createControls(){

		// The two columns of this composite hold the top/bottom group and the left/right group
		// side by side, and the checkbox spans both columns on the row below.
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginHeight =0;
		gridLayout.marginWidth=0;
		this.setLayout(gridLayout);

		PComposite sameForAllCompo = new PComposite(this);
		sameForAllCompo.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false));
		GridLayout sameForAllLayout = new GridLayout(2,false);
		sameForAllLayout.marginHeight =0;
		sameForAllLayout.marginWidth=0;
		sameForAllLayout.verticalSpacing = 10;
		sameForAllCompo.setLayout(sameForAllLayout);
		GridData all = new GridData(SWT.BEGINNING,GridData.CENTER,false,false);
		all.widthHint = 48;
		
		topLabel = new PLabel(sameForAllCompo);
		topLabel.setText(bundle.getString("paddingTop")); //$NON-NLS-1$
		// The top field reports under the all-sides padding property, which matches getStyles2:
		// with the checkbox selected, its value is used for every side. The other three fields use
		// their own side properties.
		topEntry = new NumericTextField(sameForAllCompo, 10000000, 0, this,StyleProperty.P_PADDING_ALL.getPropertyName());
		topEntry.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo.topEntry");
		topEntry.setLayoutData(all);
		// Bounds are 0 to 10000000 and a text limit of 4 is set; the other three fields repeat the
		// same settings.
		topEntry.setTextLimit(4);
		topEntry.setMin(0);
		topEntry.setMax(10000000);
		topEntry.setSelectionSilently(this.top);
		// Only the top field gets a TextSyncListener; this method adds no modify listener to the
		// other three fields.
		topEntry.addModifyListener(new TextSyncListener(this));
		bottomLabel = new PLabel(sameForAllCompo);
		bottomLabel.setText(bundle.getString("paddingBottom")); //$NON-NLS-1$
		
		
		bottomEntry = new NumericTextField(sameForAllCompo, 10000000, 0, this,StyleProperty.P_PADDING_BOTTOM_PADDING.getPropertyName());
		bottomEntry.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo.bottomEntry");
		bottomEntry.setLayoutData(all);
		bottomEntry.setTextLimit(4);
		bottomEntry.setMin(0);
		bottomEntry.setMax(10000000);
		bottomEntry.setSelectionSilently(this.bottom);

		PComposite everyPaddingCompo = new PComposite(this);
		everyPaddingCompo.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false));
		GridLayout everyPaddingLayout = new GridLayout(2,false);
		everyPaddingLayout.marginHeight =0;
		everyPaddingLayout.marginWidth=0;
		everyPaddingLayout.verticalSpacing = 10;
		everyPaddingCompo.setLayout(everyPaddingLayout);
		
		leftLabel = new PLabel(everyPaddingCompo);
		leftLabel.setText(bundle.getString("paddingLeft")); //$NON-NLS-1$
		leftEntry = new NumericTextField(everyPaddingCompo, 10000000, 0, this,StyleProperty.P_PADDING_LEFT_PADDING.getPropertyName());
		leftEntry.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo.leftEntry");
		leftEntry.setLayoutData(all);
		leftEntry.setTextLimit(4);
		leftEntry.setMin(0);
		leftEntry.setMax(10000000);
		leftEntry.setSelectionSilently(this.left);
		
		rightLabel = new PLabel(everyPaddingCompo);
		rightLabel.setText(bundle.getString("paddingRight")); //$NON-NLS-1$
		rightEntry = new NumericTextField(everyPaddingCompo, 10000000, 0, this,StyleProperty.P_PADDING_RIGHT_PADDING.getPropertyName());
		rightEntry.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo.rightEntry");
		rightEntry.setLayoutData(all);
		rightEntry.setTextLimit(4);
		rightEntry.setMin(0);
		rightEntry.setMax(10000000);
		rightEntry.setSelectionSilently(this.right);
		
		
		// createCheckBox uses this composite as parent, which makes the checkbox the third child
		// of the two-column grid. The horizontal span of 2 then puts it alone on its own row.
		sameCheck = createCheckBox();
		
		
		sameCheck.setText(bundle.getString("samePaddingForAll")); //$NON-NLS-1$
		final GridData checkData = new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false);
		checkData.horizontalSpan = 2;
		sameCheck.setLayoutData(checkData);
		
		sameCheck.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo.checkBoxStyle");
		sameCheck.addSelectionListener(new AllStyleSelectionListener(this));
		
	}
	
	
	/**
	 * Overridable factory for the same-for-all toggle. It runs during construction, so an override
	 * executes before the subclass's own field initializers have run.
	 */
	protected PButton createCheckBox() {
		return new PButton(this, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
	}
	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}
	
	public void setTop(int top) {
		this.top = top;
		topEntry.setSelectionSilently(top);
	}
	
	public void setBottom(int bottom) {
		this.bottom = bottom;
		bottomEntry.setSelectionSilently(bottom);
	}

	public void setLeft(int left) {
		this.left = left;
		leftEntry.setSelectionSilently(left);
	}

	
	public void setRight(int right) {
		this.right = right;
		rightEntry.setSelectionSilently(right);
	}
	
	

	
	/**
	 * @return la lista de estilos que aplica a este panel. 
	 */
	@Override
	public List<CssStyle> getStyles2(){

		// Starts from padding.copy() and then sets all four sides from the fields. With the
		// checkbox selected, every side takes the top field's value: top 5 and left 3 give 5 on
		// all four sides.
		final PaddingStyle paddingStyle = padding.copy();
		paddingStyle.setTop(topEntry.getValue());
		if(sameCheck.getSelection()){
			paddingStyle.setLeft(topEntry.getValue());
			paddingStyle.setBottom(topEntry.getValue());
			paddingStyle.setRight(topEntry.getValue());
		}else{
			paddingStyle.setLeft(leftEntry.getValue());
			paddingStyle.setBottom(bottomEntry.getValue());
			paddingStyle.setRight(rightEntry.getValue());
		}
		List<CssStyle> ret = new ArrayList<CssStyle>(1);
		ret.add(paddingStyle);
		return ret;
	}
	
	


	/**
	 * Aplica el estilo de padding pasado como parámetro en los widgets correspondientes
	 */
	public void applyPadding(PaddingStyle paddingStyle) {
		// The previous style is kept only so it can be compared with the new one after the four
		// setters have refreshed the values and fields.
		PaddingStyle oldPadding = this.padding;
		this.padding = paddingStyle;
		setTop(paddingStyle.getTopPadding());
		setBottom(paddingStyle.getBottomPadding());
		setLeft(paddingStyle.getLeftPadding());
		setRight(paddingStyle.getRightPadding());
		// The reset happens only while enabled, and only for a first style or one not equal to the
		// last. Reapplying an equal padding leaves the checkbox and the fields' enabled state as
		// they were; a different padding clears the checkbox and enables all four fields.
		if(enabled && (oldPadding == null || !oldPadding.equals(paddingStyle))){
			this.sameCheck.setSelection(false);
			this.topEntry.setEnabled(true);
			this.bottomEntry.setEnabled(true);
			this.leftEntry.setEnabled(true);
			this.rightEntry.setEnabled(true);
		}

	}

	public void setBackground(Color color) {
	    super.setBackground(color);	    
    }

	@Override
	public boolean isModified() {
		if (topEntry.isFirstKeyInput() || bottomEntry.isFirstKeyInput() || leftEntry.isFirstKeyInput() || rightEntry.isFirstKeyInput()) {
			return true;
		} else
			return false;
	}


	public void applyLook(GraphicalLook look) {
	    this.look = look;
	    // The look must hold a non-null PaddingStyle, because applyPadding reads its four side
	    // values directly.
	    applyPadding((PaddingStyle)look.getLookNFeel().getStyle(PaddingStyle.class));
    }
	
	
	public NumericTextField getTopEntry() {
		return topEntry;
	}
	
	public NumericTextField getBottomEntry() {
		return bottomEntry;
	}
	
	public NumericTextField getLeftEntry() {
		return leftEntry;
	}
	
	public NumericTextField getRightEntry() {
		return rightEntry;
	}
	
	public PButton getSameCheckBox(){
		return this.sameCheck;
	}
	
	public void setEnabled (boolean enabled) {
		
		// The flag is stored first so a later applyPadding knows whether it may re-enable the
		// fields; the checkbox and all four fields take the same state.
		this.enabled = enabled;
		getSameCheckBox().setEnabled(enabled);
		getTopEntry().setEnabled(enabled);
		getBottomEntry().setEnabled(enabled);
		getLeftEntry().setEnabled(enabled);
		getRightEntry().setEnabled(enabled);
	}

	// Accessors used by the listener classes of this package.
	static NumericTextField topEntryOf(PaddingCompo owner) {
		return owner.topEntry;
	}

	static NumericTextField bottomEntryOf(PaddingCompo owner) {
		return owner.bottomEntry;
	}

	static NumericTextField leftEntryOf(PaddingCompo owner) {
		return owner.leftEntry;
	}

	static NumericTextField rightEntryOf(PaddingCompo owner) {
		return owner.rightEntry;
	}

	static PButton sameForAllCheckBoxOf(PaddingCompo owner) {
		return owner.sameCheck;
	}
}
