package com.synezo.teamwork;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.server.web.action.util.beans.AccountBean;
import com.synezo.server.web.action.util.beans.AccountBeanList;
import com.synezo.server.web.action.util.beans.ProjectBean;
import com.synezo.server.web.action.util.beans.ProjectListBean;
import com.synezo.server.web.action.util.beans.PrototypeBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBean;
import com.synezo.server.web.action.util.beans.TWBlockUnitBeanList;
import com.synezo.server.web.action.util.beans.TWFileChangeBean;
import com.synezo.server.web.action.util.beans.TWFileChangeBeanList;
import com.synezo.server.web.action.util.beans.TWPrototypeBean;
import com.synezo.server.web.action.util.beans.TWPrototypeBeanList;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBean;
import com.synezo.server.web.action.util.beans.TWRevisionUpdateBeanList;
import com.synezo.server.web.action.util.beans.UserBaseBean;
import com.synezo.server.web.action.util.beans.UserBaseBeanList;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkGroup;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteBase;
import com.synezo.usernote.UsernoteError;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.ChildItem;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;
import com.synezo.usernote.model.Section;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Client for the teamwork server endpoints. Every public call catches Exception and reports
 * failure through an ErrorInfo instead of throwing. A null ErrorInfo means the server answered
 * 200. A status of -400 means the body is a marshalled MError. Any other status is turned into an
 * error by resultStatus.
 */
public class TeamworkService extends UsernoteBase
{
	private static TeamworkService instance;
	
	private TeamworkService()
	{		
	}
	
	private TeamworkService(final UsernoteClient client)
	{		
		super(client);
	}
	
	/** @return The shared TeamworkService instance, created on first use */
	public static TeamworkService initJaxb()
	{		
		// The lazily created instance has no client passed in. Calls that go through getClient
		// depend on init having supplied one.
		if (TeamworkService.instance == null)
			TeamworkService.instance = new TeamworkService();			
		return TeamworkService.instance;
	}
	
	/**
	 * Initialization for upper layers
	 */
	public static void init(final UsernoteClient client)
	{
		// Any existing instance first has its client replaced, so code still holding that object
		// uses the new client. The shared instance is then always swapped for a new one bound to
		// the same client.
		if (instance != null)
		{
			instance.setClient(client);
		}	
		instance = new TeamworkService(client);
	}

	
	/**
	 * Fetches the list of teamwork projects and prototypes from the server
	 * @return A pair with the list of teamwork projects and prototypes fetched from the server<br>
	 *         and the error info (if any)
	 */
	public Pair<ErrorInfo, List<Notebook>> fetchProjects(final Annotation account)
	{
		ErrorInfo error = null;
		List<Notebook> result = new ArrayList<Notebook>();
		
		try
		{
			// Preparing the url of the request
			String fetchProjectsUrl = UsernoteURLS.FETCH_PROJECTS_URL.getCompleteURL();
			// Without an account, no accountId parameter is sent and the server chooses which
			// projects to list.
			if (account != null)
				fetchProjectsUrl += "?accountId=" + account.getId();
			
			// Sending the request to the server
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchProjectsUrl);
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			// If everything went ok, then return the fetched data 
			if (status.equals(200))
			{
				ProjectListBean projectList = (ProjectListBean) unmarshal(response);
				Notebook notebook = null;
				Note teamworkNote = null;
				
				for (ProjectBean project : projectList.getProjects())
				{
					notebook = new Notebook(project.getId(), project.getName());
					// A project with no prototypes still becomes an empty notebook in the result.
					if (project.getPrototypes() != null)
					{
						for (PrototypeBean prototype : project.getPrototypes())
						{
							teamworkNote = new Note(prototype.getId(), prototype.getName(), notebook);
							notebook.addChild(teamworkNote);
						}
					}
					result.add(notebook); 
				}
				return new Pair<>(error, result);
			}
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
			}
			
			// Unlike most calls here, failures give an empty list rather than null, so callers can
			// iterate the result without a null check.
			return new Pair<>(error, new ArrayList<Notebook>());
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError(); 
			return new Pair<>(error, new ArrayList<Notebook>());	
		}
	}

	/**
	 * Default error is shown when an exception is thrown
	 * @return The default, undetermined error 
	 */
	@Override
	protected ErrorInfo defaultError()
	{
		// Every catch block in this service returns this error, whatever the exception was.
		return new ErrorInfo(UsernoteError.ERROR_SHARED_LIBRARIES_GENERIC.getErrorCode(), "Operation failed.");
	}

	/**
	 * Downloads a prototype comments (to be loaded) from the server
	 * @param note The teamwork prototype which contains the comments to be downloaded
	 * @return A pair with the file containing the comments and the error info (if any)
	 */
	public Pair<ErrorInfo, File> downloadComments(final Note note)
	{
		ErrorInfo error = null;
		
		try
		{
			// Marshalling the prototype reference to be sent to the server
			PrototypeBean prototypeBean = new PrototypeBean();
			prototypeBean.setId(note.getId());
			String xmlQuery = marshal(prototypeBean);
			
			// Requesting the comments from the server
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.FETCH_COMMENTS_URL.getCompleteURL(), xmlQuery, null);

			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			// If everything went ok then return the file
			if (status.equals(200))
			{
				// On 200 the response is the downloaded File. On -400 it is the error text, so the
				// cast depends on the status.
				File response = (File) urlResult.getResponse();
				return new Pair<>(error, response);
			}
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal((String) urlResult.getResponse());
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}
	
	/**
	 * Downloads a teamwork prototype (the file) from the server
	 * @param prototype The teamwork prototype
	 * @return A pair with the prototype file and the error info (if any)
	 */
	public Pair<ErrorInfo, File> downloadPrototype(final TeamworkItem prototype)
	{
		ErrorInfo error = null;
		
		try
		{
			// Marshalling the prototype reference to be sent to the server
			PrototypeBean prototypeBean = new PrototypeBean();
			prototypeBean.setId(prototype.getId());
			String xmlQuery = marshal(prototypeBean);
			
			// Requesting the prototype file from the server
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.FETCH_TWPROTOTYPE.getCompleteURL(), xmlQuery, null);

			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			// If everything went ok then return the file
			if (status.equals(200))
			{
				// On 200 the response is the downloaded File. On -400 it is the error text, so the
				// cast depends on the status.
				File response = (File) urlResult.getResponse();
				return new Pair<>(error, response);
			}
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal((String) urlResult.getResponse());
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Success result with no projects: a null error and an empty list the caller may fill.
	 */
	public Pair<ErrorInfo, List<TeamworkGroup>> emptyProjectList()
	{
		return new Pair<>(null, new ArrayList<TeamworkGroup>());
	}
	
	/**
	 * Queries the server to fetch the accounts for this user
	 * @return The user teamwork list of accounts
	 */
	public Pair<ErrorInfo, List<Annotation>> fetchAccounts()
	{
		ErrorInfo error = null;
		
		try
		{
			// Sending the request to fetch the accounts
			UsernoteResult urlResult = UsernoteClient.getInstance().sendGetRequest(UsernoteURLS.FETCH_ACCOUNTS.getCompleteURL());
			Integer status = urlResult.getStatus();
			Pair<ErrorInfo, List<Annotation>> result = new Pair<>(null, new ArrayList<Annotation>());
			
			// If everything went ok then create the account objects and return them
			if (status.equals(200))
			{
				AccountBeanList accounts = (AccountBeanList) unmarshal((String) urlResult.getResponse());
				List<Annotation> accountList = new ArrayList<>();
				for (AccountBean account : accounts)
				{
					// Building the owner of this account
					UserBean owner = account.getOwner();
					// Owner pages are built without a username. A null owner ends the call in the
					// default error.
					Page ownerPage = new Page(owner.getId(), owner.getEmail(), null, owner.getName(), owner.getSurname(), null);
					
					// Building the account model
					Annotation accountPage = new Annotation(account.getId(), ownerPage, account.getName());
					
					// Filling the extra data
					if (account.getType() != null)
						accountPage.setLabel(account.getType());
					accountList.add(accountPage);
				}
				return new Pair<>(error, accountList);
			}
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal((String) urlResult.getResponse());
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}
	
	/**
	 * Shares a prototype on the server for other users to edit it
	 * @param account The account
	 * @param group The group
	 * @param prototypeName The prototype name
	 * @param sharedPrototypeID The Id of the prototype in the client
	 * @param prototypeFile The prototype source
	 * @param version The version
	 * @return Either error information (if any) and the newly shared teamwork item
	 */
	public Pair<ErrorInfo, TeamworkItem> sharePrototype(final Annotation account, final TeamworkGroup group,
														final String prototypeName, final String sharedPrototypeID,
														final File prototypeFile, Version version)
	{
		ErrorInfo error = null;
		
		try
		{
			// Preparing the data of the prototype
			TWPrototypeBean prototype = new TWPrototypeBean();
			// The account id is sent as its decimal string.
			prototype.setAccountID(Long.toString(account.getId()));
			prototype.setName(prototypeName);
			prototype.setSharedPrototypeID(sharedPrototypeID);
			// Both the creation version and the last version are set to the version being shared,
			// and the returned item gets the same value for both.
			prototype.setJPVersion(version.toString());
			prototype.setLastJPVersion(version.toString());
			// Marshalling the prototype to be sent to the server
			String prototypeXml = marshal(prototype);
			
			// Sending the request to the server to share the prototype
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.SHARE.getCompleteURL(), prototypeXml, prototypeFile);
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			Object object = null;
			
			// Analyzing the response from the server. If everything went ok then return the newly shared prototype data. Else return an error 
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			else if (status.equals(200))
			{
				// Unmarshalling the response
				object = unmarshal(response);
				TWPrototypeBean prototypeRetBean = (TWPrototypeBean) object;
				
				// Filling the new prototype data
				UserBean prototypeCreator = prototypeRetBean.getCreator();
				Page creator = new Page(prototypeCreator.getId(), prototypeCreator.getEmail(), prototypeCreator.getUsername(), prototypeCreator.getName(), prototypeCreator.getSurname(), null);
				// Id, shared id, name and revision come from the server's reply. The group and
				// version are the ones passed in.
				TeamworkItem item = new TeamworkItem(prototypeRetBean.getId(), prototypeRetBean.getSharedPrototypeID(), prototypeRetBean.getName(), group, prototypeRetBean.getRevision(), creator, version, version);
				
				return new Pair<>(null, item);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Fetches a list of contacts for the given account
	 * @param account The account
	 * @return The list of contacts and the error info (if any)
	 */
	public Pair<ErrorInfo, List<Record>> fetchContacts(final Annotation account)
	{
		ErrorInfo error = null;

		try
		{
			// Sending the request to the server
			String fetchContactsUrl = UsernoteURLS.FETCH_CONTACTS.getCompleteURL() + "?accountId=" + account.getId();
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchContactsUrl);
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<Record>> result = new Pair<>(null, new ArrayList<Record>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				// Unmarshalling the response
				UserBaseBeanList contacts = (UserBaseBeanList) unmarshal(response);
				List<Record> records = new ArrayList<>();

				for (UserBaseBean user : contacts)
				{
					// Group entries become Sections; every other entry must be a UserBean and
					// becomes a Page.
					if (user.isGroup())
					{
						Section section = new Section(user.getId(), user.getName());
						records.add(section);
					}
					else
					{
						UserBean contact = (UserBean) user;
						Page page = new Page(contact.getId(), contact.getEmail(), contact.getUsername(),
								contact.getName(), contact.getSurname(), null);
						records.add(page);
					}
				}
				return new Pair<>(error, records);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}
	
	/**
	 * Fetches a list of publishers of the given account
	 * @param account The account
	 * @return The list of publishers and the error info (if any)
	 */
	public Pair<ErrorInfo, List<Record>> fetchPublishers(final Annotation account)
	{
		ErrorInfo error = null;

		try
		{
			// Sending the request to the server
			String fetchContactsUrl = UsernoteURLS.FETCH_PUBLISHERS_URL.getCompleteURL() + "?accountId=" + account.getId();
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchContactsUrl);
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<Record>> result = new Pair<>(null, new ArrayList<Record>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				// Unmarshalling the response
				UserBaseBeanList contacts = (UserBaseBeanList) unmarshal(response);
				List<Record> records = new ArrayList<>();

				for (UserBaseBean user : contacts)
				{
					// Unlike fetchContacts and fetchEditors, every entry is cast to UserBean. A
					// group entry here throws ClassCastException, which the catch block turns into
					// the default error.
					UserBean contact = (UserBean) user;
					Page page = new Page(contact.getId(), contact.getEmail(), contact.getUsername(), contact.getName(), contact.getSurname(), null);
					records.add(page);
				}
				return new Pair<>(error, records);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Fetches a list of teamwork prototypes of the current user
	 * @param ownOnly Whether to fetch only the prototypes owned by the current user
	 * @return The list of teamwork prototypes
	 */
	public Pair<ErrorInfo, List<TeamworkItem>> fetchPrototypes(final boolean ownOnly)
	{
		ErrorInfo error = null;
		
		try
		{
			// Sending the request to the server
			UsernoteResult urlResult = null;
			// The owned-only flag only chooses the endpoint; the response is parsed the same way
			// for both.
			if (ownOnly)
			{
				urlResult = this.getClient().sendGetRequest(UsernoteURLS.FETCH_OWN_TWPROTOTYPES.getCompleteURL());
			}
			else
			{
				urlResult = this.getClient().sendGetRequest(UsernoteURLS.FETCH_TWPROTOTYPES.getCompleteURL());
			}
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<TeamworkItem>> result = new Pair<>(null, new ArrayList<TeamworkItem>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				// Unmarshalling the response
				TWPrototypeBeanList twPrototypeBeanList = (TWPrototypeBeanList) unmarshal(response);
				List<TeamworkItem> prototypes = new ArrayList<>();
				
				for (TWPrototypeBean twPrototypeBean : twPrototypeBeanList)
				{					
					// Converting the prototype
					UserBean owner = twPrototypeBean.getTwProject().getAccount().getOwner();
					Page ownerPage = new Page(owner.getId(), owner.getEmail(), null, owner.getName(), owner.getSurname(), null);
					UserBean creator = twPrototypeBean.getCreator();
					Page creatorPage = new Page(creator.getId(), creator.getEmail(), null, creator.getName(), creator.getSurname(), null);
					
					Annotation account = new Annotation(twPrototypeBean.getTwProject().getAccount().getId(), ownerPage, twPrototypeBean.getTwProject().getAccount().getName());
					account.setLabel(twPrototypeBean.getTwProject().getAccount().getType());
					TeamworkGroup project = new TeamworkGroup(twPrototypeBean.getTwProject().getId(), twPrototypeBean.getTwProject().getName(), account);
					
					// Versions missing from the server, whether null or "", fall back to "5.0.0".
					// The last version is set to that fallback before the creation version is
					// parsed, so it does not follow a parsed creation version. For example,
					// JPVersion "6.1.0" with an empty lastJPVersion gives creation 6.1.0 and last
					// 5.0.0.
					Version prototypeCreationVersion = new Version("5.0.0");
					Version prototypeLastJPVersion = prototypeCreationVersion;
 					if (twPrototypeBean.getJPVersion() != null && !twPrototypeBean.getJPVersion().equals(""))
 					{
 						prototypeCreationVersion = Version.parseVersion(twPrototypeBean.getJPVersion());
 					}
 					if (twPrototypeBean.getLastJPVersion() != null && !twPrototypeBean.getLastJPVersion().equals(""))
 					{
 						prototypeLastJPVersion = Version.parseVersion(twPrototypeBean.getLastJPVersion());
 					}
 					
					TeamworkItem prototype = new TeamworkItem(twPrototypeBean.getId(),
							                                  twPrototypeBean.getSharedPrototypeID(),
							                                  twPrototypeBean.getName(), project,
							                                  twPrototypeBean.getRevision(), creatorPage,
							                                  prototypeCreationVersion, prototypeLastJPVersion);
					prototypes.add(prototype);
				}

				return new Pair<>(error, prototypes);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Fetches a list of editors of the given prototype
	 * @param account The account
	 * @param prototype The prototype
	 * @return The list of editors and the error info (if any)
	 */
	public Pair<ErrorInfo, List<Record>> fetchEditors(final Annotation account, final ChildItem prototype)
	{
		ErrorInfo error = null;
		
		try
		{
			// Sending the request to the server
			String fetchContactsUrl = UsernoteURLS.FETCH_EDITORS.getCompleteURL() + "?prototypeId=" + prototype.getId();
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchContactsUrl);
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<Record>> result = new Pair<>(null, new ArrayList<Record>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				// Unmarshalling the response
				UserBaseBeanList contacts = (UserBaseBeanList) unmarshal(response);
				List<Record> records = new ArrayList<>();

				for (UserBaseBean user : contacts)
				{
					// Group entries become Sections; every other entry must be a UserBean and
					// becomes a Page.
					if (user.isGroup())
					{
						Section section = new Section(user.getId(), user.getName());
						records.add(section);
					}
					else
					{
						UserBean contact = (UserBean) user;
						Page page = new Page(contact.getId(), contact.getEmail(), contact.getUsername(), contact.getName(), contact.getSurname(), null);
						records.add(page);
					}
				}
				return new Pair<>(error, records);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Invites all users in the list of email addresses to work for the given project
	 * @param prototype The prototype
	 * @param emailAddresses The records containing the user's data of the users to be invited for this project
	 * @return The list of users added as editors this project
	 */
	public Pair<ErrorInfo, List<Page>> inviteContacts(final TeamworkItem prototype, final List<Record> emailAddresses)
	{
		try
		{
			// Building the list of users addresses to send the email to
			UserBaseBeanList contacts = new UserBaseBeanList();
			for (Record emailAddress : emailAddresses)
			{
				// The record's subtitle is sent as the email and its description as the surname.
				// Records must be filled that way for the invitation to reach the right address.
				UserBean contactBean = new UserBean();
				contactBean.setId(emailAddress.getId());
				contactBean.setEmail(emailAddress.getSubtitle());
				contactBean.setName(emailAddress.getTitle());
				contactBean.setSurname(emailAddress.getDescription());
				contacts.add(contactBean);
			}
			
			// Marshalling the list of user addresses to send to the server
			String xmlQuery = marshal(contacts);
		
			// Sending the request to send the emails through the server
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.INVITE_URL.getCompleteURL() + "?prototypeId=" + prototype.getId(), xmlQuery, null);
			
			// Analyzing the response from the server. If everything went ok then return the list of admitted users
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			ErrorInfo error = null;
			List<Page> result = new ArrayList<>();
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				// Every outcome of this method returns a list, never null, even when an error is
				// reported.
				return new Pair<>(error, result);
			}
			else if (status.equals(200))
			{
				// An empty 200 body means no editors were added. Entries that are not UserBeans
				// are skipped, so the result only holds user pages.
				if (!response.equals(""))
				{
					Object objectList = unmarshal(response);
					if (objectList instanceof UserBaseBeanList)
					{
						UserBaseBeanList addedEditorsList = (UserBaseBeanList) objectList;
						if (addedEditorsList.size() > 0)
						{
							for (UserBaseBean userBase : addedEditorsList)
							{
								if (userBase instanceof UserBean)
								{
									UserBean user = (UserBean) userBase;
									Page addedEditor = new Page(user.getId(), user.getEmail(), user.getUsername(), user.getName(), user.getSurname(), null);
									result.add(addedEditor);
								}
							}
						}
					}
				}
				return new Pair<>(error, result);
			}
			else
			{
				return new Pair<>(resultStatus(urlResult), result);
			}
		}
		catch (Exception e)
		{
			return new Pair<>(defaultError(), new ArrayList<Page>());
		}
	}

	/**
	 * Unlocks a list of blocked units on the server
	 * @param unitsToUnblock The list of units blocked
	 * @param scenarioProject The project whose teamwork prototype holds the units
	 * @return The status after attempting to unlock the given objects
	 */
	public ErrorInfo unblockUnits(final List<UnitReference> unitsToUnblock, final ScenarioProjectModel scenarioProject)
	{
		try
		{
			// Marshalling the list of units to be sent to the server
			TWBlockUnitBeanList twBlockUnitBeanList = new TWBlockUnitBeanList();
			for (UnitReference blockedUnit : unitsToUnblock)
			{
				// Unblocking sends only the block id (the unit name). Path and type are not needed
				// to release a block.
				TWBlockUnitBean blockedUnitBean = new TWBlockUnitBean();
				blockedUnitBean.setBlockId(blockedUnit.getName());
				twBlockUnitBeanList.add(blockedUnitBean);
			}
			String xmlQuery = marshal(twBlockUnitBeanList);
			
			// Doing the request to the server to unlock blocked units
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.UNBLOCK_URL.getCompleteURL() + "?prototypeId=" + scenarioProject.getTeamworkManager().getTeamworkModel().getId(), xmlQuery, null);

			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				Object object = unmarshal(response);
				
				// If we know how to unmarshall the response, then get a specific error
				if (object instanceof TWBlockUnitBeanList)
				{
					TWBlockUnitBeanList twBlockUnitBeanRetList = (TWBlockUnitBeanList) object;
					String errorMsg = "";
					return new ErrorInfo(ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode(), errorMsg); 
				}
				else if (object instanceof MError)
				{
					return errorStatus((MError) object);
				}
				// Otherwise return a default error
				else
				{
					return defaultError();
				}
			}
			else if (status.equals(200))
			{
				// A null return means the units were released.
				return null;
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				return resultStatus(urlResult);
			}
		}
		catch (Exception e)
		{
			return defaultError();
		}
	}

	/**
	 * Blocks a list of units on the server
	 * @param unitsToBlock The list of units to block
	 * @param scenarioProject The project whose teamwork prototype holds the units
	 * @return Either error information (if any) and the list of units that couldn't be blocked on the server
	 */
	public Pair<ErrorInfo, List<UnitReference>> blockUnits(final List<UnitReference> unitsToBlock, final ScenarioProjectModel scenarioProject)
	{
		try
		{
			// Marshalling the list of units to be sent to the server
			TWBlockUnitBeanList twBlockUnitBeanList = new TWBlockUnitBeanList();
			for (UnitReference blockedUnit : unitsToBlock)
			{
				// Each unit is sent with its name as the block id, its path as the unit name and
				// its type name. The server echoes these back, and they are read back the same way
				// below.
				TWBlockUnitBean blockedUnitBean = new TWBlockUnitBean();
				blockedUnitBean.setBlockId(blockedUnit.getName());
				blockedUnitBean.setUnitName(blockedUnit.getPath());
				blockedUnitBean.setUnitType(blockedUnit.getType().toString());
				twBlockUnitBeanList.add(blockedUnitBean);
					
			}
			String xmlQuery = marshal(twBlockUnitBeanList);
			
			// Doing the request to the server to block the units
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.BLOCK_URL.getCompleteURL() + "?prototypeId=" + scenarioProject.getTeamworkManager().getTeamworkModel().getId(), xmlQuery, null);

			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			List<UnitReference> blockedUnits = new ArrayList<>();
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				Object object = unmarshal(response);
				
				// If we know how to unmarshal the response, then get a specific error
				if (object instanceof TWBlockUnitBeanList)
				{
					TWBlockUnitBeanList twBlockUnitBeanRetList = (TWBlockUnitBeanList) object;
					String errorMsg = "";
					for (TWBlockUnitBean blockedUnitBean : twBlockUnitBeanRetList)
					{
						// TeamworkUnitType.valueOf throws on a type name it does not know. That
						// exception is caught below, and the whole call then returns the default
						// error with an empty list.
						UnitReference blockedUnit = new UnitReference(blockedUnitBean.getBlockId(), blockedUnitBean.getUnitName(), TeamworkUnitType.valueOf(blockedUnitBean.getUnitType()));
						blockedUnit.setOwner(new Page(blockedUnitBean.getUser().getId(), blockedUnitBean.getUser().getEmail(), blockedUnitBean.getUser().getUsername(), blockedUnitBean.getUser().getName(), blockedUnitBean.getUser().getSurname(), null));
						blockedUnits.add(blockedUnit);
					}
					return new Pair<ErrorInfo, List<UnitReference>>(
							new ErrorInfo(ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode(),
									errorMsg), blockedUnits);
				}
				else
				{
					if (object instanceof MError)
					{
						MError serverError = (MError) object;
						return new Pair<ErrorInfo, List<UnitReference>>(errorStatus(serverError), blockedUnits);
					}
					// Otherwise return a default error
					else
					{
						return new Pair<ErrorInfo, List<UnitReference>>(defaultError(), blockedUnits);
					}
				}
			}
			else if (status.equals(200))
			{
				// On 200, the units in the returned list are passed back without an error. If the
				// server sends anything other than a non-empty TWBlockUnitBeanList, the result is
				// an empty list.
				Object object = unmarshal(response);
				if (object instanceof TWBlockUnitBeanList)
				{
					TWBlockUnitBeanList twBlockUnitBeanRetList = (TWBlockUnitBeanList) object;
					if (twBlockUnitBeanRetList.size() > 0)
					{
						for (TWBlockUnitBean blockedUnitBean : twBlockUnitBeanRetList)
						{
							blockedUnits.add(new UnitReference(blockedUnitBean.getBlockId(), blockedUnitBean.getUnitName(), TeamworkUnitType.valueOf(blockedUnitBean.getUnitType())));
						}
						return new Pair<ErrorInfo, List<UnitReference>>(null, blockedUnits);
					}
				}
				return new Pair<ErrorInfo, List<UnitReference>>(null, blockedUnits);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				return new Pair<>(resultStatus(urlResult), blockedUnits);
			}
		}
		catch (Exception e)
		{
			// Apart from this catch block, every branch returns the same blockedUnits list, so the
			// list is never null.
			return new Pair<>(defaultError(), new ArrayList<UnitReference>());
		}
	}
	
	/**
	 * Commits a revision and its file changes to the server
	 * @param revision The revision to commit
	 * @param prototypeFile The prototype/diff files to commit to the server
	 * @param version to be set at this revision
	 * @return A pair with the new revision ID and the error info (if any)
	 */
	public Pair<ErrorInfo, Integer> commitRevision(final Revision revision, final File prototypeFile,
												   final Version version)
	{
		ErrorInfo error = null;
		
		try
		{
			// Marshalling the revision to be send to the server
			TWRevisionUpdateBean twRevisionUpdateBean = new TWRevisionUpdateBean();
			twRevisionUpdateBean.setComments(revision.getComments());
			twRevisionUpdateBean.setCommitDate(revision.getCommitDate());
			twRevisionUpdateBean.setRevision(revision.getRevisionNumber());
			TWPrototypeBean twPrototypeBean = new TWPrototypeBean();
			// The revision's id is sent as the prototype id, so the server identifies the target
			// prototype by it.
			twPrototypeBean.setId(revision.getId());
			twRevisionUpdateBean.setJPVersion(version.toString());
			twRevisionUpdateBean.setTwPrototype(twPrototypeBean);
			TWFileChangeBeanList twFileChangeBeanList = new TWFileChangeBeanList();
			twRevisionUpdateBean.setFileChanges(twFileChangeBeanList);
			for (FileChange fileChange : revision.getFileChanges())
			{
				TWFileChangeBean twFileChangeBean = new TWFileChangeBean();
				twFileChangeBean.setType(fileChange.getChangeType());
				twFileChangeBean.setElementName(fileChange.getElementName());
				twFileChangeBean.setElementUUID(fileChange.getElementUUID());
				twFileChangeBean.setElementType(fileChange.getElementType().toString());
				// Changes to PROPERTIES units are flagged as not needing a block. All other change
				// types keep the bean's default for needsBlocking.
				if (fileChange.getElementType().equals(TeamworkUnitType.PROPERTIES))
				{
					twFileChangeBean.setNeedsBlocking(false);
				}
				twFileChangeBeanList.add(twFileChangeBean);
			}
			String twRevisionUpdateXml = marshal(twRevisionUpdateBean);
			
			// Sending the request to the server to push the changes on the given file
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.COMMIT_URL.getCompleteURL(), twRevisionUpdateXml, prototypeFile);
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			Object object = null;
			
			// Analyzing the response from the server. If everything went ok then return the new revision id
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			else if (status.equals(200))
			{
				// Unmarshalling the response
				object = unmarshal(response);
				TWPrototypeBean prototypeRetBean = (TWPrototypeBean) object;
				
				// Only the revision number from the returned prototype bean is passed back.
				return new Pair<>(null, prototypeRetBean.getRevision());
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Download all revisions of a teamwork prototype starting from a specific
	 * revision until a specific revision.
	 * @param prototype The prototype to download revisions from
	 * @param fromRevision The download will start from this revision
	 * @param toRevision The download will end at this revision. If null then it will not stop until the last revision is downloaded. 
	 * @return A pair with the downloaded revisions and their unzipped files, and the error info (if any)
	 */
	public Pair<ErrorInfo, List<Pair<Revision, File>>> downloadUpdates(final TeamworkItem prototype, final Integer fromRevision, final Integer toRevision,
	                                                                   final ScenarioProjectModel scenarioProject)
	{
		ErrorInfo error = null;
		
		try
		{
			// Preparing the server request info
			TWPrototypeBean twPrototypeBean = new TWPrototypeBean();
			twPrototypeBean.setId(prototype.getId());
			twPrototypeBean.setRevision(fromRevision);
			
			// Marshalling the prototype to be send to the server
			String twPrototypeXml = marshal(twPrototypeBean);
			
			UsernoteResult urlResult;
			// With no toRevision, no query parameter is added and the server returns every
			// revision after fromRevision.
			if (toRevision == null)
			{
				// Downloading the update from the server (the whole update)
				urlResult = this.getClient().sendPostRequest(UsernoteURLS.UPDATE_URL.getCompleteURL(), twPrototypeXml, null);
			}
			else
			{
				// Downloading the update from the server up to a given revision
				urlResult = this.getClient().sendPostRequest(UsernoteURLS.UPDATE_URL.getCompleteURL() + "?toRevision=" + toRevision, twPrototypeXml, null);
			}
			
			// Analyzing the response from the server. If everything went ok then return the updated prototype data. Else return an error 
			Integer status = urlResult.getStatus();
			if (status.equals(200))
			{
				// On 200 the response is a File (the zip). On -400 it is the error text, so the
				// cast depends on the status.
				File response = (File) urlResult.getResponse();
				
				// Unzip the response
				File updateDirectory = new File(GefUtilities.getAppDataDirectory() + File.separator + UUID.randomUUID());
				if (!updateDirectory.exists())
				{
					updateDirectory.mkdirs();
				}
				FileUtils.unZip(response.getAbsolutePath(), updateDirectory.getAbsolutePath());
				// The downloaded zip is removed once it has been extracted; only the extracted
				// files remain.
				response.delete();
				
				List<Pair<Revision, File>> revisions = new ArrayList<>();
				List<File> revisionFiles = new ArrayList<>();
				// listFiles is filtered through XmlFilenameFilter, so only the revision descriptor
				// files are read here. Their order from listFiles is unspecified, which is why the
				// list is sorted afterwards.
				for (File file : updateDirectory.listFiles(new XmlFilenameFilter(this)))
				{
					// Loading the revision info from the file
					TWRevisionUpdateBean revisionBean = (TWRevisionUpdateBean) unmarshal(FileUtils.readFile(file.getAbsolutePath()));
					Revision revision = new Revision(prototype.getId(), revisionBean);
					
					// Adding the revision to the list
					String revisionPrototypePath = file.getName().substring(0, file.getName().length() - 4);
					Pair<Revision, File> revisionPair = new Pair<Revision, File>(revision, new File(updateDirectory.getAbsolutePath() + "/" + revisionPrototypePath));
					revisions.add(revisionPair);
					
					revisionFiles.add(file);
				}
				
				
				// Getting revisions in the correct order
				Collections.sort(revisions, new PrototypeComparator(this));
				
				// Deleting the revision description files
				for (File file : revisionFiles)
				{
					file.delete();
				}
				
				return new Pair<>(error, revisions);
			}
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal((String) urlResult.getResponse());
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}
	
	/**
	 * Check what updates are outdated from a teamwork item and a revision number
	 * @param prototype The teamwork item without the updated revision info
	 * @param currentRevision The revision number to check outdates
	 * @return A list of revision updates
	 */
	public Pair<ErrorInfo, List<Revision>> checkUpdates(final TeamworkItem prototype, final int currentRevision,
															  final ScenarioProjectModel scenarioProject)
	{
		ErrorInfo error = null;
		
		try
		{
			// Preparing the server request info
			TWPrototypeBean twPrototypeBean = new TWPrototypeBean();
			twPrototypeBean.setId(prototype.getId());
			twPrototypeBean.setRevision(currentRevision);
			
			// Marshalling the prototype to be send to the server
			String twPrototypeXml = marshal(twPrototypeBean);
			
			
			// Checking the updates from the server
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.CHECK_UPDATE_URL.getCompleteURL(), twPrototypeXml, null);

			// Analyzing the response from the server. If everything went ok then return the updated prototype data. Else return an error 
			Integer status = urlResult.getStatus();
			if (status.equals(200))
			{
				// Loading the XML text to an object
				TWRevisionUpdateBeanList twRevisionUpdateBeanList = (TWRevisionUpdateBeanList) unmarshal((String) urlResult.getResponse());
				
				List<Revision> revisions = new ArrayList<>();
				for (TWRevisionUpdateBean twRevisionUpdateBean : twRevisionUpdateBeanList)
				{
					Revision revision = new Revision(prototype.getId(), twRevisionUpdateBean);
					revisions.add(revision);
				}
				return new Pair<>(error, revisions);
			}
			else if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal((String) urlResult.getResponse());
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Fetches the list of blocked units for a teamwork prototype from the server
	 * @param prototype The teamwork prototype to fetch blocks
	 * @return The list of blocked units for the given teamwork prototype
	 */
	public Pair<ErrorInfo, List<UnitReference>> fetchBlocks(final TeamworkItem prototype)
	{
		ErrorInfo error = null;
		
		try
		{
			// Sending the request to the server
			String fetchBlocks = UsernoteURLS.FETCH_BLOCKS_URL.getCompleteURL() + "?prototypeId=" + prototype.getId();
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchBlocks);
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<UnitReference>> result = new Pair<>(null, new ArrayList<UnitReference>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				// Unmarshalling the response
				TWBlockUnitBeanList blockList = (TWBlockUnitBeanList) unmarshal(response);
				List<UnitReference> units = new ArrayList<>();
				
				for (TWBlockUnitBean twBlockUnitBean : blockList)
				{
					// An unknown unit type name makes valueOf throw, and the whole fetch ends in
					// the default error instead of skipping that block.
					TeamworkUnitType unitType = TeamworkUnitType.valueOf(twBlockUnitBean.getUnitType());
					UnitReference unit = new UnitReference(twBlockUnitBean.getBlockId(), twBlockUnitBean.getUnitName(), unitType);
					// Every block must carry its user, because the owner page is built from it.
					unit.setOwner(new Page(twBlockUnitBean.getUser().getId(), twBlockUnitBean.getUser().getEmail(), twBlockUnitBean.getUser().getUsername(), twBlockUnitBean.getUser().getName(), twBlockUnitBean.getUser().getSurname(), null));
					units.add(unit);
				}
				
				return new Pair<>(error, units);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Fetches the list of revision updates for a teamwork prototype
	 * @param prototype The teamwork prototype to fetch revisions
	 * @return A list of revision updates from the given teamwork prototype
	 */
	public Pair<ErrorInfo, List<Revision>> fetchRevisions(final TeamworkItem prototype)
	{
		ErrorInfo error = null;
		
		try
		{
			String fetchRevisions = UsernoteURLS.FETCH_REVISIONS_URL.getCompleteURL() + "?prototypeId=" + prototype.getId();
			UsernoteResult urlResult = this.getClient().sendGetRequest(fetchRevisions);
			
			// Analyzing the response from the server
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			Pair<ErrorInfo, List<Revision>> result = new Pair<>(null, new ArrayList<Revision>());
			
			// The server returned an error code. Then fill the ErrorInfo with the reported error.
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				error = errorStatus(serverError);
				return new Pair<>(error, null);
			}
			// If everything went ok then fill the resulting list and return it
			else if (status.equals(200))
			{
				TWRevisionUpdateBeanList revisionList = (TWRevisionUpdateBeanList) unmarshal(response);
				List<Revision> revisions = new ArrayList<>();
				
				// Iterates the bean list's getTWRevisionUpdateBeans rather than the list itself;
				// revisions keep the server's order.
				for (TWRevisionUpdateBean revisionUpdateBean : revisionList.getTWRevisionUpdateBeans())
				{
					Revision revision = new Revision(prototype.getId(), revisionUpdateBean);
					revisions.add(revision);
				}
				
				return new Pair<>(error, revisions);
			}
			// The server returned an invalid error code. Then fill the ErrorInfo with a default error
			else
			{
				error = resultStatus(urlResult);
				return new Pair<>(error, null);
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return new Pair<>(error, null);	
		}
	}

	/**
	 * Deletes a prototype on the server
	 * @param prototype The prototype to be deleted
	 * @return Return null if there weren't any error
	 */
	public ErrorInfo deletePrototype(final TeamworkItem prototype)
	{
		ErrorInfo error = null;
		
		try
		{
			// The DELETE request carries an empty body; the prototype is named only by the query
			// parameter.
			UsernoteResult urlResult = this.getClient().sendDeleteRequest(UsernoteURLS.DELETE_PROTOTYPE.getCompleteURL() + "?prototypeId=" + prototype.getId(), "");
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			// Analyzing the response from the server. If everything went ok return null else return an error

			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				return errorStatus(serverError);
			}
			else if (status.equals(200))
			{
				return null;
			}
			// The server returned an invalid error code. Then return a default error
			else
			{
				error = resultStatus(urlResult);
				return error;
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return error;	
		}
	}
	
	/**
	 * Renames a prototype on the server
	 * @param prototypeToBeRenamed The prototype to be changed
	 * @return Return null if there weren't any error
	 */
	public ErrorInfo renamePrototype(final TeamworkItem prototypeToBeRenamed)
	{
		ErrorInfo error = null;
		
		try
		{
			// Preparing the server request info
			TWPrototypeBean twPrototypeBean = new TWPrototypeBean();
			twPrototypeBean.setId(prototypeToBeRenamed.getId());
			twPrototypeBean.setName(prototypeToBeRenamed.getName());
			// The item's position is sent as the revision number, alongside the new name.
			twPrototypeBean.setRevision(prototypeToBeRenamed.getPosition());
			
			// Marshalling the prototype to be send to the server
			String twPrototypeXml = marshal(twPrototypeBean);
			
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.RENAME_PROTOTYPE.getCompleteURL(), twPrototypeXml, null);
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			// Analyzing the response from the server. If everything went ok return null else return an error
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				return errorStatus(serverError);
			}
			else if (status.equals(200))
			{
				return null;
			}
			// The server returned an invalid error code. Then return a default error
			else
			{
				error = resultStatus(urlResult);
				return error;	
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return error;
		}
	}
	
	/**
	 * Changes the owner of a prototype on the server
	 * @param prototypeToChange The prototype to be changed
	 * @param newOwner The new owner of the prototype
	 * @return Return null if there weren't any error
	 */
	public ErrorInfo changeOwner(final TeamworkItem prototypeToChange, final Page newOwner)
	{
		ErrorInfo error = null;
		
		try
		{
			// Preparing the server request info
			UserBean owner = new UserBean();
			owner.setId(newOwner.getId());
			owner.setEmail(newOwner.getSubtitle());
			owner.setName(newOwner.getTitle());
			owner.setSurname(newOwner.getDescription());
			
			// Marshalling the new owner to be send to the server
			String twPrototypeXml = marshal(owner);
			
			// Only the owner bean goes in the body; the prototype is named by the query parameter.
			UsernoteResult urlResult = this.getClient().sendPostRequest(UsernoteURLS.CHANGE_OWNER_URL.getCompleteURL() + "?prototypeId=" + prototypeToChange.getId(), twPrototypeXml, null);
			Integer status = urlResult.getStatus();
			String response = (String) urlResult.getResponse();
			
			// Analyzing the response from the server. If everything went ok return null else return an error
			if (status.equals(-400))
			{
				MError serverError = (MError) unmarshal(response);
				return errorStatus(serverError);
			}
			else if (status.equals(200))
			{
				return null;
			}
			// The server returned an invalid error code. Then return a default error
			else
			{
				error = resultStatus(urlResult);
				return error;	
			}
		}
		// An exception occurred. Then return a default error
		catch (Exception e)
		{
			error = defaultError();
			return error;
		}
	}
}
