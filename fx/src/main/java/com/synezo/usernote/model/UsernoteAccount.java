/*
 * Models a signed-in account that stores only the ids of its projects, users, folders and files
 * and resolves them through the TeamworkManager singleton on every call, so each getter returns
 * that manager's current objects in id order. The entry views walk the account's projects and
 * filter their items by completion, by the project's locked or hidden flags and by the session
 * user's role. Font files given to addFile, updateFile and removeFile also keep fontEntries, a map
 * of family and face adapters that point at each other by id. Licence and slot counts switch
 * between stored counters and live counts through seatBased, and a collaborative perspective lifts
 * the slot limit.
 */
package com.synezo.usernote.model;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontFaceAdapter;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontFamilyAdapter;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserSession;
import com.synezo.utils.fonts.FontDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class UsernoteAccount {

    public static final String ACCOUNT_INFO_FILE_NAME = "account_info.xml";
    /**
     * One constructor sets userId and the other sets userName; matchesUser and getUserName work
     * from whichever of the two is present.
     */
    Long id, userId;
    String userName, email, locale, serverUrl;
    AccountProfile plan;
    Quota quota;
    Date createdDate, expirationDate, lastSyncDate;
    boolean active, verified;
    /**
     * licenseLimit starts at -1, so a new account has no slot limit until setLicenseLimit is
     * called; usedSlots is read only when the account is not seat-based.
     */
    int licenseLimit = -1, usedSlots;
    /**
     * When true, getAvailableLicenses and getUsedSlots count live users and entries instead of
     * returning the stored counters.
     */
    boolean seatBased = false;
    int usedLicenses, totalLicenses;
    /**
     * Copy-on-write lists let the stream-based getters iterate while ids are added or removed; the
     * add methods keep each id at most once.
     */
    private List<Long> projectIds = new CopyOnWriteArrayList<>();
    private List<Long> userIds = new CopyOnWriteArrayList<>();
    private List<Long> folderIds = new CopyOnWriteArrayList<>();
    private List<Long> fileIds = new CopyOnWriteArrayList<>();
    /**
     * Keyed by adapter id, the map holds both family and face adapters in insertion order; methods
     * that iterate or combine several steps lock on the map itself.
     */
    private Map<Long, SharedFontEntry> fontEntries = Collections.synchronizedMap(new LinkedHashMap<>());
    private String accessToken, refreshToken, password;
    private Long defaultProjectId;
    private ProjectVersion currentProject;

    public UsernoteAccount(Long id, Long userId) {
        this.id = id;
        this.userId = userId;
    }

    public UsernoteAccount(Long id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Without a stored userName, this falls back to the email of the user that TeamworkManager
     * returns for userId, or null when no user is found.
     */
    public String getUserName() {
        if (userName != null) {
            return userName;
        } else {
            UsernoteUser user = TeamworkManager.getInstance().getUser(userId);
            return (user != null) ? user.getEmail() : null;
        }
    }

    /** Whether the signed-in user is the account's own user, who manages its team. */
    public boolean isTeamAdmin() {
        UsernoteUser user = UserSession.getInstance().getUser();
        return user != null && matchesUser(user);
    }

    /**
     * userId takes precedence: with userId 7 and a user whose id is 7, the result is true whatever
     * the emails are. The email is compared only when userId is null, and the result is false when
     * both are null. The user argument must not be null.
     */
    public boolean matchesUser(UsernoteUser user) {
        if (userId != null) {
            return userId.equals(user.getId());
        } else if (userName != null) {
            return userName.equals(user.getEmail());
        } else {
            return false;
        }
    }

    /**
     * Needs a plan to be set, because getPlan's result is dereferenced directly.
     */
    public String getPlanName() {
        return getPlan().getName();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public AccountProfile getPlan() {
        return plan;
    }

    public void setPlan(AccountProfile plan) {
        this.plan = plan;
    }

    public Quota getQuota() {
        return quota;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Seat-based example: 5 total licences and 3 unlocked users whose role can edit leaves 2.
     * Otherwise the count is total minus used, such as 10 - 4 = 6. The result can go negative.
     */
    public int getAvailableLicenses() {
        if (seatBased) {
            return totalLicenses - Math.toIntExact(getUsers().stream().filter(user -> user.getRole().canEdit()).count());
        } else {
            return totalLicenses - usedLicenses;
        }
    }

    public int getUsedLicenses() {
        return usedLicenses;
    }

    public void setUsedLicenses(int usedLicenses) {
        this.usedLicenses = usedLicenses;
    }

    public int getTotalLicenses() {
        return totalLicenses;
    }

    public void setTotalLicenses(int totalLicenses) {
        this.totalLicenses = totalLicenses;
    }

    public void setSeatBased(boolean seatBased) {
        this.seatBased = seatBased;
    }

    public List<UsernoteProject> getFolders() {
        // Each folder id is resolved through TeamworkManager on every call, so the list follows
        // the order of folderIds.
        return folderIds.stream().map(id -> TeamworkManager.getInstance().getFolder(id)).collect(Collectors.toList());
    }

    /**
     * Adding an id that is already present is ignored, which keeps folderIds free of duplicates.
     */
    public void addFolderId(Long folderId) {
        if (!folderIds.contains(folderId)) {
            folderIds.add(folderId);
        }
    }

    public void removeFolderId(Long folderId) {
        if (folderIds.contains(folderId)) {
            folderIds.remove(folderId);
        }
    }

    public List<UsernoteUser> getUsers() {
        return findUsers(false);
    }

    public List<UsernoteUser> getEditableUsers() {
        return findUsers(false).stream().filter(user -> user.getRole().canEdit()).collect(Collectors.toList());
    }

    public List<UsernoteUser> getReadOnlyUsers() {
        return findUsers(false).stream().filter(user -> !user.getRole().canEdit()).collect(Collectors.toList());
    }

    /**
     * With true, every user id is mapped. With false, users whose isLocked is true are dropped,
     * and getUsers, getEditableUsers and getReadOnlyUsers all call it that way.
     */
    public List<UsernoteUser> findUsers(boolean includeOwner) {
        if (includeOwner) {
            return userIds.stream().map(id -> TeamworkManager.getInstance().getUser(id)).collect(Collectors.toList());
        } else {
            return userIds.stream().map(id -> TeamworkManager.getInstance().getUser(id)).filter(user -> !user.isLocked()).collect(Collectors.toList());
        }
    }

    public void addUserId(Long prototypeId) {
        if (!userIds.contains(prototypeId)) {
            userIds.add(prototypeId);
        }
    }

    public void removeUserId(Long prototypeId) {
        if (userIds.contains(prototypeId)) {
            userIds.remove(prototypeId);
        }
    }

    public List<UsernoteProject> getProjects() {
        return projectIds.stream().map(id -> TeamworkManager.getInstance().getProject(id)).collect(Collectors.toList());
    }

    public void addProjectId(Long projectId) {
        if (!projectIds.contains(projectId)) {
            projectIds.add(projectId);
        }
    }

    public void removeProjectId(Long projectId) {
        if (projectIds.contains(projectId)) {
            projectIds.remove(projectId);
        }
    }

    /**
     * A project that is neither locked nor hidden appears as itself. A locked or hidden project is
     * replaced by its uncompleted items. For example, an open project P and a hidden project H
     * with items a (open) and b (completed) give [P, a].
     */
    public List<Identifiable> getVisibleEntries() {
        List<Identifiable> c = new ArrayList<>();
        for (UsernoteProject p : getProjects()) {
            if (p.isLocked() || p.isHidden()) {
                c.addAll(p.getItems().stream().filter(i -> !i.isCompleted()).collect(Collectors.toList()));
            } else {
                c.add(p);
            }
        }
        return c;
    }

    /**
     * Only locked or hidden projects contribute. Their completed items are kept when a user is
     * logged in, or when the session user's role on the item is OWNER. The session user is read
     * for every item, so one must be set.
     */
    public List<Identifiable> getAccessibleEntries() {
        List<Identifiable> c = new ArrayList<>();
        boolean isLoggedIn = UsernotePermissions.getInstance().isCurrentUserLoggedIn();
        for (UsernoteProject p : getProjects()) {
            if (p.isLocked() || p.isHidden()) {
                c.addAll(p.getItems().stream().filter(i -> {
                    UsernoteRoleType type = i.getRole(UserSession.getInstance().getUser().getId());
                    if (i.isCompleted() && (isLoggedIn || type == UsernoteRoleType.OWNER)) {
                        return true;
                    } else {
                        return false;
                    }
                }).collect(Collectors.toList()));
            }
        }
        return c;
    }

    /**
     * Flattens the items of every project, completed ones included, in project order.
     */
    public List<TeamworkPrototype> getAllEntries() {
        List<TeamworkPrototype> c = new ArrayList<>();
        for (UsernoteProject p : getProjects()) {
            c.addAll(p.getItems().stream().collect(Collectors.toList()));
        }
        return c;
    }

    /**
     * Open means not completed; getFlaggedEntries narrows this list further.
     */
    public List<TeamworkPrototype> getOpenEntries() {
        List<TeamworkPrototype> c = new ArrayList<>();
        for (UsernoteProject p : getProjects()) {
            c.addAll(p.getItems().stream().filter(i -> !i.isCompleted()).collect(Collectors.toList()));
        }
        return c;
    }

    public List<TeamworkPrototype> getFlaggedEntries() {
        return getOpenEntries().stream().filter(i -> i.isFlagged()).collect(Collectors.toList());
    }

    /**
     * Keeps open items on which the session user's effective role can edit (EDITOR or OWNER); a
     * null role excludes the item.
     */
    public List<TeamworkPrototype> getEditableOpenEntries() {
        return getOpenEntries().stream().filter(i -> {
            UsernoteRoleType type = i.getEffectiveRole(UserSession.getInstance().getUser().getId());
            if (type != null && type.canEdit()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
    }

    /**
     * Returns an empty list while the perspective has no documents. Otherwise each face adapter
     * becomes one SHARED descriptor, and family adapters are skipped.
     */
    public List<FontDescriptor> getSharedFonts() {
        if (!Application.instance.getPerspective().hasDocuments()) {
            return new ArrayList<>();
        }
        synchronized (fontEntries) {
            return fontEntries.values().stream()
                    .filter(f -> f instanceof SharedFontFaceAdapter)
                    .map(f -> {
                        SharedFontFaceAdapter face = (SharedFontFaceAdapter) f;
                        // A shared font belongs to the account, not to a project.
                        return new FontDescriptor(face.getName(), face.getStyle(), null, face.getPath(), FontType.SHARED);
                    }).collect(Collectors.toList());
        }
    }

    /**
     * Copies the values under the lock, so callers can iterate the result while the map changes.
     */
    public List<SharedFontEntry> getFontEntries() {
        synchronized (fontEntries) {
            return new ArrayList<>(fontEntries.values());
        }
    }

    public List<UsernoteFile> getFiles() {
        return fileIds.stream().map(id -> TeamworkManager.getInstance().getFile(id)).collect(Collectors.toList());
    }

    public SharedFontEntry getFontEntry(Long id) {
        return fontEntries.get(id);
    }

    /**
     * Picks the first family adapter that is not built from a collection file and whose name
     * equals the face's name. This lets faces from separate files gather under one family named
     * after them.
     */
    private SharedFontFamilyAdapter findFamilyForFace(SharedFontFaceAdapter face) {
        synchronized (fontEntries) {
            String family = face.getName();
            return fontEntries.values().stream()
                    .filter(f -> f instanceof SharedFontFamilyAdapter)
                    .filter(f -> !((SharedFontFamilyAdapter) f).isCollectionFile() && f.getName().equals(family))
                    .map(f -> (SharedFontFamilyAdapter) f)
                    .findFirst().orElse(null);
        }
    }

    /**
     * The file is always handed to TeamworkManager first. A new face is attached to a matching
     * family, which is created when missing, and the two are linked both ways. A new family file
     * yields one family adapter plus one face adapter per listed style. An id that is already
     * known goes to updateFile instead.
     */
    public void addFile(UsernoteFile file) {
        Long id = file.getId();
        TeamworkManager.getInstance().addFile(file);
        if (!fileIds.contains(id)) {
            fileIds.add(id);
            if (file instanceof UsernoteFontFace) {
                SharedFontFaceAdapter face = new SharedFontFaceAdapter((UsernoteFontFace) file);
                SharedFontFamilyAdapter family = findFamilyForFace(face);
                // The family must be in the map before the face takes its id, so later faces with
                // the same name find it through findFamilyForFace.
                if (family == null) {
                    family = new SharedFontFamilyAdapter(face.getName());
                    fontEntries.put(family.getId(), family);
                }
                face.setFamilyId(family.getId());
                family.addFaceId(face.getId());
                fontEntries.put(face.getId(), face);
            } else if (file instanceof UsernoteFontFamily) {
                UsernoteFontFamily uFamily = (UsernoteFontFamily) file;
                SharedFontFamilyAdapter family = new SharedFontFamilyAdapter(uFamily);
                fontEntries.put(family.getId(), family);
                // Each style listed in the family file becomes its own face adapter, built from
                // the family file and that style.
                for (String style : uFamily.getFaces()) {
                    SharedFontFaceAdapter face = new SharedFontFaceAdapter((UsernoteFontFamily) file, style);
                    face.setFamilyId(family.getId());
                    family.addFaceId(face.getId());
                    fontEntries.put(face.getId(), face);
                }
            }

        } else {
            updateFile(file);
        }
    }

    /**
     * Ids that addFile never recorded are ignored. A face adapter gets its new face file. A family
     * is reconciled against the file's styles: if the family had Regular and Bold and the file now
     * lists Regular and Italic, Regular is updated, Italic is added and Bold is removed from both
     * the family and the map.
     */
    public void updateFile(UsernoteFile file) {
        Long id = file.getId();
        if (fileIds.contains(id)) {
            TeamworkManager.getInstance().addFile(file);
            SharedFontEntry entry = fontEntries.get(file.getId());
            if (file instanceof UsernoteFontFace && (entry instanceof SharedFontFaceAdapter)) {
                ((SharedFontFaceAdapter) entry).setUsernoteFace((UsernoteFontFace) file);
            } else if (file instanceof UsernoteFontFamily && entry instanceof SharedFontFamilyAdapter) {
                UsernoteFontFamily uFamily = (UsernoteFontFamily) file;
                SharedFontFamilyAdapter family = (SharedFontFamilyAdapter) entry;
                ((SharedFontFamilyAdapter) entry).setCollectionFile(uFamily);
                List<Long> newFaceIds = new ArrayList<>();
                for (String style : uFamily.getFaces()) {
                    SharedFontFaceAdapter faceAdapter = family.findFaceByStyle(style);
                    if (faceAdapter != null) {
                        faceAdapter.setCollectionFace(uFamily);
                    } else {
                        faceAdapter = new SharedFontFaceAdapter((UsernoteFontFamily) file, style);
                        faceAdapter.setFamilyId(family.getId());
                        family.addFaceId(faceAdapter.getId());
                        fontEntries.put(faceAdapter.getId(), faceAdapter);
                    }
                    newFaceIds.add(faceAdapter.getId());
                }
                // Faces no longer listed in the family are dropped
                List<Long> oldFaceIds = new ArrayList<>(family.getFaceIds());
                // Iterates over a copy of the face ids, because removeFaceId changes the family's
                // own list.
                oldFaceIds.stream().filter(faceId -> !newFaceIds.contains(faceId)).forEach(faceId -> {
                    family.removeFaceId(faceId);
                    fontEntries.remove(faceId);
                });
            }
        }
    }

    /**
     * Removing a face also removes its family entry when that face is the family's last one.
     * Removing a family removes all of its faces. The entry itself is then removed, its file is
     * deleted from disk and the id leaves fileIds.
     */
    public void removeFile(Long id) {
        UsernoteFile file = TeamworkManager.getInstance().getFile(id);
        SharedFontEntry entry = fontEntries.get(id);
        if (file instanceof UsernoteFontFace) {
            SharedFontFaceAdapter face = (SharedFontFaceAdapter) entry;
            SharedFontFamilyAdapter family = face.getFamilyAdapter();
            // The size is checked before removeFaceId, so a count of 1 means the face being
            // removed is the last one.
            boolean noFacesLeft = family.getFaceIds().size() == 1;
            if (noFacesLeft) {
                fontEntries.remove(family.getId());
            }
            family.removeFaceId(entry.getId());
        } else if (file instanceof UsernoteFontFamily) {
            SharedFontFamilyAdapter family = (SharedFontFamilyAdapter) entry;
            for (Long faceId : family.getFaceIds()) {
                fontEntries.remove(faceId);
            }
        }
        fontEntries.remove(id);
        File fontFile = new File(entry.getPath());
        // If the delete fails, the file is scheduled for deletion when the JVM exits.
        if (fontFile.exists() && !fontFile.delete()) {
            fontFile.deleteOnExit();
        }
        if (fileIds.contains(id)) {
            fileIds.remove(id);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UsernoteAccount) {
            UsernoteAccount account = (UsernoteAccount) obj;
            return active == account.isActive()
                    && serverUrl != null && serverUrl.equals(account.getServerUrl())
                    && Objects.equals(defaultProjectId, account.getDefaultProjectId())
                    && accessToken != null && accessToken.equals(account.getAccessToken())
                    && password != null && password.equals(account.getPassword())
                    && locale != null && locale.equals(account.getLocale())
                    && id.equals(account.getId())
                    && (userId == null || account.getUserId() == null || userId.equals(account.getUserId()))
                    // Used to properly compare if user name
                    // is null in both accounts
                    && ((userName == null && account.getUserName() == null) || (userName != null && userName.equals(account.getUserName())))
                    && plan.getName().equals(account.getPlan().getName())
                    && email.equals(account.getEmail())
                    && ((expirationDate == null && account.getExpirationDate() == null)
                    || (expirationDate != null && expirationDate.equals(account.getExpirationDate())))
                    && createdDate != null && createdDate.equals(account.getCreatedDate())
                    && verified == account.isVerified()
                    && licenseLimit == account.getLicenseLimit()
                    && ((currentProject == null && account.getCurrentProject() == null)
                    || (currentProject != null && currentProject.equals(account.getCurrentProject())));
        } else {
            return false;
        }
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String token) {
        refreshToken = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getDefaultProjectId() {
        return defaultProjectId;
    }

    public void setDefaultProjectId(Long defaultProjectId) {
        this.defaultProjectId = defaultProjectId;
    }

    public ProjectVersion getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(ProjectVersion currentProject) {
        this.currentProject = currentProject;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Same answer as isWithinLimit.
     */
    public boolean canAddSlot() {
        return isWithinLimit();
    }

    /**
     * In a collaborative perspective this reports -1, meaning no limit, whatever value is stored.
     */
    public int getLicenseLimit() {
        if (Application.instance.getPerspective().isCollaborative()) {
            return -1;
        } else {
            return licenseLimit;
        }
    }

    public void setLicenseLimit(int licenseLimit) {
        this.licenseLimit = licenseLimit;
    }

    /**
     * A full account is still within the limit but has no free slot. With limit 5 and 5 used, this
     * returns true and hasFreeSlot returns false; with 6 used, both return false.
     */
    public boolean isWithinLimit() {
        return Application.instance.getPerspective().isCollaborative() || getFreeSlots() >= 0;
    }

    public boolean hasFreeSlot() {
        return Application.instance.getPerspective().isCollaborative() || getFreeSlots() > 0;
    }

    /**
     * Seat-based accounts count every item in their projects, completed ones included; otherwise
     * the stored usedSlots is returned.
     */
    public int getUsedSlots() {
        if (seatBased) {
            return Math.toIntExact(getAllEntries().size());
        } else {
            return usedSlots;
        }
    }

    public void setUsedSlots(int usedSlots) {
        this.usedSlots = usedSlots;
    }

    // A limit of -1 means there is no limit
    private int getFreeSlots() {
        // With limit 10 and 3 used slots this gives 7. Without a limit it gives Integer.MAX_VALUE,
        // so the checks above pass.
        if (getLicenseLimit() == -1) {
            return Integer.MAX_VALUE;
        } else {
            return getLicenseLimit() - getUsedSlots();
        }
    }

    public void setUserName(String name) {
        userName = name;
    }

    /**
     * Plan and quota are rebuilt as new objects, and currentProject and the dates are shared
     * references. The id lists, font entries, usedSlots and the licence and fonts token fields are
     * not copied, so the copy starts with empty lists. userName comes from getUserName, so it may
     * be the looked-up email.
     */
    public UsernoteAccount copy() {
        UsernoteAccount account = new UsernoteAccount(id, userId);
        account.setUsedLicenses(usedLicenses);
        account.setPassword(password);
        if (getPlan() != null) {
            account.setPlan(new AccountProfile(getPlan().getName(), getPlan().getDescription()));
        }
        account.setActive(active);
        account.setLastSyncDate(lastSyncDate);
        account.setLocale(locale);
        account.setExpirationDate(expirationDate);
        account.setAccessToken(accessToken);
        account.setRefreshToken(refreshToken);
        account.setServerUrl(serverUrl);
        account.setDefaultProjectId(defaultProjectId);
        account.setCreatedDate(createdDate);
        if (getQuota() != null) {
            account.setQuota(new Quota(getQuota().getMaxProjects(), getQuota().getMaxPrototypes(), getQuota().getMaxEditors(), getQuota().getMaxReviewers(), getQuota().getMaxStorage()));
        }
        account.setTotalLicenses(totalLicenses);
        account.setEmail(email);
        account.setSeatBased(seatBased);
        account.setCurrentProject(currentProject);
        account.setVerified(isVerified());
        account.setLicenseLimit(licenseLimit);
        account.setUserName(getUserName());
        return account;
    }

    // The plan licence signed for the account and its fonts token, read by the start.

    private String encryptedData, encryptedToken, signature, fontsToken;

    /** The account's plan licence, encrypted; null when the server sent none (the start then runs offline). */
    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    /** The licence's signature part, encrypted as the data. */
    public String getEncryptedToken() {
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
    }

    /** The server's signature of the licence's hash. */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** The token the account's shared fonts are fetched with. */
    public String getFontsToken() {
        return fontsToken;
    }

    public void setFontsToken(String fontsToken) {
        this.fontsToken = fontsToken;
    }
}
