/*
 * Persists a registered user in the usertable, adding profile data, password credentials and links
 * to events, read comments, groups and prototype unsubscriptions to what MUserBase holds. Mapping
 * annotations sit on the getters, so Hibernate reads and writes state through these accessors. Two
 * password formats share the passwordHash and passwordSalt columns. changePassword writes a
 * 64-digit hex PBKDF2 hash of the plain password, while rehashOldPassword turns a stored MD5 value
 * into a shorter signed-hex PBKDF2 hash. checkPassword tells the two apart by hash length, and
 * deletePersistent removes dependent rows and links before handing over to MUserBase.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.dao.HibernateDAOFactoryOnDemand;
import com.synezo.server.dao.user.MPermissionDAO;
import com.synezo.server.dao.user.MPrototypeUserRoleDAO;
import com.synezo.server.dao.user.MUserRoleDAO;
import com.synezo.server.model.project.MEvent;
import com.synezo.server.model.prototype.MComment;
import com.synezo.server.model.prototype.MPrototype;
import com.synezo.server.web.Constants;
import com.synezo.util.crypto.MD5encrypter;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Type;

/**
 * A {@link MUser} is a registered user, which may own
 * {@link MAccount accounts}, and keeps her properties
 * (like locale and timeZone).
 */
@Entity
@Table(name = "usertable")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MUser extends MUserBase implements Serializable {
  private static Logger log = LogManager.getLogger(MUser.class);
  private static final long serialVersionUID = 4511650378701780866L;


  // ************************* //
  // ---------FIELDS--------- //
  // ************************* //
  private Set<MAccount> ownedAccounts = new HashSet<MAccount>();
  private Set<MEvent> eventsAuthored = new HashSet<MEvent>();
  private Set<MComment> readComments = new HashSet<MComment>();
  private Set<MGroup> groups = new HashSet<MGroup>();
  private Set<MPrototype> unsubscriptions = new HashSet<MPrototype>();

  // **************************** //
  // ----- BASIC PROPERTIES ----- //
  // **************************** //
  private String username;
  private String passwordMD5;
  private String email;
  private String surname;
  private String company;
  private String howFind;
  private String phoneNumber;
  private Locale locale;
  private TimeZone timeZone;
  private MAccount lastUsed;
  /**
   * Both flags may hold null; isSuperuser and isActive read null as false.
   */
  private Boolean superuser;
  private Boolean active;
  private SocialType socialType;
  /**
   * Holds either format: 64 upper-case hex digits from changePassword, or at most 41 characters (a
   * minus sign plus 40 hex digits) from rehashOldPassword; checkPassword chooses its branch by
   * this length.
   */
  private String passwordHash;
  /**
   * Salt in the matching format: upper-case hex of 32 random bytes, or the signed hex of a
   * BigInteger built from 20 random bytes.
   */
  private String passwordSalt;

  // ************************* //
  // ---- ASSOCIATIONS ------ //
  // ************************* //
  @OneToMany(mappedBy = "user")
  @OptimisticLock(excluded = true)
  public Set<MEvent> getEventsAuthored() {
    return eventsAuthored;
  }

  public void setEventsAuthored(Set<MEvent> eventsAuthored) {
    this.eventsAuthored = eventsAuthored;
  }

  /**
   * Lazily loaded join-table link; the OptimisticLock exclusion means adding or removing read
   * comments does not increase the user's version.
   */
  @ManyToMany(targetEntity = MComment.class, fetch = FetchType.LAZY)
  @JoinTable(name = "readcomment_user", joinColumns = { @JoinColumn(name = "user_id") }, inverseJoinColumns = { @JoinColumn(name = "comment_id") })
  @OptimisticLock(excluded = true)
  public Set<MComment> getReadComments() {
    return readComments;
  }

  public void setReadComments(Set<MComment> readComments) {
    this.readComments = readComments;
  }

  // ************************************* //
  // ---- GETTER AND SETTER METHODS ------ //
  // ************************************* //
  @Basic
  @Column(name = "username", length = 100, nullable = true)
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Old MD5 based password value, used by {@link #rehashOldPassword()} to build a
   * secured password hash
   *
   * @return a hash of the MD5-encrypted password
   */
  @Basic
  @Column(name = "passwordMD5", length = 1024)
  public String getPasswordMD5() {
    return passwordMD5;
  }

  public void setPasswordMD5(String passwordMD5) {
    this.passwordMD5 = passwordMD5;
  }

  @Basic
  @Column(name = "passwordhash", length = 80)
  public String getPasswordHash() {
    return passwordHash;
  }

  public void setPasswordHash(String passwordHash) {
    this.passwordHash = passwordHash;
  }

  @Override
  @Basic
  @Column(name = "email", length = 200, nullable = false)
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  @Basic
  @Column(name = "surname", length = 500, nullable = true)
  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  @Basic
  @Column(name = "company")
  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  @Basic
  @Column(name = "howfind", length = 2048)
  public String getHowFind() {
    return howFind;
  }

  public void setHowFind(String howFind) {
    this.howFind = howFind;
  }

  @Override
  @Basic
  @Column(name = "phonenumber", length = 30)
  public String getPhoneNumber() {
    return phoneNumber;
  }

  /**
   * Inverse side of MAccount's owner property: under JPA mappedBy rules only the account side's
   * reference is written to the database.
   */
  @OneToMany(mappedBy = "owner")
  @OptimisticLock(excluded = true)
  public Set<MAccount> getOwnedAccounts() {
    return ownedAccounts;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setOwnedAccounts(Set<MAccount> accounts) {
    this.ownedAccounts = accounts;
  }

  @Basic
  @Column(name = "active")
  @Type(type = "boolean")
  public Boolean isActive() {
    // Null is reported as false, and since Hibernate reads state through this getter, that false
    // is also what it sees.
    return active == null ? false : active.booleanValue();
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  /**
   * Returns true only when hash and salt are both set and the given password reproduces the stored
   * hash; a missing hash or salt, a mismatch or a crypto failure all give false.
   */
  public boolean checkPassword(String password) {
    // First case (current strategy): hashes longer than 60 characters were created by changePassword,
    // using PBKDF2WithHmacSHA1 with 100 iterations, a 256 bit key and hex encoded salt and hash
    if (passwordHash != null && passwordSalt != null) {
      // The threshold separates the formats: changePassword's 256-bit key is 32 bytes, i.e. 64 hex
      // digits, while the legacy 160-bit key gives at most 40 digits plus a minus sign, 41
      // characters.
      if (passwordHash.length() > 60) {
        try {
          // Decodes the salt exactly as changePassword encoded it, so the same 32 bytes feed
          // PBKDF2 again.
          byte[] salt = hexStringToByteArray(this.passwordSalt);
          SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
          // Iteration count and key length must equal those in changePassword, or no stored hash
          // could match.
          KeySpec keyspec = new PBEKeySpec(password.toCharArray(), salt, 100, 256);
          Key key = factory.generateSecret(keyspec);
          // the stored hash and the computed one are compared ignoring case
          if (passwordHash.trim().compareToIgnoreCase(byteArrayToHexString(key.getEncoded())) == 0) {
            return true;
          } else {
            return false;
          }

        } catch (NoSuchAlgorithmException e) {
          log.fatal("#### PBKDF2 ALGORITHM IS NOT SUPPORTED IN THIS SYSTEM AND WE NEED IT FOR CREATING THE PASSWORD HASHES ####",
                  e);
          // Crypto failures are logged and treated as a failed check rather than thrown.
          return false;
        } catch (InvalidKeySpecException e) {
          log.fatal("#### INVALID KEY SPECIFICATION WHEN CREATING A PASSWORD HASH, THIS IS VERY BAD ####", e);
          return false;
        }
        // second case checking old passwords rehashed by rehashOldPassword: the md5 of the password
        // is hashed with PBKDF2WithHmacSHA1 before comparing
      } else {
        try {
          // FIRST WE GENERATE THE PASSWORD WITH THE SALT AND HASH IT TO CHECK IF
          // BOTH COINCIDE
          // GENERATING THE SALT
          BigInteger bigintSalt = new BigInteger(passwordSalt, 16);
          byte[] salt = bigintSalt.toByteArray();
          // HASHING THE PASSWORD WITH MD5
          MD5encrypter md5 = MD5encrypter.getInstance();
          byte[] passMD5 = md5.encrypt(password);
          // The digest becomes signed hex without leading zeros, then upper case, so a match needs
          // passwordMD5 to have held that same form when rehashOldPassword hashed it.
          BigInteger bigInt = new BigInteger(passMD5);
          // HASHING A SECOND TIME THE PASSWORD ENCRYPTED WITH MD5
          SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
          // 10000 iterations and a 160-bit key must equal those in rehashOldPassword.
          KeySpec keyspec = new PBEKeySpec(bigInt.toString(16).trim().toUpperCase().toCharArray(), salt, 10000, 160);
          Key key = factory.generateSecret(keyspec);
          // The key is rendered in the same signed-hex form rehashOldPassword stored, then
          // compared ignoring case.
          BigInteger bigintPassword = new BigInteger(key.getEncoded());
          // NOW WE COMPARE THE HASHED PASSWORD USING MD5 AND PBKDF2SHA1 WITH THE PASSWORDHASH TO DETAIL
          // IF BOTH DATA ARE THE SAME
          if (passwordHash.trim().compareToIgnoreCase(bigintPassword.toString(16).trim()) == 0) {
            return true;
          } else {
            return false;
          }

        } catch (NoSuchAlgorithmException e) {
          log.fatal("#### PBKDF2 ALGORITHM IS NOT SUPPORTED IN THIS SYSTEM AND WE NEED IT FOR CREATING THE PASSWORD HASHES ####",
                  e);
          return false;
        } catch (InvalidKeySpecException e) {
          log.fatal("#### INVALID KEY SPECIFICATION WHEN CREATING A PASSWORD HASH, THIS IS VERY BAD ####", e);
          return false;
        }
      }
    } else {
      return false;
    }
  }

  // this method hashes the new password with a random salt and updates the attributes passwordHash and passwordSalt,
  // using PBKDF2WithHmacSHA1 with 100 iterations and a 256 bit key
  public void changePassword(String newpass) {
    try {
      // A fresh 32-byte salt per call means equal passwords, for two users or two changes, get
      // different hashes.
      SecureRandom sr = new SecureRandom();
      byte[] salt = new byte[32];
      sr.nextBytes(salt);
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      KeySpec keyspec = new PBEKeySpec(newpass.toCharArray(), salt, 100, 256);
      Key key = factory.generateSecret(keyspec);
      // Both values are stored as upper-case hex, 64 characters each, the form checkPassword's
      // first branch decodes.
      passwordHash = byteArrayToHexString(key.getEncoded());
      passwordSalt = byteArrayToHexString(salt);
    } catch (NoSuchAlgorithmException e) {
      log.fatal("#### PBKDF2 ALGORITHM IS NOT SUPPORTED IN THIS SYSTEM AND WE NEED IT FOR CREATING THE PASSWORD HASHES ####",
              e);
    } catch (InvalidKeySpecException e) {
      log.fatal("#### INVALID KEY SPECIFICATION WHEN CREATING A PASSWORD HASH, THIS IS VERY BAD ####", e);
    }
  }

  /**
   * Decodes two hex digits per byte, case-insensitively: "0aFF" gives {10, -1}, and an empty
   * string gives an empty array. An odd-length string throws StringIndexOutOfBoundsException when
   * reading the missing last digit.
   */
  public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];

    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));

    }

    return data;
  }

  /**
   * Inverse of hexStringToByteArray, two upper-case digits per byte with negative bytes formatted
   * as unsigned, so {10, -1} gives "0AFF".
   */
  public static String byteArrayToHexString(byte[] array) {
    StringBuilder result = new StringBuilder();
    for (byte b : array) {
      result.append(String.format("%02X", b));
    }
    return result.toString();

  }

  /**
   * A null password leaves hash and salt unset, so checkPassword returns false until
   * changePassword is called; locale starts at the application default while timeZone stays null.
   */
  public MUser(String username, String password, String email, String name, String surname, String company,
          String howFind, String phoneNumber) {
    this.username = username;
    this.email = email;
    this.name = name;
    this.surname = surname;
    this.company = company;
    this.howFind = howFind;
    this.phoneNumber = phoneNumber;
    if (password != null) {
      changePassword(password);
    }
    this.locale = Constants.DEFAULT_LOCALE;
  }

  protected MUser(String username) {
    this.username = username;
  }

  /**
   * No-argument constructor that JPA needs to instantiate the entity when loading it.
   */
  protected MUser() {
    // nothing to do
  }

  @Override
  @Transient
  public String getCompleteName() {
    return makeCompleteName(name, surname, username, email);
  }

  /**
   * Takes the first non-blank choice of name plus surname, name, surname, then username, trimming
   * what it uses, and otherwise returns email unchanged, possibly null. Example: name " A " and
   * surname "B" give "A B"; name null, surname "  " and username " u1 " give "u1".
   */
  public static String makeCompleteName(String name, String surname, String username, String email) {
    String temp = null;
    if (name != null && !name.trim().isEmpty()) {
      if (surname != null && !surname.trim().equals("")) {
        temp = name.trim() + " " + surname.trim();
      } else {
        temp = name.trim();
      }
    } else if (surname != null && !surname.trim().isEmpty()) {
      temp = surname.trim();
    } else if (username != null && !username.trim().isEmpty()) {
      temp = username.trim();
    } else {
      temp = email;
    }
    return temp;
  }

  @ManyToMany(targetEntity = MGroup.class, fetch = FetchType.LAZY)
  @JoinTable(name = "group_user", joinColumns = { @JoinColumn(name = "user_id") }, inverseJoinColumns = { @JoinColumn(name = "group_id") })
  @OptimisticLock(excluded = true)
  public Set<MGroup> getGroups() {
    return groups;
  }

  public void setUnsubscriptions(Set<MPrototype> unsubscriptions) {
    this.unsubscriptions = unsubscriptions;
  }

  @ManyToMany(targetEntity = MPrototype.class, fetch = FetchType.LAZY)
  @JoinTable(name = "prototypeunsubscriptions", joinColumns = { @JoinColumn(name = "user_id") }, inverseJoinColumns = { @JoinColumn(name = "prototype_id") })
  @OptimisticLock(excluded = true)
  public Set<MPrototype> getUnsubscriptions() {
    return unsubscriptions;
  }

  public void setGroups(Set<MGroup> groups) {
    this.groups = groups;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  @Basic
  @Column(name = "locale")
  public Locale getLocale() {
    return locale;
  }

  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  @Basic
  @Column(name = "timezone")
  public TimeZone getTimeZone() {
    return timeZone;
  }

  /**
   * Clears dependents in this order: tokens, authored events, permissions, prototype roles and
   * user roles; then detaches the user from comments, groups and prototypes and deletes login and
   * social-login records, and only after that lets MUserBase make the user itself transient.
   */
  @Override
  public void deletePersistent() {
    List<MToken> tokens = HibernateDAOFactory.getMTokenDAO().findByUser(this);
    for (MToken t : tokens) {
      t.deletePersistent();
    }

    Set<MEvent> events = getEventsAuthored();
    // Events are deleted from a copy, so the loop does not walk a set that the deletions or the
    // following clear may change.
    List<MEvent> toRemove = new ArrayList<MEvent>();
    toRemove.addAll(events);
    for (MEvent e : toRemove) {
      e.deletePersistent();
    }
    getEventsAuthored().clear();

    MPermissionDAO permissionDAO = HibernateDAOFactory.getMPermissionDAO();
    List<MPermission> perms = permissionDAO.getAllUserBasePermissions(this);
    for (MPermission p : perms) {
      permissionDAO.makeTransient(p);
    }

    MPrototypeUserRoleDAO prototypeRoleDAO = HibernateDAOFactory.getMPrototypeUserRoleDAO();
    prototypeRoleDAO.deleteAllUserRoles(this);

    MUserRoleDAO rolesDAO = HibernateDAOFactory.getMUserRoleDAO();
    List<MUserRole> rolesToDelete = rolesDAO.getAllUserRoles(this);
    for (MUserRole r : rolesToDelete) {
      rolesDAO.makeTransient(r);
    }

    // Each link is also removed from the other entity's collection, so those entities no longer
    // reference the deleted user.
    for (MComment c : getReadComments()) {
      c.removeUser(this);
    }

    for (MGroup g : getGroups()) {
      g.getUsers().remove(this);
    }

    for (MPrototype p : getUnsubscriptions()) {
      p.getUnsubscribedUsers().remove(this);
    }

    HibernateDAOFactory.getMUserLoginDAO().deleteAllLoginInfoForUser(this);

    HibernateDAOFactoryOnDemand.getMUserSocialDAO().deleteUserLogins(this);
    super.deletePersistent();
  }

  @Override
  @Transient
  public boolean isUser() {
    return true;
  }

  public void setLastUsed(MAccount lastUsed) {
    this.lastUsed = lastUsed;
  }

  @OneToOne(fetch = FetchType.LAZY, optional = true)
  @JoinColumn(name = "account_id")
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
  public MAccount getLastUsed() {
    return lastUsed;
  }

  @Basic
  @Column(name = "superuser")
  @Type(type = "boolean")
  public Boolean isSuperuser() {
    // Null and false both give false.
    if ((superuser != null) && superuser.equals(true)) {
      return true;
    } else {
      return false;
    }
  }

  public void setSuperuser(Boolean superuser) {
    this.superuser = superuser;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "social", length = 10)
  public SocialType getSocialType() {
    return socialType;
  }

  public void setSocialType(SocialType socialType) {
    this.socialType = socialType;
  }

  public void setPasswordSalt(String passwordSalt) {
    this.passwordSalt = passwordSalt;
  }

  @Basic
  @Column(name = "passwordsalt", length = 80)
  public String getPasswordSalt() {
    return passwordSalt;
  }

  // this method hashes the old MD5 password value with PBKDF2WithHmacSHA1 and a random salt
  public void rehashOldPassword() {
    try {
      SecureRandom sr = new SecureRandom();
      byte[] salt = new byte[20];
      sr.nextBytes(salt);
      BigInteger bigintSalt = new BigInteger(salt);
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      // passwordMD5 must be set, since a null value throws an uncaught NullPointerException. The
      // salt given to PBKDF2 is bigintSalt.toByteArray() rather than the raw bytes because that is
      // what checkPassword recovers from the stored hex; for example {0, 5, ...} round-trips to 19
      // bytes.
      KeySpec keyspec = new PBEKeySpec(passwordMD5.toCharArray(), bigintSalt.toByteArray(), 10000, 160);
      Key key = factory.generateSecret(keyspec);
      // As signed hex the key may start with '-' and loses leading zeros, giving at most 41
      // characters, below checkPassword's 60-character threshold.
      BigInteger bigintPassword = new BigInteger(key.getEncoded());
      // we save the password hash and salt in upper case hexadecimal format
      this.passwordHash = bigintPassword.toString(16).toUpperCase().trim();
      this.passwordSalt = bigintSalt.toString(16).toUpperCase().trim();
    } catch (NoSuchAlgorithmException e) {
      log.fatal("#### PBKDF2 ALGORITHM IS NOT SUPPORTED IN THIS SYSTEM AND WE NEED IT FOR CREATING THE PASSWORD HASHES ####",
              e);
    } catch (InvalidKeySpecException e) {
      log.fatal("#### INVALID KEY SPECIFICATION WHEN CREATING A PASSWORD HASH, THIS IS VERY BAD ####", e);
    }
  }

  @Transient
  public boolean hasNoName() {
    // True when the name is just the email, compared ignoring case and surrounding spaces; false
    // if either is null.
    if (getName() != null && getEmail() != null) {
      return getName().trim().equalsIgnoreCase(getEmail().trim());
    }
    return false;
  }

  @Transient
  public String getEmailMD5() {
    // Lower-case hex of the MD5 of the email exactly as stored, with no trimming or lower-casing
    // of the address first; null when there is no email.
    if (getEmail() != null){
      MD5encrypter md5 = MD5encrypter.getInstance();
      byte[] passMD5 = md5.encrypt(getEmail());
      return byteArrayToHexString(passMD5).toLowerCase();
    } else {
      return null;
    }
  }

  @Transient
  public boolean isActive(MAccount account) {
    if (!isActive()) {
      if (account == null || !account.isSsoActive()) {
        return false;
      }
    }

    return true;
  }

}
