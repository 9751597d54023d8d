/*
 * Resolves the app's storage directories and manages the image cache files in them. The root is a
 * ".kepu" folder on external storage when it is mounted and writable, otherwise the internal files
 * dir. initDirs creates image and db folders under that root and records them in static fields.
 * getImageDir runs initDirs on first use, and the cache path, clear and expiry helpers all build
 * on it. The remaining helpers delete or size directory trees.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import com.wellatro.kepu.HipuApplication;

import java.io.File;

public class StoragePaths {
	
    private static final String LOG_TAG = StoragePaths.class.getSimpleName();

    /**
     * Null until initDirs runs, which getImageDir uses as its signal to initialize.
     */
    public static String imageDir = null;
	/**
	 * Set only by initDirs; getDbFilePath reads it without initializing, so initDirs must run
	 * first.
	 */
	public static String dbDir = null;
	
    public static String getInternalDir() {
        String appName = HipuApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
        return appName;
    }
    
    
    public static String getExternalDir() {
    	// Builds the external path without checking whether storage is mounted or writable.
    	String phoneSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.kepu";
    	return phoneSdcard;
    }
    
    public static boolean isExternalMounted() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }
    
    /**
     * @return path to application root directory: external storage if it is mounted and writable,
     *         otherwise the internal files directory.
     */
    public static String getAppRootDir() {
	    // The internal files dir is the fallback whenever the external checks below fail.
	    String appName = getInternalDir();
        
        if(isExternalMounted()) {
        	File phoneSdcard = Environment.getExternalStorageDirectory();
            if(phoneSdcard != null && phoneSdcard.canWrite()){
	            appName = phoneSdcard.getAbsolutePath() + File.separator + ".kepu";
            }
        }
        
        return appName;
    }
    
    /**
	 * 初始化应用程序所需要的文件夹，即图片和DB。
	 */
    public static void initDirs() {
        // mkdirs also creates missing parents; its result is not checked.
        imageDir = getAppRootDir() + File.separator + "image";

    	File f = new File(imageDir);
    	if (!f.exists()) {
    		f.mkdirs();
    	}
    	
    	dbDir = getAppRootDir() + File.separator + "db";
    	File dbFolder = new File(dbDir);
    	// mkdirs on an existing folder just returns false, so no exists check is needed.
    	dbFolder.mkdirs();
    }
    
    public static String getDbFilePath(String dbFileName) {
        // This checks only that external storage is mounted, not canWrite as getAppRootDir does.
        // At API level 7 or below it returns the bare file name.
        if (Build.VERSION.SDK_INT <= 7 || !isExternalMounted()) {
            return dbFileName;
        } else {
            return dbDir + File.separator + dbFileName;
        }
    }
    
    public  static String getImageDir(){
        // initDirs is called from here to guarantee that we
        // have a valid imageDir.
        if (imageDir != null) {
            return imageDir;
        }
        
        initDirs();
        return imageDir;
    }

	/**
	 * 获取imagecache的路径
	 */
	public static String getCachePath(String url,int target) {
		// Example: target 2 gives imageDir + "/" + crc32(url) + "_m".
		return getImageDir() + "/" + getCacheFileName(url,target);
	}
    
	public static final String getCacheFileName(String url,int target){
		String fileName = HashUtils.crc32(url);
		
        // Targets 4, 5 and any value not listed below get the "_t" suffix.
        switch(target) {
        case 0:
        	fileName =  fileName + "_o";
        	break;
        case 1:
        	fileName =  fileName + "_l";
        	break;
        case 2:
        	fileName =  fileName + "_m";
        	break;
        case 3:
        	fileName =  fileName + "_s";
        	break;
        case 6: 
        	fileName =  fileName + "_n";
        	break;
        case 7:
        	fileName =  fileName + "_p";
        	break;
        default:
        	fileName = fileName + "_t";
        	break;
        }
        return fileName;
        
	}
	
	/**
	 * Delete the given dir together with all files and sub-dirs under it.
	 */
	public static void deleteRecursively(File dir) {
		Logger2.d(LOG_TAG, "Going to delete path:\n" + dir.getPath());
		
		// A path that is a plain file, or does not exist, is left alone and only logged.
		if(dir.isDirectory()){
			String[] children =  dir.list();
			for(int i=0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				if(child.isDirectory()) {
					deleteRecursively(child);
				} else {
					if (child.delete() == false) {
						Logger2.d(LOG_TAG, "delete file failed:" + child.getAbsolutePath());
					}
				}
			}
			
			// This runs last because File.delete fails on a directory that still has entries; its
			// result is ignored.
			dir.delete();
		}
	}
	
	/**
	 * Delete everything under the given dir, without touching its sub-dirs recursively.
	 * The given dir itself won't be deleted by this operation.
	 */
	public static void clearDirectoryContents(File dir) {
		Logger2.d(LOG_TAG, "Going to delete path:\n" + dir.getPath());
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				// delete fails on non-empty sub-dirs, so those stay along with their contents.
				child.delete();
			}
		}
	}
	
	/**
	 * Delete a sub directory under internal directory ($ROOT/$dirName)
	 */
	public static void deleteInternalSubdir(String dirName) {
		String subdir = getInternalDir() + "/" + dirName;
		
		deleteRecursively(new File(subdir));
	}
        
   	/**
	 * 删除imageCache目录下的文件
	 */
	public static void clearImageDir() {
		String sdcardDir = getImageDir();
		clearDirectoryContents(new File(sdcardDir));
	}

	public static long getDirSize(File dir) {
		long totalSize = 0;

		if (dir.exists()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					totalSize += getDirSize(children[i]);
				} else {
					// Sizes add up through every level: a dir with a 10-byte file and a sub-dir
					// holding a 5-byte file gives 15.
					totalSize += children[i].length();
				}
			}
		}

		return totalSize;
	}

	/**
	 * clear expired cache files; sub-directories are left untouched.
	 * @param days expired days of the file.
	 */
	public static void clearExpiredCache(int days) {
		// Zero or negative values are clamped to one day.
		if (days < 1) {
			days = 1;
		}
		// days * 24 * 3600 is computed in int before the long multiply; 7 days gives 604800000 ms.
		long expireTime = System.currentTimeMillis() - days * 24 * 3600 * 1000L;
		String sdcardDir = getImageDir();
		
		File dir = new File(sdcardDir);

		if (dir.isDirectory()){			
			// Returns before the files-dir sweep and ImageCache.clearImages as well, whenever the
			// image path ends with "splash".
			if (sdcardDir.endsWith("splash")) {
				return;
			}
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
			
				if (child.isDirectory()) {
					continue;
				}
				
				// Only files strictly older than the cutoff are removed.
				if (child.lastModified() < expireTime) {
					child.delete();
				}
			}
		}
		
		File filesDir = HipuApplication.getInstance().getApplicationContext().getFilesDir();
		String[] children = filesDir.list();
		for (int i = 0; i < children.length; i++) {
			File child = new File(filesDir, children[i]);
			if (child.isDirectory()) {
				continue;
			}
			
			// A second sweep in the internal files dir removes only expired files with the "_o"
			// suffix, the one getCacheFileName gives target 0.
			if (child.getName().endsWith("_o") && child.lastModified() < expireTime) {
				child.delete();
			}
		}
		ImageCache.clearImages();
	}
	
}
