package com.torlato.HealthBase.widget.wheelview;

/**
 * 滚轮改变监听器 WheelView进行滚动后会回调的接口
 */
public interface OnWheelChangedListener {
    /**
     * 回调的方法
     *
     * @param wheel              ： 改变的滚轮.
     * @param oldValue：改变之前的值.
     * @param newValue ：成功改变的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
