/*
 * Stores log records in the app's private files directory as one JSON object per line.
 * saveAsContext appends a record, loadAllAsContext reads a file back as a JSONArray, and
 * deleteGLogFile removes it; getFromAssets reads bundled asset text. The singleton's read-write
 * lock is exposed as separate lock and unlock calls that callers must pair themselves. Paths are
 * built from the GLog context's files directory, the same place openFileInput and openFileOutput
 * use.
 */
package com.talnerix.pubsdk.glog.utils;

import android.content.Context;

import com.talnerix.pubsdk.glog.GLog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtils {
    //所有的需要上报，并且失败的文件，都存放到这里
    //file type
    public static String _FAILED_FILE_END = "_failed.txt";
    //上报的数据
    public static String _REPORT_FILE_END = "_report.txt";
    /**
     * One lock shared by every caller through the singleton; each lockRead or lockWrite must be
     * matched by the matching unlock on the same thread, since ReentrantReadWriteLock throws
     * IllegalMonitorStateException when a thread releases a lock it does not hold.
     */
    private ReentrantReadWriteLock mReadWriteLock;

    private static volatile FileUtils instance = null;

    private FileUtils() {
        mReadWriteLock = new ReentrantReadWriteLock();
    }

    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }

        return instance;
    }


    // 删除指定文件
    public void deleteGLogFile(String fileName){
        String resPath = GLog.getInstance().getContext().getFilesDir().getPath() + File.separator + fileName;
        File file  = new File(resPath);
        // A missing file is ignored, and the result of delete is not checked.
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * 读取assets目录中文件的全部内容，读取失败返回空字符串
     *
     * @param context Context
     * @param fileName String  文件名
     */
    public String getFromAssets(Context context, String fileName) {
        // Lines are appended without separators, so asset text "a\nb" comes back as "ab"; any
        // failure, including a missing asset, returns "".
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            StringBuilder sb = new StringBuilder();
            String line =bufReader.readLine();
            while(line != null){
                sb.append(line);
                line = bufReader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public JSONArray loadAllAsContext(String contextName) {
        String resPathName = GLog.getInstance().getContext().getFilesDir().getPath() + File.separator+contextName;
        File file  = new File(resPathName);
        // A missing file gives null, whereas a file that exists but cannot be read gives an empty
        // or partial array.
        if (!file.exists()){
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        FileInputStream fis = null;
        try {
            fis = GLog.getInstance().getContext().openFileInput(contextName);
            BufferedReader bufferedReader  = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while (true) {
                // Reading stops at end of file or at the first empty line, so records after a
                // blank line are never loaded.
                if (!((line = bufferedReader.readLine()) != null && !line.isEmpty())) break;
                // A line that is not valid JSON throws; the catch below ends reading and keeps the
                // objects parsed before it.
                JSONObject lineJson = JSONObject.parseObject(line);
                jsonArray.add(lineJson);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    public void lockRead() {
        mReadWriteLock.readLock().lock();
    }

    public void lockWrite() {
        mReadWriteLock.writeLock().lock();
    }

    public void saveAsContext(String contextName, String contextString) {
        String resPathName = GLog.getInstance().getContext().getFilesDir().getPath() + File.separator+contextName;
        File file  = new File(resPathName);
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream outStream=null;
        try {
            // MODE_APPEND adds to the end of the file; a newline follows each record so that
            // loadAllAsContext reads one record per line, which means a contextString with its own
            // line break would be read back as separate records.
            outStream = GLog.getInstance().getContext().openFileOutput(contextName, Context.MODE_APPEND);
            outStream.write((contextString+"\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (outStream!=null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void unlockRead() {
        // Releases one hold taken by lockRead on this thread.
        mReadWriteLock.readLock().unlock();
    }

    public void unlockWrite() {
        // Releases one hold taken by lockWrite; the calling thread must be the one holding the
        // write lock.
        mReadWriteLock.writeLock().unlock();
    }
}
