package com.cyrazo.jewelleryshop.toolbox;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
			if (!file.exists()) {
				Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
