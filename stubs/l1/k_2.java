// Stand-in for the Mobile Ads reward listener (Play services ads), written for this project: only the members the app calls.
package l1;

import com.google.android.gms.internal.ads.w00;

public interface k_2 {
    void g(w00 reward);
}
