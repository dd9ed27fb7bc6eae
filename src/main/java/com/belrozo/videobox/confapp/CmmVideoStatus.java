/*
 * Holds one snapshot of a video stream's state, with flags for source, sending and receiving plus
 * numeric values. The constructor sets every field once and getters only read them back.
 */
package com.belrozo.videobox.confapp;

/**
 * video 当前状态
 *
 */
public class CmmVideoStatus {
	
	private boolean isSource = false; 	//是否在数据源发送
	private boolean isSending = false;	//是否在发包
	private boolean isReceving = false; //是否在收包
	private long resolution = 0;		//视频分辨率
	private long fps = 0;				//每秒的帧数
	private long bt = 0;
	private int videoQuality = 0;				//视频质量
	private int cam_fecc = 0;
	
	/**
	 * Every field is assigned here, so the false and zero initializers above never survive
	 * construction. No range checks are made, so zero or negative values pass through unchanged.
	 */
	public CmmVideoStatus(boolean isSource, boolean isSending, boolean isReceving, 
			long resolution, long fps, long bt, int videoQuality, int cam_fecc)
	{
		this.isSource = isSource;
		this.isSending = isSending;
		this.isReceving = isReceving;
		this.resolution = resolution;
		this.fps = fps;
		this.bt = bt;
		
		this.videoQuality = videoQuality;
		this.cam_fecc = cam_fecc;
	}

	public boolean getIsSource() {
		return isSource;
	}

	public boolean getIsSending() {
		return isSending;
	}

	public boolean getIsReceving() {
		return isReceving;
	}

	public long getResolution() {
		return resolution;
	}

	public long getFps() {
		return fps;
	}

	public long getBt() {
		return bt;
	}
	
	public int getVideoQuality() {
		return videoQuality;
	}
	
	public int getCamFecc() {
		return cam_fecc;
	}
	
}
