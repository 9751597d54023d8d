/*
 * Serializable entry for one offline channel: id, display name, count and pinned flag.
 */
package unnamed;

import java.io.Serializable;

/**
 * 下载Module的下载频道描述
 */
public class OfflineChannel implements Serializable {
	public String id;
	public String name;
	public int count = 0;
	public boolean pinned = false;
	
	public OfflineChannel(String cid, String cname){
		id = cid;
		name = cname;
		count = 0;
		pinned = false;
	}
}
