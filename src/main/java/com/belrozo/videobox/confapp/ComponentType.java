package com.belrozo.videobox.confapp;

/**
 * 会议组件类型
 * DefType 自然类型
 * ChatType 聊天类型
 * FTType 文档共享类型
 * AudioType 音频类型
 * VideoType 视频类型
 * ASType 共享类型
 * CCType CC类型
 *
 */
public interface ComponentType {
	 /**
	  * These values are plain int constants, so any int compiles where one is expected; callers
	  * must keep to 0 through 6.
	  */
	 public static final int ComponentType_Def = 0;//ComponentType DefType
	 public static final int ComponentType_Chat = 1;//聊天 ChatType
	 public static final int ComponentType_FT = 2;//文档 FTType
	 public static final int ComponentType_AUDIO = 3;//语音 AudioType
	 public static final int ComponentType_VIDEO = 4;//视频 VideoType
	 public static final int ComponentType_AS = 5;//共享 ASType
	 /**
	  * Highest defined value; a new type needs a distinct number.
	  */
	 public static final int ComponentType_CC = 6;//CC类型
}
