package app.resources;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * Drawable ids of the rating screen's face, per rating.
 */
public final class RatingIcons {
    public static final int iconRating1And2 = R.drawable.rating_face_1;
    public static final int iconRating3 = R.drawable.rating_face_3;
    public static final int iconRating4 = R.drawable.rating_face_4;
    public static final int iconRating5 = R.drawable.rating_face_5;

    private RatingIcons() {
    }
}
