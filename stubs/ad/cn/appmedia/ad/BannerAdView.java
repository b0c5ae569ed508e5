package cn.appmedia.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: a plain blue strip of banner height. There is no ad service
 * here, so once on screen it tells its listener that no ad came.
 */
public class BannerAdView extends View {
	private static final int HEIGHT_DP = 50;
	private AdViewListener listener = null;

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(48, 96, 160));
	}

	public void setAdListener(AdViewListener adListener) {
		listener = adListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null)
			listener.onReceiveAdFailure(this);
	}
}
