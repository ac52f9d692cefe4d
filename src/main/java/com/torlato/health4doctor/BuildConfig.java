package com.torlato.health4doctor;

/** 
* 编译配置类，包含调试开关常量
*/  
public final class BuildConfig {  
	public final static boolean DEBUG = true;  
}
