/*
 * Supplies the text whose pinyin initial ConverterPinyinTool records for each item.
 */
package com.torlato.HealthBase.utils.converter2pinyin;

/**
 * 数据Bean接口
 * 
 */
public interface ConverterBean {

	public abstract String getString();

}
