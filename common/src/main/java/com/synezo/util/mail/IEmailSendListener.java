package com.synezo.util.mail;

import org.apache.commons.mail.EmailException;

/**
 * Told by EmailSender how an asynchronous send goes: emailSendStarted with the sending thread once
 * it has started, then emailSendOK or emailSendFail from that thread.
 */
public interface IEmailSendListener {

	public void emailSendStarted(Thread sendingThread);

	public void emailSendOK();

	public void emailSendFail(EmailException exception);
}
