/*
 * Paints a round button face on top of a standard Button's own drawing. onDraw fills a circle,
 * optionally strokes an inner ring on that circle's edge, then strokes an outer ring. All three
 * circles are centred in the view and sized from its height alone, with widths and colours read
 * from XML attributes.
 */
package co.jp.dorvator.bun2card.resources.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import co.jp.dorvator.bun2card.resources.R;

/**
 * <p>円形の枠を描画する撮影ボタン</p>
 * 
 */
public class GzTakePictureButton extends Button {
	
	/**
	 * 外枠の線の幅
	 */
	protected int outerBorderWidth = 6;
	
	/**
	 * 外枠の線の色
	 */
	protected int outerBorderColor;
	
	/**
	 * 内枠の線の幅
	 */
	protected int innerBorderWidth = 6;

	/**
	 * 内枠の線の色
	 */
	protected int innerBorderColor;
	
	/**
	 * 内枠の内側の背景色
	 */
	protected int innerBackgroundColor = Color.WHITE;

    /**
     * Without attributes the field initialisers apply: 6px rings, a white fill, and outer and
     * inner colours left at 0, which is transparent, so the inner ring is skipped.
     */
    public GzTakePictureButton(Context context) {
        super(context);
    }

    public GzTakePictureButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GzTakePictureButton, 0, 0);
        try {
            // With attributes the outer width defaults to 2 instead of the field's 6, and the
            // inner colour defaults to transparent, which means no inner ring.
            this.outerBorderWidth = a.getDimensionPixelSize(R.styleable.GzTakePictureButton_outerBorderWidth, 2);
            this.outerBorderColor = a.getColor(R.styleable.GzTakePictureButton_outerBorderColor, Color.WHITE);
            this.innerBorderWidth = a.getDimensionPixelSize(R.styleable.GzTakePictureButton_innerBorderWidth, 6);
            this.innerBorderColor = a.getColor(R.styleable.GzTakePictureButton_innerBorderColor, Color.TRANSPARENT);
            this.innerBackgroundColor = a.getColor(R.styleable.GzTakePictureButton_innerBackgroudColor, Color.WHITE);
        } finally {
            a.recycle();
        }
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 内背景の描画
		Paint paint = new Paint();
		paint.setColor(innerBackgroundColor);
		// For height 100 with outer 2 and inner 6, the fill radius is 42; the inner ring, centred
		// on that radius, spans about 39 to 45, and the outer ring at radius 48 spans 47 to 49.
		canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2 - outerBorderWidth - innerBorderWidth, paint);
		// 内枠線の描画
		if(innerBorderColor != Color.TRANSPARENT){
			paint.setColor(innerBorderColor);
			paint.setStrokeWidth(innerBorderWidth); 
			paint.setStyle(Paint.Style.STROKE); 
			canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2 - outerBorderWidth - innerBorderWidth, paint);
		}
		// 外枠線の描画
		paint.setStrokeWidth(outerBorderWidth); 
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(outerBorderColor);
		canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2 - outerBorderWidth, paint);

	}
	
}
