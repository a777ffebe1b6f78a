/*
 * Acts as an uncaught-exception handler. When a crash reaches it, it records the app version,
 * every declared field of Build and the stack trace to error_log.txt in the directory from
 * FileUtil.getAppDir, then kills the process. The single instance comes from getInstance, and
 * setContext must be called before a crash for anything to be written. Without a context the
 * process is killed straight away.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.talrator.network.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * des: 捕获应用crash，保存日志信息
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    //单例模式
    private static MyCrashHandler instance;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");

    private MyCrashHandler() {
    }

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls cannot build
     * two instances.
     */
    public static synchronized MyCrashHandler getInstance() {
        return instance != null ? instance : (instance = new MyCrashHandler());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (context == null) {
            Process.killProcess(Process.myPid());
            return;
        }
        // Version and device lookups catch their own exceptions and fall back, so only the
        // directory and file steps below can abort the write.
        String appVersionName = getVersionName();
        String phoneInfo = getDeviceInfo();
        String exStr = stackTraceToString(ex);

        try {
            String crashPath = FileUtil.getAppDir(context);
            if (TextUtils.isEmpty(crashPath)) {
                // With no directory path nothing is written, and the process still ends.
                Process.killProcess(Process.myPid());
                return;
            }
            File dir = new File(crashPath);
            // A failed mkdirs only logs a warning; the later file creation then throws, and the
            // catch below still leads to the kill.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtil.warn("##CrashHandler##", dir.getAbsolutePath() + "->path make fail");
            }
            File crashFile = new File(dir, "error_log.txt");
            if (!crashFile.exists()) {
                crashFile.createNewFile();
            }
            // Passing false truncates the file, so it only ever holds the most recent crash. The
            // layout is a blank line, the time in the dateFormat pattern, then the version, the
            // device fields and the stack trace.
            FileWriter fileWriter = new FileWriter(crashFile, false);
            String time = dateFormat.format(new Date());
            fileWriter.write("\n");
            fileWriter.write(time);
            fileWriter.write(":\n");
            fileWriter.write("版本—>" + appVersionName + "\n");
            fileWriter.write("手机—>" + phoneInfo + "\n");
            fileWriter.write("日志##—>" + exStr);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write errors are caught above, so this line runs after any logging attempt.
        Process.killProcess(Process.myPid());
    }

    private String stackTraceToString(Throwable ex) {
        StringWriter stringBuffer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringBuffer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return stringBuffer.toString();
    }

    /**
     * 获取设备参数信息
     */
    private String getDeviceInfo() {
        StringBuffer mStringBuffer = new StringBuffer();
        try {
            // Each static field of Build is read with get(null). The catch sits outside the loop,
            // so a field whose value is null throws on toString and ends the listing with the
            // lines already gathered.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                mStringBuffer.append(field.getName() + "="
                        + field.get(null).toString());
                mStringBuffer.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStringBuffer.toString();
    }

    /**
     * 获取应用版本号
     */
    private String getVersionName() {
        String version = "版本号未知";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            // If the package lookup throws, the placeholder set above is returned instead.
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
