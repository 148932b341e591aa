/*
 * Presents a payment plan for display: type, storage limit both in bytes and as readable text,
 * price as text, store link and copy count, plus flags for current, gift and monthly plans. Both
 * model constructors share init, and only the one-argument form also sets gift to false. Plans
 * sort by byte limit, and isBetter compares prices parsed back from their text.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.payment.PlanType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class PlanBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -6946754796052727813L;
	
	protected PlanType type;
	protected String maxPrototypes;
	protected String maxSize;
	protected long maxSizeBytes;
	protected String price;
	protected boolean current;
	protected String storeLink;
	protected boolean gift;
	protected boolean monthly;
	
	private Long numberOfCopies;
	
	public PlanBean () {
		
	}
	
	public PlanBean (MPlan plan) {
		init(plan, null);
		this.gift = false;
	}

	private void init(MPlan plan, String storeLinkArg) {
		this.type = plan.getType();
		this.maxSizeBytes = plan.getMaxSize();
		// Turns the byte limit into display text, e.g. a limit of 1073741824 bytes becomes "1 GB".
		this.maxSize = FileUtils.byteCountToDisplaySize(plan.getMaxSize());
        // English number formatting makes the decimal separator a dot regardless of the server's
        // locale.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		this.price = nf.format(plan.getPrice());
		this.storeLink = storeLinkArg;
		
		// A missing copy count is stored as zero, so getNumberOfCopies returns 0 rather than null
		// after init.
		if(plan!=null && plan.getNumberOfCopies()!=null){
			this.setNumberOfCopies(plan.getNumberOfCopies());
		}else{
			this.setNumberOfCopies(0L);
		}
		
		this.monthly= plan.getType().isMonthly();
	}
	
	public PlanBean (MPlan plan, String storeLink) {
		init(plan,storeLink);
	}
	
	/**
	 * Sorts ascending by maxSizeBytes, so a 1 GB plan comes before a 10 GB plan; beans of other
	 * types fall back to the base ordering.
	 */
	@Override
	public int compareTo (BaseBean o) {
		if (o instanceof PlanBean) {
			PlanBean plan = (PlanBean)o;
			return ((Long)this.maxSizeBytes).compareTo(plan.maxSizeBytes);
		} else {
			return super.compareTo(o);
		}
	}

	public PlanType getType() {
		return type;
	}

	public void setType(PlanType type) {
		this.type = type;
	}

	public String getMaxPrototypes() {
		return maxPrototypes;
	}

	public void setMaxPrototypes(String maxPrototypes) {
		this.maxPrototypes = maxPrototypes;
	}

	public String getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
	
	/**
	 * Returns true only when this price is strictly higher: "19" against "9.99" gives true, and
	 * equal prices give false.
	 */
	public boolean isBetter(PlanBean plan) {
		BigDecimal thisPrice = new BigDecimal(this.price);
		BigDecimal secondPrice = new BigDecimal(plan.getPrice());
		if (thisPrice.compareTo(secondPrice) == 1) return true;
		return false;
	}

	public String getStoreLink() {
		return storeLink;
	}

	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}
	
	/**
	 * A bean with no type counts as not free.
	 */
	public boolean isFree() {
		if(type!=null && type.isFree()) return true;
		return false;
	}
	
	public boolean isGift() {
		return this.gift;
	}
	
	public boolean isMonthly(){
		return monthly;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public Long getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(Long numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}
}
