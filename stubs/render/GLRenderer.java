// Stand-in for the video library's GLRenderer: only the ShaderProvider interface, which app.shader.GammaShader implements.
package render;

import android.opengl.GLSurfaceView;

public class GLRenderer {

    /** Gives the fragment shader (GLSL source) that the renderer draws each video frame with. */
    public interface ShaderProvider {
        String getFragmentShader(GLSurfaceView glSurfaceView);
    }
}
