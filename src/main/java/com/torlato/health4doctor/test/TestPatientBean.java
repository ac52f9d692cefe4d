/*
 * Minimal patient with id and name for test screens; through ConverterBean, getString hands the
 * name to the pinyin converter.
 */
package com.torlato.health4doctor.test;

import com.torlato.HealthBase.utils.converter2pinyin.ConverterBean;

/**
 * 测试用的患者
 */
public class TestPatientBean implements ConverterBean {
    private String id;
    private String name;

    @Override
    public String getString() {
        // The converter receives the name, which is null until setName is called.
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
