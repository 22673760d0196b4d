/*
 * Performs file operations on external storage. Every path argument is joined to the root from
 * getRootPath, except createFile's, which takes a full path, and readBytes, which takes a stream.
 * getRootPath picks the first /mnt entry whose name starts with "sdcard" and has free space, and
 * otherwise the system external storage directory. write creates missing parent folders, with a
 * .nomedia marker, before replacing a file's bytes. SDCardStoreManager uses read and write for its
 * JSON and XML records.
 */
package com.alderex.upark.records.frame;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件操作类
 */
public class FileHandler {

	private static FileHandler instance;

	private FileHandler() {
	}

	public static FileHandler getInstance() {
		if (instance == null) {
			instance = new FileHandler();
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public String getRootPath() {
		File mntDir = new File("/mnt");
		File[] children = mntDir.listFiles();
		// listFiles gives null when /mnt cannot be listed; an empty array then leads straight to
		// the fallback.
		for (File f : children == null ? new File[0] : children) {
			if (f.getName().startsWith("sdcard")) {
				// An sdcard entry that reports no free space is passed over.
				if (f.getFreeSpace() > 0) {
					return f.getAbsolutePath();
				}
			}
		}
		return Environment.getExternalStorageDirectory().toString();
	}

	public boolean checkSDCardState() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public boolean isExsit(String path) {
		File file = new File(getRootPath() + path);
		return file.exists();
	}

	public boolean checkParentExsit(String path, boolean create) {
		File file = new File(getRootPath() + path);
		File par = file.getParentFile();
		// Returns true if the parent already exists. When it has to be created, the result is
		// whether the .nomedia file was created; it is false when create is false or mkdirs fails.
		boolean exsit = par.exists();
		if (!exsit) {
			try {
				if (create && par.mkdirs()) {
					// The .nomedia marker tells the Android media scanner to skip the folder; the
					// path is already absolute, so createFile is used instead of a root-relative
					// helper.
					return createFile(par.getAbsolutePath() + "/.nomedia");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return true;
		}
		return false;
	}

	public boolean createFile(String path) {
		File file = new File(path);
		boolean success = false;
		if (!file.exists()) {
			try {
				// Also false when the file already exists, not only on failure.
				success = file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public boolean createDirectory(String path) {
		File file = new File(getRootPath() + path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public File createNewFile(String path) {
		File file = new File(getRootPath() + path);
		// Deleting first means the returned file is always new and empty; creation errors are only
		// printed.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 读
	 * 
	 * @param path
	 */
	public InputStream read(String path) {
		InputStream input = null;
		File file = new File(getRootPath() + path);
		if (file.exists()) {
			try {
				input = new FileInputStream(file);
				return input;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return input;
	}

	/**
	 * 写
	 * 
	 * @param path
	 * @param body
	 */
	public boolean write(String path, byte[] body) {
		boolean result = false;
		File file = new File(getRootPath() + path);
		FileOutputStream fout = null;
		try {
			if (!file.exists()) {
				// If the parents cannot be made, creation is skipped, the stream below fails to
				// open, and the method returns false.
				if (checkParentExsit(path, true)) {
					file.createNewFile();
				}
			}
			fout = new FileOutputStream(file);
			fout.write(body);
			fout.flush();
			// Closing here and again in finally is harmless; the finally close covers the path
			// where write throws.
			fout.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public byte[] readBytes(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int c = 0;
		byte[] data = null;
		try {
			// Reads one byte at a time. Both streams are closed in finally, and the method returns
			// null on a read error.
			while ((c = in.read()) != -1) {
				baos.write((byte) c);
			}
			data = baos.toByteArray();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String[] getFileList(String path) {
		File file = new File(getRootPath() + path);
		if (file.exists()) {
			if (file.isDirectory()) {
				// Null for a missing path or a plain file.
				return file.list();
			}
		}
		return null;
	}

	public boolean delete(String filePath) {
		File file = new File(getRootPath() + filePath);
		if (file.exists()) {
			// A missing file returns false, the same as a failed delete.
			return file.delete();
		}
		return false;
	}
}
