/*
 * Static helpers for the launcher's file handling: deleting files and directory trees, writing
 * streams, bitmaps and strings to files, reading small files as text, resolving the launcher's
 * storage directories, and parsing file names and drawable references. The directory getters build
 * paths from CommConstant and create the directory when it is absent, so calling them changes
 * storage. The writers share one pattern: delete any existing target, write, then flush, sync and
 * close in a finally block, returning true only when no IOException escaped. The two channel copy
 * methods pair up: copyOutputFile prepends a file's tail bytes, and copyInputFile strips that many
 * leading bytes.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.constants.CommConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 
 * <br>类描述:文件工具类
 * <br>功能详细描述:
 * 
 */
public class FileUtil {
	
	/**
	 * 
	 * <br>功能简述:获取assets文件夹中文件的输入流
	 * <br>功能详细描述:文件名包含扩展名
	 * <br>注意:
	 * @param context
	 * @param fileName 文件名
	 * @return InputStream
	 * @throws IOException 
	 */
	public static InputStream getAssetsFileInput(Context context, String fileName) throws IOException {
		// The name is resolved relative to the assets root, and the caller owns the returned
		// stream.
		return context.getAssets().open(fileName);
	}
	
	/**
	 * <br>功能简述:删除文件或者目录
	 * <br>功能详细描述:包括非空目录
	 * <br>注意:
	 * @param fileOrDictionary 目录或者文件
	 */
	public static boolean deleteFileOrDictionary(File fileOrDictionary) {
		// Null, or a path that is neither a directory nor a regular file (for example one that
		// does not exist), returns false; directories are always removed recursively.
		if(fileOrDictionary != null) {
			if(fileOrDictionary.isDirectory()) {
				return deleteDictionary(fileOrDictionary, true);
			} else if(fileOrDictionary.isFile()) {
				return deleteFile(fileOrDictionary);
			}
		}
		return false;
	}
	
	/**
	 *<br>功能简述:删除文件
	 *<br>功能详细描述:
	 *<br>注意:
	 * @param file
	 */
	public static boolean deleteFile(File file) {
		// Returns false without deleting when the path is a directory or does not exist; otherwise
		// it returns the result of File.delete.
		if(file.isFile()) {
			try {
				return file.delete();
			} catch (Exception e) {
				LogUtil.e(FileUtil.class, "deleteFile", "can not delete the file : " + file.getAbsolutePath(), e);
			}
		}
		return false;
	}
	
	/**
	 *<br>功能简述:删除目录
	 *<br>功能详细描述:
	 *<br>注意:
	 * @param fileOrD
	 * @param isRecursion 是否递归删除
	 * @return
	 */
	public static boolean deleteDictionary(File fileOrD, boolean isRecursion) {
		boolean isDeleted = false;
		if(fileOrD.isDirectory()) {
			// Non-recursive mode only succeeds on an empty directory, since File.delete refuses
			// non-empty ones.
			if(!isRecursion) {
				try {
					isDeleted = fileOrD.delete();
				} catch (Exception e) {
					//1.目录非空, 2.SD card无效
				}
			} else {
				// Iterative depth-first removal: dirList is a stack and set holds directories
				// whose files are already deleted. The first time a directory is on top, its files
				// are deleted and its subdirectories pushed above it; the next time it is on top,
				// every child above it has been popped, so it is popped and deleted. Example: root
				// holding file f and subdirectory s: visit root (delete f, push s), visit s
				// (nothing pushed), pop and delete s, pop and delete root.
				boolean isOver = true;
				LinkedList<File> dirList = new LinkedList<File>();
				HashSet<String> set = new HashSet<String>();
				dirList.push(fileOrD);
				do {
					File tempD = dirList.peek();
					String path = tempD.getAbsolutePath();
					if(!set.contains(path)) {
						set.add(path);
						isOver = deleteDictionaryInternal(dirList, tempD, null);
					} else {
						dirList.pop();
						set.remove(path);
						tempD.delete();
					}
				} while(isOver && !dirList.isEmpty());
				// Success is judged by the root's absence, not by each delete call.
				if(isOver && !fileOrD.exists()) {
					isDeleted = true;
				}
			}
		}
		return isDeleted;
	}
	
	/**
	 * <br>功能简述:删除目录(排除指定文件或目录)
	 * <br>功能详细描述:在删除一级目录时使用才有效!
	 * <br>注意:
	 * @param fileOrD 文件或目录
	 * @param isRecursion 是否递归删除
	 * @param skipFiles 需要排除的文件或目录
	 */
	public static void deleteDictionary(File fileOrD, boolean isRecursion, HashSet<String> skipFiles) {
		// Same traversal as the two-argument overload, without a result. Skipped entries are
		// matched by absolute path; a skipped entry keeps its parent non-empty, so that parent's
		// delete fails and every ancestor up to fileOrD stays as well.
		if(fileOrD.isDirectory()) {
			if(!isRecursion) {
				try {
					fileOrD.delete();
				} catch (Exception e) {
					//1.目录非空, 2.SD card无效
				}
			} else {
				boolean isOver = true;
				LinkedList<File> dirList = new LinkedList<File>();
				HashSet<String> set = new HashSet<String>();
				dirList.push(fileOrD);
				do {
					File tempD = dirList.peek();
					String path = tempD.getAbsolutePath();
					if(!set.contains(path)) {
						set.add(path);
						isOver = deleteDictionaryInternal(dirList, tempD, skipFiles);
					} else {
						dirList.pop();
						set.remove(path);
						tempD.delete();
					}
				} while(isOver && !dirList.isEmpty());
			}
		}
	}
	
	/**
	 * Deletes the regular files directly inside fileOrD and pushes its subdirectories onto dirList
	 * for the caller's loop; entries in skipFiles are neither deleted nor pushed. Returns false
	 * only when a delete throws, stopping at that file; a delete that merely returns false still
	 * counts as success, as does a null listing.
	 */
	private static final boolean deleteDictionaryInternal(LinkedList<File> dirList, File fileOrD, HashSet<String> skipFiles) {
		boolean isSucess = true;
		File[] files = fileOrD.listFiles();
		if(files != null) {
			for(File temp : files) {
				if(skipFiles != null && skipFiles.contains(temp.getAbsolutePath())) {
					continue;
				}
				if(temp.isDirectory()) {
					dirList.push(temp);
				} else {
					try {
						temp.delete();
					} catch (Exception e) {
						isSucess = false;
						break;
					}
				}
			}
		}
		return isSucess;
	}
	
	/**
	 * <br>功能简述:拷贝文件到指定路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fromFile 需要拷贝的源文件
	 * @param toFile 目的文件
	 */
	public static boolean copyFile(File fromFile, File toFile) {
		boolean done = false;
		try {
			// The input stream is closed here in finally, because copyToFile leaves closing its
			// stream to the caller; open or close failures are logged and give false.
			InputStream in = new FileInputStream(fromFile);
			boolean result;
			try {
				result = copyToFile(in, toFile);
			} finally {
				in.close();
			}
			done = result;
		} catch (IOException e) {
			LogUtil.e(FileUtil.class, "copyToFile", "File", e);
		}
		return done;
	}
	
	/**
	 * <br>功能简述:将数据流写入到指定路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param inputStream 输入流
	 * @param target 目标文件
	 */
	public static boolean copyToFile(InputStream inputStream, File target) {
		boolean done = false;
		try {
		    // The existing target is deleted before writing, so after a failed write the old
		    // content is gone and a partial file may remain.
		    if (target.exists()) {
		    	target.delete();
		    }
		    FileOutputStream out = new FileOutputStream(target);
		    try {
		        byte[] buffer = new byte[4096];
		        int count;
		        // The loop ends only on -1; a read of zero bytes just repeats.
		        while ((count = inputStream.read(buffer)) >= 0) {
		        	out.write(buffer, 0, count);
		        }
		    } finally {
		    	// Flush and sync run even when reading threw, pushing written bytes to the device
		    	// before close; a sync failure is ignored and does not change the result.
		    	out.flush();
		    	try {
		    		out.getFD().sync();
		    	} catch (IOException e) {
		    		//不做异常处理
		    	}
		    	out.close();
		    }
	        // Reached only if no IOException escaped; the input stream is never closed here.
	        done = true;
		} catch (IOException e) {
			LogUtil.e(FileUtil.class, "copyToFile", "Inputstream", e);
		}
		return done;
	}

	/**
	 * <br>功能简述:将图片流写入到指定路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param bmp 位图
	 * @param target 目的文件
	 * @param quality 图片质量
	 * @return
	 */
	public static boolean copyToFile(Bitmap bmp, File target, Bitmap.CompressFormat format, int quality) {
		boolean done = false;
		// A null or recycled bitmap returns false without touching the target.
		if (bmp != null && !bmp.isRecycled()) {
			try {
				if (target.exists()) {
					target.delete();
				}
				FileOutputStream out = new FileOutputStream(target);
				try {
					// The result of compress does not affect the return value, which only reflects
					// whether an IOException was raised.
					bmp.compress(format, quality, out);
				} finally {
					out.flush();
					try {
						out.getFD().sync();
					} catch (IOException e) {
						//不做异常处理
					}
					out.close();
				}
				done = true;
			} catch (IOException e) {
				LogUtil.e(FileUtil.class, "copyToFile", "Bitmap", e);
			}
		}
		return done;
	}
	
	/**
	 * <br>功能简述:将图片流写入到指定路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param bmp 位图
	 * @param target 目的文件
	 * @param quality 图片质量
	 * @return
	 */
	public static boolean copyToFile(Bitmap bmp, File target, int quality) {
		// PNG is lossless, so the quality value does not change the encoded output for this
		// format.
		return copyToFile(bmp, target, Bitmap.CompressFormat.PNG, quality);
	}
	
	/**
	 * <br>功能简述:将图片流写入到指定路径
	 * <br>功能详细描述:图片质量为100
	 * <br>注意:
	 * @param bmp
	 * @param target
	 * @return
	 */
	public static boolean copyToFile(Bitmap bmp, File target) {
		return copyToFile(bmp, target, 100);
	}

	
	/**
	 * <br>功能简述:将字符串写入到指定路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param con
	 * @param target
	 * @return
	 */
	public static boolean copyToFile(String con, File target) {
		boolean done = false;
		// Null or empty content returns false and leaves any existing target in place.
		if (!TextUtils.isEmpty(con)) {
			try {
				if (target.exists()) {
					target.delete();
				}
				// 创建输出通道
				target.createNewFile();
				FileOutputStream out = new FileOutputStream(target);
				try {
					// getBytes uses the platform default charset, matching how getFileContent
					// decodes.
					out.write(con.getBytes());
				} finally {
					out.flush();
					try {
						out.getFD().sync();
					} catch (IOException e) {
						//不做异常处理
					}
					out.close();
				}
				done = true;
			} catch (IOException e) {
				LogUtil.e(FileUtil.class, "copyToFile", "String", e);
			}
		}
		return done;
	}
	
	/**
	 *<br>功能简述:读取文件内容
	 *<br>功能详细描述:
	 *<br>注意: 文件内容大小不能超过5M
	 * @param file
	 * @return 内容大小不能超过5M
	 */
	public static String getFileContent(File file) {
		String fileContent = null;
		// Reads only regular files of at most 5 * 1024 * 1024 = 5,242,880 bytes; null, missing,
		// directory or larger inputs return null without reading.
		if(file != null && file.isFile() && file.length() <= 5 * 1024 * 1024) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream inputStream = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = inputStream.read(buffer)) >= 0) {
						baos.write(buffer, 0, count);
					}
					// Decoded with the platform default charset.
					fileContent = new String(baos.toByteArray());
				} finally {
					inputStream.close();
					baos.close();
				}
			} catch(Exception e) {
				LogUtil.e(FileUtil.class, "getFileContent", "", e);
				// Any failure yields null rather than partially read text.
				fileContent = null;
			}			
		}
		return fileContent;
	}
	
	/**
	 * <br>功能简述:SD卡是否可用
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static boolean isExtStorageEnable() {
		// getLauncherDataDir tries mkdirs when the data directory is missing, so this check is
		// true only when storage is mounted and that directory exists afterwards.
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && getLauncherDataDir().exists());
	}
	
	/**
	 * <br>功能简述:获取SD卡目录 如 /mnt/sdcard/
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getExtStorageDir() {
		return Environment.getExternalStorageDirectory();     
	}
	
	/**
	 * <br>功能简述:获取Launcher文件文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getLauncherDataDir() {
		// Like the other directory getters below, the mkdirs result is ignored, so the returned
		// File may still not exist.
		File launcherDirFile = new File(CommConstant.LAUNCHER_DATA_DIR);     
		if (!launcherDirFile.exists()) {
			launcherDirFile.mkdirs();
		}
		return launcherDirFile;		
	}
	
	/**
	 * <br>功能简述:获取Launcher资源文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getLauncherResDir() {
		File launcherResDir = new File(CommConstant.LAUNCHER_RES_DIR);     
		if (!launcherResDir.exists()) {
			launcherResDir.mkdirs();
		}
		return launcherResDir;
	}
	
	/**
	 * <br>功能简述:获取Launcher资源文件Drawable文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getDrawableResDir() {
		File launcherDrawableResDir = new File(CommConstant.LAUNCHER_RES_DRAWABLE_DIR);     
		if (!launcherDrawableResDir.exists()) {
			launcherDrawableResDir.mkdirs();
		}
		return launcherDrawableResDir;
	}
	
	/**
	 * <br>功能简述:获取XPackage文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getXPackageDir() {
		File launcherXPackageDir = new File(CommConstant.LAUNCHER_XPACKAGE_DIR);     
		if (!launcherXPackageDir.exists()) {
			launcherXPackageDir.mkdirs();
		}
		return launcherXPackageDir;
	}
	
	public static File getXpackageDir(long curScreenId) {
		// Screen id 0 maps to the local XPackage directory (created if absent); any other id maps
		// to a subdirectory named by the id, e.g. 42 gives <XPackage dir>/42, which is not created
		// here.
		if(curScreenId == 0) {
			return getLocalXPackageDir();
		} else {
			return new File(getXPackageDir(), String.valueOf(curScreenId));
		}
	}
	
	/**
	 * 
	 * <br>功能简述:获取本地其他xml文件视图路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getLocalXPackageDir() {
		File launcherLocalXPackageDir = new File(CommConstant.LOCAL_XPACKAGE_DIR);     
		if (!launcherLocalXPackageDir.exists()) {
			launcherLocalXPackageDir.mkdirs();
		}
		return launcherLocalXPackageDir;
	}

	public static File getLauncherBackupDir() {
		File launcherBackupDir = new File(CommConstant.LAUNCHER_BACKUP_DIR);     
		if (!launcherBackupDir.exists()) {
			launcherBackupDir.mkdirs();
		}
		return launcherBackupDir;
	}

	/**
	 * <br>功能简述:获取缓存路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static File getCacheDir() {
		File cacheScreenDir = new File(CommConstant.CACHE_DIR);     
		if (!cacheScreenDir.exists()) {
			cacheScreenDir.mkdirs();
		}
		return cacheScreenDir;
	}
	
	/**
	 * <br>功能简述:获取外置存储器的根目录
	 * <br>功能详细描述:如 /mnt/sdcard/
	 * <br>注意:
	 * @return
	 */
	public static String getExtStorageDirPath() {
		File file = getExtStorageDir();
		return file == null ? null : file.getAbsolutePath();
	}
	
	
	/**
	 * <br>功能简述:生成一个空的资源文件
	 * <br>功能详细描述:不创建实际文件
	 * <br>注意: 只是生成文件的File, 不创建实际的文件.
	 * @return
	 */
	public static File genNewResDrawableFile(File parentFile) {
		// parentFile is the file whose name is reused. If it does not exist it is returned as is;
		// otherwise name_0 to name_99 are tried in its directory, e.g. icon.png gives icon.png_0,
		// and the first unused one is returned. If all 100 exist, or parentFile is null, the
		// result is null; no file is created.
		File file = null;
		if(parentFile != null) {
			if(parentFile.exists()) {
				File parentDir = parentFile.getParentFile();
				if(!parentDir.exists()) {
					parentDir.mkdirs();
				}
				//限定一个可以生成的最大的副本数(100)
				for (int i = 0; i < MAX_FILE_NAME_SUFFIX; i++) {
					String fileName = parentFile.getName() + "_" + i;
					File newFile = new File(parentDir, fileName);
					if(!newFile.exists()) {
						file = newFile;
						break;
					}
				}
			} else {
				file = parentFile;
			}
		}
		return file;
	}
	
	/**
	 * <br>功能简述:获取图标文件
	 * <br>功能详细描述:返回图标的绝对路径
	 * <br>注意: 参数形如@drawable/zzz.png
	 * @param imgRef
	 * @return
	 */
	public static File getXmlImgFile(File xscreenDir, String imgRef) {
		// @drawable/zzz.png splits into an empty string and zzz.png, resolving to
		// xscreenDir/res/drawable/zzz.png. A reference without the prefix gives one element and a
		// null result.
		String[] arr = imgRef.split("@drawable/");
		File imgFile = null;
		if(arr.length >= 2) {
			String imgName = arr[1];
			imgFile = new File(xscreenDir, "res" + File.separator + "drawable" + File.separator + imgName);
		}
		return imgFile;
	}
	
	/**
	 * <br>功能简述:获取图标的绝对路径
	 * <br>功能详细描述:返回图标的绝对路径
	 * <br>注意: 参数形如@drawable/zzz.png
	 * @param imgRef
	 * @return
	 */
	public static String getXmlImgPath(File xscreenDir, String imgRef) {
		File imgFile = getXmlImgFile(xscreenDir, imgRef);
		// Null when the reference lacks the prefix or the file is absent.
		return (imgFile != null && imgFile.exists()) ? imgFile.getAbsolutePath() : null;
	}
	
	/**
	 * <br>功能简述:获取不带扩展名的文件名
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fileName
	 * @return
	 */
	public static String getFileNameWithoutExt(String fileName) {
		// split takes a regex, hence the escaped separator. Only the text before the first dot is
		// kept: a.b.xml gives a, .xml gives an empty string, and a name made only of dots splits
		// into no parts and is returned unchanged.
		if(fileName != null && fileName.contains(FILE_NAME_EXT_SEPARATOR)) {
			String[] splits = fileName.split(FILE_NAME_EXT_SEPARATOR_ESCAPE);
			if(splits.length > 0) {
				fileName = splits[0];
			}
		}
		return fileName;
	}
	
	/**
	 * <br>功能简述:获取文件的扩展名
	 * <br>功能详细描述: xml, zip等
	 * <br>注意:
	 * @param fileName
	 * @return
	 */
	public static String getFileExtName(String fileName) {
		// Takes the last dot-separated part: a.b.xml gives xml. split drops trailing empty parts,
		// so name. yields one part and returns null, as does a name without a dot.
		String extName = null;
		if(fileName != null && fileName.contains(FILE_NAME_EXT_SEPARATOR)) {
			String[] splits = fileName.split(FILE_NAME_EXT_SEPARATOR_ESCAPE);
			if(splits.length > 1) {
				extName = splits[splits.length - 1];
			}
		}
		return extName;
	}
	
	/**
	 * <br>功能简述:是否为XML文件
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param fileName
	 * @return
	 */
	public static boolean isXmlFile(String fileName) {
		String extName = getFileExtName(fileName);
		// The comparison is case-sensitive: a.XML is not treated as XML.
		return (XML_FILE_EXT_NAME.equals(extName));
	}
	
	/**
	 * <br>功能简述:文件是否已经存在
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param filePath
	 */
	public static boolean isFileExisted(String filePath) {
		boolean isExist = false;
		if(filePath != null) {
			File file = new File(filePath);
			// Directories return false.
			if(file.exists() && file.isFile()) {
				isExist = true;
			}
		}
		return isExist;
	}
	
	/**
	 * <br>功能简述:文件是否位于drawable资源文件里
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param filePath
	 * @return
	 */
	public static boolean isOnDrawableResDir(String filePath) {
		boolean isOnDrawableDir = false;
		if(filePath != null && isFileExisted(filePath)) {
			File file = new File(filePath);
			File parentDir = file.getParentFile();
			// getDrawableResDir creates the directory as a side effect; File.equals compares
			// paths, so a relative or differently spelled path to the same directory does not
			// match.
			if(parentDir.equals(getDrawableResDir())) {
				isOnDrawableDir = true;
			}
		}
		return isOnDrawableDir;
	}
	
	/**
	 * <br>功能简述:拷贝文件流(encryptbyte为要加密的字节数)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void copyOutputFile(File in, File out, int encryptbyte) throws Exception {
		if (out.exists()) {
			out.delete();
		}
		out.createNewFile();
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		Exception ex = null;
		try {
			inChannel = new FileInputStream(in).getChannel();
			outChannel = new FileOutputStream(out).getChannel();
			// Negative counts are treated as 0; with 0 the first transfer starts at size and
			// copies nothing.
			if (encryptbyte < 0) {
				encryptbyte = 0;
			}
			// Output is the input's last encryptbyte bytes followed by the whole input. With a
			// 10-byte file and encryptbyte 3, transferTo from position 7 writes bytes 7 to 9;
			// transferTo leaves the input position at 0, so transferFrom then appends all 10 bytes
			// at offset 3, giving 13 bytes. A file no longer than encryptbyte is copied unchanged.
			long size = inChannel.size();
			if (size <= encryptbyte) {
				inChannel.transferTo(size, size, outChannel);
			} else {
				inChannel.transferTo(size - encryptbyte, size, outChannel);
			}
			outChannel.transferFrom(inChannel, outChannel.size(), size);
		} catch (Exception e) {
			ex = e;
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
		// Both channels are closed before the stored exception is rethrown.
		if (ex != null) {
			throw ex;
		}
	}
	
	/**
	 * <br>功能简述:拷贝文件流(encryptbyte为要加密的字节数)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void copyInputFile(File in, File out, int encryptbyte) throws Exception {
		if (out.exists()) {
			out.delete();
		}
		out.createNewFile();
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		Exception ex = null;
		try {
			inChannel = new FileInputStream(in).getChannel();
			outChannel = new FileOutputStream(out).getChannel();
			if (encryptbyte < 0) {
				encryptbyte = 0;
			}
			// Drops the first encryptbyte bytes when the file is longer, otherwise copies it
			// whole; on the 13-byte output of copyOutputFile with count 3 this skips the 3
			// prepended bytes and restores the original 10.
			long size = inChannel.size();
			inChannel
					.transferTo(size > encryptbyte ? encryptbyte : 0, size, outChannel);
		} catch (Exception e) {
			ex = e;
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
		if (ex != null) {
			throw ex;
		}
	}
	
	/**
	 * <br>功能简述:创建或者不存在
	 * <br>功能详细描述: 不处理子目录等文件
	 * <br>注意:
	 * @param dstPath
	 */
	public static void buildFolderIfNotFound(String dstPath) {
		 try {

             File saveImageFolder = new File(dstPath);
             // Logs only when the path was absent and mkdirs failed; an existing path, even a
             // regular file, is left alone.
             if (!saveImageFolder.exists() && !saveImageFolder.mkdirs()) {
             	LogUtil.e(FileUtil.class, "buildFolderIfNotFound", "The folder is already exist: "+dstPath);
             }
         } catch (Exception ex) {
         	LogUtil.e(FileUtil.class, "buildFolderIfNotFound", "Fail to build folder:" + dstPath, ex);
         }
	}
	
	public static boolean deleteFilesInFolder(String dstPath) {
		File folder = new File(dstPath);
        try {
        	// Deletes only the folder's direct entries; non-empty subdirectories survive because
        	// File.delete refuses them. Returns true whenever the folder exists and is a
        	// directory, whatever the individual deletes returned.
        	if (folder.exists() && folder.isDirectory()) {
        		File[] files = folder.listFiles();
        		for (File saveFile : files) {
        			saveFile.delete();
        		}
        		return true;
			} else {
				LogUtil.e(FileUtil.class, "deleteFilesInFolder", "The target path:" + dstPath + 
						"dosen't exist or the path is not a directory");
			}
        } catch (Exception ex) {
        	LogUtil.e(FileUtil.class, "deleteFilesInFolder", "Error on deleting folder:" + dstPath, ex);
        }
        return false;
	}

	/**
	 * <br>功能简述:获得包的根目录
	 * <br>功能详细描述:返回的是一个文件
	 * <br>注意:
	 * @param context
	 * @return
	 */
	public static File getPackageDataDir(Context context) {
		File packageDataDir = null;
		if (context != null) {
			// The files directory's parent is the app's private data root, under which the
			// databases and shared_prefs paths below are built; none of them are created or
			// checked.
			File fileDir = context.getFilesDir();
			if (fileDir != null) {
				packageDataDir =  fileDir.getParentFile();
			}
		}
		return packageDataDir;
	}
	
	/**
	 * <br>功能简述:获得数据库路径
	 * <br>功能详细描述: 返回的是一个文件
	 * <br>注意:
	 * @param context
	 * @return
	 */
	public static File getDataBaseDir(Context context) {
		File dbDir = null;
		File packageDataDir = getPackageDataDir(context);
		if(packageDataDir != null) {
			dbDir = new File(packageDataDir, "databases");
		}
		return dbDir;
	}
	
	/**
	 * <br>功能简述:获得配置目录
	 * <br>功能详细描述:返回的是文件
	 * <br>注意:
	 * @param context
	 * @return
	 */
	public static File getPreferenceDir(Context context) {
		File preferenceDir = null;
		File packageDataDir = getPackageDataDir(context);
		if(packageDataDir != null) {
			preferenceDir = new File(packageDataDir, "shared_prefs");
		}
		return preferenceDir;
	}
	
	
	/**
	 * <br>功能简述:检查SD状态
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public static boolean checkExtStorageEnable(Context context) {
		// Shows a short toast when storage is unusable, so call it on a thread with a Looper,
		// normally the main thread.
		boolean isEnable = FileUtil.isExtStorageEnable();
		if (!isEnable) {
			Toast.makeText(context, R.string.tips_no_usable_sdcard, Toast.LENGTH_SHORT).show();
		}
		return isEnable;
	}

	/**
	 * XML文件扩展名
	 */
	public static final String XML_FILE_EXT_NAME = "xml";
	/**
	 * 文件名扩展名分隔符
	 */
	public static final String FILE_NAME_EXT_SEPARATOR = ".";
	/**
	 * 文件名扩展名分隔符转义字符
	 */
	private static final String FILE_NAME_EXT_SEPARATOR_ESCAPE = "\\" + FILE_NAME_EXT_SEPARATOR;
	
	/**
	 * 同级目录下生成最大的文件名副本数
	 */
	private static final int MAX_FILE_NAME_SUFFIX = 100;
}
