package com.synezo.usernote;

import com.synezo.server.model.user.SocialType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;

import org.jdom2.Element;

/**
 * Reads the signed-in user from a licence's user_info.xml: the userInfo element's userID, email
 * and social (the social network the user signed in with).
 */
public class SocialUserInfoReader {

    private SocialUserInfoReader() {
    }

    /** Makes the file's user the session's user; the e-mail becomes the session's user name. */
    public static void read(UserSession session, File file) throws Exception {
        Element userInfo = loadUserInfo(file);
        Long id = Long.valueOf(userInfo.getChildText("userID").trim());
        UsernoteUser user = new UsernoteUser(id);
        String email = userInfo.getChildText("email");
        if (email != null) {
            user.setEmail(email);
            session.setUsername(email);
        }
        user.setSocialType(socialType(userInfo));
        TeamworkManager.getInstance().addUser(user);
        session.setAccountId(id);
    }

    public static void readUserInfo(UserSession session, File file) throws Exception {
        read(session, file);
    }

    /** The social network of the file's user, null for a user who signs in with a password. */
    public static SocialType readSocialType(File file) throws Exception {
        return socialType(loadUserInfo(file));
    }

    private static Element loadUserInfo(File file) throws Exception {
        return LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getAbsolutePath()).getRootElement()
                .getChild("userInfo");
    }

    private static SocialType socialType(Element userInfo) {
        String social = userInfo.getChildText("social");
        return social == null || social.isEmpty() ? null : SocialType.getSocialType(social);
    }
}
