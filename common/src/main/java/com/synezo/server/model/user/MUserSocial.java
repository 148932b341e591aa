/*
 * Maps one social-login record, tying a user base and an account to the client the login came
 * from, an optional refresh token and an install id. Both associations load lazily. loginFrom is
 * stored by enum name, so renaming a LoginType constant would no longer match values already
 * stored.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity mapping a row on the sociallogin table. Each entry on this
 * table belongs to a user base and an account, and holds the information
 * related to a social login.
 */
@Entity
@Table(name = "sociallogin")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MUserSocial extends MModel implements Serializable {

  public enum LoginType {
    WEB, PROTOTYPER, IOS, ANDROID;

    /**
     * Matches the constant name ignoring case, so "ios" and "IOS" both give IOS; an unknown name
     * gives null, and a null argument throws NullPointerException.
     */
    public static LoginType getLoginType(String type) {
      for (LoginType current : values()) {
        if (current.toString().toLowerCase().equals(type.toLowerCase())) {
          return current;
        }
      }

      return null;
    }
  }

  private static final long serialVersionUID = -3781229552010662808L;

  /**
   * Typed as the base class, so the record can point at a user or at any other MUserBase subclass.
   */
  private MUserBase userbase;
  private MAccount account;
  private LoginType loginFrom;
  private String refreshToken;
  private Long installId;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "userbase_fk")
  public MUserBase getUserbase() {
    return userbase;
  }

  public void setUserbase(MUserBase userbase) {
    this.userbase = userbase;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "account_fk")
  public MAccount getAccount() {
    return account;
  }

  public void setAccount(MAccount account) {
    this.account = account;
  }

  /**
   * Written as the constant's name, such as "ANDROID", in the loginfrom column.
   */
  @Enumerated(EnumType.STRING)
  @Column(name="loginfrom")
  public LoginType getLoginFrom() {
    return loginFrom;
  }

  public void setLoginFrom(LoginType loginFrom) {
    this.loginFrom = loginFrom;
  }

  @Basic
  @Column(name="refreshtoken")
  public String getRefreshToken() {
    return refreshToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  @Basic
  @Column(name = "installid")
  public Long getInstallId() {
    return installId;
  }

  public void setInstallId(Long installId) {
    this.installId = installId;
  }

}
