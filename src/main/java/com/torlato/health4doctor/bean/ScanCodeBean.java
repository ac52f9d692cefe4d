/*
 * Plain holder for a doctor's profile card: name, job title, department, hospital, photo and QR
 * code, plus tit and desc strings. Unlike OrderDetailBean it doesn't extend BaseBean; it has ten
 * String fields with simple getters and setters.
 */
package com.torlato.health4doctor.bean;

public class ScanCodeBean {
    private String docQrcode;
    private String deparName;
    private String name;
    private String docJobTitle;
    private String photo;
    /**
     * As with photo and aliPhoto, the QR code is held twice, in docQrcode and aliDocQrcode;
     * setting one doesn't touch the other, so both must be filled when both are read.
     */
    private String aliDocQrcode;
    private String hospitalName;
    private String aliPhoto;
    private String tit;
    private String desc;

    public String getDocQrcode() {
        return docQrcode;
    }

    public void setDocQrcode(String docQrcode) {
        this.docQrcode = docQrcode;
    }

    public String getDeparName() {
        return deparName;
    }

    public void setDeparName(String deparName) {
        this.deparName = deparName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocJobTitle() {
        return docJobTitle;
    }

    public void setDocJobTitle(String docJobTitle) {
        this.docJobTitle = docJobTitle;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAliDocQrcode() {
        return aliDocQrcode;
    }

    public void setAliDocQrcode(String aliDocQrcode) {
        this.aliDocQrcode = aliDocQrcode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getAliPhoto() {
        return aliPhoto;
    }

    public void setAliPhoto(String aliPhoto) {
        this.aliPhoto = aliPhoto;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
