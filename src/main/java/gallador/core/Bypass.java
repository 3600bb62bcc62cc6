/*
 * Mirrors fixed-function OpenGL state into shader uniforms while ShaderRegistry.shadersActive is
 * set, so shaders can act as if that state were in effect. Each wrapper updates a static flag or a
 * per-texture-unit buffer, uploads the whole buffer through GLSLHelper only when a tracked value
 * changes, and still makes the real GL or TextureManager call. Every buffer is indexed from the
 * currently active texture unit, so callers must select the unit before calling. The mirror stays
 * accurate only if all such calls go through these wrappers rather than straight to GL11.
 */
package gallador.core;

import gallador.api.GLSLHelper;
import gallador.api.ShaderRegistry;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.util.vector.Matrix4f;

public class Bypass {
    /**
     * Last value uploaded to Core.useNormals; glEnable and glDisable compare against it to skip
     * uploads that would change nothing.
     */
    public static boolean normals = false;
    public static boolean fog = false;
    public static boolean alias = false;

    /**
     * One int per texture unit 0..15, set to 1 while GL_TEXTURE_2D is enabled on that unit; the
     * whole buffer goes to Core.useTex.
     */
    public static IntBuffer tex = BufferUtils.createIntBuffer(16);
    /**
     * Four slots per unit in S, T, R, Q order at unit*4+0..3, 16 units times 4 gives 64; enabling
     * GL_TEXTURE_GEN_T on unit 2 sets index 9.
     */
    public static IntBuffer texGen = BufferUtils.createIntBuffer(64);
    /**
     * Same unit*4+coordinate layout as texGen, holding the last param passed to glTexGeni for that
     * coordinate.
     */
    public static IntBuffer texGenMode = BufferUtils.createIntBuffer(64);
    /**
     * Thirty-two floats per unit and eight per coordinate: the eye-derived plane at +0..3 and the
     * object plane at +4..7, so 16*32 gives 512; unit 1, coordinate T, object plane lands at
     * 32+8+4, indices 44..47.
     */
    public static FloatBuffer texGenParams = BufferUtils.createFloatBuffer(512);

    public static void glEnable(int cap) {
        if (ShaderRegistry.shadersActive) {
            if (cap == GL11.GL_TEXTURE_2D) {
                // GL_ACTIVE_TEXTURE returns an enum, so subtracting GL_TEXTURE0 gives the unit
                // number; the 0..15 check keeps the index inside tex.
                int texSpace = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0;

                if (texSpace>=0 && texSpace<16 && tex.get(texSpace)==0) {
                    tex.put(texSpace, 1);
                    GLSLHelper.uniform1(Core.useTex, tex);
                }
            } else if (cap == GL11.GL_LIGHTING) {
                if (!normals) {
                    GLSLHelper.uniform1i(Core.useNormals, 1);
                    normals = true;
                }
            } else if (cap == GL11.GL_FOG) {
                if (!fog) {
                    GLSLHelper.uniform1i(Core.useFog, 1);
                    fog = true;
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_S) {
                // The S flag sits at unit*4; T, R and Q below use the same base plus 1, 2 and 3.
                int texSpace = (GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==0) {
                    texGen.put(texSpace, 1);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_T) {
                int texSpace = 1+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==0) {
                    texGen.put(texSpace, 1);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_R) {
                int texSpace = 2+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==0) {
                    texGen.put(texSpace, 1);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_Q) {
                int texSpace = 3+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==0) {
                    texGen.put(texSpace, 1);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            }
        }

        // Forwarded whether or not shaders are active, and after the uniform update.
        GL11.glEnable(cap);
    }

    public static void glDisable(int cap) {
        if (ShaderRegistry.shadersActive) {
            if (cap == GL11.GL_TEXTURE_2D) {
                int texSpace = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0;

                if (texSpace>=0 && texSpace<16 && tex.get(texSpace)==1) {
                    tex.put(texSpace, 0);
                    GLSLHelper.uniform1(Core.useTex, tex);
                }
            } else if (cap == GL11.GL_LIGHTING) {
                if (normals) {
                    GLSLHelper.uniform1i(Core.useNormals, 0);
                    normals = false;
                }
            } else if (cap == GL11.GL_FOG) {
                if (fog) {
                    GLSLHelper.uniform1i(Core.useFog, 0);
                    fog = false;
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_S) {
                int texSpace = (GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==1) {
                    texGen.put(texSpace, 0);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_T) {
                int texSpace = 1+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==1) {
                    texGen.put(texSpace, 0);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_R) {
                int texSpace = 2+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==1) {
                    texGen.put(texSpace, 0);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            } else if (cap == GL11.GL_TEXTURE_GEN_Q) {
                int texSpace = 3+(GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;

                if (texGen.get(texSpace)==1) {
                    texGen.put(texSpace, 0);
                    GLSLHelper.uniform1(Core.texGen, texGen);
                }
            }
        }

        GL11.glDisable(cap);
    }

    public static void bindTexture(TextureManager manager, ResourceLocation location) {
        if (ShaderRegistry.shadersActive) {
            // Only a bind of TextureMap.field_110575_b sets isAlias. It is cleared only by a bind
            // of another location while unit 0 is active, so binds on other units leave it set.
            if (location.equals(TextureMap.field_110575_b) && !alias) {
                GLSLHelper.uniform1i(Core.isAlias, 1);
                alias = true;
            } else if (!location.equals(TextureMap.field_110575_b) && GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)==GL13.GL_TEXTURE0 && alias) {
                GLSLHelper.uniform1i(Core.isAlias, 0);
                alias = false;
            }
        }
    
        manager.func_110577_a(location);
    }

    public static void glTexGeni(int coord, int pname, int param) {
        // Unlike enable and disable, the GL call happens first; the uniform mirror only changes
        // while shaders are active.
        GL11.glTexGeni(coord, pname, param);

        if (ShaderRegistry.shadersActive) {
            // pname is not inspected, so whatever param arrives is stored as the mode for that
            // coordinate.
            int texSpace = (GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*4;
            if (coord == GL11.GL_S) {
               texSpace+=0;
            }
            else if (coord == GL11.GL_T) {
                texSpace+=1;
            }
            else if (coord == GL11.GL_R) {
                texSpace+=2;
            }
            else if (coord == GL11.GL_Q) {
                texSpace+=3;
            }
            else {
                // Unknown coordinates leave texGenMode untouched and skip the upload.
                return;
            }
            texGenMode.put(texSpace, param);
            GLSLHelper.uniform1(Core.texGenMode, texGenMode);
        }
    }

    public static void glTexGen(int coord, int pname, FloatBuffer params) {
        GL11.glTexGen(coord, pname, params);

        if (ShaderRegistry.shadersActive) {
            // Base of this unit's 32-float block; S, T, R and Q then add 0, 8, 16 or 24.
            int texSpace = (GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE)-GL13.GL_TEXTURE0)*32;

            if (coord == GL11.GL_S) {
               texSpace+=0;
            }
            else if (coord == GL11.GL_T) {
                texSpace+=8;
            }
            else if (coord == GL11.GL_R) {
                texSpace+=16;
            }
            else if (coord == GL11.GL_Q) {
                texSpace+=24;
            }
            else {
                return;
            }

            // An object plane is stored as given at offset +4; any other pname is treated as an
            // eye plane at offset +0.
            if (pname == GL11.GL_OBJECT_PLANE) {
                texSpace+=4;
            } else {
                // Reads the current modelview, column-major as GL returns it, and inverts it so
                // the plane can be moved into eye space the way GL does for eye planes.
                FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
                GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
                Matrix4f mat = new Matrix4f();
                mat.load(matrix);
                mat.invert();

                // All four components are read before any write, because the results are written
                // back into the same params buffer.
                float x = params.get(0);
                float y = params.get(1);
                float z = params.get(2);
                float w = params.get(3);

                // Treats the plane as a row vector times the inverse modelview (Matrix4f fields
                // are named column then row); the caller's buffer is overwritten, though GL
                // already received the untransformed plane above.
                params.put(0, x*mat.m00+y*mat.m01+z*mat.m02+w*mat.m03);
                params.put(1, x*mat.m10+y*mat.m11+z*mat.m12+w*mat.m13);
                params.put(2, x*mat.m20+y*mat.m21+z*mat.m22+w*mat.m23);
                params.put(3, x*mat.m30+y*mat.m31+z*mat.m32+w*mat.m33);
            }

            // Copies only this coordinate's four floats, then uploads the whole 512-float buffer
            // as vec4 uniforms.
            for (int i = 0; i < 4; i++) {
                texGenParams.put(texSpace+i, params.get(i));
            }
            GLSLHelper.uniform4(Core.texGenParams, texGenParams);
        }
    }
}
