package android.support.v4.app;

/**
 * Stand-in for the old Android support library's Fragment (served only as an AAR outside Maven
 * Central): Glide 3 names it in an overload of Glide.with, so javac needs the type.
 */
public class Fragment {
}
