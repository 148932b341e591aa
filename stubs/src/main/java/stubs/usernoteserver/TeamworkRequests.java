package stubs.usernoteserver;

import static stubs.usernoteserver.UsernoteServer.child;
import static stubs.usernoteserver.UsernoteServer.error;
import static stubs.usernoteserver.UsernoteServer.newDocument;
import static stubs.usernoteserver.UsernoteServer.parseId;
import static stubs.usernoteserver.UsernoteServer.requestBean;
import static stubs.usernoteserver.UsernoteServer.send;
import static stubs.usernoteserver.UsernoteServer.sendXml;
import static stubs.usernoteserver.UsernoteServer.serialize;
import static stubs.usernoteserver.UsernoteServer.setText;
import static stubs.usernoteserver.UsernoteServer.textOf;
import static stubs.usernoteserver.UsernoteServer.userBean;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.usernoteserver.UsernoteServer.Request;
import stubs.usernoteserver.UsernoteServer.SharedPrototype;

/**
 * The teamwork calls of the sharing-server stand-in ({@link UsernoteServer}), which can't be had: the file of a shared
 * prototype (api/twPrototype.action), commits (api/uploadChanges.action), the revisions after one
 * (api/checkUpdates.action), the history (api/history.action), the committed files of revisions (api/updates.action),
 * a new prototype from a revision (api/createNewFromHistory.action) and the blocks on units (api/block.action,
 * api/unblock.action, api/unblockUsers.action).
 *
 * A shared prototype's file is its revision 1; each commit is kept as the client sent it (its revision bean and the
 * zip of its file changes and files) under the next number. The prototype's file is handed out as its teamwork folder
 * at revision 1 (prototype_info.xml and base/, as the JavaFX client unpacks it) beside the shared file's own entries
 * (which the classic client unpacks into its base folder, writing the info itself), naming the latest revision (its revision; currentRevision is the
 * one its base holds), and the revisions after it are handed out
 * as sent, which the client applies: the stand-in applies no patch itself.
 */
class TeamworkRequests {

	private static final String ZIP = "application/zip;charset=UTF-8";

	private final Map<Long, SharedPrototype> shared;
	private final AtomicLong ids;
	/** The commits of each shared prototype, by prototype id: revision 2 first. */
	private final Map<Long, List<Revision>> revisions = new LinkedHashMap<Long, List<Revision>>();

	static class Revision {
		Element bean;
		byte[] files;
	}

	TeamworkRequests(Map<Long, SharedPrototype> shared, AtomicLong ids) {
		this.shared = shared;
		this.ids = ids;
	}

	/** Answers the action when it is one of teamwork's; false when it is not. */
	boolean handle(HttpExchange ex, String action, Request req) throws Exception {
		switch (action) {
		case "api/twPrototype.action":
			prototypeFile(ex, req);
			return true;
		case "api/uploadChanges.action":
			commit(ex, req);
			return true;
		case "api/checkUpdates.action":
		case "api/history.action":
			revisionList(ex, req, action.equals("api/history.action"));
			return true;
		case "api/updates.action":
			revisionFiles(ex, req);
			return true;
		case "api/createNewFromHistory.action":
			newFromRevision(ex, req);
			return true;
		case "api/block.action":
		case "api/unblock.action":
			block(ex, req, action.equals("api/block.action"));
			return true;
		case "api/unblockUsers.action":
			unblockUsers(ex, req);
			return true;
		default:
			return false;
		}
	}

	private List<Revision> revisionsOf(SharedPrototype sp) {
		return revisions.computeIfAbsent(sp.id, k -> new ArrayList<Revision>());
	}

	/** The prototype's commits, each as "revision: the changed units' names" as the client sent them. */
	List<String> commits(SharedPrototype sp) {
		List<String> kept = new ArrayList<String>();
		for (Revision r : revisionsOf(sp)) {
			List<String> names = new ArrayList<String>();
			NodeList changed = r.bean.getElementsByTagName("elementName");
			for (int i = 0; i < changed.getLength(); i++) {
				names.add(changed.item(i).getTextContent().trim());
			}
			kept.add(textOf(r.bean, "revision") + ": " + String.join(", ", names));
		}
		return kept;
	}

	private int latest(SharedPrototype sp) {
		return 1 + revisionsOf(sp).size();
	}

	/** The prototype's teamwork folder at revision 1: its info file and, under base/, the file it was shared with. */
	private void prototypeFile(HttpExchange ex, Request req) throws Exception {
		SharedPrototype sp = shared.get(parseId(textOf(requestBean(req), "id")));
		if (sp == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		Document d = newDocument();
		Element info = (Element) d.appendChild(d.createElement("prototypeInfo"));
		setText(info, "name", textOf(sp.bean, "name"));
		setText(info, "code", textOf(sp.bean, "sharedPrototypeID"));
		setText(info, "revision", Integer.toString(latest(sp)));
		setText(info, "currentRevision", "1");
		setText(child(info, "account"), "accountID", textOf(sp.bean, "accountID"));
		Element folder = child(info, "folder");
		Element project = child(sp.bean, "twProject", false);
		if (project != null && textOf(project, "id") != null) {
			setText(folder, "folderID", textOf(project, "id"));
			setText(folder, "folderName", textOf(project, "name"));
		}
		setText(info, "version", textOf(sp.bean, "JPVersion"));
		setText(info, "lastVersion", textOf(sp.bean, "lastJPVersion"));
		setText(info, "usernotePrototypeId", Long.toString(sp.id));
		Element creator = child(sp.bean, "creator", false);
		Element owner = child(info, "owner");
		setText(owner, "id", textOf(creator, "id"));
		setText(owner, "name", textOf(creator, "name"));
		setText(owner, "email", textOf(creator, "email"));
		setText(info, "legacyTW", "false");
		// the link path under which the stand-in shows the prototype's pages (UsernoteServer's "view/{code}/...")
		setText(info, "link", textOf(sp.bean, "prototypeURL"));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("prototype_info.xml"));
			out.write(serialize(d).getBytes(StandardCharsets.UTF_8));
			copyEntries(sp.file, "base/", out);
			copyEntries(sp.file, "", out); // the classic client unpacks the file itself into its base folder
		}
		send(ex, 200, ZIP, zip.toByteArray());
	}

	/**
	 * A commit: refused when it was made on an older revision than the latest or changes a unit another user blocks;
	 * otherwise kept as the next revision, with its committer, and answered with the prototype at that revision.
	 */
	private void commit(HttpExchange ex, Request req) throws Exception {
		Element bean = requestBean(req);
		Element prototype = bean != null ? child(bean, "twPrototype", false) : null;
		SharedPrototype sp = prototype != null ? shared.get(parseId(textOf(prototype, "id"))) : null;
		if (sp == null || req.files.get("file") == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		Long base = parseId(textOf(bean, "revision"));
		if (base == null || base < latest(sp)) {
			send(ex, 400, UsernoteServer.XML, error(-28, "The prototype is not on its last version."));
			return;
		}
		NodeList changes = bean.getElementsByTagName("elementUUID");
		for (int i = 0; i < changes.getLength(); i++) {
			Element block = sp.blocks.get(changes.item(i).getTextContent().trim());
			if (block != null && !heldBy(block, req.user)) {
				send(ex, 400, UsernoteServer.XML, error(-32, "A unit changed is blocked by another user."));
				return;
			}
		}
		Revision r = new Revision();
		r.bean = bean;
		r.files = req.files.get("file");
		revisionsOf(sp).add(r);
		setText(bean, "revision", Integer.toString(latest(sp)));
		Element committer = child(bean, "committer", false);
		if (committer != null) {
			bean.removeChild(committer);
		}
		userBean(child(bean, "committer"), req.user);
		setText(bean, "commitDate", java.time.Instant.now().toString());
		if (child(bean, "comments", false) == null) {
			setText(bean, "comments", ""); // kept as the server keeps a commit's comment: a text, empty when none was sent
		}
		setText(sp.bean, "revision", Integer.toString(latest(sp)));
		sendPrototype(ex, sp);
	}

	/** The revisions after the one the request names (the history: all of them, revision 1 first). */
	private void revisionList(HttpExchange ex, Request req, boolean history) throws Exception {
		Element bean = history ? null : requestBean(req);
		SharedPrototype sp = shared.get(history ? parseId(req.params.get("prototypeId")) : parseId(textOf(bean, "id")));
		if (sp == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		Long after = history ? Long.valueOf(0) : parseId(textOf(bean, "revision"));
		Document d = newDocument();
		Element root = (Element) d.appendChild(d.createElement("twRevisionUpdateList"));
		if (after == null || after < 1) {
			Element first = (Element) root.appendChild(d.createElement("twRevisionUpdate"));
			Element creator = child(sp.bean, "creator", false);
			if (creator != null) {
				Element committer = (Element) first.appendChild(d.importNode(creator, true));
				d.renameNode(committer, null, "committer");
			}
			setText(first, "revision", "1");
			setText(first, "commitDate", sp.shared);
			setText(first, "comments", "");
		}
		for (Revision r : revisionsOf(sp)) {
			if (after == null || Long.parseLong(textOf(r.bean, "revision")) > after) {
				root.appendChild(d.importNode(r.bean, true));
			}
		}
		sendXml(ex, d);
	}

	/** The revisions after the one named, up to "toRevision" when given: each as N.xml (its bean) and N (its file as sent). */
	private void revisionFiles(HttpExchange ex, Request req) throws Exception {
		Element bean = requestBean(req);
		SharedPrototype sp = shared.get(parseId(textOf(bean, "id")));
		Long after = parseId(textOf(bean, "revision"));
		Long to = parseId(req.params.get("toRevision"));
		if (sp == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Revision r : revisionsOf(sp)) {
				String number = textOf(r.bean, "revision");
				long n = Long.parseLong(number);
				if ((after == null || n > after) && (to == null || n <= to)) {
					Document d = newDocument();
					d.appendChild(d.importNode(r.bean, true));
					out.putNextEntry(new ZipEntry(number + ".xml"));
					out.write(serialize(d).getBytes(StandardCharsets.UTF_8));
					out.putNextEntry(new ZipEntry(number));
					out.write(r.files);
				}
			}
		}
		send(ex, 200, ZIP, zip.toByteArray());
	}

	/** A new prototype in the same account from a revision: the shared file and the commits up to that revision. */
	private void newFromRevision(HttpExchange ex, Request req) throws Exception {
		Element bean = requestBean(req);
		SharedPrototype sp = shared.get(parseId(textOf(bean, "id")));
		Long revision = parseId(textOf(bean, "revision"));
		if (sp == null || revision == null || revision < 1 || revision > latest(sp)) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		SharedPrototype copy = new SharedPrototype();
		copy.id = ids.incrementAndGet();
		copy.file = sp.file;
		copy.bean = (Element) newDocument().importNode(sp.bean, true);
		copy.bean.getOwnerDocument().appendChild(copy.bean);
		copy.editors.addAll(sp.editors);
		setText(copy.bean, "id", Long.toString(copy.id));
		setText(copy.bean, "sharedPrototypeID", UUID.randomUUID().toString());
		setText(copy.bean, "prototypeURL", "view/" + textOf(copy.bean, "sharedPrototypeID") + "/index.html");
		setText(copy.bean, "name", textOf(sp.bean, "name") + " (" + revision + ")");
		setText(copy.bean, "revision", Long.toString(revision));
		revisionsOf(copy).addAll(revisionsOf(sp).subList(0, (int) (revision - 1)));
		shared.put(copy.id, copy);
		sendPrototype(ex, copy);
	}

	/**
	 * Blocks (or releases) the units sent for the user. When another user holds one of them nothing changes, and the
	 * answer (400) lists the units held by others with their holders.
	 */
	private void block(HttpExchange ex, Request req, boolean block) throws Exception {
		SharedPrototype sp = shared.get(parseId(req.params.get("prototypeId")));
		Element list = requestBean(req);
		if (sp == null || list == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		Document d = newDocument();
		Element held = (Element) d.appendChild(d.createElement("twBlockUnitList"));
		List<Element> units = new ArrayList<Element>();
		NodeList sent = list.getElementsByTagName("block");
		for (int i = 0; i < sent.getLength(); i++) {
			Element unit = (Element) sent.item(i);
			Element holder = sp.blocks.get(textOf(unit, "blockId"));
			if (holder != null && !heldBy(holder, req.user)) {
				held.appendChild(d.importNode(holder, true));
			}
			units.add(unit);
		}
		if (held.hasChildNodes()) {
			send(ex, 400, UsernoteServer.XML, serialize(d).getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (Element unit : units) {
			if (block) {
				Element kept = (Element) sp.bean.getOwnerDocument().importNode(unit, true);
				Element user = child(kept, "user", false);
				if (user != null) {
					kept.removeChild(user);
				}
				userBean(child(kept, "user"), req.user);
				sp.blocks.put(textOf(unit, "blockId"), kept);
			} else {
				sp.blocks.remove(textOf(unit, "blockId"));
			}
		}
		// answered with the units that could not be blocked, none (the client reports a unit listed as held by another)
		sendXml(ex, d);
	}

	/** Releases every block the users sent hold on the prototype. */
	private void unblockUsers(HttpExchange ex, Request req) throws Exception {
		SharedPrototype sp = shared.get(parseId(req.params.get("prototypeId")));
		Element list = requestBean(req);
		if (sp == null || list == null) {
			send(ex, 400, UsernoteServer.XML, error(-400, "Bad request error"));
			return;
		}
		NodeList users = list.getElementsByTagName("userBase");
		for (int i = 0; i < users.getLength(); i++) {
			String id = textOf((Element) users.item(i), "id");
			sp.blocks.values().removeIf(b -> id != null && id.equals(textOf(child(b, "user", false), "id")));
		}
		sendXml(ex, list.getOwnerDocument());
	}

	/** The prototype's bean as the client reads it (without the account owner the stand-in keeps). */
	private static void sendPrototype(HttpExchange ex, SharedPrototype sp) throws Exception {
		Document reply = (Document) sp.bean.getOwnerDocument().cloneNode(true);
		Element owner = child(reply.getDocumentElement(), "accountOwnerID", false);
		if (owner != null) {
			reply.getDocumentElement().removeChild(owner);
		}
		sendXml(ex, reply);
	}

	private static boolean heldBy(Element block, UsernoteServer.User user) {
		return Long.toString(user.id).equals(textOf(child(block, "user", false), "id"));
	}

	/** Copies the entries of a zip into another under the prefix. */
	private static void copyEntries(byte[] zip, String prefix, ZipOutputStream out) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				out.putNextEntry(new ZipEntry(prefix + e.getName()));
				in.transferTo(out);
			}
		}
	}
}
