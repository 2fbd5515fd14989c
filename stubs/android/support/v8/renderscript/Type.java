// Stand-in for the support library's renderscript-v8: delegates to the framework's
// android.renderscript.Type.
package android.support.v8.renderscript;

public class Type {
    final android.renderscript.Type mType;

    Type(android.renderscript.Type type) {
        mType = type;
    }
}
