/*
 * Copies, deletes, lists and checks files, and reads an app asset as one string. Only copy is
 * static, and only it writes the shared errorMessage; the other methods report failure by
 * returning false, null or an empty string after printing the stack trace.
 */
package com.dorratia.stereocopter;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {

	/**
	 * Set only by copy when the channel transfer throws and never cleared on success, so it is
	 * meaningful only right after copy returns false.
	 */
	public static String errorMessage = "";

	public static boolean copy(File fromdir, String from, File todir, String to) throws IOException
	{
		File source_file = new File(fromdir, from);
		File target_file = new File(todir, to);
		boolean copy_ok = false;
		FileInputStream in = new FileInputStream(source_file);
		FileOutputStream out;
		try
		{
			out = new FileOutputStream(target_file);
		}
		catch(IOException e)
		{
			// Opening the target failed, so the source stream is released before the IOException
			// is passed on; the caller sees a throw here, not a false result.
			in.close();
			throw e;
		}
		FileChannel fin = null;
		FileChannel fout = null;
		try
		{
			fin = in.getChannel();
			fout = out.getChannel();
			// Moves the whole source, from position 0 for its full size, in one call; an exception
			// here is caught below and becomes a false return rather than a throw.
			fin.transferTo(0, fin.size(), fout);
			copy_ok = true;
		} catch(Exception e)
		{
			errorMessage = e.toString();
			e.printStackTrace();
		}
		finally
		{
			if(fin!=null)
			{
				try
				{
					fin.close();
				}
				catch(Throwable e)
				{
					// still release the target channel before rethrowing
					if(fout!=null)
						fout.close();
					throw e;
				}
			}
			if(fout!=null)
				fout.close();
		}

		return copy_ok;
	}

	public boolean delete(String path)
	{
		boolean success = false;

		try
		{
			File file = new File(path);
			success = file.delete();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return success;
	}

	public ArrayList<String> listFiles(File path)
	{
		ArrayList<String> al_files = new ArrayList<String>();
		if(path==null)
		{
			al_files = null;
		}else if(!path.exists())
		{
			al_files = null;
		}else
		{
			// Only names are collected, not full paths; null comes back when the path is null,
			// missing or not a listable folder, while an empty folder gives an empty list.
			File[] file = path.listFiles();
			if(file==null)
			{
				al_files = null;
			}else
			{
				for(int i = 0; i < file.length; i++)
				{
					al_files.add(file[i].getName());
				}
				
			}
		}

		return al_files;
	}

	public boolean fileExists(String path)
	{
		try
		{
			File file = new File(path);
			if(file.exists()){
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	public String fileToString(Activity activity, String path) 
	{
		String out = "";
		
		try 
		{
			StringBuilder buf=new StringBuilder();
			InputStream json=activity.getAssets().open(path);
			BufferedReader in=new BufferedReader(new InputStreamReader(json, "UTF-8"));
			String str;
			// readLine drops line endings, so the lines are joined with no separator between them.
			while ((str=in.readLine()) != null){
				buf.append(str);
			}
			in.close();
			out = buf.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return out;
	}
}
