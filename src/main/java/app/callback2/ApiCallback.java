package app.callback2;

import okhttp3.Callback;

public interface ApiCallback extends Callback {
}
