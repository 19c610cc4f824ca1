package com.velberia.net;

/**
 * Progress of the running download: bytes so far against the length the server announced.
 */
public class DownloadInfo {

	private long total;
	private long done;
	private long startTime = System.currentTimeMillis();

	/** A new transfer of total bytes (-1 when unknown) starts now. */
	public synchronized void begin(long total) {
		this.total = total;
		done = 0;
		startTime = System.currentTimeMillis();
	}

	public synchronized void add(int n) {
		done += n;
	}

	public synchronized long getDone() {
		return done;
	}

	public synchronized int getCompeletePercentage() {
		return total > 0 ? (int) (done * 100 / total) : 0;
	}

	/** Milliseconds since the transfer began. */
	public synchronized int getLengthTime() {
		return (int) (System.currentTimeMillis() - startTime);
	}
}
