/*
 * Abstract toolbar item for style edits in a GEF editor. Each call of applyStyleToSelection
 * gathers, from the viewer's selected edit parts, the looks that hold a usable style of the given
 * style's class. The item and its colour combo are enabled only when some looks were found or a
 * text style is edited inline. It also listens for property changes on the first selected look,
 * and drops that listener on the next call or on dispose. The viewer must be set through setViewer
 * before applyStyleToSelection runs.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteItemType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;

public abstract class StyleToolbarAction extends EditorPartContributionItem
		implements Listener, PropertyChangeListener {

	protected AbstractEVCGefEditor paletteEditor;

	protected ColorCombo colorCombo;

	protected GraphicalViewer viewer;


	/**
	 * After applyStyleToSelection this holds at most one look: the model of the first selected
	 * edit part that is a GraphicalLook.
	 */
	protected List<GraphicalLook> observedLooks=new ArrayList<GraphicalLook>();

	/**
	 * Whole looks, text ranges or row cells found by the latest applyStyleToSelection to hold a
	 * matching style; it is cleared at the start of each call.
	 */
	protected List<GraphicalLook> appliedLooks=new ArrayList<GraphicalLook>();

	/**
	 * Set only when a RichTextCellEditManager is active on the viewer and a TextStyle is passed
	 * in; it is never cleared here, so it keeps the last such manager.
	 */
	protected RichTextCellEditManager textManager;
	
	protected PLabel label;

	/**
	 * Constructor
	 * 
	 * @param page
	 * @param paletteEditor
	 */
	public StyleToolbarAction(IWorkbenchPage page, AbstractEVCGefEditor paletteEditor, String id,
			String text, String toolTip) {
		super(page, paletteEditor, id, text, toolTip);
	}

	@Override
	public void handleEvent(Event event) {
		// Events that arrive while the item is disabled are dropped, so the action runs only after
		// a selection that enabled it.
		if (isEnabled()) {
			
			runWithEvent(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.synezo.evc.igu.main.toolbar.EditorPartContributionItem#isOperationHistoryListener()
	 */
	protected boolean isOperationHistoryListener() {
	
		return true;
	}

	/**
	 * Returns null by default; subclasses can override it to supply a value.
	 */
	protected Object getNewPropertyValue() {
		return null;
	}



	public GraphicalViewer getViewer() {
		return viewer;
	}
	
	public void setViewer(GraphicalViewer viewer) {
		this.viewer=viewer;
		
	}

	/**
	 * Reports the state last set by applyStyleToSelection instead of computing it again.
	 */
	protected boolean calculateEnabled() {
		return isEnabled();
	}

	/**
	 * Applies the new style
	 */
	@SuppressWarnings("unchecked")
	protected void applyStyleToSelection(CssStyle newStyle) {
		
		this.appliedLooks.clear();
		
		 List<EditPart> selectedEditParts = EditPartGroupUtils
				.resolveSelection(viewer.getSelectedEditParts());

		 
		// first, we stop keeping track of the previous observed looks
			for (GraphicalLook look : observedLooks) {
				
				if (look != null)
				{
					look.removePropertyChangeListener(this);
				}
			}
			// Listeners are removed before the list is cleared, so looks from the previous
			// selection stop notifying this item.
			this.observedLooks.clear();
		//now we add the only look that will be showed at the label
			if (selectedEditParts.size() >=1)
				for (Object objectPart : selectedEditParts) 
					if (objectPart instanceof  EditPart)
					{
						EditPart editPart = (EditPart)objectPart; 
						if (editPart.getModel() instanceof GraphicalLook)
							{
							
								GraphicalLook look = (GraphicalLook) editPart.getModel();
								look.addPropertyChangeListener(this);
								observedLooks.add(look);
								// Only the first matching part is observed, so selecting three
								// looks still adds just one listener.
								break;
							}
					}
			
		// Check if a direct edit manager is active on the viewer
			DirectEditManagerBase textEditManager = SelectionUtils
					.getSelectedTarget(viewer);			

			// The body runs only when no direct edit manager is active, or when the style's class
			// is exactly TextStyle. For example, with an editor open and a BorderStyle passed in,
			// no part is examined and appliedLooks stays empty.
			for (Iterator itr = selectedEditParts.iterator(); itr.hasNext()
			&& (textEditManager == null || (textEditManager != null && newStyle.getClass().equals(TextStyle.class)));) {
		
				EditPart part = (EditPart) itr.next();
				
				Object modelPart = part.getModel();

				
				if (part.getModel() instanceof GraphicalLook) {
				
					
					
					// Rich text with a text style is matched range by range; rich text with any
					// other style falls through to the final branch and is matched as a whole
					// look.
					if ((part.getModel() instanceof RichText)
							&& (newStyle.getClass().equals(TextStyle.class))) {
						
						RichText richtext = (RichText) (part.getModel());
						
						List<TextRange> listRanges = new ArrayList<TextRange>();
						listRanges.addAll(richtext.getRanges());
		
						//obtain all the ranges of a richtext
						for (Iterator it = listRanges.iterator(); it.hasNext();) {
							// When a range has a matching text style, that style takes the rich
							// text's own line height, so a rich text with line height 1.5 sets 1.5
							// on the range; the range is then recorded.
							TextRange range = (TextRange) it.next();
							// for each  textRange we must apply the style
							CssStyle style = findMatchingStyle(range, newStyle);

							 // the range takes the line height of the rich text
							if (style != null)
								((TextStyle) style).setLineHeight(((RichText) part
										.getModel()).getLookNFeel().getTextStyle()
										.getLineHeight());

							if (style != null) {
								// We store the look in a temp list
								this.appliedLooks.add(range);
								
							}
						}
					}
				
					else if (part.getModel() instanceof Row) {

	

					// Each cell of the row is matched on its own, and the row's own styles are not
					// checked.
					for (Iterator it = ((Row) part.getModel()).getCellList()
							.iterator(); it.hasNext();) {
						RowCell cell = (RowCell) it.next();
						
						CssStyle style = findMatchingStyle(cell, newStyle);
						
						if (style != null) {
							// We store the look in a temp list
							this.appliedLooks.add(cell);
							
						}
					}
				} 
				else {

					// In this case we can modify the look

					CssStyle style = findMatchingStyle((GraphicalLook) modelPart,
							newStyle);
					
					
					// Any other look, including rich text with a non-text style, is recorded as a
					// whole when it has a matching style.
					if (style != null) {
						// We store the look in a temp list
						
						this.appliedLooks.add((GraphicalLook) part.getModel());
						
					}
				}
			}
		}
			// With an inline editor active, a TextStyle enables the item even when appliedLooks is
			// empty, and only a RichTextCellEditManager is kept in textManager. Other styles fall
			// through to the check below.
			if (textEditManager != null) {
				if (textEditManager instanceof RichTextCellEditManager
						&& newStyle.getClass().equals(TextStyle.class)) {

					textManager = ((RichTextCellEditManager) textEditManager);
					
						 this.setEnabled(true);
					return;
				} else if (newStyle.getClass().equals(TextStyle.class)) {
			
					
					 this.setEnabled(true);
					return;
				}
			}
		
		
		// For example, a BorderStyle over two boxes of which only one has a border gives one entry
		// and enables the item; no entries disables it.
		if (!appliedLooks.isEmpty()) {
			this.setEnabled(true);
		}

		else {

			this.setEnabled(false);

		}

	}

	protected EVCColor getSelectedColor() {
		if (colorCombo != null) {
			return colorCombo.getColor();
		}
		return null;
	}

	protected Gradient getSelectedGradient() {
		if (colorCombo != null) {
			return colorCombo.getGradient();
		}
		return null;
	}

	protected PaletteItemType getColorMode() {
		if (colorCombo != null) {
			return colorCombo.getItemType();
		}
		// With no combo the mode defaults to COLOR, while the colour and gradient getters above
		// return null.
		return PaletteItemType.COLOR;
	}

	/**
	 * Returns the style that matches with the style class passed
	 */
	protected CssStyle findMatchingStyle(GraphicalLook look, CssStyle style) {
		// Returns the first style in the look whose class equals the given style's class exactly,
		// so a subclass does not match, and which is usable. A TextStyle needs isHasText, a
		// BorderStyle needs getHasBorder, and a BackgroundStyle needs both canHaveBackground and
		// canHaveColor. Other classes never match, and the method returns null.
		CssStyle retStyle = null;
		for (Iterator it = look.getStyles().iterator(); it.hasNext()
				&& retStyle == null;) {
			CssStyle temp = (CssStyle) it.next();

			if (temp.getClass().equals(style.getClass())) {
				if (temp instanceof TextStyle) {
					if (((TextStyle) temp).isHasText()) {

						retStyle = temp;
					}
				} else if (style instanceof BorderStyle) {
					if (((BorderStyle) temp).getHasBorder()) {

						retStyle = temp;
					}
				} else if (style instanceof BackgroundStyle) {
					if (((BackgroundStyle) temp).canHaveBackground()
							&& ((BackgroundStyle) temp).canHaveColor()) {
						retStyle = temp;
					}
				}
			}
		}
		return retStyle;
	}



	
	@Override
	protected void setEnabled(boolean value) {
		super.setEnabled(value);
		// colorCombo is dereferenced without a check, so it must be assigned before the first
		// call.
		colorCombo.setEnabled(value);
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.main.toolbar.EditorPartContributionItem#dispose()
	 */
	@Override
	public void dispose() {
		if (colorCombo!=null){
			colorCombo.dispose();
		}
		
		
		for (GraphicalLook look : observedLooks) {
			
			if (look != null)
			{
				look.removePropertyChangeListener(this);
			}
		}
		this.observedLooks.clear();
		
		// Listeners are released before the superclass disposes, using the same steps as the start
		// of applyStyleToSelection.
		super.dispose();
	}
	
	
	

}
