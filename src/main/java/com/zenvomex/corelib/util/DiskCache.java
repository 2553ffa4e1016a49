/*
 * Stores Java-serialized objects on disk through Glide's DiskLruCache, one file per entry. open
 * picks a directory from the config, sets the cache's version number and caps its size. put and
 * get hash the caller's key with Md5Util into lowercase hex, then call writeEntry and readEntry.
 * Reads accept only classes that pass the resolveClass filter. All calls share the single cache
 * field, and close sets it to null, after which isClosed reports true.
 */
package com.zenvomex.corelib.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存操作类，如果不设定缓存路径，默认存放到/data/data/包名/cache路径下
 *
 */
public class DiskCache
{
    /**
     * Read once by open to choose the directory and the version number.
     */
    public interface CacheConfig
    {

        /**
         * 缓存名(方便管理)
         */
        String getName();

        /**
         * 是否保存在外部存储卡上(如果为true，最好使用WRITE_EXTERNAL_STORAGE权限)
         * true表示外部，false表示清单配置，系统分配的cache区
         */
        boolean storeInSD();

        /**
         * 更新版本后是否保留之前的缓存
         */
        boolean isKeepWhenUpdate();

        /**
         * 假装为数据文件缓存，也即不同于其它缓存，此缓存所用存储空间不能被轻易释放掉。需要用户在软件中主动清理或者软件卸载时才会被一起移除
         */
        boolean seemAsData();
    }
	//用磁盘存储的实体类需要继承Serializable接口
    private DiskLruCache cache;
    private DiskCache(){}

    /**
     * 打开磁盘缓存
     * @param context 这里会默认存放到data/data/applicationId/cache路径下
     * @param conf 缓存的配置
     */
    public static DiskCache open(Context context, CacheConfig conf){
        // A null context yields null instead of a DiskCache.
        if(context == null){
            return null;
        }
        DiskLruCache tmp = null;
        File file;
        try
        {
            // Data-like caches go under the files area and the others under the cache area; in
            // both cases the name becomes a subfolder.
            if(conf.seemAsData()){
                file = filesDir(context, conf.getName(), conf.storeInSD());
            }else {
                file = cacheDir(context, conf.getName(), conf.storeInSD());
            }
            if (!file.exists()){
                file.mkdirs();
            }
			// DiskLruCache discards its entries when this number differs from the one it recorded.
			// A fixed 1 therefore keeps entries across updates, and the version code clears them
			// once after each update, for example when it moves from 5 to 6.
			int versionCode = conf.isKeepWhenUpdate() ? 1 : AppInfo.getVersionCode(context);
			// One value file per key and a limit of 10 * 1024 * 1024 = 10,485,760 bytes.
			tmp = DiskLruCache.open(file, versionCode, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
		// An instance is returned even when opening failed; cache is then null, so isClosed is
		// true, reads return null and writes have no effect because their exceptions are caught.
		DiskCache rs = new DiskCache();
		rs.cache = tmp;
        return rs;
    }

	/**
	 * Uses the key as given, while put hashes keys first. The entry is serialized into the
	 * editor's single file and committed; any failure, such as a non-serializable entry or an edit
	 * that cannot start, is only printed.
	 */
	public void writeEntry(String key, Object entry){
		DiskLruCache.Editor e = null;
		OutputStream out = null;
		ObjectOutputStream o = null;
		try{
            e = cache.edit(key);
			out = new FileOutputStream(e.getFile(0));
			o = new ObjectOutputStream(out);
			o.writeObject(entry);
			e.commit();
		}catch(Exception e2){
			e2.printStackTrace();
		}finally{
			try{
                if (out != null) out.close();
                if (o != null) o.close();
			}catch(IOException e3){
                e3.printStackTrace();
			}
		}
        // If commit was not reached, the partial edit is discarded and the key keeps its previous
        // value.
        if(e != null) e.abortUnlessCommitted();
	}

    /**
     * 写入磁盘缓存
     * @param key 缓存key，会根据key生成缓存的文件名
     * @param entry 实体类
     */
    public void put(String key, Object entry){
        // Md5Util returns uppercase hex, so lowercasing gives a file name of 32 lowercase hex
        // characters.
        writeEntry(Md5Util.md5(key).toLowerCase(), entry);
    }

    /**
     * 根据key取出对应的实体类
     * @param key 缓存key，会根据key生成缓存的文件名
     * @return 缓存的对象，可能没找到或者某个地方出错了，这个时候获得的就是null，需要手动检测
     */
    public Object get(String key){
        return readEntry(Md5Util.md5(key).toLowerCase());
    }

    /**
     * 关闭缓存实例，尽量在使用结束时调用此函数
     */
    public void close(){
        // A second call to close returns here without touching the cache.
        if (isClosed()){
            return;
        }
        try {
            cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache = null;
    }

    /**
     * 用来判断当前缓存是否已经关闭了，正常情况只要不自己调用关闭，应该一直返回false
     * @return ture表示已经关闭，false表示未关闭
     */
    public boolean isClosed(){
        return (cache == null) || (cache.isClosed());
    }

    /**
     * Returns null when the key is missing, when reading or deserializing fails, or when the entry
     * holds a type that the app does not store.
     */
    public Object readEntry(String key){
        DiskLruCache.Value entry = null;
        InputStream in = null;
        java.io.ObjectInputStream o = null;
        Object rs = null;
        try{
            // A missing key returns null before any file is opened.
            entry = cache.get(key);
            if(entry == null){
                return null;
            }
            in = new FileInputStream(entry.getFile(0));
            o = new java.io.ObjectInputStream(in) {
                // Only what the app stores is read back: strings, and lists of them.
                @Override
                protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only ArrayList passes this check; strings are read without resolveClass, so
                    // any other class makes readObject throw and the method return null.
                    if (!java.util.ArrayList.class.getName().equals(desc.getName())) {
                        throw new java.io.InvalidClassException(desc.getName(), "not a cached type");
                    }
                    return super.resolveClass(desc);
                }
            };
            rs = o.readObject();
        }catch(Exception e){
            e.printStackTrace();

        }finally{
            try{
                if (in != null) in.close();
                if (o != null) o.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return rs;
    }

    private static File cacheDir(Context context, String fn, boolean external){
        String cachePath;
        // External storage is used only when it is requested and mounted; otherwise the internal
        // cache directory is used.
        if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + fn);
    }

    private static File filesDir(Context context, String fn, boolean external) {
        File cacheDir;
        if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The files variant uses a "data" subfolder in both the external and the internal
            // files area.
            cacheDir = context.getExternalFilesDir("data");
        } else {
            cacheDir = new File(context.getFilesDir(), "data");
        }
        return new File(cacheDir + File.separator + fn);
    }
}
