/*
 * Writes a teamwork prototype to two XML files and reads it back. The info file holds the name,
 * code, revision, versions, account and owner, and the blocks file holds one entry per unit
 * reference. Save and load go through the TeamworkManager, which supplies both paths and the
 * model, entries and status that are written. Loading sets the parsed model and entries back on
 * the manager. parsePrototypeInfo also reads a single info file into a TeamworkItem, as
 * loadAllPrototypes does for each prototype under the user teamwork directory.
 */
package com.synezo.evc.persistence.usernote;

import com.synezo.evc.igu.main.EVCPlugin;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkGroup;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Page;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * I/O for serialization and deserialization
 * of Teamwork prototypes in EVC
 */
public class PrototypeIO {

	/**
	 * Saves the information of a Teamwork prototype to (<code>path</code>).
	 * 
	 * @param path 
	 * @param teamworkManager 
	 * @throws IOException 
	 */
	public static void savePrototypeInfo(String path, TeamworkManager teamworkManager) throws IOException {
		// The root is prototypeInfo and holds name, code, revision, account, version, lastVersion,
		// usernotePrototypeId and owner. Account holds accountID, accountName and its own owner.
		// parsePrototypeInfo looks children up by name, so their order does not matter when
		// reading.
		Element prototypeElement = new Element("prototypeInfo");
		
		Element nameElement = new Element("name");
		Element codeElement = new Element("code");
		Element revisionElement = new Element("revision");
		Element accountElement = new Element("account");
		Element accountIdElement = new Element("accountID");
		Element accountNameElement = new Element("accountName");
		Element usernotePrototypeIdElement = new Element("usernotePrototypeId");
		Element versionElement = new Element("version");
		Element lastVersionElement = new Element("lastVersion");
		
		// Two owner elements are built from the same owner because a JDOM element can have only
		// one parent. One goes under account and one under the root.
		Element accountOwnerElement = createOwnerElement(teamworkManager.getTeamworkModel().getOwner());
		Element ownerElement = createOwnerElement(teamworkManager.getTeamworkModel().getOwner());
		
		nameElement.setText(teamworkManager.getTeamworkModel().getName());
		codeElement.setText(teamworkManager.getProjectUuid());
		// The manager's status is stored as the revision number, which parsePrototypeInfo reads
		// back with Integer.parseInt.
		revisionElement.setText(Integer.toString(teamworkManager.getStatus()));
		// The account id comes from the usernote model, while usernotePrototypeId comes from the
		// teamwork model. Both are written as decimal longs.
		accountIdElement.setText(Long.toString(teamworkManager.getUsernoteModel().getId()));
		usernotePrototypeIdElement.setText(Long.toString(teamworkManager.getTeamworkModel().getId()));
		versionElement.setText(teamworkManager.getTeamworkModel().getVersion().toString());
		lastVersionElement.setText(teamworkManager.getTeamworkModel().getLastVersion().toString());
		
		
		accountNameElement.setText(teamworkManager.getUsernoteModel().getText());
		
		prototypeElement.addContent(nameElement);
		prototypeElement.addContent(codeElement);
		prototypeElement.addContent(revisionElement);
		prototypeElement.addContent(accountElement);
		prototypeElement.addContent(versionElement);
		prototypeElement.addContent(lastVersionElement);
		prototypeElement.addContent(usernotePrototypeIdElement);
		prototypeElement.addContent(ownerElement);

		accountElement.addContent(accountIdElement);
		accountElement.addContent(accountNameElement);
		accountElement.addContent(accountOwnerElement);

		Document doc = new Document(prototypeElement);
		
		// Write the file
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
		writer.writeFile(path, doc);
	}
	
	/**
	 * Saves the blocks (i.e. unit references) of a Teamwork prototype
	 * to (<code>path</code>).
	 * 
	 * @param path
	 * @param teamworkManager
	 * @throws IOException 
	 */
	public static void savePrototypeBlocks(String path, TeamworkManager teamworkManager) throws IOException {
		// Each UnitReference becomes a block: blockId is its name, unitName its path, unitType its
		// type text and isSynch its selected flag. An empty entry list still writes a
		// prototypeBlocks root with no children.
		Element prototypeElement = new Element("prototypeBlocks");
		
		for (UnitReference block : teamworkManager.getEntries()) {
			Element blockElement = new Element("block");
			
			Element blockIdElement = new Element("blockId");
			blockIdElement.setText(block.getName());
			Element unitNameElement = new Element("unitName");
			unitNameElement.setText(block.getPath());
			Element unitTypeElement = new Element("unitType");
			unitTypeElement.setText(block.getType().toString());
			Element isSynchElement = new Element("isSynch");
			isSynchElement.setText(Boolean.toString(block.isSelected()));
			
			blockElement.addContent(blockIdElement);
			blockElement.addContent(unitNameElement);
			blockElement.addContent(unitTypeElement);
			blockElement.addContent(isSynchElement);
			
			prototypeElement.addContent(blockElement);
		}

		Document doc = new Document(prototypeElement);
		
		// Write the file
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
		writer.writeFile(path, doc);
	}
	
	/**
	 * Maps the Page onto the owner fields: id, title as name, description as lastName and subtitle
	 * as email. parseOwner reads the same four children. The owner's id must not be null, since
	 * toString is called on it.
	 */
	private static Element createOwnerElement(Page owner) {
		Element ownerElement = new Element("owner");
		Element idElement = new Element("id");
		Element nameElement = new Element("name");
		Element lastNameElement = new Element("lastName");
		Element mailElement = new Element("email");
		
		idElement.setText(owner.getId().toString());
		nameElement.setText(owner.getTitle());
		lastNameElement.setText(owner.getDescription());
		mailElement.setText(owner.getSubtitle());
		
		ownerElement.addContent(idElement);
		ownerElement.addContent(nameElement);
		ownerElement.addContent(lastNameElement);
		ownerElement.addContent(mailElement);
		return ownerElement;
	}
	

	/**
	 * Writes the info file first and then the blocks file, each to the path the manager gives for
	 * it.
	 */
	public static void savePrototype(TeamworkManager teamworkManager) throws IOException {
		savePrototypeInfo(teamworkManager.getPrototypeInfoPath(), teamworkManager);
		savePrototypeBlocks(teamworkManager.getBlocksPath(), teamworkManager);

	}
	
	/**
	 * Info is loaded first because it sets the model and an entry list through setEntries. The
	 * blocks read afterwards are then passed one by one to addEntry.
	 */
	public static void loadPrototype(TeamworkManager teamworkManager) throws IOException, JDOMException {
		loadPrototypeInfo(teamworkManager);
		loadPrototypeBlocks(teamworkManager);
	}
	
	public static void loadPrototypeInfo(TeamworkManager teamworkManager) 
			throws IOException, JDOMException {

		TeamworkItem updatedItem = parsePrototypeInfo(teamworkManager.getPrototypeInfoPath());
		
		// Entries come from the root unit of the parsed item, which parsePrototypeInfo creates as
		// a new TeamworkGroup holding only the account.
		teamworkManager.setEntries(updatedItem.getRootUnit().getUnits());
		teamworkManager.setTeamworkModel(updatedItem);

	}
	
	public static void loadPrototypeBlocks(TeamworkManager teamworkManager) 
			throws IOException, JDOMException {

		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		
		Document doc = loader.loadFile(teamworkManager.getBlocksPath());
		Element root = doc.getRootElement();
		
		for (Object o : root.getChildren("block")) {
			Element blockElement = (Element)o;

			String blockId = blockElement.getChildText("blockId");
			String unitName = blockElement.getChildText("unitName");
			String unitType = blockElement.getChildText("unitType");
			// Boolean.parseBoolean gives false for anything other than "true" in any letter case,
			// including a missing isSynch element.
			boolean isSynch = Boolean.parseBoolean(blockElement.getChildText("isSynch"));
			
			// The stored type text must match a TeamworkUnitType constant name exactly. Otherwise
			// valueOf throws, the remaining blocks are not read, and blocks already added stay
			// added.
			TeamworkUnitType type = TeamworkUnitType.valueOf(unitType);
			
			UnitReference ref = new UnitReference(blockId, unitName, type);
			ref.setSelected(isSynch);
			teamworkManager.addEntry(ref);
		}
	}
	
	public static List<TeamworkItem> loadAllPrototypes() 
		throws IOException, JDOMException {
		List<TeamworkItem> result = new ArrayList<TeamworkItem>();
		
		// A missing teamwork directory yields an empty list. Only one level is searched: each
		// direct subdirectory is checked for a file named PROTOTYPE_INFO_FILE. Any info file that
		// fails to parse stops the scan and its exception reaches the caller.
		String usernotePath = EVCPlugin.getUserDirPath() + TeamworkManager.TEAMWORK_DIR;
		File usernoteDir = new File(usernotePath);
		if (usernoteDir.exists()) {
			for (File f : usernoteDir.listFiles()) {
				if (f.isDirectory()) {
					for (File p : f.listFiles()) {
						if (p.getName().equals(TeamworkManager.PROTOTYPE_INFO_FILE)) {
							result.add(parsePrototypeInfo(p.getCanonicalPath()));
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Number fields are required. Revision, usernotePrototypeId and the ids in account and owner
	 * go through parse methods that throw on missing or non-numeric text. The owner and account
	 * elements must both exist.
	 */
	public static TeamworkItem parsePrototypeInfo(String path)
		throws IOException, JDOMException {
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		Document doc = loader.loadFile(path);
		Element root = doc.getRootElement();

		// get prototype information from disk 
		String name = root.getChildText("name");
		String code = root.getChildText("code");
		String prototypeId = root.getChildText("usernotePrototypeId");
		Integer status = Integer.parseInt(root.getChildText("revision"));
		// Versions use OSGi syntax. For example, the text 1.2.0 is read as major 1, minor 2, micro
		// 0.
		Version version = Version.parseVersion(root.getChildText("version"));
		Version lastVersion = Version.parseVersion(root.getChildText("lastVersion"));
		
		Page owner = parseOwner(root.getChild("owner"));
		
		Annotation account = parseAccount(root.getChild("account"));
		// The root unit is a new TeamworkGroup holding the account, with a null first argument and
		// an empty name. Units stored in the blocks file are not read here.
		TeamworkGroup rootUnit = new TeamworkGroup(null, 
				"", account);
		
		TeamworkItem teamworkModel = new TeamworkItem(
				Long.parseLong(prototypeId), 
				code, name, rootUnit, status, owner, version, lastVersion);
		return teamworkModel;
	}

	
	private static Annotation parseAccount(Element accountElement) {
		String name = accountElement.getChildText("accountName");
		Long id = Long.parseLong(accountElement.getChildText("accountID" ));
		Page owner = parseOwner(accountElement.getChild("owner"));

		return new Annotation(id, owner, name);
	}
	
	private static Page parseOwner(Element ownerElement) {
		String userIdStr = ownerElement.getChildText("id");
		Long id = new Long(userIdStr);
		String userName = (ownerElement.getChildText("name"));
		String surName = (ownerElement.getChildText("lastName"));
		String mail = (ownerElement.getChildText("email"));
		
		return new Page(id, mail, "", userName, surName, null);
		
	}

	
}
