/*
 * Command-line entry that reads user, account and installation details from two XML files in the
 * directory named by the first argument. From these and the host it derives host and computer
 * identifiers, then sends everything in a GET request to the account's license deactivation
 * address.
 */
package com.synezo.evc.gui.main;

import com.synezo.protection.ProductKeyFormatter;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;

import org.jdom2.Element;

public class DeactivateLicense {
    public static void main(String[] args) {
        try {
            Element rootElement = LoaderFactory.getLoaderFactory().getLoader()
                    .loadFile(args[0] + File.separator + "user_info.xml").getRootElement();
            String userId = rootElement.getChild("userInfo").getChildText("userID");
            Element accountInfo = rootElement.getChild("accountInfo");
            String accountId = accountInfo.getChildText("accountID");
            String accountUrl = accountInfo.getChildText("url");
            String installation = LoaderFactory.getLoaderFactory().getLoader()
                    .loadFile(args[0] + File.separator + "installation.xml").getRootElement().getChildText("installation");
            String hostName = ProductKeyFormatter.getHostName2();
            String cpus = "" + Runtime.getRuntime().availableProcessors();
            // Each identifier is the decimal String.hashCode of a value joined to the processor
            // count; for example, installation "abc" on 8 processors hashes the string "abc_8".
            String hostNameCpus = "" + (hostName + "_" + cpus).hashCode();
            String computerId = "" + (installation + "_" + cpus).hashCode();
            // The action path is appended to the URL read from the account info, so the request
            // goes to whichever server that file names.
            UsernoteClient.getInstance().sendGetRequest(accountUrl + UsernoteURLS.DEACTIVATE_LICENSE_URL.getAction()
                    + "?accountId=" + accountId + "&userId=" + userId + "&hostNameCpus=" + hostNameCpus
                    + "&computerID=" + computerId);
        } catch (Exception e) {}
    }
}
