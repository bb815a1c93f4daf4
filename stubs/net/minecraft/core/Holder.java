// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
