/*
 * Drives the line mode and direct editing of a text box. refreshVisuals switches the text figure's
 * wrap layout from the rich text's single-line flag before the superclass refresh. performRequest
 * builds a RichTextCellEditManager on first use and rebuilds it only when that flag differs from
 * lastSingleLine, then sets tooltip, alignment and line mode before showing the editor. minInt
 * returns the single-line minimum for single-line text.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditor2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditorLocator2;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.widgets.Shell;

/**
 * EditPart for a text box.
 * 
 */
public class TextBoxEditPart extends RichTextEditPart
	{
		
	/**
	 * Single-line flag seen when the edit manager was last built; starting at true means a first
	 * single-line request only builds because the manager is null.
	 */
	boolean lastSingleLine=true;

	@Override
	protected void refreshVisuals() {
		textFigure.setWrapLayout(getRichText().isSingleLine());
		super.refreshVisuals();
	}
	
	@Override
	public void performRequest(Request request) {
		// Direct edit is ignored unless the viewer control's parent is a RulerComposite or a Shell
		// titled "Full Screen", and it is also ignored while a preview is active.
		if (request.getType() == RequestConstants.REQ_DIRECT_EDIT ){
			//edit only if the tree that contains this part is a std one.
			if(!( getRoot().getViewer().getControl().getParent() instanceof RulerComposite 
					|| (getRoot().getViewer().getControl().getParent() instanceof Shell && ((Shell)getRoot().getViewer().getControl().getParent()).getText().equals("Full Screen")) ) 
				|| GefHelpers.isPreviewActive()) {
				return;
			}
			getViewer().select(this);
			boolean newSingleLine =getRichText().isSingleLine();
			// For example, lastSingleLine true and newSingleLine false gives changed true, so a
			// new manager is located on getEditorFigure() instead of the whole figure.
			if( (lastSingleLine!=newSingleLine) || directEditManager==null ){
				boolean changed = (lastSingleLine^newSingleLine);
				//Define the manager according to the type of text item
				lastSingleLine=getRichText().isSingleLine();
				if( directEditManager==null || changed ){
					if (lastSingleLine){
						directEditManager = new RichTextCellEditManager(this,
								RichTextCellEditor2.class,
								new TextCellEditorLocator2(getFigure(), (LnFTextBox) getRichText().getLookNFeel()));
					}else{
						directEditManager = new RichTextCellEditManager(this,
								RichTextCellEditor2.class,
								new TextCellEditorLocator2(getEditorFigure(), (LnFTextBox) getRichText().getLookNFeel()));
					}
				}
			}
			//assign tooltip
			directEditManager.setTooltip((String)((DirectEditRequest)request)
					.getDirectEditFeature());
			// Apply current text horizontal alignment to the editor.
			LnFTextBox currentTextBox = (LnFTextBox) getRichText().getLookNFeel();
			// The text style's horizontal alignment is copied to the editor on every request, so
			// an existing manager picks up alignment changes.
			int directEditStyle = currentTextBox.getTextStyle()
							.getHorizontalAlignment();
			directEditManager.setEditorStyle(directEditStyle);
			
			directEditManager.setMultiLine(getRichText().isSingleLine());
			directEditManager.show();

		}
	}
	

	/** Multiline calculation **/
	
	/**
	 * Returns minIfSingleLine when the text is single-line, 
	 * otherwise the default computation
	 */
	@Override
	protected int minInt( int currentValue, int minIfSingleLine ){
		// For example, single-line text returns minIfSingleLine whatever currentValue is;
		// multi-line text defers to the superclass.
		if (getRichText().isSingleLine())
			return minIfSingleLine;
		else
			return super.minInt( currentValue, minIfSingleLine );
	}
	
	}
