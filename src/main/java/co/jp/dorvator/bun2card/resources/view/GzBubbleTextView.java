/*
 * Draws a speech-bubble outline over a text view. The constructor reads border, corner and pointer
 * settings from XML attributes into fields. Each onDraw lets the text view draw its text first and
 * then strokes the outline on top. The outline is built from separate arcs and lines inside a
 * rectangle inset by the border width, and the bottom edge is split around a triangular pointer
 * whose base position, width and tip offset come from the pointer fields. Only the downward
 * pointer direction is drawn; any other direction value leaves the view with no outline.
 */
package co.jp.dorvator.bun2card.resources.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import co.jp.dorvator.bun2card.resources.R;

/**
 * <p>ポインターと吹き出しの角丸を加えることができるテキストVIEW</p>
 * 
 */
public class GzBubbleTextView extends TextView {
	
	/**
	 * ポインターの方向のフラグ定数<br/>上右下左の順
	 */
	public final int POINTER_DIRECTION_UP = 1;
	/**
	 * pointerDirection, read as an int from XML, is compared against these values; onDrawTextFrame
	 * acts only on DOWN.
	 */
	public final int POINTER_DIRECTION_RIGHT = 2;
	public final int POINTER_DIRECTION_DOWN = 3;
	public final int POINTER_DIRECTION_LEFT = 4;

	/**
	 * テキストフレームの境界線の幅
	 */
	protected int borderWidth;
	
	/**
	 * テキストフレームの境界線の色
	 */
	protected int borderColor = Color.WHITE;
	
	/**
	 * 境界線の角丸の半径
	 */
	protected int cornerRaduis;

	/**
	 * フキダシの方向フラグ
	 */
	protected int pointerDirection = POINTER_DIRECTION_DOWN;
	
	/**
	 * フキダシの指す方向の辺の長さ
	 */
	protected int pointerSideWidth;
	
	/**
	 * 指し先の座標を方向辺から移動させる距離X
	 */
	protected int pointerTargetOffsetX;
	
	/**
	 * 指し先の座標を方向辺から移動させる距離Y
	 */
	protected int pointerTargetOffsetY;
	
	/**
	 * 上端から移動させる距離Y
	 */
	protected int pointerStartOffsetTop;
	
	/**
	 * 右端から移動させる距離X
	 */
	protected int pointerStartOffsetRight;
	
	/**
	 * 下端から移動させる距離Y
	 */
	protected int pointerStartOffsetBottom;
	
	/**
	 * 左端から移動させる距離X
	 */
	protected int pointerStartOffsetLeft;

	/**
	 * With no attributes every field keeps its initialiser, so borderWidth stays 0 and
	 * onDrawTextFrame draws nothing.
	 */
	public GzBubbleTextView(Context context) {
        super(context);
    }

    public GzBubbleTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Defaults used when the XML gives no value are a 2px border, a black border colour, no
        // corner rounding, a downward pointer, and zero pointer sizes and offsets; these override
        // the field initialisers, so borderColor becomes black rather than white.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GzBubbleTextView, 0, 0);
        try {
            this.borderWidth = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_textFrameBorderWidth, 2);
            this.borderColor = a.getColor(R.styleable.GzBubbleTextView_textFrameBorderBorderColor, Color.BLACK);
            this.cornerRaduis= a.getDimensionPixelSize(R.styleable.GzBubbleTextView_textFrameCornerRadius, 0);
            this.pointerDirection = a.getInt(R.styleable.GzBubbleTextView_pointerDirection, POINTER_DIRECTION_DOWN);
            this.pointerSideWidth = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerSideWidth, 0);
            this.pointerTargetOffsetX = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerTargetOffsetX, 0);
            this.pointerTargetOffsetY = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerTargetOffsetY, 0);
            this.pointerStartOffsetTop = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerStartOffsetTop, 0);
            this.pointerStartOffsetRight = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerStartOffsetRight, 0);
            this.pointerStartOffsetBottom = a.getDimensionPixelSize(R.styleable.GzBubbleTextView_pointerStartOffsetBottom, 0);
            this.pointerStartOffsetLeft = a.getDimensionPixelOffset(R.styleable.GzBubbleTextView_pointerStartOffsetLeft, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws, and it must not
            // be read after this.
            a.recycle();
        }
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		this.setVisibility(VISIBLE);
		// The text is drawn before the frame so the outline is painted over it.
		super.onDraw(canvas);
		onDrawTextFrame(canvas);
	}
	
	protected void onDrawTextFrame(Canvas canvas) { 
		// A zero or negative width disables the whole outline, pointer included.
		if(borderWidth <= 0){
			return;
		}
		
		Paint paint = new Paint(); 
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE); 
		paint.setStrokeWidth(borderWidth); 
		// borderWidth / 2 is integer division, so a width of 3 gives an inset of 1. The stroke is
		// centred on the path, so this inset keeps the top and left strokes inside the view, while
		// right and bottom are inset by the full width.
		float halfBorderWidth = borderWidth / 2;
		RectF bounds = new RectF(0 + halfBorderWidth, 0 + halfBorderWidth, getWidth() - borderWidth, getHeight() - borderWidth); 
		
		// 下方向
		if( pointerDirection == POINTER_DIRECTION_DOWN ){
			// 角丸の半径が0より大きい場合、角丸境界線を描画
			if(cornerRaduis > 0){
				// 左上
				canvas.drawArc(new RectF(bounds.left, bounds.top, bounds.left + cornerRaduis * 2, bounds.top + cornerRaduis * 2), 180.0f, 90f, false, paint);
				// 上の線
				canvas.drawLine(bounds.left + cornerRaduis, bounds.top, bounds.right - cornerRaduis, bounds.top, paint);
				// 右上
				canvas.drawArc(new RectF(bounds.right - cornerRaduis * 2, bounds.top, bounds.right, bounds.top + cornerRaduis * 2), 270f, 90f, false, paint);
				// 右
				canvas.drawLine(bounds.right, bounds.top + cornerRaduis, bounds.right, bounds.bottom - cornerRaduis, paint);
				// 右下
				canvas.drawArc(new RectF(bounds.right - cornerRaduis * 2, bounds.bottom - cornerRaduis * 2, bounds.right, bounds.bottom), 0f, 90f, false, paint);
				// 左下
				canvas.drawArc(new RectF(bounds.left, bounds.bottom - cornerRaduis * 2, bounds.left + cornerRaduis * 2, bounds.bottom), 90f, 90f, false, paint);
				// 左
				canvas.drawLine(bounds.left, bounds.top + cornerRaduis, bounds.left, bounds.bottom - cornerRaduis, paint);
			// 角丸の半径が0以下の場合、通常の線を描画
			}else{
				// 上左右のみ （下はポインターを書くため、このタイミングではまだ描画しない）
				canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint); 
				canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);  
				canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, paint);  
			}
			// 右端から移動させる場合は、左端からの距離が決まらないため、右端からのポインター座標の開始位置を調整する
			// 右端から移動させる場合は数値が0以外の場合
			float basePointerStartX = 0f;
			// A non-zero right offset takes priority and places the pointer from the right edge,
			// ignoring pointerStartOffsetLeft; otherwise the pointer is placed from the left edge.
			if(pointerStartOffsetRight != 0){
				// Subtracting pointerSideWidth puts the base end, not its start,
				// pointerStartOffsetRight in from the right: with right 198, offset 20 and side 30
				// the base runs from 148 to 178.
				basePointerStartX =  bounds.right - pointerStartOffsetRight - pointerSideWidth;
			}else{
				basePointerStartX =  bounds.left + pointerStartOffsetLeft;
			}
			// The tip is the base start shifted by the target offsets, so a positive Y puts it
			// below the bottom edge; with offsets 15 and 20 in the example above the tip is at
			// (163, bottom + 20).
			float pointerTargetX = basePointerStartX + pointerTargetOffsetX;
			float pointerTargetY = bounds.bottom + pointerTargetOffsetY;
			// The bottom edge is drawn in four pieces: the edge up to the base start, the two
			// sides of the triangle, then the base end to the right corner. The base itself is
			// left open so the pointer joins the frame, and the edge starts and ends cornerRaduis
			// in from the sides to meet the bottom arcs.
			canvas.drawLine(bounds.left + cornerRaduis, bounds.bottom, basePointerStartX, bounds.bottom, paint); 
			canvas.drawLine(basePointerStartX, bounds.bottom, pointerTargetX, pointerTargetY, paint); 
			canvas.drawLine(pointerTargetX, pointerTargetY, basePointerStartX + pointerSideWidth, bounds.bottom, paint); 
			canvas.drawLine(basePointerStartX + pointerSideWidth, bounds.bottom, bounds.right - cornerRaduis, bounds.bottom, paint); 
		}

	} 

}
