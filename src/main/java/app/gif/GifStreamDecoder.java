/*
 * Decodes animated GIFs from an InputStream by reading the whole stream into memory and handing
 * the bytes to a ByteBuffer-based GIF decoder. handles accepts a stream only when animation is not
 * disabled in the options and the header parsers report a GIF. decode then does the buffering and
 * delegates.
 */
package app.gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import decoding.DecodeOptions;
import decoding.Decoder;
import pool.ByteArrayPool;

public class GifStreamDecoder implements Decoder<InputStream,AnimatedGif> {
    private final List<ImageHeaderParser> parsers;
    private final Decoder<ByteBuffer, AnimatedGif> gifDecoder;
    private final ByteArrayPool bytePool;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, Decoder<ByteBuffer, AnimatedGif> gifDecoder, ByteArrayPool bytePool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.bytePool = bytePool;
    }

    /**
     * Reads in 16 KiB chunks into an output buffer that starts at 16 KiB and grows as needed. A 40
     * KiB stream takes reads of 16, 16 and 8 KiB, then a final read returning -1.
     */
    private static byte[] readStream(InputStream is){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] data = new byte[16384];
            int nRead;
            while ((nRead=is.read(data))!=-1){
                byteArrayOutputStream.write(data,0,nRead);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder",Log.WARN)){
                Log.w("StreamGifDecoder","Error reading data from stream",e);
            }
            // A read error yields null rather than a partial array, and decode turns that into a
            // null resource.
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }
    @Override
    public Resource<AnimatedGif> decode(@NonNull InputStream source, int width, int height, @NonNull DecodeOptions options) throws IOException {
        byte[] data = readStream(source);
        if (data==null){
            return null;
        }
        // wrap shares the array without copying, so the buffer spans exactly the bytes read.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer,width,height,options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull DecodeOptions options) throws IOException {
        // This is checked first, so a request with animation disabled never reads the stream's
        // header.
        if (options.get(GifOptions.disableAnimation)){
            return false;
        }
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers,source,bytePool);
        return type== ImageHeaderParser.ImageType.GIF;
    }
}
