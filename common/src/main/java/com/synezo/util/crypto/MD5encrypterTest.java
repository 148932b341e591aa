/*
 * Interactive console loop for trying MD5encrypter by hand. It reads menu codes from standard
 * input; code 1 reads a line, passes it to encrypt and prints the returned bytes in two
 * hexadecimal forms. Code 0 or end of input ends the loop.
 */
package com.synezo.util.crypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;

public class MD5encrypterTest {
	private static MD5encrypter enc = MD5encrypter.getInstance();
	private static BufferedReader stdin;

	public static void main(String[] args) throws Exception{
		System.out.println("Welcome to the MD5 encrypter test application");
		
		InputStreamReader isr = new InputStreamReader(System.in);
		stdin = new BufferedReader(isr);

		// -1 only keeps the loop running until a parsed 0 arrives. A line that fails to parse
		// leaves i at its previous value.
		int i = -1;
		String input = null;
		while(i!=0){
			System.out.println();
			System.out.print("Option(s - show ops): ");
			
			input = stdin.readLine();
			if (input == null) break;
			if (input.equals("s")){
				System.out.println("01. Encrypt a string");
				System.out.println();
				System.out.println("0. Exit test");
			}
			else {
				boolean parsed=true;
				try{
					i = Integer.parseInt(input);
				}catch(NumberFormatException e){
					System.out.println("Format error: "+e);
					parsed=false;
				}
				
				if(parsed){
					
					switch(i){
					case 0:
						System.out.println("Cya soon!");
					break;
					case 1:
						encrypt();
					break;
					default:
						System.out.println("Wrong code, man!");
					}
				}
			}
		}
	}
	
	private static void encrypt() throws IOException{
		BufferedReader stdin = MD5encrypterTest.stdin;

		
		String input = null;
		
		System.out.print("String to encrypt: ");
		
		input = stdin.readLine();
		
		byte[] messageDigest = enc.encrypt(input);
		
		// BigInteger reads the bytes as signed two's complement, so a leading byte of 0x80 or more
		// prints with a minus sign and leading zero bytes disappear. The loop below gives the
		// fixed-width form.
		BigInteger bigInt = new BigInteger(messageDigest);
		
		System.out.println(bigInt.toString(16).toUpperCase());
		
		StringBuffer hexString = new StringBuffer();
		for (int i=0; i<messageDigest.length; i++) {
			// Masking with 0xff maps a negative byte into 0..255 (e.g. -1 becomes "ff"), and
			// single digits get a leading zero so each byte takes two characters.
			String hex = Integer.toHexString(0xff & messageDigest[i]);
			hexString.append((hex.length() == 1)? "0"+hex : hex);
		}
		
		System.out.println(hexString);
	}
}
