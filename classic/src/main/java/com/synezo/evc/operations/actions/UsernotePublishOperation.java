/*
 * Publishes a prototype file to Usernote, either as a new prototype or as a new version of an
 * existing note, and then points the project's requirements at the published pages. doOperation
 * calls uploadPrototype, which sends the file through the shared UsernoteClient, may store the
 * returned cloud ids on the project, and rewrites each requirement's component URL. The response
 * status becomes both result and resultCode, and a negative status makes doOperation return 2, any
 * other 0. replacing chooses the request and the description text, simple chooses only the
 * description, and updateCloudIds decides whether the project's cloud ids are overwritten.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

public class UsernotePublishOperation extends Operation implements IUsernoteOperation {

    private Note prototype;
    private int resultCode;
    public static final String USERNOTE_ACCOUNT_USERNAME = "usernoteAccountUsername";
    public static final String USERNOTE_ACCOUNT_PASSWORD = "usernoteAccountPassword";
    public ErrorInfo result;
    private Annotation account;
    /**
     * True sends a new version of the existing note; false publishes a fresh prototype under the
     * note's record title.
     */
    private boolean replacing;
    private boolean simple;
    private File file;
    private UsernoteResult publishResult;
    private EVCProjectModel project;
    /**
     * Guards storeCloudIds: when false the project keeps its cloud and account ids even after a
     * successful upload.
     */
    private boolean updateCloudIds;
    /**
     * Sent only with a new version; the fresh-publish request passes an empty string in its place.
     */
    private String versionNote;
    private boolean majorVersion;

    public UsernotePublishOperation(EVCProjectModel project, File file, Annotation account, Note prototype, boolean replacing, boolean simple, boolean updateCloudIds, String versionNote, boolean majorVersion) {
        super(null);
        this.prototype = prototype;
        this.account = account;
        this.replacing = replacing;
        this.simple = simple;
        this.file = file;
        this.project = project;
        this.updateCloudIds = updateCloudIds;
        setVersionNote(versionNote);
        setMajorVersion(majorVersion);
    }

    @Override
    public int doOperation(List<OperationParameter> list) {
        resultCode = 0;

        uploadPrototype(file);

        if (getNoteId() < 0) {
            return 2;
        } else {
            return 0;
        }

    }

    private void uploadPrototype(File file) {
        String sessionToken = Application.instance.getSessionToken();
        Long projectCloudID = null;
        UsernoteClient client = UsernoteClient.getInstance();

        // The record id, when set, names the remote project, and a null id reaches the client as a
        // null string rather than as text.
        Long cloudId = prototype.getRecord().getId();
        if (cloudId != null) {
            projectCloudID = cloudId;
        }

        if (replacing) {
            publishResult = client.doNewPrototypeVersion(file, versionNote, projectCloudID == null ? null : projectCloudID.toString(), prototype.getId().toString());
        } else {
            publishResult = client.doPublishPrototype(file, "", projectCloudID == null ? null : projectCloudID.toString(), prototype.getRecord().getTitle());
        }

        Long newUsernotePrototypeID = new Long(0);
        // The status is recorded after this block whether or not the block throws.
        try {
            if (replacing) {
                // A new version keeps the note's own id, which is handed to storeCloudIds as the
                // project cloud id together with the account id.
                storeCloudIds(prototype.getId(), account.getId());
            } else {
                // Only a String payload is parsed for the new id; other data skips the id storage
                // but still reaches updateComponentUrls.
                if (publishResult.getData() instanceof String) {

                    String responseJSON = (String) publishResult.getData();
                    // For data {"a":1,"prototype_id":42,"b":2} the first substring starts at
                    // prototype_id":, and the second drops those 14 characters and stops at the
                    // next comma, leaving "42", parsed as 42. A missing key or comma throws and is
                    // caught below.
                    responseJSON = responseJSON.substring(responseJSON.indexOf("prototype_id\":"));
                    responseJSON = responseJSON.substring(14, responseJSON.indexOf(","));
                    newUsernotePrototypeID = Long.parseLong(responseJSON);
                    storeCloudIds(newUsernotePrototypeID, account.getId());
                }
            }

            updateComponentUrls();

        } catch (Exception ex) {
            // a response that cannot be parsed leaves ids and URLs unchanged
        }

        // ErrorInfo is built even on success, so after a completed upload getUsernote holds the
        // status and message.
        result = new ErrorInfo(publishResult.getStatus(), publishResult.getMessage());
        // The raw status becomes the code that doOperation compares with zero.
        resultCode = publishResult.getStatus();
    }

    private void updateComponentUrls() {
        // The payload is read as the response text, and ids already known on the note take
        // precedence over values found in it.
        String sRsp = (String) publishResult.getData();
        Long projectId = prototype.getRecord().getId();
        String usernoteProjectId = projectId == null ? null : projectId.toString();
        String prototypeId = prototype.getId() == null ? null : prototype.getId().toString();
        String usernoteAccountId = account.getId().toString();

        // The +11 skips the nine letters of projectId and the two characters after them, and the
        // value runs to the next comma; for "projectId":7, this yields 7.
        if (usernoteProjectId == null && sRsp.contains("projectId")) {
            String rest = sRsp.substring(sRsp.indexOf("projectId") + 11, sRsp.length());
            usernoteProjectId = rest.substring(0, rest.indexOf(","));
        }

        // Likewise, +14 skips the twelve characters of prototype_id and two more, so
        // "prototype_id":9, yields 9.
        if (prototypeId == null && sRsp.contains("prototype_id")) {
            String rest = sRsp.substring(sRsp.indexOf("prototype_id") + 14, sRsp.length());
            prototypeId = rest.substring(0, rest.indexOf(","));
        }

        // URLs are rewritten only when a project id and a prototype id are known.
        if (usernoteProjectId != null && prototypeId != null) {
            String rootUrl = UsernoteClient.getInstance().getUsernoteRootURL();
            // For account 5, project 7 and prototype 9 this gives
            // <root>prototypes/5/7/9/index.html.
            String modPath = new StringBuilder(String.valueOf(rootUrl)).append("prototypes/").append(usernoteAccountId).append("/").append(usernoteProjectId).append("/").append(prototypeId).append("/index.html").toString();

            // Each requirement is visited, but its URL is set only when add_path turns true, so a
            // requirement matching no component or scenario keeps its previous URL.
            for (RequirementModel req : (Collection<RequirementModel>) (Collection) project.getRequirements_manager().getAllRequirements().values()) {
                // The default anchor is the initial screen, and it is kept when the component's
                // canvas is none of Screen, Template or CustomComponent.
                String element_url = "/screens/" + project.getInitialScreen().getApiId();
                boolean add_path = false;
                ICanvasComponent component = req.getApiActiveVersion().getApiComponent();
                if (component != null) {
                    add_path = true;
                    ICanvas parent = component.getApiCanvas();
                    if (parent instanceof Screen) {
                        element_url = "/screens/" + parent.getApiId();
                    } else if (parent instanceof Template) {
                        element_url = "/templates/" + parent.getApiId();
                    } else if (parent instanceof CustomComponent) {
                        element_url = "/masters/" + parent.getApiId();
                    }
                } else {
                    /* Check if the demo scenarios should be included */
                    if (project.getApiSimulationSettings().hasApiIncludeScenarios()) {                        
                        // A requirement without a component gets a scenario anchor only when
                        // scenarios are included and its component uuid equals a scenario's id;
                        // the first match wins.
                        String uuid = req.getApiActiveVersion().getApiComponentUuid();
                        if (uuid != null && !uuid.isEmpty()) {
                            for (IScenario scenario : project.getApiScenarios()) {
                                if (scenario.getApiId().equals(uuid)) {
                                    add_path = true;
                                    element_url = "/scenarios/" + uuid;                                            
                                    break;
                                }                                    
                            }   
                        }                          
                    }                    
                }
                if (add_path) {
                    // For example, screen s1 and requirement uuid u give
                    // <modPath>#/screens/s1!reqIDu.
                    element_url += "!reqID" + req.getUuid();
                    req.getCurrent().setComponentURL(modPath + "#" + element_url);
                }
            }
        }
    }

    /**
     * Writes nothing when there is no project or updateCloudIds is false; otherwise both ids are
     * overwritten together.
     */
    private void storeCloudIds(Long usernoteProjectId, Long usernoteAccountId) {
        if (project != null) {
            if (updateCloudIds) {
                project.setCloudID(usernoteProjectId);
                project.setAccountCloudID(usernoteAccountId);
            }
        }
    }

    @Override
    public int undo() {
        return 0;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int getNoteId() {
        return resultCode;
    }

    /**
     * Null until doOperation has run, and afterwards the raw client response, including data not
     * parsed here.
     */
    public UsernoteResult getPublishResult() {
        return publishResult;
    }

    @Override
    public ErrorInfo getUsernote() {
        return result;
    }

    @Override
    public String getDescription() {
        String description = "";
        String advanced = "";
        // Four message keys cover replacing or publishing in simple or advanced form, each a
        // MessageFormat pattern where {0} is the note title and {1} its record title.
        if (replacing) {
            if (simple) {
                advanced = Messages2.getMessage("UsernoteTransferDialog.simpleReplacing");
            } else {
                advanced = Messages2.getMessage("UsernoteTransferDialog.advancedReplacing");
            }
        } else {
            if (simple) {
                advanced = Messages2.getMessage("UsernoteTransferDialog.simplePublishing");
            } else {
                advanced = Messages2.getMessage("UsernoteTransferDialog.advancedPublishing");
            }
        }
        MessageFormat mf = new MessageFormat(advanced);
        description = mf.format(new Object[]{prototype.getTitle(), prototype.getRecord().getTitle()});
        return description;
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public void setNoteId(int id) {
        resultCode = id;
    }

    @Override
    public boolean isNoteEnabled() {
        return true;
    }

    /**
     * Takes effect only if set before doOperation, since storeCloudIds reads it during the upload.
     */
    public void setUpdateCloudIds(boolean updateCloudIds) {
        this.updateCloudIds = updateCloudIds;
    }

    public String getVersionNote() {
        return this.versionNote;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }

    public boolean isMajorVersion() {
        return this.majorVersion;
    }

    public void setMajorVersion(boolean majorVersion) {
        this.majorVersion = majorVersion;
    }
}
