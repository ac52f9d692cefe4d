/*
 * A city with an id and a name; it fits the ConverterBean interface by exposing its name as the
 * string that interface reads.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterBean;

/**
 * 城市
 */
public class CityBean extends SeriBean implements ConverterBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    @Override
    public String getString() {
        // Same value as getName, so null when the name was never set.
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
