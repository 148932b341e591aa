/*
 * Sends mail asynchronously through Apache Commons Email. The SMTP settings are read once from the
 * MailConfiguration resource bundle when the singleton is first created. Each public send variant
 * starts its own thread, which builds an HtmlEmail and passes the recipient strings through
 * setRecipients and processRecipients (development pattern, then the shared blacklist). The thread
 * then adds the optional reply-to, attachment and feedback BCCs and calls sendMail, which applies
 * host, port, SSL and credentials before send delivers and retries. The blacklist is a static set
 * mirrored in a text file, and every access synchronizes on the set.
 */
package com.synezo.util.mail;

import com.synezo.util.mail.template.TemplateManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;
import javax.mail.util.ByteArrayDataSource;

import net.htmlparser.jericho.Source;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmailSender {

	/**
	 * Log4jPrintStream also logs under this class name, so the JavaMail session's debug lines
	 * appear in the same logger.
	 */
	private static Logger		log					= LogManager.getLogger(EmailSender.class);
	/**
	 * Created on the first getSingleton call and never replaced, so the bundle is read only once
	 * per class loading.
	 */
	private static EmailSender	singleton			= null;
	private static final String	EMAIL_CONFIGURATION_FILENAME	= "MailConfiguration";
	private static final String	PROP_SYSTEM_ACTIVE				= "system.active";
	private static final String	PROP_HOST						= "host";
	private static final String	PROP_PORT						= "port";
	private static final String	PROP_SSL_ACTIVE					= "ssl.active";
	private static final String	PROP_SSLPORT					= "ssl.port";
	private static final String	PROP_SYSTEMACCOUNT				= "system.account";
	private static final String	PROP_SYSTEMPASSWORD				= "system.password";
	private static final String	PROP_FROM_DEFAULT				= "from.default";
	private static final String	PROP_FROM_NAME					= "from.name";
	private static final String	PROP_RECIPIENTS_FEEDBACK_ACTIVATION	= "recipients.feedback.active";
	private static final String	PROP_RECIPIENTS_FEEDBACK		= "recipients.feedback";
	private static final String	PROP_DEVELOPMENT				= "development";
	private static final String	PROP_DEVELOPMENT_CONDITION		= "patternDevRecipients";
	/**
	 * File name appended directly to the prefix given to initBlacklist, so that prefix must end
	 * with a separator; e.g. "conf/" gives conf/blacklist.txt.
	 */
	private static final String	PROP_BLACKLIST_FILE				= "blacklist.txt";
	private static final String	PROP_DEBUG						= "debug";
	
	static {
		// Runs at class load, before any message is built, so JavaMail's default MIME charset is
		// UTF-8 JVM-wide.
		System.setProperty("mail.mime.charset", "UTF-8");
	}

	private Boolean systemActive;
	private String	host;
	/**
	 * Holds the SSL port instead of the plain one when ssl.active is true, because the constructor
	 * overwrites it.
	 */
	private int		port;
	private Boolean	sslActive;
	private String	systemAccount;
	private String	systemPassword;
	private String	fromDefault;
	private String	fromName;
	private Boolean	feedbackActive = false;
	/**
	 * Trimmed addresses from the semicolon-separated feedback key, added as BCC by the send
	 * variants. It stays null when feedback is off, and every reader checks feedbackActive first.
	 */
	private String[] feedback;
	private Boolean	development = false;
	/**
	 * Regular expression that, in development mode, a recipient's whole address part must match
	 * through String.matches; otherwise the recipient is dropped.
	 */
	private String	developmentCondition;
	/**
	 * Drives both the Commons Email debug flag and the JavaMail session debug output that send
	 * routes into Log4jPrintStream.
	 */
	private Boolean	debug = false;
	
	/**
	 * Static and shared by all instances. It is also the lock object for every read and write of
	 * itself and of the file behind it.
	 */
	private static final Set<String> blacklist = new HashSet<String>();
	/**
	 * Set only by initBlacklist; addToBlacklist and removeFromBlacklist build the file path from
	 * it, so they rely on initBlacklist having run.
	 */
	private static String blacklistFilePath;
	
	/**
	 * Replaces the in-memory set with the file's non-blank lines, each trimmed, so duplicate lines
	 * collapse. If the file can't be read, the set stays empty because it was cleared first, and
	 * only a trace log is written.
	 */
	public static void initBlacklist(String blacklistFilePathParam) {
		synchronized(blacklist){
			blacklist.clear();
			blacklistFilePath = blacklistFilePathParam;

			try (BufferedReader br = new BufferedReader(new FileReader(blacklistFilePath + PROP_BLACKLIST_FILE))) {
				String line;
				while((line=br.readLine())!=null ){
					if(!line.trim().isEmpty()){
						blacklist.add(line.trim());
					}
				}
				br.close();
			} catch (IOException e) {
				try {
					// getCanonicalPath can itself throw, hence the nested try that logs that
					// failure instead.
					log.trace("Can't read blacklist, file: "+blacklistFilePath + PROP_BLACKLIST_FILE +". "+
							new File(blacklistFilePath + PROP_BLACKLIST_FILE).getCanonicalPath(), e);
				} catch (IOException e1) {
					log.trace(e1);
				}
			}
		}
	}

	/**
	 * Trims the address and adds it to the set, appending it to the file only when it wasn't
	 * already present, so repeated calls write it once. The surrounding newlines keep the entry on
	 * its own line even when the file lacks a final newline; initBlacklist skips the blank lines
	 * this leaves.
	 */
	public static void addToBlacklist(String address) {
		synchronized (blacklist) {
		if(blacklist!=null && !blacklist.contains(address.trim())){
			blacklist.add(address.trim());

			try {
				PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(blacklistFilePath + PROP_BLACKLIST_FILE, true)));
				out.print("\n"+address.trim()+"\n");
				out.close();
			} catch (IOException e) {
				// A write failure is only logged; the address remains in the in-memory set until
				// the next initBlacklist.
				log.error("Can't append email address: "+ address+" to blacklist file: "+blacklistFilePath + PROP_BLACKLIST_FILE, e);
			}
		}
		}
	}

	/**
	 * Removes the trimmed address from the set, then rewrites the file without it through a .temp
	 * copy (delete the original, rename the copy). Blank lines are dropped and the remaining lines
	 * are written trimmed.
	 */
	public static void removeFromBlacklist(String address) {

		synchronized (blacklist) {
		address = address.trim();
		if(blacklist!=null && blacklist.contains(address)){
			blacklist.remove(address);
			try {
				
				File inputFile = new File(blacklistFilePath + PROP_BLACKLIST_FILE);
				File tempFile = new File(blacklistFilePath + PROP_BLACKLIST_FILE+".temp");

				try (BufferedReader reader = new BufferedReader(new FileReader(inputFile));
						BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile))) {

				String currentLine;

				while((currentLine = reader.readLine()) != null) {
					// trim newline when comparing with address
					String trimmedLine = currentLine.trim();
					// e.g. lines "", " a@x ", "b@y" with address b@y leave just "a@x\n" in the
					// copy.
					if(!trimmedLine.equals(address) && !trimmedLine.isEmpty()) writer.write(trimmedLine+"\n");
				}
				writer.close(); 
				reader.close(); 
				}
				// File.renameTo is platform dependent and may refuse an existing target, so the
				// original is deleted before the rename.
				boolean deleteSuccessful = inputFile.delete();
				if(!deleteSuccessful){
					throw new IOException("Failed to delete: "+inputFile.getCanonicalPath()+
							" removing address: "+address+" from blacklist.");
				}
				boolean successful = tempFile.renameTo(inputFile);
				if(!successful){
					throw new IOException("Failed to rename: "+tempFile.getCanonicalPath()+
							" to: "+inputFile.getCanonicalPath()+
							" removing address: "+address+" from blacklist.");
				}	
			} catch (IOException e) {
				// The failure is only logged; the set already lacks the address, so set and file
				// differ until the next initBlacklist.
				log.error("Error updating blacklist file: "+ blacklistFilePath + PROP_BLACKLIST_FILE +
						" trying to remove the address: "+address, e);
			} 
		}
		}
	}

	/**
	 * Every key is read with getString, which throws MissingResourceException when the key is
	 * absent; only debug is optional. A non-numeric port throws NumberFormatException, so
	 * getSingleton fails and leaves the singleton null.
	 */
	private EmailSender(String configFile) {

		ResourceBundle mailConfig = ResourceBundle.getBundle(configFile);

		systemActive = mailConfig.getString(PROP_SYSTEM_ACTIVE).equalsIgnoreCase("true");

		// When the system is inactive, no other key is read and every other field keeps its initial value.
		// sendMail then only logs an error.
		if (systemActive) {

			host = mailConfig.getString(PROP_HOST).trim();
			port = new Integer(mailConfig.getString(PROP_PORT));
			systemAccount = mailConfig.getString(PROP_SYSTEMACCOUNT).trim();
			systemPassword = mailConfig.getString(PROP_SYSTEMPASSWORD).trim();
			fromDefault = mailConfig.getString(PROP_FROM_DEFAULT).trim();
			fromName = mailConfig.getString(PROP_FROM_NAME).trim();
			feedbackActive = mailConfig.getString(PROP_RECIPIENTS_FEEDBACK_ACTIVATION).equalsIgnoreCase("true");

			if (feedbackActive) {
				String feedbacks = mailConfig.getString(PROP_RECIPIENTS_FEEDBACK);
				// e.g. "a@x; b@y" becomes ["a@x", "b@y"].
				feedback = feedbacks.split(";");
				for (int i=0; i<feedback.length; i++){
					feedback[i] = feedback[i].trim();
				}
			}

			sslActive = mailConfig.getString(PROP_SSL_ACTIVE).equalsIgnoreCase("true");
			if (sslActive) {
				// With SSL on, the plain port is discarded; sendMail uses this value for both the
				// SMTP port and the SSL SMTP port.
				port = new Integer(mailConfig.getString(PROP_SSLPORT));
			}

			development = mailConfig.getString(PROP_DEVELOPMENT).equalsIgnoreCase("true");
			developmentCondition = mailConfig.getString(PROP_DEVELOPMENT_CONDITION);
			try {
				debug = mailConfig.getString(PROP_DEBUG).equalsIgnoreCase("true");
			} catch (MissingResourceException mre) {
				debug = false;
			}
		}
	}


	/**
	 * Synchronized so concurrent first calls build only one instance; configuration errors surface
	 * here as runtime exceptions thrown by the constructor.
	 */
	public static synchronized EmailSender getSingleton() {
		if (singleton == null) {
			//MailConfiguration
			//default value
			singleton = new EmailSender(EMAIL_CONFIGURATION_FILENAME);
		}
		return singleton;
	}


	/**
	 * This method does not affect the original set passed as parameters
	 * @param recipients
	 * @return
	 */
	protected Set<String> processRecipients(Set<String> recipients) {
		int i;
		String address;

		// Development mode keeps only recipients whose address part matches developmentCondition
		// and then removes blacklisted addresses; production only removes blacklisted ones. Both
		// return a new HashSet, so identical processed entries collapse into one.
		if (development) {
			Set<String> result = new HashSet<String>();

			for (String recipient : recipients) {
				address = recipient.trim();
				// The colon is searched in the untrimmed string, and dropBlacklisted reuses this
				// index on that same string to cut the prefix; e.g. "cc:a@x" gives i = 2 and
				// address "a@x". With no colon, i is -1 and the whole trimmed string is the
				// address.
				i = recipient.indexOf(":");
				if (i != -1)
					address = recipient.substring(i + 1).trim();
				// The address may still contain several semicolon-separated parts here, and the
				// pattern must match the whole string at once.
				if (address.matches(developmentCondition)){
					// The lock is taken per recipient, so the blacklist can change between two
					// recipients of one call.
					synchronized(blacklist){		
						String kept = dropBlacklisted(recipient, i, address);
						if(kept != null){
							result.add(kept);
						}
					}
				}
			}
			return result;
		}

		// Production
		Set<String> result = new HashSet<String>();
		for (String recipient : recipients) {
			address = recipient.trim();
			i = recipient.indexOf(":");
			if (i != -1)
				address = recipient.substring(i + 1);
			synchronized(blacklist){
				String kept = dropBlacklisted(recipient, i, address);
				if(kept != null){
					result.add(kept);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the recipient with its prefix and without its blacklisted addresses, or null when
	 * none is left. Must be called while holding the blacklist lock.
	 */
	private String dropBlacklisted(String recipient, int i, String address) {
		// Joins the non-blank, non-blacklisted parts with semicolons. Example: recipient "bcc:a@x;
		// b@y", i = 3, address "a@x; b@y" with b@y blacklisted gives "bcc:a@x"; if both parts were
		// blacklisted it returns null. For i = -1, substring(0, 0) is empty, so no prefix is
		// added.
		String kept = "";
		for (String part : address.split(";")) {
			part = part.trim();
			if (blacklist.contains(part))
				log.info("BLACKLISTED EMAIL: "+part);
			else if (!part.isEmpty())
				kept += (kept.isEmpty() ? "" : ";") + part;
		}
		return kept.isEmpty() ? null : recipient.substring(0, i + 1) + kept;
	}

	//--------------------------------------------------------------------------
	// Private methods
	//--------------------------------------------------------------------------

	private void sendMail(Email email, String from) throws EmailException {

		// When the system is inactive, nothing is sent and no exception is thrown, so the send
		// threads treat the call as a normal return and listeners get emailSendOK.
		if (systemActive) {

			// Authentication is set only when an account is configured; an empty system.account
			// means the connection is made without credentials.
			if (systemAccount != null && !systemAccount.equals(""))
				email.setAuthentication(systemAccount, systemPassword);

			// The sender address is always from.default; the from argument only sets the display
			// name.
			email.setFrom(fromDefault, from);
			email.setHostName(host);
			email.setSmtpPort(port);

			// STARTTLS is always off; the only encryption option is SSL on connect, using the
			// configured port.
			email.setStartTLSEnabled(false);
			if(sslActive){
				email.setSSLOnConnect(true);
				email.setSslSmtpPort(Integer.toString(port));
			}else{
			email.setSSLOnConnect(false);
			}

			// Host, port, SSL and credentials are set before this call because getMailSession in
			// send builds the JavaMail session from them.
			send(email);

		} else {
			log.error("MailSystem is deactivated");
		}
	}

	/**
	 * Uses the configured from.name as the display name.
	 */
	private void sendMail(Email email) throws EmailException {
		sendMail(email, fromName);
	}

	private void send(Email email) throws EmailException {
		try {
			email.setDebug(false);
			// JavaMail session debug output goes through Log4jPrintStream into the log at debug
			// level instead of straight to standard output.
			email.getMailSession().setDebugOut(new Log4jPrintStream(System.out));
			email.getMailSession().setDebug(debug);
			email.setDebug(debug);
			
			email.send();
		} catch (org.apache.commons.mail.EmailException e) {
			// Only a SendFailedException cause leads to a retry; any other failure propagates to
			// the calling thread, which logs it.
			if (e.getCause() instanceof javax.mail.SendFailedException) {

				log.error(e);

				// se eliminan los que no son inetAddress y se vuelve a enviar el correo
				ArrayList<InternetAddress> to = new ArrayList<InternetAddress>();
				// Retries with only the valid addresses that weren't sent. The To list is replaced
				// by them while Cc and Bcc stay as set. The recursion ends when a failure reports
				// no valid unsent address, and the original exception is then rethrown.
				Address[] validUnsent = ((javax.mail.SendFailedException) e.getCause()).getValidUnsentAddresses();
				if (validUnsent == null || validUnsent.length == 0)
					throw e;
				for (Address a : validUnsent) {
					if (a instanceof InternetAddress) {
						to.add((InternetAddress) a);
					}
				}
				email.setTo(to);
				send(email);
			} else {
				throw e;
			}
		}
	}


	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------

	public void sendHtmlContent(
			String from,
			Set<String> addresses,
			String htmlContent,
			String subject, 
			String replyTo) {

		sendHtmlContent(from, addresses, htmlContent, subject, replyTo, (File) null);
	}

	public void sendHtmlContent(
			String from,
			Set<String> addresses,
			String htmlContent,
			String subject, 
			String replyTo, 
			File attachment) {
		sendHtmlContent(from, addresses, htmlContent, subject, replyTo, attachment, null);
	}

	/**
	 * 
	 * @param from
	 * @param addresses
	 * @param template
	 * @param subject
	 * @param parameters
	 * @param locale
	 * @param replyTo
	 */
	public void send(
			String from,
			Set<String> addresses,
			String template, 
			String subject, 
			Map<String, String> parameters, 
			Locale locale,
			String replyTo) {
		send(from, addresses, template, subject, parameters, locale, replyTo, (File) null);
	}

	public void send(Set<String> addresses, 
			String template, 
			String subject,
			Map<String, String> parameters, 
			Locale locale, 
			String replyTo) {
		// A null from, passed on by the delegate, makes the thread use the configured from.name.
		send(addresses, template, subject, parameters, locale, replyTo, (File) null);
	}

	public void sendText(Set<String> addresses, 
			String template, 
			String subject, 
			Map<String, String> parameters, 
			Locale locale, 
			String replyTo) {
		sendText(addresses, template, subject, parameters, locale, replyTo, (File) null);
	}

	public void send(Set<String> addresses, 
			String template, 
			String subject, 
			Map<String, String> parameters,
			Locale locale,
			String replyTo, 
			File attachment) {
		send(null, addresses, template, subject, parameters, locale, replyTo, attachment);
	}

	public void sendText(Set<String> addresses, 
			String template, 
			String subject, 
			Map<String, String> parameters,
			Locale locale,
			String replyTo, 
			File attachment) {
		sendText(null, addresses, template, subject, parameters, locale, replyTo, attachment);
	}

	/**
	 * Starts a thread and returns at once. The template output is set with setMsg instead of
	 * separate HTML and text parts, and there is no listener. Only EmailException is caught, so
	 * any other exception just ends the thread.
	 */
	public void sendText(String from,
			Set<String> addresses, 
			String template, 
			String subject, 
			Map<String, String> parameters,
			Locale locale,
			String replyTo, 
			File attachment) {

		new Thread() {

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);
					email.setMsg(TemplateManager.getInstance().getContent(template, parameters, locale));

					email.setSubject(subject);
					email.setDebug(debug);
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment");

					if (feedbackActive) {
						// feedback is read only when feedbackActive is true, the one case in which
						// the constructor filled it.
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);
				} catch (EmailException exc) {
					log.error(exc);
				}
			}

		}.start();
	}

	/**
	 * Sends caller-supplied HTML plus a plain-text alternative rendered from it, on a new thread.
	 * The listener gets emailSendStarted, then emailSendOK or emailSendFail. Because start calls
	 * emailSendStarted after super.start, the send may already be under way or finished at that
	 * point.
	 */
	public void sendHtmlContent(String from, Set<String> addresses, String htmlContent,
			String subject, String replyTo, File attachment, IEmailSendListener listener) {

		new Thread() {

			public synchronized void start() {
				super.start();
				if (listener != null)
					listener.emailSendStarted(this);
			}

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);
					email.setHtmlMsg(htmlContent);
					// Add a plain text part using Jericho
					Source source = new Source(htmlContent);
					String renderedText = source.getRenderer().toString();
					email.setTextMsg(renderedText);
					// Only this variant sets an explicit utf-8 charset on the message itself.
					email.setCharset("utf-8");

					email.setSubject(subject);
					email.setDebug(debug);
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment");

					if (feedbackActive) {
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);

					// Also reached when the mail system is inactive, because sendMail then returns
					// normally.
					if (listener != null)
						listener.emailSendOK();

				} catch (EmailException exc) {
					if (listener != null)
						listener.emailSendFail(exc);
					log.error(exc);
				}
			}

		}.start();
	}


	/**
	 * 
	 * @param from
	 * @param addresses
	 * @param template
	 * @param subject
	 * @param parameters
	 * @param locale
	 * @param replyTo
	 * @param attachment
	 * @param listener
	 */
	public void send(String from, Set<String> addresses, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, File attachment, IEmailSendListener listener) {

		// Same flow as sendHtmlContent, except that TemplateManager renders the HTML from the
		// template, parameters and locale; failures are logged with their stack trace.
		new Thread() {

			public synchronized void start() {
				super.start();
				if (listener != null)
					listener.emailSendStarted(this);
			}

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);
					String htmlContent = TemplateManager.getInstance().getContent(template, parameters, locale);
					email.setHtmlMsg(htmlContent);
					// Add a plain text part using Jericho
					Source source = new Source(htmlContent);
					String renderedText = source.getRenderer().toString();
					email.setTextMsg(renderedText);

					email.setSubject(subject);
					email.setDebug(debug);
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment");

					if (feedbackActive) {
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);

					if (listener != null)
						listener.emailSendOK();

				} catch (EmailException exc) {
					if (listener != null)
						listener.emailSendFail(exc);
					log.error(exc, exc);
				}
			}

		}.start();
	}


	/**
	 * Has no listener and no real body. The text part is a single space because Commons Email
	 * rejects an empty message text. Each map entry becomes a raw header, and a null map adds
	 * none.
	 */
	public void sendWithAdditionalHeaders(String from, Set<String> addresses,
			String subject, String replyTo, File attachment, Map<String,String> additionalHeaders) {

		new Thread() {

			public synchronized void start() {
				super.start();
			}

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);

					// Just a space.
					email.setTextMsg(" ");

					email.setSubject(subject);
					email.setDebug(debug);
					
					if(additionalHeaders != null){
						for(String name : additionalHeaders.keySet()){
							email.addHeader(name, additionalHeaders.get(name));
						}
					}

					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment");

					if (feedbackActive) {
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);


				} catch (EmailException exc) {
					log.error(exc);
				}
			}

		}.start();
	}

	/**
	 * Same as sendWithTextFileAttachment but with feedbackAllowed false, so the feedback BCCs are
	 * left off.
	 */
	public void sendWithTextFileAttachmentWithoutFeedback(String from, Set<String> addresses, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, String attachment, String attachmentName, IEmailSendListener listener){
		sendWithTextFileAttachment(from, addresses, template, subject, parameters, locale, replyTo, attachment, attachmentName, listener, false);
	}
	
	public void sendWithTextFileAttachment(String from, Set<String> addresses, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, String attachment, String attachmentName, IEmailSendListener listener) {
		sendWithTextFileAttachment(from, addresses, template, subject, parameters, locale, replyTo, attachment, attachmentName, listener, true);
	}

	/**
	 * Attaches the attachment string itself as a text/plain part named attachmentName, not a file.
	 * ByteArrayDataSource can throw IOException while encoding the string; that branch only logs,
	 * so the listener then gets neither emailSendOK nor emailSendFail.
	 */
	public void sendWithTextFileAttachment(String from, Set<String> addresses, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, String attachment, String attachmentName, IEmailSendListener listener, boolean feedbackAllowed) {

		new Thread() {

			public synchronized void start() {
				super.start();
				if (listener != null)
					listener.emailSendStarted(this);
			}

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);
					String htmlContent = TemplateManager.getInstance().getContent(template, parameters, locale);
					email.setHtmlMsg(htmlContent);
					// Add a plain text part using Jericho
					Source source = new Source(htmlContent);
					String renderedText = source.getRenderer().toString();
					email.setTextMsg(renderedText);

					email.setSubject(subject);
					email.setDebug(debug);
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null){
						email.attach(new ByteArrayDataSource(attachment, "text/plain"), attachmentName, attachmentName, "attachment");
					}

					if (feedbackActive && feedbackAllowed) {
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);

					if (listener != null)
						listener.emailSendOK();

				} catch (EmailException exc) {
					if (listener != null)
						listener.emailSendFail(exc);
					log.error(exc);
				} catch (IOException ex) {
					log.error(ex);
				}
			}

		}.start();
	}

	/**
	 * 
	 * @param from
	 * @param addresses
	 * @param copyTo
	 * @param template
	 * @param subject
	 * @param parameters
	 * @param locale
	 * @param replyTo
	 * @param attachment
	 * @param listener
	 */
	public void sendWithCopy(String from, Set<String> addresses, String copyTo, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, File attachment, IEmailSendListener listener) {

		// Like send, plus copyTo added as BCC.
		new Thread() {

			public synchronized void start() {
				super.start();
				if (listener != null)
					listener.emailSendStarted(this);
			}

			public void run() {

				try {
					// -- html email
					HtmlEmail email = null;

					email = new HtmlEmail();
					setRecipients(addresses, email);
					String htmlContent = TemplateManager.getInstance().getContent(template, parameters, locale);
					email.setHtmlMsg(htmlContent);
					// Add a plain text part using Jericho
					Source source = new Source(htmlContent);
					String renderedText = source.getRenderer().toString();
					email.setTextMsg(renderedText);

					email.setSubject(subject);
					email.setDebug(debug);
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment");

					if (feedbackActive) {
						for(int i=0; i<EmailSender.this.feedback.length; i++){
							email.addBcc(EmailSender.this.feedback[i]);
						}
					}

					// Like the feedback addresses, copyTo bypasses processRecipients, so neither
					// the development pattern nor the blacklist applies to it. It is split on
					// semicolons without trimming, e.g. "a@x;b@y" adds two BCCs.
					if(copyTo != null){
						if(copyTo.contains(";"))
							email.addBcc(copyTo.split(";"));
						else
							email.addBcc(copyTo);
					}

					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);

					if (listener != null)
						listener.emailSendOK();

				} catch (EmailException exc) {
					if (listener != null)
						listener.emailSendFail(exc);
					log.error(exc);
				}
			}

		}.start();
	}

	public void sendWithCopy(String from, Set<String> addresses, String copyTo, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, File attachment) {
		sendWithCopy(from, addresses, copyTo, template,
				subject, parameters, locale,
				replyTo, attachment, null);
	}

	public void sendWithCopy(String from, Set<String> addresses, String copyTo, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo) {
		sendWithCopy(from, addresses,  copyTo, template,
				subject, parameters, locale,
				replyTo, (File) null);
	}

	/**
	 * 
	 * @param from
	 * @param addresses
	 * @param template
	 * @param subject
	 * @param parameters
	 * @param locale
	 * @param replyTo
	 * @param attachment
	 */
	public void send(String from, Set<String> addresses, String template,
			String subject, Map<String, String> parameters, Locale locale,
			String replyTo, File attachment) {
		// Delegates with a null listener.
		send(from, addresses, template,
				subject, parameters, locale,
				replyTo, attachment, null);
	}

	//--------------------------------------------------------------------------
	//	HELPERS
	//--------------------------------------------------------------------------
	/**
	 * 
	 * @param recipients
	 * @param email
	 */
	public void setRecipients(Set<String> recipients, Email email) {
		int i;
		String prefix;
		String address;

		// Each processed entry is routed by its prefix. No colon means To; "cc" or "bcc" in any
		// case go to Cc or Bcc, with semicolon lists split; any other prefix adds the remainder as
		// a single To address. e.g. "Bcc:a@x;b@y" adds two Bcc addresses.
		for (String to : processRecipients(recipients)) {
			try {
				if ((i = to.indexOf(":")) == -1)
					email.addTo(to);
				else {
					prefix = to.substring(0, i);
					address = to.substring(i + 1);
					if (prefix.equalsIgnoreCase("cc")) {
						if(address.contains(";"))
							email.addCc(address.split(";"));
						else
							email.addCc(address);
					} else if (prefix.equalsIgnoreCase("bcc")){
						if(address.contains(";"))
							email.addBcc(address.split(";"));
						else
							email.addBcc(address);
					}else{
						email.addTo(address);
					}
				}
			} catch (org.apache.commons.mail.EmailException e) {
				// A rejected address is logged and skipped, so the remaining recipients are still
				// added.
				log.error(e);
			}
		}
	}

	/**
	 * 
	 * @param from
	 * @param email
	 * @throws EmailException
	 */
	public void setFrom(String from, Email email) throws EmailException {
		// As in sendMail, the address is from.default and from only sets the display name;
		// fromDefault is null when the mail system is inactive.
		email.setFrom(fromDefault, from);
	}

}
