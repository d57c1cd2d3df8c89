/*
 * Holds a text and its lifetime, stamped with System.nanoTime at construction.
 */
package com.dorratia.stereocopter;

public class Message {

	public long 	birth;
	public long 	lifetime=4000;
	
	public String	text;
	
	public Message (String text, long lifetime) {
		
		this.text		=  text;
		this.lifetime	= lifetime;
		birth			= System.nanoTime();
		
	}
}
