/*
 * Maps a user account row to a Hibernate entity that holds its projects, groups and widget
 * libraries, its billing fields, and its usage counters with their plan limits. The counters (disk
 * used, published prototypes, registered users) read as zero when null and are changed through
 * increase and decrease methods that clamp at zero. The max fields read as Long.MAX_VALUE when
 * null, so an account without a plan limit never hits one; applyNewPlan copies a plan's limits
 * into them. Branding, custom logo and colors depend on the current period's plan type through
 * hasBranding, and getTextColor derives a readable text color from the background.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;
import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.payment.PaymentStatus;
import com.synezo.server.model.project.MProject;
import com.synezo.server.model.server.MFileServer;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.web.action.util.SessionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

/**
 * Cette classe Hibernate en relation avec la bdd mappe en objet une instance de compte utilisateur
 */
@Entity
@Table(name = "account")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MAccount extends MModel implements Serializable {
	/**
	 * Used only to report counters that would have gone below zero.
	 */
	private static Logger log = Logger.getLogger(MAccount.class);
	private static final long serialVersionUID = -8967859264493504032L;
	/**
	 * Together with repoPrefix and the identifier, this builds the account's repository path in
	 * getPath.
	 */
	private static final String mainFSOnDemandFolder = "FSRepositories";
	private static final String repoPrefix = "repo";

	private String name;
	private Set<MProject> projects = new HashSet<MProject>();
	private MPeriod period;
	private MFileServer fileserver;
	private MUser owner;
	private Set<MGroup> groups;
	private Set<MWidgetLibrary> libraries;
	private Long diskUsed;
	private Long publishedPrototypes;
	private Long registeredUsers;
	private Long maxDiskUsed;
	private Long maxPublishedPrototypes;
	private Long maxRegisteredUsers;
	private Boolean trial; /* indicates whether this account is in trial */
	private Boolean gift; /* indicates whether this account has paid or not and won't be charged for now */
	private String plimusAccountId;
	private String cancellationReason;
	private String plimusSubscriptionId;
	private Boolean cancelled;
	private Date nextChargeDate;
	private BigDecimal nextChargeAmount;
	private String creditCardLastFourDigits;
	private String creditCardExpDate;
	/*
	 * Last warning email sent to this account; 0 when no warning email has been sent.
	 */
	private Long lastWarningEmailSent;
	private PaymentStatus paymentStatus;
	/**
	 * Raw logo bytes, loaded lazily because they are only needed when a custom logo is shown.
	 */
	private byte[] customLogo;
	private String customColor;

	/** Generic constructor */
	public MAccount() {
	}

	/**
	 * First constructor to be used.
	 * 
	 * @param fileserver Fileserver that will host the account's files.
	 */
	public MAccount(final MFileServer fileserver) {
		// Counters start from zero, except registeredUsers, which counts one user from the start,
		// and the warning-email marker, which starts at 0 for "none sent".
		this.fileserver = fileserver;
		this.diskUsed = 0L;
		this.publishedPrototypes = 0L;
		this.registeredUsers = 1L;
		this.lastWarningEmailSent = 0L;
	}

	/**
	 * @return all projects of this account
	 */
	@OneToMany(mappedBy = "account")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@OptimisticLock(excluded = true)
	public Set<MProject> getProjects() {
		// Owned by MProject's account field; changes here do not bump the optimistic-lock version.
		return projects;
	}

	public void setProjects(final Set<MProject> projects) {
		this.projects = projects;
	}

	/**
	 * Only updates this side of the relation; the project's own account reference is not set here.
	 */
	public void addProject(final MProject project) {
		projects.add(project);
	}

	public void removeProject(final MProject project) {
		projects.remove(project);
	}

	/**
	 * @return The actual period associated to this account.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "period_id")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public MPeriod getPeriod() {
		// Loaded eagerly because hasBranding, getVisibleName, applyNewPlan and the color getters
		// all call getPeriod().
		return period;
	}

	/**
	 * Sets the actual period of this account.
	 * 
	 * @param period
	 *          Actual period of this account.
	 */
	public void setPeriod(final MPeriod period) {
		this.period = period;
	}

	/**
	 * @return The file server where the files of the account are stored.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fileserver_fk")
	public MFileServer getFileserver() {
		return fileserver;
	}

	/**
	 * Sets the file server where files of the account are stored.
	 * 
	 * @param fileserver
	 *          The file server where the files of the account are stored.
	 */
	public void setFileserver(final MFileServer fileserver) {
		this.fileserver = fileserver;
	}

	/**
	 * @return the owner of this account
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "user_fk")
	public MUser getOwner() {
		return this.owner;
	}

	public void setOwner(final MUser user) {
		this.owner = user;
	}

	@Transient
	public boolean isAdmin(final MUser user) {
		// Admin status is decided by MPermission rather than by any field of this account.
		return MPermission.isAdmin(user, this);
	}

	@Transient
	public void makeAdmin(final MUser user) {
		MPermission.makeAdmin(user, this);
	}

	@OneToMany(mappedBy = "account")
	@OptimisticLock(excluded = true)
	public Set<MGroup> getGroups() {
		// Unlike projects, this set starts null until Hibernate or setGroups fills it.
		return groups;
	}

	public void setGroups(final Set<MGroup> groups) {
		this.groups = groups;
	}

	public void addGroup(final MGroup group) {
		// Requires groups to have been set first; on a fresh instance the set is null and this
		// throws NullPointerException.
		groups.add(group);
	}

	public void removeGroup(final MGroup group) {
		groups.remove(group);
	}

	@OneToMany(mappedBy = "account")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@OptimisticLock(excluded = true)
	public Set<MWidgetLibrary> getLibraries() {
		return libraries;
	}

	public void setLibraries(final Set<MWidgetLibrary> libraries) {
		this.libraries = libraries;
	}

	public void addLibrary(final MWidgetLibrary library) {
		// Same precondition as addGroup: libraries starts null.
		libraries.add(library);
	}

	public void removeLibrary(final MWidgetLibrary library) {
		libraries.remove(library);
	}

	/**
	 * @return the path of account repository folder
	 */
	@Transient
	public String getPath() {
		// For an account with identifier 42 this gives "/FSRepositories/repo42/".
		return "/" + mainFSOnDemandFolder + "/" + getFolder() + "/";
	}

	/**
	 * @return the account path folder
	 */
	@Transient
	private String getFolder() {
		// Uses the identifier inherited from MModel; an unsaved account gives "reponull".
		return repoPrefix + this.id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "name", length = 100, nullable = true)
	public String getName() {
		return name;
	}

	/**
	 * Account name that will be visible for the users, based on branding configuration.
	 * 
	 * @return the account name if branding applies and it is set, otherwise a name built from the owner
	 */
	@Transient
	public String getVisibleName() {
		// Without branding or with an empty name, the owner's complete name followed by "'s
		// account" is shown, which needs a non-null owner.
		if (!hasBranding() || getName() == null || getName().equals("")) {
			return owner.getCompleteName() + "'s account";
		} else {
			return name;
		}
	}

	@Basic
	@Column(name = "diskused")
	public Long getDiskUsed() {
		// Null is read as 0 so the arithmetic in the limit checks and counters can unbox safely.
		return this.diskUsed == null ? 0 : this.diskUsed;
	}

	public void setDiskUsed(final Long diskUsed) {
		this.diskUsed = diskUsed;
	}

	@Basic
	@Column(name = "publishedprototypes")
	public Long getPublishedPrototypes() {
		return this.publishedPrototypes == null ? 0 : this.publishedPrototypes;
	}

	public void setPublishedPrototypes(final Long publishedPrototypes) {
		this.publishedPrototypes = publishedPrototypes;
	}

	public void setPlimusAccountId(final String plimusAccountId) {
		this.plimusAccountId = plimusAccountId;
	}

	@Basic
	@Column(name = "plimusaccountid")
	public String getPlimusAccountId() {
		return plimusAccountId;
	}

	/** check whether user limit has been reached. */
	@Transient
	public boolean userLimitReached() {
		// Equality counts as reached: with a limit of 5 and 5 users this returns true, so one more
		// user is refused.
		if (getRegisteredUsers() >= getMaxRegisteredUsers()) {
			return true;
		}
		return false;
	}

	/** check whether prototype limit has been reached. */
	@Transient
	public boolean prototypeLimitReached() {
		// As with users, reaching the limit exactly already counts as reached.
		if (getPublishedPrototypes() >= getMaxPublishedPrototypes()) {
			return true;
		}
		return false;
	}

	/** check whether adding the given space would exceed the disk space limit. */
	@Transient
	public boolean wouldExceedSpaceLimit(final Long spaceToAdd) {
		// Only a strict excess counts: with 90 used and a limit of 100, adding 10 is allowed and
		// adding 11 is not.
		if (getDiskUsed() + spaceToAdd > getMaxDiskUsed()) {
			return true;
		}
		return false;
	}

	/** Informs whether a downgrade of this account would result on any limit breach. */
	@Transient
	public int cannotBeDowngraded(final MPlan desiredPlan) {
		// Returns a bit mask where 1 is prototypes, 2 is disk size and 4 is users; for example too
		// many prototypes and users gives 1 + 4 = 5, and 0 means the downgrade fits.
		int result = 0;
		if (desiredPlan.getMaxPrototypes() < getPublishedPrototypes()) {
			result++;
		}
		if (desiredPlan.getMaxSize() < getDiskUsed()) {
			result += 2;
		}
		if (desiredPlan.getMaxUsers() < getRegisteredUsers()) {
			result += 4;
		}
		return result;
	}

	public void setCancellationReason(final String cancellationReason) {
		this.cancellationReason = cancellationReason;
	}

	@Basic
	@Column(name = "cancellationreason", length = 1000)
	public String getCancellationReason() {
		return cancellationReason;
	}

	@Basic
	@Column(name = "plimussubscriptionid")
	public String getPlimusSubscriptionId() {
		return plimusSubscriptionId;
	}

	public void setPlimusSubscriptionId(final String plimusSubscriptionId) {
		this.plimusSubscriptionId = plimusSubscriptionId;
	}

	public void setCancelled(final Boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Transient
	public Boolean isCancelledOrVeryExpired() {
		// isCancelled is checked first and treats null as false, so the expiration check runs only
		// for accounts that are not cancelled.
		if (this.isCancelled() || SessionUtil.isAccountPastEraseEverythingExpiration(this)) {
			return true;
		}
		return false;
	}

	@Basic
	@Column(name = "cancelled")
	@Type(type = "boolean")
	public Boolean isCancelled() {
		// A null column is read as not cancelled.
		return this.cancelled == null ? false : this.cancelled;
	}

	/**
	 * Stored as a date without a time of day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "nextchargedate")
	public Date getNextChargeDate() {
		return nextChargeDate;
	}

	public void setNextChargeDate(final Date nextChargeDate) {
		this.nextChargeDate = nextChargeDate;
	}

	@Basic
	@Column(name = "nextchargeamount")
	public BigDecimal getNextChargeAmount() {
		return nextChargeAmount;
	}

	public void setNextChargeAmount(final BigDecimal nextChargeAmount) {
		this.nextChargeAmount = nextChargeAmount;
	}

	@Basic
	@Column(name = "creditcardlastfourdigits")
	public String getCreditCardLastFourDigits() {
		return creditCardLastFourDigits;
	}

	public void setCreditCardLastFourDigits(final String creditCardLastFourDigits) {
		this.creditCardLastFourDigits = creditCardLastFourDigits;
	}

	public void setCreditCardExpDate(final String creditCardExpDate) {
		this.creditCardExpDate = creditCardExpDate;
	}

	@Basic
	@Column(name = "creditcardexpdate")
	public String getCreditCardExpDate() {
		return creditCardExpDate;
	}

	@Transient
	public void decreaseRegisteredUsers() {
		// Subtracts first and then clamps, so a counter already at 0 stays at 0 and an error is
		// logged.
		this.setRegisteredUsers(this.getRegisteredUsers() - 1);
		if (this.getRegisteredUsers() < 0) {
			this.setRegisteredUsers(0L);
			log.error("# of registered users is negative!!! This should not happen.");
		}
	}

	@Transient
	public void increaseRegisteredUsers() {
		this.setRegisteredUsers(this.getRegisteredUsers() + 1);
	}

	@Transient
	public void decreaseDiskUsed(final long i) {
		// Clamps the same way: 100 used minus 150 would give -50, so 0 is stored and an error is
		// logged.
		this.setDiskUsed(this.getDiskUsed() - i);
		if (this.getDiskUsed() < 0) {
			this.setDiskUsed(0L);
			log.error("# of disk used is negative!!! This should not happen.");
		}
	}

	@Transient
	public void increaseDiskUsed(final long i) {
		this.setDiskUsed(this.getDiskUsed() + i);
	}

	@Transient
	public void decreasePublishedPrototypes() {
		this.setPublishedPrototypes(this.getPublishedPrototypes() - 1);
		if (this.getPublishedPrototypes() < 0) {
			this.setPublishedPrototypes(0L);
			log.error("# of published prototypes is negative!!! This should not happen.");
		}
	}

	@Transient
	public void increasePublishedPrototypes() {
		this.setPublishedPrototypes(this.getPublishedPrototypes() + 1);
	}

	/**
	 * Protected, so outside code changes the count through the increase and decrease methods.
	 */
	protected void setRegisteredUsers(final Long registeredUsers) {
		this.registeredUsers = registeredUsers;
	}

	@Basic
	@Column(name = "registeredusers")
	public Long getRegisteredUsers() {
		return this.registeredUsers == null ? 0 : this.registeredUsers;
	}

	@Basic
	@Column(name = "maxdiskused")
	public Long getMaxDiskUsed() {
		// A null limit becomes Long.MAX_VALUE, which makes the disk check in wouldExceedSpaceLimit
		// effectively unlimited.
		return this.maxDiskUsed == null ? Long.MAX_VALUE : this.maxDiskUsed;
	}

	/**
	 * @param maxDiskUsed
	 *          the maxDiskUsed to set
	 */
	public void setMaxDiskUsed(final Long maxDiskUsed) {
		this.maxDiskUsed = maxDiskUsed;
	}

	@Basic
	@Column(name = "maxpublishedprototypes")
	public Long getMaxPublishedPrototypes() {
		return this.maxPublishedPrototypes == null ? Long.MAX_VALUE : this.maxPublishedPrototypes;
	}

	/**
	 * @param maxPublishedPrototypes
	 *          the maxPublishedPrototypes to set
	 */
	public void setMaxPublishedPrototypes(final Long maxPublishedPrototypes) {
		this.maxPublishedPrototypes = maxPublishedPrototypes;
	}

	@Basic
	@Column(name = "maxregisteredusers")
	public Long getMaxRegisteredUsers() {
		return this.maxRegisteredUsers == null ? Long.MAX_VALUE : this.maxRegisteredUsers;
	}

	/**
	 * @param maxRegisteredUsers
	 *          the maxRegisteredUsers to set
	 */
	public void setMaxRegisteredUsers(final Long maxRegisteredUsers) {
		this.maxRegisteredUsers = maxRegisteredUsers;
	}

	public void setTrial(final Boolean trial) {
		this.trial = trial;
	}

	/**
	 * @return whether this account is in trial
	 */
	@Basic
	@Column(name = "trial")
	@Type(type = "boolean")
	public Boolean isTrial() {
		// Collapses a null or false column to false, so the result is never null.
		if (trial != null && trial.equals(true)) {
			return true;
		} else {
			return false;
		}
	}

	public void setLastWarningEmailSent(final Long lastWarningEmailSent) {
		this.lastWarningEmailSent = lastWarningEmailSent;
	}

	@Basic
	@Column(name = "lastwarningemailsent")
	public Long getLastWarningEmailSent() {
		// Zero stands for "no warning email sent", matching the constructor's initial value.
		return lastWarningEmailSent == null ? 0 : lastWarningEmailSent;
	}

	public void setGift(final Boolean gift) {
		this.gift = gift;
	}

	@Basic
	@Column(name = "gift")
	@Type(type = "boolean")
	public Boolean isGift() {
		// Same null handling as isTrial: only a stored true gives true.
		if (gift != null && gift.equals(true)) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public void applyNewPlan(final MPlan plan) {
		// Needs a non-null period; the plan goes into the period, and its three limits are copied
		// into this account's max fields, which the limit checks then read.
		this.getPeriod().setPlan(plan);
		this.setMaxPublishedPrototypes(plan.getMaxPrototypes());
		this.setMaxDiskUsed(plan.getMaxSize());
		this.setMaxRegisteredUsers(plan.getMaxUsers());
	}

	public void setPaymentStatus(final PaymentStatus paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	@Basic
	@Column(name = "paymentstatus")
	public PaymentStatus getPaymentStatus() {
		return paymentStatus;
	}

	@Basic(fetch = FetchType.LAZY)
	@Column(name = "customlogo", nullable = true)
	public byte[] getCustomLogo() {
		return customLogo;
	}

	public void setCustomLogo(final byte[] logo) {
		this.customLogo = logo;
	}

	@Transient
	public boolean hasBranding() {
		// Needs a non-null period; a period without a plan means no branding.
		return this.getPeriod().getPlan() != null ? getPeriod().getPlan().getType().hasBranding() : false;
	}

	@Transient
	public boolean hasCustomLogo() {
		// A logo counts only while branding applies, so one that stays stored after losing
		// branding is ignored.
		if (!hasBranding() || getCustomLogo() == null) {
			return false;
		} else {
			return true;
		}
	}

	public void setCustomColor(final String color) {
		this.customColor = color;
	}

	@Basic
	@Column(name = "customcolor", nullable = true)
	public String getCustomColor() {
		return customColor;
	}

	@Transient
	public String getBackgroundColor() {
		if (!this.hasBranding() || this.getCustomColor() == null) {
			// Default background whenever branding is off or no custom color is stored.
			return "#01A5EA";
		} else {
			return this.getCustomColor();
		}
	}

	/** Picks white or black text depending on the luminance of the background color. */
	@Transient
	public String getTextColor() {
		// Expects a "#RRGGBB" string; for the default #01A5EA, red 1, green 165 and blue 234 give
		// a weighted luminance of 123, which is below 186, so white text is chosen.
		String customBackground = this.getBackgroundColor();
		int red = Integer.valueOf(customBackground.substring(1, 3), 16);
		int green = Integer.valueOf(customBackground.substring(3, 5), 16);
		int blue = Integer.valueOf(customBackground.substring(5, 7), 16);
		int luminance = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
		if (luminance < 186) {
			return "#ffffff";
		} else {
			return "#000000";
		}
	}

	@Transient
	public boolean wouldExceedRegisteredUsersLimit(final int i) {
		// Like the disk check, only a strict excess counts: 8 users plus 2 invitations with a
		// limit of 10 is allowed.
		if (getRegisteredUsers() + i > getMaxRegisteredUsers()) {
			return true;
		}
		return false;
	}

	@Transient
	public void increaseRegisteredUsers(final int numberOfInvitations) {
		// Adds without checking the limit; wouldExceedRegisteredUsersLimit is the matching check
		// for the same number.
		this.setRegisteredUsers(this.getRegisteredUsers() + numberOfInvitations);

	}
}
