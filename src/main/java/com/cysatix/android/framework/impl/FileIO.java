package com.cysatix.android.framework.impl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's private files, the ones Context.openFileInput reads.
 */
public class FileIO {
	private final Context context;

	public FileIO(Context context) {
		this.context = context;
	}

	public InputStream readFile(String fileName) throws IOException {
		return context.openFileInput(fileName);
	}

	/**
	 * Opens the file for writing, replacing what it held.
	 */
	public OutputStream writeFile(String fileName) throws IOException {
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}
}
