/*
 * Computes a file's CRC-32 by streaming it through java.util.zip.CRC32 in 8 KB chunks, and returns
 * the checksum as a decimal string.
 */
package com.zalnotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class FileChecksum {
	public static String computeCrc32(File file) {
		String crc = "";
		CRC32 crc32 = new CRC32();
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				crc32.update(buffer, 0, len);
			}
			// getValue is unsigned, ranging from 0 to 4294967295. If opening or reading throws,
			// the stack trace is printed and the initial empty string is returned.
			crc = crc32.getValue() + "";
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return crc;
	}

}
