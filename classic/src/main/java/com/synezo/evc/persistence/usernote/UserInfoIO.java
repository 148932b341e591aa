package com.synezo.evc.persistence.usernote;

import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * I/O for serialization and deserialization
 * of the involved user information in EVC
 */
public class UserInfoIO {

	/**
	 * Loads user information from (path) into the passed 
	 * usernote session (this method is used to recover 
	 * user information at startup)
	 * 
	 * @param session
	 * @param path
	 */
	public static void loadUserInfo(UsernoteSession session, File path) 
		throws JDOMException, IOException {
		
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		
		Document doc = loader.loadFile(path.getAbsolutePath());
		Element root = doc.getRootElement();
		
		//extract user name
		String username = root.getChildText("username");
		
		//extract userID
		String userIdStr = root.getChildText("userID");
		// userID must be a decimal number. A missing or non-numeric value throws
		// NumberFormatException.
		Long userId = new Long(userIdStr);
		
		//extract name
		String name = root.getChildText("name");
		
		//extract surname
		String surname = root.getChildText("surname");
		
		//extract super user flag
		boolean superUser = Boolean.parseBoolean(root.getChildText("super"));
		
		//extract hasImage flag
		boolean hasImage = Boolean.parseBoolean(root.getChildText("hasImage"));

		session.setUsername(username);
		// The username is passed as both the second and the third constructor argument.
		Page profile = new Page(userId, username, username, name, surname, null);
		profile.setDirty(hasImage);
		// The "super" flag round-trips through the profile's locked flag. saveUserInfo writes
		// isLocked into "super".
		profile.setLocked(superUser);
		session.setProfile(profile);
		
		// do not remember the current session
		session.setRemembered(false);
		
	}
	
	/**
	 * Saves user information from (<code>session</code>) in
	 * (<code>usernotePath</code>)
	 * 
	 * @param usernotePath 
	 * @param session
	 * @throws IOException 
	 */
	public static void saveUserInfo(String usernotePath, UsernoteSession session) throws IOException {
		// Child order does not matter, because loadUserInfo reads each value by tag name. The
		// session's profile must be set. Its description is stored under "surname".
		Element userInfoElement = new Element("userInfo");
		
		Element usernameElement = new Element("username");
		Element userIdElement = new Element("userID");
		Element nameElement = new Element("name");
		Element surnameElement = new Element("surname");
		Element superElement = new Element("super");
		Element hasImageElement = new Element("hasImage");
		
		usernameElement.setText(session.getUsername());
		userIdElement.setText(Long.toString(session.getProfile().getId()));
		nameElement.setText(session.getProfile().getTitle());
		surnameElement.setText(session.getProfile().getDescription());
		superElement.setText(Boolean.toString(session.getProfile().isLocked()));
		hasImageElement.setText(Boolean.toString(session.getProfile().isDirty()));
		
		userInfoElement.addContent(userIdElement);
		userInfoElement.addContent(usernameElement);
		userInfoElement.addContent(nameElement);
		userInfoElement.addContent(surnameElement);
		userInfoElement.addContent(superElement);
		userInfoElement.addContent(hasImageElement);

		Document doc = new Document(userInfoElement);
		
		// Write the file
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
		writer.writeFile(usernotePath, doc);
	}
	
	
	
}
