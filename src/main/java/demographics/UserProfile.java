/*
 * Holds a user's gender, which starts as UNKNOWN rather than null.
 */
package demographics;

import android.support.annotation.NonNull;

/**
 * Demographics information.
 */
public class UserProfile {

	@NonNull
	public Gender gender = Gender.UNKNOWN;
}
