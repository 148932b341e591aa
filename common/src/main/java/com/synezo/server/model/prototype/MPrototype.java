/*
 * Maps a prototype row and its links to a project, account, file server, review and test
 * publications, events, comments and unsubscribed users, with annotations on the getters so
 * Hibernate reads and writes state through them. Version names are built from the id and parsed
 * back to it. A share password is kept only as encrypted text: changePassword encrypts it with
 * AES-CBC under the class-wide key and IV, checkPassword re-encrypts the candidate and compares
 * strings, and getDecodedPassword reverses the cipher. deletePersistent removes dependent records
 * before the prototype itself, while markPrototypeArchived soft-deletes it and records trash
 * details.
 */
package com.synezo.server.model.prototype;

import com.synezo.generator.utils.GenerationSettings;
import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.Utils;
import com.synezo.server.model.project.MEvent;
import com.synezo.server.model.project.MProject;
import com.synezo.server.model.server.MFileServer;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.teamwork.MTWBlockUnit;
import com.synezo.server.model.teamwork.MTWRevisionUpdate;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MUser;

import java.security.Key;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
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
 * The persistent class for the "prototype" database table.
 */
@Entity
@Table(name = "prototype")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MPrototype extends AbstractMPrototype {

    private static final long serialVersionUID = 4215301394566670518L;
    private static Logger log = LogManager.getLogger(MPrototype.class);
    /**
     * Shared by getVersionName and getIdFromVersionName, so changing it changes both the names
     * produced and the names accepted.
     */
    public static final String NAME_PREFIX = "prototype_";

    /**
     * Path fragments for the .vp archive layout; this class itself reads none of them.
     */
    public static final String VP_ZIP_ROOT = "prototype";
    public static final String VP_EXTENSION = ".vp";
    public static final String VP_COMMENTS_DIR = "comments/";
    public static final String VP_ATTACHMENTS_DIR = "comments/attachments/";
    public static final String VP_COMMENTS_EXTENSION = ".vpc";
    public static final String XML_COMMENTS_FILENAME = "annotations.xml";
    public static final String VP_IMAGE_DIR = "images/";
    public static final String VP_EXTERNAL_DIR = "external/";

    // placeholder: 16-byte AES key, to be set per deployment
    public static final byte[] keyBytes = new byte[16];
    // placeholder: 16-byte AES IV, to be set per deployment
    public static final byte[] ivBytes = new byte[16];
    // placeholder: 20-byte PBKDF2 salt, to be set per deployment
    private static final byte[] salt = new byte[20];

    /**
     * Users who opted out of this prototype, persisted through the prototypeunsubscriptions join
     * table.
     */
    private Set<MUser> usersUnsubscribed = new HashSet<>();

    private MAccount account;

    private MProject project;
    private Set<MEvent> events = new HashSet<MEvent>();
    private MReview reviewPublication;
    private MTest testPublication;
    /**
     * Inverse side of MComment.prototype, so adding a comment here alone does not set its foreign
     * key.
     */
    private List<MComment> comments = new ArrayList<MComment>();
    private GenerationSettings generationSettings;

    /**
     * Nullable; isPublicAccess reports null as false.
     */
    private Boolean publicAccess;

    private MFileServer fileserver;

    /**
     * Holds the Base64 text produced by encrypt, or null when the prototype is not protected.
     */
    private String password;
    private String link;

    private Boolean editable;


    public MPrototype() {
        super();
    }

    /**
     * Adds itself to the project's prototype set so both sides agree in memory; a null project
     * throws here.
     */
    public MPrototype(MProject project) {
        super();
        this.project = project;
        project.getPrototypes().add(this);
    }

    /**
     * Gets the associated project
     *
     * @return the associated project
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_fk")
    public MProject getProject() {
        return this.project;
    }

    /**
     * Sets the associated project
     *
     * @param project the project to set
     */
    public void setProject(MProject project) {
        this.project = project;
    }

    /**
     * Gets the associated events
     *
     * @return the associated events
     */
    @OneToMany(mappedBy = "prototype", fetch = FetchType.LAZY)
    @OptimisticLock(excluded = true)
    public Set<MEvent> getEvents() {
        return events;
    }

    /**
     * Sets the associated events
     *
     * @param events the events to set
     */
    public void setEvents(Set<MEvent> events) {
        this.events = events;
    }

    /**
     * @return the publication
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "review_id")
    public MReview getReviewPublication() {
        return reviewPublication;
    }

    /**
     * @param publication the publication to set
     */
    public void setReviewPublication(MReview publication) {
        this.reviewPublication = publication;
    }

    /**
     * @return the testPublication
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "test_id")
    public MTest getTestPublication() {
        return testPublication;
    }

    /**
     * @param testPublication the testPublication to set
     */
    public void setTestPublication(MTest testPublication) {
        this.testPublication = testPublication;
    }

    /**
     * Excluded from optimistic locking, so subscription changes do not bump the prototype's
     * version.
     */
    @ManyToMany(targetEntity = MUser.class, fetch = FetchType.LAZY)
    @JoinTable(
            name = "prototypeunsubscriptions",
            joinColumns = {
                    @JoinColumn(name = "prototype_id")
            },
            inverseJoinColumns = {
                    @JoinColumn(name = "user_id")
            }
    )
    @OptimisticLock(excluded = true)
    public Set<MUser> getUnsubscribedUsers() {
        return usersUnsubscribed;
    }

    public void setUnsubscribedUsers(Set<MUser> users) {
        usersUnsubscribed = users;
    }

    /**
     * A set ignores duplicates, so unsubscribing twice leaves one entry; the live set is returned.
     */
    @Transient
    public Set<MUser> unsubscribeUser(MUser user) {
        usersUnsubscribed.add(user);
        return usersUnsubscribed;
    }

    @Transient
    public Set<MUser> removeUnsubscription(MUser user) {
        usersUnsubscribed.remove(user);
        return usersUnsubscribed;
    }

    /**
     * @return the comments
     */
    @OneToMany(mappedBy = "prototype")
    @OptimisticLock(excluded = true)
    public List<MComment> getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(List<MComment> comments) {
        this.comments = comments;
    }

    /**
     * @return the account
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount() {
        return account;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(MAccount account) {
        this.account = account;
    }

    /**
     * For id 42 this gives "prototype_42"; an unsaved prototype with a null id gives
     * "prototype_null".
     */
    @Transient
    public String getVersionName() {
        return NAME_PREFIX + getId();
    }

    /**
     * Inverse of getVersionName: "prototype_42" gives 42, while "prototype_abc" or "draft_42"
     * gives null. A null argument throws, since startsWith is called on it.
     */
    @Transient
    public static Long getIdFromVersionName(String versionName) {
        if (!versionName.startsWith(NAME_PREFIX)) {
            return null;
        }
        try {
            return Long.parseLong(versionName.substring(NAME_PREFIX.length()));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    public void setFileserver(MFileServer fileserver) {
        this.fileserver = fileserver;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fileserver_fk")
    public MFileServer getFileserver() {
        return fileserver;
    }

    public void setGenerationSettings(GenerationSettings generationSettings) {
        this.generationSettings = generationSettings;
    }

    /**
     * Because the mapping sits on the getter, Hibernate reads this value when saving, so a null
     * field is written as SHARE.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "settings")
    public GenerationSettings getGenerationSettings() {
        if (generationSettings == null) {
            return GenerationSettings.SHARE;
        }
        return generationSettings;
    }

    /**
     * Dependents are removed before makeTransient so that no rows still reference the prototype
     * when it goes; the project link is dropped first and requires a non-null project.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
        // Start time for the duration logged at the end.
        long start = System.currentTimeMillis();
        this.getProject().getPrototypes().remove(this);
        if (reviewPublication != null) {
            reviewPublication.deletePersistent();
            reviewPublication = null;
        }
        if (testPublication != null) {
            testPublication.deletePersistent();
            testPublication = null;
        }
        // trashInfo and revisionUpdates are inherited fields; each is deleted and its reference
        // cleared.
        if (trashInfo != null) {
            trashInfo.deletePersistent();
            trashInfo = null;
        }
        if (revisionUpdates != null) {
            for (MTWRevisionUpdate update : revisionUpdates) {
                update.deletePersistent();
            }
            getRevisionUpdates().clear();
        }
        // The blocks are copied into a new list before the loop, so deleting them never iterates
        // the DAO's collection directly.
        List<MTWBlockUnit> blocks = new ArrayList<>();
        blocks.addAll(HibernateDAOFactory.getMTWBlockUnitDAO().getPrototypeBlocks(this));
        for (MTWBlockUnit twBlock : blocks) {
            twBlock.deletePersistent();
        }
        HibernateDAOFactory.getMPrototypeUserRoleDAO().deleteAllPrototypeRoles(this);
        HibernateDAOFactory.getMTWPrototypeLegacyDAO().deletePrototypeMap(this);
        if (comments.size() > 0) {
            log.info("deleting " + comments.size() + " comments");
        }
        for (MComment c : comments) {
            c.deletePersistent();
        }
        // Events are iterated from a copy, so the loop stays valid even if deleting an event
        // changes the events set.
        List<MEvent> toRemove = new ArrayList<>();
        toRemove.addAll(events);
        for (MEvent e : toRemove) {
            e.deletePersistent();
        }
        // Last step, once every record that refers to this prototype has been handled.
        HibernateDAOFactory.getMPrototypeDAO().makeTransient(this);
        log.info("Prototype deletion took: " + (System.currentTimeMillis() - start));
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Basic
    @Column(name = "password", length = 256)
    public String getPassword() {
        return password;
    }

    /**
     * A null, empty or whitespace-only value clears the password, which makes isPasswordProtected
     * false. Any other value is stored encrypted, and if encrypt returns null the prototype is
     * also left unprotected.
     */
    public void changePassword(String textclearPassword) {
        if (textclearPassword == null || textclearPassword.trim().isEmpty()) {
            this.setPassword(null);
            return;
        }
        this.setPassword(encrypt(textclearPassword));
    }

    /**
     * A null candidate is treated as "". The match works because key and IV are fixed, so equal
     * plaintexts give equal ciphertexts. With no stored password this is false, since encrypt("")
     * is not null.
     */
    public boolean checkPassword(String textclearPassword) {
        return encrypt(textclearPassword == null ? "" : textclearPassword).equals(this.getPassword());
    }

    /**
     * Bytes come from the platform default charset. PKCS5 padding fills up to the next 16-byte
     * block, so a 5-byte password gives 16 bytes of ciphertext and a 16-byte one gives 32. A null
     * argument fails inside the try and returns null.
     */
    public static String encrypt(String textclearPassword) {
        try {
            byte[] input = textclearPassword.getBytes();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encrypted = new byte[cipher.getOutputSize(input.length)];
            int enc_len = cipher.update(input, 0, input.length, encrypted, 0);
            // doFinal appends the padded final block after the bytes that update wrote; the whole
            // buffer is then encoded.
            enc_len += cipher.doFinal(encrypted, enc_len);
            return Utils.encode64(encrypted);
        } catch (Exception e) {
        }
        return null;
    }

    @Transient
    public boolean isPasswordProtected() {
        if (this.getPassword() == null || this.getPassword().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Derives from the stored ciphertext string, not from the clear password. A null value throws.
     * With no stored password the derivation returns null and the comparison is false.
     */
    public boolean checkPasswordSHA1Base64Encoded(String value) {
        return value.equals(getPasswordSHA1Base64Encoded(getPassword()));
    }

    /**
     * PBKDF2 with HMAC-SHA1, 5 iterations and a 160-bit result, so 20 key bytes are encoded. The
     * fixed salt makes equal inputs give equal outputs. Null input fails inside the try and
     * returns null.
     */
    @Transient
    public static String getPasswordSHA1Base64Encoded(String passwordParam) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            KeySpec keyspec = new PBEKeySpec(passwordParam.toCharArray(), salt, 5, 160);
            Key key = factory.generateSecret(keyspec);
            return Utils.encode64(key.getEncoded());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reverses encrypt. dec_len excludes the padding, so a 16-byte ciphertext of a 5-byte password
     * yields 5 bytes, decoded with the default charset. A null or malformed stored value returns
     * null.
     */
    @Transient
    public String getDecodedPassword() {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] encryptedBytes = Utils.decode64(getPassword());
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            byte[] decrypted = new byte[cipher.getOutputSize(encryptedBytes.length)];
            int dec_len = cipher.update(encryptedBytes, 0, encryptedBytes.length, decrypted, 0);
            dec_len += cipher.doFinal(decrypted, dec_len);
            return new String(decrypted, 0, dec_len);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Mapped with Hibernate's boolean type; a null field is reported as false.
     */
    @Basic
    @Type(type = "boolean")
    public Boolean isPublicAccess() {
        return publicAccess != null ? publicAccess : false;
    }

    public void setPublicAccess(Boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    @Basic
    @Type(type = "boolean")
    public Boolean isEditable() {
        return editable != null ? editable : false;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    @Basic
    @Column(name = "link", length = 256)
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Soft-deletes through the inherited delete, then persists a new trash record that keeps the
     * project's name and uuid. Both the project and its uuid must be non-null.
     */
    @Override
    @Transient
    public void markPrototypeArchived() {
        this.delete();
        this.trashInfo = new MTrashInfo();
        this.trashInfo.setTrashedDate(new Date());
        this.trashInfo.setProjectName(this.project.getName());
        this.trashInfo.setProjectUUID(this.project.getUuid().toString());
        HibernateDAOFactory.getMTrashInfoDAO().makePersistent(this.trashInfo);
    }
}
