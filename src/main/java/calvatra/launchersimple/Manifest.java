/*
 * Declares this package's custom C2D_MESSAGE permission name as a constant.
 */
package calvatra.launchersimple;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="calvatra.launchersimple.permission.C2D_MESSAGE";
  }
}
