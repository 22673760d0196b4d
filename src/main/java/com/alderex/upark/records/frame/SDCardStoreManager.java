/*
 * Saves and loads XmlParser and JsonParser records as files on external storage, using the shared
 * FileHandler for paths relative to its root. Saves run only when storage is mounted and return
 * false otherwise. Loads parse the file if it exists and call handleNoFound only when an exception
 * escapes, not when the file is simply absent. The path helpers here repeat FileHandler's but work
 * out the root on their own.
 */
package com.alderex.upark.records.frame;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;

public class SDCardStoreManager {

	private static SDCardStoreManager instance;
	private FileHandler fileHandler;

	private SDCardStoreManager() {
		fileHandler = FileHandler.getInstance();
	}

	public static SDCardStoreManager getInstance() {
		if (instance == null) {
			instance = new SDCardStoreManager();
		}
		return instance;
	}

	public void loadXml(String path, XmlParser parser) {
		try {
			InputStream in = fileHandler.read(path);
			// A missing file gives null, so the parser keeps whatever it already holds in memory.
			if (in != null) {
				parser.loadXml(in);
			}
		} catch (Exception e) {
			parser.handleNoFound();
		}
	}

	public boolean saveXml(String path, XmlParser parser) {
		boolean sucess = false;
		if (fileHandler.checkSDCardState()) {
			byte[] body = parser.getXmlBody().getBytes();
			sucess = fileHandler.write(path, body);
		}
		return sucess;
	}

	public void loadJson(String path, JsonParser parser) {
		try {
			InputStream in = fileHandler.read(path);
			// As in loadXml, a missing file leaves the parser's in-memory data unchanged; for
			// example, MyCollectRecords keeps an empty list.
			if (in != null) {
				parser.parseJson(in);
			}
		} catch (Exception e) {
			parser.handleNoFound();
		}
	}

	public boolean saveJson(String path, JsonParser parser) {
		boolean sucess = false;
		// Checks mount state first; write then creates any missing parent folders.
		if (fileHandler.checkSDCardState()) {
			byte[] body = parser.buildJson().getBytes();
			sucess = fileHandler.write(path, body);
		}
		return sucess;
	}

	/**
	 * 获取外部存储卡的路径
	 */
	public String getRootPath() {
		File mntDir = new File("/mnt");
		File[] children = mntDir.listFiles();
		// Returns the first child whose name starts with "sdcard" without checking free space,
		// unlike FileHandler.getRootPath, so the helpers below can resolve to a different place
		// than the files FileHandler writes.
		for (int i = 0; i < children.length; i++) {
			if (children[i].getName().startsWith("sdcard")) {
				return children[i].getPath();
			}
		}
		return "/mnt/sdcard";
	}

	/**
	 * 判断外部存储卡是否已挂载
	 */
	public boolean checkSDCardState() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 */
	public boolean isExsit(String path) {
		File file = new File(getRootPath() + path);
		return file.exists();
	}

	/**
	 * 判断某个文件的父目录是否存在,如果不存在且create为true就创建
	 * 
	 * @param path
	 * @param create
	 */
	public boolean checkParentExsit(String path, boolean create) {
		File file = new File(getRootPath() + path);
		File par = file.getParentFile();
		boolean exsit = par.exists();
		if (!exsit) {
			try {
				if (create && par.mkdirs()) {
					// The .nomedia path is already absolute, so it goes to createFile without the
					// root prefix.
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

	/**
	 * 创建文件
	 * 
	 * @param path
	 */
	public boolean createFile(String path) {
		File file = new File(path);
		boolean success = false;
		if (!file.exists()) {
			try {
				// Also false when the file already exists.
				success = file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 */
	public boolean createDirectory(String path) {
		File file = new File(getRootPath() + path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 */
	public File createNewFile(String path) {
		File file = new File(getRootPath() + path);
		// Any existing file is deleted, so the returned file is always new and empty.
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
}
