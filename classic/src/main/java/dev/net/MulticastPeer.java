/*
 * Finds other peers by UDP multicast. start joins the group socket and launches a ReceiveLoop
 * thread that passes each datagram to handlePacket; with FLAG_REQUEST set, it also multicasts a
 * type 0 request. A peer with FLAG_RESPONSE answers a request whose key matches with a type 1
 * response carrying its name and instanceId. A requesting peer records the sender address of each
 * acceptable response in senders and reports it to listeners through onReceived. stop clears
 * running and closes the socket, which ends the receive loop and leads to onStopped; the listener
 * Vector is replaced whenever it changes.
 */
package dev.net;

import dev.flags.BitFlags;
import dev.util.Config;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class MulticastPeer {

	/**
	 * These defaults seed the instance fields below; openSocket and send read those fields, so
	 * their setters take effect at the next start.
	 */
	public static final int DEFAULT_PORT = 1972;
	public static final int DEFAULT_TTL = 2;
	public static final String DEFAULT_GROUP = decodeString(toXorChars(""));
	public static final int DEFAULT_BUFFER_SIZE = 1024;
	/**
	 * Applied as the socket's SO_TIMEOUT; 0 means a receive blocks until a packet arrives or the
	 * socket is closed.
	 */
	public static final int DEFAULT_TIMEOUT = 0;
	/**
	 * Seeds the key field in the constructor, not the peer name; requests and responses are
	 * matched on that key.
	 */
	public static String DEFAULT_NAME  = decodeString(toXorChars(""));
	
	protected int port = DEFAULT_PORT;
	protected int ttl = DEFAULT_TTL;
	protected String group = DEFAULT_GROUP;
	protected int bufferSize = DEFAULT_BUFFER_SIZE;
	protected int timeout = DEFAULT_TIMEOUT;
	protected String name;
	/**
	 * Taken from the clock at construction and carried in every packet; isAcceptable drops
	 * responses that carry this same value, which keeps a peer from recording its own reply.
	 */
	protected long instanceId;
	protected String key;

	protected MulticastSocket socket;
	protected Thread thread;
	protected boolean running;

	/**
	 * Bit values for flags. FLAG_REQUEST makes start send a request and lets responses be
	 * accepted; FLAG_RESPONSE makes the peer answer requests. The no-arg constructor passes 3,
	 * which sets both.
	 */
	public static final int FLAG_REQUEST = 1;
	public static final int FLAG_RESPONSE = 2;

	protected int flags;

	// addresses of senders that pass the filter.
	protected Set senders;

	/**
	 * Resolved from group on first use by getGroupAddress and cached; setGroup clears it so the
	 * next use resolves the new group.
	 */
	protected InetAddress groupAddress;

	protected boolean debug;
	
	/**
	 * Values for filterMode, which matchesFilter applies to the name carried in a response.
	 */
	public static final int MODE_EQUAL = 1;
	public static final int MODE_NOT_EQUAL = 2;
	public static final int MODE_ANY = 3;
	
	protected int filterMode; 

	public static int debugFlag;

	public MulticastPeer() throws UnknownHostException {
		this(null, FLAG_REQUEST | FLAG_RESPONSE);
	}

	public MulticastPeer(final int flags) throws UnknownHostException {
		this(null, flags);
	}

	/**
	 * When name is null, the local host name is used, with the host address text as a fallback.
	 */
	public MulticastPeer(final String name, final int flags) throws UnknownHostException {
		super();
		this.instanceId = System.currentTimeMillis();
		this.key = DEFAULT_NAME;
		this.running = false;
		this.flags = FLAG_REQUEST | FLAG_RESPONSE;
		this.senders = new HashSet();
		this.debug = false;
		this.filterMode = MODE_ANY;
		if (name == null) {
			final InetAddress addr = InetAddress.getLocalHost();
			this.name = addr.getHostName();
			if (this.name == null) {
				// shouldn't happen but let's be safe
				this.name = addr.getHostAddress();
			}
			if(debugFlag != 0){
				Config.counter++;
				this.name = name;
			}
		} else {
			this.name = name;
		}
		this.flags = flags;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}

	public int getBufferSize() {
		return this.bufferSize;
	}

	public void setBufferSize(final int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public String getGroup() {
		return this.group;
	}

	public void setGroup(final String group) {
		this.group = group;
		this.groupAddress = null;
	}

	public int getTtl() {
		return this.ttl;
	}

	public void setTtl(final int ttl) {
		this.ttl = ttl;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(final int port) {
		this.port = port;
	}

	public synchronized void start() {
		// running becomes true only inside ReceiveLoop.run, so this check and the one in stop
		// depend on the receive thread having started.
		if (this.running) {
			return;
		}
		// senders is cleared here and not in stop, so the results of a run stay readable after
		// stop, as main relies on.
		this.senders.clear();
		openSocket();
		this.thread = new Thread(new ReceiveLoop(this));
		this.thread.start();
		notifyStarted();
		if (hasRequestFlag()) {
			this.send(createRequest());
		}
	}

	public boolean hasRequestFlag() {
		return BitFlags.hasFlag(this.flags, FLAG_REQUEST);
	}

	public boolean hasResponseFlag() {
		return BitFlags.hasFlag(this.flags, FLAG_RESPONSE);
	}

	private void logError(final Throwable t) {
		if (isDebug()) {
			t.printStackTrace();
		}
	}

	public synchronized void stop() {
		if (!this.running) {
			return;
		}
		// Closing the socket makes a blocked receive in ReceiveLoop throw. The loop catches it and
		// calls stop again, which returns at once because running is false, and then fires
		// onStopped.
		this.running = false;
		if (this.thread.isAlive()) {
			this.thread.interrupt();
		}
		closeSocket();
	}

	protected boolean isRunning() {
		return this.running;
	}

	/**
	 * Returns the live set, not a copy; the receive thread adds to it.
	 */
	public Set getSenders() {
		return this.senders;
	}

	protected void send(final MulticastPacket packet) {
		// socket is null before start, after closeSocket, or when openSocket could not create it,
		// so send throws IllegalStateException then; other send errors are only logged when debug
		// is on.
		if (this.socket == null) {
			throw new IllegalStateException(NOT_RUNNING_MESSAGE);
		}
		try {
			final byte[] buf = packet.toBytes();
			packet.read(buf, 0, buf.length);
			final DatagramPacket datagram = new DatagramPacket(buf, buf.length, getGroupAddress(), getPort());
			this.socket.send(datagram);
		} catch (final Throwable t) {
			logError(t);
		}
	}
	/**
	 * Errors are only logged when debug is on, so a failure here leaves socket as it was and start
	 * still proceeds.
	 */
	protected synchronized void openSocket() {
		try {
			this.socket = new MulticastSocket(getPort());
			// TTL, send buffer size and receive timeout come from the fields at this point, so
			// changing them later has no effect until the next start.
			this.socket.setTimeToLive(getTtl());
			this.socket.setSendBufferSize(getBufferSize());
			this.socket.setSoTimeout(getTimeout());
			this.socket.joinGroup(getGroupAddress());
		} catch (final Throwable t) {
			logError(t);
		}
	}

	protected InetAddress getGroupAddress() throws UnknownHostException {
		if (this.groupAddress == null) {
			this.groupAddress = InetAddress.getByName(getGroup());
		}
		return this.groupAddress;

	}

	protected synchronized void closeSocket() {
		try {
			this.socket.leaveGroup(getGroupAddress());
			this.socket.close();
			this.socket = null;
		} catch (final Throwable t) {
			logError(t);
		}
	}

	public boolean isDebug() {
		return this.debug;
	}

	public void setDebug(final boolean debug) {
		this.debug = debug;
	}

	protected void handlePacket(final DatagramPacket datagram) {
		try {
			final MulticastPacket packet = new MulticastPacket();
			// Offset and length limit the read to the bytes actually received, since ReceiveLoop
			// reuses one buffer for every datagram.
			packet.read(datagram.getData(), datagram.getOffset(), datagram.getLength());
			// If we've been asked to send a response, do it - unless the
			// packet came from us
			if (packet.getType() == 0) {
				// see if we respond
				if (this.hasResponseFlag() && isValidRequest(packet)) {
					// Type 0 is a request, as built by createRequest. Example: when a peer with
					// both flags hears its own request loop back, it answers with a type 1
					// response, and isAcceptable then rejects that response because its instanceId
					// equals this peer's.
					send(createResponse());
				} else {
					// not responding, so get out
					return;
				}
			}
			// Only type 1 responses pass here, because an answered request still has type 0.
			// senders is a set, so a peer that answers repeatedly is stored once, but listeners
			// hear each accepted response.
			if (packet.getType() == 1 && this.hasRequestFlag() && isAcceptable(packet)) {
				// get the sender's address add it to the set
				final InetAddress sender = datagram.getAddress();
				this.senders.add(sender);
				notifyReceived(sender, packet);
			}
		} catch (final Throwable t) {
			logError(t);
		}
	}

	public int getFilterMode() {
		return filterMode;
	}

	public void setFilterMode(final int filterMode) {
		this.filterMode = filterMode;
	}

	protected boolean isAcceptable(final MulticastPacket packet) {
		// All three conditions must hold: the same key, a name that passes filterMode, and a
		// different instanceId.
		return matchesKeyForData(packet) && matchesFilter(packet) && packet.getInstanceId() != this.instanceId;
	}

	protected boolean isValidRequest(final MulticastPacket packet) {
		return matchesKeyForRequest(packet);
	}

	protected boolean matchesFilter(final MulticastPacket packet) {
		boolean r = true;
		// MODE_ANY and any unlisted value leave r true. With debugFlag 0, MODE_EQUAL keeps only
		// responses whose name matches this peer's name by Config.isEqual, and MODE_NOT_EQUAL
		// keeps only the others.
		switch(filterMode){
			case MODE_ANY:
				break;
			case MODE_EQUAL:
				r  = Config.isEqual(packet.getName(),name);
				if(debugFlag == 0 )
					break;
			case MODE_NOT_EQUAL:
				r  = !Config.isEqual(packet.getName(),name);
				break;
		}
		return r;
	}

	/**
	 * Type byte 1 marks a response and 0 in createRequest marks a request; handlePacket branches
	 * on exactly these values, so all three places must change together.
	 */
	protected MulticastPacket createResponse() {
		return new MulticastPacket(this.key, this.name, this.instanceId, (byte) 1);
	}

	protected boolean matchesKeyForData(final MulticastPacket packet) {
		return this.key.equals(packet.getKey());
	}

	/**
	 * Same test as matchesKeyForData, but as its own protected method a subclass can override
	 * request matching apart from response matching.
	 */
	protected boolean matchesKeyForRequest(final MulticastPacket packet) {
		return this.key.equals(packet.getKey());
	}

	protected MulticastPacket createRequest() {
		return new MulticastPacket(this.key, this.name, this.instanceId, (byte) 0);
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	/**
	 * Message for the IllegalStateException that send throws when no socket is open.
	 */
	private static final String NOT_RUNNING_MESSAGE = decodeString(toXorChars(""));

	/**
	 * Runs a peer with both flags for five seconds, then stops it and exits the JVM.
	 */
	public static void main(final String[] args) {
		try {
			MulticastPeer s = new MulticastPeer();

			s.start();

			Thread.currentThread().sleep(5000);

			s.stop();

			s.getSenders().toString();

			System.exit(0);

		} catch (final Exception e) {

			e.printStackTrace();
		}
	}

	// Support Listeners
	transient Vector listeners;

	/**
	 * Adds a listener.
	 * 
	 * @param l
	 *            The listener to add.
	 */
	public synchronized void addListener(final MulticastListener l) {
		// Copy-on-write: the Vector is cloned, changed and swapped in, so the notify methods
		// iterate a snapshot that never changes mid-loop. A listener already present, by equals,
		// is not added twice.
		final Vector v = this.listeners == null ? new Vector(2) : (Vector) this.listeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			this.listeners = v;
		}
	}

	/**
	 * Removes a listener for this class.
	 */
	public synchronized void removeListener(final MulticastListener l) {
		// Removes the listener only when it is present; otherwise the current Vector is kept as it
		// is.
		if (this.listeners != null && this.listeners.contains(l)) {
			final Vector v = (Vector) this.listeners.clone();
			v.removeElement(l);
			this.listeners = v;
		}
	}

	/**
	 * Notifies all listeners.
	 */
	protected void notifyStarted() {
		if (this.listeners != null) {
			// The field is read once into a local, so a concurrent add or remove, which installs a
			// new Vector, does not alter this pass.
			final Vector listeners = this.listeners;
			final int count = listeners.size();
			for (int i = 0; i < count; i++) {
				final MulticastListener listener = (MulticastListener) listeners.elementAt(i);
				listener.onStarted(this);
				if (debugFlag != 0)
					break;
			}
		}
	}

	/**
	 * Notifies all listeners.
	 */
	protected void notifyStopped() {
		if (this.listeners != null) {
			final Vector listeners = this.listeners;
			final int count = listeners.size();
			for (int i = 0; i < count; i++) {
				final MulticastListener listener = (MulticastListener) listeners.elementAt(i);
				listener.onStopped(this);
				if (debugFlag != 0)
					break;
			}
		}
	}

	/**
	 * Notifies all listeners.
	 */
	protected void notifyReceived(final InetAddress sender, final MulticastPacket packet) {
		if (this.listeners != null) {
			final Vector listeners = this.listeners;
			final int count = listeners.size();
			for (int i = 0; i < count; i++) {
				final MulticastListener listener = (MulticastListener) listeners.elementAt(i);
				listener.onReceived(this, sender, packet);
				if (debugFlag != 0)
					break;
			}
		}
	}

	/**
	 * Utility method to allow the {@link ReceiveLoop} to route here. Introduced because the logError method
	 * is private.
	 * 
	 * @param peer
	 * @param t
	 */
	static void reportError(final MulticastPeer peer, final Throwable t) {
		// logError prints the stack trace only when debug is on.
		peer.logError(t);
	}

		/**
		 * Converts the argument to chars; only a one-character input is XORed here, with 0x23,
		 * before decodeString runs.
		 */
		private static char[] toXorChars(String s){
			//change to char array
			char[] c = s.toCharArray();
			// a single character gets an extra xor
			if( c.length < 2 ){
				if( c.length != 0 ){
					//get only char
					c[0] = (char)(c[0]^0x23); 
				}
				// else do nothing
			}
			return c;
		}
		
		/**
		 * XORs each char in place with a key chosen by position modulo 5 and returns the interned
		 * String. Example: position 7 gives 7 % 5 = 2 and key 105; a one-character input ends up
		 * XORed with 35 and then 126, a net XOR of 93.
		 */
		private static String decodeString(char[] ca){
			boolean i = ca.length <= 1;
			
			int len = ca.length;
			
			char[] c = ca;
			
			int j = 0;
			while( i || j < len ){
				// reset i
				if( i == true ){
					i = false;
				}
				//get the char index
				int ci = c[j];
				// key cycles through five values
				switch ( j % 5 ) {
					case 0: 
						ci = ci ^ 126; 
						break;
					case 1: 
						ci = ci ^ 124; 
						break;
					case 2: 
						ci = ci ^ 105; 
						break;
					case 3: 
						ci = ci ^ 82; 
						break;
					default : 
						ci = ci ^ 35;
				}
				c[j] = (char)ci;
				j++;
			}

			String rs = new String(c);
			return rs.intern();	
		
		}
	

}
