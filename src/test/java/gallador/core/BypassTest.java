/*
 * Tests Bypass against a real GL context and the linked base program, both opened once for the
 * whole class. Each test calls a Bypass wrapper, then reads back both GL state and the program's
 * uniforms through glGetUniform to check that they agree. All tests share the context, the program
 * and the texture manager, so uniform values and GL state persist between tests. That is why
 * @After restores the flag and unit 0, and why tests that set a flag clear it again before
 * returning.
 */
package gallador.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import gallador.api.ShaderRegistry;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.ResourceLocation;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

public class BypassTest {
    /**
     * Any location other than the atlas; the stub manager gives each distinct location one texture
     * name, so binding OTHER always binds the same name.
     */
    private static final ResourceLocation OTHER = new ResourceLocation("textures/other.png");
    private static final TextureManager manager = new TextureManager();

    @BeforeClass
    public static void open() throws Exception {
        // Display.create makes a GL context current, which Core.init requires.
        Display.create();
        Core.init();
    }

    @AfterClass
    public static void close() {
        Display.destroy();
    }

    @After
    public void restore() {
        ShaderRegistry.shadersActive = true;
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    private static int uniform(String name) {
        IntBuffer value = BufferUtils.createIntBuffer(1);
        // The location is looked up by full name, so array elements such as "useTex[1]" can be
        // read one by one.
        GL20.glGetUniform(Core.program, GL20.glGetUniformLocation(Core.program, name), value);
        return value.get(0);
    }

    /**
     * Absolute gets, so the buffer's position is left untouched.
     */
    private static float[] floats(FloatBuffer buffer, int from) {
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) {
            values[i] = buffer.get(from + i);
        }
        return values;
    }

    private static float[] uniformPlane(String name) {
        FloatBuffer value = BufferUtils.createFloatBuffer(4);
        GL20.glGetUniform(Core.program, GL20.glGetUniformLocation(Core.program, name), value);
        return floats(value, 0);
    }

    // Enables cap through Bypass, then disables it: GL and the uniform follow both times.
    private static void toggles(int cap, String uniform) {
        Bypass.glEnable(cap);
        assertEquals(true, GL11.glIsEnabled(cap));
        assertEquals(1, uniform(uniform));
        Bypass.glDisable(cap);
        assertEquals(false, GL11.glIsEnabled(cap));
        assertEquals(0, uniform(uniform));
    }

    private static int bound() {
        return GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
    }

    @Test
    public void textureUnitSetsUseTex() {
        // With unit 1 active, the test expects index 1 of useTex, so the array index follows the
        // active unit.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        toggles(GL11.GL_TEXTURE_2D, "useTex[1]");
    }

    @Test
    public void lightingSetsUseNormals() {
        toggles(GL11.GL_LIGHTING, "useNormals");
    }

    @Test
    public void fogSetsUseFog() {
        toggles(GL11.GL_FOG, "useFog");
    }

    @Test
    public void texGenSwitchSetsTexGen() {
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        // Taking S to Q as 0 to 3, unit 1's T gives 1×4+1=5. Unit 0's R in texGeniStoresMode gives
        // 2 the same way.
        toggles(GL11.GL_TEXTURE_GEN_T, "texGen[5]");
    }

    @Test
    public void atlasBindSetsIsAlias() {
        // OTHER is bound first so that it already has a texture name to compare against.
        Bypass.bindTexture(manager, OTHER);
        int other = bound();
        Bypass.bindTexture(manager, TextureMap.field_110575_b);
        assertEquals(1, uniform("isAlias"));
        assertNotEquals(other, bound());
        Bypass.bindTexture(manager, OTHER);
        assertEquals(0, uniform("isAlias"));
        assertEquals(other, bound());
    }

    @Test
    public void onlyAnotherBindOnUnit0ClearsIsAlias() {
        Bypass.bindTexture(manager, TextureMap.field_110575_b);
        Bypass.bindTexture(manager, TextureMap.field_110575_b);
        assertEquals(1, uniform("isAlias"));
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        // A bind on unit 1 must leave isAlias set.
        Bypass.bindTexture(manager, OTHER);
        assertEquals(1, uniform("isAlias"));
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // A final bind on unit 0 clears isAlias so later tests start with 0.
        Bypass.bindTexture(manager, OTHER);
    }

    @Test
    public void texGeniStoresMode() {
        Bypass.glTexGeni(GL11.GL_R, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_OBJECT_LINEAR);
        assertEquals(GL11.GL_OBJECT_LINEAR, GL11.glGetTexGeni(GL11.GL_R, GL11.GL_TEXTURE_GEN_MODE));
        assertEquals(GL11.GL_OBJECT_LINEAR, uniform("texGenMode[2]"));
    }

    @Test
    public void texGeniOfNoCoordStoresNothing() {
        // Copies the remaining contents of texGenMode, so this assumes at most 64 entries. After
        // flip, IntBuffer.equals compares the remaining elements.
        IntBuffer before = BufferUtils.createIntBuffer(64).put(Bypass.texGenMode.duplicate());
        Bypass.glTexGeni(0, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_SPHERE_MAP);
        // Coordinate 0 is not a valid coordinate, so GL records an error; clearing it here keeps
        // it from leaking into later checks.
        GL11.glGetError();
        assertEquals(before.flip(), Bypass.texGenMode);
    }

    @Test
    public void texGenStoresPlanes() {
        float[] plane = {1, 2, 3, 4};
        // Float offset 20 is vec4 element 5, a slot that the unit 1 write must leave unchanged.
        float[] before = floats(Bypass.texGenParams, 20);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        Bypass.glTexGen(GL11.GL_T, GL11.GL_OBJECT_PLANE, (FloatBuffer) BufferUtils.createFloatBuffer(4).put(plane).flip());
        // Offset 44 is 11×4, the same vec4 that the next line reads as texGenParams[11].
        assertArrayEquals(plane, floats(Bypass.texGenParams, 44), 0);
        assertArrayEquals(plane, uniformPlane("texGenParams[11]"), 0);
        assertArrayEquals(before, floats(Bypass.texGenParams, 20), 0);

        // An eye plane is stored as GL stores it: mapped by the inverse of the modelview.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // The pop happens after the call, so the translation is in the modelview when the plane is
        // stored and does not leak into other tests.
        GL11.glPushMatrix();
        GL11.glTranslatef(1, 2, 3);
        Bypass.glTexGen(GL11.GL_S, GL11.GL_EYE_PLANE, (FloatBuffer) BufferUtils.createFloatBuffer(4).put(plane).flip());
        GL11.glPopMatrix();
        FloatBuffer stored = BufferUtils.createFloatBuffer(4);
        GL11.glGetTexGen(GL11.GL_S, GL11.GL_EYE_PLANE, stored);
        // The tolerance allows for rounding in the inverse-matrix transform.
        assertArrayEquals(floats(stored, 0), uniformPlane("texGenParams[0]"), 1e-5f);
    }

    @Test
    public void shadersOffOnlyCallsGL() {
        ShaderRegistry.shadersActive = false;
        Bypass.glEnable(GL11.GL_FOG);
        assertEquals(true, GL11.glIsEnabled(GL11.GL_FOG));
        // Expected to be 0 because GL zeroes uniforms on link and every test that sets useFog
        // clears it again.
        assertEquals(0, uniform("useFog"));
        // Restores GL's fog state; @After resets the flag.
        Bypass.glDisable(GL11.GL_FOG);
    }
}
