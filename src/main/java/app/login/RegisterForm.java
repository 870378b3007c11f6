/*
 * Holds the user input for one registration request as plain mutable fields, with getters and
 * setters and no validation. LoginViewModel.register reads it to build the request JSON and reads
 * it again in the response callback to fill the returned user bean. Changes made while that
 * request is pending therefore show up in the bean.
 */
package app.login;

public class RegisterForm {
    private String accessToken;
    private String ssoToken;
    private String year;
    private String month;
    private String day;
    /**
     * checkEmail and sex are ints that default to 0 and are sent unchanged.
     */
    private int checkEmail;
    /**
     * Defaults to 0 when unset. register treats 0, 3 and all other values differently when filling
     * is_dingyue_success, and copies this value onto the result.
     */
    private int sourceType;
    /**
     * 验证码id
     */
    private String verifyId;
    /**
     * 验证码
     */
    private String code;
    private String email;
    /**
     * Sent both as password and as repassword.
     */
    private String password;
    private String nickName;
    private String avatar;
    private String phpSessionId;
    /**
     * 订阅成功
     */
    private String dingyueSuccess;
    private int sex;

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setPhpSessionId(String phpSessionId) {
        this.phpSessionId = phpSessionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCheckEmail() {
        return checkEmail;
    }

    public void setCheckEmail(int checkEmail) {
        this.checkEmail = checkEmail;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getDingyueSuccess() {
        return dingyueSuccess;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhpSessionId() {
        return phpSessionId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setDingyueSuccess(String dingyueSuccess) {
        this.dingyueSuccess = dingyueSuccess;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
