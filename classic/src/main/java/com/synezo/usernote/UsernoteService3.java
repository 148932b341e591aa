/*
 * Wraps the UsernoteBase client calls that list the user's projects and download a prototype's
 * comments, each returning a Pair of an ErrorInfo and the data. A status of 200 carries the data,
 * and -400 carries a marshalled MError that errorStatus turns into ErrorInfo. Any other status
 * goes through resultStatus, and an exception yields defaultError. Callers get the shared instance
 * from getInstance or init and should check the ErrorInfo, which stays null on the 200 path.
 */
package com.synezo.usernote;

import com.synezo.server.model.MError;
import com.synezo.server.web.action.util.beans.ProjectBean;
import com.synezo.server.web.action.util.beans.ProjectListBean;
import com.synezo.server.web.action.util.beans.PrototypeBean;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UsernoteService3 extends UsernoteBase {

	private UsernoteService3()
	{
		super();
	}

	private UsernoteService3(UsernoteClient client)
	{
		super(client);
	}
	
	private static UsernoteService3 instance;
	
	/**
	 * Creates the shared instance with the default constructor on the first call and returns that
	 * same one afterwards until init replaces it.
	 */
	public static UsernoteService3 getInstance()
	{
		if (instance == null) {
			instance = new UsernoteService3();
		}
		return instance;
	}
	
	/**
	 * Whatever the current state, this leaves a new instance built on the given client as the
	 * shared one.
	 */
	public static void init(UsernoteClient client) {
		if (instance != null) {
			instance.setClient(client);
		}
        instance = new UsernoteService3(client);
    }
	
    /**
     * Fetches user projects
     * @return Pair containing possible ErrorInfo and the projects (empty on error)
     */
    public Pair<ErrorInfo, List<Notebook>> fetchProjects() {
    	ErrorInfo errorInfo = null;
        List<Notebook> projects = null;
        UsernoteResult result = null;
        // Every path sets projects, including an exception thrown while unmarshalling, so the
        // returned list is never null; it is empty on any error.
        try{
            result = this.getClient().sendGetRequest(UsernoteURLS.FETCH_PROJECTS_URL.getCompleteURL());
            //STRING OF BEAN ProjectListBean
            Integer status = result.getStatus();
            String statusBean = (String) result.getResponse();
            // status is an Integer, so it is compared with equals; a null status throws here and
            // falls through to defaultError.
            if(status.equals(200)){             
                ProjectListBean bean = (ProjectListBean)this.unmarshal(statusBean);
                projects = new ArrayList<Notebook>();
                for(ProjectBean project : bean.getProjects()){
                    Notebook notebook = new Notebook(project.getId(), project.getName());                        
                    // A project with no prototype list still yields an empty Notebook; each
                    // PrototypeBean becomes a Note with that notebook as its parent and is added
                    // as its child.
                    if(project.getPrototypes() != null){
                        for(PrototypeBean proto : project.getPrototypes()){
                        	Note note = new Note(proto.getId(), proto.getName(), notebook);
                            notebook.addChild(note);
                        }
                    }
                    projects.add(notebook);
                }                                
            } 
            else if(status.equals(-400)) //errorStatus
            {
                MError error = (MError)this.unmarshal(statusBean);
                errorInfo = this.errorStatus(error);               
                projects = new ArrayList<Notebook>();
            }
            else //other errors
            {
            	errorInfo = this.resultStatus(result);
            	projects = new ArrayList<Notebook>();
            }
        }
        catch(Exception e){                 
            errorInfo = this.defaultError();       
            projects = new ArrayList<Notebook>();
        }               
        return new Pair<ErrorInfo, List<Notebook>>(errorInfo, projects);
    }
    

    @Override
    protected ErrorInfo defaultError() {
        // This fallback is used whenever a request throws, and it carries the generic
        // shared-libraries error code.
        return new ErrorInfo(UsernoteError.ERROR_SHARED_LIBRARIES_GENERIC.getErrorCode(), "Operation failed.");
    }  
	
    
    /**
     * Fetches the comments for an usernote
     * @param note Usernote to fetch comments
     * @return Pair containing possible ErrorInfo and the comments zip file 
     */
    public Pair<ErrorInfo, File> fetchComments(Note note) {
    	ErrorInfo errorInfo = null;
        File comments = null;
        UsernoteResult result = null;
        
        try{
            // The request body is a marshalled PrototypeBean that carries only the note's id.
            PrototypeBean prototypeBean = new PrototypeBean();
            prototypeBean.setId(note.getId());
            String bean = this.marshal(prototypeBean);       
            result = this.getClient().sendPostRequest(UsernoteURLS.FETCH_COMMENTS_URL.getCompleteURL(), bean,null);
            Integer status = result.getStatus();
            
            if(status.equals(200)){
            	// On success the client response is already a File holding the comments zip; on
            	// every other outcome comments stays null.
            	comments = (File)result.getResponse();
            }
            else if(status.equals(-400)){
            	String statusBean = (String) result.getResponse();
            	MError error = (MError)this.unmarshal(statusBean);
                errorInfo = this.errorStatus(error);
            }
            else //other errors
            {
            	errorInfo = this.resultStatus(result);
            }
        }
        catch(Exception e){ 
            errorInfo = this.defaultError(); 
        }          
        return new Pair<ErrorInfo, File>(errorInfo, comments);
    }   
    
}
