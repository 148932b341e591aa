/*
 * Holds what users and groups share in the userbase table: a name, permission, activation, login
 * and role collections, and two picture flags. Subclasses override the getters that return null or
 * false here, such as getEmail, getSurname and isUser, so callers can handle either kind through
 * this type. getCompleteName defaults to the plain name.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

/**
 * Common base MModel for {@link MUser} and {@link MGroup}.
 */
@Entity
@Table(name = "userbase")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class MUserBase extends MModel implements Serializable {

  private static final long serialVersionUID = -8144430038515888925L;

  /**
   * Protected so MUser can read and set it directly, as its constructor and getCompleteName do.
   */
  protected String name;
  private Set<MPermission> permissions = new HashSet<MPermission>();
  private Set<MActivation> activations = new HashSet<MActivation>();
  private Set<MUserLogin> userlogin = new HashSet<MUserLogin>();
  private Set<MUserRole> roles = new HashSet<MUserRole>();
  /**
   * Default to false; getHasPicture and getDoNotUseGravatar also read a null set later as false.
   */
  protected Boolean hasPicture = false;
  protected Boolean doNotUseGravatar = false;

  public MUserBase(String name) {
    this.name = name;
  }

  public MUserBase() {
  }

  @Basic
  @Column(name = "name", length = 200, nullable = true)
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Inverse side of MPermission's userbase property; with the OptimisticLock exclusion, changing
   * this set does not increase the entity's version.
   */
  @OneToMany(mappedBy = "userbase")
  @OptimisticLock(excluded = true)
  public Set<MPermission> getPermissions() {
    return permissions;
  }

  public void setPermissions(Set<MPermission> permissions) {
    this.permissions = permissions;
  }

  @OneToMany(mappedBy = "userbase")
  @OptimisticLock(excluded = true)
  public Set<MActivation> getActivations() {
    return activations;
  }


  public void setActivations(Set<MActivation> activations) {
    this.activations = activations;
  }

  @OneToMany(mappedBy = "userbase")
  @OptimisticLock(excluded = true)
  public Set<MUserLogin> getUserLogin() {
    return userlogin;
  }

  public void setUserLogin(Set<MUserLogin> userlogin) {
    this.userlogin = userlogin;
  }

  @Transient
  public String getCompleteName() {
    return name;
  }

  @OneToMany(mappedBy = "userbase")
  @OptimisticLock(excluded = true)
  public Set<MUserRole> getRoles() {
    return roles;
  }

  public void setRoles(Set<MUserRole> roles) {
    this.roles = roles;
  }

  @Transient
  public String getSurname() {
    return null;
  }


  @Transient
  public String getEmail() {
    return null;
  }

  @Transient
  public String getPhoneNumber() {
    return null;
  }

  @Transient
  public boolean isUser() {
    return false;
  }

  @Transient
  public boolean isGroup() {
    return false;
  }

  /**
   * Makes this entity transient through its DAO before MModel's own deletion runs; MUser calls
   * this last, after its dependents are gone.
   */
  @Override
  public void deletePersistent() {
    HibernateDAOFactory.getMUserBaseDAO().makeTransient(this);
    super.deletePersistent();
  }

  public Boolean getHasPicture() {
    return hasPicture != null && hasPicture ? true : false;
  }

  public void setHasPicture(Boolean hasPicture) {
    this.hasPicture = hasPicture;
  }

  public Boolean getDoNotUseGravatar() {
    return doNotUseGravatar != null && doNotUseGravatar ? true : false;
  }

  public void setDoNotUseGravatar(Boolean removedGravatar) {
    this.doNotUseGravatar = removedGravatar;
  }
}
