/*
 * Carries a start date, a finish date and an optional plan. It is built from a period model and
 * can report whether the period has ended.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MPeriod;

import java.io.Serializable;
import java.util.Date;

public class PeriodBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 4478100363981735400L;
	
	private Date start;
	private Date finish;
	
	protected PlanBean plan;
	
	/**
	 * The no-argument form always creates an empty plan, while the model form leaves the plan null
	 * when the period has none.
	 */
	public PeriodBean(){
		plan = new PlanBean();
	}
	
	public PeriodBean(MPeriod period) {
		this.start = period.getStart();
		this.finish = period.getEnd();
		plan = period.getPlan() != null ? new PlanBean(period.getPlan()) : null;
	}
	
	public Date getStart() {
		return start;
	}
	public void setStart(Date start) {
		this.start = start;
	}
	public Date getFinish() {
		return finish;
	}
	public void setFinish(Date finish) {
		this.finish = finish;
	}
	
	/**
	 * An open-ended period, one with a null finish, never expires; otherwise it counts as expired
	 * only when the finish is strictly before now.
	 */
	public boolean isExpired(){
		if(finish == null) return false;
		if(finish.compareTo(new Date()) < 0) return true;
		else return false;
	}

	public PlanBean getPlan() {
		return plan;
	}

	public void setPlan(PlanBean plan) {
		this.plan = plan;
	}
	
	
}
