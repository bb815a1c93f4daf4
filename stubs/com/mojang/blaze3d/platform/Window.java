// Stand-in for Minecraft 26.2: not the game's code; see the README.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWScrollCallback;

/**
 * The game's window: a real GLFW window, hidden, on GLFW's null platform, so it needs no display.
 * The game's own scroll callback is set first and keeps the wheel events that reach it. The keys
 * held are kept here, since the null platform has no keyboard.
 */
public class Window {
    /** Wheel events, as {x, y} offsets, that reached the game's own scroll callback. */
    public final List<double[]> gameScrolls = new ArrayList<>();
    private final Set<Integer> keysDown = new HashSet<>();
    private final long handle;
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW did not initialize");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft 26.2", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW created no window");
        GLFW.glfwSetScrollCallback(handle, (window, x, y) -> gameScrolls.add(new double[] {x, y}));
    }

    public long handle() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    /** A wheel event, delivered as GLFW does: to the window's current scroll callback. */
    public void scroll(double x, double y) {
        GLFWScrollCallback current = GLFW.glfwSetScrollCallback(handle, null);
        GLFW.glfwSetScrollCallback(handle, current);
        if (current != null) current.invoke(handle, x, y);
    }
}
