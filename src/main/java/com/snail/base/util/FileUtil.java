package com.snail.base.util;

import com.snail.base.log.L;

import net.lingala.zip4j.core.ZipFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述:文件
 */
public class FileUtil {

    /**
     * Writes the stream into the file, replacing its content, and closes the stream. The parent
     * directory must exist. A failure is only logged.
     */
    public static void copy(InputStream in, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            L.e("FileUtil", "copy failed: " + file);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lines of a UTF-8 text stream, which is closed afterwards.
     */
    public static List<String> read(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    public static void mkdirs(File parent, String child) {
        new File(parent, child).mkdirs();
    }

    /**
     * Deletes one file or one empty directory. A directory that still holds files is left as it
     * is, with everything in it.
     */
    public static void delete(String path) {
        new File(path).delete();
    }

    /**
     * Empties the directory, subdirectories included, but keeps the directory itself.
     */
    public static void delAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delFolder(file.getPath());
            } else {
                file.delete();
            }
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void delFolder(String dirPath) {
        delAllFile(dirPath);
        new File(dirPath).delete();
    }

    /**
     * Unpacks a zip stream, password protected or not, into destDir on an io thread and reports on
     * the main thread: true once extracted, false on any failure. It never reports an error. The
     * stream is closed; the archive is spooled to a temporary file because zip4j reads files only.
     */
    public static Observable<Boolean> unzipBy4j(final InputStream in, final String destDir, final String password) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File zip = null;
                try {
                    new File(destDir).mkdirs();
                    zip = File.createTempFile("unzip", ".zip", new File(destDir));
                    copy(in, zip);
                    ZipFile zipFile = new ZipFile(zip);
                    if (!zipFile.isValidZipFile()) {
                        L.e("FileUtil", "unzipBy4j: not a zip archive");
                        return false;
                    }
                    if (zipFile.isEncrypted()) {
                        zipFile.setPassword(password);
                    }
                    zipFile.extractAll(destDir);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("FileUtil", "unzipBy4j failed: " + e);
                    return false;
                } finally {
                    close(in);
                    if (zip != null) {
                        zip.delete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
