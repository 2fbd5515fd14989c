// Stand-in for the support library's renderscript-v8: delegates to the framework's
// android.renderscript.Allocation.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final android.renderscript.Allocation mAllocation;

    private Allocation(android.renderscript.Allocation allocation) {
        mAllocation = allocation;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.mRenderScript, bitmap));
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(android.renderscript.Allocation.createTyped(rs.mRenderScript, type.mType));
    }

    public Type getType() {
        return new Type(mAllocation.getType());
    }

    public void copyTo(Bitmap bitmap) {
        mAllocation.copyTo(bitmap);
    }
}
