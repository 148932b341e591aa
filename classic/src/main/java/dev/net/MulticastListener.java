package dev.net;

import java.net.InetAddress;
import java.util.EventListener;

/**
 * @see MulticastPeer
 * 
 */
public interface MulticastListener extends EventListener {

    /**
     * Notification that the MulticastPeer has started.
     * 
     * @param peer The source {@link MulticastPeer}.
     */
    public abstract void onStarted(MulticastPeer peer);

    /**
     * Notification that the MulticastPeer has shut down.
     * 
     * @param peer The source {@link MulticastPeer}.
     */
    public abstract void onStopped(MulticastPeer peer);

    /**
     * Notification that a packet was received and meets the criteria for acceptance into the sender's list.
     * 
     * @param peer The source {@link MulticastPeer}.
     * @param sender The {@link InetAddress} of the sender of the received packet.
     * @param packet The {@link MulticastPacket} received.
     */
    public abstract void onReceived(MulticastPeer peer, InetAddress sender, MulticastPacket packet);

}
