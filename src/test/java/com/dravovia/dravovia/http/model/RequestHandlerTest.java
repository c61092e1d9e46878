/*
 * Feeds hand-built OkHttp replies to RequestHandler.requestSuccess and checks how the reply's code
 * field and the HTTP status decide between a parsed HttpData and a thrown exception. The reply
 * helper builds each response, and the failure helper runs the handler expecting it to throw.
 */
package com.dravovia.dravovia.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravovia.dravovia.api.UserApi;
import com.dravovia.dravovia.bean.UserBean;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.request.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;

import exception.ResultException;
import exception.TokenException;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    /**
     * The full generic type the handler parses into, captured with a Gson TypeToken so the
     * UserBean parameter survives erasure.
     */
    private static final Type USER = new TypeToken<HttpData<UserBean>>() {}.getType();

    private static Response reply(int status, String json) {
        // Wraps a status and a JSON body in a complete Response bound to a fixed user-info
        // request; any status other than 200 gets the message Server Error.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/v1.user/userInfo").build())
                .protocol(Protocol.HTTP_1_1).code(status).message(status == 200 ? "OK" : "Server Error")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    private static Exception failure(RequestHandler handler, HttpRequest<?> request, Response response) {
        try {
            handler.requestSuccess(request, response, USER);
        } catch (Exception e) {
            return e;
        }
        // fail throws, so the return below exists only for the compiler.
        fail("the reply was taken as a success");
        return null;
    }

    @Test
    public void replyCodesDecideTheResult() throws Exception {
        RequestHandler handler = new RequestHandler(RuntimeEnvironment.getApplication());
        HttpRequest<?> request = EasyHttp.post(ApplicationLifecycle.getInstance()).api(new UserApi());

        // Code 1 is success, and the data object is parsed into a UserBean.
        HttpData<?> ok = (HttpData<?>) handler.requestSuccess(request, reply(200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":3,\"name\":\"A\"}}"), USER);
        assertEquals("A", ((UserBean) ok.getData()).getName());

        // Code 2 gives a TokenException, and code 0 gives a ResultException carrying the server's
        // msg.
        assertTrue(failure(handler, request, reply(200, "{\"code\":2,\"msg\":\"login again\"}")) instanceof TokenException);

        Exception result = failure(handler, request, reply(200, "{\"code\":0,\"msg\":\"Wrong password\"}"));
        assertTrue(result instanceof ResultException);
        assertEquals("Wrong password", result.getMessage());

        // A non-200 status fails as a ResponseException whose message names the status.
        Exception http = failure(handler, request, reply(500, "{}"));
        assertTrue(http instanceof ResponseException);
        assertTrue(http.getMessage().contains("500"));
    }
}
