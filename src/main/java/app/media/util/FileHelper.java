package app.media.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veldafen.prirorex.data.FileInfo;
import com.veldafen.prirorex.data.FolderInfo;
import com.veldafen.prirorex.yeahip.R;

import me.ralledor.fury.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classifies files by extension and groups MediaStore rows into folders keyed by parent directory
 * name.
 */
public class FileHelper {

	/**
	 * TYPE_ values are passed to isExtensionOfType and getFolderList. TYPE_IMAGE_FOLDER is
	 * accepted only by getFolderList, where it loads the same image folders as TYPE_IMAGE.
	 */
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_DOC = 4;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_IMAGE_FOLDER = 90;
	public static final int TYPE_OTHER = 5;
	public static final int TYPE_VIDEO = 2;

	/**
	 * Comma-separated, lowercase and without dots. They are split again on every isExtensionOfType
	 * call.
	 */
	private static final String IMAGE_EXTENSIONS = "jpg,jpeg,png,gif,bmp";
	private static final String VIDEO_EXTENSIONS = "3gp,avi,rmvb,rm,flm,mp4,wmv,flv,prfm,mpeg,flm,mpg,ra,mov,qt,asf,navi,mkv,f4v,ram,webm,m4v";
	private static final String AUDIO_EXTENSIONS = "mp3,wav,amr,wma,prfa,midi,aif,m4a,xmf,ogg,mid,3gpp";
	private static final String DOC_EXTENSIONS = "doc,docx,xls,xlsx,ppt,pptx,pdf,txt,xml,eml";

	/**
	 * Returns a drawable id. Null or unmatched names get the generic icon. The image, video and
	 * audio lists are checked before the suffix tests below, so they take precedence.
	 */
	public static int getFileIcon(String fileName) {
		int iconResId = R.drawable.ic_file_other;
		String lcFileName = "";
		if (fileName != null) {
			lcFileName = fileName.toLowerCase();
		}
		if (isExtensionOfType(lcFileName, TYPE_IMAGE)) {
			iconResId = R.drawable.ic_file_pic;
		}
		else if (isExtensionOfType(lcFileName, TYPE_VIDEO)) {
			iconResId = R.drawable.ic_file_video;
		}
		else if (isExtensionOfType(lcFileName, TYPE_AUDIO)) {
			iconResId = R.drawable.ic_file_audio;
		}
		else if (lcFileName.endsWith(".apk")) {
			iconResId = R.drawable.ic_file_apk;
		}
		else if (lcFileName.endsWith(".txt")) {
			iconResId = R.drawable.ic_file_txt;
		}
		else if (lcFileName.endsWith(".xml")) {
			iconResId = R.drawable.ic_file_xml;
		}
		else if (lcFileName.endsWith(".xls") || lcFileName.endsWith(".xlsx")) {
			iconResId = R.drawable.ic_file_excel;
		}
		else if (lcFileName.endsWith(".eml")) {
			iconResId = R.drawable.ic_file_email;
		}
		else if (lcFileName.endsWith(".doc") || lcFileName.endsWith(".docx")) {
			iconResId = R.drawable.ic_file_word;
		}
		else if (lcFileName.endsWith(".pdf")) {
			iconResId = R.drawable.ic_file_pdf;
		}
		else if (lcFileName.endsWith(".vsd")) {
			iconResId = R.drawable.ic_file_visio;
		}
		else if (lcFileName.endsWith(".prfs")) {
			iconResId = R.drawable.ic_file_sms;
		}
		else if (lcFileName.endsWith(".pro")) {
			iconResId = R.drawable.ic_file_pro;
		}
		else if (lcFileName.endsWith(".ppt") || lcFileName.endsWith(".pptx")) {
			iconResId = R.drawable.ic_file_ppt;
		}
		return iconResId;
	}

	/**
	 * The name is not lowercased here; isExtensionOfType compares ignoring case. A null name
	 * returns TYPE_OTHER.
	 */
	public static int getFileType(String fileName) {
		if (isExtensionOfType(fileName, TYPE_AUDIO)) {
			return TYPE_AUDIO;
		}
		else if (isExtensionOfType(fileName, TYPE_VIDEO)) {
			return TYPE_VIDEO;
		}
		else if (isExtensionOfType(fileName, TYPE_IMAGE)) {
			return TYPE_IMAGE;
		}
		else if (isExtensionOfType(fileName, TYPE_DOC)) {
			return TYPE_DOC;
		}
		return TYPE_OTHER;
	}

	public static String getMimeType(String fileName) {
		String mimeType = "*/*";
		String lcFileName = "";
		if (fileName != null) {
			lcFileName = fileName.toLowerCase();
		}
		if (isExtensionOfType(lcFileName, TYPE_AUDIO)) {
			mimeType = "audio/";
		}
		else if (isExtensionOfType(lcFileName, TYPE_VIDEO)) {
			mimeType = "video/";
		}
		else if (isExtensionOfType(lcFileName, TYPE_IMAGE)) {
			mimeType = "image/";
		}
		else if (lcFileName.endsWith(".apk")) {
			mimeType = "application/vnd.android.package-archive";
		}
		else if (lcFileName.endsWith(".txt")) {
			mimeType = "text/plain";
		}
		else if (lcFileName.endsWith(".xml")) {
			mimeType = "text/xml";
		}
		else if (lcFileName.endsWith(".xls")) {
			mimeType = "application/vnd.ms-excel";
		}
		else if (lcFileName.endsWith(".eml")) {
			mimeType = "message/rfc822";
		}
		else if (lcFileName.endsWith(".doc")) {
			mimeType = "application/msword";
		}
		else if (lcFileName.endsWith(".pdf")) {
			mimeType = "application/pdf";
		}
		else if (lcFileName.endsWith(".vsd")) {
			mimeType = "application/vnd.visio";
		}
		else if (lcFileName.endsWith(".prfs")) {
			mimeType = "text/sms";
		}
		else if (lcFileName.endsWith(".pro")) {
			mimeType = "text/pro";
		}
		else if (lcFileName.endsWith(".ppt")) {
			mimeType = "application/vnd.ms-powerpoint";
		}
		else if (lcFileName.endsWith(".docx")) {
			mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}
		else if (lcFileName.endsWith(".xlsx")) {
			mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}
		else if (lcFileName.endsWith(".pptx")) {
			mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}
		else if (lcFileName.endsWith(".ppsx")) {
			mimeType = "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
		}
		return mimeType;
	}

	/**
	 * Maps each parent directory name to its images in cursor order, newest modification first.
	 * Returns null when the query yields no cursor.
	 */
	private static Map<String, List<FileInfo>> loadImageFolders(Context context) {
		Map<String, List<FileInfo>> map = new HashMap<>();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();
		// Zero-byte rows are filtered out by the provider, not in the loop.
		Cursor mCursor = mContentResolver.query(mImageUri, null, "(" + MediaStore.Images.Media.SIZE + " > " + 0 + ")",
						null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (mCursor == null) {
			return null;
		}
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			int imageWidth = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
			int imageHeight = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
			File file = new File(path);
			// Rows whose file is gone from disk are skipped.
			if (!file.exists()) {
				continue;
			}
			// Rows with an unknown (zero) width or height are skipped as well.
			if (imageWidth == 0 || imageHeight == 0) {
				continue;
			}
			// Only the last directory name is used as the key, so "/a/DCIM" and "/b/DCIM" share
			// one list.
			File parentFile = new File(path).getParentFile();
			String parentFileName = parentFile.getName();
			if (map.containsKey(parentFileName)) {
				map.get(parentFileName).add(new FileInfo(path));
			}
			else {
				List<FileInfo> list = new ArrayList<>();
				list.add(new FileInfo(path));
				map.put(parentFileName, list);
			}
		}
		mCursor.close();
		return map;
	}

	/**
	 * Compares the text after the last dot, ignoring case. "x.tar.JPG" gives "JPG", which is an
	 * image. "a." gives "a", because split drops trailing empty strings. "." splits to nothing,
	 * and the index error ends in false. Null returns false.
	 */
	private static boolean isExtensionOfType(String fileName, int type) {
		if (fileName == null) {
			return false;
		}
		List<String> extension = null;
		if (type == TYPE_IMAGE) {
			extension = Arrays.asList(IMAGE_EXTENSIONS.split(","));
		}
		else if (type == TYPE_VIDEO) {
			extension = Arrays.asList(VIDEO_EXTENSIONS.split(","));
		}
		else if (type == TYPE_AUDIO) {
			extension = Arrays.asList(AUDIO_EXTENSIONS.split(","));
		}
		else if (type == TYPE_DOC) {
			extension = Arrays.asList(DOC_EXTENSIONS.split(","));
		}
		// Any exception ends in false, including a type value with no extension list.
		try {
			String[] split = fileName.split("\\.");
			String ext = split[split.length - 1];
			for (int i = 0; i < extension.size(); i++) {
				if (ext.equalsIgnoreCase(extension.get(i)))
					return true;
			}
		}
		catch (Exception ignore) {
		}
		return false;
	}

	/**
	 * Same grouping as the image loader, without the width and height check. The Images.Media
	 * column constants name the shared MediaColumns fields, which the video table also has.
	 */
	private static Map<String, List<FileInfo>> loadVideoFolders(Context mContext) {
		Map<String, List<FileInfo>> map = new HashMap<>();
		Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		Cursor mCursor = mContentResolver.query(mImageUri, null, "(" + MediaStore.Images.Media.SIZE + " > " + 0 + ")",
						null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (mCursor == null) {
			return null;
		}
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			File file = new File(path);
			if (!file.exists()) {
				continue;
			}
			File parentFile = new File(path).getParentFile();
			String parentFileName = parentFile.getName();
			if (map.containsKey(parentFileName)) {
				map.get(parentFileName).add(new FileInfo(path));
			}
			else {
				List<FileInfo> mutableList = new ArrayList<>();
				mutableList.add(new FileInfo(path));
				map.put(parentFileName, mutableList);
			}
		}
		mCursor.close();
		return map;
	}

	/**
	 * Returns null for an unsupported type or a failed query. Otherwise it returns one FolderInfo
	 * per folder, in HashMap order, so callers must sort if order matters.
	 */
	public static List<FolderInfo> getFolderList(Context mContext, int type) {
		List<FolderInfo> folderInfoList = new ArrayList<>();
		Map<String, List<FileInfo>> map = null;
		if (type == TYPE_IMAGE) {
			map = loadImageFolders(mContext);
		}
		else if (type == TYPE_VIDEO) {
			map = loadVideoFolders(mContext);
		}
		else if (type == TYPE_AUDIO) {
			map = loadAudioFolders(mContext);
		}
		else if (type == TYPE_IMAGE_FOLDER) {
			map = loadImageFolders(mContext);
		}
		if (map == null) {
			return null;
		}
		for (Map.Entry<String, List<FileInfo>> entry : map.entrySet()) {
			String key = entry.getKey();
			List<FileInfo> value = entry.getValue();
			// Guards against empty lists, though the loaders always add a file when they create a
			// key.
			if (value.size() <= 0) {
				continue;
			}
			FolderInfo info = new FolderInfo();
			info.setName(key);
			info.setFileList(value);
			folderInfoList.add(info);
		}
		return folderInfoList;
	}

	/**
	 * Same grouping as the video loader, over the audio table.
	 */
	private static Map<String, List<FileInfo>> loadAudioFolders(Context mContext) {
		Map<String, List<FileInfo>> map = new HashMap<>();
		Uri mImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		Cursor mCursor = mContentResolver.query(mImageUri, null, "(" + MediaStore.Images.Media.SIZE + " > " + 0 + ")",
						null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (mCursor == null) {
			return null;
		}
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			File file = new File(path);
			if (!file.exists()) {
				continue;
			}
			File parentFile = new File(path).getParentFile();
			String parentFileName = parentFile.getName();
			if (map.containsKey(parentFileName)) {
				map.get(parentFileName).add(new FileInfo(path));
			}
			else {
				List<FileInfo> mutableList = new ArrayList<>();
				mutableList.add(new FileInfo(path));
				map.put(parentFileName, mutableList);
			}
		}
		mCursor.close();
		return map;
	}

	/**
	 * orderMethod 1 sorts by modification date and 2 by size. Any other value leaves ordering to
	 * the provider. order true means ascending. Returns an empty list rather than null when the
	 * query fails.
	 */
	public static List<FileInfo> listDocuments(Context ctx, int orderMethod, boolean order) {
		List<FileInfo> docInfoList = new ArrayList<>();
		Uri mImageUri = MediaStore.Files.getContentUri("external");
		ContentResolver mContentResolver = ctx.getContentResolver();
		String where = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.wps' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.csv' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.et' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.dps' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.pps' OR " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.ppsx'" +
						")";
		String orderBy = null;
		switch (orderMethod) {
			case 1:
				orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + (order ? " ASC" : " DESC");
				break;
			case 2:
				orderBy = MediaStore.Files.FileColumns.SIZE + (order ? " ASC" : " DESC");
				break;
			default:
				break;
		}
		Cursor mCursor = mContentResolver.query(mImageUri, null, where, null, orderBy);
		if (mCursor == null) {
			return docInfoList;
		}
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			String mimeType = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			// Rows without a path or MIME type are dropped.
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType)) {
				continue;
			}
			// Files whose size FileUtils reports as zero or less are dropped.
			if (FileUtils.getFileSize(path) <= 0) {
				continue;
			}
			String fileName = new File(path).getName();
			FileInfo info = new FileInfo(path, fileName);
			docInfoList.add(info);
		}
		mCursor.close();
		return docInfoList;
	}
}
