/*
 * Keeps one process-wide copy of a web courseware bundle current. It downloads a zip into
 * app-specific external storage, unpacks it in place on a background thread, then swaps the
 * unpacked folder in as the installed folder. A volatile status field tracks each step.
 * getIndexUrl and getVersion read the installed files and fall back to the copy bundled in assets.
 * Only startDownload starts the chain: the download callback starts the unzip, which then calls
 * the promotion step, so the three always run in that order.
 */
package com.zenvomex.corelib.util;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CoursewareManager {
    /**
     * Progress code as set by the steps below: 1 idle, 2 downloading, 3 download failed, 4
     * downloaded, 5 unzipping, 6 unzip failed, 7 unzipped, 8 replacing the installed folder, 9
     * replacing failed, 10 installed. It is volatile because the download callback and the unzip
     * thread write it while other threads read it.
     */
    private volatile int status = 1;
    /**
     * Last version string read, returned unchanged when getVersion gets a null context.
     */
    private String version = "";

    private CoursewareManager() {
    }

    /**
     * Every caller shares this one instance, and with it one status and one cached version.
     */
    public static final CoursewareManager getInstance() {
        return CoursewareManager.InstanceHolder.INSTANCE;
    }

    /**
     * Every case falls through to the default branch, so any value, listed or not, is stored
     * unchanged.
     */
    private void setStatus(int status) {
        switch (status) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            default:
                this.status = status;
        }
    }

    public String getVersion(Context context) {
        if (context == null)
            return version;
        // After promotion the unzipped bundle lives under this folder. A version file here
        // therefore means a downloaded bundle is installed; otherwise the version shipped in
        // assets is used.
        File externalFilesDir = context.getExternalFilesDir("WBSdk/Sdk/");
        File versionFile = new File(externalFilesDir, "roo_courseware_container/version");
        if (versionFile.exists()) {
            version = readFileContents(versionFile);
        } else {
            version = readVersionFromAssets(context);
        }
        return version;
    }

    /**
     * Reads the whole asset in 1024-byte chunks and decodes each chunk with the platform charset.
     * Any IOException, such as a missing asset, yields an empty string.
     */
    public String readVersionFromAssets(Context context) {
        AssetManager am = context.getAssets();
        try {
            InputStream inputStream = am.open("roo_courseware_container/version");
            byte[] bytes = new byte[1024];
            StringBuffer sb = new StringBuffer();
            int length = 0;
            while ((length = inputStream.read(bytes)) != -1) {
                sb.append(new String(bytes, 0, length));
            }
            inputStream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getIndexUrl(Context context) {
        String url = "file:///android_asset/roo_courseware_container/index.html";
        // Status 8 means the installed folder is being deleted and replaced, so the bundled asset
        // page is served instead of files that may vanish mid-load.
        if (status == 8) {
            return url;
        }
        File externalFilesDir = context.getExternalFilesDir("WBSdk/Sdk/");
        File indexFile = new File(externalFilesDir, "roo_courseware_container/index.html");
        if (indexFile.exists() && !indexFile.isDirectory()) {
            url = "file://" + indexFile.getAbsolutePath();
        }
        return url;
    }

    /**
     * Returns the file's text, or an empty string if the file is null or missing.
     */
    private String readFileContents(File file) {
        if (file != null && file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file.getAbsolutePath());
                byte[] bytes = new byte[1024];
                StringBuffer sb = new StringBuffer();
                int length = 0;
                while ((length = inputStream.read(bytes)) != -1) {
                    sb.append(new String(bytes, 0, length));
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                // A version file that cannot be read is deleted, so the next getVersion call falls
                // back to the asset version.
                file.delete();
            }
        }
        return "";
    }

    public void startDownload(final Context context, String url) {
        // A download may start only from idle or after a finished install. Every status in between
        // makes this call return at once, including the failure codes 3, 6 and 9 and a cancelled
        // download left at 2.
        if (this.status != 1 && this.status != 10) {
            return;
        }
        if (context == null || StringUtils2.isEmpty(url)) {
            return;
        }
        // Set before enqueuing, so a second call made while this download is in flight is turned
        // away by the check above.
        setStatus(2);
        DownloadTask[] tasks = new DownloadTask[1];
        File tempDir = context.getExternalFilesDir("WBSdk/SdkDownloadIng/");
        // An empty child name yields the staging folder itself, and setFilename fixes the zip's
        // name inside it. unzipCourseware looks the zip up by that same folder and name.
        File tempFile = new File(tempDir, "");
        // setPassIfAlreadyCompleted lets OkDownload finish at once when the same file is already
        // complete. Pre-allocation is off, so the file grows as bytes arrive.
        tasks[0] = new DownloadTask.Builder(url, tempFile)
                .setFilename("roo_courseware_container.zip")
                .setPassIfAlreadyCompleted(true)
                .setPriority(11)
                .setPreAllocateLength(false)
                .build();
        // Only taskEnd acts; all other callbacks are empty.
        DownloadTask.enqueue(tasks, new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // Causes are compared by name. A completed task moves on only if the zip really
                // exists on disk.
                if (cause.name().equals(EndCause.COMPLETED.name())) {
                    if (task.getFile().exists()) {
                        setStatus(4);
                        // taskEnd comes on the main thread; the unzip and the move run off it
                        new Thread(() -> unzipCourseware(context)).start();
                    } else {
                        setStatus(3);
                    }

                } else if (cause.name().equals(EndCause.CANCELED.name())) {
                    //下载暂停了
                } else if (cause == null || StringUtils2.isEmpty(cause.name())) {
                } else if (cause.name().equals(EndCause.ERROR.name())) {
                    // A failed download is recorded as 3; a cancelled one changes nothing and
                    // stays at 2.
                    setStatus(3);
                }

            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
            }
        });
    }

    /**
     * Unpacks the zip next to itself in the staging folder, then calls promoteDownload on the same
     * thread.
     */
    private void unzipCourseware(Context context) {
        File tempDir = context.getExternalFilesDir("WBSdk/SdkDownloadIng/");
        ZipFile zfile = null;
        File zipFile = new File(tempDir, "roo_courseware_container.zip");
        File zipDir = new File(tempDir, "");
        // Status 6 covers both a missing zip and any exception while extracting.
        if (!zipFile.exists()) {
            setStatus(6);
            return;
        }
        setStatus(5);
        try {
            zfile = new ZipFile(zipFile);
            Enumeration zList = zfile.entries();
            while (zList.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) zList.nextElement();
                // A directory entry only makes sure the staging root exists. Folders inside it are
                // created below from each file entry's parent path.
                if (ze.isDirectory()) {
                    String dirstr = zipDir.getAbsolutePath();
                    dirstr = new String(dirstr);
                    File f = new File(dirstr);
                    f.mkdirs();
                } else {
                    File f = new File(zipDir.getAbsolutePath() + "/" + ze.getName());
                    String basePath = zipDir.getCanonicalPath() + File.separator;
                    // Canonical paths resolve any '..' in the entry name. For example, an entry
                    // '../x' resolves to a sibling of the staging folder and fails the prefix
                    // check. The thrown IOException ends extraction with status 6.
                    if (!f.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Zip entry outside target directory: " + ze.getName());
                    }
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                    InputStream is = zfile.getInputStream(ze);
                    FileOutputStream fos = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the entry in 1024-byte chunks. If the file already exists,
                    // createNewFile leaves it, and the output stream overwrites it from the start.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    is.close();
                }
            }
            // Status 7 is reached only after every entry has been written; promotion follows
            // directly.
            setStatus(7);
            promoteDownload(context);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(6);
        } finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用下载目录替换已安装的Sdk目录
     */
    private void promoteDownload(Context context) {
        try {
            // Set first so that getIndexUrl serves the asset page while the installed folder is
            // missing or half-deleted.
            setStatus(8);
            File tempDir = context.getExternalFilesDir("WBSdk/SdkDownloadIng/");
            File zipDir = new File(tempDir, "");
            if (!zipDir.exists()) {
                setStatus(9);
                return;
            }
            File finalDir = context.getExternalFilesDir("WBSdk/Sdk/");
            File finalDirF = new File(finalDir, "");
            // 删除之前的Final目录
            if (finalDirF.exists()) {
                // getExternalFilesDir creates the folder if needed, so it usually exists here. It
                // is removed before the rename because renaming onto an existing non-empty folder
                // fails.
                deleteRecursively(finalDirF);
            }

            // The staging folder, zip included, becomes the installed folder. The next
            // getExternalFilesDir call for staging creates it again, empty.
            zipDir.renameTo(finalDirF);
            setStatus(10);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(9);
        }
    }


    /**
     * Deletes a file or a whole tree depth-first. It returns false if the path is missing or any
     * child fails to delete, stopping there and leaving the rest.
     */
    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory() && !deleteDirectory(file)) {
            return false;
        }

        return file.delete();
    }

    /**
     * For a folder holding a.txt and sub/b.txt, each child is handled in the order list returns:
     * a.txt is deleted, then b.txt and sub. The caller then removes the folder itself.
     */
    private static boolean deleteDirectory(File path) {
        String[] files = path.list();
        for (String file : files) {
            if (!deleteRecursively(new File(path, file))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the single instance; the class loader initialises its static field once, when
     * getInstance first touches it.
     */
    private static class InstanceHolder {
        private static final CoursewareManager INSTANCE = new CoursewareManager();
    }
}
