/*
 * Sends requests through HttpManager.execute with a GetKeyRequest whose URL is swapped, and
 * records each callback outcome in answers as "success" or the failure code. A local socket that
 * resets every connection gives a connect failure. The ApiServer gives a 404 whose connection must
 * return to the shared pool, and a third request is cancelled through the returned holder.
 */
package com.talrator.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.request.impl.GetKeyRequest;
import com.talrator.network.http.NetWorkCode;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;
import com.talrator.network.http.request.RequestHandlerHolder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ConnectionPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/**
 * HttpManager.execute, the call every request of the app goes through: how its failures reach the
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private final List<Object> answers = new ArrayList<>();

    /**
     * Returns the holder so that a test can cancel the request.
     */
    private RequestHandlerHolder get(final String url) {
        return HttpManager.getInstance().execute(new GetKeyRequest() {
            @Override
            public String getUrl() {
                return url;
            }
        }, new MyCallback<Object>() {
            @Override
            public void onSuccess(Object results, String message) {
                answers.add("success");
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add(code);
            }
        });
    }

    @Test
    public void failuresReportTheirCodeAndFreeTheConnection() throws Exception {
        ApiServer server = TestApp.start();
        // a server that resets each connection once the request is in: the connection failed
        final ServerSocket resetting = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread resets = new Thread(() -> {
            try {
                // Loops until resetting is closed, when accept throws and the empty catch ends the
                // thread.
                while (true) {
                    Socket socket = resetting.accept();
                    // Reading first makes the reset come after the request was sent.
                    socket.getInputStream().read(new byte[4096]);
                    // Linger on with a timeout of 0 makes close send a reset instead of a normal
                    // close.
                    socket.setSoLinger(true, 0);
                    socket.close();
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread does not keep the JVM alive while it is still blocked in accept.
        resets.setDaemon(true);
        resets.start();
        get("http://127.0.0.1:" + resetting.getLocalPort() + "/v1/gglock/lock");
        TestApp.waitFor(() -> answers.size() == 1);
        resetting.close();
        assertEquals(NetWorkCode.CODE_CONNECT_FAILED, answers.get(0));

        // an HTTP error status is handed on, and its connection goes back to the pool
        get(server.baseUrl() + "/download/none.apk");
        TestApp.waitFor(() -> answers.size() == 2);
        assertEquals(404, answers.get(1));
        ConnectionPool pool = TestApp.httpClient().connectionPool();
        // One idle connection: the 404 response was closed, so its connection went back to the
        // pool.
        assertEquals(1, pool.idleConnectionCount());

        RequestHandlerHolder holder = get(server.baseUrl() + "/v1/gglock/lock");
        // Cancelled straight after execute; only the holder's flag is checked, not which callback
        // ran.
        holder.cancel();
        assertTrue(holder.isCancelled());
    }
}
