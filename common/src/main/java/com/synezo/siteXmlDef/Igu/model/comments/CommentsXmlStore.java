/*
 * Reads and writes a project's comments as an XML document whose root holds one comment element
 * per comment. Loading runs each element through parseBean, which picks timestamp fields by
 * project version. parseComment then builds from that bean either a Comment reply linked to an
 * already loaded parent, or a top-level ComponentComment bound to a canvas, component or scenario
 * comment store. Both version checks read state.getSettings(), so loadFromPathForCanvas swaps in
 * the file's own version for the parse and restores the previous one afterwards. readBeans reuses
 * parseBean alone to build ThreadedComment trees on a bare ProjectState, and writeFile serializes
 * comments back, collecting per-comment exceptions instead of stopping.
 */
package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.beans.ThreadedComment;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.comment.CommentUtils;
import com.synezo.util.xml.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * As a ProjectLoader it reports its file through findProjectFiles and loads it through loadFile2.
 */
public final class CommentsXmlStore implements ProjectLoader<CommentCollection> {

    /**
     * Combined with dirName under the project description by getFilePath.
     */
    public static final String fileName = "annotations.xml";
    public static final String dirName = "comments";
    /**
     * Legacy date text is tried against this pattern with seconds first, then against dateFormat,
     * which stops at minutes.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    public CommentCollection loadFile2(ProjectState state, boolean isNew, File file) throws Exception {
        // isNew is not used; the whole file is loaded with null legend options and no canvas
        // filter.
        return loadFromPath(file.getPath(), null, state);
    }

    public CommentCollection loadFromPath(String filePath, LegendItem options, ProjectState state)
            throws Exception {
        return loadFromPathForCanvas(filePath, options, state, null);
    }

    public CommentCollection loadFromPathForCanvas(String filePath, LegendItem options,
                                                   ProjectState state, AbstractCanvas canvas) throws Exception {

        // Parsed comments are added to the model's existing collection, and that same collection
        // object is returned.
        CommentCollection collection = state.getModel().getComments();
        final Document doc = XMLUtil.loadXMLDocument(filePath);
        Element docElem = doc.getRootElement();

        String versionString = docElem.getAttributeValue("version");
        ProjectVersion version = state.getSettings();
        // Without a version attribute, the state's current settings are used as the file version.
        if (versionString != null) {
            version = new ProjectVersion(versionString);
        }
        String lastSynch = docElem.getAttributeValue("lastsynch");
        // lastsynch becomes the collection revision, the value saveProject later writes back.
        if (lastSynch != null) {
            collection.setRevision(Long.parseLong(lastSynch));
        }

        // I need to change the version of the state each time. :(
        var currentProjectVersion = state.getSettings();
        // The version checks in parseComment and parseBean read the state settings, so the file's
        // version must be in place while parsing; a file marked 9.5.0, for example, takes the
        // legacy timestamp branch in parseBean.
        state.setSettings(version);

        // parseComment resolves each comment's legend item against the legend named CommentModel.
        Legend items = state.getModel().getLegendStore().findLegend("CommentModel");

        try {
            List<Element> commentsElemList = docElem.getChildren("comment");

            // Elements are handled in document order, and reply lookups search the collection,
            // which holds only comments added so far, so a parent must come before its replies.
            for (final Element commentElem : commentsElemList) {
                Comment parsedComment = parseComment(filePath, commentElem, items, state);
                // With a canvas given, only comments whose binding owner is a CanvasComponentModel
                // on that canvas are added; parseComment has already attached every parsed comment
                // to its store owner or parent, whether filtered out here or not.
                if (canvas != null) {
                    if (parsedComment.getBinding() != null
                            && parsedComment.getBinding().getOwner() instanceof CanvasComponentModel) {
                        if (((CanvasComponentModel) parsedComment.getBinding().getOwner()).getCanvas().equals(canvas)) {
                            collection.addComment(parsedComment);
                        }
                    }
                } else {
                    collection.addComment(parsedComment);
                }
            }
        } catch (JDOMException ex) {
            // Parse and I/O failures are rethrown unchecked, and the finally block restores the
            // previous version before they propagate.
            throw new RuntimeException(ex);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // I need to change the version of the state each time. :(
            state.setSettings(currentProjectVersion);
        }
        // I need to change the version of the state each time. :(
        state.setSettings(currentProjectVersion);

        return collection;
    }

    /**
     * Converts one element into a model comment: when a parent id can be determined it becomes a
     * plain Comment reply, otherwise a ComponentComment bound to whatever store its location ids
     * resolve to.
     */
    private Comment parseComment(String filePath, Element commentElem, Legend items, ProjectState state)
            throws Exception {
        final EVCProjectModel model = state.getModel();
        CommentCollection collection = state.getModel().getComments();
        com.synezo.siteXmlDef.Igu.model.comments.beans.Comment parsedComment = parseBean(commentElem, null, state);

        // The legend item is keyed by the bean's getEmail value.
        LegendItem option = items.getItem(parsedComment.getEmail());
        // In projects up to 6.0.0 a legend named None means no legend
        if (state.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0)
            if (option != null && option.getName().equals("None")) // None select
                option = null;

        // getUrl is used as the parent uuid; when it is absent, getIp is parsed as a numeric
        // parent code and matched only against root comment nodes, so "42" takes the uuid of the
        // root comment whose code is 42.
        String parentId = parsedComment.getUrl();
        if (parentId == null) {
            String s = parsedComment.getIp();
            try {
                Long parentCode = Long.parseLong(s);
                var parent = collection.getRootCommentNodes().stream().filter(c -> c.getCode().equals(parentCode)).findFirst().orElse(null);
                if (parent != null) {
                    parentId = parent.getUuid();
                }
            } catch (NumberFormatException ex) {
                // A null or non-numeric code leaves parentId null, and the comment is treated as
                // top level.
                parentId = null;
            }
        }

        AttachmentFile file = null;
        // Only a non-empty getBody yields an attachment, created on the project file tree and
        // named by getSummary, or by getBody when getSummary is null.
        if (parsedComment.getBody() != null && !parsedComment.getBody().equals("")) {
            file = new AttachmentFile(parsedComment.getBody(), state.getModel().getFileTree());
            String summary = parsedComment.getSummary() != null ? parsedComment.getSummary() : parsedComment.getBody();
            file.setName(summary);
        }

        Comment comment;
        // The id child wins; otherwise the bean's getId is converted to text.
        String id = commentElem.getChildText("id");
        if (id == null) id = parsedComment.getId().toString();
        if (parentId == null) {
            CommentStore store = null;
            String componentId = commentElem.getChildText("componentid");
            String elementId = commentElem.getChildText("elementid");
            String canvasId = commentElem.getChildText("canvasid");
            String scenarioId = commentElem.getChildText("scenario");
            // With element and canvas ids present, the found canvas's store is used, narrowed to a
            // component store if a component resolves; if no canvas is found, the element is
            // looked up in the scenario manager and its requirements become the store.
            if (elementId != null && elementId != "" && canvasId != null && canvasId != "") {
                AbstractCanvas foundCanvas = CommentUtils.findCanvas(model, canvasId, elementId);
                ManagedLookElement element = model.getScenarioManager().get(elementId);
                if (foundCanvas != null) {
                    store = foundCanvas.getCommentStore();
                    AbstractIdentifiedComponent foundComponent = null;
                    if (componentId != null) {
                        // componentid is first resolved as a state element id; the identifier
                        // lookup is only the fallback.
                        foundComponent = (AbstractIdentifiedComponent) state.getElementById(componentId);
                        if (foundComponent == null) {
                            // The fallback searches the canvas for elementid with its first
                            // ID_PATTERN match removed, and the hit is kept only if its uuid
                            // equals componentid.
                            foundComponent = state.getModel().getIdentifier().findComponent(foundCanvas, elementId
                                    .replaceFirst(CommentUtils.ID_PATTERN.pattern(), ""));
                            if (foundComponent != null && !foundComponent.getUuid()
                                    .equals(componentId)) foundComponent = null; // It is not the same element
                        }
                    } else {
                        // Without componentid, whatever component the identifier finds for the
                        // stripped elementid is accepted.
                        foundComponent = state.getModel().getIdentifier().findComponent(foundCanvas, elementId
                                .replaceFirst(CommentUtils.ID_PATTERN.pattern(), ""));
                    }
                    // A resolved component's store replaces the canvas store, so the comment
                    // attaches to the component rather than the canvas.
                    if (foundComponent != null) {
                        store = foundComponent.getCommentStore();
                    }
                } else if (element != null && element instanceof ManagedLookElement) {
                    store = element.getRequirements();
                }
            } else if (scenarioId != null && !scenarioId.isEmpty()) {
                Scenario scenario = model.getScenarioManager().get(scenarioId);
                if (scenario != null && scenario instanceof ManagedLookElement) {
                    store = ((ManagedLookElement) scenario).getRequirements();
                }
            }
            // A top-level comment gets a null parent and starts with an empty reply list.
            comment = new ComponentComment(parsedComment.getId(), parsedComment.getStatus(),
                    parsedComment.getParentId(), parsedComment.getTitle(), parsedComment.getCreationDate(),
                    parsedComment.getModificationDate(), file, new ArrayList<>(), null,
                    parsedComment.getApproved(), parsedComment.getVisible(), parsedComment.getDeleted(), option, store, id);
            // The store's owner receives the comment; when no store was resolved, the comment is
            // attached to no owner here.
            if (store != null) store.getOwner().addComment((ComponentComment) comment);
        } else {
            // An unknown parent uuid yields null, and the reply is then created without a parent
            // and attached nowhere.
            Comment parent = collection.findCommentByUuid(parentId);

            comment = new Comment(parsedComment.getId(), parsedComment.getStatus(),
                    parsedComment.getParentId(), parsedComment.getTitle(), parsedComment.getCreationDate(),
                    parsedComment.getModificationDate(), file, new ArrayList<Comment>(), parent,
                    parsedComment.getApproved(), parsedComment.getVisible(), parsedComment.getDeleted(), option, id);

            // Links the reply into its parent's reply list so the thread can be walked from the
            // parent.
            if (parent != null) parent.addReply(comment);
        }
        return comment;
    }

    /**
     * Builds ThreadedComment trees from a file without any project model; a non-null version
     * argument overrides the file's own version attribute.
     */
    public List<ThreadedComment> readBeans(String fileName, ProjectVersion version) throws Exception {

        List<ThreadedComment> beans = new ArrayList<>();

        final Document doc = XMLUtil.loadXMLDocument(fileName);
        Element docElem = doc.getRootElement();

        ProjectVersion myVersion = version;
        // With no version given, the file's attribute is used, and a file without one counts as
        // 0.0.0, which selects the legacy timestamp fields in parseBean.
        if(myVersion == null) {
            String versionString = docElem.getAttributeValue("version");
            myVersion = new ProjectVersion(0, 0, 0);
            if (versionString != null) myVersion = new ProjectVersion(versionString);
        }

        // A fresh state carries only the version, which is the only thing parseBean reads from it.
        ProjectState state = new ProjectState();
        state.setSettings(myVersion);

        // Any exception ends parsing silently, and the beans parsed before it are still returned.
        try {
            List<Element> commentsElemList = docElem.getChildren("comment");
            for (final Element commentElem : commentsElemList) {
                var parsedBean = parseBean(commentElem, beans, state);
                // Only top-level ThreadedComments are collected; replies are reachable only
                // through their parent's children.
                if (parsedBean instanceof ThreadedComment) {
                    beans.add((ThreadedComment) parsedBean);
                }
            }
        } catch (Exception ignore) {
        }
        return beans;
    }

    /**
     * With comments null, no threading happens and a plain bean is always returned. A missing code
     * element leaves the code null.
     */
    private com.synezo.siteXmlDef.Igu.model.comments.beans.Comment parseBean(Element commentElem,
                                                                             List<ThreadedComment> comments, ProjectState state) throws Exception {
        String codeText = commentElem.getChildText("code");
        Long code = codeText != null ? Long.valueOf(Long.parseLong(codeText)) : null;
        String email = StringEscapeUtils.unescapeXml(commentElem.getChildText("author"));
        // authorid defaults to 0 when absent.
        Long sequence = Long.valueOf(0);
        if (commentElem.getChildText("authorid") != null && commentElem.getChildText("authorid") != "") {
            sequence = Long.parseLong(commentElem.getChildText("authorid"));
        }
        Date date;
        Date modDate;

        // Since 10.0.0 creation and modification timestamps are stored separately
        if (state.getSettings().compareTo(new ProjectVersion(10, 0, 0)) >= 0) {
            // From 10.0.0 on, creationTimestamp holds epoch milliseconds and must be present,
            // since Long.parseLong throws on a missing value; a missing modificationTimestamp
            // copies the creation time.
            String creationTimestamp = commentElem.getChildText("creationTimestamp");
            date = new Date(Long.parseLong(creationTimestamp));
            String modificationTimestamp = commentElem.getChildText("modificationTimestamp");
            if (modificationTimestamp != null) {
                modDate = new Date(Long.parseLong(modificationTimestamp));
            } else {
                modDate = new Date(date.getTime());
            }
        } else {
            // Older files prefer the epoch-millisecond timestamp, then date text, and with neither
            // the creation time is the current time.
            if (commentElem.getChildText("timestamp") != null) {
                String strDate = commentElem.getChildText("timestamp");
                date = new Date(Long.parseLong(strDate));
            } else if (commentElem.getChildText("date") == null) {
                date = new Date(System.currentTimeMillis());
            } else {
                // Date text is parsed with seconds first, then at minute precision; text matching
                // neither falls back to the current time.
                try {
                    date = dateTimeFormat.parse(commentElem.getChildText("date"));
                } catch (ParseException pe) {
                    try {
                        date = dateFormat.parse(commentElem.getChildText("date"));
                    } catch (ParseException pe2) {
                        date = new Date(System.currentTimeMillis());
                    }
                }
            }
            // Legacy files carry no modification time, so modDate stays null.
            modDate = null;
        }

        // Text fields are unescaped here because writeFile escapes the same fields before storing
        // them.
        String body = StringEscapeUtils.unescapeXml(commentElem.getChildText("content"));
        String fileName = StringEscapeUtils.unescapeXml(commentElem.getChildText("filename"));
        String filePath = StringEscapeUtils.unescapeXml(commentElem.getChildText("name"));
        // Boolean.parseBoolean treats a missing flag as false.
        Boolean read = Boolean.parseBoolean(commentElem.getChildText("isread"));
        Boolean deleted = Boolean.parseBoolean(commentElem.getChildText("isdeleted"));
        Boolean uploaded = Boolean.parseBoolean(commentElem.getChildText("isuploaded"));
        String legend = StringEscapeUtils.unescapeXml(commentElem.getChildText("legend"));
        String url = commentElem.getChildText("parentid");
        String ip = commentElem.getChildText("parentcode");
        // A random UUID is the id unless the element has an id child.
        String id = UUID.randomUUID().toString();
        String stringId = commentElem.getChildText("id");
        if (stringId != null) id = stringId;
        ThreadedComment parent = null;
        // With a list to thread into, parentid is matched against each bean's getAuthor; otherwise
        // a numeric parentcode is matched against getId, and the found parent's getAuthor becomes
        // url.
        if (url != null && comments != null) {
            String finalUrl = url;
            parent = comments.stream().filter(c -> c.getAuthor().equals(finalUrl)).findFirst().orElse(null);
        } else if (ip != null && comments != null) {
            try {
                Long parentCode = Long.parseLong(ip);
                parent = comments.stream().filter(c -> c.getId().equals(parentCode)).findFirst().orElse(null);
                if (parent != null) url = parent.getAuthor();
            } catch (NumberFormatException ex) {
                // A non-numeric parentcode clears url, and a numeric one with no match leaves it
                // null; either way the element becomes a top-level ThreadedComment.
                url = null;
            }
        }

        com.synezo.siteXmlDef.Igu.model.comments.beans.Comment bean;
        // A ThreadedComment is built only when threading and no parent reference remains; its four
        // location ids are stored through the setters below, and it returns before any child
        // linking.
        if (url == null && comments != null) {
            String componentId = commentElem.getChildText("componentid");
            String elementId = commentElem.getChildText("elementid");
            String canvasId = commentElem.getChildText("canvasid");
            String scenarioId = commentElem.getChildText("scenario");
            bean = new ThreadedComment(code, sequence, date, modDate, id, body, fileName, filePath, legend, url, ip, email, read, deleted, uploaded);
            ((ThreadedComment) bean).setSubject(componentId);
            ((ThreadedComment) bean).setContact(elementId);
            ((ThreadedComment) bean).setWebsite(canvasId);
            ((ThreadedComment) bean).setSignature(scenarioId);
            return bean;
        } else {
            // Replies, and every bean when comments is null, are plain beans.
            bean = new com.synezo.siteXmlDef.Igu.model.comments.beans.Comment(code, sequence, date, modDate, id, body,
                    fileName, filePath, legend, url, ip, email, read, deleted, uploaded);
        }
        // A reply is added to its parent's children only when the parent was found.
        if (parent != null) parent.addChild(bean);
        return bean;
    }

    /**
     * Writes the whole model collection to the project's comment file, with the collection
     * revision as lastsynch.
     */
    public static List<Exception> saveProject(ProjectState state) throws JDOMException, IOException {
        String path = getFilePath(state.getModel());
        return writeFile(path, state.getModel().getComments().getAllComments(), state.getModel().getComments()
                .getRevision(), state);
    }

    /**
     * Writes the given list to any path, with lastsynch set to 0.
     */
    public static List<Exception> saveFile(String path, List<Comment> comments, ProjectState state) throws JDOMException, IOException {
        return writeFile(path, comments, null, state);
    }

    /**
     * Each comment becomes one element; a comment that throws while being built is skipped and its
     * exception added to the returned list, and the file is written regardless.
     */
    public static List<Exception> writeFile(String path, List<Comment> comments, Long lastSync,
                                            ProjectState state) throws JDOMException, IOException {
        List<Exception> exceptions = new ArrayList<>();
        Element root = new Element("annotations");

        // The model's current version is written here, and loadFromPathForCanvas uses it later to
        // pick the parsing rules.
        root.setAttribute("version", state.getModel().getVersion().toString());

        if (lastSync != null) {
            root.setAttribute("lastsynch", String.valueOf(lastSync));
        } else {
            root.setAttribute("lastsynch", "0");
        }
        // Elements follow list order, and loading resolves replies only against comments read
        // before them, so this order decides which threads reload intact.
        for (Comment comment : comments) {
            Element elem;
            try {
                String author = StringEscapeUtils.escapeXml(comment.getAuthor());
                String sequenceStr = String.valueOf(comment.getSequence());
                String body = StringEscapeUtils.escapeXml(comment.getContent());
                String option = "";
                if (comment.getLegend() != null) {
                    option = comment.getLegend().getName();
                    option = StringEscapeUtils.escapeXml(option);
                }
                elem = new Element("comment");
                List<Element> views = new ArrayList<>();
                // Only ComponentComments with a bound owner get location ids.
                if (comment instanceof ComponentComment) {
                    CommentStore binding = ((ComponentComment) comment).getBinding();
                    if (binding != null && binding.getOwner() != null) {
                        String componentId = binding.getOwner().getUuid();
                        // ModelElement owners are identified by the state's uuid for them rather
                        // than getUuid; a null id writes no location elements.
                        if (binding.getOwner() instanceof ModelElement)
                            componentId = state.getElementUuid(binding.getOwner());
                        if (componentId != null) {
                            // Canvas components store an element id built from the owner's label,
                            // or from its uuid when the owner is itself a canvas, plus a canvas id
                            // built from the canvas uuid; parseComment feeds these to
                            // CommentUtils.findCanvas and the identifier lookup.
                            if (binding.getOwner() instanceof CanvasComponentModel) {
                                AbstractCanvas parent = ((CanvasComponentModel) binding.getOwner()).getCanvas();
                                String elementId = state.getModel().getIdentifier().buildId(parent,
                                        binding.getOwner() instanceof AbstractCanvas ? componentId : ((CanvasComponentModel) binding.getOwner()).getLabel());
                                String c_comment = state.getModel().getIdentifier().buildId(parent, parent.getUuid());
                                views.add(new Element("componentid").setText(componentId));
                                views.add(new Element("elementid").setText(elementId));
                                views.add(new Element("canvasid").setText(c_comment));
                            } else if (binding.getOwner() instanceof Scenario) {
                                views.add(new Element("componentid").setText(componentId));
                                views.add(new Element("elementid").setText(componentId));
                                views.add(new Element("canvasid").setText(componentId));
                            }
                        }
                    }
                }
                // The uuid is written for every comment, so a reload reuses it instead of
                // generating a random id.
                views.add(new Element("id").setText(comment.getUuid()));
                if (!author.isEmpty()) {
                    views.add(new Element("author").setText(author));
                }
                if (!sequenceStr.isEmpty()) {
                    views.add(new Element("authorid").setText(sequenceStr));
                }
                if (comment.getCode() != null) {
                    views.add(new Element("code").setText(comment.getCode().toString()));
                }
                if (!body.isEmpty()) {
                    views.add(new Element("content").setText(body));
                }
                if (comment.getCreationDate() != null) {
                    // Projects loaded at a version below 10.0.0 also get the legacy timestamp
                    // element, which the pre-10 read branch prefers.
                    if(state.getModel().getLoadedVersion().compareTo(new ProjectVersion(10,0,0)) < 0) {
                        views.add(new Element("timestamp").setText(Long.toString(comment.getCreationDate().getTime())));
                    }
                    views.add(new Element("creationTimestamp").setText(Long.toString(comment.getCreationDate().getTime())));
                }
                if (comment.getModificationDate() != null) {
                    views.add(new Element("modificationTimestamp").setText(Long.toString(comment.getModificationDate().getTime())));
                }
                if (comment.getAttachment() != null) {
                    String fileName = StringEscapeUtils.escapeXml(comment.getAttachment().getFileName());
                    views.add(new Element("filename").setText(fileName));
                    String filePath = StringEscapeUtils.escapeXml(comment.getAttachment().getName());
                    views.add(new Element("name").setText(filePath));
                    // Registers the attachment file in the project state
                    AttachmentFile trickFile = new AttachmentFile(comment.getAttachment().getFileName(), state.getFileTree());
                    trickFile.setName(filePath);
                    state.addFile(trickFile);
                }
                if (!option.isEmpty()) {
                    views.add(new Element("legend").setText(option));
                }
                // Both parent references are written: parentcode for code matching and parentid
                // for uuid matching.
                if (comment.getParent() != null) {
                    views.add(new Element("parentcode").setText(comment.getParent().getCode().toString()));
                    views.add(new Element("parentid").setText(comment.getParent().getUuid()));
                }
                if (comment.getResolved() != null) {
                    views.add(new Element("isread").setText(comment.getResolved().toString()));
                }
                if (comment.isDeleted() != null) {
                    views.add(new Element("isdeleted").setText(comment.isDeleted().toString()));
                }
                // isuploaded comes from getArchived and is written for every comment that reaches
                // this point.
                views.add(new Element("isuploaded").setText(comment.getArchived().toString()));
                elem.setContent(views);
            } catch (Exception ex) {
                // The failed comment is left out of the file, while the rest are still written.
                exceptions.add(ex);
                continue;
            }
            root.addContent(elem);
        }
        Document doc = new Document(root);
        // An empty or fully failing list still produces a root-only file carrying version and
        // lastsynch.
        XMLUtil.writeXMLDocument(new File(path), doc);
        return exceptions;
    }

    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel model, ProjectState state) {
        // A single entry keyed by the collection's key, pointing at getFilePath.
        HashMap<String, File> files = new HashMap<>();
        files.put(model.getComments().getKey(), new File(getFilePath(model)));
        return files;
    }

    /**
     * A description of /work/demo gives /work/demo/comments/annotations.xml where the separator is
     * a slash.
     */
    public static String getFilePath(EVCProjectModel model) {
        return ((ProjectItem) model).getDescription() + File.separator + CommentsXmlStore.dirName +
                File.separator + CommentsXmlStore.fileName;
    }
}
