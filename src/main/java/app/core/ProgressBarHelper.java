/*
 * Rebuilds a progress bar's drawables so bitmaps are tiled with rounded corners.
 * loadFromAttributes reads the indeterminate and progress drawables from the view's attributes,
 * passes them through tileify and installs them. tileify recurses through wrapper and layer
 * drawables, turning each bitmap into a shader-filled shape, clipped horizontally for progress
 * layers so the level sets how much shows.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarHelper {
    /**
     * Order matters: loadFromAttributes reads index 0 as the indeterminate drawable and index 1 as
     * the progress drawable.
     */
    public static final int[] ATTRS =
            new int[] {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    public final ProgressBar progressBar;
    /**
     * First bitmap tileify meets; later bitmaps never replace it.
     */
    public Bitmap sampleBitmap;

    public ProgressBarHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * clip decides whether a bitmap at this level is wrapped in a ClipDrawable; unhandled drawable
     * kinds are returned as is.
     */
    public final Drawable tileify(Drawable drawable, boolean clip) {
        if (drawable instanceof WrappedDrawable) {
            final Drawable wrapped = ((WrappedDrawable) drawable).getWrappedDrawable();
            // The wrapper is updated in place, and the same wrapper object is returned by the
            // final line.
            if (wrapped != null) {
                ((WrappedDrawable) drawable).setWrappedDrawable(tileify(wrapped, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            final LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                final int id = background.getId(i);
                // Each layer's clip comes from its id, not from the clip argument.
                outDrawables[i] = tileify(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);

            // Copying ids keeps the tiled layers reachable by their progress ids.
            for (int i = 0; i < N; i++) {
                newBg.setId(i, background.getId(i));
            }

            return newBg;

        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmap = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmap.getBitmap();

            if (sampleBitmap == null) {
                sampleBitmap = tileBitmap; // Keep the first bitmap seen
            }
            // Four corners, each with an x and y radius of 5.
            float[] outerRadii = new float[] {5, 5, 5, 5, 5, 5, 5, 5};

            final ShapeDrawable shapeDrawable =
                    new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            // REPEAT tiles the bitmap horizontally; CLAMP extends its edge pixels vertically.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmap.getPaint().getColorFilter());

            // Clipping from the left ties visible width to level: 10000 shows all, 5000 the left
            // half.
            if (clip) {
                return new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else {
                return shapeDrawable;
            }
        }

        return drawable;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final StyledAttributes a = StyledAttributes.obtainStyledAttributes(
                progressBar.getContext(), attrs, ATTRS, defStyleAttr, 0);
        Drawable indeterminateDrawable = a.getDrawable(0);
        if (indeterminateDrawable != null) {
            // Tile every frame of an animated drawable
            if (indeterminateDrawable instanceof AnimationDrawable) {
                final AnimationDrawable animation = (AnimationDrawable) indeterminateDrawable;
                final int frameCount = animation.getNumberOfFrames();
                AnimationDrawable newAnimation = new AnimationDrawable();
                newAnimation.setOneShot(animation.isOneShot());

                for (int i = 0; i < frameCount; i++) {
                    Drawable frame = tileify(animation.getFrame(i), true);
                    // Level 10000 is the full range, so each clipped frame shows its whole width.
                    frame.setLevel(10000);
                    newAnimation.addFrame(frame, animation.getDuration(i));
                }
                newAnimation.setLevel(10000);
                indeterminateDrawable = newAnimation;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        final Drawable progressDrawable = a.getDrawable(1);
        if (progressDrawable != null) {
            // The top level gets clip false; progress layers inside a LayerDrawable are still
            // clipped by their ids.
            progressBar.setProgressDrawable(tileify(progressDrawable, false));
        }
        a.array.recycle();
    }
}
