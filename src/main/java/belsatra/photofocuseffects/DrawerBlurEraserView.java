package belsatra.photofocuseffects;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blur eraser: the same view as DrawerEraserView, handed the sharp source bitmap so that
 * erased strokes show the blurred overlay underneath.
 */
public class DrawerBlurEraserView extends DrawerEraserView {

    public DrawerBlurEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface UndoRedoListener extends DrawerEraserView.UndoRedoListener {
    }

}
