/*
 * Debug and file helpers over external storage. writeLog appends timestamped lines to a per-name
 * text file under StereoCopter when App.debugOnFile is set, and deleteLog empties that file. As an
 * AsyncTask, doInBackground writes the text field to a .log file under documents/StereoCopter
 * named by myNewFileName, which BuildNewFileName can set from the clock. checkExternalMedia,
 * writeToSDFile and readRaw stand on their own.
 */
package com.dorratia.stereocopter;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog extends AsyncTask<String, Integer, String> { 

	/**
	 * Returns true when logging is off or the line was written, and false if creating the file
	 * throws. An IOException during the append itself is only printed and still returns true.
	 * Example line: 142503-007-->tag: started{1}, where the braces hold the thread id.
	 */
	public static boolean writeLog(String text, String debugdata, String className) {
		boolean _return = true;
								
		if (!App.debugOnFile) // if no debug, exit fast and safe
			_return = true;
		else 
		try {			
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss-SSS");
			String now = sdf.format(new Date());
			
			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath() + "/StereoCopter");
			if (!directory.exists())
			{
				directory.mkdirs();
			}
		    File file = new File(directory, className + ".txt");
		    if (!file.exists())  {
		    	file.createNewFile();
		    }
		    
		    String f = directory + "/" + className + ".txt";
		    PrintWriter out = null;
		    try {
		      String msg = now + "-->" + debugdata + ": " + text + "{" + Thread.currentThread().getId() + "}";
		      // FileWriter is opened in append mode, so each call adds one line.
		      out = new PrintWriter(new BufferedWriter(new FileWriter(f, true))); // true=append
		      out.println(msg);
		      System.out.println(msg);
		    }
		    catch (IOException e) {
		      System.err.println(e);
		    }
		    finally {
		      if (out != null) {
		        out.close();
		      }
		    }
		    
			
		} catch (IOException e) {
			e.printStackTrace();
			_return = false;
		}
		catch (Exception e) {
			e.printStackTrace();
			_return = false;
		}		
		return _return;
	}

	
	/**
	 * Deleting and then recreating leaves an empty file; a missing directory or file is left as
	 * is.
	 */
	public static boolean deleteLog(String className) {
		boolean _return = true;
		try {			
			File sdCard = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath() + "/StereoCopter");
			
			if (directory.exists())
			{
			    File file = new File(directory, className + ".txt");
			    if (file.exists())  {
			    	file.delete();
			    	file.createNewFile();
			    }
			}

		    
		} catch (Exception e) {
			e.printStackTrace();
			_return = false;
		}		
		return _return;
	}


	private static String nl = "\r\n";

	public String myNewFileName = "StereoCopter.log";
	private String text = "";

	@Override
	protected String doInBackground(String... params) {
		if (checkExternalMedia()) {
			File pathToExternalStorage = Environment
					.getExternalStorageDirectory();
			File appDirectory = new File(
					pathToExternalStorage.getAbsolutePath()
							+ "/documents/StereoCopter");
			appDirectory.mkdirs();
			if (myNewFileName.endsWith(".log")) {
				File saveFilePath = new File(appDirectory, myNewFileName);
				saveFilePath.delete();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(
							saveFilePath);
					OutputStreamWriter OutDataWriter = new OutputStreamWriter(
							fos);
					String newline = nl;
					OutDataWriter.append(text + newline);
					OutDataWriter.close();
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	public String BuildNewFileName() {
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		String s = "" + today.year;
		String s1 = "" + today.monthDay;
		String s2 = "" + today.month;
		// The order is year, day of month, then month. Time.month counts from 0, and %k pads
		// single-digit hours with a space. Colons are then replaced to keep the name usable as a
		// file name.
		myNewFileName = s + "_" + s1 + "_" + s2 + "_" + today.format("%k:%M:%S") + ".log";
		myNewFileName = myNewFileName.replaceAll(":", "_");
		return myNewFileName;

	}

	/* Checks if external storage is available for read and write */
	public static boolean checkExternalMedia() {
		// True only for MEDIA_MOUNTED; a read-only mount returns false.
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Can't read or write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	/* A simple example to make sure external storage is working */
	public static boolean writeToSDFile(String filename) {

		// The name passes through Validator.nz with stereocopter.log as the fallback.
		filename = Validator.nz(filename,"stereocopter.log");
		// Find the root of the external storage.
		File root = Environment.getExternalStorageDirectory();

		// Writes two fixed lines to download/<filename>, overwriting the file, and returns false
		// on any I/O failure.
		File dir = new File(root.getAbsolutePath() + "/download");
		dir.mkdirs();
		File file = new File(dir, filename);

		try {
			FileOutputStream f = new FileOutputStream(file);
			PrintWriter pw = new PrintWriter(f);
			pw.println("Hi , How are you");
			pw.println("Hello");
			pw.flush();
			pw.close();
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("FileLog", "******* File not found. "
					+ "Did you"
					+ " add a WRITE_EXTERNAL_STORAGE permission to the "
					+ "  manifest?");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/* Reads a text stream into a string */
	public static String readRaw(InputStream is) { 
		// Output starts with a fixed header, indents each line by four spaces and ends with a
		// trailer. After an IOException it returns what was read so far.
		String out = "";

		out += "\nData read from res/raw/textfile.txt:";

		InputStreamReader isr = new InputStreamReader(is);

		// Convert it to a buffered reader
		BufferedReader br = new BufferedReader(isr, 8192);

		String test;

		try {
			while (true) {
				test = br.readLine();

				// readLine() returns null if no more lines in the file
				if (test == null)
					break;

				out += "\n    " + test;
			}

			out += "\n\nThat is all";
			isr.close();
			is.close();
			br.close();
		}

		// Catch possible errors
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return out;
	}

}
