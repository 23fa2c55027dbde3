package com.cyrazo.jewelleryshop.toolbox;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The id of this installation: a random UUID made on the first call and kept in a file in the
 * app's files folder, so that every later call and every later start returns the same id.
 */
public class Installation {

	private static final String INSTALLATION_FILE = "INSTALLATION";

	/**
	 * @throws RuntimeException if the file can't be read or written
	 */
	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION_FILE);
		try {
			// The method is synchronized, so two callers in this process cannot both find the file
			// missing and write different ids.
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				// The whole file is read, so its contents are the id: the 36 characters of the
				// UUID string.
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				return new String(bytes, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Read and write failures reach the caller unchecked.
			throw new RuntimeException(e);
		}
	}
}
