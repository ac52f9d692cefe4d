package com.torlato.HealthBase.widget.wheelview;

/**
 * 滚轮监听器 WheelView在进行滚动时会调用下面方法
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时被调用
     *
     * @param wheel ：调用的滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动完成时被调用
     *
     * @param wheel: 调用的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
