package com.synezo.util.mail;

import com.synezo.util.mail.template.TemplateManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.SendFailedException;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.log4j.Logger;

/**
 * Envia el email de forma asincrona
 */
public class EmailSender {

	private Logger log = Logger.getLogger(EmailSender.class);

	/**
	 * Stays null until the first getSingleton call.
	 */
	private static EmailSender singleton = null;
	
	private static final String EMAIL_CONFIGURATION_FILENAME = "MailConfiguration";
	
	private static final String PROP_SYSTEM_ACTIVE = "system.active";
	private static final String PROP_HOST = "host";
	private static final String PROP_PORT = "port";
	private static final String PROP_SSL_ACTIVE = "ssl.active";
	private static final String PROP_SSLPORT = "ssl.port";
	private static final String PROP_SYSTEMACCOUNT = "system.account";
	private static final String PROP_SYSTEMPASSWORD = "system.password";
	private static final String PROP_FROM_DEFAULT = "from.default";
	private static final String PROP_FROM_NAME = "from.name";
	private static final String PROP_RECIPIENTS_FEEDBACK_ACTIVATION = "recipients.feedback.active";
	private static final String PROP_RECIPIENTS_FEEDBACK = "recipients.feedback";
	private static final String PROP_DEVELOPMENT = "development";
	private static final String PROP_DEVELOPMENT_CONDITION = "patternDevRecipients";
	private static final String PROP_DEBUG = "debug";

	private Boolean systemActive;
	private String host;
	private int port;
	private Boolean sslActive;
	private String systemAccount;
	private String systemPassword;
	private String fromDefault;
	private String fromName;
	private Boolean feedbackActive = false;
	private String[] feedback;
	private Boolean development = false;
	private String developmentCondition;
	private Boolean debug = false;

	static {

		// Set once per class load so JavaMail encodes text parts as UTF-8 when no charset is
		// given.
		System.setProperty("mail.mime.charset", "UTF-8");
	}

	/**
	 * Constructor. Carga la configuracion de propiedades desde el bundle
	 * MailConfiguration
	 */
	public EmailSender() {
		// getString throws MissingResourceException for an absent bundle or key; only debug has a
		// fallback below.
		ResourceBundle mailConfig = ResourceBundle
				.getBundle(EMAIL_CONFIGURATION_FILENAME);

		// Any value other than "true" (case ignored) disables mail, and every other field keeps
		// its default.
		systemActive = mailConfig.getString(PROP_SYSTEM_ACTIVE)
				.equalsIgnoreCase("true");

		if (systemActive) {
			host = mailConfig.getString(PROP_HOST).trim();
			// Must be a decimal integer; otherwise NumberFormatException aborts construction.
			port = new Integer(mailConfig.getString(PROP_PORT));
			systemAccount = mailConfig.getString(PROP_SYSTEMACCOUNT).trim();
			systemPassword = mailConfig.getString(PROP_SYSTEMPASSWORD).trim();
			fromDefault = mailConfig.getString(PROP_FROM_DEFAULT).trim();

			fromName = mailConfig.getString(PROP_FROM_NAME).trim();

			feedbackActive = mailConfig
					.getString(PROP_RECIPIENTS_FEEDBACK_ACTIVATION)
					.equalsIgnoreCase("true");

			if (feedbackActive) {
				String feedbacks = mailConfig.getString(PROP_RECIPIENTS_FEEDBACK);
				// Comma-separated list, e.g. " one , two" becomes ["one", "two"] after the trim
				// loop.
				feedback = feedbacks.split(",");

				for (int i = 0; i < feedback.length; i++) {
					feedback[i] = feedback[i].trim();
				}
			}

			sslActive = mailConfig.getString(PROP_SSL_ACTIVE).equalsIgnoreCase(
					"true");

			// With SSL on, ssl.port replaces the plain port read above.
			if (sslActive)
				port = new Integer(mailConfig.getString(PROP_SSLPORT));

			development = mailConfig.getString(PROP_DEVELOPMENT)
					.equalsIgnoreCase("true");
			// Regular expression that each recipient must match in full when development is on.
			developmentCondition = mailConfig
					.getString(PROP_DEVELOPMENT_CONDITION);
			// debug is the one optional key; a missing entry leaves debugging off.
			try {
				debug = mailConfig.getString(PROP_DEBUG).equalsIgnoreCase(
						"true");
			}catch (MissingResourceException e){
				debug = false;
			}
		}
	}

	/**
	 * Singleton
	 * 
	 * @return Un unico EmailSender
	 */
	public static synchronized EmailSender getSingleton() {

		// The first call reads the bundle; later calls reuse the same instance.
		if (singleton == null)
			singleton = new EmailSender();

		return singleton;
	}

	/**
	 * Filtrar recipientes de email segun el modo development
	 * 
	 * @param recipients
	 *            Los recipientes a filtrar
	 * @return Los recipientes filtrados, o los mismos si no esta en modo development
	 */
	protected Set<String> processRecipients(Set<String> recipients) {

		// String.matches needs the whole address to match, not a substring; the input set is not
		// modified.
		if (development) {
			Set<String> result = new HashSet<String>();
			for (String recipient : recipients) {
				if (recipient.matches(developmentCondition))
					result.add(recipient);
			}

			// May be empty when no recipient matches the pattern.
			return result;
		} else
			return recipients;
	}

	/**
	 * Agrega Bcc de feedback y pone como remitente la direccion por defecto
	 * 
	 * @param email
	 * @param from
	 * @throws EmailException
	 */
	public void sendMail(Email email, String from) throws EmailException {

		// When the system is inactive nothing is sent and no exception reaches the caller; only an
		// error is logged.
		if (systemActive) {

			// Authentication is set only when an account is configured; an empty account means
			// unauthenticated SMTP.
			if (systemAccount != null && !systemAccount.equals(""))
				email.setAuthentication(systemAccount, systemPassword);

			// The sender address is always fromDefault; the from argument only supplies the
			// display name.
			email.setFrom(fromDefault, from);
			email.setHostName(host);
			email.setSmtpPort(port);
			// SSL and TLS are switched together from the single ssl.active flag.
			if (sslActive){
				email.setSSL(true);
				email.setTLS(true);
			}else{
				email.setSSL(false);
				email.setTLS(false);
			}
			
			
			// Every configured feedback address is added as Bcc on each mail sent through here.
			if (feedbackActive){
				for (int i = 0; i < feedback.length; i++) {
					email.addBcc(feedback[i]);		
				}
			}
			
			send(email);

		} else {
			log.error("MailSystem is deactivated");
		}
	}

	/**
	 * Agrega Bcc de feedback y pone como remitente {@link #fromName}. Envia un mail.
	 * 
	 * @param email
	 * @throws EmailException
	 */
	private void sendMail(Email email) throws EmailException {
		
		sendMail(email, fromName);
	}
	
	/**
	 * Envia un mail. En caso de que <code> email </code> tenga direcciones invalidas, se
	 * remueven las invalidas y se vuelve a mandar.
	 * 
	 * @param email
	 * @throws EmailException En caso de que el error sea distinto a <code> SendFailedException </code>
	 */
	public void send(Email email) throws EmailException {

		// On SendFailedException, retries once with only the valid but unsent addresses as To; any
		// other failure is rethrown.
		try {
			
			email.setDebug(false);
			// Session debug output goes through Log4jPrintStream wrapping standard output.
			email.getMailSession().setDebugOut(new Log4jPrintStream(System.out));
			email.getMailSession().setDebug(debug);
			email.setDebug(debug);
			email.send();
			
		} catch (EmailException e){
			
			if (e.getCause() instanceof SendFailedException){
				
				log.error(e);
				Address[] validUnsentAddresses = ((SendFailedException) e.getCause())
								.getValidUnsentAddresses();
				if (validUnsentAddresses == null || validUnsentAddresses.length == 0)
					throw e;
				// setTo replaces the whole To list; Cc and Bcc are kept as they were.
				email.setTo(Arrays.asList(validUnsentAddresses));
				email.send();
			}
			else
				throw e;
		}
	}

	/**
	 * Encapsula el metodo send, para enviar html en modo asincrono. En caso de
	 * error loguear el error.
	 * 
	 * @param from
	 *            Remitente
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 */
	public void send(String from, Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale, String replyTo) {

		send(from, addresses, template, subject, parameters,
				locale, replyTo, null);
	}

	/**
	 * Igual al anterior, pero se usa sin from.
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 */
	public void send(Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale, String replyTo) {

		send(addresses, template, subject, parameters, locale,
				replyTo, null);
	}

	/**
	 * Igual que el anterior, pero genera un mail en formato plano, NO html
	 * @param addresses
	 * @param template
	 * @param subject
	 * @param parameters
	 * @param locale
	 */
	public void sendText(Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale) {

		sendText(addresses, template, subject, parameters, locale, null);
	}

	/**
	 * Envia un mail de forma asincrona. En caso de error loguear el error.
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 * @param attachment El adjunto. Puede ser null.
	 */
	public void send(Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale, String replyTo, File attachment) {

		// A null from makes the worker fall back to fromName as the display name.
		send(null, addresses, template, subject, parameters, locale,
				replyTo, attachment);
	}
	
	/**
	 * Envia un mail en texto plano de forma asincrona. En caso de error loguear el error.
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 * @param attachment El adjunto. Puede ser null.
	 */
	public void sendText(Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale, File attachment) {

		sendText(null, addresses, template, subject, parameters, locale, attachment);
	}

	/**
	 * Envia texto plano y de forma asincrona. En caso de
	 * error loguear el error.
	 * @param from
	 *            Remitente
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 * @param attachment El adjunto. Puede ser null.
	 */
	public void sendText(final String from, final Set<String> addresses,
			final String template, final String subject, final Map<String, String> parameters,
			final Locale locale, final File attachment) {

		// One new thread per call; the caller returns at once and failures are only logged.
		Thread t = new Thread() {

			public void run() {

				HtmlEmail email = null;
				try {

					email = new HtmlEmail();

					setRecipients(addresses, email);

					// setMsg sends the template output as plain text, unlike setHtmlMsg in send.
					email.setMsg(TemplateManager.getInstance().getContent(template, parameters, locale));
					email.setSubject(subject);
					email.setDebug(debug);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment"); //TODO: Description y DISPOSITION_ATTACHMENT?

					if (feedbackActive) {
						for (int i = 0; i < feedback.length; i++) {
							email.addBcc(feedback[i]);
						}
					}

					// A null from falls back to the configured fromName.
					if (from == null)
						sendMail(email);
					else
						sendMail(email, from);

				} catch (EmailException e) {
					log.error(e);
				}
			}
		};

		t.start();
	}

	/**
	 * Envia un mail de forma asincrona. En caso de error loguear el error.
	 * @param from
	 *            Remitente
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 * @param attachment El adjunto. Puede ser null.
	 * @param listener El listener de envios de email
	 */
	public void send(final String from, final Set<String> addresses,
			final String template, final String subject, final Map<String, String> parameters,
			final Locale locale, final String replyTo, final File attachment, final IEmailSendListener listener) {

		// emailSendStarted is called right after the thread starts, so run() may already be
		// executing when the listener hears of it.
		Thread t = new Thread() {
			
			public synchronized void start(){
				
				super.start();
				
				if (listener != null)
					listener.emailSendStarted(this);
			}

			public void run() {

				HtmlEmail email = null;
				try {

					email = new HtmlEmail();

					setRecipients(addresses, email);

					email.setHtmlMsg(TemplateManager.getInstance().getContent(template, parameters, locale));
					email.setSubject(subject);
					email.setDebug(debug);

					// An empty replyTo is treated like null, and no Reply-To is added.
					if (replyTo != null && !replyTo.equals(""))
						email.addReplyTo(replyTo);

					if (attachment != null)
						email.attach(new FileDataSource(attachment), attachment.getName(), attachment.getName(), "attachment"); //TODO: Description y DISPOSITION_ATTACHMENT?

					if (feedbackActive) {
						for (int i = 0; i < feedback.length; i++) {
							email.addBcc(feedback[i]);
						}
					}

					if (from == null)
						sendMail(email);
					else{
						sendMail(email, from);
					}
						

					// Reported whenever sendMail returns, including when the mail system is
					// inactive and nothing was sent.
					if(listener != null)
						listener.emailSendOK();
				} catch (EmailException e) {
					
					// The listener is told of the failure before it is logged.
					if(listener != null)
						listener.emailSendFail(e);
					log.error(e);
				}
			}
		};

		t.start();
	}

	/**
	 * Envia un mail de forma asincrona. En caso de error loguear el error.
	 * 
	 * @param from
	 *            Remitente
	 * @param addresses
	 *            Los recipientes del lado TO
	 * @param template
	 *            Nombre del template
	 * @param subject
	 *            del mensaje
	 * @param parameters
	 *            Parametros para el mensaje
	 * @param locale
	 *            Idioma del mensaje
	 * @param attachment El adjunto. Puede ser null.
	 */
	public void send(String from, Set<String> addresses,
			String template, String subject, Map<String, String> parameters,
			Locale locale, String replyTo, File attachment) {

		send(from, addresses, template, subject, parameters, locale, replyTo, attachment, null);
	}

	/**
	 * Arma la lista de recipientes del mensaje
	 * 
	 * @param recipients
	 *            Las direcciones a las cuales se va a enviar
	 * @param email
	 *            El mensaje
	 */
	public void setRecipients(Set<String> recipients, Email email) {

		// Recipients pass the development filter first; an address rejected by addTo is logged
		// and skipped, and later addresses are still added.
		for (String to : processRecipients(recipients)) {
			try {
				email.addTo(to);
			} catch (EmailException e) {
				log.error(e);
			}
		}
	}

	/**
	 * Define desde donde se va a enviar el mail
	 * 
	 * @param from
	 *            La direccion de donde se envia el mail
	 * @param email
	 *            El mail que se esta enviando
	 * @throws EmailException
	 */
	public void setFrom(String from, Email email) throws EmailException {
		// Like sendMail, keeps fromDefault as the address and uses from only as the display name.
		email.setFrom(fromDefault, from);
	}

}
