/*
 * Renders three custom views into bitmaps under Robolectric and checks their geometry and pixel
 * colours: the crop overlay, the take-picture button and the bubble text view. Each test builds an
 * attribute set of pixel sizes and colours and constructs the view on the activity. It then passes
 * the view through draw, which lays it out at a fixed size over a black background. The crop
 * overlay test also moves the view within its parent and reports device turns, to show which of
 * these move the crop rectangle.
 */
package co.jp.dorvator.bun2card.resources.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import co.jp.dorvator.bun2card.resources.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GzViewsTest {

    private Activity activity;

    @Before
    public void activity() {
        // A fully set-up activity gives the views a themed context. JUnit runs this before each
        // test, so no view carries state from one test to the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lays the view out at the origin and draws it over an opaque black bitmap. Any pixel the view
     * leaves untouched therefore reads as Color.BLACK in the assertions.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cropFrameIsCentredInTheMarginsAndTurnsWithTheDevice() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cropFrameMarginLeft, "50px")
                .addAttribute(R.attr.cropFrameMarginRight, "50px")
                .addAttribute(R.attr.cropFrameMarginTop, "400px")
                .addAttribute(R.attr.cropFrameMarginBottom, "100px")
                .addAttribute(R.attr.frameBorderWidth, "4px")
                .addAttribute(R.attr.frameBorderBorderColor, "#ff0000")
                .addAttribute(R.attr.maskBackgroundColor, "#404040")
                .build();
        GzCropOverlayView overlay = new GzCropOverlayView(activity, attrs);

        // Upright: the width between the margins sets a 1.59 frame in the middle.
        Bitmap screen = draw(overlay, 1000, 1600);
        // The 900px between the side margins at ratio 1.59 gives a height of 566. The frame sits
        // 283 either side of 800, half the 1600 height, so it spans 517 to 1083.
        assertEquals(new Rect(50, 517, 950, 1083), overlay.getCropRect());
        // Column 50 is the frame's left edge, so the 4px red border covers it. The inside of the
        // frame stays black, so the mask is not painted over the crop area, while a corner outside
        // the frame takes the opaque #404040 mask colour.
        assertEquals(Color.RED, screen.getPixel(50, 800));
        assertEquals(Color.BLACK, screen.getPixel(500, 800));
        assertEquals(0xff404040, screen.getPixel(10, 10));

        // Placed lower in its parent, the frame and the mask stay where they are in the view.
        overlay.layout(0, 300, 1000, 1900);
        // This clears the first drawing, so the checks below pass only if the second draw paints
        // these pixels. View.draw works in the view's own coordinates, so the 300px offset in the
        // parent shifts nothing.
        screen.eraseColor(Color.BLACK);
        overlay.draw(new Canvas(screen));
        assertEquals(new Rect(50, 517, 950, 1083), overlay.getCropRect());
        assertEquals(Color.RED, screen.getPixel(50, 800));
        assertEquals(0xff404040, screen.getPixel(10, 10));

        // A quarter turn inverts the ratio: the frame is limited by the width, then pushed 10px
        // below the top margin it would overlap.
        overlay.deviceWillRotate(1, 90);
        draw(overlay, 1000, 1600);
        // The frame is 628 wide and 1000 tall, about 1.59 when height is divided by width. Its
        // centre stays at x 500, and its top at 410 sits 10 below the 400px top margin.
        assertEquals(new Rect(186, 410, 814, 1410), overlay.getCropRect());
        overlay.deviceWillRotate(2, 180);
        draw(overlay, 1000, 1600);
        // A half turn leaves the frame upright, so the rectangle returns exactly to the first one.
        assertEquals(new Rect(50, 517, 950, 1083), overlay.getCropRect());
    }

    @Test
    public void takePictureButtonDrawsItsRings() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.outerBorderWidth, "4px")
                .addAttribute(R.attr.outerBorderColor, "#ff0000")
                .addAttribute(R.attr.innerBorderWidth, "6px")
                .addAttribute(R.attr.innerBorderColor, "#0000ff")
                .addAttribute(R.attr.innerBackgroudColor, "#ffffff")
                .addAttribute(android.R.attr.background, "@android:color/transparent")
                .build();
        Bitmap button = draw(new GzTakePictureButton(activity, attrs), 100, 100);
        // Going down the vertical centre line from the top, the checks meet the red outer ring,
        // then the blue inner ring, then the white fill. The corner stays black because the
        // transparent background lets the bitmap show through.
        assertEquals(Color.RED, button.getPixel(50, 4));
        assertEquals(Color.BLUE, button.getPixel(50, 10));
        assertEquals(Color.WHITE, button.getPixel(50, 50));
        assertEquals(Color.BLACK, button.getPixel(1, 1));
    }

    @Test
    public void bubbleTextViewDrawsItsFrameWithThePointerDown() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textFrameBorderWidth, "4px")
                .addAttribute(R.attr.textFrameBorderBorderColor, "#00ff00")
                .addAttribute(R.attr.pointerSideWidth, "40px")
                .addAttribute(R.attr.pointerStartOffsetLeft, "60px")
                .addAttribute(R.attr.pointerTargetOffsetX, "20px")
                .addAttribute(R.attr.pointerTargetOffsetY, "0px")
                .build();
        Bitmap bubble = draw(new GzBubbleTextView(activity, attrs), 200, 100);
        // The samples lie on the top, left and right edges, each within the 4px border. The last
        // sample is near the bottom at x 30, left of the 60px pointer start offset. The black
        // centre shows that the bubble's inside is not filled.
        assertEquals(Color.GREEN, bubble.getPixel(100, 2));
        assertEquals(Color.GREEN, bubble.getPixel(2, 50));
        assertEquals(Color.GREEN, bubble.getPixel(196, 50));
        assertEquals(Color.GREEN, bubble.getPixel(30, 96));
        assertEquals(Color.BLACK, bubble.getPixel(100, 50));
    }
}
