package exception;

import com.hjq.http.exception.HttpException;

/**
 * A reply saying the sign-in token is no longer valid.
 */
public final class TokenException extends HttpException {

    public TokenException(String message) {
        super(message, null);
    }
}
