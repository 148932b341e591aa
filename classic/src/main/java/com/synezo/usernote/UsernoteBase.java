/*
 * Base for Usernote service classes. It holds the UsernoteClient, sets up the JAXB helper for the
 * server model package at construction, and turns server errors and results into ErrorInfo.
 * Subclasses marshal request beans to XML, send them through the client and unmarshal the replies,
 * and each supplies its own defaultError for failures.
 */
package com.synezo.usernote;

import com.synezo.server.model.MError;
import com.synezo.server.util.ObjectFactory;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.JAXB.JAXBJimHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class UsernoteBase {
	
	
	// Fields
	protected UsernoteClient client = null;
	
	// Constructor
	protected UsernoteBase(){
		initJaxb();
	}
	
	private void initJaxb() {
		final String pkg = "com.synezo.server.util";
		final ClassLoader cl = ObjectFactory.class.getClassLoader();
		JAXBJimHelper.init(pkg, cl);

	}

	protected UsernoteBase(UsernoteClient client){
		super();
		this.client = client;
		initJaxb();
	}	
	
	protected void setClient(UsernoteClient client){
		this.client = client;
	}

	protected ErrorInfo errorStatus(MError errorBean) {
		if (errorBean != null) {
			return new ErrorInfo(errorBean.getErrorCode(), errorBean.getDescription());
		}
		// A missing error bean is reported as a connection error, using that entry's code and
		// message key.
		return new ErrorInfo(UsernoteError.ERROR_CONNECTION.getErrorCode(), UsernoteError.ERROR_CONNECTION.getErrorString());
	}
	
	protected ErrorInfo resultStatus(UsernoteResult result) {
		return new ErrorInfo(result.getStatus(), result.getMessage());
	}

	protected abstract ErrorInfo defaultError();
	
	protected String readFile(String path) throws IOException 
	{	  //  Read file content
				  File file = new File(path);
				  // The buffer is sized from the file length cast to int, and the bytes are
				  // decoded with the platform default charset.
				  byte[] buffer = new byte[(int) file.length()];
				  FileInputStream f = new FileInputStream(path);
				  f.read(buffer);
				  f.close();
				  
				  return new String(buffer);
	}
	
	protected UsernoteClient getClient() {
		return client;
	}
	
	protected String marshal(Object message) {
		return JAXBJimHelper.marshal(message);
	}

	@SuppressWarnings("unchecked")
	protected <T> T unmarshal(String message) {
		return (T) JAXBJimHelper.unmarshal(message);
	}

}
