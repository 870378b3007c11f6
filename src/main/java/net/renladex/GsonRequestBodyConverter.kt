/*
 * Turns a value into a JSON request body. The adapter writes into an in-memory okio Buffer through
 * a UTF-8 writer, and the bytes are then wrapped with the fixed media type.
 */
package net.renladex

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.Charset

internal class GsonRequestBodyConverter<T> : Converter<T, RequestBody> {

    private val gson: Gson?
    private val adapter: TypeAdapter<T>
    private val mediaType: MediaType

    constructor(gson: Gson?, adapter: TypeAdapter<T>, mediaType: MediaType) : super() {
        this.gson = gson
        this.adapter = adapter
        this.mediaType = mediaType
    }

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET)
        val jsonWriter = gson!!.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; without it,
        // characters still held by the writer would be missing from the body.
        jsonWriter.close()
        return RequestBody.create(mediaType, buffer.readByteString())
    }

    companion object {
        fun <T> create(gson: Gson?, adapter: TypeAdapter<T>, mediaType: MediaType) =
                GsonRequestBodyConverter(gson, adapter, mediaType)

        /**
         * Shared by all instances, so the charset is looked up only once.
         */
        private val UTF8_CHARSET = Charset.forName("UTF-8")
    }

}
