/*
 * Copies an account's single sign-on settings into a bean for XML: the URL, certificate and entity
 * id, and the active and encrypted flags. The two model constructors copy the same five fields. A
 * null source leaves the strings null and the flags false, which isEmpty then reports as empty.
 * The root element has no explicit name, so JAXB derives one from the class name.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MSsoSettings;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SsoSettingsBean extends BaseBean implements Serializable {
    @XmlElement
    private String ssoUrl;
    @XmlElement
    private String ssoCert;
    @XmlElement
    private String ssoEntityId;
    @XmlElement
    private boolean active;
    @XmlElement
    private boolean encrypted;

    public SsoSettingsBean() {
    }

    /**
     * Handles a null account and null settings alike; either yields an empty bean.
     */
    public SsoSettingsBean(MAccount account) {
        if (account != null && account.getSsoSettings() != null) {
            MSsoSettings ssoSettings = account.getSsoSettings();
            this.ssoUrl = ssoSettings.getSsoUrl();
            this.ssoCert = ssoSettings.getSsoCert();
            this.ssoEntityId = ssoSettings.getSsoEntityId();
            this.active = ssoSettings.isActive();
            this.encrypted = ssoSettings.isEncrypted();
        }
    }
    
    public SsoSettingsBean(MSsoSettings ssoSettings) {
        if (ssoSettings != null) {
            this.ssoUrl = ssoSettings.getSsoUrl();
            this.ssoCert = ssoSettings.getSsoCert();
            this.ssoEntityId = ssoSettings.getSsoEntityId();
            this.active = ssoSettings.isActive();
            this.encrypted = ssoSettings.isEncrypted();
        }
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public String getSsoCert() {
        return ssoCert;
    }

    public void setSsoCert(String ssoCert) {
        this.ssoCert = ssoCert;
    }

    public String getSsoEntityId() {
        return ssoEntityId;
    }

    public void setSsoEntityId(String ssoEntityId) {
        this.ssoEntityId = ssoEntityId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * True only when the bean is inactive and the URL, certificate and entity id are each null or
     * blank; encrypted is ignored. With active false, url "  ", cert null and entity id "", the
     * result is true; setting active to true alone makes it false.
     */
    public boolean isEmpty() {
        if ((!isActive() && (ssoUrl == null || ssoUrl.isBlank()) && (ssoCert == null || ssoCert.isBlank())
                && (ssoEntityId == null || ssoEntityId.isBlank()))) {
            return true;
        }
        return false;
    }
}
