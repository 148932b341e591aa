/*
 * Holds the signed-in user's credentials, SAML token, display name, sign-in flag and account id in
 * one process-wide instance, and relays property-change events to registered listeners.
 * loadSession fills that instance from stored preferences, decrypting the stored password with
 * BlowFish, then reads the user info XML from the application base path through
 * SocialUserInfoReader. getUser resolves the current user through TeamworkManager from the account
 * id given to setAccountId. The image helpers write base64 payloads as PNG files under the base
 * path, and clearLocalFiles deletes files named after the user info and user image constants.
 */
package com.synezo.usernote;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.BlowFish;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.BeanSupport;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;

public class UserSession {
    /**
     * Created lazily by getInstance or by loadSession, with no synchronization around the null
     * check.
     */
    private static UserSession instance;

    /**
     * Event names; fireEvent passes whatever property name it gets to both the session listeners
     * and the current project unchanged.
     */
    public final static String CONNECTION_STATE_CHANGE_EVENT = "p_connection_state_change";
    public static final String SIGN_OUT_EVENT = "p_sign_out";

    public static final String USER_INFO_FILE_NAME = "user_info.xml";
    public static final String USER_IMAGE_FILE_NAME = "user_image.png";
    public static final String BRANDING_IMAGE_FILE_NAME = "branding_image.png";

    private String username;
    private String password;
    private String samlToken;
    private String displayName;
    private boolean signedIn;
    private Long accountId;

    /**
     * Registry that addListener and addNamedListener fill and fireEvent notifies; it is
     * constructed with this session.
     */
    protected BeanSupport listeners = new BeanSupport(this);

    private UserSession() {
        // empty
    }

    /**
     * Used by loadSession when no instance exists yet, so the first load creates the session
     * already holding the stored values.
     */
    private UserSession(String aUsername, String aPassword, String aSamlToken) {
        this.username = aUsername;
        this.password = aPassword;
        this.samlToken = aSamlToken;
    }

    /**
     * Returns the same object on every call; a session created here has null fields until
     * loadSession or the setters fill them.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Each preference is read twice, once for the null test and once for the value, and a missing
     * preference leaves the empty string in place. Both locals start non-null and are only given
     * non-null values, so the decrypt step always runs, including on an empty password.
     */
    public static void loadSession() {
        String userNameNew = "";
        String passNew = "";
        String samlTokenNew = "";
        if (Preferences2.get(String.class, PreferenceKeyType.USERNAME)!= null) {
                userNameNew = Preferences2.get(String.class, PreferenceKeyType.USERNAME);
        }
        if (Preferences2.get(String.class, PreferenceKeyType.PASSWORD) != null) {
                passNew = Preferences2.get(String.class, PreferenceKeyType.PASSWORD);
        }
        if (Preferences2.get(String.class, PreferenceKeyType.SAML_TOKEN) != null) {
                samlTokenNew = Preferences2.get(String.class, PreferenceKeyType.SAML_TOKEN);
        }
        if (userNameNew != null && passNew != null) {
            // The password preference holds the encrypted form; it is decrypted with the key from
            // BlowFish.getBlowK before it reaches the session.
            BlowFish cypher = new BlowFish(BlowFish.getBlowK());
            passNew = cypher.decrypt(passNew);
        }

        // Updating the existing object keeps references obtained earlier from getInstance in step
        // with the reloaded values.
        if (instance != null) {
            instance.setUsername(userNameNew);
            instance.setPassword(passNew);
            instance.setSamlToken(samlTokenNew);
        } else {
            instance = new UserSession(userNameNew, passNew, samlTokenNew);
        }

        try {
            // The info file sits directly in the application base path, joined with the platform
            // separator.
            String filePath = AppPaths.getBasePath() + File.separator + instance.USER_INFO_FILE_NAME;
            File fUserInfo = new File(filePath);
            if (fUserInfo.exists()) {
                SocialUserInfoReader.read(instance, new File(filePath));
            } else {
                // Without the info file the session ends up with a null username even when a
                // preference supplied one.
                instance.setUsername((String) null);
            }
        } catch (Exception ex) {
            // Any exception while building the path or reading the file also clears the username,
            // so a failed load leaves no user name behind.
            instance.setUsername((String) null);
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String aUsername) {
        this.username = aUsername;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Looks the user up again on every call, using whatever account id was last set.
     */
    public UsernoteUser getUser() {
        return TeamworkManager.getInstance().getUser(accountId);
    }

    public void setAccountId(Long aAccountId) {
        this.accountId = aAccountId;
    }

    /**
     * Writes the decoded image to user_image.png in the base path; an IOException is swallowed, so
     * the caller gets no sign of failure.
     */
    public void saveUserImage(String base64Image) {
        try {
            ImageUtils.decodeBase64ToFile(base64Image, AppPaths.getBasePath() + File.separator + USER_IMAGE_FILE_NAME);
        } catch (IOException ex) {
            // empty
        }
    }

    /**
     * Same as saveUserImage but targets branding_image.png.
     */
    public void saveBrandingImage(String base64Image) {
        try {
            ImageUtils.decodeBase64ToFile(base64Image, AppPaths.getBasePath() + File.separator + BRANDING_IMAGE_FILE_NAME);
        } catch (IOException ex) {
            // empty
        }
    }

    public void addListener(PropertyChangeListener listener) {
        addNamedListener(listener, "");
    }

    /**
     * Checks by identity against every listener the registry returns, named or not, so a second
     * call with the same object does nothing. Example: registering listener A unnamed and then as
     * "x" leaves only the unnamed registration. A null or empty name registers the listener
     * without a name.
     */
    public void addNamedListener(PropertyChangeListener listener, String name) {
        int l = 0;
        PropertyChangeListener[] listeners2 = this.listeners.getListeners();

        for(int i = 0; i < listeners2.length && l == 0; ++i) {
            if (listeners2[i] == listener) {
                l = 1;
            }
        }

        if (l == 0) {
            if (name != null && !name.equals("")) {
                this.listeners.addListener(name, listener);
            } else {
                this.listeners.addListener(listener);
            }
        }
    }

    /**
     * Notifies the session's own listeners first, then re-fires the same change on the current
     * project when one is open, so project listeners also receive session events.
     */
    public void fireEvent(String prop, Object o, Object n) {
        this.listeners.fireChange(prop, o, n, null);
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().firePropertyChange(prop, o, n);
        }
    }

    public void removeListener(PropertyChangeListener listener) {
        this.listeners.removeListener(listener);
    }

    /**
     * Each delete has its own try, so a failure while resolving the first path does not skip the
     * second; the result of delete is ignored.
     */
    public static void clearLocalFiles() {
        String fileName;
        try {
            fileName = AppPaths.getBasePath() + UserSession.USER_INFO_FILE_NAME;
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            // do nothing
        }
        try {
            fileName = AppPaths.getBasePath() + UserSession.USER_IMAGE_FILE_NAME;
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    public String getSamlToken() {
        return samlToken;
    }

    public void setSamlToken(String samlToken) {
        this.samlToken = samlToken;
    }

    /**
     * Sets the display name.
     *
     * @param displayName The display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets the display name.
     *
     * @return The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

}
