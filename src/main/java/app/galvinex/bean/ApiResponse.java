/*
 * Generic response wrapper holding a message, a status code and a result; success means exactly
 * status 200.
 */
package app.galvinex.bean;

public class ApiResponse<RESULT> {
    private String msg;
    private int statusCode;
    private RESULT result;

    public boolean isSuccess() {
        return statusCode == 200;
    }

    public RESULT getResult() {
        return result;
    }
}
