/*
 * Extracts zip archives into a directory: synchronously from a file path, or on a background
 * thread from a stream, with completion signalled through a `Handler`. Both variants run
 * `checkEntryPath` on every entry before writing it, so a name that resolves outside the
 * destination throws and stops extraction. Files already written stay on disk. Two fixed name
 * lists tell callers which archives to skip unzipping and which need no folder of their own.
 */
package com.zalvidor.shentu.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
	public static int progressValue = 0;
	private static final String[] File_NOT_NEED_UNZIP = { "map.zip", "map45.zip", "map60.zip",
			"GUILayout.zip", "GUIScript.zip", "tex.zip" };

	private static final String[] NOT_CREAT_DIR = { "resource", "resource2", "resource3" };

	public static boolean unZip(String inputZip, String destinSDPath, boolean isCreateZipDir) {
		// A null result from `FileUtil.createDir` is treated as failure.
		File file = FileUtil.createDir(destinSDPath);
		if (file == null) {
			return false;
		}

		try {
			InputStream inputStream = new FileInputStream(inputZip);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] bytes = new byte[1024 * 1024];
			// The per-archive folder is only made when the first entry is a file. An archive that
			// starts with a directory entry extracts straight into `destinSDPath`.
			if (zipEntry != null && !zipEntry.isDirectory()) {
				// 创建以压缩包的名字命名的文件夹
				String strZipFiles = inputZip.substring(inputZip.lastIndexOf("/"));
				String strZipFolder = strZipFiles.substring(0, strZipFiles.lastIndexOf("."));
				if (isCreateZipDir) {
					destinSDPath += strZipFolder;
					file = FileUtil.createDir(destinSDPath);
					if (file == null) {
						return false;
					}
				}

			}
			while (zipEntry != null) {
				checkEntryPath(destinSDPath, zipEntry.getName());
				if (!zipEntry.isDirectory()) {
					file = FileUtil.createFile(destinSDPath + File.separator + zipEntry.getName());
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int len;
					// `read` returns only the current entry's bytes and -1 at that entry's end.
					// Each file gets exactly its own data.
					while ((len = zipInputStream.read(bytes)) > 0) {
						fileOutputStream.write(bytes, 0, len);
					}
					fileOutputStream.close();
				} else {
					FileUtil.createDir(destinSDPath + File.separator + zipEntry.getName());
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean unZip(final InputStream inputStream, final String destinSDPath,
			final String strVersion, final Handler handler) {
		File file = FileUtil.createDir(destinSDPath);
		// Checked before the thread starts, so these failures return false synchronously and send
		// no message.
		if (file == null || inputStream == null) {
			return false;
		}

		// Returns true as soon as the thread starts. Completion is signalled by a message with
		// what = 1 and obj = strVersion; a failure closes the input and sends what = 0 with the
		// same obj.
		progressValue = 0;
		// 启动线程解压文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ZipInputStream zipInputStream = new ZipInputStream(inputStream);
					ZipEntry zipEntry = zipInputStream.getNextEntry();
					byte[] bytes = new byte[1024 * 1024];
					while (zipEntry != null) {
						checkEntryPath(destinSDPath, zipEntry.getName());
						if (!zipEntry.isDirectory()) {
							String strFileDir = destinSDPath + File.separator + zipEntry.getName();
							File entryFile = FileUtil.createFile( strFileDir );
							FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
							int len;
							while ((len = zipInputStream.read(bytes)) > 0) {
								fileOutputStream.write(bytes, 0, len);
							}
							fileOutputStream.close();
						} else {
							String strFileDir = destinSDPath + File.separator + zipEntry.getName();
							FileUtil.createDir(strFileDir);
						}
						zipEntry = zipInputStream.getNextEntry();
					}
					zipInputStream.close();
					inputStream.close();

					// 解压完成后通知
					Message msg = new Message();
					msg.obj = strVersion;
					msg.what = 1;
					// Delivered on the `Handler`'s own thread, not on the extraction thread.
					handler.sendMessage(msg);
				} catch (Exception e) {
					Tools.printExceptionInfo(e);
					// 解压失败后关闭并通知
					try {
						inputStream.close();
					} catch (IOException ignored) {
					}
					handler.sendMessage(handler.obtainMessage(0, strVersion));
				}
			}
		}).start();

		return true;
	}

	// 确认压缩包内的条目位于目标目录之内
	private static void checkEntryPath(String destDir, String entryName) throws IOException {
		// Canonical paths resolve ".." and symlinks. With destination "/data/x", the entry "../y"
		// resolves to "/data/y" and is rejected.
		String base = new File(destDir).getCanonicalPath();
		String target = new File(destDir, entryName).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/xy" from passing as inside
		// "/data/x".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + entryName);
		}
	}

	// 判断此文件是否需要解压
	public static boolean isNeedUnzip(String fileName) {
		// Exact, case-sensitive match. For example, "map.zip" returns false, while "Map.zip" or a
		// full path returns true.
		for (int i = 0; i < File_NOT_NEED_UNZIP.length; i++) {
			if (fileName.equals(File_NOT_NEED_UNZIP[i])) {
				return false;
			}
		}
		return true;
	}

	// 判断此文件是否需要创建文件夹
	public static boolean isCreateDir(String fileName) {
		// Only the exact names "resource", "resource2" and "resource3" return false.
		for (int i = 0; i < NOT_CREAT_DIR.length; i++) {
			if (fileName.equals(NOT_CREAT_DIR[i])) {
				return false;
			}
		}
		return true;
	}

}
