#version 120
// The fixed-function vertex work that Bypass mirrors, for texture units 0 and 1.

uniform int useNormals;
// Per unit and coordinate (S, T, R, Q): index unit*4 + coord.
uniform int texGen[64];
uniform int texGenMode[64];
// Per unit and coordinate: eye plane at (unit*4 + coord)*2, object plane after it.
uniform vec4 texGenParams[128];

vec4 texCoord(int unit, vec4 given, vec4 eye) {
    vec4 coords = given;
    for (int c = 0; c < 4; c++) {
        int i = unit*4 + c;
        if (texGen[i] == 1) {
            coords[c] = texGenMode[i] == 0x2401 ? dot(gl_Vertex, texGenParams[i*2 + 1]) : dot(eye, texGenParams[i*2]);
        }
    }
    return gl_TextureMatrix[unit]*coords;
}

void main() {
    vec4 eye = gl_ModelViewMatrix*gl_Vertex;
    gl_Position = ftransform();
    gl_TexCoord[0] = texCoord(0, gl_MultiTexCoord0, eye);
    gl_TexCoord[1] = texCoord(1, gl_MultiTexCoord1, eye);

    gl_FrontColor = gl_Color;
    if (useNormals == 1) {
        vec3 normal = normalize(gl_NormalMatrix*gl_Normal);
        vec4 light = gl_LightModel.ambient;
        for (int i = 0; i < 2; i++) {
            light += gl_LightSource[i].diffuse*max(dot(normal, normalize(gl_LightSource[i].position.xyz)), 0.0);
        }
        gl_FrontColor.rgb *= min(light.rgb, 1.0);
    }
    gl_FogFragCoord = abs(eye.z);
}
