// Stand-in for the support library's renderscript-v8: delegates to the framework's
// android.renderscript.RenderScript.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    final android.renderscript.RenderScript mRenderScript;

    private RenderScript(android.renderscript.RenderScript renderScript) {
        mRenderScript = renderScript;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }

    public void destroy() {
        mRenderScript.destroy();
    }
}
