package com.synezo.util.mail;

/**
 * Told by {@link EmailSender} how an e-mail sent on its own thread goes: the thread started, the
 * mail was sent, or sending failed.
 */
public interface IEmailSendListener {

	void emailSendStarted(Thread sendThread);

	void emailSendOK();

	void emailSendFail(Exception e);
}
