package com.cybevik.darkroom;

/**
 * Story progress is split into a logic callback and a separate UI callback. The update methods
 * accept any number of strings, including none.
 */
public interface OnStoryUpdateListener {
	/**
	 * 故事情节发展回调
	 * 
	 * @param storyIndex
	 */
	public void onStoryUpdate(int storyIndex);

	/**
	 * 故事情节发展回调UI相关
	 * 
	 * @param storyIndex
	 */
	public void onStoryUpdateUI(int storyIndex);

	/**
	 * 提示信息
	 * 
	 * @param texts
	 */
	public void updateToast(String... texts);

	/**
	 * 窗体展示
	 * 
	 * @param texts
	 */
	public void updateUI(String... texts);
}
