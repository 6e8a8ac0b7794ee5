// Stands in for com.jspsmart.upload.Files of jspSmartUpload, which is not served from Maven
// Central. Written from the calls in FornaxCatalogManager: the files that SmartUpload read.
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one upload, in the order they were sent.
 */
public class Files
{
	private final List<File> files = new ArrayList<File>();

	void add(File file)
	{
		files.add(file);
	}

	/**
	 * Returns the number of files.
	 */
	public int getCount()
	{
		return files.size();
	}

	/**
	 * Returns the file at a position, counted from 0.
	 */
	public File getFile(int index)
	{
		return files.get(index);
	}
}
