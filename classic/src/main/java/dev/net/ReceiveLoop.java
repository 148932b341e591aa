package dev.net;

import java.net.DatagramPacket;

/**
 * This class executes the receive loop. It must be package access as there is no way to mark it as "friend" of the
 * {@link MulticastPeer} class.
 * 
 */
class ReceiveLoop implements Runnable {

    /**
     * Create a new {@link ReceiveLoop} to run for the specified receiver.
     * 
     * @param receiver The {@link MulticastPeer} instance to receive for.
     */
    ReceiveLoop(final MulticastPeer receiver) {
        super();
        this.peer = receiver;
    }

    final MulticastPeer peer;

    public void run() {
    	int debugFlag = MulticastPeer.debugFlag; 
        try {
            final int recvBuffLen = this.peer.socket.getReceiveBufferSize();
            final DatagramPacket packet = new DatagramPacket(new byte[recvBuffLen], recvBuffLen);
            this.peer.running = true;
            try {
                while (this.peer.running) {
                    this.peer.socket.receive(packet);
                    this.peer.handlePacket(packet);
                    if(debugFlag != 0 ){
                    	break;
                    }
                }
            } catch (final Throwable t) {
                // quietly ignore
            }
            this.peer.stop();
        } catch (final Exception e) {
            MulticastPeer.reportError(this.peer, e);
        }
        this.peer.notifyStopped();
    }

}
