/*
 * Fetches HTTP resources either as one text string or as a file saved under a local directory.
 * download reads the whole response line by line. downFile builds a file name from the URL and
 * returns an existing file without touching the network. Otherwise it streams the response from
 * getInputStreamFromURL into FileUtils.write2SDFromInput. Failures are printed and come back as an
 * empty string or a null path, not as exceptions.
 */
package com.velvitix.cheonghang.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 依据URL下载文件
 */
public class HttpDownloader {
	/**
	 * Overwritten by every call to download or getInputStreamFromURL.
	 */
	private URL url = null;

	/**
	 * 根据URL下载文本
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			// Line terminators are dropped, so a response of "a", newline, "b" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// On any failure the text read so far is returned, which may be empty but is never null.
		return sb.toString();
	}

	/**
	 * 根据URL下载文件
	 */
	public String downFile(String urlStr, String path) {
		InputStream inputStream = null;
		String fileName = null;
		FileUtils fileUtils = new FileUtils();
		String name = null;
		try {
			// Keeps everything from the last slash, so ".../files/a.apk" gives "/a.apk" and then
			// "a.apk". A URL with no slash throws here, and the method then returns null.
			name = urlStr.substring(urlStr.lastIndexOf("/"));
			name = name.replace("/", "");// 获取文件名
			// The path is joined to the name as it stands, so it must end with a separator.
			if (fileUtils.isFileExist(path, name)) {
				fileName = path + name;
				return fileName;
			} else {
				// If the connection fails, the stream is null, write2SDFromInput fails on its
				// first read, and null is returned.
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, name,
						inputStream);
				if (resultFile == null) {
					return fileName;
				} else {
					fileName = resultFile.getAbsolutePath();
					return fileName;
				}
			}
		} catch (Exception e) {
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
		return fileName;
	}

	/**
	 * 根据URL得到输入流
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 文件操作类
	 */
	public class FileUtils {
		/**
		 * Copy buffer size in bytes (8 KiB).
		 */
		private int FILESIZE = 8 * 1024;

		public File createSDFile(String path, String fileName)
				throws IOException {
			File file = new File(path + fileName);
			file.createNewFile();
			return file;
		}

		public File createSDDir(String SDPATH) {
			File dir = new File(SDPATH);
			// mkdir creates only the last directory level, so the parent of the path must already
			// exist.
			dir.mkdir();
			return dir;
		}

		public boolean isFileExist(String path, String fileName) {
			File file = new File(path + fileName);
			return file.exists();
		}

		public File write2SDFromInput(String path, String fileName,
				InputStream inputStream) {
			File file = null;
			OutputStream output = null;
			try {
				createSDDir(path);
				file = createSDFile(path, fileName);
				output = new FileOutputStream(file);
				byte buffer[] = new byte[FILESIZE];
				int temp;
				// read returns -1 at the end of the stream, which ends the copy.
				while ((temp = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
					file = null;
				}
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returns null when an error occurred; a partially written file is removed.
			return file;
		}
	}
}
