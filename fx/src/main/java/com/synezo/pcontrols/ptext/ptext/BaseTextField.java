/*
 * Base text field that blocks the context menu, installs an IconTextFieldSkin and buffers style
 * settings until that skin exists. The fill and font-smoothing setters go straight to the skin
 * once it is installed. Before that, they keep the value in fields that createDefaultSkin applies.
 * onAction is an empty hook for subclasses to override.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.pcontrols.ptext.IconTextFieldSkin;

import javafx.event.EventHandler;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.paint.Paint;
import javafx.scene.text.FontSmoothingType;

public class BaseTextField extends TextField {
	public final static String ID="PText";

	protected String fontFamily;
	protected String fontWeight;
	/**
	 * -1 is the default; this class only stores the value and does not enforce it.
	 */
	protected int maxLength = -1;
	Paint textFill = null;
	Paint highlightFill = null;
	Paint highlightTextFill = null;
	private FontSmoothingType fontSmoothing;

	public BaseTextField() {
		super();
		// The filter consumes every context menu request, so no menu opens on this field.
		addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED,new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(ContextMenuEvent event) {
				event.consume();
			}
		});
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		IconTextFieldSkin skin = new IconTextFieldSkin(this);
		// fontFamily names the right icon and fontWeight the left one; both are read only when the
		// skin is created.
		skin.setRightIcon(fontFamily);
		skin.setLeftIcon(fontWeight);
		if(textFill != null){
			skin.setTextFill2(textFill);
		}
		if(highlightFill != null){
			skin.setHighlightFill2(highlightFill);
		}
		if(highlightTextFill != null){
			skin.setHighlightTextFill2(highlightTextFill);
		}
		if(fontSmoothing != null){
			skin.setFontSmoothingType(fontSmoothing);
		}
		// Buffered fills are cleared once applied, while fontSmoothing is kept.
		textFill = null;
		highlightFill = null;
		highlightTextFill = null;
		return skin;
	}

	public void setFontFamily(String fontFamily){
		this.fontFamily = fontFamily;
	}

	public void setFontWeight(String fontWeight){
		this.fontWeight = fontWeight;
	}

	public void onAction(){
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	
	public int getMaxLength() {
		return maxLength;
	}
	
	public void setTextFill2(Paint value){
		if(getSkin() instanceof IconTextFieldSkin){
			((IconTextFieldSkin)getSkin()).setTextFill2(value);
		}else{
			textFill = value;
		}
	}

	public void setHighlightFill2(Paint value){
		if(getSkin() instanceof IconTextFieldSkin){
			((IconTextFieldSkin)getSkin()).setHighlightFill2(value);
		}else{
			highlightFill = value;
		}
	}

	public void setHighlightTextFill2(Paint value){
		if(getSkin() instanceof IconTextFieldSkin){
			((IconTextFieldSkin)getSkin()).setHighlightTextFill2(value);
		}else{
			highlightTextFill = value;
		}
	}
	public void setFontSmoothing(FontSmoothingType value){
		if(getSkin() instanceof IconTextFieldSkin){
			((IconTextFieldSkin)getSkin()).setFontSmoothingType(value);
		}else{
			fontSmoothing = value;
		}
	}
}
