/*
 * Produces lowercase hexadecimal SHA-256 digests of UTF-8 text. hashWithSalt hashes the password,
 * hashes that hex plus the salt, then hashes that result plus the challenge. Each step feeds hex
 * text, not raw bytes, into the next.
 */
package com.brilavex.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtil {

	public static final String hashSaltedTwice(String password, String salt)
	{
		
		
   	 			// The inner digest is hex-encoded before the salt is appended, so the outer hash
   	 			// covers that hex text followed by the salt.
   	 			return toHex(sha256((toHex(sha256(password.getBytes(StandardCharsets.UTF_8))) + salt).getBytes(StandardCharsets.UTF_8)));
	}


	public static final String hashWithSalt(String password, String salt,String challenge)
	{
		
		
			
		return hashConcat(hashSaltedTwice(password, salt),challenge);
	
	}
	
	
	public static final String hashConcat(String challenge1, String challenge2)
	{
		return toHex(sha256((challenge1 + challenge2).getBytes(StandardCharsets.UTF_8)));
		

	}
	
	private static byte [] sha256(byte [] data)
		{

			// returns the input unchanged if SHA-256 is unavailable
			MessageDigest messageDigest ;
			byte []digested = data;
			try {
				messageDigest = MessageDigest.getInstance("SHA-256");
				digested = messageDigest.digest(data);
			} catch (Exception e) {
				
			}
			

			return digested;	
		
	    				
		}
	
	private static String toHex(byte[] data) { 
		
		StringBuffer buf = new StringBuffer();
		   for (int i=0; i<data.length; i++) { 
			    
			    // Adding 0x100 forces three hex digits, and dropping the first keeps exactly two.
			    // Byte -1 masks to 255, giving "1ff" and then "ff"; byte 5 gives "105" and then
			    // "05".
			    String hex 	= Integer.toHexString(0x0100 + (data[i] & 0x00FF)).substring(1);
			    hex			= (hex.length() == 1) ? "0"+ hex : hex;
			    buf.append(hex);
			   } 
		   return buf.toString(); 
		  } 


}
