/*
 * Plan kinds, with predicates that sort them into billing families.
 */
package com.synezo.server.model.payment;

public enum PlanType {
		LICENSES,
		SUBSCRIPTION,
		SUBSCRIPTION_ANNUAL,
		UNLIMITED,
		FREE,
		BASIC,
		BASIC_ANNUAL,
		PLUS,
		PLUS_ANNUAL,
		;
		
		public boolean isUnlimited() {
			return this.equals(UNLIMITED);
		}
		
		public boolean isFree() {
			return this.equals(FREE);
		}
		
		
		/**
		 * Every type except FREE carries branding.
		 */
		public boolean hasBranding () {
			return !isFree();
		}
		
		public boolean isOldSubscription() {
			return (this.equals(BASIC) || this.equals(BASIC_ANNUAL) || this.equals(PLUS) || this.equals(PLUS_ANNUAL));
		}
		
		public boolean isMonthly() {
			return (this.equals(SUBSCRIPTION));
		}
		
		public boolean isAnnual() {
			return (this.equals(SUBSCRIPTION_ANNUAL));
		}
		
		/**
		 * Works by exclusion, so any constant other than LICENSES, UNLIMITED and FREE counts as a
		 * subscription; PLUS_ANNUAL is both a subscription and an old subscription.
		 */
		public boolean isSubscription() {
			return !(this.equals(LICENSES) || this.equals(UNLIMITED) || this.equals(FREE));
		}
		
		public boolean isLicense() {
			return (this.equals(LICENSES));
		}

}
