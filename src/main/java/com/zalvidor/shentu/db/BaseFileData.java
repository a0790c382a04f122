/*
 * Works out which files must be downloaded by comparing a local list of file records with a server
 * list, then writes the finished records back to disk. getDiffFileList and getFileList compute the
 * pending list. Once that list is held in mDiffFileList it works as a queue: getInfoFromDiffList
 * and getDiffFileMD5 peek at its head, and removeItemFromDiffList moves the head into
 * completeDownlist. saveComplteDownFile merges completeDownlist and notDownlist into the old local
 * records and rewrites the file. Each record is one text line of path, size, md5 and status
 * separated by commas.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.util.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class BaseFileData {

	/**
	 * Pending downloads in queue order; null until assigned, and every reader in this class treats
	 * null like an empty list.
	 */
	protected ArrayList<FileDetailInfo> mDiffFileList = null;

	// 忽略下载的文件列表
	protected ArrayList<FileDetailInfo> notDownlist = new ArrayList<FileDetailInfo>();

	// 下载完成列表
	protected ArrayList<FileDetailInfo> completeDownlist = new ArrayList<FileDetailInfo>();

	protected String mPath = "";

	protected String mURL = "";

	public String getPath() {
		return mPath;
	}

	public void setURL(String url) {
		mURL = url;
	}

	/**
	 * Returns the trimmed md5 of the head entry, or an empty string when nothing is pending.
	 */
	public String getDiffFileMD5() {
		if (mDiffFileList == null || mDiffFileList.size() == 0) {
			return "";
		}
		FileDetailInfo fInfo = mDiffFileList.get(0);
		return fInfo.getMd5().trim();
	}

	/**
	 * Pops the head: it is copied into completeDownlist first and then removed. True reports that
	 * an entry was moved; false means the list was null or empty.
	 */
	public boolean removeItemFromDiffList() {
		boolean isCount = false;
		if (mDiffFileList != null && mDiffFileList.size() > 0) {
			FileDetailInfo f = getInfoFromDiffList();
			addInfoToCompleteList(f);
			mDiffFileList.remove(0);
			isCount = true;
		}
		return isCount;
	}

	public void addInfoToCompleteList(FileDetailInfo fInfo) {
		completeDownlist.add(fInfo);
	}

	public void clearCompleteList() {
		completeDownlist.clear();
	}

	public boolean isDiffListEmpty() {
		boolean isEmpty = false;
		if (mDiffFileList == null || mDiffFileList.size() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Sums the sizes of pending entries, skipping null slots; for slots 100, null and 250 the
	 * result is 350. A null or empty list gives 0.
	 */
	public long calcDownSumSize() {
		long size = 0;
		if (mDiffFileList != null) {
			Tools.log("mDiffFileList size = " + mDiffFileList.size());
			if (mDiffFileList.size() > 0) {
				for (int i = 0; i < mDiffFileList.size(); i++) {
					FileDetailInfo fInfo = null;
					if (mDiffFileList.get(i) != null) {
						fInfo = mDiffFileList.get(i);
						size += fInfo.getSize();
					} else {
						continue;
					}

				}
			}
		}
		return size;
	}

	public FileDetailInfo getInfoFromDiffList() {
		FileDetailInfo fInfo = null;
		if (mDiffFileList != null && mDiffFileList.size() > 0) {
			fInfo = mDiffFileList.get(0);
		}
		return fInfo;
	}

	// 保存已经下载的最新文件信息到本地,成功返回true
	public boolean saveComplteDownFile(File filefrom, File fileto) {
		// Returns false without touching the disk when nothing has completed, even if notDownlist
		// has entries, because those are appended only after this check.
		boolean isSaveOk = false;
		if (completeDownlist == null || completeDownlist.size() == 0) {
			return isSaveOk;
		}
		// 忽略下载的文件保留本地的旧信息
		for (FileDetailInfo f : notDownlist) {
			// Appending these lets the merge below write their values into the matching old
			// records too.
			addInfoToCompleteList(f);
		}
		// 从本地读取旧信息
		ArrayList<FileDetailInfo> oldV = readFile(filefrom);
		// 如果目标文件不存在或为空，清空旧信息
		if (!fileto.exists() || (fileto.exists() && fileto.length() == 0)) {
			// With no usable target file, every old record is reset to md5 0, size 0 and status 0,
			// so only paths merged below keep real values.
			for (int j = 0; j < oldV.size(); j++) {
				FileDetailInfo oldInfo = oldV.get(j);
				oldInfo.setMd5("0");
				oldInfo.setSize(0);
				oldInfo.setStatus(0);
			}
		}
		// 更新旧信息
		for (int i = 0; i < completeDownlist.size(); i++) {
			// Matching is by exact path and only the first match is updated. A completed path
			// absent from filefrom is not added, so the output only holds paths from filefrom; old
			// a.png,10,abc,1 merged with completed a.png,12,def,1 is written as a.png,12,def,1.
			FileDetailInfo newInfo = completeDownlist.get(i);
			for (int j = 0; j < oldV.size(); j++) {
				FileDetailInfo oldInfo = oldV.get(j);
				if (oldInfo.getPath().equals(newInfo.getPath())) {
					oldInfo.setMd5(newInfo.getMd5());
					oldInfo.setSize(newInfo.getSize());
					oldInfo.setStatus(newInfo.getStatus());
					break;
				}
			}
		}
		// Writes one line per old record in path,size,md5,status form ending with CRLF, the same
		// layout readFile parses.
		try {
			FileWriter fw = new FileWriter(fileto);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < oldV.size(); i++) {
				FileDetailInfo fInfo = oldV.get(i);
				String s = fInfo.getPath() + "," + fInfo.getSize() + ","
						+ fInfo.getMd5() + "," + fInfo.getStatus() + "\r\n";
				bw.write(s);
				bw.flush();
			}
			fw.close();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
			// 保存失败时保留已下载的列表，返回false
			return isSaveOk;
		}
		completeDownlist.clear();
		isSaveOk = true;
		return isSaveOk;
	}

	// 读取本地文件数据
	public ArrayList<FileDetailInfo> readFile(File filefrom) {
		// A missing file gives an empty list, not null. Reading stops at the first blank line.
		// Lines with fewer than four fields are skipped, and a line whose size or status is not an
		// integer is logged and skipped.
		ArrayList<FileDetailInfo> fileDetailInfoList = new ArrayList<FileDetailInfo>();
		if (filefrom.exists()) {
			try {
				BufferedReader br = new BufferedReader(
						new FileReader(filefrom));

				String line;

				while ((line = br.readLine()) != null) {
					if (line.equals(""))
						break;
					String[] strs = line.split(",");
					if (strs.length > 3) {
						try {
							FileDetailInfo fileDetailInfo = new FileDetailInfo();
							String pathName = strs[0];
							// A path written with backslashes then matches the same path written
							// with slashes when compared by equals.
							pathName = pathName.replace("\\", "/");
							fileDetailInfo.setPath(pathName.trim());
							fileDetailInfo
									.setSize(Integer.parseInt(strs[1].trim()));
							fileDetailInfo.setMd5(strs[2].trim());
							fileDetailInfo.setStatus(Integer.parseInt(strs[3]
									.trim()));
							fileDetailInfoList.add(fileDetailInfo);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}

				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileDetailInfoList;
	}

	// 获得本地对比服务器的差异列表
	public ArrayList<FileDetailInfo> getDiffFileList(File filefrom,
			File fileServer) {
		// Without a local list, the whole server list comes from getFileList, or null if the
		// server file is missing too, so callers must handle null.
		ArrayList<FileDetailInfo> diffList;
		// 如果本地没有旧信息，则取整个服务器列表
		if (!filefrom.exists()) {
			if (fileServer.exists()) {
				diffList = getFileList(fileServer);
			} else {
				diffList = null;
			}
		} else {
			ArrayList<FileDetailInfo> clientList = null;
			ArrayList<FileDetailInfo> deList = new ArrayList<FileDetailInfo>();

			clientList = readFile(filefrom);
			diffList = readFile(fileServer);

			// The excluded pair is resource2 and map.zip, switched to resource3 and map60.zip when
			// GlobalStatus.sResourceType is resource2. contains is a substring test, so any path
			// holding these texts counts.
			String removeStr = "resource2";
			String map = "map.zip";
			if (GlobalStatus.sResourceType.equals("resource2")) {
				removeStr = "resource3";
				map = "map60.zip";
			}

			for (int j = 0; j < clientList.size(); j++) {
				FileDetailInfo fileInfo = clientList.get(j);
				for (int i = 0; i < diffList.size(); i++) {
					FileDetailInfo fileInfo1 = diffList.get(i);
					// For excluded paths, a client match is always dropped from the diff. If its
					// md5 differs, the client's own record goes to notDownlist so its old values
					// are written back on save.
					if (fileInfo1.getPath().contains(removeStr)) {
						if (fileInfo.getPath().equals(fileInfo1.getPath())) {
							if (!fileInfo.getMd5().trim()
									.equals(fileInfo1.getMd5().trim())) {
								notDownlist.add(fileInfo);
							}
							deList.add(fileInfo1);
							break;
						}
					} else if (fileInfo1.getPath().contains(map)) {
						if (fileInfo.getPath().equals(fileInfo1.getPath())) {
							if (!fileInfo.getMd5().trim()
									.equals(fileInfo1.getMd5().trim())) {
								notDownlist.add(fileInfo);
							}
							deList.add(fileInfo1);
							break;
						}
					} else {
						// Other paths leave the diff only when the md5 matches, so client a.png
						// with md5 X against server a.png with md5 Y stays pending. Server entries
						// that no client path matches are not removed in this loop.
						if (fileInfo.getPath().equals(fileInfo1.getPath())) {
							if (fileInfo.getMd5().trim()
									.equals(fileInfo1.getMd5().trim())) {
								deList.add(fileInfo1);
							}
							break;
						}
					}

				}
			}
			diffList.removeAll(deList);
			deList.clear();
			// Zero-size server entries are dropped last, whatever their md5.
			for (int i = 0; i < diffList.size(); i++) {
				if (diffList.get(i).getSize() == 0) {
					deList.add(diffList.get(i));
				}
			}
			diffList.removeAll(deList);
			deList.clear();
			clientList.clear();
		}
		return diffList;
	}

	// 如果本地没有文件，就获得整个列表
	protected ArrayList<FileDetailInfo> getFileList(File file) {
		// Unlike readFile, this returns null when the file is missing.
		ArrayList<FileDetailInfo> fileList = null;
		if (!file.exists()) {
			return fileList;
		}
		fileList = readFile(file);
		String removeStr = "resource2";
		String map = "map.zip";
		if (GlobalStatus.sResourceType.equals("resource2")) {
			removeStr = "resource3";
			map = "map60.zip";
		}

		ArrayList<FileDetailInfo> deList = new ArrayList<FileDetailInfo>();
		// Every excluded path goes to notDownlist and out of the list; other paths are dropped
		// only when their size is 0.
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).getPath().contains(removeStr)) {
				notDownlist.add(fileList.get(i));
				deList.add(fileList.get(i));
			} else if (fileList.get(i).getPath().contains(map)) {
				notDownlist.add(fileList.get(i));
				deList.add(fileList.get(i));
			} else {
				if (fileList.get(i).getSize() == 0) {
					deList.add(fileList.get(i));
				}
			}
		}
		// 忽略下载的文件列表,md5值全部设置为0
		for (int i = 0; i < notDownlist.size(); i++) {
			// This resets the md5 of every entry in notDownlist at this point, including any added
			// before this call.
			FileDetailInfo f = notDownlist.get(i);
			f.setMd5("0");
		}
		fileList.removeAll(deList);

		return fileList;
	}
}
