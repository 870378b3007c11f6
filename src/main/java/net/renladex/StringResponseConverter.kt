/*
 * Returns the whole response body as a String; one stateless shared instance serves every call.
 */
package net.renladex

import okhttp3.ResponseBody
import retrofit2.Converter

internal class StringResponseConverter : Converter<ResponseBody, String> {

    companion object {

        private val instance = StringResponseConverter()

        fun getInstance() = instance;
    }


    override fun convert(value: ResponseBody): String = value.string()

}
