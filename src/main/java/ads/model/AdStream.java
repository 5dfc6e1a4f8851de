package ads.model;

import android.support.annotation.NonNull;

import java.io.InputStream;

/** A stream with information stored about the stream. */
public class AdStream {

  /** The content length. */
  public final long length;
  /** The actual stream. */
  @NonNull public final InputStream stream;

  /**
   * The length is stored as given and not checked against the stream's content.
   */
  public AdStream(@NonNull InputStream stream, long length) {
    this.stream = stream;
    this.length = length;
  }
}
