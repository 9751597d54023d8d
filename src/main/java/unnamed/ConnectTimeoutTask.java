/*
 * Delayed watchdog for a connection attempt. It sleeps for delayMillis, then checks once. If the
 * connection is still in the CONNECTING state and not connected, it marks it timed out, reports
 * HTTP_CONNECT_TIMEOUT through onError, aborts it and closes its streams.
 */
package unnamed;

import android.os.SystemClock;

import org.apache.http.HttpException;

class ConnectTimeoutTask implements Runnable {
	final HttpConnection connection;
	final long delayMillis;

	ConnectTimeoutTask(HttpConnection connection, long delayMillis) {
		this.connection = connection;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			SystemClock.sleep(this.delayMillis);
		} catch (Throwable e) {   
		}
		// 超过一定时间未连接上，判断为超时
		if (this.connection.state == ConnectState.CONNECTING && !this.connection.isConnected()) {
			// The timed-out flag is set before onError runs, so it is already true while the error
			// is being reported.
			this.connection.setTimedOut(true);
			this.connection.onError(HttpStatus.HTTP_CONNECT_TIMEOUT,
					new HttpException("connectId:["
							+ this.connection.getConnectId()
							+ "] http Status code=="
									+ HttpStatus.HTTP_CONNECT_TIMEOUT
							.getCode()));
			this.connection.abort();
			this.connection.closeStreams();
		}
	}
}
