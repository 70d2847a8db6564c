// The start command: runs the API/OSS stand-in (stubs/server) on a free loopback port, points the
// app at it, and hosts the app under Robolectric (Console) driven by commands on standard input.
package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stub.ApiServer;

public class Start {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("oss.endpoint", server.ossEndpoint());
        System.out.println("stand-in at " + server.baseUrl());
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
