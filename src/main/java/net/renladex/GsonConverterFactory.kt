/*
 * Gives Retrofit its converters: a request body is written as JSON through the Gson adapter for
 * the declared type and tagged with the configured media type, and a response becomes either the
 * raw text (for String return types) or an object parsed by Gson. Instances are built only by the
 * companion create, which takes a non-null Gson.
 */
package net.renladex

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class GsonConverterFactory : Converter.Factory {

    private val gson: Gson?
    private val mediaType: MediaType

    private constructor(gson: Gson?, mediaType: MediaType) : super() {
        this.gson = gson
        this.mediaType = mediaType

    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        val adapter = gson?.getAdapter(TypeToken.get(type));
        return GsonRequestBodyConverter.create(gson, adapter as TypeAdapter<Any>, mediaType)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // String return types skip Gson, so a body that is not JSON can still be returned as-is.
        if (type == String::class.java) {
            return StringResponseConverter.getInstance();
        }
        // The adapter is looked up for the exact declared type, so generic types such as List<Foo>
        // keep their type arguments.
        val adapter = gson!!.getAdapter(TypeToken.get(type));
        return GsonResponseBodyConverter<Any>(gson, adapter as TypeAdapter<Any>);

    }

    companion object {
        fun create(gson: Gson, mediaType: MediaType) = GsonConverterFactory(gson, mediaType);
    }

}
