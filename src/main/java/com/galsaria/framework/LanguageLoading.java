package com.galsaria.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galsaria.spacegrunts3.Globals;

import java.util.HashMap;

public class LanguageLoading
{
	private static HashMap<String,String> content = new HashMap<String,String>();
	private static HashMap<String,String> defaultContent = new HashMap<String,String>();
	
	// String to check for all the various characters used by each language
	public static final String RUSSIAN_CHARACTERS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя1234567890.,:;_¡!¿?\"'+-*/()[]={}";

	// string to store the characters found that we need
	public static String NEED_CHARACTERS;

	public static final void init() {
		initLanguage("en", true);
	}
	
	public static final void initLanguage(String language, boolean isFallBack)
	{
    FileHandle myFile;
    String allUniqueCharacters;

		// internal language file first, external one as alternative
		myFile = Gdx.files.internal("spacegrunts3_"+language+".lang") ;
	    if (!myFile.exists()) {
	       myFile = Gdx.files.external("spacegrunts3_"+language+".lang");
	    }

		if (myFile.exists())
		{
			String text = myFile.readString("UTF-8");
			
			// now that we have the string, split it to an array of ids=text
			allUniqueCharacters = "";		// init
			// Handles both CRLF and LF line endings.
			String[] textLines = text.split("\\r?\\n");
			for (int t=0; t < textLines.length; t++) {
				if ((textLines[t] == null) || textLines[t].isEmpty())
					continue;

				// Splits at the first "=" only, so values may contain "=". Keys are lowercased,
				// making lookups case-insensitive.
				String[] textValues = textLines[t].split("=",2);
				if (textValues.length > 1) {
					// content is never cleared, so a later language overlays earlier entries and
					// keeps any keys it lacks.
					content.put(textValues[0].toLowerCase(), textValues[1]);
					if (isFallBack)
						defaultContent.put(textValues[0].toLowerCase(), textValues[1]);
				}

				// check missing letters for upper and lowercase
				String textUpper = textLines[t].toUpperCase();
				String textLower = textLines[t].toLowerCase();
				
				// Every character of the line, including the key and "=", is recorded in both
				// cases, even for lines without "=".
				for (int c=0; c < textLines[t].length(); c++) {
					if (allUniqueCharacters.indexOf(textLower.charAt(c)) == -1) {
						allUniqueCharacters = allUniqueCharacters + textLower.charAt(c);
					}

					if (allUniqueCharacters.indexOf(textUpper.charAt(c)) == -1) {
						allUniqueCharacters = allUniqueCharacters + textUpper.charAt(c);
					}
				}

			}		// for every lines
			
			// now, set the CHARACTERS we need for this language
			NEED_CHARACTERS = allUniqueCharacters;
		}		// if myFile exists
		
		Globals.debug("Local initialised ("+language+")");
	};
	
	
	public static final String get(String stringID) {
		String txt = null;

		if (content.containsKey(stringID.toLowerCase())) {
			txt = content.get(stringID.toLowerCase());
		}

		// An empty or missing entry falls back to the default language. A missing key yields "",
		// never null.
		if ((txt == null) || txt.isEmpty()) {
			txt = defaultContent.get(stringID.toLowerCase());
		}
		
		if ((txt == null) || txt.isEmpty()) {
			txt = "";
		}
		
		return txt;
	}
	
	
}
