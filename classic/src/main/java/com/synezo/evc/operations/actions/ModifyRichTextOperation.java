/*
 * Replaces the text of a rich text box and can switch it between single-line and multi-line mode,
 * as an undoable operation. The constructor records the mode and line height. doOperation then
 * copies the ranges and look-and-feel, sets the new text, trims or extends the styled ranges to
 * fit it, adjusts the lock type and line-height settings on a mode switch, and queues redo
 * property records. undo puts back the saved text, ranges, look-and-feel and lock type and queues
 * matching undo records. getParametersToShow builds a read-only view of the text and of each
 * range's styling.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.BulletListCommand;
import com.synezo.evc.igu.Commands.RichTextReflowCommand;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyRichTextOperation extends Operation{

	String newText;
	boolean wasSingleLine;
	/**
	 * Working copies of the ranges; doOperation trims or extends these and installs them in the
	 * text box.
	 */
	List<TextRange> originalRanges;
	/**
	 * A second copy of the ranges, taken before editing and left unchanged, which undo reinstalls.
	 */
	List<TextRange> savedRanges;
	LnFTextBox originalLookNFeel;
	boolean textChanged;
	String originalText;
	/**
	 * Read once in the constructor rather than on each doOperation call; undo restores it along
	 * with wasSingleLine when the mode was switched.
	 */
	int originalLineHeight;
	RichText richText;
	protected ResourceBundle parametersBundle;
	protected ResourceBundle exceptionsBundle;
	protected ResourceBundle operationsBundle;
	/**
	 * Lock type read before a mode switch can change it; undo writes it back.
	 */
	private LockType previousLockType;
	
	public ModifyRichTextOperation(AbstractModel data) {
		super(data);
	
		richText = (RichText)data;
		wasSingleLine=((RichText) data).isSingleLine();
		originalLineHeight = richText.getLookNFeel().getTextStyle().getLineHeight();
		
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		textChanged=false;
		clearValues(parameters);
		// Parameter 0 holds the new text and parameter 1 a mode label; single-line mode is on only
		// when the label equals the localized message RichTextCompo.0.
		newText = (String)parameters.get(0).getValue();
		String singleLineModeString=(String)parameters.get(1).getValue();
		boolean singleLineMode=false;
		
		if(singleLineModeString.equals(Messages2.getMessage("RichTextCompo.0"))){  // singleLineMode
			singleLineMode=true;
		}
		// The new text is compared with the text box's current text, so a call that changes
		// nothing returns early.
		if(newText.equals(richText.getText())&&(singleLineMode==richText.isSingleLine()))
			return 2;
		

		// Every value undo needs is captured before the box is touched: each range is copied twice
		// and the look-and-feel is cloned.
		originalRanges=new ArrayList<TextRange>();
		originalText=richText.getText();
		savedRanges=new ArrayList<TextRange>();
		for (TextRange range : (List<TextRange>) (List) richText.getRanges()){
			originalRanges.add(range.copyWithOwner(richText));
			savedRanges.add(range.copyWithOwner(richText));
			
		}
		originalLookNFeel = (LnFTextBox)richText.getLookNFeel().getClone();
		
		richText.removeAllRanges();
		if (!richText.getText().equals(newText)) {
			textChanged=true;
			richText.setText(newText);
		}
		List<TextRange> newRanges=new ArrayList<TextRange>();
		
		boolean endReached = false;
		int charAccum = 0;
		int textLength = newText.length();
		// Range lengths are summed in order. The first range that reaches the new length is cut
		// back by the overflow, and later ranges are dropped. Example: ranges 0-5 and 5-12 with an
		// 8-character text give sums 5 and then 12, so the second range ends at 12-(12-8)=8.
		for (int i = 0; i < originalRanges.size() && !endReached; i++){
		
			TextRange range = originalRanges.get(i);
			charAccum += (range.getEnd() - range.getStart());
			if (charAccum >= textLength){
				endReached = true;
				range.setEnd(range.getEnd() - (charAccum - textLength));
			}
			newRanges.add(range);

		}
		
		// The sum is used as the start of the tail. With ranges 0-5 and 5-12 and a 15-character
		// text, a range 12-15 is added.
		if (textLength > charAccum && !originalRanges.isEmpty()) {
			
			// Extend the style of the last range over the remaining text
			TextRange tr = originalRanges.get(originalRanges.size()-1).copyWithOwner(richText);
			tr.setStart(charAccum);
			tr.setEnd(textLength);
			newRanges.add(tr);
		}
		
		// Empty only when the box had no ranges, because the first range is always added to
		// newRanges.
		if (newRanges.size()==0){
			
			richText.createDefaultRange();
		
		} else {
			
			richText.setRanges(newRanges);
		
		}

		richText.updateLnF();
		// After updateLnF, the line height is set back to the value in the clone taken before
		// editing.
		richText.getLookNFeel().getTextStyle().setLineHeight(originalLookNFeel.getTextStyle().getLineHeight());
		// Redo records reflect what changed: a dimension-style record when the text changed, plus
		// autofit_text for an autofitting Callout.
		if(textChanged){
			if((Object) richText instanceof Callout&&richText.getLookNFeel().getDimensionStyle().isAutoFit())
				addRedoProperty(new PropertyChangeRecord(richText,"autofit_text"));
			
			addRedoProperty(new PropertyChangeRecord(richText,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));		
		}
		previousLockType = richText.getLockedType();	
		if(singleLineMode!=richText.isSingleLine()){
			richText.setSingleLine(singleLineMode);
						
			boolean locked=false;
			// Any position-type lock counts as locked, so the new size lock below is widened to
			// keep the position fixed too.
			if(previousLockType==LockType.ALL||
					previousLockType==LockType.POSITION||
					previousLockType==LockType.POSITIONHORIZONTAL||
					previousLockType==LockType.POSITIONVERTICAL)
				locked=true;
			
			LockType newPersistentLockType=LockType.NONE;
			
			// The lock type is recomputed only for autofitting boxes: single-line gets BOTHSIZES
			// and multi-line VERTICAL, which become ALL and POSITIONVERTICAL when the position was
			// locked. Without autofit the lock type stays as it was.
			if(richText.getLookNFeel().getDimensionStyle().isAutoFit()){
				if (richText instanceof RichText){
					
					if (singleLineMode)
					{
						newPersistentLockType=LockType.BOTHSIZES;
					} else
					{
						newPersistentLockType=LockType.VERTICAL;
					}
				}else{
					newPersistentLockType=LockType.BOTHSIZES;
				}
				
				if(locked){
					
					if(newPersistentLockType==LockType.BOTHSIZES){
						
						newPersistentLockType=LockType.ALL;
					
					}else if(newPersistentLockType==LockType.VERTICAL){
					
						newPersistentLockType=LockType.POSITIONVERTICAL;
					
					}else if(newPersistentLockType==LockType.NONE){
					
						newPersistentLockType=LockType.POSITION;
					}
				}
				((TextBox)richText).setLockedType(newPersistentLockType);
			}

			// Line height is zeroed on every mode switch. Single-line mode also turns line height
			// off, runs BulletListCommand with false and reflows the text, while multi-line mode
			// turns line height on.
			richText.getLookNFeel().getTextStyle().setLineHeight(0);
			
			if(singleLineMode){
				richText.getLookNFeel().getTextStyle().setHasLineHeight(false);
				new BulletListCommand(richText,false).execute();
				new RichTextReflowCommand(richText).execute();
				
			
			}else{
				
				richText.getLookNFeel().getTextStyle().setHasLineHeight(true);
			}
			addRedoProperty(new PropertyChangeRecord(richText,"lockedSelection",null, true));			
			addRedoProperty(new PropertyChangeRecord(richText, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName(), null, richText.getLookNFeel().getTextStyle()));
			
		}
		
		// A dimension-style record is queued for autofitting boxes even when the text did not
		// change.
		if(richText.getLookNFeel().getDimensionStyle().isAutoFit()){

			addRedoProperty(new PropertyChangeRecord(richText,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		
		}
		addRedoProperty(new PropertyChangeRecord(richText,"_refresh_properties"));
		// Returns 0 once the change is applied, and 2 from the early return when there is nothing
		// to change.
		return 0;
	}
	
	@Override
	public String getDescription() {
		
		return operationsBundle.getString("propertiesTextboxDescription");
	
	}

	@Override
	public String getName() {
		
		return "properties";
	
	}

	@Override
	public String getTitle() {
		
		return "propertiesTextbox";
	
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameters = new ArrayList<OperationParameter>();
		
		// Two read-only parameters are built: the plain text, then a listing of each range's
		// bounds, font family, style, size, color and line height, ending with the autofit flag.
		addParameter(parameters, parametersBundle.getString("textBoxInfo"), TextBox.class, richText.getText(), true, false);

		String rangeInfo = "\n";
		
		for (TextRange range : (List<TextRange>) (List) richText.getRanges()){
			
			rangeInfo += range.toString() + "\n";
			rangeInfo += range.getLookNFeel().getFontStyle().getFontFace().getFamily() + "\n";
			rangeInfo += range.getLookNFeel().getFontStyle().getFontFace().getStyle4() + "\n";
			rangeInfo += range.getLookNFeel().getFontStyle().getFontSize() + "\n";
			rangeInfo += range.getLookNFeel().getTextStyle().getColor().getValue() + "\n";
			rangeInfo += "lineheight: " + range.getLookNFeel().getTextStyle().getLineHeight() + "\n";
			rangeInfo += "\n";
		}
		
		
		rangeInfo += "autofited: " + richText.getLookNFeel().getDimensionStyle().isAutoFit()  + "\n";
		addParameter(parameters, parametersBundle.getString("textBoxInfo"), TextBox.class, rangeInfo, true, false);
		return parameters;
	}
	
	@Override
	public int getType(){
		
		return 2;
	
	}

	@Override
	public int undo() {
		// Restores from the values captured in doOperation, so it relies on a doOperation call
		// that got past the early return.
		richText.setText(originalText);
		richText.setRanges(savedRanges);
		richText.setLookNFeel(originalLookNFeel);
		richText.setLockedType(previousLockType);
		if(textChanged){
			if((Object) richText instanceof Callout&&richText.getLookNFeel().getDimensionStyle().isAutoFit())
				addUndoProperty(new PropertyChangeRecord(richText,"autofit_text"));
			
			addUndoProperty(new PropertyChangeRecord(richText,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));		
		}
		// The mode is compared with the value read at construction. Line height is switched on
		// only for multi-line and set back to the height read then.
		if(wasSingleLine!=richText.isSingleLine()){
			richText.setSingleLine(wasSingleLine);
			richText.getLookNFeel().getTextStyle().setHasLineHeight(!wasSingleLine);
			richText.getLookNFeel().getTextStyle().setLineHeight(originalLineHeight);
			
			addUndoProperty(new PropertyChangeRecord(richText,"lockedSelection",null, true));
			addUndoProperty(new PropertyChangeRecord(richText,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addUndoProperty(new PropertyChangeRecord(richText, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName(), null, richText.getLookNFeel().getTextStyle()));
			
		}
		addUndoProperty(new PropertyChangeRecord(richText,"_refresh_properties"));
		return 0;
	}

	private void addParameter(List<OperationParameter> list, String description, Class hClass, Object hValue, boolean enabled, boolean modifiable){
		OperationParameter parameter = new OperationParameter();
		parameter.setDescription(description);
		parameter.setType(hClass);
		parameter.setValue(hValue);
		// enabled becomes the opposite of read-only, and modifiable becomes keepValue.
		parameter.setReadOnly(!enabled);
		parameter.setKeepValue(modifiable);
		
		list.add(parameter);
	}
}
