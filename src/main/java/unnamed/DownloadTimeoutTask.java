/*
 * Timer task that, when fired, disconnects the owning ImageDownloadTask's connection if one has
 * been opened.
 */
package unnamed;

import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
	final ImageDownloadTask owner;
	DownloadTimeoutTask(ImageDownloadTask owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		disconnectConnection();
	}
	
	private void disconnectConnection(){
		if(owner.connection != null){
			owner.connection.disconnect();
		}
	}
}
