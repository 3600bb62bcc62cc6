package gallador.api;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL20;

/**
 * Uniform uploads to the current program.
 */
public class GLSLHelper {
    // Uploads the whole array from values.
    public static void uniform1(int location, IntBuffer values) {
        GL20.glUniform1(location, values);
    }

    public static void uniform1i(int location, int value) {
        GL20.glUniform1i(location, value);
    }

    // Reads values as vec4s, so a vec4 array is uploaded whole.
    public static void uniform4(int location, FloatBuffer values) {
        GL20.glUniform4(location, values);
    }
}
