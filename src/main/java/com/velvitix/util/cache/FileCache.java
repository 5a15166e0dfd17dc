package com.velvitix.util.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件缓存：每个键（如图片地址）存为目录下以其MD5命名的文件
 */
public class FileCache {
	private File dir;

	public FileCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/**
	 * 读取缓存，没有时返回null
	 */
	public byte[] get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public void put(String key, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(getFile(key));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private File getFile(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读完并关闭流
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
