package anet.channel.util;

/** Stands in for anet's anet.channel.util.ErrorConstant, not served here: error codes and their messages. */
public final class ErrorConstant {
    public static final int ERROR_IO_EXCEPTION = -101;
    public static final int ERROR_REQUEST_TIME_OUT = -202;

    private ErrorConstant() {
    }

    public static String getErrMsg(int code) {
        switch (code) {
            case ERROR_IO_EXCEPTION:
                return "connection failed";
            case ERROR_REQUEST_TIME_OUT:
                return "request timed out";
            default:
                return "unknown error " + code;
        }
    }
}
