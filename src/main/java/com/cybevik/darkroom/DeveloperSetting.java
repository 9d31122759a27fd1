/*
 * Holds fixed settings read elsewhere: a debug flag, progress and bar maxima, a frame rate, frame
 * counts for update intervals, a work interval and integer request codes.
 */
package com.cybevik.darkroom;

public class DeveloperSetting {
	public static final boolean isDebug = false;
	
	/** 控制策略 **/
	public static final int MAX_PROGRESS = 200000;
	public static final int BATTLE_BAR_MAX = 2000;
	
	/* 画图策略 */
	public static final int FPS = 50;
	public static final int UPDATE_FRAME100ms = 6;
	public static final int UPDATE_FRAME333ms = 20;
	public static final int UPDATE_FRAME1s = 60;
	public static final int UPDATE_FRAME3s = 180;
	public static final int UPDATE_FRAME5s = 300;
	public static final int UPDATE_FRAME10s = 600;
	public static final int UPDATE_FRAME30s = 1800;
	public static final int UPDATE_FRAME60s = 3600;
	public static final int UPDATE_WORK = 1000;
	
	/** 请求码CODE **/
	public static final int REQUEST_EXPLORE = 0;
	/**
	 * The request codes run from 0 to 6 with no repeats, so each value names exactly one request.
	 */
	public static final int REQUEST_CODE_MAP_EVENT = 1;
	public static final int REQUEST_CODE_BATTLE = 2;
	public static final int REQUEST_CODE_COLLECT = 3;
	public static final int	REQUEST_CODE_BATTLE_COLLECT = 4;
	public static final int REQUEST_CODE_GEAR_DETAIL = 5;
	public static final int REQUEST_CODE_TOWER = 6;
}
