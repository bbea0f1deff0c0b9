package interceptor;

import java.util.List;
import java.util.Map;

import response.ErrorResponse;

/** Receives one request's status and headers, its body, then how it finished. */
public interface RequestCallback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceived(byte[] data);

    void onFinish(ErrorResponse event);
}
