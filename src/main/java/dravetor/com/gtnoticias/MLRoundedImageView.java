/*
 * Draws the drawable's bitmap as a filled circle. Its diameter is the smaller side of the view,
 * and it is anchored at the top-left corner.
 */
package dravetor.com.gtnoticias;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture as a circle.
 */
public class MLRoundedImageView extends ImageView {

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        // Anything that is not a plain bitmap, or a view not yet laid out, is drawn the normal
        // way.
        if (!(d instanceof BitmapDrawable) || size == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own to size, so the whole bitmap fills the size-by-size
        // square; a 200x100 bitmap in a 100 px view is scaled by 0.5 and 1.0.
        matrix.setScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }
}
