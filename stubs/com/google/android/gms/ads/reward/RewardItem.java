// Stand-in for the ad SDK's RewardItem: the reward a rewarded video grants; none is ever granted.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
