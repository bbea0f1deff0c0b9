package anet.channel.util;

import android.util.Log;

/**
 * Stands in for anet's anet.channel.util.ALog, not served here: logs a message with the request
 * sequence and key/value pairs to android.util.Log.
 */
public final class ALog {
    private ALog() {
    }

    public static void i(String tag, String msg, String seq, Object... kvs) {
        Log.i(tag, format(msg, seq, kvs));
    }

    public static void e(String tag, String msg, String seq, Object... kvs) {
        Log.e(tag, format(msg, seq, kvs));
    }

    private static String format(String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder("[").append(seq).append("] ").append(msg);
        for (int i = 0; i + 1 < kvs.length; i += 2) {
            sb.append(' ').append(kvs[i]).append(':').append(kvs[i + 1]);
        }
        return sb.toString();
    }
}
