/*
 * A Runnable that downloads into "<name>.part" in the target folder and renames that file to the
 * final name only after the download returns, so the final name appears only for files that
 * arrived whole.
 */
package com.obrivel.utils;

import java.io.File;

/**
 * Downloads one image into the given folder under the given name. It is written under a
 * temporary name first, so a failed download never leaves a file that looks cached.
 */
public class ImageDownloadJob implements Runnable
{
	private String m_url;
	private File m_directory;
	private String m_fileName;
	
	public ImageDownloadJob(String a_url, File a_directory, String a_fileName)
	{
		m_url = a_url;
		m_directory = a_directory;
		m_fileName = a_fileName;
	}
	
	@Override
	public void run()
	{
		File l_part = new File(m_directory, m_fileName + ".part");
		try
		{
			// Utils.downloadFile is given the .part name; a failed rename is only logged.
			Utils.downloadFile(m_url, m_directory, l_part.getName());
			if(!l_part.renameTo(new File(m_directory, m_fileName)))
				Logger.Instance().warning("ImageDownloadJob -> could not store " + m_fileName);
		}
		catch(Exception e)
		{
			Logger.Instance().error("ImageDownloadJob -> download failed: " + m_url, e);
			// On failure only the partial file is removed; an earlier complete file under the
			// final name is left as it was.
			l_part.delete();
		}
	}
}
