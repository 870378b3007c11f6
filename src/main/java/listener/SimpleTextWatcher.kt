/*
 * Every TextWatcher callback gets an empty default body, so an implementation overrides only the
 * callbacks it needs.
 */
package listener

import android.text.Editable
import android.text.TextWatcher

/**
 * 文本监听，只需重写关心的回调。
 */
interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
