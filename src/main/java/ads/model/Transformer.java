package ads.model;

/** Marker for a transformation from T to R. */
public interface Transformer<T, R> {
}
