package com.synezo.evc.model.lookAndFeel;

/**
 * Class that Implements a Value Holder
 * 
 */
public class ValueHolder {

	/**
	 * Amount held
	 */
	private double amount;
	
	/**
	 * Property that updates the global light
	 */
	public static final String PROPERTY_UPDATE_GLOBAL_LIGHT = "_property_update_global_light";
	
	/**
	 * Constructor for ValueHolder
	 */
	public ValueHolder(){
		// Same starting state as ValueHolder(0).
		this.amount=0;
		
	}
	
	/**
	 * Constructor for ValueHolder with an initial amount
	 */
	public ValueHolder(double amount){
		this.amount=amount;
	}
	
	/**
	 * Function that gets the amount
	 * @return
	 * 		returns the amount
	 */
	public double getAmount() {
		return amount;
	}
	
	/**
	 * Function that sets the amount
	 * @param amount 
	 * 		amount to set
	 */
	public void setAmount(double amount) {
		// Any double is accepted; no range is enforced.
		this.amount = amount;
	}
	
		
	
	
	/**
	 * The amount, under the name the translators read it by
	 */
	public double getValue() {
		return getAmount();
	}

}
