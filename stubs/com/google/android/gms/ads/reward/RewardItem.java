// Stand-in for the Google Mobile Ads SDK's reward type; New_Page reads none of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
