package com.dorratia.stereocopter;

/**
 * Builds the debug text that Medevac.showException puts in front of an exception report.
 **/
public class DebugLog {

	/**
	 * Returns the simple class name, method and line of the caller followed by the given
	 * message, for example "Medevac.update[1005]: null". The message may be null.
	 **/
	public static String logString(String message) {
		// Index 0 is this method, index 1 the method that called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf(".") + 1) + "." + caller.getMethodName()
				+ "[" + caller.getLineNumber() + "]: " + message;
	}
}
