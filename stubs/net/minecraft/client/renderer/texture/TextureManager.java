// Stand-in for the game's TextureManager, which is not here: binds one GL texture per location,
// made the first time that location is bound. Loads no image.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
    private final Map<ResourceLocation, Integer> names = new HashMap<ResourceLocation, Integer>();

    // bindTexture: on the active unit.
    public void func_110577_a(ResourceLocation location) {
        Integer name = names.get(location);
        if (name == null) {
            name = GL11.glGenTextures();
            names.put(location, name);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, name);
    }
}
