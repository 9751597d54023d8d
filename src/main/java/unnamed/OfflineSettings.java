/*
 * Offline download settings held in a lazily created singleton and stored with Java serialization
 * in an "offline" file in the internal directory. getInstance reads that file on first use and,
 * when no channels are stored, builds defaults from the current user's channels. Callers edit the
 * channel list, then call saveCache to persist it; the service field is transient and never
 * written.
 */
package unnamed;

import android.content.Context;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 描述Offline的设定
 */
public class OfflineSettings implements Serializable {

	/**
	 * readCache copies only the channel list, so this reads 0 after a restart unless set again.
	 */
	private int version = 0;
	private LinkedList<OfflineChannel> channels = null;
	
	private OfflineSettings(){
		channels = new LinkedList<OfflineChannel>();
	}
	public LinkedList<OfflineChannel> getChannels() {
		return channels;
	}

	public void setChannels(LinkedList<OfflineChannel> channels) {
		this.channels = channels;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	private static OfflineSettings INSTANCE = null;
	
	public static OfflineSettings getInstance(){
		if(INSTANCE == null){
			INSTANCE = new OfflineSettings();
			INSTANCE.readCache();
		}
		// Checked on every call, so a missing or empty list is rebuilt at once, including after
		// reset.
		if(INSTANCE.channels == null || INSTANCE.channels.size() < 1){
			INSTANCE.loadChannels();
		}
		return INSTANCE;
	}

	/**
	 * Rebuilds in place: a pinned entry for the special "-999" channel named from an app string
	 * resource, then one unpinned entry per user channel, in order.
	 */
	private void loadChannels(){
		if(channels == null){
			channels = new LinkedList<OfflineChannel>();
		}else channels.clear();
		
		Context mainContext = HipuApplication.getInstance().getApplicationContext();
		LinkedList<Channel2> hipuChannels =  UserSession.getInstance().getCurrentUserData().getChannels();
		OfflineChannel channel = new OfflineChannel("-999",mainContext.getString(2131296560));
		channel.pinned = true;
		channels.add(channel);
		if(hipuChannels!=null){
			Channel2 item;
			for(Iterator<Channel2> it = hipuChannels.iterator(); it.hasNext();){
				item = it.next();
				channel = new OfflineChannel(item.id, item.name);
				channel.pinned = false;
				channels.add(channel);
			}
		}
	}
	
	private void readCache() {
		String path = StoragePaths.getInternalDir() + "/offline";
		Logger2.log("OfflineSetting", "cache path:" + path);
        ObjectInputStream ops;
        OfflineSettings settings = null;
        try {
			ops = new ObjectInputStream(new FileInputStream(path));
			try {
				// A stored object with null channels leaves the list null, which getInstance then
				// rebuilds.
				settings = (OfflineSettings) ops.readObject();
				ops.close();
				if(settings != null){
					channels = settings.channels;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e2) {
			// No file yet is the first-run case and leaves the empty list for getInstance to fill.
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveCache() {
		String path = StoragePaths.getInternalDir() + "/offline";
		Logger2.log("OfflineSetting", "cache path:" + path);
		ObjectOutputStream ops;
        try {
			ops = new ObjectOutputStream(new FileOutputStream(path));
			ops.writeObject(this);
			ops.flush();
			ops.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}
	
	/**
	 * Replaces the shared instance with a new empty one and saves it; the object this is called on
	 * is unchanged.
	 */
	public void reset(){
		INSTANCE = new OfflineSettings();
        INSTANCE.saveCache();
	}
	
	/**
	 * Exact, case-sensitive match; null when the list is null or lacks the id.
	 */
	public OfflineChannel findChannel(String channelID){
		OfflineChannel result = null;
		if(channels != null){
			for(Iterator<OfflineChannel> it = channels.iterator(); it.hasNext();){
				result = it.next();
				if(result.id.equals(channelID)){
					return result;
				}
			}
		}
		return null;
	}
	
	private transient OfflineDownloadService service = null;
	public void setService(OfflineDownloadService service){
		this.service = service;
	}
	
	/**
	 * Does nothing until setService has attached a service.
	 */
	public void refreshService(){
		if(service != null){
			service.cancelDownload();
		}
	}
}
