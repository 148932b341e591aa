package dev.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the licensing library's multicast packet: what peers of a group send each other, a
 * request (type 0) or a response (type 1) carrying the group's key, the sender's name and its
 * instance id, written as bytes and read back from them.
 */
public class MulticastPacket {

	private String key;

	private String name;

	private long instanceId;

	private byte type;

	public MulticastPacket() {
	}

	public MulticastPacket(String key, String name, long instanceId, byte type) {
		this.key = key;
		this.name = name;
		this.instanceId = instanceId;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public byte getType() {
		return type;
	}

	/** The packet as bytes: its type, key, name and instance id. */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(type);
		out.writeUTF(key == null ? "" : key);
		out.writeUTF(name == null ? "" : name);
		out.writeLong(instanceId);
		out.flush();
		return bytes.toByteArray();
	}

	/** Reads the packet's values from the bytes that {@link #toBytes()} wrote. */
	public void read(byte[] buffer, int offset, int length) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, offset, length));
		type = in.readByte();
		key = in.readUTF();
		name = in.readUTF();
		instanceId = in.readLong();
	}
}
