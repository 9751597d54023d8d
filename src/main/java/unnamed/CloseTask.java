/*
 * Runnable that only calls close on the connection it was given.
 */
package unnamed;

class CloseTask implements Runnable {
	final HttpConnection connection;

	CloseTask(HttpConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		this.connection.close();
	}
}
