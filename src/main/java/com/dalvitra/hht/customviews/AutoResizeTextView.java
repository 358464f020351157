package com.dalvitra.hht.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class AutoResizeTextView extends TextView {
	// Interface for resize notifications
	public interface OnTextResizeListener {
		public void onTextResize( TextView textView, float oldSize, float newSize );
	}
	
	// Variables relate to maximum and minimum text sizes
	private boolean wrappingEnabled = false;
	private float initialFontSize = 0;
	private float currentFontSize = 0;
	private float mMaxTextSize = 0; 
	private float mMinTextSize = 8; 
	
	// Text view line spacing multiplier
	private float mSpacingMult = 1.0f; 
	
	// Text view additional line spacing
	private float mSpacingAdd = 0.0f; 
	
	// Add ellipsis to text that overflows at the smallest text size
	private boolean mAddEllipsis = true;
	
	// Default constructor override
	public AutoResizeTextView( Context context ) {
		this( context, null );
	}
	
	// Default constructor when inflating from XML file
	public AutoResizeTextView( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
	}
	
	// Default constructor override
	public AutoResizeTextView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	
	public void setWrappingEnabled( boolean value ) {
		wrappingEnabled = value;
	}
	
	@Override
	protected void onTextChanged( final CharSequence text, final int start, final int before, final int after ) {
		mNeedsResize = true;
		
		// Since this view may be reused, it is good to reset the text size
		resetTextSize();
	}
	
	/**
	 * Only style picks the font: 1 (the value of Typeface.BOLD) loads the bold asset font and any
	 * other value loads the regular one. tf is not used. The linear and subpixel flags are set
	 * first, so they apply to whichever font is loaded.
	 */
	@Override
	public void setTypeface( Typeface tf, int style ) {
		int flags = getPaintFlags();
		
		flags |= Paint.LINEAR_TEXT_FLAG;
		flags |= Paint.SUBPIXEL_TEXT_FLAG;
		
		setPaintFlags( flags );
		
		if( style == 1 ) {
			super.setTypeface( Typeface.createFromAsset( getContext().getAssets(), "DB_Helvethaica_X_Bd_v3.2.ttf" ) );
		}
		else {
			super.setTypeface( Typeface.createFromAsset( getContext().getAssets(), "DB_Helvethaica_X_v3.2.ttf" ) );
		}
	}
	
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		if( w != oldw || h != oldh ) {
			mNeedsResize = true;
		}
	}
	
	/**
	 * Set the resize listener
	 * 
	 * @param listener
	 */
	public void setOnResizeListener( OnTextResizeListener listener ) {
		mTextResizeListener = listener;
	}
	
	/**
	 * Override the set text size to update our internal
	 * reference values
	 */
	@Override
	public void setTextSize( float size ) {
		super.setTextSize( size );
		
		mTextSize = getTextSize();
	}
	
	/**
	 * Override the set text size to update our internal reference values
	 */
	@Override
	public void setTextSize( int unit, float size ) {
		super.setTextSize( unit, size );
		
		mTextSize = getTextSize();
	}
	
	/**
	 * Override the set line spacing to update our internal reference values
	 */
	@Override
	public void setLineSpacing( float add, float mult ) {
		super.setLineSpacing( add, mult );
		
		mSpacingMult = mult;
		mSpacingAdd = add;
	}
	
	/**
	 * Set the upper text size limit and invalidate the view
	 * 
	 * @param maxTextSize
	 */
	public void setMaxTextSize( float maxTextSize ) {
		mMaxTextSize = maxTextSize;
		requestLayout();
		invalidate();
	}
	
	/**
	 * Return upper text size limit
	 */
	public float getMaxTextSize() {
		return mMaxTextSize;
	}
	
	/**
	 * Set the lower text size limit and invalidate the view
	 * 
	 * @param minTextSize
	 */
	public void setMinTextSize( float minTextSize ) {
		mMinTextSize = minTextSize;
		requestLayout();
		invalidate();
	}
	
	/**
	 * Return lower text size limit
	 */
	public float getMinTextSize() {
		return mMinTextSize;
	}
	
	/**
	 * Set flag to add ellipsis to text that overflows at the smallest text size
	 * 
	 * @param addEllipsis
	 */
	public void setAddEllipsis( boolean addEllipsis ) {
		mAddEllipsis = addEllipsis;
	}
	
	/**
	 * Return flag to add ellipsis to text that overflows at the
	 * smallest text size
	 */
	public boolean getAddEllipsis() {
		return mAddEllipsis;
	}
	
	/**
	 * Reset the text to the original size
	 */
	public void resetTextSize() {
		// Zero until the field initializer below has run, as when the TextView constructor sets
		// text, so nothing happens then. Uses super.setTextSize so mTextSize is not rewritten. It
		// also raises the max back to that size, replacing any value from setMaxTextSize.
		if( mTextSize > 0 ) {
			super.setTextSize( TypedValue.COMPLEX_UNIT_PX, mTextSize );
			mMaxTextSize = mTextSize;
		}
	}
	
	/**
	 * Resize text after measuring
	 */
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		if( changed || mNeedsResize ) {
			// Limits exclude compound padding (padding plus drawables), leaving the space the text
			// can actually use.
			int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
			
			resizeText( widthLimit, heightLimit );
		}
		
		super.onLayout( changed, left, top, right, bottom );
	}
	
	/**
	 * Resize the text size with specified width and height
	 * 
	 * @param width
	 * @param height
	 */
	public void resizeText( int width, int height ) {
		// Starts from the smaller of mTextSize and mMaxTextSize and shrinks in 2 px steps until
		// the laid-out height fits or mMinTextSize is reached. The listener fires even when the
		// size did not change.
		CharSequence text = getText();
		
		// Do not resize if the view does not have dimensions or there is no
		// text or if mTextSize has not been initialized
		if( text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0 ) {
			return;
		}
		
		// Get the text view's paint object
		TextPaint textPaint = getPaint();
		
		// Store the current text size
		float oldTextSize = textPaint.getTextSize();
		
		// If there is a max text size set, use the lesser of that and the
		// default text size
		float targetTextSize = mMaxTextSize > 0 ? Math.min( mTextSize, mMaxTextSize ) : mTextSize;
		
		// Records only the first target size. onMeasure compares currentFontSize against it to
		// tell whether the text has been shrunk.
		if( initialFontSize == 0 ) {
			initialFontSize = targetTextSize;
		}
		
		// Get the required text height
		int textHeight = getTextHeight( text, textPaint, width, targetTextSize );
		
		// Until we either fit within our text view or we had reached our min
		// text size, incrementally try smaller sizes
		while( textHeight > height && targetTextSize > mMinTextSize ) {
			// Clamped so the last step lands exactly on the minimum. From 15 with min 8, the sizes
			// tried are 13, 11, 9, 8.
			targetTextSize = Math.max( targetTextSize - 2, mMinTextSize );
			textHeight = getTextHeight( text, textPaint, width, targetTextSize );
		}
		
		currentFontSize = targetTextSize;
		
		// If we had reached our minimum text size and still don't fit
		if( mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height ) {
			// Draw using a static layout
			final StaticLayout staticLayout = new StaticLayout( text, new TextPaint( textPaint ), width, Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false );
			
			if( staticLayout.getLineCount() > 0 ) {}
		}
		
		// Apply the new text size and force the stored line spacing
		super.setTextSize( TypedValue.COMPLEX_UNIT_PX, targetTextSize );
		
		// Arguments are (add, mult), matching the override's parameter order.
		setLineSpacing( mSpacingAdd, mSpacingMult );
		
		// Notify the listener if registered
		if( mTextResizeListener != null ) {
			mTextResizeListener.onTextResize( this, oldTextSize, targetTextSize );
		}
		
		// Reset force resize flag
		mNeedsResize = false;
	}
	
	// Set the text size of the text paint object and use a static layout to render text off screen before measuring
	private int getTextHeight( CharSequence source, TextPaint paint, int width, float textSize ) {
		// Update the text paint object
		TextPaint textPaintCopy = new TextPaint( paint );
		textPaintCopy.setTextSize( textSize );
		
		// Draw using a static layout
		StaticLayout staticLayout = new StaticLayout( source, textPaintCopy, width, Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true );
		
		return staticLayout.getHeight();
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		
		if( wrappingEnabled ) {
			// Width is only tightened while the text is still at its first target size. Once the
			// text has shrunk, the width measured by super is kept.
			if( currentFontSize < initialFontSize || initialFontSize == 0 ) {
				return;
			}
			
			final Layout layout = getLayout();
			
			if( layout != null ) {
				// Rounded up so the widest line's fractional width is not clipped. For example,
				// 120.3 px of text plus 10 px padding gives 131.
				final int width = (int) Math.ceil( getMaxLineWidth( layout ) + getCompoundPaddingLeft() + getCompoundPaddingRight() );
				
				setMeasuredDimension( width, getMeasuredHeight() );
			}
		}
	}
	
	private float getMaxLineWidth( Layout layout ) {
		float max_width = 0.0f;
		
		final int lines = layout.getLineCount();
		
		for( int i = 0; i < lines; i++ ) {
			max_width = Math.max( max_width, layout.getLineWidth( i ) );
		}
		
		return max_width;
	}
	
	/**
	 * Java runs these initializers after the TextView constructor. Any values written by the
	 * overridden callbacks during that constructor (mTextSize, mNeedsResize) are replaced here.
	 */
	private boolean mNeedsResize = false;
	private float mTextSize = getTextSize();
	private OnTextResizeListener mTextResizeListener;
}
