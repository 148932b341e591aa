/*
 * Declares the program entry point; main takes the command-line arguments, does nothing with them,
 * and returns at once without any output.
 */
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;

public class Main {

	public static void main(String[] args) throws ClientProtocolException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException, KeyManagementException {
	}

}
