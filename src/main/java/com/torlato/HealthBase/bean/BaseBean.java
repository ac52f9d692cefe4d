package com.torlato.HealthBase.bean;

/**
 * HealthBase
 * 所有数据Bean的父类
 */
public class BaseBean {
}
