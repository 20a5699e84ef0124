package com.norlerix.englishtogo.base;

/**
 * Drag Grid Base Adapter！ 
 */
public interface DragGridBaseAdapter {
	/** 重新排列数据 **/
	public void reorderItems(int oldPosition, int newPosition);
	/** 设置某个item隐藏 **/
	public void setHideItem(int hidePosition);
	/** 判断是否数据已经排列完成 **/
	public boolean isOrdered();
}
