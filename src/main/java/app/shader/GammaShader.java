/*
 * Builds a fragment shader that raises each RGB channel of an external OES texture to a fixed
 * gamma power, keeping alpha.
 */
package app.shader;

import android.opengl.GLSurfaceView;

/**
 * 描述:Gamma 调整着色器，gamma 取值范围 0~2。<br/>
 */
public class GammaShader implements render.GLRenderer.ShaderProvider {

    public float gamma;

    /**
     * Out-of-range input is clamped, so -1 is stored as 0 and 3 as 2.
     */
    public GammaShader(float gamma) {
        if (gamma < 0) {
            gamma = 0;
        }
        this.gamma = gamma > 2 ? 2 : gamma;
    }

    @Override
    public String getFragmentShader(GLSurfaceView mGLSurfaceView) {

        // Gamma is baked into the source as a float literal: 2.0 maps a channel of 0.5 to 0.25,
        // and 1.0 leaves colors unchanged.
        return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "float gamma="
                + gamma +
                ";\n" +
                        "void main() {\n" +
                        "vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
                        "gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);\n" +
                        "}\n";
    }
}
