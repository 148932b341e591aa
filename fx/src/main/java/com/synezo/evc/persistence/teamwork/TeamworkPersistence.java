/*
 * Saves a checked-out teamwork prototype as XML files on disk and reads them back into a
 * TeamworkManager2. Saving writes an info file with the name, key, revisions, account, folder,
 * versions, owner, dates and flags. It also writes a blocks file of the owned units, a stash file
 * of all units with their folder ids, and the data slices through SliceXmlStore; loadState reads
 * these back in that order. The info file is read through an account check that yields null when
 * the stored account id differs from the TeamworkManager account. Parsed prototypes, owners and
 * folders are registered in the TeamworkManager singleton.
 */
package com.synezo.evc.persistence.teamwork;

import com.synezo.AppPaths;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.persistence.slices.SliceXmlStore;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.TeamworkFolderRegistry;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Static helpers only, with no fields; shared state lives in the TeamworkManager2 passed in and in
 * the TeamworkManager singleton.
 */
public class TeamworkPersistence {

    /**
     * The prototype and its latest revision come from the manager, but the account comes from the
     * TeamworkManager singleton; the latest revision ends up in the currentRevision element.
     */
    public static void writePrototypeInfo(String path, TeamworkManager2 manager) throws IOException {
        writePrototypeInfoFile(path, manager.getPrototype(), TeamworkManager.getInstance().getAccount(), manager.getLatestRevision());
    }

    /**
     * Writes the prototype information xml
     *
     * @param path     Prototype info path
     * @param prototype Prototype to write to file
     * @param account  Usernote account
     * @param currentRevision Current revision
     */
    public static void writePrototypeInfoFile(
            String path,
            TeamworkPrototype prototype,
            UsernoteAccount account,
            int currentRevision
    ) throws IOException {
        // Elements are created first, filled with text, then attached; the addContent calls below
        // fix their order in the file, while parsePrototype reads them by name.
        Element prototypeinfo = new Element("prototypeInfo");

        Element prototypeName = new Element("name");
        Element prototypeCode = new Element("code");
        Element revision = new Element("revision");
        Element currentRevision_el = new Element("currentRevision");
        Element account_el = new Element("account");
        Element folder = new Element("folder");

        /*Account elements*/
        Element accountID = new Element("accountID");
        Element account_name = new Element("accountName");

        /*Folder elements*/
        Element folderID = new Element("folderID");
        Element folderName = new Element("folderName");

        Element usernotePrototypeId = new Element("usernotePrototypeId");
        Element localVersion = new Element("version");
        Element remoteVersion = new Element("lastVersion");
        Element lastModifiedDate = new Element("lastModifiedDate");
        Element lastSyncedDate = new Element("creationDate");
        // Two separate owner elements are built from the same committer because a JDOM element can
        // have only one parent: one goes under account, the other at the root, where
        // parsePrototype looks for it.
        Element accountOwner = buildOwnerElement(prototype.getCommitter());
        Element prototypeOwner = buildOwnerElement(prototype.getCommitter());
        Element legacyTW = new Element("legacyTW");
        Element link = new Element("link");

        prototypeName.setText(prototype.getName());
        prototypeCode.setText(prototype.getKey());
        currentRevision_el.setText(Integer.toString(currentRevision));
        // The prototype's own current revision goes into revision, while the manager's latest
        // revision went into currentRevision; parsePrototype maps them back the other way round,
        // to current and latest revision.
        revision.setText(Integer.toString(prototype.getCurrentRevision()));
        accountID.setText(Long.toString(account.getId()));
        usernotePrototypeId.setText(Long.toString(prototype.getId()));
        // Both versions are written with toString and read back with ProjectVersion.parse, so the
        // two must stay compatible for the file to round-trip.
        localVersion.setText(prototype.getLocalVersion().toString());
        remoteVersion.setText(prototype.getRemoteVersion().toString());
        // Dates are stored as epoch milliseconds, for example 1000 for one second after the epoch;
        // a null date leaves the element empty, which parsePrototype turns back into null.
        if(prototype.getLastModified()!=null){
            lastModifiedDate.setText(String.valueOf(prototype.getLastModified().getTime()));
        }

        if(prototype.getLastSynced()!=null){
            lastSyncedDate.setText(String.valueOf(prototype.getLastSynced().getTime()));
        }

        // No folder gives a null id here, and that null later decides whether folderID is written
        // at all.
        String prototypeFolderId;
        if(prototype.getFolder()!=null){
            prototypeFolderId = Long.toString(prototype.getFolder().getId());
        } else{
            prototypeFolderId = null;
        }
        folderID.setText(prototypeFolderId);

        String prototypeFolderName;
        if(prototype.getFolder()!=null){
            prototypeFolderName = prototype.getFolder().getName();
        } else{
            prototypeFolderName = null;
        }
        folderName.setText(prototypeFolderName);
        account_name.setText(account.getPlanName());

        // The read-only flag is stored under legacyTW; parsePrototype reads it back into
        // setReadOnly and treats a missing element as true.
        legacyTW.setText(Boolean.toString(prototype.isReadOnly()));
        link.setText(prototype.getComment());

        prototypeinfo.addContent(prototypeName);
        prototypeinfo.addContent(prototypeCode);
        prototypeinfo.addContent(revision);
        prototypeinfo.addContent(currentRevision_el);
        prototypeinfo.addContent(account_el);
        prototypeinfo.addContent(folder);
        prototypeinfo.addContent(localVersion);
        prototypeinfo.addContent(remoteVersion);
        prototypeinfo.addContent(usernotePrototypeId);
        prototypeinfo.addContent(prototypeOwner);
        prototypeinfo.addContent(lastModifiedDate);
        prototypeinfo.addContent(lastSyncedDate);
        prototypeinfo.addContent(legacyTW);
        prototypeinfo.addContent(link);

        // JDOM attaches the element itself rather than a copy, so filling account_el after it was
        // added to the root still shows up in the written document.
        account_el.addContent(accountID);
        account_el.addContent(account_name);
        account_el.addContent(accountOwner);

        // no folder: no folderID, as parseFolder reads it (an empty one is no number)
        if (prototypeFolderId != null) {
            folder.addContent(folderID);
        }
        folder.addContent(folderName);

        Document doc = new Document(prototypeinfo);
        // Load or write problems are not caught here; an IOException from the writer reaches the
        // caller.
        WriterFactory.getWriterFactory().getWriter().writeFile(path, doc);

    }

    /**
     * Writes the stashed units and, for folder tree units, their folders
     *
     * @param path    Path to file
     * @param manager Teamwork manager
     */
    public static void writeStashedChanges(String path, TeamworkManager2 manager) throws IOException {
        // Each unit becomes a block with id, name and type attributes, and the manager's revision
        // id is stored as lastCommit; loadStashedChanges reads this same layout back.
        Element root = new Element("stashedChanges");

        // All units are written here, whereas writePrototypeBlocks writes only the owned ones.
        HashMap<String, TeamworkUnit> units = manager.getAllUnits();

        root.setAttribute("lastCommit", Long.toString(manager.getRevisionId()));
        for (TeamworkUnit u : units.values()) {
            Element block = new Element("block");
            block.setAttribute("id", u.getKey());
            block.setAttribute("name", u.getName());
            block.setAttribute("type", u.getType().toString());
            root.addContent(block);

            // Only folder-tree unit types get nested folder children; on load, readFolderIds takes
            // every child of such a block as a folder id.
            if (u.getType().isFolderTree()) {
                appendFolderIds(u.getType(), block, manager);
            }
        }

        Document doc = new Document(root);
        WriterFactory.getWriterFactory().getWriter().writeFile(path, doc);
    }

    /**
     * Maps the unit type to a tree folder type and writes one empty folder element per folder id
     * the manager holds for it; when no mapping exists, nothing is added.
     */
    private static void appendFolderIds(TeamworkUnitType uType, Element parent, TeamworkManager2 manager) {
        FolderModelType fType = TeamworkFolderRegistry.toTreeFolderType(uType);
        if (fType != null) {
            Collection<String> folders = manager.getFolders(fType);
            for (String s : folders) {
                Element folder = new Element("folder");
                folder.setAttribute("id", s);
                parent.addContent(folder);
            }
        }
    }

    /**
     * Writes the list of blocks for the prototype that is currently checked out.
     */
    public static void writePrototypeBlocks(String path, TeamworkManager2 manager) throws IOException {
        // Only the units the manager reports as owned are written, so the blocks file holds the
        // checked-out set.
        writeBlocks(path, manager.getOwnedUnits());
    }

    /**
     * Writes a list of blocks
     *
     * @param path     File that will contain the blocks
     * @param aBlocks  List of teamwork units
     */
    public static void writeBlocks(String path, List<TeamworkUnit> aBlocks) throws IOException {
        // Each unit gets a block with four text children; isSynch holds the locked flag, which
        // loadPrototypeBlocks restores through setLocked.
        Element prototypeBlocks = new Element("prototypeBlocks");

        for (TeamworkUnit unit : aBlocks) {

            Element block = new Element("block");

            Element blockId = new Element("blockId");
            Element unitName = new Element("unitName");
            Element unitType = new Element("unitType");
            Element isSynch = new Element("isSynch");

            blockId.setText(unit.getKey());
            unitName.setText(unit.getName());
            unitType.setText(unit.getType().toString());
            isSynch.setText(Boolean.toString(unit.isLocked()));

            block.addContent(blockId);
            block.addContent(unitName);
            block.addContent(unitType);
            block.addContent(isSynch);

            prototypeBlocks.addContent(block);
        }

        Document doc = new Document(prototypeBlocks);
        WriterFactory.getWriterFactory().getWriter().writeFile(path, doc);
    }

    /**
     * Writes id, name, lastName and email, but no username element, so parseOwner falls back to an
     * empty username; the owner and its id must not be null, since both are dereferenced.
     */
    private static Element buildOwnerElement(UsernoteUser owner) {
        Element ownerEl = new Element("owner");

        Element idEl = new Element("id");
        Element nameEl = new Element("name");
        Element lastNameEl = new Element("lastName");
        Element emailEl = new Element("email");

        idEl.setText(owner.getId().toString());
        // The name is taken through UsernoteEntity, the type this cast names.
        nameEl.setText(((UsernoteEntity) owner).getName());
        lastNameEl.setText(owner.getLastName());
        emailEl.setText(owner.getEmail());

        ownerEl.addContent(idEl);
        ownerEl.addContent(nameEl);
        ownerEl.addContent(lastNameEl);
        ownerEl.addContent(emailEl);

        return ownerEl;
    }

    /**
     * Synchronized on the class so that two savePrototype calls cannot interleave their file
     * writes; the other public write methods do not take this lock.
     */
    public synchronized static void savePrototype(TeamworkManager2 manager) throws IOException {
        // Info file first, then blocks, then the stash and slices; if one write throws, the later
        // files keep their previous content.
        writePrototypeInfo(manager.getPrototypeInfoPath(), manager);
        writePrototypeBlocks(manager.getBlocksPath(), manager);
        saveState(manager);
    }

    /**
     * Writes only the stash file and the data slices, leaving the info and blocks files as they
     * are.
     */
    public static void saveState(TeamworkManager2 manager) throws IOException {
        writeStashedChanges(manager.getStashInfoPath(), manager);
        saveFolderTree(manager.getStashResourcePath(), manager);
    }

    public static void resetAndSave(TeamworkManager2 manager) throws IOException, JDOMException {
        // The manager is reset before writing, so the stash and slice files reflect its state
        // after the reset.
        manager.reset();
        writeStashedChanges(manager.getStashInfoPath(), manager);
        saveFolderTree(manager.getStashResourcePath(), manager);
    }

    //--------------------------------------------------------
    /** STASH **/
    //--------------------------------------------------------

    /**
     * Wrapper to call SliceXmlStore.saveSlices for the stash file
     *
     * @param path     Path to stash file
     * @param manager  Teamwork Data Manager
     */
    public static void saveFolderTree(String path, TeamworkManager2 manager) throws IOException {
        SliceXmlStore.saveSlices(manager.getStashResourcePath(), manager.getDataSlices());
    }

    /**
     * Wrapper to call SliceXmlStore.loadSlices for the stash file
     *
     * @param manager Teamwork Data Manager
     */
    public static void loadFolderTree(TeamworkManager2 manager) throws IOException, JDOMException {
        SliceXmlStore.loadSlices(manager.getStashResourcePath(), manager.getDataSlices());
    }


    //--------------------------------------------------------
    /** Load **/
    //--------------------------------------------------------

    /**
     * Loads the prototype info, the blocks, the stashed changes and the folder tree
     *
     * @param manager Teamwork Manager that will hold the data from this state
     */
    public static void loadState(TeamworkManager2 manager) throws Exception {
        // The prototype is loaded first because loadStashedChanges reads its remote version to
        // decide whether to restore folders. An exception in any step stops the remaining ones.
        loadPrototype(manager);
        loadPrototypeBlocks(manager);
        loadStashedChanges(manager);
        loadFolderTree(manager);
    }

    /**
     * When parsePrototype returns null, for a file of another account, the manager keeps whatever
     * prototype it already had.
     */
    private static void loadPrototype(TeamworkManager2 manager) throws Exception {
        TeamworkPrototype prototype = parsePrototype(manager.getPrototypeInfoPath());

        if (prototype != null) {
            manager.setPrototype(prototype);
        }
    }

    /**
     * Loads the stashed units and folders, if the stash file exists
     *
     * @param manager Teamwork Manager that will hold the data
     */
    public static void loadStashedChanges(TeamworkManager2 manager) throws IOException, JDOMException {
        // Without a stash file nothing changes: cached units, folders and revision id stay as they
        // are.
        if (!new File(manager.getStashInfoPath()).exists()) {
            return;
        }

        Document staged = LoaderFactory.getLoaderFactory().getLoader().loadFile(manager.getStashInfoPath());
        Element root = staged.getRootElement();

        HashMap<String, TeamworkUnit> units = new HashMap<>();
        // Units are keyed by their id attribute, so when two blocks share an id, the later one
        // replaces the earlier in the map.
        for (Element n : root.getChildren("block")) {
            String id = n.getAttributeValue("id");
            String name = n.getAttributeValue("name");
            TeamworkUnitType type = TeamworkUnitType.getValueOf(n.getAttributeValue("type"));

            TeamworkUnit u = new TeamworkUnit(id, name, type);

            units.put(id, u);

            // Folder ids stored under this block are added to the manager right away, before the
            // unit map is handed over.
            if (type.isFolderTree()) {
                readFolderIds(type, n, manager);
            }
        }

        // Prototypes up to version 10.4.2 get their folders from the unit types
        if (manager.getPrototype().getRemoteVersion().compareTo(new ProjectVersion(10, 4, 2)) <= 0) {
            // Every unit whose type maps to a folder type becomes a folder keyed by the unit id;
            // compareTo returning 0 means 10.4.2 itself is included. For such files, folders can
            // come from both the nested ids and this step.
            restoreFolders(units, manager);
        }

        // A missing lastCommit leaves the manager's revision id unchanged; a value that is not a
        // number makes parseLong throw.
        String lastSync = root.getAttributeValue("lastCommit");
        if (lastSync != null) {
            manager.setRevisionId(Long.parseLong(lastSync));
        }

        // The cached units are set last, after all folders from the file have been added.
        manager.setCachedUnits(units);
    }

    /**
     * Every child of the block is taken as a folder regardless of its tag; the id attribute is
     * passed on even if it is absent.
     */
    private static void readFolderIds(TeamworkUnitType uType, Element parent, TeamworkManager2 manager) {
        FolderModelType fType = TeamworkFolderRegistry.toTreeFolderType(uType);
        if (fType != null) {
            List<Element> nodes = parent.getChildren();
            for (Element n : nodes) {
                manager.addFolder(fType, n.getAttributeValue("id"));
            }
        }
    }

    /**
     * Uses toFolderType, not the toTreeFolderType mapping used for the nested folder ids, and the
     * unit's id serves as the folder id.
     */
    private static void restoreFolders(HashMap<String, TeamworkUnit> units, TeamworkManager2 manager) {
        for (String uuid : units.keySet()) {
            FolderModelType type = TeamworkFolderRegistry.toFolderType(units.get(uuid).getType());
            if (type != null) {
                manager.addFolder(type, uuid);
            }
        }
    }

    /**
     * Loads the blocks of the currently checked out prototype
     *
     * @param manager Teamwork Manager that will hold the information
     */
    public static void loadPrototypeBlocks(TeamworkManager2 manager) throws IOException, JDOMException {
        // No existence check here, unlike loadStashedChanges; load failures are passed on to the
        // caller.
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(manager.getBlocksPath());
        Element root = doc.getRootElement();

        List<Element> blocks = root.getChildren("block");

        for (Element n : blocks) {
            String blockId = n.getChildText("blockId");
            String unitName = n.getChildText("unitName");
            String blockType = n.getChildText("unitType");
            // Boolean.parseBoolean gives false for a missing element or any text other than true,
            // ignoring case, so such units load unlocked.
            boolean isSynch = Boolean.parseBoolean(n.getChildText("isSynch"));

            TeamworkUnitType type = TeamworkUnitType.getValueOf(blockType);

            TeamworkUnit unit = new TeamworkUnit(blockId, unitName, type);
            // Every loaded unit is owned by the current session user, whoever wrote the file.
            unit.setOwner(UserSession.getInstance().getUser());
            unit.setLocked(isSynch);

            // Units are added one by one with putUnit; this method does not clear the manager
            // first.
            manager.putUnit(unit);
        }

    }

    /**
     * List the teamwork prototypes for the current account. We read the prototype info file of each
     * teamwork folder and add them to a list
     *
     * @return List<TeamworkPrototype>
     */
    public static List<TeamworkPrototype> listPrototypes() throws IOException, JDOMException {
        // Only one level of subfolders under the teamwork directory is searched for the info file;
        // a missing teamwork directory yields an empty list.
        List<TeamworkPrototype> prototypes = new ArrayList<>();
        String tmp_path = AppPaths.getBasePath() + TeamworkManager2.TEAMWORK_DIR;
        File teamwork_folder = new File(tmp_path);

        if (!teamwork_folder.exists()) {
            return prototypes;
        }

        for (File f : teamwork_folder.listFiles()) {
            if (f.isDirectory()) {
                for (File nf : f.listFiles()) {
                    if (nf.getName().equals(TeamworkManager2.PROTOTYPE_INFO_FILE)) {
                        try {
                            // Parse failures are swallowed so that one unreadable prototype does
                            // not stop the listing, and a null from the account check means the
                            // prototype belongs to another account and is left out.
                            TeamworkPrototype prot = parsePrototype(nf.getCanonicalPath());
                            if (prot != null) {
                                prototypes.add(prot);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }

        return prototypes;
    }

    /**
     * Reads the info file with the account check; a null root means another account and gives
     * null. The numeric ids and the owner element are required, and the version and optional
     * elements are parsed into a new prototype.
     */
    public static TeamworkPrototype parsePrototype(String path) throws Exception {
        Element rootElement = readPrototypeXml(path);
        if (rootElement == null) {
            return null;
        }

        String pName = rootElement.getChildText("name");
        String pCode = rootElement.getChildText("code");
        String localId = rootElement.getChildText("usernotePrototypeId");
        Integer prototypeRevision = Integer.parseInt(rootElement.getChildText("revision"));
        // currentRevision is optional and defaults to revision: a file with revision 7 and no
        // currentRevision gives a latest revision of 7.
        Integer prototypeCurrentRevision = prototypeRevision;
        if(rootElement.getChildText("currentRevision")!=null){
            prototypeCurrentRevision = Integer.parseInt(rootElement.getChildText("currentRevision"));
        }

        ProjectVersion localVersion = ProjectVersion.parse(rootElement.getChildText("version"));
        ProjectVersion remoteVersion = ProjectVersion.parse(rootElement.getChildText("lastVersion"));
        // A missing legacyTW element makes the prototype read-only.
        Boolean legacyTW = true;
        if(rootElement.getChildText("legacyTW")!=null){
            legacyTW = Boolean.parseBoolean(rootElement.getChildText("legacyTW"));
        }

        // link stays null only when the element is absent; an empty element gives an empty
        // comment.
        String link=null;
        if(rootElement.getChildText("link")!=null){
            link = rootElement.getChildText("link");
        }

        Date lastModifiedDate;
        Date lastSyncedDate;
        // Both missing and empty date elements map to null, which covers the empty element the
        // writer leaves for a null date.
        if(rootElement.getChildText("lastModifiedDate")!=null && !rootElement.getChildText("lastModifiedDate").isEmpty() ){
            lastModifiedDate = new Date(Long.parseLong(rootElement.getChildText("lastModifiedDate")));
        } else {
            lastModifiedDate = null;
        }

        if(rootElement.getChildText("creationDate")!=null && !rootElement.getChildText("creationDate").isEmpty()){
            lastSyncedDate = new Date(Long.parseLong(rootElement.getChildText("creationDate")));
        } else {
            lastSyncedDate = null;
        }

        // The owner is read from the root-level owner element and registered with the singleton
        // before the prototype refers to it by id.
        UsernoteUser owner = parseOwner(rootElement.getChild("owner"));

        TeamworkManager.getInstance().addUser(owner);

        Element folderElement = rootElement.getChild("folder");
        // parseFolder returns null when there is no folder element or no folderID, and then the
        // prototype gets a null folder id.
        UsernoteProject folder = parseFolder(folderElement);
        if (folder != null) {
            TeamworkManager.getInstance().addProject(folder);
        }

        // usernotePrototypeId must parse as a long; it becomes the id used below to find an
        // existing prototype.
        TeamworkPrototype prototype = new TeamworkPrototype(Long.parseLong(localId));
        prototype.setKey(pCode);
        prototype.setName(pName);
        Long fId = folder != null ? folder.getId() : null;
        prototype.setFolderId(fId);
        prototype.setCurrentRevision(prototypeRevision);
        prototype.setLatestRevision(prototypeCurrentRevision);
        prototype.setCommitterId(owner.getId());
        prototype.setLocalVersion(localVersion);
        prototype.setRemoteVersion(remoteVersion);
        prototype.setLastModified(lastModifiedDate);
        prototype.setLastSynced(lastSyncedDate);
        prototype.setDirty(true);//TODO: Check prototype status
        prototype.setReadOnly(legacyTW);
        prototype.setComment(link);
        // The current session user gets the EDITOR role on every prototype parsed here.
        prototype.addRole(UserSession.getInstance().getUser().getId(), UsernoteRoleType.EDITOR);

        // Looks next to the info file, in CURRENT_DIR, for thumbnail.png and falls back to
        // initial.png. A found image marks the prototype shared and is stored Base64 in the
        // description, every 3 bytes becoming 4 characters. Any error here is ignored so the
        // prototype still loads.
        try {
            File valPath = new File(path);
            File thumbNail = new File(valPath.getParentFile() + File.separator + TeamworkManager2.CURRENT_DIR + File.separator + "thumbnail.png");
            if (!thumbNail.exists()) {
                thumbNail = new File(valPath.getParentFile() + File.separator + TeamworkManager2.CURRENT_DIR + File.separator + "initial.png");
            }

            if (thumbNail.exists()) {
                prototype.setShared(true);
                byte[] bytes = FileUtils.readFileToByteArray(thumbNail);
                prototype.setDescription(Base64.getEncoder().encodeToString(bytes));
            }
        }catch (Exception ignored){}

        //Add the prototype to Teamwork or update...
        TeamworkPrototype existing = TeamworkManager.getInstance().getPrototype(prototype.getId());
        // If the singleton already holds a prototype with this id, that instance is returned; only
        // its dirty flag and latest revision are refreshed, and the other values just parsed are
        // dropped.
        if (existing == null) {
            TeamworkManager.getInstance().addPrototype(prototype);
            existing = prototype;
        } else {
            existing.setDirty(true);//TODO: Check prototype status
            existing.setLatestRevision(prototype.getLatestRevisionCount());
        }

        return existing;
    }

    /**
     * Returns -1 for a file of another account; otherwise the revision element must hold an
     * integer.
     */
    public static int readRevision(String path) throws IOException, JDOMException {
        Integer prototypeRevision = -1;
        Element rootElement = readPrototypeXml(path);
        if (rootElement == null) {
            return prototypeRevision;
        }

        prototypeRevision = Integer.parseInt(rootElement.getChildText("revision"));
        return prototypeRevision;
    }

    /**
     * Prefers currentRevision and falls back to revision: revision 5 with currentRevision 8
     * returns 8. A file of another account returns -1.
     */
    public static int readCurrentRevision(String path) throws IOException, JDOMException {
        Integer prototypeRevision = -1;
        Element rootElement = readPrototypeXml(path);
        if (rootElement == null) {
            return prototypeRevision;
        }

        prototypeRevision = Integer.parseInt(rootElement.getChildText("revision"));
        if(rootElement.getChildText("currentRevision")!=null){
            prototypeRevision = Integer.parseInt(rootElement.getChildText("currentRevision"));
        }
        return prototypeRevision;
    }

    /**
     * Skips the account check, so it reads the id from a file of any account.
     */
    public static Long readUsernotePrototypeId(String path) throws IOException, JDOMException{
        Long prototypeId = -1L;
        Element rootElement = readPrototypeRoot(path, false);
        if (rootElement == null) {
            return prototypeId;
        }

        prototypeId = Long.parseLong(rootElement.getChildText("usernotePrototypeId"));
        return prototypeId;
    }

    /**
     * folderID is needed to build a folder; the writer leaves it out when the prototype has no
     * folder, which lands in the first null return.
     */
    private static UsernoteProject parseFolder(Element folderElement) {
        if (folderElement != null) {
            if (folderElement.getChildText("folderID") == null) {
                return null;
            }
            Long id = Long.parseLong(folderElement.getChildText("folderID"));
            String folderName = folderElement.getChildText("folderName");

            UsernoteProject folder = new UsernoteProject(id);
            folder.setName(folderName);
            return folder;
        }
        return null;
    }

    private static Element readPrototypeXml(String path) throws IOException, JDOMException {
        return readPrototypeRoot(path, true);
    }

    /**
     * With validation on, the account element and its accountID are required, and the stored id is
     * compared with Long.equals to the current account's id; a mismatch gives null instead of the
     * root.
     */
    private static Element readPrototypeRoot(String path, boolean validateAccount) throws IOException, JDOMException {
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);
        Element rootElement = doc.getRootElement();

        //Check the account before continuing
        if (validateAccount) {
            Element accountElement = rootElement.getChild("account");
            Long aId = parseAccountId(accountElement);
            if (!aId.equals(TeamworkManager.getInstance().getAccount().getId())) {
                return null;
            }
        }

        return rootElement;
    }

    private static Long parseAccountId(Element el) {
        return Long.parseLong(el.getChildText("accountID"));
    }

    /**
     * The id element must be present and numeric; the other fields may be null, except the
     * username, which defaults to an empty string because the writer never stores one.
     */
    private static UsernoteUser parseOwner(Element el) {
        Long id = Long.valueOf(el.getChildText("id"));
        String username = el.getChildText("username");
        if(username==null){username = "";};
        String name = el.getChildText("name");
        String lastname = el.getChildText("lastName");
        String email = el.getChildText("email");

        return new UsernoteUser(id, email, username, name, lastname);
    }

    //----------------------------------------------------
    //Updates the name
    //----------------------------------------------------

    public static List<Exception> renamePrototype(
            String path,
            String name
    ) throws JDOMException, IOException {

        // The file is loaded, the name element is set or added, and the whole document is written
        // back to the same path.
        List<Exception> errors = new ArrayList<>();

        // Missing elements are added through DocumentWriter.addTextElement, whose problems go
        // into the returned list. Load and write failures are still thrown.
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);
        Element root = doc.getRootElement();

        Element nameNode = root.getChild("name");

        if (nameNode != null) {
            nameNode.setText(name);
        } else {
            DocumentWriter.addTextElement("name", root, () -> name, name, errors);
        }


        WriterFactory.getWriterFactory().getWriter().writeFile(path, doc);

        return errors;
    }

    //----------------------------------------------------
    //Updates the revisions
    //----------------------------------------------------

    public static List<Exception> updateRevisions(
            String path,
            String usernotePrototypeId,
            String revision,
            String currentRevision
    ) throws JDOMException, IOException {

        // Each of the three elements is updated in place or added if missing, and the file is
        // written once after all three, so a failed load writes nothing.
        List<Exception> errors = new ArrayList<>();

        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);
        Element root = doc.getRootElement();

        Element nameNode = root.getChild("usernotePrototypeId");

        if (nameNode != null) {
            nameNode.setText(usernotePrototypeId);
        } else {
            DocumentWriter.addTextElement("usernotePrototypeId", root, () -> usernotePrototypeId, usernotePrototypeId, errors);
        }

        nameNode = root.getChild("revision");

        if (nameNode != null) {
            nameNode.setText(revision);
        } else {
            DocumentWriter.addTextElement("revision", root, () -> revision, revision, errors);
        }

        nameNode = root.getChild("currentRevision");

        if (nameNode != null) {
            nameNode.setText(currentRevision);
        } else {
            DocumentWriter.addTextElement("currentRevision", root, () -> currentRevision, currentRevision, errors);
        }


        WriterFactory.getWriterFactory().getWriter().writeFile(path, doc);

        return errors;
    }
}
