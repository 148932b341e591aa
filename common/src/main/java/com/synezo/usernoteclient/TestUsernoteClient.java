/*
 * Sets the client's root URL, then gets the shared instance, signs in with fixed credentials and
 * prints the result.
 */
package com.synezo.usernoteclient;

public class TestUsernoteClient {

	public static void main(String args[]) throws InterruptedException {
		UsernoteClient.initialize("http://localhost/usernote");
		UsernoteClient cli = UsernoteClient.getInstance();
		UsernoteResult result = cli.doSignIn("superuser@example.com", "a");
		System.out.println(result);
	}
	
}
