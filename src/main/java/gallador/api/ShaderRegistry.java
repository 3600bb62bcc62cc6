package gallador.api;

public class ShaderRegistry {
    // Bypass mirrors GL state into the shader only while this is true; Core.init() sets it.
    public static boolean shadersActive = false;
}
