/*
 * Sends real mail through the singleton sender to a local SMTP server and checks what arrives. It
 * checks an HTML message with a plain-text part and a To/Cc split, a templated message from the
 * configured sender, blacklist filtering that is saved to a file, and a failure report when the
 * server is down. Sends run on another thread, so each test passes an Outcome listener and waits
 * on it before reading the server. The blacklist is static, so after each test it is pointed at a
 * file that does not exist.
 */
package com.synezo.util.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.mail.EmailException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * EmailSender sends through the host and port of the shipped MailConfiguration bundle
 * (127.0.0.1:2525); a GreenMail SMTP server listens there.
 */
class EmailSenderTest {

	/**
	 * The port and address must match the host and port the sender reads from its configuration
	 * bundle, or nothing reaches this server.
	 */
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@TempDir
	Path dir;

	/** Completes with null when the send went through, or with the exception it failed with. */
	static class Outcome extends CompletableFuture<EmailException> implements IEmailSendListener {
		/**
		 * Completed by the sender with the thread that does the sending.
		 */
		final CompletableFuture<Thread> started = new CompletableFuture<>();

		public void emailSendStarted(Thread sendingThread) { started.complete(sendingThread); }
		public void emailSendOK() { complete(null); }
		public void emailSendFail(EmailException exception) { complete(exception); }

		/**
		 * Waits up to 10 seconds for the start and then for the end. get throws a timeout when the
		 * listener is never called, so a lost send fails the test instead of hanging it.
		 */
		EmailException await() throws Exception {
			assertNotNull(started.get(10, TimeUnit.SECONDS));
			return get(10, TimeUnit.SECONDS);
		}
	}

	@AfterEach
	void emptyBlacklist() {
		// The blacklist file name is the prefix plus "blacklist.txt" (see the blacklist test), so
		// this loads from a missing none-blacklist.txt and leaves the list empty.
		EmailSender.initBlacklist(dir.toString() + "/none-");
	}

	@Test
	void sendsHtmlWithAPlainTextPartToToAndCc() throws Exception {
		Outcome outcome = new Outcome();

		// The "cc:" prefix puts bob on the Cc line instead of To.
		EmailSender.getSingleton().sendHtmlContent("Tester", Set.of("ana@localhost", "cc:bob@localhost"),
				"<html><body><p>Hello <b>Ana</b></p></body></html>", "Greetings", "reply@localhost", null, outcome);

		assertNull(outcome.await());
		// GreenMail stores one copy per recipient, so ana and bob give two received messages.
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals("Greetings", message.getSubject());
		// The From address is noreply@localhost, with the given name "Tester" as its display name.
		assertEquals(new InternetAddress("noreply@localhost", "Tester"), message.getFrom()[0]);
		assertEquals("reply@localhost", ((InternetAddress) message.getReplyTo()[0]).getAddress());
		assertEquals("ana@localhost", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getAddress());
		assertEquals("bob@localhost", ((InternetAddress) message.getRecipients(RecipientType.CC)[0]).getAddress());
		String body = GreenMailUtil.getBody(message);
		assertTrue(body.contains("<b>Ana</b>"));
		// Besides the HTML itself, the body carries a text/plain part.
		assertTrue(body.contains("text/plain"));
	}

	@Test
	void sendsATemplateFromTheConfiguredSender() throws Exception {
		Outcome outcome = new Outcome();
		Map<String, String> parameters = new HashMap<>(Map.of("name", "Ana", "code", "4711"));

		// A mutable map is passed because the template manager may write its extra parameters into
		// it. With a null first argument, the configured sender name "Prototyper" is used.
		EmailSender.getSingleton().send(null, Set.of("ana@localhost"), "code.ftl", "Your code", parameters,
				Locale.ENGLISH, null, null, outcome);

		assertNull(outcome.await());
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals(new InternetAddress("noreply@localhost", "Prototyper"), message.getFrom()[0]);
		// The template fills in the "code" parameter.
		assertTrue(GreenMailUtil.getBody(message).contains("your code is 4711"));
	}

	@Test
	void blacklistedAddressesGetNoMailUntilRemoved() throws Exception {
		EmailSender.initBlacklist(dir.toString() + "/");
		// The surrounding spaces are trimmed, as the later send to ana being dropped shows.
		EmailSender.addToBlacklist(" ana@localhost ");
		EmailSender.addToBlacklist("eve@localhost");
		Path file = dir.resolve("blacklist.txt");
		// Each addition is written through to blacklist.txt under the prefix.
		assertTrue(Files.readString(file).contains("ana@localhost"));

		Outcome first = new Outcome();
		EmailSender.getSingleton().sendHtmlContent("Tester", Set.of("ana@localhost", "bob@localhost"), "<p>1</p>", "One", null, null, first);
		assertNull(first.await());
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		// ana is blacklisted, so only bob's copy arrives.
		assertEquals(1, smtp.getReceivedMessages().length);
		assertEquals("bob@localhost", ((InternetAddress) smtp.getReceivedMessages()[0].getAllRecipients()[0]).getAddress());

		EmailSender.removeFromBlacklist("ana@localhost");
		// After removal the file is rewritten with one address per line, each ending in a newline.
		assertEquals("eve@localhost\n", Files.readString(file));
		// A fresh load of the file gives the same list.
		EmailSender.initBlacklist(dir.toString() + "/");

		Outcome second = new Outcome();
		EmailSender.getSingleton().sendHtmlContent("Tester", Set.of("ana@localhost", "eve@localhost"), "<p>2</p>", "Two", null, null, second);
		assertNull(second.await());
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		assertEquals(2, smtp.getReceivedMessages().length);
		// The second message (index 1, after bob's) goes to ana; eve is still blacklisted and gets
		// none.
		assertEquals("ana@localhost", ((InternetAddress) smtp.getReceivedMessages()[1].getAllRecipients()[0]).getAddress());
	}

	@Test
	void aSendThatCannotReachTheServerIsReportedAsFailed() throws Exception {
		// With the server stopped, the connection fails on the sending thread.
		smtp.stop();
		Outcome outcome = new Outcome();

		EmailSender.getSingleton().sendHtmlContent("Tester", Set.of("ana@localhost"), "<p>x</p>", "Lost", null, null, outcome);

		// The failure is reported through emailSendFail rather than thrown by sendHtmlContent.
		EmailException failure = outcome.await();
		assertNotNull(failure);
		assertFalse(failure.getMessage().isEmpty());
	}
}
