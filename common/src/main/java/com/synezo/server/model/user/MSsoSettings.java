/*
 * Holds one account's single sign-on settings in ssosettings: a URL, a certificate, an entity id,
 * and active and encrypted flags. It is a plain bean with no logic of its own. The account link is
 * the inverse side of a one-to-one, so this table has no column for it.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "ssosettings")
public class MSsoSettings extends MModel implements Serializable {

    private static final long serialVersionUID = -1448169816423306970L;

    private MAccount account;
    private String ssoUrl;
    private String ssoCert;
    private String ssoEntityId;
    private boolean active;
    private boolean encrypted;

    public MSsoSettings() {
    }

    /**
     * The parameter named repository becomes the account this settings row belongs to.
     */
    public MSsoSettings(MAccount repository) {
        super();
        this.account = repository;
    }

    /**
     * mappedBy puts ownership on the named property of MAccount, which writes the join; setting
     * account here alone does not change the stored link.
     */
    @OneToOne(fetch = FetchType.LAZY, mappedBy = "trackingInfo")
    public MAccount getAccount() {
        return account;
    }

    public void setAccount(MAccount repository) {
        this.account = repository;
    }

    @Basic
    @Column(length=1000)
    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    /**
     * The certificate may run to 20000 characters, far longer than the 1000 allowed for the URL
     * and the entity id.
     */
    @Basic
    @Column(length = 20000)
    public String getSsoCert() {
        return ssoCert;
    }

    public void setSsoCert(String ssoCert) {
        this.ssoCert = ssoCert;
    }

    @Basic
    @Column(length = 1000)
    public String getSsoEntityId() {
        return ssoEntityId;
    }

    public void setSsoEntityId(String ssoEntityId) {
        this.ssoEntityId = ssoEntityId;
    }

    /**
     * Primitive flags default to false, so new settings are inactive and unencrypted until set.
     */
    @Basic
    @Type(type = "boolean")
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Basic
    @Type(type = "boolean")
    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

}
