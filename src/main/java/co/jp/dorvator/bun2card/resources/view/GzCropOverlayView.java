/*
 * Draws a crop frame with a mask around it over whatever lies behind the view. On each onDraw it
 * computes cropRect from the view size, margins, aspect ratio and current rotation, then paints
 * the mask outside the frame and strokes the frame itself. Settings come from XML attributes in
 * the constructor. deviceWillRotate changes the rotation and forces a redraw, which recomputes the
 * rectangle with the aspect ratio inverted for rotations 1 and 3. Callers read the result through
 * getCropRect, which is null until the first draw has run.
 */
package co.jp.dorvator.bun2card.resources.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import co.jp.dorvator.bun2card.resources.R;

/**
 * <p>トリミングの枠を描画</p>
 * 
 */
public class GzCropOverlayView extends View {
	
	/**
	 * Log tag for the debug message written on every draw.
	 */
	public static String TAG = "bun2card";

	public static final int DEFAULT_RORATION = 0;
	
	/**
	 * 端末の向き
	 */
	protected int deviceRotation = DEFAULT_RORATION;
	
	
	/**
	 * 枠の上部と上端とのマージン
	 */
	protected int cropMarginTop = 0;
	
	/**
	 * 枠の下部と下端とのマージン
	 */
	protected int cropMarginBottom = 0;
	
	/**
	 * 枠の左部と左端とのマージン
	 */
	protected int cropMarginLeft = 0;

	/**
	 * 枠の右部と右端とのマージン
	 */
	protected int cropMarginRight = 0;
	
	/**
	 * カット枠のアスペクト比
	 */
	protected float cropAspectRatio = 1.59f;
	
	/**
	 * 枠線の幅
	 */
	protected int borderWidth;
	
	/**
	 * 枠線の色
	 */
	protected int borderColor;
	
	/**
	 * 枠外部分のマスクの色
	 */
	protected int maskBackgroundColor;

	/**
	 * カット範囲
	 */
	protected Rect cropRect;
	
	/**
	 * テキスト
	 */
	protected String textMessage;

    /**
     * Without attributes borderWidth stays 0, so no frame line is drawn, and both colours keep the
     * int default 0, which is transparent; the aspect ratio stays 1.59.
     */
    public GzCropOverlayView(Context context) {
        super(context);
    }

    public GzCropOverlayView(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GzCropOverlayView, 0, 0);
        try {
            // When the XML omits an attribute the defaults are a 1px white border, a black mask,
            // zero margins and a 1.59 width-to-height ratio.
            this.borderWidth = a.getDimensionPixelSize(R.styleable.GzCropOverlayView_frameBorderWidth, 1);
            this.borderColor = a.getColor(R.styleable.GzCropOverlayView_frameBorderBorderColor, Color.WHITE);
            this.maskBackgroundColor = a.getColor(R.styleable.GzCropOverlayView_maskBackgroundColor, Color.BLACK);
            this.cropMarginTop = a.getDimensionPixelSize(R.styleable.GzCropOverlayView_cropFrameMarginTop, 0);
            this.cropMarginLeft = a.getDimensionPixelSize(R.styleable.GzCropOverlayView_cropFrameMarginLeft, 0);
            this.cropMarginRight = a.getDimensionPixelSize(R.styleable.GzCropOverlayView_cropFrameMarginRight, 0);
            this.cropMarginBottom = a.getDimensionPixelSize(R.styleable.GzCropOverlayView_cropFrameMarginBottom, 0);
            this.cropAspectRatio = a.getFloat(R.styleable.GzCropOverlayView_cropAspectRatio, 1.59f);
        } finally {
            a.recycle();
        }
    }
    
	/**
	 * @return the cropRect
	 */
	public Rect getCropRect() {
		// Returns the rectangle from the latest draw in view pixel coordinates, or null before the
		// first onDraw; each draw replaces it with a new Rect.
		return cropRect;
	}
	
	public int getDeviceRotation(){
		return deviceRotation;
	}
	
	/**
	 * 回転を変更
	 * @param deviceRotation
	 * @param degrees
	 */
	public void deviceWillRotate(final int deviceRotation, final float degrees){
		// Redraws only when the rotation actually changes; degrees is not used.
		if(this.deviceRotation != deviceRotation){
			// The rotation is stored before invalidate so that the next onDraw, through
			// initCropView, uses it.
			this.deviceRotation = deviceRotation;
			invalidate();
		}
	}

    
	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG , "GzCropOverlayView.onDraw");
		this.setVisibility(VISIBLE);
		super.onDraw(canvas);
		// initCropView must run first because both later steps read cropRect.
		initCropView(canvas);
		drawMaskBackground(canvas);
		drawBorder(canvas);
	}
	
	/**
	 * マスクの描画
	 * @param canvas
	 */
	protected void drawMaskBackground(Canvas canvas){
		Paint paint = new Paint(); 
		paint.setColor(maskBackgroundColor);
		// The mask colour is drawn over what is underneath, so it covers or, translucent, dims the
		// area outside the frame.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
		// 上右下左四つのマスクの四角を作り、VIEWに重ねる
		canvas.drawRect(0, 0, getWidth(), cropRect.top, paint);
		// The four rectangles tile the area outside the frame without overlap: top and bottom span
		// the full width, and left and right cover only the frame's height. A translucent mask
		// colour is therefore applied exactly once at every point.
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, paint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
	}
	
	/**
	 * 四角の枠の描画
	 * @param canvas
	 */
	protected void drawBorder(Canvas canvas){
		// A zero or negative width skips the frame line, but the mask is still drawn.
		if(borderWidth <= 0){
			return;
		}
		Paint paint = new Paint();
		paint.setStrokeWidth(borderWidth);
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on cropRect's edges, so half of it falls on the mask and half
		// inside the crop area.
		canvas.drawRect(cropRect, paint);
	}
	
	
	protected void initCropView(Canvas cavas){
		
		// トリミング範囲の高さと横幅を取得
		int cropWidth = getWidth(), cropHeight = getHeight(), maxCropHeight = 0;
		// aspectRatio is width divided by height.
		float aspectRatio = cropAspectRatio;
		// 端末の向きが1または3の場合、カット枠のアスペクト比を反転する
		if(this.deviceRotation == 1 || this.deviceRotation == 3){
			aspectRatio = 1 / aspectRatio;
		}
		
		// まず、横幅を基準して、トリミング枠の縦横を計算
		cropWidth -= (cropMarginLeft + cropMarginRight);
		// The frame is first fitted to the width between the side margins: a 1000x1600 view with
		// 40px side margins gives width 920 and height (int)(920 / 1.59) = 578.
		cropHeight = (int)( cropWidth / aspectRatio);
		// 縦は基準を超えると、縦を基準し、横幅を再計算
		maxCropHeight = Math.min(getWidth(), getHeight() - cropMarginBottom - cropMarginTop);
		if(cropHeight > maxCropHeight  ){
			cropHeight = maxCropHeight ;
            cropWidth = (int)(cropHeight * aspectRatio);
		}
		
		// 計算した高さと横幅を用い、トリミング枠の配置を計算 つまりVIEW内の座標のPointsを計算
		int x1 = getWidth() >> 1;
		// The frame is centred on the view, and >> 1 halves the ints. In the example y1 = 800 -
		// 289 = 511 and x1 = 500 - 460 = 40, giving cropRect (40, 511, 960, 1089).
		int y1 = (getHeight() >> 1) - (cropHeight >> 1);
		// If centring would put the top above the top margin, the frame is placed 10px below the
		// margin instead.
		if(y1 < cropMarginTop){
			y1 = cropMarginTop + 10;
		}
		x1 = x1 - (cropWidth >> 1);
		cropRect = new Rect(x1, y1, x1 + cropWidth, y1 + cropHeight);
	}

}
