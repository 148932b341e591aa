package com.synezo.server.web.action.util.beans;

import com.synezo.server.blo.BLOFactory;
import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.web.action.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Bean that represents an account status.
 * 
 * 
 */
public class AccountStatusBean implements Serializable {

    /** Serial version uid. */
    private static final long serialVersionUID = 6902016855400758311L;

    /** Max disk used. */
    @XmlTransient
    private Long diskUsedLimit = 0L;

    /** Max disk used human readable. */
    @XmlTransient
    private String diskUsedLimitHuman;

    /** Expired flag. */
    @XmlTransient
    private Boolean expired;

    /** Trial flag. */
    @XmlTransient
    private Boolean trial;

    /** Subscription flag. */
    @XmlTransient
    private Boolean subscription;

    /** License flag. */
    @XmlTransient
    private Boolean license;

    /** Account expiration. */
    @XmlTransient
    private Date accountExpiration;

    /**
     * Account deletion.
     */
    @XmlTransient
    private Date accountDeletion;

    /**
     * Account owner name.
     */
    @XmlTransient
    private String accountOwnerName;

    /**
     * Account owner email.
     */
    @XmlTransient
    private String accountOwnerEmail;

    /**
     * Prototyper copies.
     */
    private Long prototyperCopies;

    /**
     * Prototyper active copies.
     */
    private Long prototyperCopiesActive;

    /**
     * Turned free flag.
     */
    @XmlTransient
    private Boolean turnedFree;

    /**
     * Max prototypes that the user can store.
     */
    @XmlTransient
    private Long maxPrototypes;

    /**
     * Number of active prototypes for the user.
     */
    @XmlTransient
    private Long activePrototypes;

    /**
     * Number of prototypes in trash for the user.
     */
    @XmlTransient
    private Long trashPrototypes;

    /**
     * If the account is a license one, this is the key.
     */
    @XmlTransient
    private String licenseKey;

    /**
     * Account name.
     */
    @XmlTransient
    private String accountName;

    /**
     * Double with one decimal formater.
     */
    private static DecimalFormat oneDecimal = new DecimalFormat("0.0", new DecimalFormatSymbols(new Locale("en")));

    /**
     * Constructor.
     * 
     * @param diskUsedLimit maximum size
     * @param isExpired if account is expired
     * @param isTrial if account is trial
     * @param accountExpiration expiration date
     */
    protected AccountStatusBean(Long diskUsedLimit, Boolean isExpired, Boolean isTrial, Date accountExpiration) {
        this.diskUsedLimit = Utils.nullToZero(diskUsedLimit);
        this.expired = isExpired;
        this.trial = isTrial;
        this.accountExpiration = accountExpiration;
    }

    /**
     * Constructor.
     * 
     * @param currentAccount The current account
     */
    public AccountStatusBean(MAccount currentAccount) {
        // The chained constructor reads the period end, so the account's period and owner must be
        // non-null. prototyperCopiesActive is the size of the user list fetched through the role
        // DAO, which means a database query on every construction.
        this(currentAccount.getMaxDiskUsed(), currentAccount.isExpired(), currentAccount.isTrial(), currentAccount
                .getPeriod().getEnd());
        accountOwnerName = currentAccount.getOwner().getCompleteName();
        accountOwnerEmail = currentAccount.getOwner().getEmail();
        subscription = currentAccount.isSubscription();
        license = currentAccount.isLicense();
        prototyperCopies = currentAccount.getPrototyperCopies();
        prototyperCopiesActive = (long) HibernateDAOFactory.getMUserRoleDAO().getUsersForAccount(currentAccount)
                .size();
        accountName = currentAccount.getAccountName();
        turnedFree = currentAccount.isTurnedFree();
        // Prototype counts are loaded only for free accounts with a limit set. For other accounts
        // maxPrototypes, activePrototypes and trashPrototypes stay null.
        if (currentAccount.getMaxPrototypes() != null && currentAccount.isFree()) {
            maxPrototypes = currentAccount.getMaxPrototypes();
            activePrototypes = (long) BLOFactory.getMAccountBLO().getAllPrototypesFromAccount(currentAccount);
            trashPrototypes = BLOFactory.getMAccountBLO().getAllTrashPrototypesFromAccount(currentAccount);
        }
    }

    /** Default bean constructor. */
    public AccountStatusBean() {
    }

    /**
     * Check if <code>value</code> is not larger than <code>maxValue</code>. If
     * it is, return <code>maxValue</code>. If <code>value</code> is null or
     * negative, return zero.
     * 
     * @param value The value to check
     * @param maxValue The maximum value
     * @return the value, 0 or maxValue
     */
    protected Long protectValue(Long value, Long maxValue) {
        // The comparison unboxes maxValue, so it must be non-null whenever value is zero or more.
        // For example, 150 with a max of 100 gives 100, and -5 gives 0.
        if (value == null || value < 0) {
            return 0L;
        } else if (value > maxValue) {
            return maxValue;
        } else {
            return value;
        }
    }

    /**
     * @return the diskUsedLimit in long format
     */
    public Long getDiskUsedLimitLong() {
        return diskUsedLimit;
    }

    /**
     * @return the diskUsedLimit in readable format
     */
    public String getDiskUsedLimitHumanReadable() {
        return humanReadableInt(diskUsedLimit);
    }

    /**
     * @return the diskUsedLimit
     */
    public Long getDiskUsedLimit() {
        return diskUsedLimit;
    }

    /**
     * @param diskUsedLimit the diskUsedLimit to set
     */
    public void setDiskUsedLimit(Long diskUsedLimit) {
        this.diskUsedLimit = diskUsedLimit;
    }

    /**
     * Gives the percentage of active prototyper copies.
     *
     * @return the prototyperCopiesActivePercentage
     */
    public int getPrototyperCopiesActivePercentage() {
        // Active copies are multiplied by 100 before dividing. Both BigDecimals have scale zero,
        // so the quotient is rounded half up to a whole percent: 1 of 3 gives 33 and 2 of 3 gives
        // 67. Null or zero copies return 0 before the divide, which would otherwise throw. The
        // result is not capped, so more active users than copies gives over 100.
        BigDecimal prototyperCopiesActiveBD = new BigDecimal(
                (prototyperCopiesActive != null ? prototyperCopiesActive : 0L) * 100);
        BigDecimal prototyperCopiesBD = new BigDecimal(prototyperCopies != null ? prototyperCopies : 0L);
        if (prototyperCopies == null || prototyperCopies == 0L) {
            return 0;
        }
        return prototyperCopiesActiveBD.divide(prototyperCopiesBD, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Parse a human readable number to a Long value (check for MB,GB).
     * @param number The string number
     * @return the long number
     */
    public static Long parseHumanReadableInt(String number) {
        // MB GB
        // times 1024
        number = number.trim().toUpperCase();

        // The input is trimmed and upper-cased first, so " 1.5 gb " is accepted. Suffixes count in
        // binary units: "1.5GB" gives 1610612736 and "0.5MB" gives 524288. The cast drops any
        // fractional byte. Null input fails on trim, and a non-numeric figure throws
        // NumberFormatException.
        long value = 0L;
        if (number.endsWith("MB")) {
            value = (long) (Double.parseDouble(number.substring(0, number.length() - 2).trim()) * 1024 * 1024);
        } else if (number.endsWith("GB")) {
            value = (long) (Double.parseDouble(number.substring(0, number.length() - 2).trim()) * 1024 * 1024 * 1024);
        } else {
            value = (long) (Double
                    .parseDouble(number));
        }
        return value;
    }

    /**
     * Return the human readable megabyte or gigabyte size.
     * @param number the bytes value
     * @return the mb/gb size
     */
    public static String humanReadableInt(final Long number) {
        Long absNumber = Math.abs(number);
        double result = number;
        String suffix = "";

        // Below one gibibyte in absolute value the result is shown in megabytes, otherwise in
        // gigabytes: 524288000 gives "500.0MB" and 1073741824 gives "1.0GB". Negative values keep
        // their sign. The product 1024*1024*1024 still fits in an int. A null number fails on
        // Math.abs.
        if (absNumber < 1024 * 1024 * 1024) {
            result = (number / (1024 * 1024.0));
            suffix = "MB";
        } else {
            result = (number / (1024 * 1024 * 1024.0));
            suffix = "GB";
        }
        synchronized (oneDecimal) {
            return oneDecimal.format(result) + suffix;
        }
    }

    /**
     * Set account expiration date.
     * @param accountExpiration Date of expiration
     */
    public void setAccountExpiration(Date accountExpiration) {
        this.accountExpiration = accountExpiration;
    }

    /**
     * Gets the account expiration date.
     * @return The expiration date
     */
    public Date getAccountExpiration() {
        return accountExpiration;
    }

    /**
     * Set account deletion date.
     * @param accountDeletion Date of deletion
     */
    public void setAccountDeletion(Date accountDeletion) {
        this.accountDeletion = accountDeletion;
    }

    /**
     * Gets the account deletion date.
     * @return The deletion date
     */
    public Date getAccountDeletion() {
        return accountDeletion;
    }

    /**
     * @param expired Expired flag
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * @return true if account is expired
     */
    public boolean isExpired() {
        // A null flag reads as false here, unlike isSubscription and isLicense, which return the
        // raw Boolean and can be null.
        return (expired != null) ? expired.booleanValue() : false;
    }

    /**
     * @param accountOwnerName Account owner name
     */
    public void setAccountOwnerName(String accountOwnerName) {
        this.accountOwnerName = accountOwnerName;
    }

    /**
     * @return the account owner name
     */
    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    /**
     * @param accountOwnerEmail the account owner email
     */
    public void setAccountOwnerEmail(String accountOwnerEmail) {
        this.accountOwnerEmail = accountOwnerEmail;
    }

    /**
     * @return the account owner email.
     */
    public String getAccountOwnerEmail() {
        return accountOwnerEmail;
    }

    /**
     * @param trial Trial flag
     */
    public void setTrial(Boolean trial) {
        this.trial = trial;
    }

    /**
     * @return true if the account is trial, false otherwise
     */
    public Boolean isTrial() {
        // A null flag reads as false, so this never returns null despite the Boolean return type.
        return (trial != null) ? trial.booleanValue() : false;
    }

    /**
     * @param diskUsedLimitHuman the diskUsedLimitHuman to set
     */
    public void setDiskUsedLimitHuman(String diskUsedLimitHuman) {
        // The text is stored before parsing, so if parsing throws, the text changes while the
        // numeric limit keeps its old value. setDiskUsedLimit does not update this text, so the
        // two fields agree only after this setter.
        this.diskUsedLimitHuman = diskUsedLimitHuman;
        this.diskUsedLimit = parseHumanReadableInt(diskUsedLimitHuman);
    }

    /**
     * @return the diskUsedLimitHuman
     */
    public String getDiskUsedLimitHuman() {
        return diskUsedLimitHuman;
    }

    /**
     * @param prototyperCopies the prototyperCopies to set
     */
    public void setPrototyperCopies(Long prototyperCopies) {
        this.prototyperCopies = prototyperCopies;
    }

    /**
     * @return the prototyperCopies
     */
    public Long getPrototyperCopies() {
        return prototyperCopies;
    }

    /**
     * @param prototyperCopiesActive the prototyperCopiesActive to set
     */
    public void setPrototyperCopiesActive(Long prototyperCopiesActive) {
        this.prototyperCopiesActive = prototyperCopiesActive;
    }

    /**
     * @return the prototyperCopiesActive
     */
    public Long getPrototyperCopiesActive() {
        return prototyperCopiesActive;
    }

    /**
     * @param subscription the subscription to set
     */
    public void setSubscription(Boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * @return the subscription
     */
    public Boolean isSubscription() {
        return subscription;
    }

    /**
     * @param license the license to set
     */
    public void setLicense(Boolean license) {
        this.license = license;
    }

    /**
     * @return the license
     */
    public Boolean isLicense() {
        return license;
    }

    /**
     * @return the licenseKey
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * @param licenseKey the licenseKey to set
     */
    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /**
     * Gets the account name.
     * @return the name of the account
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @return the turnedFree
     */
    public Boolean isTurnedFree() {
        return turnedFree;
    }

    /**
     * @param turnedFree the turnedFree to set
     */
    public void setTurnedFree(Boolean turnedFree) {
        this.turnedFree = turnedFree;
    }

    /**
     * @return the maxPrototypes
     */
    public Long getMaxPrototypes() {
        return maxPrototypes;
    }

    /**
     * @param maxPrototypes the maxPrototypes to set
     */
    public void setMaxPrototypes(Long maxPrototypes) {
        this.maxPrototypes = maxPrototypes;
    }

    /**
     * @return the activePrototypes
     */
    public Long getActivePrototypes() {
        return activePrototypes;
    }

    /**
     * @param activePrototypes the activePrototypes to set
     */
    public void setActivePrototypes(Long activePrototypes) {
        this.activePrototypes = activePrototypes;
    }

    /**
     * @return the trashPrototypes
     */
    public Long getTrashPrototypes() {
        return trashPrototypes;
    }

    /**
     * @param trashPrototypes the trashPrototypes to set
     */
    public void setTrashPrototypes(Long trashPrototypes) {
        this.trashPrototypes = trashPrototypes;
    }
}
