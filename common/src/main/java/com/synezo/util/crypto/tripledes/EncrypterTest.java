/*
 * Console loop for trying DoEncrypt by hand: 'e' encrypts a line, 'd' decrypts one, and 's' or end
 * of input stops. Any exception is printed and ends the program, whether it comes from
 * construction or from a call.
 */
package com.synezo.util.crypto.tripledes;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EncrypterTest
{
	/*
	 * TESTS
	 */
	public static void main(String[] args) {
		try {
		    DoEncrypt encrypter = new DoEncrypt();
			String text ;

			InputStreamReader isr = new InputStreamReader(System.in);
			BufferedReader stdin = new BufferedReader(isr);
			// Seeded with a value other than "s" so the loop body runs at least once.
			String input = "p";
			while(input!=null && !input.equals("s")){
					System.out.println();
					System.out.print("e - encrypt | d - decrypt | s - exit: ");
					input = stdin.readLine();
					if(input == null) return;
					if(input.equals("e")){
						System.out.print("String to encrypt: ");
						text = stdin.readLine();
						System.out.println("String encrypted: "+encrypter.encrypt(text));
					}
					else if(input.equals("d")){
						System.out.print("String to decrypt: ");
						text = stdin.readLine();
						System.out.println("String decrypted: "+encrypter.decrypt(text));
					}
					else if(input.equals("s")){
						System.out.println("Cya soon!");
						return;
					}
					else
						System.out.println("Wrong code man!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
