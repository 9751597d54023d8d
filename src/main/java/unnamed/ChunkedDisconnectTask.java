/*
 * Runnable that tears down a chunked HTTP connection in a fixed order: stop reading, close
 * streams, disconnect, then call onDisconnected. Any Throwable ends the sequence silently and
 * skips the steps after it.
 */
package unnamed;

class ChunkedDisconnectTask implements Runnable {
	final HttpConnection connection;

	ChunkedDisconnectTask(HttpConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			this.connection.stopReading();
			this.connection.closeStreams();
			Logger2.log("HttpChunked", "http chunked connect[" + connection.getConnectId()
					+ "] connection disconnecting");
			this.connection.disconnect();
			Logger2.log("HttpChunked", "http chunked connect[" + connection.getConnectId()
					+ "] connection disconnected");
			this.connection.onDisconnected();
		} catch (Throwable e) {
		}
	}
}
