/*
 * Sets up the mod's network channel and registers its one client-to-server packet. Client and
 * server accept each other only when both report protocol version "1". register must run before
 * any sendToServer call. It hands out ids from a shared counter in call order, so both sides must
 * register in the same order.
 */
package net.pelnevia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络PacketHandler - 注册所有网络包
 */
public class GesturePacketHandler {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("pelnevia", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    private static int packetId = 0;

    /**
     * Returns the current counter value and then increments it, so the first packet gets id 0.
     */
    private static int id() {
        return packetId++;
    }

    public static void register() {
        INSTANCE.messageBuilder(C2SChangeBlockStatePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(C2SChangeBlockStatePacket::new)
            .encoder(C2SChangeBlockStatePacket::encode)
            .consumerMainThread(C2SChangeBlockStatePacket::handle)
            .add();
    }

    /**
     * 发送包到服务器
     */
    public static void sendToServer(Object packet) {
        INSTANCE.sendToServer(packet);
    }
}
