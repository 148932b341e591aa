/*
 * Declares a constant operand of an expression as a kind, taken from the nested enum, plus its
 * value held as a string.
 */
package com.synezo.prototyper.api.ui.event;

public interface IConstant extends IOperand {

	/**
	 * Possible types of constants
	 */
	enum ApiConstantType {
		EMPTY,
		TEXT,
		IMAGE,
		DATE,
		SYSTEMDATE,
		SYSTEMTIME,
		RANDOM,
		WINDOW_WIDTH,
		WINDOW_HEIGHT,
		WINDOW_SCROLL_X,
		WINDOW_SCROLL_Y,
		CURSOR_X,
		CURSOR_Y,
		IS_NUMBER,
		IS_EMAIL,
		IS_PERCENT,
		IS_MONEY,
		IS_PHONE,
		IS_POSTALCODE,
		IS_CREDITCARD,
		IS_URL
	}
	
	ApiConstantType getApiConstantType();
	
	/**
	 * The value is typed as a String whatever constant kind is reported.
	 */
	String getApiValue();

}
