#version 120
// The fixed-function fragment work that Bypass mirrors, for texture units 0 and 1.

uniform int useTex[16];
uniform int useFog;
// 1 while the block atlas is bound.
uniform int isAlias;
uniform sampler2D texture0, texture1;

void main() {
    vec4 color = gl_Color;
    if (useTex[0] == 1) {
        vec4 texel = texture2DProj(texture0, gl_TexCoord[0]);
        // The atlas's cut-out blocks.
        if (isAlias == 1 && texel.a < 0.1) {
            discard;
        }
        color *= texel;
    }
    if (useTex[1] == 1) {
        color *= texture2DProj(texture1, gl_TexCoord[1]);
    }
    if (useFog == 1) {
        color.rgb = mix(gl_Fog.color.rgb, color.rgb, clamp((gl_Fog.end - gl_FogFragCoord)*gl_Fog.scale, 0.0, 1.0));
    }
    gl_FragColor = color;
}
