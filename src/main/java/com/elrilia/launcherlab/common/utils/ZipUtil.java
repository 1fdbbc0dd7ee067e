/*
 * Packs a file or directory tree into a zip archive and unpacks an archive into a directory,
 * copying data through 4 KB buffers. zip opens the output stream and hands it to the recursive
 * zipFileOrDirectory. That method writes one entry for each regular file, named by its path from
 * the source's parent. Directories add no entries of their own, so empty ones are lost. unzip
 * reads the entries in order, creates directories and files, and skips any entry whose canonical
 * path leaves the output directory.
 */
package com.elrilia.launcherlab.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <br>类描述:zip解压缩
 */
public class ZipUtil {

	/**
	 * <br>功能简述:把srcFilePath文件（夹）压缩到zipFilePath
	 * @param srcFilePath
	 * @param zipFilePath
	 * @throws IOException
	 */
	public static final void zip(String srcFilePath, String zipFilePath) throws IOException {
		// Closing the stream in finally also completes the archive's closing structures. Without
		// the close, the archive would be cut short even after a successful run.
		ZipOutputStream zipOut = null;
		try {
			File zipFile = new File(zipFilePath);
			File file2ZipFile = new File(srcFilePath);
			zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
			// The empty prefix makes the source's own name the root of every entry. Zipping
			// directory "a" that holds "b.txt" gives the entry "a/b.txt" where the separator is
			// "/".
			zipFileOrDirectory(zipOut, file2ZipFile, "");
		} finally {
			if (null != zipOut) {
				zipOut.close();
			}
		}
	}

	/**
	 * <br>功能简述:把文件（夹）写入zipOutput
	 * @param zipOutput 用于压缩目标文件（夹）的ZipOutputStream
	 * @param fileOrDirectory 待压缩的目标文件（夹）
	 * @param curPath 当前被压缩文件所存放的相对与zip包根目录的路径
	 * @throws IOException
	 */
	private static void zipFileOrDirectory(ZipOutputStream zipOutput, File fileOrDirectory, String curPath) throws IOException {
		FileInputStream input = null;
		// Each recursion level allocates its own buffer.
		byte[] buffer = new byte[4096];
		try {
			if (!fileOrDirectory.isDirectory()) {// 是文件则压缩之
				input = new FileInputStream(fileOrDirectory);
				ZipEntry zipEntry = new ZipEntry(curPath + fileOrDirectory.getName()); // 实例化代表一个Zip中文件实体的zipEntry
				zipOutput.putNextEntry(zipEntry);// 存入
				int len;
				while ((len = input.read(buffer)) != -1) {// 写入文件
					zipOutput.write(buffer, 0, len);
				}
				// The entry must be closed before the next putNextEntry. The finally block still
				// closes the file input after this return.
				zipOutput.closeEntry();// 设置完成写入标志
				return;
			} else {// 否则，如果是目录，则递归该目录下的文件
				File[] subFiles = fileOrDirectory.listFiles();
				int childNum = subFiles.length;
				for (int i = 0; i < childNum; i++) {
					// Each child gets the current prefix plus this directory's name and a
					// separator, which builds the nested entry path.
					zipFileOrDirectory(zipOutput, subFiles[i], curPath + fileOrDirectory.getName() + File.separator);
				}
			}
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * <br>功能简述:把zipFilePath指定的文件解压到outputPath
	 * @param zipFilePath
	 * @param outputPath
	 * @throws IOException
	 */
	public static final void unzip(String zipFilePath, String outputPath) throws IOException {
		ZipInputStream zipIn = null;
		try {
			zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry zipEntry = null;
			File file = null;
			File parentFile = null;
			FileOutputStream fileOut = null;
			File parentFilePath = new File(outputPath);
			byte[] buffer = new byte[4096];
			
			// The output directory is created first so that its canonical path can be taken for
			// the containment checks.
			if (!parentFilePath.exists()) {
				parentFilePath.mkdirs();
			}
			// The trailing separator keeps a sibling such as "/out2" from passing a prefix test
			// meant for "/out".
			String destPath = parentFilePath.getCanonicalPath() + File.separator;
			
			// The entries are read in sequence. Within one entry, zipIn.read returns -1 at that
			// entry's end, not at the end of the archive.
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				String fileName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// 获取部件的文件夹名
					fileName = fileName.substring(0, fileName.length() - 1);
					file = new File(parentFilePath, fileName);
					// 跳过解压目标目录之外的条目
					if (!file.getCanonicalPath().startsWith(destPath)) {
						continue;
					}
					file.mkdirs();
				} else {
					file = new File(parentFilePath, fileName);
					// 跳过解压目标目录之外的条目
					if (!file.getCanonicalPath().startsWith(destPath)) {
						continue;
					}
					// Parent directories are made here because a file entry can come before its
					// directory entry, or that entry can be absent.
					parentFile = file.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					// An existing file at this path is overwritten.
					fileOut = new FileOutputStream(file);
					try {
						int len;
						while ((len = zipIn.read(buffer)) != -1) {
							fileOut.write(buffer, 0, len);
							fileOut.flush();
						}
					} finally {
						if (null != fileOut) {
							fileOut.close();
						}
					}
				}
			}
		} finally {
			if (null != zipIn) {
				zipIn.close();
			}
		}
	}
}
