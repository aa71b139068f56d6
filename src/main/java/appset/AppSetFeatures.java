/*
 * Declares the app_set_id feature and an array holding only that feature.
 */
package appset;

import com.google.android.gms.common.Feature;

public abstract class AppSetFeatures {

    public static final Feature appSetIdFeature = new Feature("app_set_id");

    public static final Feature[] features = new Feature[] { AppSetFeatures.appSetIdFeature };

}
