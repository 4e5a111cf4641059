/*
 * Takes a screenshot by running the system screencap tool as root into a file path, and retries
 * into a second path when the first file is not produced. Success is judged only by whether one of
 * the files exists afterwards, not by the command runner's return value.
 */
package app.media.util;

import java.io.DataOutputStream;
import java.io.File;

import me.ralledor.fury.utils.DeviceUtils;
import me.ralledor.fury.utils.LogUtils;

public class ScreenshotUtil {

    public static boolean captureScreen(String filePath, String backupFilePath) {
        String command = "/system/bin/screencap -p " + filePath;
        // The first attempt waits before sending the command; the retry at the backup path skips
        // that wait.
        execRootCommand(command, true);
        LogUtils.e("filePath ==============  " + filePath);
        LogUtils.e("/system/bin/screencap ok ");
        if (new File(filePath).exists()) {
            LogUtils.e("--- screencap file exist --- ");
        } else {
            LogUtils.e("backupPath ==============  " + backupFilePath);
            command = "/system/bin/screencap -p " + backupFilePath;
            execRootCommand(command, false);
            if (!new File(backupFilePath).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a su shell and optionally sleeps 3 s (4 s on one named model) before writing. It then
     * sends the command followed by exit and waits for the shell to end. Any exception, including
     * an interrupted sleep or a failure to start su, returns false.
     */
    private static boolean execRootCommand(String command, boolean delayFlag) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            if (delayFlag) {
                if (DeviceUtils.getModel().equalsIgnoreCase("HUAWEI G700-U00")) {
                    Thread.sleep(4000);
                } else {
                    Thread.sleep(3000);

                }
            }

            os = new DataOutputStream(process.getOutputStream());

            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();

            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return true;
    }
}
