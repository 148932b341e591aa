package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;
import com.synezo.server.web.action.util.ServletContextUtil;
import com.synezo.util.crypto.MD5encrypter;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.io.IOUtils;

/**
 * UserBean redeclares projects, versions, blocked, admin and editor as private fields that shadow
 * the base-class ones. The overriding accessors read and write only these copies, so values set
 * through a UserBean never reach the UserBaseBean fields. Unlike the base class, editor is written
 * to XML here.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD)
public class UserBean extends UserBaseBean implements Serializable {

	/** Serial UID */
	private static final long serialVersionUID = -741912048335531944L;

	/**
	 * Denotes if this bean is a group
	 */
	protected boolean group = false;

    /**
     * Username
     */
	@XmlElement private String username;

    /**
     * password
     */
	@XmlElement private String password;

	/**
	 * The confirmation and repeat passwords serve only as form input and are never written to XML.
	 */
	@XmlTransient private String passwordConfirm;

    @XmlTransient private String passwordRepeat;

    /**
     * User surname
     */
	@XmlElement private String surname;


    /**
     * User complete name (name + surname)
     */
	@XmlElement private String completeName;


    /**
     * A Boolean wrapper, so it is null after the default constructor. Unboxing isActive() to
     * boolean at that point throws.
     */
    @XmlElement private Boolean active;


    /**
     * email of this user
     */
	@XmlElement private String email;


    /**company where works this user*/
	@XmlElement private String company;

    /**country of this user*/
	@XmlTransient private String country;

    /**how you know us*/
	@XmlTransient private String howfind;


    /**phone of this user*/
	@XmlTransient private String phonenumber;


    @XmlTransient private Integer projects;

    @XmlTransient private Integer versions;

    @XmlTransient private Integer blocked;

    /**
     * Controls the me propertie
     */
	@XmlTransient private boolean me;

    /**
     * Denotes if this user is an admin or not
     */
	@XmlTransient private boolean admin;

    @XmlElement private boolean accountOwner;

	/**
	 * Under field access an unannotated field is still bound, so superuser is written to XML.
	 */
	private boolean superuser;


    /**
     * Denotes if this user is an editor or not
     */
	@XmlElement private boolean editor;

    /**
     * Denotes if the user is zombie
     */
    @XmlElement private boolean zombie;

    /**
     * JWT token
     */
	@XmlElement private String jwtToken;

    /**
     * User locale
     */
    @XmlTransient private Locale locale;

    /**
     * User timezone
     */
    @XmlTransient private TimeZone timeZone;

    /**
     * Images of user
     */
    @XmlElement private boolean hasPicture;

    @XmlTransient private boolean doNotUseGravatar;

    /**
    * Image data of the user in Base 64 format
    */
    @XmlElement private String imageBase64;

    /**
     * accountAvailableActivations
     */
	@XmlElement private Integer accountAvailableActivations;

    @XmlElement private String lastLoginDate;

    @XmlElement private String social;

    @XmlElement private static String serverVersion ="";


    public UserBean(){


    }

    private UserBean(
			long id,
			Date create,
			String username,
			String name,
			String surname,
			String email,
			String phonenumber) {

		// The id and creation date are stored in BaseBean.
		super(id, create);

		this.username    = username;
		this.name        = name;
		this.surname     = surname;
		this.email       = email;
		this.phonenumber = phonenumber;
        // For example, name "Ana" and surname "" give "Ana", since the trailing space is trimmed.
        this.completeName = (name + " " + surname).trim();
	}


	public UserBean(MUser user){

		this(
				user.getId(),
				user.getCreated(),
				user.getUsername(),
				user.getName(),
				user.getSurname(),
				user.getEmail(),
				user.getPhoneNumber()
		);

		this.locale       = user.getLocale();
        // Falls back to the server's default time zone when the user has none stored.
        this.timeZone     = user.getTimeZone() == null ? TimeZone.getDefault() : user.getTimeZone();
        this.company      = user.getCompany();
		this.active       = user.isActive();	
		this.superuser    = user.isSuperuser();
        this.hasPicture = user.getHasPicture();
        this.doNotUseGravatar = user.getDoNotUseGravatar();
        // Replaces the name-plus-surname value built by the delegated constructor, so this
        // constructor always ends with the entity's own complete name.
        this.completeName = user.getCompleteName();
	}





	 /**
	  * Loads the picture from /images/pictures/<id>.png under the servlet context and stores it as
	  * Base64. A missing file or any read error clears hasPicture. If the user has no picture,
	  * imageBase64 is left as it was. This method never sets hasPicture to true.
	  */
	 public void setUserImage(MUser user) {
	  if (!user.getHasPicture()) {
	   hasPicture = false;
	  } else {
	   String path = ServletContextUtil.getRealPath("/images/pictures/"+user.getId()+".png");
	   File f = new File(path);
	   if (f.exists()) {
	    FileInputStream fis = null;
	    try {
	     fis = new FileInputStream(f);
	     byte[] byteArray = IOUtils.toByteArray(fis);
	     // Base64 output is ASCII, so converting it with the default charset keeps it intact.
	     imageBase64 = new String(BASE64EncoderStream.encode(byteArray));
	     fis.close();
	    } catch (Exception e) {
	     IOUtils.closeQuietly(fis);
	     hasPicture = false;
	    }
	   } else {
	    hasPicture = false;
	   }
	  }

	 }


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * These overrides use this class's own fields, not the base-class ones.
	 */
	@Override
	public Integer getProjects() {
		return projects;
	}

	@Override
	public void setProjects(Integer projects) {
		this.projects = projects;
	}


	@Override
	public Integer getVersions() {
		return versions;
	}


	@Override
	public void setVersions(Integer versions) {
		this.versions = versions;
	}


	@Override
	public Integer getBlocked() {
		return blocked;
	}


	@Override
	public void setBlocked(Integer blocked) {
		this.blocked = blocked;
	}


	public String getSurname() {
		return surname;
	}


	public void setSurname(String surname) {
		this.surname = surname;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	@Override
	public boolean isEmpty() {
		// The bean counts as empty only when all four identity fields are null. name is inherited
		// from BaseBean.
		if(this.username == null && this.name == null && this.surname == null && this.email == null)
			return true;
		return false;
	}


	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public String getHowfind() {
		return howfind;
	}


	public void setHowfind(String howfind) {
		this.howfind = howfind;
	}


	public String getCompany() {
		return company;
	}


	public void setCompany(String company) {
		this.company = company;
	}


	public boolean getMe() {
		return me;
	}


	public void setMe(boolean me) {
		this.me = me;
	}


	/**
	 * Returns whether the user is an administrator or not
	 * @return {@code true} if the user is administrator, {@code false} otherwise
	 */
	@Override
	public boolean isAdmin() {
		return admin;
	}

	/**
	 * Changes whether the user is an administrator or not
	 * @param admin {@code true} if the user is administrator, {@code false} otherwise
	 */
	@Override
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public String getPasswordConfirm() {
		return passwordConfirm;
	}


	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}


	public String getPhonenumber() {
		return phonenumber;
	}


	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setAccountOwner(boolean accountOwner){
		this.accountOwner = accountOwner;
	}

	public boolean getAccountOwner(){
		return accountOwner;
	}

	public void setSuperuser(boolean superuser){
		this.superuser = superuser;
	}

	public boolean isSuperuser(){
		return superuser;
	}

	public void setLocale(String stringLocale){
        // The whole string becomes the language code, so pass a language such as "es" rather than
        // a tag that includes a country.
        this.locale = new Locale(stringLocale);
	}

	public Locale getLocale(){

		// Never returns null. English is the fallback when no locale is set.
		return locale == null ? new Locale("en"): locale;
	}

    public void setTimeZone(String stringTimeZone){
        // An unrecognised ID yields GMT rather than null.
        this.timeZone = TimeZone.getTimeZone(stringTimeZone);
    }

    public TimeZone getTimeZone(){
        return timeZone;
    }

	/**
	 * Determines is this user is active or not
	 * @param active true or false
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

    /**
     * Determines whether the user is active or not
     * @return {@code true} if the user is active, {@code false} otherwise
     */
    public Boolean isActive() {
        return active;
    }

    /**
     * Determines is this user is an editor or not
     * @param editor true or false
     */
    @Override
    public void setEditor(boolean editor) {
        this.editor = editor;
    }


    /**
     * Determines whether the user is an editor or not
     * @return {@code true} if the user is an editor, {@code false} otherwise
     */
    @Override
    public boolean isEditor() {
        return editor;
    }


    @Override
    public boolean isGroup() {
        // Unlike the base class, this reports the stored group flag.
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }


    /**
     * Changes the zombie state of the user
     * @param zombie new zombie state
     */
    public void setZombie(boolean zombie) {
        this.zombie = zombie;
    }


    public boolean isZombie() {
        return zombie;
    }

    /**
     * Changes the new "JSON Web Token" of this user
     * @param jwtToken new jwtToken this user
     */
	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}

	public String getJwtToken() {
		return jwtToken;
	}

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    public boolean isHasPicture() {
	 return hasPicture;
	}

	public void setHasPicture(boolean hasPicture) {
	 this.hasPicture = hasPicture;
	}
    
	public String getImageBase64() {
	 return imageBase64;
	}

	public void setImageBase64(String imageBase64) {
	 this.imageBase64 = imageBase64;
	}
	
    public String getEmailMD5() {
        // Returns null when there is no email.
        if (this.getEmail() !=null) {
            MD5encrypter md5 = MD5encrypter.getInstance();
            byte[] passMD5 = md5.encrypt(this.getEmail());
            // Signum 1 makes the digest a non-negative number, so the hex string never has a minus
            // sign.
            return String.format("%032x", new BigInteger(1,passMD5)) ;
        }
        return null;
    }

    public boolean isDoNotUseGravatar() {
	    return doNotUseGravatar;
    }

    public void setDoNotUseGravatar(boolean doNotUseGravatar) {
	    this.doNotUseGravatar = doNotUseGravatar;
    }

    public Integer getAccountAvailableActivations() {
        return accountAvailableActivations;
    }

    public void setAccountAvailableActivations(Integer activations) {
        this.accountAvailableActivations = activations;
    }

    public String getLastLoginDate(){
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate){
        this.lastLoginDate = lastLoginDate;
    }

    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {

        this.social = social;

    }

    public String getPasswordRepeat() {
        return passwordRepeat;
    }

    public void setPasswordRepeat(String passwordRepeat) {
        this.passwordRepeat = passwordRepeat;
    }

    /**
     * Users sort by complete name, ignoring case. Any other bean type falls back to BaseBean
     * ordering.
     */
    @Override
    public int compareTo(BaseBean o) {

        if (o instanceof UserBean) {

            return this.completeName.compareToIgnoreCase( ((UserBean) o).getCompleteName() );

        }

        return super.compareTo(o);
    }
}
