package others;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contains various utility methods.
 */
public class Utils {

    /**
     * Copies all bytes from {@code inputStream} to {@code outputStream}.
     */
    public static void CopyStream(InputStream inputStream, OutputStream outputStream) {
        try{
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        for (int count; (count = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
            outputStream.write(buffer, 0, count);
        } } catch (Exception e) { throw new RuntimeException(e); }
    }
}
