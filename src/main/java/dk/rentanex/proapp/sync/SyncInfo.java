/*
 * Serializable record of one finished sync, so it can travel in a Bundle: SyncInfoFragment reads
 * it from its arguments under "SyncInfo".
 */
package dk.rentanex.proapp.sync;

import java.io.Serializable;

/**
 * One recorded sync: when it ended, the documents it changed and those that failed.
 */
public class SyncInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Milliseconds, as passed to ProAppDate.convertFromMillis when SyncInfoFragment shows the
	 * time.
	 */
	private long timestamp;
	/**
	 * Either list may be null; SyncInfoFragment then shows only the heading.
	 */
	private SyncList filesChangedList;
	private SyncList errorDocFiles;

	public void setId(int id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public SyncList getFilesChangedList() {
		return filesChangedList;
	}

	public void setFilesChangedList(SyncList filesChangedList) {
		this.filesChangedList = filesChangedList;
	}

	public SyncList getErrorDocFiles() {
		return errorDocFiles;
	}

	public void setErrorDocFiles(SyncList errorDocFiles) {
		this.errorDocFiles = errorDocFiles;
	}
}
