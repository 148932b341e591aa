package com.synezo.server.model.user;

import com.synezo.server.model.MModel;
import com.synezo.server.model.fonts.MFontFile;
import com.synezo.server.model.payment.EditionType;
import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.payment.PaymentService;
import com.synezo.server.model.payment.PaymentStatus;
import com.synezo.server.model.payment.PlanType;
import com.synezo.server.model.project.MProject;
import com.synezo.server.model.server.MFileServer;
import com.synezo.server.model.teamwork.old.MTWProject;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.web.Constants;
import com.synezo.server.web.action.util.SessionUtil;
import com.synezo.util.AccountUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

/**
 * Class to store the account information
 */
@Entity
@Table(name = "account")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MAccount extends MModel implements Serializable
{

    private static Logger log = LogManager.getLogger(MAccount.class);

    private static final long serialVersionUID = -8967859264493504032L;
    /**
     * All the resources in this path will be shared with the same prefix as the account
     */
    private static final String mainFSOnDemandFolder = "FSRepositories";

    /* prefix for the name of the root folder of an account */
    private static final String repoPrefix = "repo";

    /** Account name. **/
    private String name;
    
    /** Set that contains the account's projects. **/
    private Set<MProject> projects = new HashSet<MProject>();
    
    /** Set which contains the account's teamwork projects **/
    private Set<MTWProject> twProjects = new HashSet<MTWProject>();
    
    /** Account information. Registration period and type of purchase. **/
    private MPeriod period;
    
    /** Account file server. **/
    private MFileServer fileserver;
    
    /** Account owner. **/
    private MUser owner;
    
    /** Account groups. **/
    private Set<MGroup> groups;
    
    /** Account widget libraries. **/
    private Set<MWidgetLibrary> libraries;
    
    private Set<MFontFile> fontFiles = new HashSet<MFontFile>();

    /** MAximum disk used **/
    private Long maxDiskUsed;
    
    /** Account Type **/
    private AccountType type;
    
    /* Plimus key */
    private String prototyperKey;
    private Long prototyperCopies;
    private Long prototyperCopiesActive;
    
    private Boolean endOfSupport;
    
    private EditionType edition;
    
    private String plimusAccountId;
    
    private String cancellationReason;
    
    private String plimusSubscriptionId;
    
    private Date nextChargeDate;
    
    private BigDecimal nextChargeAmount;
    
    private String creditCardLastFourDigits;
    
    private String creditCardExpDate;
    
    /** Timestamp when the last email warning this account was about chargeout to be disabled */
    private Long lastWarningEmailSent;
    
    private PaymentStatus paymentStatus;
    
    private byte[] customLogo;
    
    /** if user created from web signup, result of creation */
    private String creationResultCode;
    
    /** if user created from webb signup, activation URL */
    private String creationActivationURL;
    
    private PaymentService paymentService;
    
    private String oldPlimusAccountId;
    
    private String oldPlimusSubscriptionId;
    
    private String ipInfo;
    
    private Boolean erased;
    
    private Boolean cancelled;
    
    private Boolean warningInfoShown;
    
    private Long originalPrototyperCopies;
    
    private Date maintenanceExpirationDate;
    
    private Boolean gift;
    
    private Boolean customPurchase;
    
    private MTrackingInfo trackingInfo;
    
    private Long planVersion;
    
    private MSsoSettings ssoSettings;

    private Boolean turnedFree;
    
    /** Store the max number of prototypes of this account **/
    private Long maxPrototypes;
    
    /**
     * empty constructor
     */
    public MAccount()
    {

    }

    /**
     * Constructor.
     * 
     * @param fileserver file server of the account
     */
    public MAccount(MFileServer fileserver)
    {
        this.fileserver = fileserver;
        // Only this constructor starts the timestamp at 0. The no-arg constructor leaves it null,
        // which getLastWarningEmailSent also reports as 0.
        lastWarningEmailSent = 0L;
    }

    /**
     * Gets the projects of the account.
     * 
     * @return the projects of the account
     */
    @OneToMany(mappedBy = "account")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    // An account can have multiple projects. MProject.
    public Set<MProject> getProjects()
    {
        // The optimistic-lock exclusion means adding or removing projects does not bump the
        // account's version. The same holds for groups, libraries, font files and teamwork
        // projects.
        return projects;
    }
    
    /**
     * Sets the projects of the account.
     * 
     * @param projects
     *            the projects of the account to set
     */
    public void setProjects(Set<MProject> projects)
    {
        this.projects = projects;
    }

    /**
     * Adds the project in the set of projects of the account.
     * 
     * @param project added project
     */
    public void addProject(MProject project)
    {
        // The mapping is owned by the project's account field (mappedBy = "account"). Adding here
        // only updates this in-memory set, and the project's own account must be set for the link
        // to be stored.
        projects.add(project);
    }

    /**
     * Remove the project from the set of the projects of the account.
     * 
     * @param project project
     */
    public void removeProject(MProject project)
    {
        projects.remove(project);
    }

    /**
     * Gets the period of the account. Registration period and type of purchase.
     * 
     * @return the period of the account
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "period_id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    // The account must have a registration period. MPeriod.
    public MPeriod getPeriod()
    {
        return period;
    }

    /**
     * Sets the period of the account to set.
     * 
     * @param period the period of the account to set
     */
    public void setPeriod(MPeriod period)
    {
        this.period = period;
    }

    /**
     * Gets the file server that is associated with the account.
     * 
     * @return Returns the file server
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fileserver_fk")
    // Many accounts may have the same file server.
    public MFileServer getFileserver()
    {
        return fileserver;
    }

    /**
     * Sets the file server that you want to assign to the account.
     * 
     * @param fileserver The File Server
     */
    public void setFileserver(MFileServer fileserver)
    {
        this.fileserver = fileserver;
    }

    /**
     * Gets the account owner. The user of the account who pays monthly.
     * 
     * @return the owner of account
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_fk")
    public MUser getOwner()
    {
        return owner;
    }

    /**
     * Sets the account owner.
     * 
     * @param user the user account to set
     */
    public void setOwner(MUser user)
    {
        owner = user;
    }
    
    /**
     * Checks if a user is administrator of an account.
     * 
     * @param user the user to check
     * @return true if is administrator, false otherwise
     */
    @Transient
    public boolean isAdmin(MUser user)
    {
        return MPermission.isAdmin(user, this);
    }

    /**
     * Defines a user as an administrator of the account.
     * 
     * @param user the user account to define as administrator
     */
    @Transient
    public void makeAdmin(MUser user)
    {
        MPermission.makeAdmin(user, this);
    }

    /**
     * Gets the set of groups of the account.
     * 
     * @return set ofGroupof the account
     */
    @OneToMany(mappedBy = "account")
    @OptimisticLock(excluded = true)
    // An account may have multiple Group.
    public Set<MGroup> getGroups()
    {
        return groups;
    }

    /**
     * Sets the set of groups of the account.
     * 
     * @param groups the set of groups to be established
     */
    public void setGroups(Set<MGroup> groups)
    {
        this.groups = groups;
    }
    
    /**
     * Add group to the set of account.
     * 
     * @param group added group
     */
    public void addGroup(MGroup group)
    {
        // groups has no initial set, so on a new instance this throws until setGroups is called or
        // the entity is loaded.
        groups.add(group);
    }
    
    /**
     * Remove the group to the set of groups of the account.
     * 
     * @param group removed group
     */
    public void removeGroup(MGroup group)
    {
        groups.remove(group);
    }
    
    /**
     * Gets an array of widget libraries associated with the account.
     * 
     * @return the libraries of widgets
     */
    @OneToMany(mappedBy = "account")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    // An account may have multiple library of widgets. MWidgetLibrary.
    public Set<MWidgetLibrary> getLibraries()
    {
        return libraries;
    }
    
    /**
     * 
     * Sets an array of libraries of widgets for the account.
     * 
     * @param libraries of widgets array to be associated with the account
     */
    public void setLibraries(Set<MWidgetLibrary> libraries)
    {
        this.libraries = libraries;
    }
    
    /**
     * Add widget library to the set of account libraries.
     * 
     * @param library added library
     */
    public void addLibrary(MWidgetLibrary library)
    {
        // libraries has no initial set, so on a new instance this throws until setLibraries is
        // called or the entity is loaded.
        libraries.add(library);
    }
    
    /**
     * Delete library widget account set library.
     * 
     * @param library removed library
     */
    public void removeLibrary(MWidgetLibrary library)
    {
        libraries.remove(library);
    }

    @OneToMany(mappedBy = "account")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    public Set<MFontFile> getFontFiles()
    {
        return fontFiles;
    }

    public void setFontFiles(Set<MFontFile> fonts)
    {
        this.fontFiles = fonts;
    }

    public void addFontFile(MFontFile font)
    {
        fontFiles.add(font);
    }

    public void removeFontFile(MFontFile font)
    {
        fontFiles.remove(font);
    }
    
    /**
     * Returns a string with the path to the account main file folder, ending with a "/" separator.
     * 
     * getPath() is to list de resources in the Main page,
     * getPathWithoutSeparator() is meant to create links to the account
     * 
     * @return a path to the folder
     */
    @Transient
    public String getPath()
    {
        return getPathWithoutSeparator() + "/";
    }
    
    /**
     * Exactly the same as getPath() but it doesn't add separator at the end of the path.
     * 
     * @return a path to the folder
     */
    @Transient
    public String getPathWithoutSeparator()
    {
        String sep = "/";
        // Example: id 42 gives "/FSRepositories/repo42", and getPath adds the trailing "/". The id
        // must be assigned first, or the folder reads "reponull".
        return sep + mainFSOnDemandFolder + sep + this.getFolder();
    }

    /**
     * Return the relative folder for this account file server
     * 
     * @return a path to the folder
     */
    @Transient
    public String getFolder()
    {
        return repoPrefix + id;
    }

    /**
     * Sets the name of the account.
     * 
     * @param name the account name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the name of the account.
     * 
     * @return the name of the account
     */
    @Basic
    @Column(name = "name", length = 100, nullable = true)
    public String getName()
    {
        return name;
    }
    
    /**
     * Get the visible name of the account.
     * 
     * @return the visible name of the account
     */
    @Transient
    public String getVisibleName()
    {
        // hasBranding always returns true, so this only tests for a non-empty name. Otherwise the
        // lazily fetched owner is read and must not be null.
        if (hasBranding() && getName() != null && !getName().equals(""))
            return  name;   
        else {
            return owner.getCompleteName() + "'s account";
        }    
    }
   
    /**
     * Get the account name of the account.
     * 
     * @return the name of the account
     */
    @Transient
    public String getAccountName()
    {
        String suffixName = "";
        if(getType() != null)   {
            // Example suffixes: an unexpired trial named "Acme" gives "Acme - TRIAL ACCOUNT", and
            // a free one gives "Acme - FREE ACCOUNT". With no name the owner's complete name is
            // followed by "'s - FREE ACCOUNT" or, with no suffix, "'s account".
            if(getType().equals(AccountType.TRIAL) && !isExpired())
                suffixName = " - TRIAL ACCOUNT";
            else if(isFree())
                suffixName = " - FREE ACCOUNT";
        }
        if (hasBranding() && getName() != null && !getName().equals(""))
            return  name + suffixName;   
        else {
            return owner.getCompleteName() + "'s" + (suffixName.length() > 0 ? suffixName : " account");
        }    
    }
    /**
     * Get the name of the account used in notifications.
     * 
     * @return the account name, or the complete name of the owner
     */
    @Transient
    public String getNotificationName()
    {
        if (hasBranding() && getName() != null && !getName().equals(""))
            return  name;   
        else {
            // Same rule as getVisibleName but without the "'s account" ending.
            return owner.getCompleteName();
        }    
    }
    
    /**
     * Sets the account id in the Plimus payment system.
     * 
     * @param plimusAccountId the Plimus account id
     */
    public void setPlimusAccountId(String plimusAccountId) {
        this.plimusAccountId = plimusAccountId;
    }

    /**
     * Gets the account id in the Plimus payment system.
     * 
     * @return the Plimus account id
     */
    @Basic
    @Column(name = "plimusaccountid")
    public String getPlimusAccountId() {
        return plimusAccountId;
    }
    
    public void setCancellationReason(String cancellationReason){
    	this.cancellationReason = cancellationReason;
    }
    
    @Basic
	@Column(name = "cancellationreason", length = 4000)
    public String getCancellationReason() {
    	return this.cancellationReason;
    }
    
    @Basic
    @Column(name="plimussubscriptionid")
	public String getPlimusSubscriptionId() {
		return plimusSubscriptionId;
	}
    
    public void setPlimusSubscriptionId(String plimusSubscriptionId) {
		this.plimusSubscriptionId = plimusSubscriptionId;
	}

    // ***************************************************************/
    // ************* EXPIRATION MANAGEMENT *** Start ******************/
    // ***************************************************************/
    
    /** Whether account is cancelled or very expired (ie. erasing everything) */
    @Transient
    public Boolean isCancelledOrVeryExpired() {
        // Cancellation alone is enough; otherwise the account must be past the erase-everything
        // expiration, not just expired.
        if(isCancelled() || SessionUtil.isAccountPastEraseEverythingExpiration(this)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Transient
    public Boolean isExpired() {
        // True once SessionUtil judges the account expired; trial labels and isFree both depend on
        // this.
        return SessionUtil.isAccountExpired(this);
    }
      
    public void setNextChargeDate(Date nextChargeDate){
    	this.nextChargeDate = nextChargeDate;
    }
    
    /** Date when the account will be charged. */ 
    @Temporal(TemporalType.DATE)
    @Column(name = "nextchargedate")
    public Date getNextChargeDate() {
    	return nextChargeDate;
    }
    
    public void setNextChargeAmount(BigDecimal nextChargeAmount){
    	this.nextChargeAmount = nextChargeAmount;
    }
    
    /** Amount to be charged the next day quoted in nextChargeDate. */ 
    @Basic
	@Column(name = "nextchargeamount")
    public BigDecimal getNextChargeAmount() {
    	return nextChargeAmount;
    }
    
    public void setCreditCardLastFourDigits(String creditCardLastFourDigits){
    	this.creditCardLastFourDigits = creditCardLastFourDigits;
    }
    
    /** 4 final digits of the user quoted credit card. */ 
    @Basic
	@Column(name = "creditcardlastfourdigits")
    public String getCreditCardLastFourDigits() {
    	return creditCardLastFourDigits;
    }
    
    public void setCreditCardExpDate(String creditCardExpDate){
    	this.creditCardExpDate = creditCardExpDate;
    }
    
    /** The quoted credit card expiration date. */ 
    @Basic
    @Column(name = "creditcardexpdate")
    public String getCreditCardExpDate() {
        return creditCardExpDate;
    }
    
    /**
     * For charged accounts, this is the maximum disk offered, the maximum ceiling.
     * For Trial and free accounts, this is the current maximum disk offered, which may change in the future.
     */
    @Basic
    @Column(name = "maxdiskused")
    public Long getMaxDiskUsed() {
        // A null column means no limit, reported as Long.MAX_VALUE. Callers comparing usage
        // against this never see null.
        return maxDiskUsed == null ? Long.MAX_VALUE : maxDiskUsed;
    }
    
    /** Set the maximum disk offered to this account. */
    public void setMaxDiskUsed(Long maxDiskUsed) {
        this.maxDiskUsed = maxDiskUsed;
    }

    public void setLastWarningEmailSent(Long lastWarningEmailSent){
    	this.lastWarningEmailSent = lastWarningEmailSent;
    }
    
    /** Timestamp when the last email warning this account was about chargeout to be disabled */
    @Basic
    @Column(name = "lastwarningemailsent")
    public Long getLastWarningEmailSent() {
    	// Null and 0 both mean no warning email has been sent yet.
    	return lastWarningEmailSent == null ? 0l : lastWarningEmailSent;
    }
    
    /**
     * Sets the new plan for the account.
     * @param plan
     */
    @Transient
	public void applyNewPlan(MPlan plan) {
    	
    	//If it's a plan of LICENSES type, assign 1 license 
    	if (plan.getType().equals(PlanType.LICENSES)) {
    		// LICENSES plans always start with a single copy whatever the plan says; other plans
    		// take the plan's number of copies and update the disk limit.
    		applyNewPlan(plan, (long) 1, true);
    	} else {
    		// The plan's number of copies may be null, which then sizes the disk for one copy.
    		applyNewPlan(plan, plan.getNumberOfCopies(), true);
    	}
    }

	@Transient
	public void applyNewPlan(MPlan plan, Long prototyperCopiesParam, boolean updateQuantity) {
		// Keeps the account's current edition when none is given.
		applyNewPlan(plan, prototyperCopiesParam, updateQuantity, getEdition());
	}
	
	@Transient
	public void applyNewPlan(MPlan plan, Long prototyperCopiesParam, boolean updateQuantity, EditionType edition) {					
		// The period must already exist; a null period throws here before any quantity is touched.
		this.getPeriod().setPlan(plan);
		
		// When updateQuantity is false, only the plan changes; disk limit and copy count keep
		// their values.
		if(updateQuantity) {
			// Disk space is allocated per prototyper copy (one copy if none given)
			setMaxDiskUsed( (prototyperCopiesParam != null ? prototyperCopiesParam : 1) * Constants.ACCOUNT_DISK_SPACE);
			setPrototyperCopies(prototyperCopiesParam);
		}
	}
    
    /**
     * The status of the payment in Plimus
     */
    public void setPaymentStatus(PaymentStatus paymentStatus) {
    	this.paymentStatus = paymentStatus;
    }
    
    /**
	 * The status of the payment in Plimus
	 */
    @Enumerated(EnumType.STRING)
    @Column(name = "paymentstatus")
    public PaymentStatus getPaymentStatus() {
    	return paymentStatus;
    }
    
    /**
     * Gets the custom logo to be shown in the RE contents for the account, in PNG.
     * 
     * @return the logo
     */
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "customlogo", nullable = true)
    public byte[] getCustomLogo() {

        return customLogo;
    }
    
    /**
     * Sets the custom logo
     * 
     * @param customLogo raw bytes for PNG
     */
    public void setCustomLogo(byte[] customLogo) {
        this.customLogo = customLogo;
    }
    
    @Transient
    public boolean hasBranding() {
    	// Always true, so every branding check here depends only on its other conditions.
    	return true;
    }
    
    @Transient
    public boolean hasCustomLogo() {
    	// Requires a stored logo; branding is always on.
    	if (hasBranding() && getCustomLogo() != null)
    		return true;
    	else
    		return false;
    }
           
    @Transient
    public String getBackgroundColor() {
        return "#0099FF";
    }
    
    @Transient
    public String getTextColor() {
    	return "#2b2b2b";
    }
    
    public void setType(AccountType type) {
        this.type = type;
    }

    /**
     * Gets account type
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type")
    public AccountType getType() {
    	// accounts without a type are treated as unlimited
    	if (type == null) {
    		// The field itself is overwritten on read, so getType never returns null and the
    		// getType() != null checks elsewhere always pass. A row with no type is reported as
    		// UNLIMITED, and is stored that way if the entity is saved.
    		type = AccountType.UNLIMITED;
    	}
        return type;
    }
    
    /**
     * Gets the account key in Plimus
     */
    @Basic
    @Column(name = "prototyperkey")
    public String getPrototyperKey() {
    	return prototyperKey;
    }
    
    public void setPrototyperKey(String key) {
    	this.prototyperKey = key;
    }
    
    /** Number of copies set for this plan in the Prototyper plugin */
    @Basic
    @Column(name = "prototypercopies")
    public Long getPrototyperCopies() {
    	return prototyperCopies;
    }
    
    public void setPrototyperCopies(Long copies) {
    	this.prototyperCopies = copies;
    }
    
    /*
     * Counts the number of active copies of the prototyper
     */
    @Basic
    @Column(name = "prototypercopiesactive")
    public Long getPrototyperCopiesActive() {
        return prototyperCopiesActive;
    }

    /**
     * Tracks copies in use, separate from the purchased count in prototyperCopies.
     */
    public void setPrototyperCopiesActive(Long prototyperCopies) {
        this.prototyperCopiesActive = prototyperCopies;
    }
    
    @Basic
    @Column(name = "originalprototypercopies")
    public Long getOriginalPrototyperCopies() {
    	return originalPrototyperCopies;
    }
    
    /**
     * Kept apart from prototyperCopies, which applyNewPlan overwrites.
     */
    public void setOriginalPrototyperCopies(Long copies) {
    	this.originalPrototyperCopies = copies;
    }
    			
	@Basic
	@Type(type="boolean")
	public Boolean isEndOfSupport() {        
		// Null is treated as false, as in isErased, isCancelled, getWarningInfoShown,
		// isCustomPurchase and isTurnedFree.
		return endOfSupport == null ? false : endOfSupport;
	}
	
	public void setEndOfSupport(Boolean endOfSupport) {
		this.endOfSupport = endOfSupport;
	}
	
	@Transient
	public Boolean isPaid() {
    	// && binds tighter than ||, so this reads as (license with maintenance days below zero) or
    	// (subscription that has not expired). Trial, unlimited and expired subscription accounts
    	// are never paid.
    	if (isLicense() && AccountUtils.getMaintenanceExpirationDays(this) < 0
    			|| isSubscription() && !isExpired())
    	{    		
    		return true;
    	}
    	return false;    			
	}
	
	 @Transient
	public Boolean isFree()
	{	    
	    // Unexpired accounts are never free. An expired subscription still counts as paid up while
	    // it is neither cancelled nor past the erase-everything date. Every other expired account,
	    // of any type, is free.
	    boolean expired = isExpired();	
	    if (!expired)
	    {
	        return false;
	    }
	    else
	    {
	        // Reached only for expired accounts.
	        if (getType().equals(AccountType.SUBSCRIPTION) && !isCancelledOrVeryExpired())
	        {
	            return false;
	        }
	    }
	    
	    return true;
	}
	
	/**
	 * @return true if the user has a trial plan configured (not necesarily active), false otherwise
	 */
	@Transient
	public Boolean isTrial() {
		if(getType() != null && getType().equals(AccountType.TRIAL)) {
		    return true;
		}
		return false;
	}
	
	/**
	 * @return true if the user has a subscription plan configured (not necesarily active), false otherwise
	 */
	@Transient
	public Boolean isSubscription() {
		if(getType() != null && getType().equals(AccountType.SUBSCRIPTION)) {
		    return true;
		}
		return false;
	}
	
	/**
	 * @return true if the user has a license plan configured (not necesarily active), false otherwise
	 */
	@Transient
	public Boolean isLicense() {
		if(getType() != null && getType().equals(AccountType.LICENSES)) {
		    return true;
		}
		return false;
	}

	/**
	 * Sets a set of MTWProject objects.
	 * @param twProjects set of MTWProject
	 */
	public void setTwProjects(Set<MTWProject> twProjects)
	{
		this.twProjects = twProjects;
	}
	
	/**
	 * Gets the set of account MTWProjects.
	 * @return set of MTWProjects
	 */
	@OneToMany(mappedBy = "account")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@OptimisticLock(excluded = true)
	public Set<MTWProject> getTwProjects() 
	{
		return twProjects;
	}
	
	/**
	 * Adds a project to the teamworks MTWProject.
	 * @param twProject the teamworks MTWProject
	 */
	public void addTwProject(MTWProject twProject)
	{
		twProjects.add(twProject);
	}
	
	/**
	 * Removes a project from the teamworks MTWProject.
	 * @param twProject the teamworks MTWProject
	 */
	public void removeTwProject(MTWProject twProject)
	{
		twProjects.remove(twProject);
	}

    @Basic
    @Column(name = "creationresultcode")
    public String getCreationResultCode() {
        return creationResultCode;
    }
    public void setCreationResultCode(String creationResultCode) {
        this.creationResultCode = creationResultCode;
    }
    
    @Basic
    @Column(name = "creationactivationurl")
    public String getCreationActivationURL() {
        return creationActivationURL;
    }
    public void setCreationActivationURL(String creationActivationURL) {
        this.creationActivationURL = creationActivationURL;
    }

	@Override
	public String toString() {
		// Only name and id are read, so printing never touches the lazy owner or the collections.
		return "MAccount [name=" + name + ", id=" + id + "]" ;
	}  
	
	@Enumerated(EnumType.STRING)
	@Column(name="paymentservice")
	public PaymentService getPaymentService() {
		return paymentService;
	}

	public void setPaymentService(PaymentService paymentService) {
		this.paymentService = paymentService;
	}

	public String getOldPlimusAccountId() {
		return oldPlimusAccountId;
	}

	public void setOldPlimusAccountId(String plimusAccountId) {
		oldPlimusAccountId = plimusAccountId;
	}

	public String getOldPlimusSubscriptionId() {
		return oldPlimusSubscriptionId;
	}

	public void setOldPlimusSubscriptionId(String plimusSubscriptionId) {
		oldPlimusSubscriptionId = plimusSubscriptionId;
	}
	
	@Basic
	@Column(length = 4000)
	public String getIpInfo() {
		return ipInfo;
	}

	public void setIpInfo(String ipInfo) {
		this.ipInfo = ipInfo;
	}
	
	@Basic
	@Type(type="boolean")
	public Boolean isErased() {
		return erased == null ? false : erased;
	}
	
	public void setErased(Boolean erased) {
		this.erased = erased;
	}

	@Basic
	@Type(type = "boolean")
	/**
	 * Indicates a subscription cancelled from any source
	 */
	public Boolean isCancelled() {
        return cancelled == null ? false : cancelled;
    }
	
	public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }
	
    @Basic
    @Type(type="boolean")
    @Column(name = "warninginfoshown")    
    public Boolean getWarningInfoShown() {        
        return warningInfoShown == null ? false : warningInfoShown;
    }
    
    public void setWarningInfoShown(Boolean warningInfoShown) {
        this.warningInfoShown = warningInfoShown;
    }
	
	@Temporal(TemporalType.TIMESTAMP)    
    @Column(name="maintenanceexpirationdate", nullable=true)
	/**
	 * The only way to set this date is through setMaintenanceExpirationDate, that also updates endOfSupport
	 */
	public Date getMaintenanceExpirationDate() {
		// Stored with time of day (TIMESTAMP), unlike nextChargeDate, which keeps only the date.
		return maintenanceExpirationDate;
	}
	
	public void setMaintenanceExpirationDate(Date date) {
		this.maintenanceExpirationDate = date;
		// endOfSupport is derived from the account's state, so the date has to be assigned first.
		// A later setEndOfSupport call can still override the derived value.
		this.endOfSupport = SessionUtil.isMaintenanceExpired(this);
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name="edition")
	public EditionType getEdition() {
		return edition;
	}

	public void setEdition(EditionType edition) {
		this.edition = edition;
	}
	@Transient
	public Boolean getCanRenewMaintenance() {
		// Only license accounts can renew maintenance; every other type gets false.
		if (this.getType() == AccountType.LICENSES)
			return AccountUtils.getCanRenewMaintenance(this);
		else 
			return false;
	}
	
	@Transient
	public Long getMaintenanceExpirationDays() {
		// -1 is returned for every type other than LICENSES.
		if (this.getType() == AccountType.LICENSES)
			return AccountUtils.getMaintenanceExpirationDays(this);
		else
			return -1L;
	}	
	
	@Transient
	public Long getTrialExpirationDays() {
	    // Integer division truncates toward zero and one day is added, so an end 36 hours ahead
	    // gives 1 + 1 = 2 and an end 10 hours ahead gives 0 + 1 = 1. The result is -1 for
	    // non-trial or free accounts and when the period has no end.
	    if(isTrial() && !isFree()) {
	        Calendar today = new GregorianCalendar();
	        Calendar expireDate = new GregorianCalendar();
	        if (this.getPeriod().getEnd() != null) {
	            expireDate.setTime(this.getPeriod().getEnd());
	            
	            long startTime = expireDate.getTime().getTime();
	            long endTime = today.getTime().getTime();
	            long diffTime = startTime - endTime;
	            // One day is 86,400,000 ms; the product fits in an int.
	            long diffDays = diffTime / (1000 * 60 * 60 * 24);
	            //we dont care about hours-minutes
	            return diffDays + 1;
	        }
	    }
	    // Also returned when the trial period has no end date.
	    return -1l;
	}	

	/**
	 * Indicates a gift
	 */
	@Basic
    @Type(type = "boolean")
	public Boolean isGift() {
        // Unlike the other flags, an unset gift value is returned as null, not false.
        return gift;
    }
	
	public void setGift(Boolean gift) {
        this.gift = gift;
    }
	
	@Basic
	@Type(type="boolean")
	@Column(name="custompurchase")
	public Boolean isCustomPurchase() {
		if (customPurchase == null) return false;
		return customPurchase;
	}

	public void setCustomPurchase(Boolean customPurchase) {
		this.customPurchase = customPurchase;
	}

    @OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "trackinginfo_fk")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public MTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }
	
	public void setTrackingInfo(MTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

	@Transient
	public EditionType getPlanEditionType() {
		// Free is tested before trial, so an expired trial reports FREE rather than TRIAL. The
		// stored edition is only used for accounts that are neither.
		if (this.isFree())
			return EditionType.FREE;
		else if (this.isTrial())
			return EditionType.TRIAL;
		else 
			return this.getEdition();
	}
	@Basic
	public Long getPlanVersion() {
		return this.planVersion;
	}
	
	public void setPlanVersion(Long planVersion) {
		this.planVersion = planVersion;
	}
	
	@OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "ssosettings_fk")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public MSsoSettings getSsoSettings() {
		return ssoSettings;
	}

	public void setSsoSettings(MSsoSettings ssoSettings) {
		this.ssoSettings = ssoSettings;
	}
	
	@Transient
	public boolean isSsoActive() {
		// No SSO settings means SSO is inactive.
		if ((ssoSettings != null) && (ssoSettings.isActive())) {
			return true;
		} else {
			return false;
		}
	}

	@Basic
	@Type(type="boolean")
	public Boolean isTurnedFree() {
		if (turnedFree == null) return false;
		return turnedFree;
	}

	public void setTurnedFree(Boolean turnedFree) {
		this.turnedFree = turnedFree;
	}
	
	@Basic
	@Column(nullable = true)
	public Long getMaxPrototypes() {
		return maxPrototypes;
	}

	public void setMaxPrototypes(Long maxPrototypes) {
		this.maxPrototypes = maxPrototypes;
	}

}
