package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.data.IField;

import java.util.List;

/**
 * Children are narrowed to text ranges. Each range names this rich text as its parent through
 * ITextRange.getApiParent.
 */
public interface IRichText extends IValuedComponent {
	
	/**
	 * @return the list of formated text ranges inside this text.
	 */
	@Override
	List<ITextRange> getApiChildren();
	
	/**
	 * Returns the field that holds the value of this rich text (see {@link IField}).
	 * 
	 * <p>Note that, when there is a textual formatting present, the only difference with the regular
	 * {@link #getApiValue()} is that this one has extra information for Synezo applications, that
	 * describes which text uses what formatting. When returning null, only the value provided by
	 * {@link #getApiValue()} must be taken into account.
	 * 
	 * @return the field that holds the value, or null if it does not exist.
	 */
	IField getApiField();

}
