package stubs.usernoteserver;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the sharing server's account administration calls, which the control panel makes
 * (see {@code UserNoteManager}): the account's users and their roles (new, several invited, deleted,
 * looked up by e-mail, role changed, invitation and activation reset), groups of users (new, renamed,
 * deleted, members set), project folders (new, renamed, deleted), shared font files (uploaded,
 * deleted), the branding and the single sign-on (SAML) settings. What is sent is kept in memory, each
 * account's apart, as the beans the client sent (with the ids given out); the replies are those beans.
 */
public class AdminRequests {

	/** Server error codes the client shows (its ErrorConstants). */
	private static final int USER_NOT_EXISTS = -43, USER_ALREADY_IN_ACCOUNT = -47, USER_NOT_IN_ACCOUNT = -55,
			NOT_FOUND = -404, FONT_ALREADY_EXISTS = -60, BAD_REQUEST = -400;

	/** The roles' names in a user bean (the client's RoleType names). */
	private static final String EDITOR = "Regular User", REVIEWER = "Reviewer";

	private final UsernoteServer server;
	/** What each account holds, by account id: kind ("user", "group", "folder", "font", "branding", "sso") to beans by id. */
	private final Map<Long, Map<String, Map<Long, Element>>> accounts = new LinkedHashMap<>();

	AdminRequests(UsernoteServer server) {
		this.server = server;
	}

	/** The beans of that kind kept for every account, as XML, oldest first. */
	public synchronized List<String> getKept(String kind) throws Exception {
		List<String> kept = new ArrayList<>();
		for (Map<String, Map<Long, Element>> account : accounts.values()) {
			for (Element bean : account.getOrDefault(kind, new LinkedHashMap<>()).values()) {
				Document d = newDocument();
				d.appendChild(d.importNode(bean, true));
				kept.add(serialize(d));
			}
		}
		return kept;
	}

	/** Whether the account's administration added the user of that id to the account. */
	synchronized boolean isUser(long accountId, long userId) {
		return accounts.containsKey(accountId) && kind(accounts.get(accountId), "user").containsKey(userId);
	}

	/** Answers the action when it is one of the account administration calls; false when it is none. */
	synchronized boolean handle(HttpExchange ex, String action, UsernoteServer.Request req) throws Exception {
		Map<String, Map<Long, Element>> account = accounts.computeIfAbsent(req.user.accountId, id -> new LinkedHashMap<>());
		Element bean = requestBean(req);
		String query = action.substring(action.indexOf('/') + 1);
		switch (query) {
		case "newUser.action":
			addUser(ex, kind(account, "user"), bean, textOf(bean, "editor"));
			return true;
		case "newUsers.action":
			NodeList invited = bean != null ? bean.getElementsByTagName("userBase") : null;
			for (int i = 0; invited != null && i < invited.getLength(); i++) {
				Element user = (Element) invited.item(i);
				Element kept = keepUser(kind(account, "user"), user, EDITOR.equalsIgnoreCase(textOf(user, "role")) + "");
				if (kept == null) {
					send(ex, 400, UsernoteServer.XML, error(USER_ALREADY_IN_ACCOUNT, "The user is already in the account."));
					return true;
				}
			}
			send(ex, 200, UsernoteServer.XML, new byte[0]);
			return true;
		case "checkUserExists.action":
			UsernoteServer.User known = bean != null && textOf(bean, "email") != null ? server.known(textOf(bean, "email")) : null;
			if (known == null) {
				send(ex, 400, UsernoteServer.XML, error(USER_NOT_EXISTS, "The user does not exist."));
			} else {
				reply(ex, userReply(known, kind(account, "user").get(known.id)));
			}
			return true;
		case "deleteUser.action":
			removed(ex, kind(account, "user"), bean, USER_NOT_IN_ACCOUNT);
			return true;
		case "changeUserRole.action":
			Element member = bean != null ? kind(account, "user").get(parseId(textOf(bean, "id"))) : null;
			if (member == null) {
				send(ex, 400, UsernoteServer.XML, error(USER_NOT_IN_ACCOUNT, "The user is not in the account."));
				return true;
			}
			setText(member, "editor", String.valueOf(Boolean.parseBoolean(textOf(bean, "editor"))));
			setText(member, "role", Boolean.parseBoolean(textOf(bean, "editor")) ? EDITOR : REVIEWER);
			reply(ex, member);
			return true;
		case "resendUserInvite.action":
		case "resetUserActivation.action":
			Element invitee = bean != null ? kind(account, "user").get(parseId(textOf(bean, "id"))) : null;
			if (invitee == null) {
				send(ex, 400, UsernoteServer.XML, error(USER_NOT_IN_ACCOUNT, "The user is not in the account."));
				return true;
			}
			String counter = query.startsWith("resend") ? "invitationsSent" : "activationsReset";
			String count = textOf(invitee, counter);
			setText(invitee, counter, Integer.toString(count == null ? 1 : Integer.parseInt(count) + 1));
			reply(ex, invitee);
			return true;
		case "newGroup.action":
			Element group = added(ex, kind(account, "group"), bean);
			if (group != null) {
				setText(group, "canEdit", String.valueOf(Boolean.parseBoolean(req.params.get("canEdit"))));
			}
			return true;
		case "newProject.action":
			added(ex, kind(account, "folder"), bean);
			return true;
		case "renameGroup.action":
		case "renameProject.action":
			Element renamed = bean != null ? kind(account, query.startsWith("renameGroup") ? "group" : "folder").get(parseId(textOf(bean, "id"))) : null;
			if (renamed == null || textOf(bean, "name") == null) {
				send(ex, 400, UsernoteServer.XML, error(NOT_FOUND, "Not found."));
				return true;
			}
			setText(renamed, "name", textOf(bean, "name"));
			reply(ex, renamed);
			return true;
		case "deleteGroup.action":
			removed(ex, kind(account, "group"), bean, NOT_FOUND);
			return true;
		case "deleteProject.action":
			removed(ex, kind(account, "folder"), bean, NOT_FOUND);
			return true;
		case "manageGroupMembers.action":
			Element members = bean != null ? kind(account, "group").get(parseId(textOf(bean, "id"))) : null;
			if (members == null) {
				send(ex, 400, UsernoteServer.XML, error(NOT_FOUND, "Not found."));
				return true;
			}
			setText(members, "userIds", req.params.getOrDefault("userIds", ""));
			reply(ex, members);
			return true;
		case "uploadFontFiles.action":
			Map<Long, Element> fonts = kind(account, "font");
			NodeList files = bean != null ? bean.getElementsByTagName("fontFile") : null;
			for (int i = 0; files != null && i < files.getLength(); i++) {
				Element file = (Element) files.item(i);
				for (Element font : fonts.values()) {
					if (String.valueOf(textOf(font, "name")).equals(textOf(file, "name"))
							&& String.valueOf(textOf(font, "extension")).equals(textOf(file, "extension"))) {
						send(ex, 400, UsernoteServer.XML, error(FONT_ALREADY_EXISTS, "The font already exists."));
						return true;
					}
				}
			}
			for (int i = 0; files != null && i < files.getLength(); i++) {
				keep(fonts, (Element) files.item(i));
			}
			send(ex, 200, UsernoteServer.XML, new byte[0]);
			return true;
		case "deleteFontFiles.action":
			NodeList deleted = bean != null ? bean.getElementsByTagName("fontFile") : null;
			for (int i = 0; deleted != null && i < deleted.getLength(); i++) {
				kind(account, "font").remove(parseId(textOf((Element) deleted.item(i), "id")));
			}
			send(ex, 200, UsernoteServer.XML, new byte[0]);
			return true;
		case "doModifyBranding.action":
		case "doModifySSOSettings.action":
			if (bean == null) {
				send(ex, 400, UsernoteServer.XML, error(BAD_REQUEST, "Bad request error"));
				return true;
			}
			boolean branding = query.startsWith("doModifyBranding");
			if (!branding) {
				setText(bean, "forced", req.params.getOrDefault("forced", "false"));
			}
			kind(account, branding ? "branding" : "sso").put(req.user.accountId, bean);
			reply(ex, bean);
			return true;
		default:
			return false;
		}
	}

	/** A user joins the account: the site's user of that e-mail (a new one when there is none), as an editor or not. */
	private void addUser(HttpExchange ex, Map<Long, Element> users, Element bean, String editor) throws Exception {
		if (bean == null || textOf(bean, "email") == null) {
			send(ex, 400, UsernoteServer.XML, error(BAD_REQUEST, "Bad request error"));
			return;
		}
		Element kept = keepUser(users, bean, editor);
		if (kept == null) {
			send(ex, 400, UsernoteServer.XML, error(USER_ALREADY_IN_ACCOUNT, "The user is already in the account."));
			return;
		}
		reply(ex, userReply(server.known(textOf(bean, "email")), kept));
	}

	/** The user sent, kept in the account with its site user's id and role; null when already in it. */
	private Element keepUser(Map<Long, Element> users, Element bean, String editor) throws Exception {
		UsernoteServer.User u = server.user(textOf(bean, "email"));
		if (users.containsKey(u.id)) {
			return null;
		}
		Document d = newDocument();
		Element kept = (Element) d.appendChild(d.importNode(bean, true));
		setText(kept, "id", Long.toString(u.id));
		setText(kept, "editor", String.valueOf(Boolean.parseBoolean(editor)));
		setText(kept, "role", Boolean.parseBoolean(editor) ? EDITOR : REVIEWER);
		users.put(u.id, kept);
		return kept;
	}

	/** The site user's bean, with the names and role the account keeps for it. */
	private static Element userReply(UsernoteServer.User u, Element kept) throws Exception {
		Document d = newDocument();
		Element reply = (Element) d.appendChild(d.createElement("userBean"));
		userBean(reply, u);
		for (String field : new String[] { "username", "surname", "editor", "role" }) {
			if (kept != null && textOf(kept, field) != null) {
				setText(reply, field, textOf(kept, field));
			}
		}
		return reply;
	}

	/** A bean with a name kept under a new id; answered with it. */
	private Element added(HttpExchange ex, Map<Long, Element> beans, Element bean) throws Exception {
		if (bean == null || textOf(bean, "name") == null) {
			send(ex, 400, UsernoteServer.XML, error(BAD_REQUEST, "Bad request error"));
			return null;
		}
		Element kept = keep(beans, bean);
		reply(ex, kept);
		return kept;
	}

	private Element keep(Map<Long, Element> beans, Element bean) throws Exception {
		long id = server.nextId();
		Document d = newDocument();
		Element kept = (Element) d.appendChild(d.importNode(bean, true));
		setText(kept, "id", Long.toString(id));
		beans.put(id, kept);
		return kept;
	}

	/** The bean of the id sent is dropped; answered with it, or with the error code when there is none. */
	private static void removed(HttpExchange ex, Map<Long, Element> beans, Element bean, int missing) throws Exception {
		Element removed = bean != null ? beans.remove(parseId(textOf(bean, "id"))) : null;
		if (removed == null) {
			send(ex, 400, UsernoteServer.XML, error(missing, "Not found."));
		} else {
			reply(ex, removed);
		}
	}

	private static Map<Long, Element> kind(Map<String, Map<Long, Element>> account, String kind) {
		return account.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	private static void reply(HttpExchange ex, Element bean) throws Exception {
		sendXml(ex, bean.getOwnerDocument());
	}
}
