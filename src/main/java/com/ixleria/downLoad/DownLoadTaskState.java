/*
 * Download task states, each carrying a fixed int code in value.
 */
package com.ixleria.downLoad;

/**
 * 下载任务的各个时间回传
 */
public enum DownLoadTaskState {
	WAIT(0),
	STARTED(1),
	PAUSED(2),
	ERROR(3),
	COMPLETE(10),
	STOP(20);

	public int value;

	DownLoadTaskState(int value){
		this.value = value;
	}
}
