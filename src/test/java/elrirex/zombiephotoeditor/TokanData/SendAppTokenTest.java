/*
 * Checks that SendAppToken sends the device token to the URL held in the static
 * Androtech.GSM_link. A local HttpServer plays the registration service. Its handler reads the
 * whole body, answers 200 with "{}", and only then stores the method and body in an
 * AtomicReference. The test thread polls that reference through TestSupport.waitFor. Because
 * GSM_link is shared static state, it is swapped for the local URL and restored in finally.
 */
package elrirex.zombiephotoeditor.TokanData;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elrirex.zombiephotoeditor.TestSupport;
import elrirex.zombiephotoeditor.View.Androtech;

@RunWith(RobolectricTestRunner.class)
public class SendAppTokenTest {

    @Test
    public void tokenIsPostedWithTheAppId() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which getAddress().getPort() reads back when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/register", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[1024];
                for (int n; (n = in.read(b)) != -1; ) body.write(b, 0, n);
            }
            byte[] reply = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
            // This is set after the reply is sent, so a non-null value means the whole exchange
            // has finished.
            request.set(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
        });
        server.start();
        String link = Androtech.GSM_link;
        try {
            Androtech.GSM_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/register";
            new SendAppToken(RuntimeEnvironment.getApplication()).execute("tok123");
            TestSupport.waitFor(() -> request.get() != null);

            String sent = request.get();
            assertTrue(sent, sent.startsWith("POST "));
            // The app id is matched in URL-encoded form, the way it appears in a form-encoded
            // body.
            assertTrue(sent, sent.contains("app_id=" + URLEncoder.encode(Androtech.appID, "UTF-8")));
            assertTrue(sent, sent.contains("device_token=tok123"));
        } finally {
            Androtech.GSM_link = link;
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
