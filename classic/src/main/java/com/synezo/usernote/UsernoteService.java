/*
 * Singleton Usernote service that sends profile updates and sign-ups to the server. Each request
 * copies fields of a Page into a server bean, marshals it to XML and posts it through the client.
 * It returns a pair of an ErrorInfo and the page: a null error with the page on status 200, or an
 * error with a null page otherwise.
 */
package com.synezo.usernote;

import com.synezo.server.model.MError;
import com.synezo.server.web.action.util.beans.SignUpBean;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.PrintablePage;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;

public class UsernoteService extends UsernoteBase{

	private static UsernoteService instance;

	private UsernoteService() {
		super();
	}
		
	private UsernoteService(UsernoteClient client) {
		super(client);
	}
	
	/**
	 * Creates the shared instance without a client on the first call and returns that same
	 * instance on later calls.
	 */
	public static UsernoteService initJaxb(){
		if (instance == null){
			instance = new UsernoteService();
		}
		
		return instance;
	} 
	

	public static void initialize(UsernoteClient client){
		// An existing instance also gets the new client before it is replaced, so code still
		// holding it sends through the same client.
		if (instance != null)
			instance.setClient(client);
		
		instance = new UsernoteService(client);
	}


    public Pair<ErrorInfo, Page> updateProfile(Long userId, Page p) {
	    ErrorInfo Error = null;
		try {
		    final UserBean user = new UserBean();
		    user.setId(userId);
		    user.setEmail(p.getSubtitle());
		    user.setName(p.getTitle());
			user.setSurname(p.getDescription());
			user.setImageBase64(p.getSummary());
			// The picture flag is true only when the summary holds a non-empty base64 image.
			if (p.getSummary() == null || p.getSummary().equals("")) {
	    		user.setHasPicture(false);
	    	}
	    	else {
	    		user.setHasPicture(true);
	    	}
		    final String userXml = this.marshal(user);
			    
		    UsernoteClient c = this.getClient();
			final UsernoteResult result = c.sendPostRequest(UsernoteURLS.MODIFY_PROFILE_URL.getCompleteURL(), userXml, null);

			Pair<ErrorInfo, Page> ret = null;	
			final Integer status = result.getStatus();
			final String xml = (String)result.getResponse();
			// Status -400 carries an MError body, which is unmarshalled and turned into ErrorInfo;
			// a null error bean becomes a connection error.
			if (status.equals(-400)) {
			    final MError error = this.unmarshal(xml);
			    Error = this.errorStatus(error);
			    ret = new Pair<ErrorInfo, Page>(Error, null);
			} else if (!status.equals(200)) {
			    Error = this.resultStatus(result);
			    ret = new Pair<ErrorInfo, Page>(Error, null);
			} else {
			    ret = new Pair<ErrorInfo, Page>(Error, p);
			}
			return ret;		
		} catch (Exception e) {
			Error = this.defaultError();
			p = null;
			return new Pair<ErrorInfo, Page>(Error, p);
		}
	}
	

	public Pair<ErrorInfo, Page> signUp(PrintablePage p) {
	    ErrorInfo Error = null;
		try {
		       	final SignUpBean userBean = new SignUpBean();
		       	// Fields map as follows: subtitle to email, title to name, description to surname,
		       	// header to company, and footer to both password fields; position goes to setD as
		       	// a string.
		       	userBean.setEmail(p.getSubtitle());
		    	userBean.setName(p.getTitle());
		    	userBean.setSurname(p.getDescription());
		    	userBean.setCompany(p.getHeader());
		    	userBean.setPassword(p.getFooter());
		    	userBean.setPasswordConfirm(p.getFooter());
		    	userBean.setD(String.valueOf(p.getPosition()));
		    	userBean.setTermsOfService(true);		
		    	userBean.setImageBase64(p.getSummary());
		    	if (p.getSummary() == null || p.getSummary().equals(""))
		    		userBean.setHasPicture(false);
		    	else
		    		userBean.setHasPicture(true);
		    final String userXml = this.marshal(userBean);
		    UsernoteClient c = this.getClient();
			final UsernoteResult result = c.sendPostRequest(UsernoteURLS.SIGN_UP.getCompleteURL(), userXml, null);

			Pair<ErrorInfo, Page> ret = null;	
			final Integer status = result.getStatus();
			final String xml = (String)result.getResponse();
			// Replies are handled the same way as in updateProfile, and on status 200 the given
			// PrintablePage is returned as the page.
			if (status.equals(-400)) {
			    final MError error = this.unmarshal(xml);
			    Error = this.errorStatus(error);
			    ret = new Pair<ErrorInfo, Page>(Error, null);
			} else if (!status.equals(200)) {
			    Error = this.resultStatus(result);
			    ret = new Pair<ErrorInfo, Page>(Error, null);
			} else {
			    ret = new Pair<ErrorInfo, Page>(Error, p);
			}
			return ret;
		} catch (Exception e) {
			Error = this.defaultError();
			p = null;
			return new Pair<ErrorInfo, Page>(Error, p);
		}
	}

    @Override
    protected ErrorInfo defaultError() {
        // Uses the generic shared-library error code, -12, with fixed English text instead of its
        // message key.
        return new ErrorInfo(UsernoteError.ERROR_SHARED_LIBRARIES_GENERIC.getErrorCode(), "Operation failed.");
    }
		
}
