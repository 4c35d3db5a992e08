package com.welriren.photoeditor.tools;

/**
 * A font file installed on the device: its name and the path of the file.
 */
public class PhotoEditorFont {
	private String name;
	private String path;

	public PhotoEditorFont(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
