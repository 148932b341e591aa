/*
 * Holds the one session of the signed-in user: credentials, a remembered flag and the profile
 * page. Login is judged by the profile, and connection by a non-empty user name. initialize
 * replaces the shared instance and loads saved user info from the user directory, while
 * getInstance creates an empty session on first use. Property changes fired on the session reach
 * its own listeners and are forwarded to the current project.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.persistence.usernote.UserInfoIO;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.usernote.model.Page;
import com.sun.mail.util.BASE64DecoderStream;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;

public class UsernoteSession
	implements IPropertyChangeFirer
{
	/**
	 * Created lazily by getInstance and replaced by each initialize call.
	 */
	private static UsernoteSession instance;
	public static final String CONNECTION_STATE_EVENT = "p_connection_state_change";
	public static final String USER_INFO_FILE= "user_info.xml";
	public static final String USER_IMAGE_FILE= "user_image.png";
	
	private String password,username;
	private boolean remembered;
	private Page profile;
	
	private UsernoteSession()
	{}
	
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private UsernoteSession(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public static UsernoteSession getInstance()
	{
		if (instance == null)
		{
			instance = new UsernoteSession();			
		}

		return instance;
	}

	public static void initialize(String username, String password)
	{
		//Reset user info (if singleton was previously created in this session)
		if(instance!= null)
		{
			instance.setUsername(username);
			instance.setPassword(password);
		}
		
		instance = new UsernoteSession(username, password);
		//Load user info from disk
		try
		{
			// The file name is appended directly to getUserDirPath, so that path must end with a
			// separator. A missing file or any load error clears the user name, so isConnected
			// then returns false.
			String path= EVCPlugin.getUserDirPath()+USER_INFO_FILE;
			File f= new File(path);
			if(f.exists())
			{
				UserInfoIO.loadUserInfo(instance,new File(path));
			}
			else
			{
				instance.setUsername((String)null);
			}
		}
		catch (Exception e1)
		{
			instance.setUsername((String)null);
		}
	}


	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username= username;
	}
	
	public void setRemembered(boolean remember)
	{
		this.remembered= remember;
	}
	
	public boolean isRemembered()
	{
		return this.remembered;
	}

	
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password= password;
	}
	
	public Page getProfile()
	{
		return profile;
	}
	
	public void setProfile(Page profile)
	{
		this.profile = profile;
	}

	/**
	 * A user is logged in once the sign-in has stored the user's profile.
	 */
	public boolean isLoggedIn()
	{
		return profile != null;
	}

	/**
	 * Connected while the session holds the user name or access token that the connection stored.
	 */
	public boolean isConnected()
	{
		return username != null && !username.equals("");
	}
	
	/**
	 * Decodes the Base64 image and writes it to user_image.png in the user directory, replacing
	 * any earlier file; decoding and write errors are ignored without any message.
	 */
	public void saveUserImage(String image)
	{
		try
		{
			byte[] decoded= BASE64DecoderStream.decode(image.getBytes());
			FileOutputStream fos;
			
			String fileName= EVCPlugin.getUserDirPath()+USER_IMAGE_FILE;
			File f= new File(fileName);
			fos= new FileOutputStream(f);
			try
			{
				fos.write(decoded);
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// The empty name makes the listener receive every property.
		addListenerForProperty(listener, "");
	}
	
	/**
	 * A listener object that is already registered is not added again. A null or empty property
	 * name registers it for all properties, otherwise only for that name.
	 */
	public void addListenerForProperty(PropertyChangeListener listener,
			String propertyName)
	{
		boolean alreadyAdded = false;
		PropertyChangeListener[] listeners = propertyChangeSupport
				.getPropertyChangeListeners();
		for (int i = 0; i < listeners.length && alreadyAdded == false; i++)
		{
			if (listeners[i] == listener)
				alreadyAdded = true;
		}
		if (!alreadyAdded)
		{
			if ((propertyName != null) && (!propertyName.equals("")))
				propertyChangeSupport.addPropertyChangeListener(propertyName,
						listener);
			else
				propertyChangeSupport.addPropertyChangeListener(listener);
		}

	}
	
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// Local listeners are notified first, then the same change is fired on the current project
		// when one is open.
		propertyChangeSupport.firePropertyChange(propertyName,oldValue, newValue);
		if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()!= null)
			EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().firePropertyChange(propertyName,oldValue, newValue);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
