package http;

/**
 * The answer to a goods-list request. pageType tells the callback what the request was for: 1 a
 * first page that replaces the list, 2 a further page that is appended.
 */
public abstract class GoodsRequestCallback {
    protected int pageType;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public abstract void onSuccess(int statusCode, HttpHeader[] headers, String response);

    public abstract void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable);
}
