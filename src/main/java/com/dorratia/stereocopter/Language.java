/*
 * Looks up string resources by name, and replaces Spanish accented letters and inverted
 * punctuation with HTML named entities.
 */
package com.dorratia.stereocopter;

import android.content.Context;

public class Language {

	public Language() {
	}   


	public int getStringIdentifier(Context context, String name) {

        // Resolves a string resource by name at run time; Android returns 0 when no string has
        // that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }


	public String getAppName (Context context) {

		int id_app_name=getStringIdentifier(context,"app_name");

		String app_name=context.getResources().getString(R.string.app_name);
		
		// If the looked-up id is 0 or unknown, getString throws, the exception is printed, and the
		// value already read from R.string.app_name is returned.
		try {
			app_name = context.getResources().getString(id_app_name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return app_name;
	}

	
	/**
	 * Each replacement runs over the whole string in turn, so "¿Año?" becomes
	 * "&iquest;A&ntilde;o?"; a null argument throws NullPointerException.
	 */
	public static String htmlEncode(String string){

			string=string.replace("á","&aacute;");
			string=string.replace("Á","&Aacute;");
			
			string=string.replace("é","&eacute;");
			string=string.replace("É","&Eacute;");
			
			string=string.replace("í","&iacute;");
			string=string.replace("Í","&Iacute;");
			
			string=string.replace("ó","&oacute;");
			string=string.replace("Ó","&Oacute;");
			
			string=string.replace("ú","&uacute;");
			string=string.replace("Ú","&Uacute;");
			
			string=string.replace("ü","&uuml;");
			string=string.replace("Ü","&Uuml;");
			
			string=string.replace("ñ","&ntilde;");
			string=string.replace("Ñ","&Ntilde;");
			
			string=string.replace("¿","&iquest;");
			string=string.replace("¡","&iexcl;");

		return string;
	}
	
}
