package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the app's chat server (socket.io): authentication, pairing of waiting clients,
 * relay of messages and typing, receipts, and the "state" events the app listens for.
 * From a client's websocket probe until its transport is websocket, its polls are answered with a noop
 * every 100 ms, as an engine.io server does, so that a poll sent before the probe's answer can't hold the upgrade.
 */
public class ChatServer {

    public final SocketIOServer server;
    final String token;
    final Set<UUID> authorized = new HashSet<>();
    final Queue<SocketIOClient> waiting = new ArrayDeque<>();
    final Map<UUID, SocketIOClient> partners = new HashMap<>();
    /** Sent as liveCamStatus with "connected": whether camera pictures count as live. */
    public boolean liveCam;
    final Set<UUID> upgrading = ConcurrentHashMap.newKeySet();
    final ScheduledExecutorService noops = Executors.newSingleThreadScheduledExecutor();

    public ChatServer(String host, int port, String token) {
        this.token = token;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        server = new SocketIOServer(config);
        server.addEventListener("authenticate", Map.class, (client, data, ack) -> authenticate(client, data));
        server.addEventListener("start", Object.class, (client, data, ack) -> queue(client));
        server.addEventListener("chat message", Map.class, (client, data, ack) -> relayMessage(client, data));
        server.addEventListener("read", Object.class, (client, data, ack) -> read(client, String.valueOf(data)));
        server.addEventListener("typing", Object.class, (client, data, ack) -> toPartner(client, "typing", "1"));
        server.addEventListener("next", Object.class, (client, data, ack) -> { leave(client); queue(client); });
        server.addEventListener("leave", Object.class, (client, data, ack) -> leave(client));
        server.addDisconnectListener(this::disconnect);
        server.addPingListener(client -> {
            if (client.getTransport() == Transport.POLLING && upgrading.add(client.getSessionId())) {
                noopUntilUpgraded(client);
            }
        });
    }

    public void start() {
        try {
            server.start();
        } catch (RuntimeException e) {
            server.stop();
            throw e;
        }
    }

    public void stop() {
        noops.shutdownNow();
        server.stop();
    }

    void noopUntilUpgraded(SocketIOClient client) {
        if (client.getTransport() == Transport.POLLING && upgrading.contains(client.getSessionId())) {
            client.send(new Packet(PacketType.NOOP));
            noops.schedule(() -> noopUntilUpgraded(client), 100, TimeUnit.MILLISECONDS);
        } else {
            upgrading.remove(client.getSessionId());
        }
    }

    static Map<String, Object> state(String status) {
        return Collections.singletonMap("status", status);
    }

    synchronized void authenticate(SocketIOClient client, Map<?, ?> data) {
        if (token.equals(data.get("token"))) {
            authorized.add(client.getSessionId());
            Map<String, Object> connected = new HashMap<>(state("connected"));
            connected.put("liveCamStatus", liveCam);
            client.sendEvent("state", connected);
        } else {
            client.sendEvent("unauthorized", "wrong token");
        }
    }

    synchronized void queue(SocketIOClient client) {
        if (!authorized.contains(client.getSessionId()) || partners.containsKey(client.getSessionId()) || waiting.contains(client)) {
            return;
        }
        SocketIOClient other = waiting.poll();
        if (other == null) {
            waiting.add(client);
            return;
        }
        partners.put(client.getSessionId(), other);
        partners.put(other.getSessionId(), client);
        client.sendEvent("state", state("joined"));
        other.sendEvent("state", state("joined"));
    }

    synchronized void relayMessage(SocketIOClient client, Map<?, ?> message) {
        if (toPartner(client, "chat message", message)) {
            Map<String, Object> receipt = new HashMap<>();
            receipt.put("messageid", message.get("id"));
            receipt.put("type", "sent");
            client.sendEvent("receipt", receipt);
        }
    }

    synchronized void read(SocketIOClient client, String messageId) {
        Map<String, Object> receipt = new HashMap<>();
        receipt.put("messageid", messageId);
        receipt.put("type", "delivery");
        toPartner(client, "receipt", receipt);
    }

    synchronized boolean toPartner(SocketIOClient client, String event, Object data) {
        SocketIOClient partner = partners.get(client.getSessionId());
        if (partner == null) {
            return false;
        }
        partner.sendEvent(event, data);
        return true;
    }

    synchronized void leave(SocketIOClient client) {
        waiting.remove(client);
        SocketIOClient partner = partners.remove(client.getSessionId());
        if (partner != null) {
            partners.remove(partner.getSessionId());
            partner.sendEvent("state", state("left"));
        }
    }

    synchronized void disconnect(SocketIOClient client) {
        leave(client);
        authorized.remove(client.getSessionId());
        upgrading.remove(client.getSessionId());
    }
}
