/*
 * Lists the fonts installed on the device: the font files of the system fonts folder
 * (<root directory>/fonts, i.e. /system/fonts), sorted by file name.
 */
package com.welriren.photoeditor.tools;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PhotoEditorFontManager {
	public static ArrayList<PhotoEditorFont> getFonts() {
		ArrayList<PhotoEditorFont> fonts = new ArrayList<PhotoEditorFont>();
		File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
		if (files == null) {
			return fonts;
		}
		// Sorted, so every call gives the same order: the picker looks fonts up by position.
		Arrays.sort(files);
		for (File file : files) {
			String fileName = file.getName();
			String lowerCaseName = fileName.toLowerCase(Locale.US);
			if (file.isFile() && (lowerCaseName.endsWith(".ttf") || lowerCaseName.endsWith(".otf"))) {
				// e.g. DejaVuSans-Bold.ttf is named DejaVuSans-Bold
				fonts.add(new PhotoEditorFont(fileName.substring(0, fileName.length() - 4), file.getAbsolutePath()));
			}
		}
		return fonts;
	}
}
