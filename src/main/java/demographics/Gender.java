/*
 * Gender values, each with a short code; UNKNOWN has no code.
 */
package demographics;

import android.support.annotation.Nullable;

public enum Gender {

	UNKNOWN(null),
	MALE("M"),
	FEMALE("F"),
	KNOWN_OTHER("O");

	@Nullable
	public final String code;

	Gender(@Nullable final String code) {

		this.code = code;
	}
}
