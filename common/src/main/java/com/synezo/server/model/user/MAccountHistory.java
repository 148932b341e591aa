/*
 * Records one account event as a row in accounthistory. It copies account, user and client details
 * into its own fields when it is built, so later changes to the account or user do not alter the
 * record. Both public constructors pass their values to the private one. That constructor copies
 * them, gives the record a fresh random insertId, and works out os from the current Struts
 * request's User-agent header, falling back to the tracking-info OS. Fields such as prototypeId,
 * otherUserId, autoSignUp, web and mobile are left null for the caller to set afterward.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;
import com.synezo.server.model.payment.EditionType;
import com.synezo.server.model.project.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.apache.struts2.ServletActionContext;

@Entity
@Table(name = "accounthistory")
public class MAccountHistory extends MModel implements Serializable {

    private static final long serialVersionUID = 6677311440277821885L;

    private Long accountId;
    private String accountName;
    private Long userId;
    private String userName;
    private String userEmail;
    private String userIp;
    private Date date;
    private EventType event;
    private Long prototypeId;
    private Long otherUserId;
    private AccountType accountType;
    private EditionType edition;
    private Long prototyperCopies;
    private String clientId;
    private String country;
    private String os;
    private Boolean referral;
    /**
     * Filled with a new random UUID by the private constructor, so each constructed record gets
     * its own value; the no-arg constructor leaves it null for Hibernate to load.
     */
    private String insertId;
    private Boolean offline;
    private Boolean autoSignUp;
    private Boolean social;
    private String productVersion;
    private Boolean web;
    private Boolean mobile;

    /**
     * Takes userIp from the client IP in the account's tracking info, or null when the account has
     * no tracking info.
     */
    public MAccountHistory(MAccount account, MUser user, EventType event) {
        this(account, user,
                account.getTrackingInfo() != null ? account.getTrackingInfo().getClientIP() : null,
                event);
    }

    /**
     * account is dereferenced for every value and must not be null, while user may be null, which
     * leaves userId, userName and userEmail null. A free account is logged as AccountType.FREE
     * whatever getType returns, and date is the moment of construction.
     */
    public MAccountHistory(MAccount account, MUser user, String ip, EventType event) {
        this(account.getId(), account.getVisibleName(), user != null ? user.getId() : null, user != null ? user.getCompleteName() : null,
                user != null ? user.getEmail() : null, ip,
                new Date(), event, account.isFree() ? AccountType.FREE : account.getType(),
                account.getEdition(),
                account.getPrototyperCopies(),
                account.getTrackingInfo() != null ? account.getTrackingInfo().getClientId() : null,// clientId
                account.getTrackingInfo() != null ? account.getTrackingInfo().getCountry() : null, // country
                account.getTrackingInfo() != null ? account.getTrackingInfo().getOs() : null // OS
        );
    }

    private MAccountHistory(Long accountId, String accountName, Long userId, String userName, String userEmail, String userIp,
             Date date, EventType event, AccountType type, EditionType edition,
             Long prototyperCopies, String clientId, String country, String osFromTI) {
        super();
        this.accountId = accountId;
        this.accountName = accountName;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userIp = userIp;
        this.date = date;
        this.event = event;
        this.accountType = type;
        this.edition = edition;
        this.prototyperCopies = prototyperCopies;
        this.clientId = clientId;
        this.country = country;
        // referral, offline, productVersion and social start out null; productVersion may still be
        // filled from the header below.
        this.referral = null;
        this.insertId = UUID.randomUUID().toString();
        this.offline = null;
        this.productVersion = null;
        this.social = null;

        // Staying null means no OS came from the request, which selects the osFromTI fallback at
        // the end.
        String os = null;
        try {//let's use the treacherous try/catch block in case anything goes wrong
            // Outside a Struts request this lookup yields null or throws; either way os stays
            // null.
            if (ServletActionContext.getRequest() != null) {
                String clientUserAgent = ServletActionContext.getRequest().getHeader("User-agent");
                if (clientUserAgent != null) {
                    // Upper-casing makes every test case-insensitive. An agent that mentions Mac
                    // only inside "like Mac" is not mac, so "Mozilla/5.0 (iPhone; CPU iPhone OS
                    // like Mac OS X)" contains neither case of the first test nor WIN and ends as
                    // "other".
                    if (clientUserAgent.toUpperCase().contains("MAC") && !clientUserAgent.toUpperCase().contains("LIKE MAC")) {
                        os = "mac";
                    } else if (clientUserAgent.toUpperCase().contains("WIN") || clientUserAgent.toUpperCase().contains("SYNEZO PROTOTYPER")) {
                        os = "win";
                    } else {
                        os = "other";
                    }
                    // Appends to whichever base value was chosen, so a mac agent carrying the
                    // marker gives "mac prototyper".
                    if (clientUserAgent.toUpperCase().contains("SYNEZO PROTOTYPER")) {
                        os += " prototyper";
                        // find returns the first run of one to three dot-separated numbers
                        // anywhere in the header, so "Agent/4.2.7 (Windows NT 10.0)" gives
                        // "4.2.7", and whichever number comes first wins.
                        String pattern = "(\\d+\\.)?(\\d+\\.)?(\\d+)";
                        Pattern r = Pattern.compile(pattern);
                        Matcher m = r.matcher(clientUserAgent);
                        if (m.find()) {
                            productVersion = m.group(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // A value derived from the request takes priority; the tracking-info OS is used only when
        // none was derived.
        this.os = os != null ? os : osFromTI;
    }

    /**
     * Lets Hibernate create instances when loading rows; every field, insertId included, stays
     * null until populated.
     */
    public MAccountHistory() {

    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Stored by constant name, so renaming an EventType constant makes existing rows unreadable,
     * while reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    public EventType getEvent() {
        return event;
    }

    public void setEvent(EventType event) {
        this.event = event;
    }

    public Long getPrototypeId() {
        return prototypeId;
    }

    public void setPrototypeId(Long prototypeId) {
        this.prototypeId = prototypeId;
    }

    public Long getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(Long otherUserId) {
        this.otherUserId = otherUserId;
    }

    /**
     * Stored by name like event, and this is where a free account's FREE value lands.
     */
    @Enumerated(EnumType.STRING)
    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    @Enumerated(EnumType.STRING)
    public EditionType getEdition() {
        return edition;
    }

    public void setEdition(EditionType type) {
        this.edition = type;
    }

    public Long getPrototyperCopies() {
        return prototyperCopies;
    }

    public void setPrototyperCopies(Long prototyperCopies) {
        this.prototyperCopies = prototyperCopies;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setReferral(Boolean referral) {
        this.referral = referral;
    }

    public Boolean isReferral() {
        return referral;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public Boolean isOffline() {
        return offline;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String version) {
        this.productVersion = version;
    }

    public Boolean getAutoSignUp() {
        return autoSignUp;
    }

    public void setAutoSignUp(Boolean autoSignUp) {
        this.autoSignUp = autoSignUp;
    }

    public Boolean getWeb() {
        return web;
    }

    public void setWeb(Boolean web) {
        this.web = web;
    }

    public Boolean getMobile() {
        return mobile;
    }

    public void setMobile(Boolean mobile) {
        this.mobile = mobile;
    }
    
    public Boolean isSocial() {
        return social;
    }

    public void setSocial(Boolean social) {
        this.social = social;
    }
}
