package com.synezo.usernote.model;

/**
 * Account settings sent to or read from the sharing server in one of two forms: the single sign-on
 * (SAML) settings of a company account, or the limits of an account's plan.
 */
public class Quota {
    private boolean enabled;
    private boolean forced;
    private String entityId;
    private String url;
    private String certificate;

    private Integer maxProjects;
    private Integer maxPrototypes;
    private Integer maxEditors;
    private Integer maxReviewers;
    private Long maxStorage;

    /**
     * The single sign-on settings: whether sign-on is on, whether every user must sign on through
     * it, and the identity provider's entity id, address and certificate.
     */
    public Quota(boolean enabled, boolean forced, String entityId, String url, String certificate) {
        this.enabled = enabled;
        this.forced = forced;
        this.entityId = entityId;
        this.url = url;
        this.certificate = certificate;
    }

    /**
     * The limits of a plan; null where the plan sets none.
     */
    public Quota(Integer maxProjects, Integer maxPrototypes, Integer maxEditors, Integer maxReviewers, Long maxStorage) {
        this.maxProjects = maxProjects;
        this.maxPrototypes = maxPrototypes;
        this.maxEditors = maxEditors;
        this.maxReviewers = maxReviewers;
        this.maxStorage = maxStorage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForced() {
        return forced;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getUrl() {
        return url;
    }

    public String getCertificate() {
        return certificate;
    }

    public Integer getMaxProjects() {
        return maxProjects;
    }

    public Integer getMaxPrototypes() {
        return maxPrototypes;
    }

    public Integer getMaxEditors() {
        return maxEditors;
    }

    public Integer getMaxReviewers() {
        return maxReviewers;
    }

    public Long getMaxStorage() {
        return maxStorage;
    }
}
