/*
 * Parses a response body with a Gson adapter. It reads all the bytes into memory, decodes them
 * with the charset from the Content-Type, and falls back to UTF-8 when there is no content type or
 * no charset.
 */
package net.renladex

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

internal class GsonResponseBodyConverter<T> : Converter<ResponseBody, T> {

    constructor(gson: Gson?, adapter: TypeAdapter<T>) : super() {
        this.gson = gson
        this.adapter = adapter
    }

    private val gson: Gson?
    private val adapter: TypeAdapter<T>


    override fun convert(value: ResponseBody): T =
            value.use {
                val resp=ByteArrayInputStream(value.bytes())
                val reader = BufferedReader(InputStreamReader(resp, value.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8))
                val jsonReader = gson!!.newJsonReader(reader)
                // The value is read first, and the readers are closed only after a successful
                // read.
                adapter.read(jsonReader)
                        .also {
                            reader.close()
                            resp.close()
                        }
            }


}
