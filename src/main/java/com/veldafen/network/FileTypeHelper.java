package com.veldafen.network;

import android.content.Context;
import android.support.annotation.StringRes;

import com.veldafen.prirorex.yeahip.R;

public class FileTypeHelper {
    /**
     * 根据文件类型获取类型说明
     *
     * @param context  上下文
     * @param fileType 文件编码
     * @return 类型说明
     */
    public static String getFileTypeName(Context context, String fileType) {
        String fileTypeName;
        // A null fileType throws NullPointerException, as with any switch on a String. Unknown
        // codes fall back to the photo name, the same as "09".
        switch (fileType) {
            case "06":
                fileTypeName = context.getString(R.string.service_file_type_mobile_video);
                break;
            case "02":
                fileTypeName = context.getString(R.string.service_file_type_current_record);
                break;
            case "03":
                fileTypeName = context.getString(R.string.service_file_type_incoming_record);
                break;
            case "08":
                fileTypeName = context.getString(R.string.service_file_type_mobile_screenshot);
                break;
            case "09":
                fileTypeName = context.getString(R.string.service_file_type_mobile_photo);
                break;
            case "10":
                fileTypeName = context.getString(R.string.service_file_type_sms_upload);
                break;
            case "11":
                fileTypeName = context.getString(R.string.service_file_type_file_upload);
                break;
            default:
                fileTypeName = context.getString(R.string.service_file_type_mobile_photo);
                break;
        }
        return fileTypeName;
    }

    /**
     * 根据 fileType 类型获取其在服务器中的编号
     *
     * @param fileType 本地数据库记录的文件类型
     * @return fileType 对应的编号
     */
    public static String getFileTypeCode(int fileType) {
        String fileCode;
        // 7 and 8 share "26", and any unlisted value gives "09", the same as 0. "24", "25" and
        // "26" have no case in getFileTypeName, so they are shown with the photo name.
        switch (fileType) {
            case 0:
                fileCode = "09";
                break;
            case 1:
                fileCode = "06";
                break;
            case 2:
                fileCode = "02";
                break;
            case 3:
                fileCode = "08";
                break;
            case 4:
                fileCode = "03";
                break;
            case 5:
                fileCode = "11";
                break;
            case 6:
                fileCode = "25";
                break;
            case 7:
            case 8:
                fileCode = "26";
                break;
            case 9:
                fileCode = "24";
                break;
            default:
                fileCode = "09";
                break;
        }
        return fileCode;
    }

    @StringRes
    public static int getUploadStatusRes(int uploadStatus) {
        // 1, 3 and any unlisted status share the text of 0.
        switch (uploadStatus) {
            case 0:
                return R.string.upload_status_upload_incomplete;
            case 2:
                return R.string.upload_status_upload_fail;
            case 4:
                return R.string.upload_status_stop_upload;
            case 5:
                return R.string.upload_status_wait_upload;
            case 6:
                return R.string.upload_status_wait_wifi_upload;
            case 7:
                return R.string.upload_status_wait_check;
            default:
                return R.string.upload_status_upload_incomplete;
        }
    }
}
