package stubs;

import app.splash.AppConfig;

import java.net.URI;

/**
 * Starts the replacement servers where AppConfig points: the chat server and the HTTP services.
 * By hand: README names the command; arguments KEY=VALUE set the registration's answer.
 */
public class StubServers {

    public static final String TOKEN = "YOUR_SOCKET_TOKEN";

    public final ChatServer chat;
    public final HttpStubServer http;

    public StubServers() throws Exception {
        URI chatUri = URI.create(AppConfig.serverUrl);
        URI httpUri = URI.create(AppConfig.getDataUrl);
        chat = new ChatServer(chatUri.getHost(), chatUri.getPort(), TOKEN);
        http = new HttpStubServer(httpUri.getHost(), httpUri.getPort());
        chat.start();
        try {
            http.start();
        } catch (RuntimeException e) {
            chat.stop();
            throw e;
        }
    }

    public void stop() {
        chat.stop();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = new StubServers();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            servers.http.settings.put(pair[0], pair[1]);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        System.out.println("chat server on " + AppConfig.serverUrl + ", HTTP services on " + AppConfig.getDataUrl.replace("/register", ""));
        Thread.currentThread().join();
    }
}
