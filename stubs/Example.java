// The example: plays the game's part, which is not here. It opens the game's window, starts the mod
// as the game does, makes the render calls that the game makes through Bypass, and prints what the
// shader then holds.
import gallador.core.Bypass;
import gallador.core.Core;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

public class Example {
    public static void main(String[] args) throws Exception {
        Display.setDisplayMode(new DisplayMode(64, 64));
        Display.create();
        Core.init();

        Bypass.bindTexture(new TextureManager(), TextureMap.field_110575_b);
        Bypass.glEnable(GL11.GL_TEXTURE_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        Bypass.glEnable(GL11.GL_TEXTURE_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        Bypass.glEnable(GL11.GL_LIGHTING);
        Bypass.glEnable(GL11.GL_FOG);

        Bypass.glTexGeni(GL11.GL_S, GL11.GL_TEXTURE_GEN_MODE, GL11.GL_EYE_LINEAR);
        GL11.glPushMatrix();
        GL11.glTranslatef(0, 0, -2);
        FloatBuffer plane = BufferUtils.createFloatBuffer(4);
        plane.put(new float[] {0, 0, 1, 0}).flip();
        Bypass.glTexGen(GL11.GL_S, GL11.GL_EYE_PLANE, plane);
        GL11.glPopMatrix();
        Bypass.glEnable(GL11.GL_TEXTURE_GEN_S);

        for (String name : new String[] {"useTex[0]", "useTex[1]", "useNormals", "useFog", "isAlias", "texGen[0]", "texGenMode[0]"}) {
            IntBuffer value = BufferUtils.createIntBuffer(1);
            GL20.glGetUniform(Core.program, GL20.glGetUniformLocation(Core.program, name), value);
            System.out.println(name + " = " + value.get(0));
        }
        GL20.glGetUniform(Core.program, GL20.glGetUniformLocation(Core.program, "texGenParams[0]"), plane);
        System.out.println("texGenParams[0] = " + plane.get(0) + " " + plane.get(1) + " " + plane.get(2) + " " + plane.get(3));
        Display.destroy();
    }
}
