package response;

import anet.channel.request.Request;
import anet.channel.util.ErrorConstant;

/** How a request finished: the HTTP status, or a negative error code such as -202 (timeout). */
public class ErrorResponse {
    public final int code;
    public final String desc;
    public final Request request;

    public ErrorResponse(int code, String desc, Request request) {
        this.code = code;
        this.desc = desc != null ? desc : ErrorConstant.getErrMsg(code);
        this.request = request;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", desc=" + desc + "}";
    }
}
