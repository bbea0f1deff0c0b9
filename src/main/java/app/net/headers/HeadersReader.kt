package app.net.headers

import okhttp3.Headers
import okio.BufferedSource
import java.io.IOException

/**
 *  Reads HTTP header lines from [source].
 */
class HeadersReader(val source: BufferedSource) {
    // Remaining length allowed for header lines (256 KiB in total)
    var bytesLeft: Long = 262144

    /**
     *  Reads header lines until an empty line and returns them as [Headers].
     */
    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val headers = Headers.Builder()
        while (true) {
            val line = readLine()
            // A blank line ends the header block.
            if (line.isEmpty()) return headers.build()
            headers.add(line)
        }
    }

    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(bytesLeft)
        // The budget is shared by every line this reader reads and is not reset per header.
        bytesLeft -= line.length.toLong()
        return line
    }

}
