/*
 * Base for usernote client helpers. It sets up the XML binding helper on construction, holds the
 * UsernoteClient, converts server errors and results into UsernoteStatus, and marshals objects to
 * and from XML text.
 */
package com.synezo.usernote;

import com.synezo.server.model.MError;
import com.synezo.server.util.desktopJAXBFactory.ObjectFactory;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.JAXB.JAXBJimHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class UsernoteClientBase {
    protected UsernoteClient client;

    /**
     * Both constructors set up the binding helper with the desktop factory package and its class
     * loader. With this constructor, client stays null until setClient is called.
     */
    protected UsernoteClientBase() {
        initJaxb();
    }

    private void initJaxb(){
        JAXBJimHelper.init("com.synezo.server.util.desktopJAXBFactory", ObjectFactory.class.getClassLoader());
    }

    protected UsernoteClientBase(UsernoteClient client) {
        this.client = client;
        initJaxb();
    }

    protected void setClient(UsernoteClient client) {
        this.client = client;
    }

    protected UsernoteStatus errorToStatus(MError error) {
        if (error != null) {
            return new UsernoteStatus(error.getErrorCode(), error.getDescription());
        } else {
            // A missing error becomes code -1 from UNKNOWN_STATUS with an empty message.
            return new UsernoteStatus(UsernoteStatus.UNKNOWN_STATUS.getCode(), "");
        }
    }

    protected UsernoteStatus resultToStatus(UsernoteResult result) {
        return new UsernoteStatus(result.getStatus(), result.getMessage());
    }

    protected abstract UsernoteStatus createStatus();

    protected String readFileText(String filepath) throws IOException {
        File file = new File(filepath);
        // The buffer is sized to the file length, and the bytes are decoded with the platform
        // default charset.
        byte[] fileBytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(filepath);
        in.read(fileBytes);
        in.close();
        return new String(fileBytes);
    }

    public UsernoteClient getClient() {
        return this.client;
    }

    protected String marshalToXml(Object object) {
        return JAXBJimHelper.marshal(object);
    }

    protected <T> T unmarshalFromXml(String xmlString) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the result.
        return (T) JAXBJimHelper.unmarshal(xmlString);
    }
}
