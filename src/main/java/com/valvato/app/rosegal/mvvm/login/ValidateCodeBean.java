package com.valvato.app.rosegal.mvvm.login;

import com.valvato.app.rosegal.entitys.RgBaseBean;

/**
 * Reply of get_image_code, read as the whole response body: the image code's id and picture,
 * whether login and registration ask for it, and its lifetime in seconds.
 */
public class ValidateCodeBean extends RgBaseBean {

    private String verifyId;
    private String imagecode;
    private int is_open_login;
    private int is_open_register;
    private int expirecode;

    public String getVerifyId() {
        return verifyId;
    }

    public String getImagecode() {
        return imagecode;
    }

    public int getIs_open_login() {
        return is_open_login;
    }

    public int getIs_open_register() {
        return is_open_register;
    }

    public int getExpirecode() {
        return expirecode;
    }
}
