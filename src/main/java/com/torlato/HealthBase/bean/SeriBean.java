/*
 * BaseBean subtype made Serializable, with a fixed serialization version id.
 */
package com.torlato.HealthBase.bean;

import java.io.Serializable;

/**
 * HealthBase
 */
public class SeriBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = -575967565680293987L;

}
