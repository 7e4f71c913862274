// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

/** A player's connection; the packets sent are kept for the host to read. */
public class ServerGamePacketListenerImpl {
	public final List<Packet> sent = new ArrayList<>();

	public void m_9829_(Packet packet) {
		sent.add(packet);
	}
}
