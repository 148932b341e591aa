/*
 * Holds an error's numeric code and message; the code accessors read and write the id field, and
 * the no-argument constructor leaves both at their defaults.
 */
package com.synezo.usernote;

public class ErrorInfo
{
 private int id;
 private String message;

 public ErrorInfo()
 {
 }
 public ErrorInfo(int id, String message)
 {
	 this.id = id;
	 this.message = message;
 }
 public int getCode()
 {
  return id;
 }

 public void setCode(int id)
 {
  this.id = id;
 }

 public String getMessage()
 {
  return message;
 }

 public void setMessage(String message)
 {
  this.message = message;
 }
}
