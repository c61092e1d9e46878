package exception;

import com.dravovia.dravovia.http.model.HttpData;
import com.hjq.http.exception.HttpException;

/**
 * A reply whose code is neither success nor token error; the message is the server's msg.
 */
public final class ResultException extends HttpException {

    public ResultException(String message, HttpData<?> data) {
        super(message, null);
    }
}
