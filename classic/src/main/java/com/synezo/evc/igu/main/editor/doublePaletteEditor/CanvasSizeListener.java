/*
 * Reacts to edits of the canvas-size combo. Choosing the localized custom entry opens a size
 * dialog just under the combo. Any other text of the form "W x H" is parsed, checked and applied
 * to the project model and the current canvas. Text that fails the check is replaced by the
 * model's current size in the same format. The dialog is created once, in the constructor, and
 * reused for every custom selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CanvasSizeDialog;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.datamanage.Utils;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

public class CanvasSizeListener implements ModifyListener {

	private Combo sizeCombo;
	private EVCProjectModel model;
	private CanvasSizeDialog sizeDropdown;
	final CanvasSizePanel owner;
	
	public CanvasSizeListener(CanvasSizePanel panel,Combo combo, EVCProjectModel model,
			boolean isCustomItemAvailable) {
		owner = panel;
		sizeCombo = combo;
		this.model = model;
		this.sizeDropdown = new CanvasSizeDialog(sizeCombo.getShell(), sizeCombo, isCustomItemAvailable);
	}

	@Override
	public void modifyText(ModifyEvent e) {
		ResourceBundle msg= ResourceBundle.getBundle( "locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
		String oldSizeText = sizeCombo.getText();
		// The bundle is fetched on each event with the current locale, so the custom entry is
		// recognized in whatever language is active.
		if(oldSizeText.equals(msg.getString("customCanvas"))) {

			Point location = sizeCombo.getParent().toDisplay(
					sizeCombo.getLocation());
			// Opens at the combo's bottom-left corner in display coordinates; the minus one
			// overlaps the combo's lower edge by one pixel.
			sizeDropdown.open(location.x, location.y+sizeCombo.getSize().y-1);
			
			// If the dialog closed without applying, the combo text goes back to the model size;
			// for example, a 320 by 480 canvas shows "320 x 480".
			if(!sizeDropdown.isApplied()){
				sizeCombo.setText(Integer.toString( (int) model.getCanvasSize().width )+" x "+Integer.toString( (int) model.getCanvasSize().height )); //$NON-NLS-1$
			}
						
		} else {
			if(isValidSize(oldSizeText)){
				// Example: "800 x 600" gives width 800 from the text before the separator and
				// height 600 from the text after its three characters.
				int width = Integer.parseInt(oldSizeText.substring(0,oldSizeText.indexOf(" x "))); //$NON-NLS-1$
				int height = Integer.parseInt(oldSizeText.substring(oldSizeText.indexOf(" x ")+" x ".length())); //$NON-NLS-1$ //$NON-NLS-2$
				model.setCanvasSize(width, height);
				// The editor model updates the current canvas first, then a property change is
				// fired so listeners react. The null check guards only the fire, not the update
				// call.
				EditorManager.getEditorModel().updateCanvas(EditorManager.getCurrentCanvas());
				if(EditorManager.getCurrentCanvas()!=null){
	    			EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null); //$NON-NLS-1$
				}
				// The zoom panel is refreshed only while the main viewer's
				// toggleCanvasSizeVisibility property is true. It is reached by casting the
				// owner's parent to AbstractDoublePaletteEditor.
				if(((Boolean)EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getProperty("toggleCanvasSizeVisibility")).booleanValue()){ //$NON-NLS-1$
					((AbstractDoublePaletteEditor)owner.getParent()).getZoomPanel().refresh();
				}
			}else{
				sizeCombo.setText(Integer.toString( (int) model.getCanvasSize().width )+" x "+Integer.toString( (int) model.getCanvasSize().height )); //$NON-NLS-1$
			}
		}
	}
	/**
	 * Accepts only "W x H" where both parts parse as non-negative ints, so zero is allowed. On a
	 * Screen whose look-and-feel has a background image, Utils.canImageBackground must also pass.
	 * It receives the image height and width, then the horizontal repeat flag (REPEAT or
	 * REPEAT_X), the vertical repeat flag (REPEAT or REPEAT_Y), and then the new height and width.
	 * Text such as "8a0 x 600" throws NumberFormatException and yields false.
	 */
	private boolean isValidSize(String textToCheck){
		try{
			// Text without the separator cannot be a size
			if(textToCheck.indexOf(" x ")<0){ //$NON-NLS-1$
				return false;
			}
			
			//SPLIT THE TEXT INTO TWO STRINGS AND CHECK THAT THEY ARE NUMBERS
			String wText = textToCheck.substring(0,textToCheck.indexOf(" x ")); //$NON-NLS-1$
			String hText = textToCheck.substring(textToCheck.indexOf(" x ")+" x ".length()); //$NON-NLS-1$ //$NON-NLS-2$
			int w = Integer.parseInt(wText);
			int h = Integer.parseInt(hText);
			if(w<0 || h<0){
				return false;
			}
			if(EditorManager.getCurrentCanvas() instanceof Screen &&
					((LnFCell)((Screen)EditorManager.getCurrentCanvas()).getItemGroup().getLookNFeel()).getBackgroundStyle()!=null){ 
				
				BackgroundStyle backgroundStyle = ((LnFCell)((Screen)EditorManager.getCurrentCanvas()).getItemGroup().getLookNFeel()).getBackgroundStyle();
					//CHECK THAT THE NEW SIZE CAN SUPPORT THE BACKGROUND IMAGE
					
					if(backgroundStyle.hasBackgroundImage()){
						
						BackgroundImageType repeatType = backgroundStyle.getBackgroundImage().getType2();
						if(Utils.canImageBackground(backgroundStyle.getBackgroundImage().getImage().getHeight(), backgroundStyle.getBackgroundImage().getImage().getWidth(), repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_X, repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_Y, h, w)){
							return true;
						}else{
							return false;
						}
					}
				
			}
			// A canvas that is not a Screen, or that has no background style or image, needs only
			// the numeric check.
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

}
