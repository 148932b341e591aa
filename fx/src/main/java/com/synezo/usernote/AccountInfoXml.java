/*
 * Saves and reads a small XML file of account details: a root element with a time attribute and an
 * optional accountInfo child holding the account ID and the count of active projects.
 * saveAccountInfo replaces the file under the application base path through writeAccountInfo.
 * loadAccountInfo pushes the time and the project count back into a TeamworkManager, and
 * readSocialType reads a social type from a userInfo element.
 */
package com.synezo.usernote;

import com.synezo.AppPaths;
import com.synezo.server.model.user.SocialType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class AccountInfoXml {
    public static void loadAccountInfo(TeamworkManager teamworkManager, File file) throws JDOMException, IOException {
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getAbsolutePath());
        Element rootElement = doc.getRootElement();

        if (rootElement == null) return;

        // The time is applied before the accountInfo checks, so a file without accountInfo or
        // activeProjects still updates the stored time.
        long global_time = rootElement.getAttribute("time").getLongValue();
        teamworkManager.setAccountInfoTime(global_time);

        Element account_info = rootElement.getChild("accountInfo");
        Integer activeProjects;
        if (account_info == null) return;
        if (account_info.getChildText("activeProjects") == null) return;
        // Integer.valueOf throws NumberFormatException on non-numeric text, which propagates and
        // leaves the used slots unchanged.
        activeProjects = Integer.valueOf(account_info.getChildText("activeProjects"));
        teamworkManager.getAccount().setUsedSlots(activeProjects);
    }

    public static SocialType readSocialType(File file) throws JDOMException, IOException {
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getAbsolutePath());
        Element rootElement = doc.getRootElement();

        Element userInfo = rootElement.getChild("userInfo");
        if (userInfo != null) {
            String socialTypeStr;
            socialTypeStr = userInfo.getChildText("socialType");
            if (socialTypeStr != null) {
                return SocialType.getSocialType(socialTypeStr);
            }
        }
        // Returns null when either userInfo or socialType is absent. writeAccountInfo here writes
        // no userInfo element, so a file it produced reads as null.
        return null;
    }

    public static boolean saveAccountInfo(TeamworkManager teamWork) {
        try {
            final String WRITEPATH = AppPaths.getBasePath()+"account_info.xml";

            File file = new File(WRITEPATH);
            // Any existing file is removed first, so the write starts from a new file.
            if (file.exists()) file.delete();

            writeAccountInfo(WRITEPATH, teamWork);
            return true;
        } catch (IOException e) {
            AppLoggers.prototyperLogger.error("Cannot account_info.xml");
            return false;
        }
    }

    private static void writeAccountInfo(final String WRITEPATH, TeamworkManager teamWork) throws IOException {
        Element root = new Element("account");
        // The time is stored as milliseconds since the epoch in text form, the same form
        // loadAccountInfo reads back with getLongValue.
        long currentTime = System.currentTimeMillis();
        root.setAttribute("time",Long.toString(currentTime));
        UsernoteAccount account = teamWork.getAccount();
        // Without an account, only the root and its time are written. For an account with ID 42
        // and 3 used slots, the child holds accountID 42 and activeProjects 3; loadAccountInfo
        // reads back only the 3.
        if (account != null) {
            Element accountInfo = new Element("accountInfo");
            Element accountID = new Element("accountID");
            Element activeProject = new Element("activeProjects");

            accountID.setText(Long.toString(account.getId()));
            accountInfo.addContent(accountID);
            activeProject.setText(Integer.toString(account.getUsedSlots()));
            accountInfo.addContent(activeProject);
            root.addContent(accountInfo);

        }
        Document doc = new Document(root);

        WriterFactory.getWriterFactory().getWriter().writeFile(WRITEPATH, doc);
    }
}
