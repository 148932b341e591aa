package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MAccount;
import com.synezo.server.web.Constants;
import com.synezo.util.prettydate.PrettyDate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Bean that represents an account.
 */
@XmlRootElement(name = "account")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccountBean extends BaseBean implements Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = -281886887231317857L;

    private UserBean owner;

    @XmlElement
    private PeriodBean period;

    /**
     * Account status.
     */
    @XmlElement
    private AccountStatusBean status;

    /**
     * Date of the Account's creation.
     */
    @XmlElement
    private Date accountCreated;

    /**
     * Account name flag.
     */
    private String accountName;

    /**
     * SSO settings bean.
     */
    @XmlElement
    private SsoSettingsBean ssoSettings;

    /**
     * Last user action.
     */
    @XmlTransient
    private Date lastActionDate;

    /**
     * True if the account is cancelled or very expired.
     */
    @XmlElement
    private Boolean cancelled;

    /**
     * Date planned for the next charge.
     */
    @XmlTransient
    private Date nextChargeDate;

    /**
     * Gross amount of the next charge.
     */
    @XmlTransient
    private BigDecimal nextChargeAmount;

    /**
     * Net amount of the next charge.
     */
    @XmlTransient
    private BigDecimal nextChargeNetAmount;

    /**
     * Last four digits of the credit card set for payments.
     */
    @XmlTransient
    private String creditCardLastFourDigits;

    /**
     * Expiration date of the credit card set for payments.
     */
    @XmlTransient
    private String creditCardExpDate;

    /**
     * True if the account can be upgraded.
     */
    @XmlTransient
    private Boolean canUpgrade;

    /**
     * True if the account can be downgraded.
     */
    @XmlTransient
    private Boolean canDowngrade;

    /**
     * True if the account can be cancelled.
     */
    @XmlTransient
    private Boolean canCancel;

    /** True if the account can have the maintenance renewed. */
    @XmlTransient
    private Boolean canRenew;

    /**
     * Empty flag.
     */
    @XmlTransient
    private Boolean isEmpty;

    /**
     * Current flag.
     */
    @XmlTransient
    private Boolean isCurrent;

    /**
     * Has branding flag.
     */
    @XmlTransient
    private Boolean hasBranding;

    /**
     * Trial flag.
     */
    @XmlElement
    private Boolean trial;

    /** Custom branding image for the account. */
    @XmlElement
    private String imageBase64;

    /** Custom branding html background color for the account. */
    @XmlElement
    private String customColorBackground;

    /** Custom branding html text color for the account. */
    @XmlElement
    private String customColorText;

    /**
     * Prototyper key.
     */
    @XmlElement
    private String prototyperKey;

    /**
     * End-Of-Support flag.
     */
    @XmlTransient
    private Boolean endOfSupport;

    /** Account type. */
    @XmlElement
    private String type;

    /** Account edition. */
    @XmlElement
    private String edition;

    /** Features of the account's plan version. */
    @XmlElement
    private String featuresArray;

    /** Signature of the features of the account's plan version. */
    @XmlElement
    private String featuresArraySignature;

    /** Version of the account's plan. */
    @XmlElement
    private Long planVersion;

    /** Array with the features of each plan version. */
    @XmlElement
    private String allPlansFeatures;

    /** Flag that indicates if the account is free or not. */
    @XmlElement
    private Boolean free;

    /** Plimus's account id. */
    private String plimusAccountId;

    /** Plimus's subscription id. */
    private String plimusSubscriptionId;

    /** True if the account has a Downgrade to be applied. */
    @XmlTransient
    private Boolean thereIsPlannedDowngrade;

    /**
     * The new number of users.
     */
    @XmlTransient
    private Integer newNumberOfUsers;

    /** Number of account users. */
    @XmlElement
    private Integer users;

    /** Subscription flag. */
    @XmlTransient
    private boolean subscription;

    /** Annual flag. */
    @XmlTransient
    private boolean annual;

    /** True if the subscription belongs to Plimus. */
    @XmlTransient
    private boolean plimus;

    /** Status of the latest payment. */
    @XmlTransient
    private String paymentStatus;

    /** Flag  for custom purchases. */
    @XmlElement
    private Boolean customPurchase;

    /**
     * Server version.
     */
    @XmlElement
    private String serverVersion;

    /** List of projects. */
    @XmlElement(name = "projectsList")
    private List<ProjectBean> projectsList;

    /**
     * List of users.
     */
    @XmlElement(name = "usersList")
    private List<UserBean> usersList;

    /**
     * List of groups.
     */
    @XmlElement(name = "groupsList")
    private List<GroupBean> groupsList;

    /**
     * List of font files.
     */
    @XmlElement(name = "fontsList")
    private List<FontFileBean> fontFilesList;

    /**
     * @param account Account to be shown
     */
    public AccountBean(MAccount account) {
        // Builds the view from an account. The account's period and owner must be non-null:
        // getPeriod().getPlan() is read below, and AccountStatusBean dereferences the period end
        // and the owner's name and email. Building the status also runs a user count query, plus
        // two prototype lookups for free accounts that have a prototype limit.
        accountCreated = account.getCreated();
        // name and create are inherited fields, not declared in this class.
        name = account.getVisibleName();
        accountName = account.getAccountName();
        setId(account.getId());
        owner = new UserBean(account.getOwner());
        period = new PeriodBean(account.getPeriod());
        if (account.getSsoSettings() != null) {
            ssoSettings = new SsoSettingsBean(account.getSsoSettings());
        }
        create = new PrettyDate(account.getCreated());
        status = new AccountStatusBean(account);
        trial = account.isTrial();
        free = account.isFree();
        subscription = account.isSubscription();
        // cancelled uses the wider "cancelled or very expired" test, while the canCancel override
        // below looks only at isCancelled. A very expired account can therefore show cancelled as
        // true and still keep canCancel from its plan.
        cancelled = account.isCancelledOrVeryExpired();
        nextChargeDate = account.getNextChargeDate();
        nextChargeAmount = account.getNextChargeAmount();
        creditCardLastFourDigits = account.getCreditCardLastFourDigits();
        creditCardExpDate = account.getCreditCardExpDate();
        // The plan sets canCancel first. The cancelled check below must run after it, so that an
        // account already cancelled always ends with false. With no plan and an account that is
        // not cancelled, canCancel stays null.
        if (account.getPeriod().getPlan() != null) {
            canCancel = account.getPeriod().getPlan().canCancel();
        }
        if (account.isCancelled()) {
            canCancel = false;
        }
        prototyperKey = account.getPrototyperKey();
        endOfSupport = account.isEndOfSupport();
        setPlimusAccountId(account.getPlimusAccountId());
        setPlimusSubscriptionId(account.getPlimusSubscriptionId());
        // Enum names are stored as strings, with "" when unset, so type and edition are never null
        // on a bean built from an account.
        type = account.getType() != null ? account.getType().name() : "";
        edition = account.getEdition() != null ? account.getEdition().name() : "";
        canRenew = account.getCanRenewMaintenance();
        customPurchase = account.isCustomPurchase();
        // canUpgrade, canDowngrade, nextChargeNetAmount, users, annual, plimus, the branding
        // values, the feature arrays and the lists are not filled here. They stay null or false
        // until their setters are called.
        planVersion = account.getPlanVersion();
    }

    /**
     * Default empty constructor.
     */
    public AccountBean() {
        // JAXB needs this no-arg constructor to create the bean when reading XML. status and
        // period start as empty beans rather than null, so isExpired asks the period instead of
        // reporting true.
        status = new AccountStatusBean();
        period = new PeriodBean();
    }

    /**
     * @return the period
     */
    public PeriodBean getPeriod() {
        return period;
    }

    /**
     * @param period the period to set
     */
    public void setPeriod(PeriodBean period) {
        this.period = period;
    }

    /**
     * @return The owner of the current account
     */
    public UserBean getOwner() {
        return owner;
    }

    /**
     * @param owner Set the owner of the current account
     */
    public void setOwner(UserBean owner) {
        this.owner = owner;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Set the status of the account.
     *
     * @param status new status
     */
    public void setStatus(AccountStatusBean status) {
        this.status = status;
    }

    /**
     * Get the status of the account.
     *
     * @return the account status
     */
    public AccountStatusBean getStatus() {
        return status;
    }

    /**
     * Checks if the account is expired.
     * 
     * @return true if the account is expired
     */
    public boolean isExpired() {
        // A missing period counts as expired. Beans from either constructor have a period unless
        // setPeriod(null) was called.
        if (period != null) {
            return period.isExpired();
        } else {
            return true;
        }
    }

    /**
     * Sets the account last action date.
     * 
     * @param lastActionDate the last action date.
     */
    public void setLastActionDate(Date lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    /**
     * Gets the account last action date.
     * 
     * @return the last action date
     */
    public Date getLastActionDate() {
        return lastActionDate;
    }

    /**
     * Sets the account creation date.
     *
     * @param accountCreated the account creation date.
     */
    public void setAccountCreated(Date accountCreated) {
        this.accountCreated = accountCreated;
    }

    /**
     * Gets the account creation date.
     *
     * @return the account creation date
     */
    public Date getAccountCreated() {
        return accountCreated;
    }

    /**
     * @return the cancelled
     */
    public Boolean getCancelled() {
        return cancelled;
    }

    /**
     * @param cancelled the cancelled to set
     */
    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * @return the nextChargeDate
     */
    public Date getNextChargeDate() {
        return nextChargeDate;
    }

    /**
     * @param nextChargeDate the nextChargeDate to set
     */
    public void setNextChargeDate(Date nextChargeDate) {
        this.nextChargeDate = nextChargeDate;
    }

    /**
     * Formats and gives visibility to the next charge date, if it exists.
     *
     * @return the nextChargeDate in String format
     */
    public String getNextChargeDateString() {
        if (nextChargeDate != null) {
            // A new formatter is made on each call because DateFormat instances must not be shared
            // between threads. US medium style gives the abbreviated month name, the day and the
            // year whatever the server locale. A null date yields "", never null.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            return df.format(nextChargeDate);
        } else {
            return "";
        }
    }

    /**
     * Formats and gives visibility to the next charge amount, if it exists.
     *
     * @return the nextChargeAmount in String format
     */
    public String getNextChargeAmountText() {
        if (nextChargeAmount != null) {
            // The "en" locale fixes '.' as the decimal separator whatever the server default is.
            // Grouping is off and exactly two decimals are shown, with NumberFormat's default
            // half-even rounding. For example, 1234.5 becomes "$1234.50" and 19.999 becomes
            // "$20.00". The dollar sign is fixed text.
            NumberFormat df = NumberFormat.getInstance(new Locale("en"));
            df.setMinimumIntegerDigits(1);
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            df.setGroupingUsed(false);
            return "$" + df.format(nextChargeAmount);
        } else {
            return "";
        }
    }

    /**
     * Formats and gives visibility to the net next charge amount, if it exists,
     * otherwise to the gross next charge amount.
     *
     * @return the nextChargeNetAmount in String format
     */
    public String getNextChargeNetAmountText() {
        // The constructor never sets the net amount. A bean built from an account therefore shows
        // the gross amount here until setNextChargeNetAmount is called. Formatting matches
        // getNextChargeAmountText.
        if (nextChargeNetAmount != null) {
            NumberFormat df = NumberFormat.getInstance(new Locale("en"));
            df.setMinimumIntegerDigits(1);
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            df.setGroupingUsed(false);
            return "$" + df.format(nextChargeNetAmount);
        } else {
            return getNextChargeAmountText();
        }
    }

    /**
     * Gives visibility to the gross next charge amount, if it exists.
     *
     * @return the nextChargeAmount in BigDecimal format
     */
    public BigDecimal getNextChargeAmount() {
        return nextChargeAmount;
    }

    /**
     * Gives visibility to the integer part of the next charge amount, if it
     * exists.
     *
     * @return the integer part of nextChargeAmount in BigDecimal format
     */
    public BigDecimal getNextChargeAmountIntegerPart() {
        // Rounds half up rather than truncating: 19.50 gives 20 and 19.49 gives 19. A missing
        // amount gives zero, not null.
        if (nextChargeAmount != null) {
            return nextChargeAmount.setScale(0, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }

    }

    /**
     * @param nextChargeAmount the nextChargeAmount to set
     */
    public void setNextChargeAmount(BigDecimal nextChargeAmount) {
        this.nextChargeAmount = nextChargeAmount;
    }

    /**
     * @return the creditCardLastFourDigits
     */
    public String getCreditCardLastFourDigits() {
        return creditCardLastFourDigits;
    }

    /**
     * @param creditCardLastFourDigits the creditCardLastFourDigits to set
     */
    public void setCreditCardLastFourDigits(String creditCardLastFourDigits) {
        this.creditCardLastFourDigits = creditCardLastFourDigits;
    }

    /**
     * @return the creditCardExpDate
     */
    public String getCreditCardExpDate() {
        return creditCardExpDate;
    }

    /**
     * @param creditCardExpDate the creditCardExpDate to set
     */
    public void setCreditCardExpDate(String creditCardExpDate) {
        this.creditCardExpDate = creditCardExpDate;
    }

    /**
     * Sets the flag value that indicates if the account can be upgraded.
     * 
     * @param canUpgrade the canUpgrade to set
     */
    public void setCanUpgrade(Boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    /**
     * @return true if the account can be upgraded.
     */
    public Boolean getCanUpgrade() {
        return canUpgrade;
    }

    /**
     * Sets the flag value that indicates if the account can be downgraded.
     * 
     * @param canDowngrade the canDowngrade to set
     */
    public void setCanDowngrade(Boolean canDowngrade) {
        this.canDowngrade = canDowngrade;
    }

    /**
     * @return true if the account can be downgraded.
     */
    public Boolean getCanDowngrade() {
        return canDowngrade;
    }

    /**
     * Sets the flag value that indicates if the account can be cancelled.
     * 
     * @param canCancel the canCancel to set
     */
    public void setCanCancel(Boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * @return true if the account can be cancelled.
     */
    public Boolean getCanCancel() {
        return canCancel;
    }

    /**
     * @param canRenew the canRenew to set
     */
    public void setCanRenew(Boolean canRenew) {
        this.canRenew = canRenew;
    }

    /**
     * @return the canRenew
     */
    public Boolean getCanRenew() {
        return canRenew;
    }

    /**
     * Get the flag indicating if the account is empty.
     * 
     * @return the isEmpty flag
     */
    public Boolean getIsEmpty() {
        return isEmpty;
    }

    /**
     * Set the flag indicating that the account is empty.
     * 
     * @param isEmpty the isEmpty to set
     */
    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * Get the flag indicating if the account is current.
     * 
     * @return the isCurrent flag
     */
    public Boolean getIsCurrent() {
        return isCurrent;
    }

    /**
     * Set the flag indicating that the account is current.
     * 
     * @param isCurrent the isCurrent to set
     */
    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Sets the flag indicating that the account uses branding.
     * 
     * @param hasBranding the hasBranding to set
     */
    public void setHasBranding(Boolean hasBranding) {
        this.hasBranding = hasBranding;
    }

    /**
     * Gets the flag indicating that the account uses branding.
     * 
     * @return true if the account uses branding
     */
    public Boolean getHasBranding() {
        return hasBranding;
    }

    /**
     * Set trial.
     * @param trial the trial to set
     */
    public void setTrial(Boolean trial) {
        this.trial = trial;
    }

    /**
     * @return true if the account is trial, false otherwise
     */
    public Boolean isTrial() {
        // trial stays null after the no-arg constructor until setTrial is called, so a caller
        // unboxing this result must check for null. The same holds for isFree and isEndOfSupport.
        return trial;
    }

    /**
     * Returns the keys with each one on a new line.
     *
     * @return String of keys separated by "&lt;br&gt;"
     */
    public String getSeparatedPrototyperKeys() {
        // '#' is treated as the separator between keys. "A#B" becomes "<br><br>A<br>B", which
        // starts the list on its own lines. A single key or null is returned unchanged.
        if (prototyperKey != null && prototyperKey.contains("#")) {
            String keys = prototyperKey.replace("#", "<br>");
            keys = "<br><br>" + keys;
            return keys;
        }
        return prototyperKey;
    }

    /**
     * @return the prototyperKey
     */
    public String getPrototyperKey() {
        return prototyperKey;
    }

    /**
     * @param prototyperKey the prototyperKey to set
     */
    public void setPrototyperKey(String prototyperKey) {
        this.prototyperKey = prototyperKey;
    }

    /**
     * @return the endOfSupport
     */
    public Boolean isEndOfSupport() {
        return endOfSupport;
    }

    /**
     * @param endOfSupport the endOfSupport to set
     */
    public void setEndOfSupport(Boolean endOfSupport) {
        this.endOfSupport = endOfSupport;
    }

    /**
     * @return the plimusAccountId
     */
    public String getPlimusAccountId() {
        return plimusAccountId;
    }

    /**
     * @param plimusAccountId the plimusAccountId to set
     */
    public void setPlimusAccountId(String plimusAccountId) {
        this.plimusAccountId = plimusAccountId;
    }

    /**
     * @return the plimusSubscriptionId
     */
    public String getPlimusSubscriptionId() {
        return plimusSubscriptionId;
    }

    /**
     * @param plimusSubscriptionId the plimusSubscriptionId to set
     */
    public void setPlimusSubscriptionId(String plimusSubscriptionId) {
        this.plimusSubscriptionId = plimusSubscriptionId;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the edition
     */
    public String getEdition() {
        return edition;
    }

    /**
     * @param edition the edition to set
     */
    public void setEdition(String edition) {
        this.edition = edition;
    }

    /**
     * @return the thereIsPlannedDowngrade
     */
    public Boolean getThereIsPlannedDowngrade() {
        return thereIsPlannedDowngrade;
    }

    /**
     * @param thereIsPlannedDowngrade the thereIsPlannedDowngrade to set
     */
    public void setThereIsPlannedDowngrade(Boolean thereIsPlannedDowngrade) {
        this.thereIsPlannedDowngrade = thereIsPlannedDowngrade;
    }

    /**
     * @return the newNumberOfUsers
     */
    public Integer getNewNumberOfUsers() {
        return newNumberOfUsers;
    }

    /**
     * @param newNumberOfUsers the newNumberOfUsers to set
     */
    public void setNewNumberOfUsers(Integer newNumberOfUsers) {
        this.newNumberOfUsers = newNumberOfUsers;
    }

    /**
     * Returns the size in string gigabytes.
     * @return the size
     */
    public String getNewSize() {
        // The call takes a Long, so this product is computed in long arithmetic and large user
        // counts do not wrap around as an int would. Without a new user count the result is "".
        if (newNumberOfUsers != null) {
            return humanReadableInt(newNumberOfUsers * Constants.ACCOUNT_DISK_SPACE);
        }
        return "";
    }

    /**
     * Return the human readable gigabytes size.
     * @param number the bytes value
     * @return the gb size
     */
    public static String humanReadableInt(final Long number) {
        final String suffix = "GB";
        // Always reports gigabytes, even below one: 536870912 bytes gives "0.5GB" and 1610612736
        // gives "1.5GB". The "en" symbols keep '.' as the separator. A null number fails on
        // unboxing.
        double result = number / (1024 * 1024 * 1024.0);

        DecimalFormat oneDecimal = new DecimalFormat("0.0", new DecimalFormatSymbols(new Locale("en")));
        return oneDecimal.format(result) + suffix;
    }

    /**
     * @return the users
     */
    public Integer getUsers() {
        return users;
    }

    /**
     * @param users the users to set
     */
    public void setUsers(Integer users) {
        this.users = users;
    }

    /**
     * @return the subscription
     */
    public boolean isSubscription() {
        return subscription;
    }

    /**
     * @param subscription the subscription to set
     */
    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * @return the annual
     */
    public boolean isAnnual() {
        return annual;
    }

    /**
     * @param annual the annual to set
     */
    public void setAnnual(boolean annual) {
        this.annual = annual;
    }

    /**
     * @return the plimus
     */
    public boolean isPlimus() {
        return plimus;
    }

    /**
     * @param plimus the plimus to set
     */
    public void setPlimus(boolean plimus) {
        this.plimus = plimus;
    }

    /**
     * @return the imageBase64
     */
    public String getImageBase64() {
        return imageBase64;
    }

    /**
     * @param imageBase64 the imageBase64 to set
     */
    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    /**
     * @return the paymentStatus
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * @param paymentStatus the paymentStatus to set
     */
    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Gets the flag indicating that the account is free.
     * 
     * @return true if the account is free
     */
    public Boolean isFree() {
        return free;
    }

    /**
     * Set the flag indicating that the account is free.
     * 
     * @param free the free to set
     */
    public void setFree(Boolean free) {
        this.free = free;
    }

    /**
     * Gets the flag indicating that the account is custom one.
     * 
     * @return the custom flag
     */
    public Boolean getCustomPurchase() {
        return customPurchase;
    }

    /**
     * @param customPurchase the custom flag
     */
    public void setCustomPurchase(Boolean customPurchase) {
        this.customPurchase = customPurchase;
    }

    /**
     * @return the nextChargeNetAmount
     */
    public BigDecimal getNextChargeNetAmount() {
        return nextChargeNetAmount;
    }

    /**
     * @param nextChargeNetAmount the nextChargeNetAmount to set
     */
    public void setNextChargeNetAmount(BigDecimal nextChargeNetAmount) {
        this.nextChargeNetAmount = nextChargeNetAmount;
    }

    /**
     * @param projectsList The list of projects
     */
    public void setProjectsList(List<ProjectBean> projectsList) {
        this.projectsList = projectsList;
    }

    /**
     * @return The list of projects
     */
    public List<ProjectBean> getProjectsList() {
        return projectsList;
    }

    /**
     * @param usersList The list of users.
     */
    public void setUsersList(List<UserBean> usersList) {
        this.usersList = usersList;
    }

    /**
     * @return The list of users
     */
    public List<UserBean> getUsersList() {
        return usersList;
    }

    /**
     * @param groupsList The list of groups.
     */
    public void setGroupsList(List<GroupBean> groupsList) {
        this.groupsList = groupsList;
    }

    /**
     * @return The list of groups.
     */
    public List<GroupBean> getGroupsList() {
        return groupsList;
    }

    /**
     * @param fontFilesList The list of font files.
     */
    public void setFontFilesList(List<FontFileBean> fontFilesList) {
        this.fontFilesList = fontFilesList;
    }

    /**
     * @return The list of font files.
     */
    public List<FontFileBean> getFontFilesList() {
        return fontFilesList;
    }

    /** @return the featuresArray */
    public String getFeaturesArray() {
        return featuresArray;
    }

    /** @param featuresArray the featuresArray to set */
    public void setFeaturesArray(String featuresArray) {
        this.featuresArray = featuresArray;
    }

    /**
     * @return the ssoSettings
     */
    public SsoSettingsBean getSsoSettings() {
        return ssoSettings;
    }

    /** @param ssoSettings the ssoSettings to set */
    public void setSsoSettings(SsoSettingsBean ssoSettings) {
        this.ssoSettings = ssoSettings;
    }

    /**
     * @return true if the account has activated sso
     */
    public boolean isSsoActive() {
        // A missing settings bean means SSO is off.
        if (ssoSettings != null && ssoSettings.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * @return the signature of the array of features
     */
    public String getFeaturesArraySignature() {
        return featuresArraySignature;
    }

    /**
     * @param featuresArraySignature the signature
     */
    public void setFeaturesArraySignature(String featuresArraySignature) {
        this.featuresArraySignature = featuresArraySignature;
    }

    /**
     * @return the planVersion
     */
    public Long getPlanVersion() {
        return planVersion;
    }

    /**
     * @param planVersion the planVersion to set
     */
    public void setPlanVersion(Long planVersion) {
        this.planVersion = planVersion;
    }

    /**
     * @return An array with the features of each plan version.
     */
    public String getAllPlansFeatures() {
        return allPlansFeatures;
    }

    /**
     * @param allPlansFeatures Set an array with the features of each plan version.
     */
    public void setAllPlansFeatures(String allPlansFeatures) {
        this.allPlansFeatures = allPlansFeatures;
    }

    /** @return the serverVersion */
    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * @param serverVersion the serverVersion to set
     */
    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
