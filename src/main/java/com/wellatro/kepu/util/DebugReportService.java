/*
 * Collects, compresses and uploads debug log files from a logs folder on external storage.
 * startReport sets a persistent flag in SharedPreferences and starts the service; tryResendReport
 * starts it only while that flag is set. Either action creates a background HandlerThread and
 * posts message 1234 to a DebugReportHandler. compressAndSendLogs gzips plain files, uploads the
 * .gz files over Wi-Fi and deletes each one that uploads, then posts 5678. shutdown stops the
 * thread and clears the flag only when no .gz file is left, so unsent logs are retried on a later
 * tryResendReport.
 */
package com.wellatro.kepu.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import unnamed.DebugReportHandler;
import unnamed.Logger2;
import unnamed.StoragePaths;
import unnamed.LogUploader;

public class DebugReportService extends Service{
	private static final String TAG = DebugReportService.class.getSimpleName();
    private HandlerThread workerThread;
    private DebugReportHandler workerHandler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * True only when the active network is Wi-Fi; with no active network the result is false.
	 */
	private boolean isWifiConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean result = false;
		if(info != null){
			Logger2.log(TAG,"net type wifi");
			if(info.getType() == ConnectivityManager.TYPE_WIFI){
				result = true;
			}
			
		}else{
			Logger2.log(TAG,"net type not wifi");
		}
		
		return result;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is null when the system restarts the service
        String action = intent != null ? intent.getAction() : null;
        if(action != null){
        	// The report action saves the flag before queuing work; the retry action only queues.
        	// Any other action does nothing.
        	if(action.equals("com.wellatro.ACTION_DEBUT_REPORT")){
        		Logger2.log(TAG,"receive push to send log");
        		setReportFlag(this);
        		initWorkerThread();
        		scheduleWork();
        	}else if(action.equals("com.wellatro.ACTION_DEBUG_TRY_SEND")){
        		Logger2.log(TAG,"start to continue send log");
        		initWorkerThread();
        		scheduleWork();
        	}
        }
		return super.onStartCommand(intent, flags, startId);
	}
	


    /**
     * Creates the thread once per running service, so repeated start commands reuse it; after
     * shutdown a later start builds a new one.
     */
    private void initWorkerThread(){
        if(workerThread == null){
            workerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            workerHandler = new DebugReportHandler(this, workerThread.getLooper());
            Logger2.log(TAG,"init worker thread");
        }
    }
    /**
     * The flag stays set while any .gz file is left.
     */
    private void shutdown(){
        if(workerThread != null){
            workerThread.quit();
            workerThread = null;
            workerHandler= null;
        }
        if(hasNoUnsentLogs())
        	clearReportFlag(this);
        stopSelf();
    }
    /**
     * initWorkerThread must run first, since workerHandler is null until then.
     */
    private void scheduleWork(){
        workerHandler.sendEmptyMessage(1234);
    }
    
    /**
     * Compressing first lets files gzipped in this pass go out in the same upload pass; it needs a
     * live handler for the follow-up message.
     */
    private void compressAndSendLogs(){
    	compressLogs();
    	sendLogs();
    	workerHandler.sendEmptyMessage(5678);
    }
    
    /**
     * Returns null when external storage is not mounted or its base folder is missing. Otherwise
     * it ensures a logs folder exists, replacing a plain file of that name, and returns the path
     * even if mkdir fails.
     */
    private static String getLogDir(){
    	String dir = null;
    	if(StoragePaths.isExternalMounted()){
    		String externalDir = StoragePaths.getExternalDir();
    		if(externalDir != null && new File(externalDir).exists()){
    			String logDir = externalDir+"/logs";
    			dir = logDir;
    			File f = new File(logDir);
    			if(!f.exists()){
    				f.mkdir();
    			}else if(!f.isDirectory()){
    				f.delete();
    				f.mkdir();
    			}
    		}
    	}    

    	return dir;
    }
    

    /**
     * Each entry without .gz is written to name plus .gz, replacing any older archive, and the
     * source is kept. A failure prints its stack trace and the loop moves on to the next entry.
     */
    private void compressLogs(){
    	String logDir = getLogDir();
    	if(logDir != null){
    		File dir = new File(logDir);
    		if(dir.exists() && dir.isDirectory()){
    			String[] children = dir.list();
    			if(children == null)
    				return;
    			for(int i = 0;i<children.length;i++){

    				String path = children[i];
    				if(!path.endsWith(".gz")){
    					String pathName = logDir+"/"+path;
    					Logger2.log(TAG,"log path = "+pathName);
    					File logFile = new File(pathName);
    					if(logFile.exists()){
    						BufferedInputStream logIn = null;
    						GZIPOutputStream zipout = null;
    						try {
    							Logger2.log(TAG,"begin compress log "+pathName);
								logIn = new BufferedInputStream(new FileInputStream(logFile));
								String zipFilePath = logDir + "/" +path+".gz";
								File zipFile = new File(zipFilePath);
								if(zipFile.exists()){
									zipFile.delete();
								}

								zipout = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
	
								int read = 0;
								byte[] buffer = new byte[8192];						
								while((read = logIn.read(buffer)) != -1){
									
									zipout.write(buffer, 0, read);
								}
								zipout.flush();
    							Logger2.log(TAG,"finish compress log "+zipFilePath);
							} catch (Exception exception) {
								exception.printStackTrace();				
							}finally{

								if(zipout != null)
									try {
										zipout.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								if(logIn != null)
									try {
										logIn.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
    					}
    				}
    			}
    		}
    	}
    }

    /**
     * True when the folder is missing, cannot be listed or holds no .gz file.
     */
    private boolean hasNoUnsentLogs(){
    	boolean flag = true;

    	String logDir = getLogDir();
    	if(logDir != null){
    		File dir = new File(logDir);
    		if(dir.exists() && dir.isDirectory()){
    			String[] children = dir.list();
    			if(children == null)
    				return flag;
    			for(int i = 0;i<children.length;i++){
    				String path = children[i];
    				if(path.endsWith(".gz")){
    					Logger2.log(TAG,"find un_finished sent log "+children[i]);
    					flag = false;
    					break;
    				}
    			}
    		}
    	}
    	return flag;

    }
    
    /**
     * Wi-Fi is checked before each upload; the first check that fails ends the pass, and a failed
     * upload keeps its file for a later retry.
     */
    private void sendLogs(){
    	String logDir = getLogDir();
    	if(logDir != null){
    		File dir = new File(logDir);
    		if(dir.exists() && dir.isDirectory()){
    			String[] children = dir.list();
    			if(children == null)
    				return;
    			for(int i = 0;i<children.length;i++){
    				String path = children[i];
    				if(path.endsWith(".gz")){
    					String pathName = logDir+"/"+path;
    					Logger2.log(TAG,"send log path = "+pathName);
    					if(isWifiConnected()){
    						LogUploader uploader = new LogUploader(pathName);
    						if(uploader.upload()){
    							File logFile = new File(pathName);
    							if(logFile.exists())
    								logFile.delete();
    						}
    					}
    					else{
    						break;
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Starts logcat writing debug-and-above lines with timestamps to log.txt, rotating at 1024 KB
     * and keeping five rotated files; those files lack .gz, so compressLogs picks them up.
     */
    public static void initLogcatToFile(){
    	String logDir = getLogDir();
    	if(logDir != null){
    		String fullLogPath = logDir+"/log.txt";
    		try {
    			Runtime.getRuntime().exec("logcat -v time -r1024 -n5 -f "+fullLogPath+" *:D");
    			Logger2.log(TAG,"init log to file "+fullLogPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    public static void startReport(Context context){
		Intent intent = new Intent(context, DebugReportService.class);
		intent.setAction("com.wellatro.ACTION_DEBUT_REPORT");
		context.startService(intent);
    }
    
    public static void tryResendReport(Context context){
    	if(shouldSendReport(context)){
			Intent intent = new Intent(context, DebugReportService.class);
			intent.setAction("com.wellatro.ACTION_DEBUG_TRY_SEND");
			context.startService(intent);
    		
    	}
    	
    }
    

	
	/**
	 * Static hooks that run the private compress-and-send and shutdown steps on a given service
	 * instance.
	 */
	public static void uploadLogs(DebugReportService service){
		
		service.compressAndSendLogs();
	}
	
	public static String getTag(){
		
		return TAG;
	}
	
	public static void shutdownService(DebugReportService service){
		service.shutdown();
	}
	
	/**
	 * Clears every key in this preferences file, not only the report flag.
	 */
	public static void clearReportFlag(Context context){
    	SharedPreferences prefs = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
    	prefs.edit().clear().commit();	
    	Logger2.log(TAG,"clear flag");
    }
    
    /**
     * Defaults to false when the flag was never set or has been cleared.
     */
    public static boolean shouldSendReport(Context context){
    	Logger2.log(TAG,"read flag");
    	SharedPreferences prefs = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
    	return prefs.getBoolean("should_send_debug_report", false);    	
    }
    
    public static void setReportFlag(Context context){
    	SharedPreferences prefs = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
    	prefs.edit().putBoolean("should_send_debug_report", true).commit();	
    	Logger2.log(TAG,"set flag");

    }
    
}
