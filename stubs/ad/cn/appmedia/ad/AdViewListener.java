package cn.appmedia.ad;

/**
 * Stand-in for the ad SDK's listener: told whether a banner got an ad.
 */
public interface AdViewListener {
	void onReceiveAdFailure(BannerAdView view);

	void onReceiveAdSuccess(BannerAdView view);
}
