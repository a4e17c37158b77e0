// Stand-in for Minecraft's PacketByteBuf (net.minecraft.network.PacketByteBuf): the game's packet
// encodings over a Netty byte buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf buffer;

    public class_2540(ByteBuf buffer) {
        this.buffer = buffer;
    }

    /** writeVarInt: seven bits a byte, the high bit set on every byte but the last. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    /** writeUuid */
    public class_2540 method_10797(UUID uuid) {
        buffer.writeLong(uuid.getMostSignificantBits());
        buffer.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUuid */
    public UUID method_10790() {
        return new UUID(buffer.readLong(), buffer.readLong());
    }

    /** writeIdentifier: its namespace:path text. */
    public class_2540 method_10812(class_2960 id) {
        byte[] text = id.toString().getBytes(StandardCharsets.UTF_8);
        method_10804(text.length);
        buffer.writeBytes(text);
        return this;
    }

    /** readIdentifier */
    public class_2960 method_10810() {
        // Minecraft reads this text as a string capped at 32767 characters, while this stub takes
        // any length the varint gives.
        byte[] text = new byte[method_10816()];
        buffer.readBytes(text);
        class_2960 id = class_2960.method_12829(new String(text, StandardCharsets.UTF_8));
        if (id == null) {
            throw new IllegalArgumentException("Malformed identifier in packet");
        }
        return id;
    }

    /** writeDouble */
    public class_2540 method_52940(double value) {
        buffer.writeDouble(value);
        return this;
    }

    /** writeFloat */
    public class_2540 method_52941(float value) {
        buffer.writeFloat(value);
        return this;
    }

    /** writeByte */
    public class_2540 method_52997(int value) {
        buffer.writeByte(value);
        return this;
    }

    /** writeInt */
    public class_2540 method_53002(int value) {
        buffer.writeInt(value);
        return this;
    }

    public double readDouble() {
        return buffer.readDouble();
    }

    public float readFloat() {
        return buffer.readFloat();
    }

    public int readInt() {
        return buffer.readInt();
    }

    public short readUnsignedByte() {
        return buffer.readUnsignedByte();
    }
}
