// Stand-in for Fabric: not Fabric's code; see the README.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /**
     * Sends a payload to the integrated server: encoded with the codec registered for its type,
     * decoded anew from those bytes and handed to the receiver of that type.
     */
    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        CustomPacketPayload.Type<CustomPacketPayload> type = (CustomPacketPayload.Type<CustomPacketPayload>) payload.type();
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(type);
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> receiver = ServerPlayNetworking.receiver(type);
        if (codec == null || receiver == null) {
            throw new IllegalStateException("Payload type " + type.id() + " is not registered");
        }
        FriendlyByteBuf sent = new FriendlyByteBuf();
        codec.encode(sent, payload);
        CustomPacketPayload received = codec.decode(new FriendlyByteBuf(sent.writtenBytes()));
        MinecraftServer server = Minecraft.getInstance().singleplayerServer;
        receiver.receive(received, new ServerPlayNetworking.Context(server.player(), server));
    }
}
