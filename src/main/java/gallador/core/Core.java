/*
 * Builds one GLSL program from the vertex and fragment sources bundled next to this class, links
 * it and makes it current. It then caches uniform locations in static fields for other code to
 * write through, and sets ShaderRegistry.shadersActive last. init needs a current GL context and
 * must run before anything reads these fields, which hold 0 until then. A failed compile or link
 * throws IllegalStateException carrying GL's info log.
 */
package gallador.core;

import gallador.api.ShaderRegistry;

import java.util.Scanner;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * The mod's start: builds the base shader and holds the uniform locations that Bypass writes.
 */
public class Core {
    public static int useTex, useNormals, useFog, texGen, isAlias, texGenMode, texGenParams;
    public static int program;

    /**
     * Called by the game once its window is open, so a GL context is current.
     */
    public static void init() {
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, compile(GL20.GL_VERTEX_SHADER, "base.vert"));
        GL20.glAttachShader(program, compile(GL20.GL_FRAGMENT_SHADER, "base.frag"));
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            throw new IllegalStateException(GL20.glGetProgramInfoLog(program, 4096));
        }
        // The program must be current here, because glUniform1i below writes to the current
        // program.
        GL20.glUseProgram(program);

        // A name that the linked program does not actively use gives -1, and GL silently ignores
        // uniform writes to location -1.
        useTex = GL20.glGetUniformLocation(program, "useTex");
        useNormals = GL20.glGetUniformLocation(program, "useNormals");
        useFog = GL20.glGetUniformLocation(program, "useFog");
        texGen = GL20.glGetUniformLocation(program, "texGen");
        isAlias = GL20.glGetUniformLocation(program, "isAlias");
        texGenMode = GL20.glGetUniformLocation(program, "texGenMode");
        texGenParams = GL20.glGetUniformLocation(program, "texGenParams");
        // texture0 samples unit 0 by default.
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "texture1"), 1);

        // Set only after every step above has succeeded, so an exception leaves the flag false.
        ShaderRegistry.shadersActive = true;
    }

    private static int compile(int type, String name) {
        int shader = GL20.glCreateShader(type);
        // The "\A" delimiter makes the whole stream one token, so next() returns the entire
        // source. The name resolves relative to the gallador/core package.
        GL20.glShaderSource(shader, new Scanner(Core.class.getResourceAsStream(name), "UTF-8").useDelimiter("\\A").next());
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            throw new IllegalStateException(name + ": " + GL20.glGetShaderInfoLog(shader, 4096));
        }
        return shader;
    }
}
