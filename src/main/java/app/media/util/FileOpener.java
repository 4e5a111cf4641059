package app.media.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.veldafen.prirorex.yeahip.R;

import java.io.File;

public class FileOpener {

	/**
	 * 打开图片文件工具方法
	 */
	public static void openImage(Context context, String file) {
		File savePic = new File(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.veldafen.prirorex.yeahip.fileprovider", savePic);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
			uri = Uri.fromFile(savePic);
        }
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);
	}

	/**
	 * Only a missing viewer is caught and shown as a toast. Other errors, such as a file outside
	 * the provider's paths, reach the caller.
	 */
	public static void openFile(Context context, File file, String mimeType) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, "com.veldafen.prirorex.yeahip.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, mimeType);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(context,
							context.getString(R.string.no_application_found),
							Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
