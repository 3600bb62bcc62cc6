// Stand-in for the game's ResourceLocation, which is not here: a location made from a path,
// equal to another of the same path.
package net.minecraft.util;

public class ResourceLocation {
    private final String path;

    public ResourceLocation(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && ((ResourceLocation) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
