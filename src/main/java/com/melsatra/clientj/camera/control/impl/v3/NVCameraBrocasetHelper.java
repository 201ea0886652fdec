/*
 * Subclasses supply the unit to send through onBrocastMessage, which is called again before every
 * send. All callbacks run on the broadcast thread. onStart comes once the socket is ready, and
 * onReciveMessage comes for each reply that parses. onStop comes when the loop ends, including
 * when setup failed and onStart never ran. The brocasting flag is the only state shared with
 * callers: brocastMsgToCamera sets it and stopBrocast clears it.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Broadcasts a command unit over UDP once a second until the timeout, on its own thread, and
 * hands every reply to onReciveMessage. Units travel as the UTF-8 JSON body of a NetviewPacket.
 * The system property nv.broadcast.address, when set, replaces the broadcast address.
 */
public abstract class NVCameraBrocasetHelper {
    private static final int SEND_INTERVAL_MILLS  = 1000;
    /**
     * The short receive timeout makes the loop recheck the flag, the deadline and the next send
     * time at least every 200 ms.
     */
    private static final int RECEIVE_TIMEOUT_MILLS = 200;
    private int port;
    private String address;
    /**
     * Polled by the broadcast thread on each pass and cleared by stopBrocast from any thread;
     * volatile makes the change visible.
     */
    private volatile boolean brocasting;

    public NVCameraBrocasetHelper(int port, String address) {
        this.port = port;
        this.address = address;
    }

    /**
     * Returns at once. Each call starts its own thread, but all runs share the one brocasting
     * flag, so a single stopBrocast ends them all.
     */
    public void brocastMsgToCamera(final int timeoutInSeconds) {
        // Set before the thread starts, so a stopBrocast made right after this returns is not
        // overwritten by the new thread.
        brocasting = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                brocast(timeoutInSeconds);
            }
        });
        thread.start();
    }

    /**
     * Ends the running broadcast within one receive timeout; onStop still follows.
     */
    protected void stopBrocast() {
        brocasting = false;
    }

    private void brocast(int timeoutInSeconds) {
        DatagramSocket socket = null;
        try {
            // The property is read on every run. A host that cannot be resolved ends the run
            // through the outer catch before onStart.
            InetAddress target = InetAddress.getByName(System.getProperty("nv.broadcast.address", address));
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MILLS);
            onStart();

            // For example, timeoutInSeconds 10 puts the deadline 10000 ms ahead; the 1000L keeps
            // the product from overflowing int.
            long stopTime = System.currentTimeMillis() + timeoutInSeconds * 1000L;
            // Zero makes the first pass send immediately.
            long nextSendTime = 0;
            // 64 KiB is at least the largest UDP payload, so a reply is never cut short.
            byte[] receiveBuf = new byte[65536];
            while (brocasting && System.currentTimeMillis() < stopTime) {
                if (System.currentTimeMillis() >= nextSendTime) {
                    NetviewPacket pkt = new NetviewPacket();
                    // The unit is rebuilt for every send, so a subclass can change it between
                    // sends.
                    pkt.setBody(onBrocastMessage().toString().getBytes(StandardCharsets.UTF_8));
                    byte[] data = pkt.getAllBytes();
                    socket.send(new DatagramPacket(data, data.length, target, port));
                    // Timed from after the send, so sends are at least 1000 ms apart.
                    nextSendTime = System.currentTimeMillis() + SEND_INTERVAL_MILLS;
                }

                DatagramPacket reply = new DatagramPacket(receiveBuf, receiveBuf.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    // No reply arrived, so the loop goes back to check the flag, the deadline and
                    // the send time.
                    continue;
                }
                // A reply that is not a packet with a JSON unit body is skipped.
                try {
                    // Only the received length is copied, because the buffer is reused and may
                    // still hold bytes from a longer earlier reply.
                    NetviewPacket replyPkt = NetviewPacket.parseFromBytes(Arrays.copyOf(reply.getData(), reply.getLength()));
                    // A null result from parseFromBytes is dropped like any other reply that does
                    // not parse.
                    if (replyPkt != null) {
                        onReciveMessage(new JSONObject(new String(replyPkt.bodyBuf, StandardCharsets.UTF_8)));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A socket or send failure ends the run early; the socket is still closed and onStop
            // still runs.
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Reached on every exit path, after the socket is closed.
        onStop();
    }

    /**
     * Called on the broadcast thread before each send.
     */
    public abstract JSONObject onBrocastMessage();

    /**
     * Receives each reply body parsed as JSON; calling stopBrocast here ends the loop before the
     * next send.
     */
    public abstract void onReciveMessage(JSONObject responeObject);

    public abstract void onStart();

    public abstract void onStop();
}
