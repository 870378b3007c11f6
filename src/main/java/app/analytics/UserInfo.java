/*
 * Plain holder of user profile fields, with gender stored as an int.
 */
package app.analytics;

public class UserInfo {
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String dateOfbirth;
    public String fbLoginId;
    public int gender;
}
