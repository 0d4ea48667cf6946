/*
 * Extracts a zip stream into a directory. Entries are read in stream order, and each file entry is
 * copied through one shared 8 KB buffer into a file under the output directory, whose folders are
 * created as needed.
 */
package com.chinamobile.schebao.lakala.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * 把zip流解压到目录 outPath(不存在时创建)，已有同名文件被覆盖。
	 */
	public static void unZipFolder(InputStream inputStream, String outPath) throws IOException {
		File outDir = new File(outPath);
		outDir.mkdirs();
		ZipInputStream zis = new ZipInputStream(inputStream);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list a file without an earlier entry for its folder, so the parent
				// folders are created here.
				file.getParentFile().mkdirs();
				// FileOutputStream truncates an existing file, which is how same-named files get
				// overwritten.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
				}
				zis.closeEntry();
			}
		} finally {
			// Closing the zip stream also closes the caller's input stream, even when an entry
			// fails.
			zis.close();
		}
	}
}
