package com.zenvomex.rcmpt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;
import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.net.ApiDescription;
import com.zenvomex.corelib.net.ServeConfig;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.rcmpt.base.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import retrofit2.http.POST;

/**
 * ResponseTransformer's handling of the answer codes, on requests built by ServiceFactory and sent
 * to a local HTTP server that TheInterceptor is pointed at through EnvConfig.apiBaseUrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResponseTransformerTest.TestApp.class)
public class ResponseTransformerTest {

    /** The app's own Application base, without the product's SDKs. */
    public static class TestApp extends BaseApplication {
        @Override
        protected void onMainProcessCreate() {
        }

        @Override
        public void setMonospaceFont(Context c, String fontPath) {
            // the font is not what these tests look at
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    @ServeConfig(apiObservable = TheApiObservable.class,
            headerProvider = RequestHeaderGenerator.class,
            interceptor = TheInterceptor.class,
            value = "https://api.service.example/")
    public interface TestApi {
        @POST("student/test/answer")
        @ApiDescription("测试应答")
        Observable<BaseResponse<String>> answer();
    }

    static class Outcome extends ApiObserver<String> {
        boolean resulted;
        String result;
        String code;
        String msg;
        boolean done;

        @Override
        public void onResult(@Nullable String s) {
            resulted = true;
            result = s;
        }

        @Override
        public void showError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void hideLoading() {
            done = true;
        }
    }

    private HttpServer server;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        EnvConfig.apiBaseUrl = new URL("http", address.getAddress().getHostAddress(), address.getPort(), "").toString();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Outcome request(String json) throws InterruptedException {
        answer = json;
        Outcome outcome = ServiceFactory.getService(TestApi.class).answer()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new Outcome());
        long end = System.currentTimeMillis() + 10_000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("request did not finish", outcome.done);
        return outcome;
    }

    @Test
    public void successCodeGivesTheDataOrNull() throws Exception {
        Outcome withData = request("{\"code\":\"0\",\"msg\":\"ok\",\"data\":\"hello\"}");
        assertTrue(withData.resulted);
        assertEquals("hello", withData.result);
        assertNull(withData.code);

        Outcome withoutData = request("{\"code\":\"0\",\"msg\":\"ok\"}");
        assertTrue(withoutData.resulted);
        assertNull(withoutData.result);
        assertNull(withoutData.code);
    }

    @Test
    public void otherCodesBecomeErrorsAndExpiredLoginClearsTheSession() throws Exception {
        Outcome failed = request("{\"code\":\"1001\",\"msg\":\"余额不足\"}");
        assertFalse(failed.resulted);
        assertEquals("1001", failed.code);
        assertEquals("余额不足", failed.msg);

        UserSession.setToken("token-1");
        UserSession.setUid("42");
        Outcome expired = request("{\"code\":\"9999\",\"msg\":\"expired\",\"data\":\"x\"}");
        assertFalse(expired.resulted);
        assertEquals("9999", expired.code);
        assertEquals("登录已过期", expired.msg);
        assertEquals("", UserSession.getToken());
        assertEquals("", UserSession.getUid());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void noNetworkGivesTheNoNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        Outcome outcome = request("{\"code\":\"0\",\"msg\":\"ok\",\"data\":\"hello\"}");
        assertFalse(outcome.resulted);
        assertEquals("-1", outcome.code);
        assertEquals("没有网络连接", outcome.msg);
    }
}
