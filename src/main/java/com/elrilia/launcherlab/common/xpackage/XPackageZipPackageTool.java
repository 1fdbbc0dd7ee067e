/*
 * Moves X-Packages between zip archives and the app's package folders. unpackageTemplatesVersion1
 * unzips a downloaded archive into a temp folder and writes a manifest into its single top-level
 * folder. It then moves that folder into the X-Package directory under the given id, keeping the
 * old package's manifest name or making a numbered download name, and restores the previous folder
 * if the move fails. packageTemplatesVersion1 goes the other way: it copies chosen local templates
 * into a numbered layout, checks each one has a preview image, adds a manifest, zips the result
 * and reports the outcome in PackagingInfo. Both directions write manifest.xml through
 * createManifestV1.
 */
package com.elrilia.launcherlab.common.xpackage;

import android.text.TextUtils;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.XmlUtil;
import com.elrilia.launcherlab.common.utils.ZipUtil;
import com.elrilia.launcherlab.common.xpackage.exporter.XPackageExportTool;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * X-Package打zip包的工具类
 * <br>
 */
public class XPackageZipPackageTool {

	/**
	 * Name of a file in the X-Package directory that holds the last number used for generated
	 * download names; createDownloadId reads it and a successful unpack rewrites it.
	 */
	private static final String DOWNLOADED_PACKAGE_ID_FILE_NAME = "downloaded_package_id";
	
	/**
	 * Path of a template's preview image relative to the template folder; packaging fails if any
	 * copied template lacks this file.
	 */
	private static final String XSCREEN_PREVIEW_PATH_IN_TEMPLATE = "res" + File.separator + "drawable" +
		File.separator + "exported_xscreen_preview";

	/**
	 * <p>解压XPackage zip包，并将解压出来的X-Package移动到以xPackageId命名的目录下，同时生成manifest文件。
	 * @param xPackageId
	 * @param fromZipPackagePath
	 * @return 是否成功
	 * @see #packageTemplatesVersion1(List)
	 */
	public boolean unpackageTemplatesVersion1(long xPackageId, String fromZipPackagePath) {
		boolean successful = true;
		File xPackage = new File(fromZipPackagePath);
		if(xPackage.exists()) {
			File xPackageTempDir = XPackageExportTool.getXPackageTempDir();
			// A fresh folder named by the current time in milliseconds receives the unzipped
			// content.
			File tempZipDir = new File(xPackageTempDir, String.valueOf(System.currentTimeMillis()));
			try {
				ZipUtil.unzip(fromZipPackagePath, tempZipDir.getAbsolutePath());
			} catch (IOException e) {
				successful = false;
				LogUtil.e(XPackageZipPackageTool.class, "unpackageTemplates", "", e);
			}
			if(successful) {
				File[] fileList = tempZipDir.listFiles();
				// The archive must unpack to exactly one top-level entry, the X-Package folder
				// itself; zero or several entries count as failure.
				if(fileList != null && fileList.length == 1) {
					File xPackageDir = fileList[0];
					File targetFile = new File(FileUtil.getXPackageDir(), String.valueOf(xPackageId));
					String xPackageNameString = null;
					File backupFile = null;
					// If a package with this id already exists, its manifest name is read before
					// the old folder is moved aside, so the replacement keeps that name.
					if (targetFile.exists()) {
						xPackageNameString = getPackageName(targetFile);
						// The old folder is parked beside the temp folder so it can be restored if
						// the new one cannot be installed; if this rename fails the old folder is
						// deleted instead and there is nothing to roll back to.
						backupFile = new File(tempZipDir.getAbsolutePath() + ".bak");
						if (!targetFile.renameTo(backupFile)) {
							FileUtil.deleteFileOrDictionary(targetFile);
							backupFile = null;
						}
					}
					String downloadString = LauncherApplication.getInstance().getString(R.string.download_prefix);
					final File idFile = new File(FileUtil.getXPackageDir(), DOWNLOADED_PACKAGE_ID_FILE_NAME);
					// The counter is computed here but written back only after a successful
					// install, so a failed unpack does not use up a number; it still advances when
					// the old manifest name is reused.
					String id = createDownloadId(idFile);

					if (TextUtils.isEmpty(xPackageNameString)) {
						xPackageNameString = downloadString + id;
					}
					// The manifest is written inside the unpacked folder before the move, so the
					// id folder never appears without one; the move must then succeed as well.
					if(createManifestV1(xPackageDir, xPackageNameString)) {
						if(xPackageDir.renameTo(targetFile)) {
							successful = true;
						} else {
							successful = false;
						}
					} else {
						successful = false;
					}
					if (successful) {
						FileUtil.copyToFile(id, idFile);
					}
					// On success the parked old package is deleted; on failure it is renamed back
					// to the id folder.
					if (backupFile != null) {
						if (successful) {
							FileUtil.deleteFileOrDictionary(backupFile);
						} else {
							backupFile.renameTo(targetFile);
						}
					}
				} else {
					successful = false;
				}
			}
		} else {
			successful = false;
		}
		return successful;
	}

	/**
	 * Returns the xpackage_name attribute of the manifest tag in the folder's manifest.xml, or
	 * null when the file or attribute is missing; if several manifest tags occur the last one
	 * wins, and a parse error is logged and leaves whatever was read before it.
	 */
	private String getPackageName(File targetFile) {
		File xPkgSettingFile = new File(targetFile, "manifest.xml");
		if (!xPkgSettingFile.exists()) {
			return null;
		}

		String packageName = null;
		try {
			XmlPullParser xScreenParser = XmlUtil.createXmlParser(xPkgSettingFile);
			for (int eventType = XmlPullParser.START_DOCUMENT; (eventType = xScreenParser
				.next()) != XmlPullParser.END_DOCUMENT;) {
				String tagName = xScreenParser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					if ("manifest".equals(tagName)) {
						packageName = XmlUtil.getStringAttr(xScreenParser, "xpackage_name");
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(getClass(), "getPackageName", e.getMessage(), e);
		}
		return packageName;
	}

	/**
	 * 	读取上次下载的id并加1，读取失败时返回"1"
	 * @param idFile
	 * @return
	 */
	private String createDownloadId(File idFile) {
		// Examples: content "41" gives "42"; empty or missing content, or "abc", gives "1";
		// "2147483647" gives "-2147483648" because the int addition overflows.
		String current = FileUtil.getFileContent(idFile);
		if(TextUtils.isEmpty(current)) {
			current = "1";
		} else {
			try {
				int ii = Integer.parseInt(current);
				current = String.valueOf(ii + 1);
			} catch (NumberFormatException e) {
				current = "1";
			}
		}
		return current;
	}

	/**
	 * <p>
	 * 	公开调用的入口。
	 * <p><strong>传入的localPackageTemplateIds，必须是按期望存放顺序进行排列。</strong></p>
	 * @param localPackageTemplateIds 
	 * @return
	 */
	public PackagingInfo packageTemplatesVersion1(List<Integer> localPackageTemplateIds) {
		File xPackageTempDir = XPackageExportTool.getXPackageTempDir();
		// The working folder is named by the current time in milliseconds, and that name also
		// starts every preview path.
		String targetXPackageDirName = String.valueOf(System.currentTimeMillis());
		File targetXPackageDir = new File(xPackageTempDir, targetXPackageDirName);
		if(targetXPackageDir.exists()) {
			FileUtil.deleteFileOrDictionary(targetXPackageDir);
		}
		boolean successful = targetXPackageDir.mkdirs();
		List<String> targetPreviewPaths = new ArrayList<String>();
		File localXPackageDir = FileUtil.getLocalXPackageDir();
		// Each template lands in a folder named by its position in the list, not by its id, which
		// is why the caller's order matters; ids with no local folder are skipped but still use up
		// their index, so [7, 9, 3] with 9 missing gives folders 0 and 2.
		for(int i=0; i < localPackageTemplateIds.size(); i++) {
			Integer localPackageTemplateId = localPackageTemplateIds.get(i);
			File templateDir = new File(localXPackageDir, String.valueOf(localPackageTemplateId));
			String targetTemplateId = String.valueOf(i);
			File targetTemplateDir = new File(targetXPackageDir, targetTemplateId);
			if(templateDir.exists()) {
				// The path is relative to the temp directory, for example
				// "<millis>/0/res/drawable/exported_xscreen_preview", which is why the check below
				// resolves it against xPackageTempDir.
				String tragetPreviewPath = getPreviewPath(targetXPackageDirName, targetTemplateId);
				if(copyFiles(templateDir, targetTemplateDir, true)) {
					// A template copied without its preview image stops the loop and fails the
					// whole packaging.
					if(new File(xPackageTempDir, tragetPreviewPath).exists()) {
						targetPreviewPaths.add(tragetPreviewPath);
					} else {
						successful = false;
						break;
					}
				} else {
					successful = false;
					break;
				}
			}
		}
		if(successful && createManifestV1(targetXPackageDir)) {
			successful = true;
		} else {
			successful = false;
		}
		String zipPath = null;
		if(successful) {
			// At least one template must have been copied; if none was, the result is a failure
			// and no zip is made.
			if(targetPreviewPaths.size() > 0) {
				try {
					String dirPath = targetXPackageDir.getAbsolutePath();
					// The zip sits beside the working folder as "<millis>.zip", so it survives the
					// folder's deletion below.
					zipPath = dirPath + ".zip";
					ZipUtil.zip(targetXPackageDir.getAbsolutePath(), zipPath);
				} catch (IOException e) {
					LogUtil.e(XPackageZipPackageTool.class, "packageTemplates", "", e);
					successful = false;
					zipPath = null;
				}
			} else {
				successful = false;
			}
		}
		// 删除target文件
		FileUtil.deleteFileOrDictionary(targetXPackageDir);
		LogUtil.i(XPackageZipPackageTool.class, "packageTemplates", 
			MessageFormat.format("successful : {0}", successful));
		// On failure zipPath is null and previewPaths holds only the paths collected before the
		// failure.
		return new PackagingInfo(successful, targetPreviewPaths, zipPath);
	}

	/**
	 * 封装返回信息
	 */
	public static final class PackagingInfo {
		/**
		 * 打包操作是否成功
		 */
		public boolean successful;
		/**
		 * 返回的图片路径
		 */
		public List<String> previewPaths;
		/**
		 * 返回zipPath
		 */
		public String zipPath;

		/**
		 * Copies the given paths into a new list, so later changes to the caller's list do not
		 * show here; previewPaths must not be null because its size is read.
		 */
		public PackagingInfo(boolean successful, List<String> previewPaths, String zipPath) {
			this.successful = successful;
			this.previewPaths = new ArrayList<String>();
			if(previewPaths.size() > 0) {
				this.previewPaths.addAll(previewPaths);
			}
			this.zipPath = zipPath;
		}
	}

	/**
	 * 获取preview路径
	 * @param tragetPackageName
	 * @param templateDirName
	 * @return
	 */
	private final String getPreviewPath(String tragetPackageName, String templateDirName) {
		return tragetPackageName + File.separator + templateDirName + File.separator +
			XSCREEN_PREVIEW_PATH_IN_TEMPLATE;
	}

	/**
	 * 拷贝文件
	 * @param srcDir
	 * @param targetDir
	 * @param recursion 是否递归拷贝
	 * @return 是否拷贝成功。如果某个文件拷贝失败，立即停止拷贝，返回false。
	 */
	private boolean copyFiles(File srcDir, File targetDir, boolean recursion) {
		// Copies the children of srcDir into targetDir, descending into subfolders when recursion
		// is set; the first failed copy stops the loop and returns false, and an empty or
		// unlistable srcDir only creates targetDir.
		boolean successful = true;
		if(!targetDir.exists()) {
			successful = targetDir.mkdirs();
		}
		File[] subFiles = srcDir.listFiles();
		if(subFiles != null && subFiles.length > 0) {
			for(File subFile : subFiles) {
				File targetSubFile = new File(targetDir, subFile.getName());
				if(subFile.isDirectory()) {
					successful = targetSubFile.mkdirs();
					if(recursion) {
						successful = copyFiles(subFile, targetSubFile, recursion);
					}
				} else {
					successful = FileUtil.copyFile(subFile, targetSubFile);
				}
				if(!successful) break;
			}
		}
		return successful;
	}

	/**
	 * <p>v1 manifest
	 * <br>自动生成manifest文件。
	 * @param dir 需要传入xPackage当前路径。
	 * @return true if create manifest successful
	 */
	private boolean createManifestV1(File dir) {
		// Packages built by packageTemplatesVersion1 get the fixed name X-Package.
		return createManifestV1(dir, "X-Package");
	}
	
	/**
	 * 创建配置文件
	 * @param dir
	 * @param name
	 * @return
	 */
	private boolean createManifestV1(File dir, String name) {
		// 名字写入xml属性前需要转义
		String safeName = name == null ? null : TextUtils.htmlEncode(name);
		// Only the escaped name varies; version, description and color are fixed, and "A & B"
		// would be written as xpackage_name="A &amp; B".
		String manifestFileContent = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			"<manifest\n" +
			"version_code=\"1\"\n" +
			"version_name=\"1.0\"\n" +
			"xpackage_name=\"" + safeName + "\"\n" +
			"xpackage_description=\"Contain X-Screens that has not package name.\"\n" +
			"color=\"#ffffff\"\n" +
			"/>";
        File manifestFile = new File(dir, "manifest.xml");
        // Any existing manifest is deleted before the new content is written.
        if(manifestFile.exists()) {
        	FileUtil.deleteFileOrDictionary(manifestFile);
        }
        return FileUtil.copyToFile(manifestFileContent, manifestFile);
	}
}
