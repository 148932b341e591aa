/*
 * Feeds comment XML through the same path the comment cache reads downloads, then checks how
 * RefreshCommentsOperation merges it into the open project's comments. Each test starts from a new
 * workspace: openProject reloads the project manager, registers an opened project and creates an
 * empty download folder. refresh writes the server file into that folder, parses it into beans and
 * runs the operation with the folder and the bean list as its settings. Comments seeded with local
 * stand in for what the project already held, so the merge can add, update in place or delete.
 */
package com.synezo.evc.operations.commentables.comments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsXmlStore;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * F11 "download from server": the comments the sharing server sends, read as the comment cache
 * reads them (CommentsXmlStore.readBeans), merged into the open project's comments.
 */
class RefreshCommentsOperationTest {

    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private Path download;

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        download = Files.createDirectories(workspace.resolve("download"));
    }

    /**
     * Builds one server comment element with fixed creation and modification timestamps (1000 and
     * 2000); extra is pasted just before the closing tag, so callers can add optional elements
     * such as filename, parentid or isdeleted.
     */
    private static String comment(String uuid, String author, long code, String content, String extra) {
        return "<comment><id>" + uuid + "</id><author>" + author + "</author><code>" + code + "</code><content>" + content
                + "</content><creationTimestamp>1000</creationTimestamp><modificationTimestamp>2000</modificationTimestamp>"
                + extra + "</comment>";
    }

    /**
     * The file has to be written before readBeans parses it, and the operation gets both the
     * folder (FILE) and the parsed beans (COMMENT_LIST). It runs with a null monitor and null
     * info, and only the status's isOK is returned.
     */
    private boolean refresh(String... comments) throws Exception {
        Path file = download.resolve("annotations.xml");
        Files.write(file, Arrays.asList("<annotations version=\"10.0.0\" lastsynch=\"0\">", String.join("", comments),
                "</annotations>"), StandardCharsets.UTF_8);
        RefreshCommentsOperation operation = new RefreshCommentsOperation(project);
        SharedPropertyBag settings = operation.getSettings();
        settings.put(ParameterKeyType.FILE.name(), download.toFile());
        settings.put(ParameterKeyType.COMMENT_LIST.name(), new ArrayList<>(new CommentsXmlStore().readBeans(file.toString(), null)));
        return operation.execute((IProgressMonitor) null, null).isOK();
    }

    /**
     * Seeds a comment the project already holds, registered in the project's collection so the
     * merge can match it by uuid.
     */
    private ComponentComment local(String uuid, long code, String content) {
        ComponentComment comment = new ComponentComment(code, "Cy", 0L, content, new Date(), new Date(), null,
                new ArrayList<>(), null, false, false, true, null, null, uuid);
        project.getComments().addComment(comment);
        return comment;
    }

    @Test
    void downloadedCommentsAreAddedUpdatedAndDeleted() throws Exception {
        // The attachment the first downloaded comment names by filename, placed in
        // comments/attachments under the download folder.
        Files.createDirectories(download.resolve("comments/attachments"));
        Files.write(download.resolve("comments/attachments/f1.png"), new byte[] {1, 2, 3});
        ComponentComment edited = local("u-4", 4, "old text");
        local("u-3", 3, "gone");

        // Four cases in one download: a new comment with an attachment, a reply naming its parent
        // by code and uuid, a new text for an existing uuid, and a deletion flag for another
        // existing uuid.
        assertTrue(refresh(
                comment("u-1", "Ann", 1, "Bigger button", "<filename>f1.png</filename><name>shot.png</name><isread>true</isread>"),
                comment("u-2", "Bob", 2, "Agreed", "<parentcode>1</parentcode><parentid>u-1</parentid>"),
                comment("u-4", "Cy", 4, "new text", ""),
                comment("u-3", "Cy", 3, "gone", "<isdeleted>true</isdeleted>")));

        CommentCollection comments = project.getComments();
        Comment added = comments.findCommentByUuid("u-1");
        assertTrue(added instanceof ComponentComment);
        assertEquals("Ann", added.getAuthor());
        assertEquals("Bigger button", added.getContent());
        assertEquals(Long.valueOf(1), added.getCode());
        // The downloaded isread flag is what getResolved reports here.
        assertTrue(added.getResolved());
        assertEquals("shot.png", added.getAttachment().getName());
        // The attachment keeps its display name from name, not the stored file name, and its file
        // must exist on disk after the merge.
        assertTrue(added.getAttachment().getFile().isFile());
        // the reply joins the thread of the comment it answers
        Comment reply = comments.findCommentByUuid("u-2");
        assertSame(added, reply.getParent());
        assertEquals(Arrays.asList(reply), added.getReplies());
        // assertSame shows the existing object is updated in place rather than replaced by the
        // downloaded one.
        assertSame(edited, comments.findCommentByUuid("u-4"));
        assertEquals("new text", edited.getContent());
        // A comment flagged isdeleted is removed from the collection, not kept with a flag.
        assertNull(comments.findCommentByUuid("u-3"));
        // the downloaded folder is removed once merged
        assertFalse(download.toFile().exists());
    }

    /** An attachment named outside the downloaded attachments folder is not copied. */
    @Test
    void anAttachmentOutsideTheDownloadIsLeftOut() throws Exception {
        // Only an empty attachments folder exists, and a file sits in the workspace above the
        // download folder.
        Files.createDirectories(download.resolve("comments/attachments"));
        Files.write(workspace.resolve("secret.txt"), new byte[] {1});

        // The file name climbs out of the download folder through parent references; the merge
        // still succeeds but attaches nothing.
        assertTrue(refresh(comment("u-1", "Ann", 1, "See file", "<filename>../../../secret.txt</filename><name>x</name>")));

        assertNull(project.getComments().findCommentByUuid("u-1").getAttachment());
    }
}
